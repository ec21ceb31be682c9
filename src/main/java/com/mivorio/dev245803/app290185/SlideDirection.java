package com.mivorio.dev245803.app290185;

/** Where a banner slides out when it hides itself; NONE leaves it in place. */
enum SlideDirection {
    NONE, UP, DOWN
}
