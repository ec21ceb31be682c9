/*
 * Three sides, NONE, LEFT and RIGHT, with no further data.
 */
package com.mivorio.dev245803.app290185;

enum EdgeSide
{
    NONE,
    LEFT,
    RIGHT
}
