package com.mivorio.dev245803.app290185;

/** Stand-in for the outside ad service's banner; no ad is ever loaded. */
final class Banner {
}
