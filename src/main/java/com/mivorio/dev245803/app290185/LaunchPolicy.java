package com.mivorio.dev245803.app290185;

/** Decides whether a chosen share target may be launched; a blocked choice is not recorded. */
interface LaunchPolicy {
    boolean shouldBlock();
}
