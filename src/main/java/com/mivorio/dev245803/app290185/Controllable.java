/*
 * Contract for something that can be released and queried for whether it is still active.
 */
package com.mivorio.dev245803.app290185;

public interface Controllable {
    void release();

    boolean isActive();
}
