/*
 * A reason with two values, NONE and CANCELLED.
 */
package com.mivorio.dev245803.app290185;

enum CancelReason {
    NONE, CANCELLED
}
