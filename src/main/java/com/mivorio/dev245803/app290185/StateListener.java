package com.mivorio.dev245803.app290185;

/**
 * Declares no methods. Player holds one, which nothing sets.
 */
public interface StateListener {

}
