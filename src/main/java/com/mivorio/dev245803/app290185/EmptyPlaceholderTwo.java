/*
 * Declares an empty public final class with no members or behavior.
 */
package com.mivorio.dev245803.app290185;

public final class EmptyPlaceholderTwo {
}
