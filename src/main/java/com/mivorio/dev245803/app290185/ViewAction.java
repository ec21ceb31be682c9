/*
 * Five view operations: center, move, zoom, layout and reset.
 */
package com.mivorio.dev245803.app290185;

public enum ViewAction
{
    Center,
    Move,
    Zoom,
    Layout,
    Reset;
}
