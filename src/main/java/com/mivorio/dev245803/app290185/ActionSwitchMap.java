/*
 * Declares an empty, package-private final class with no members.
 */
package com.mivorio.dev245803.app290185;

final class ActionSwitchMap {
}
