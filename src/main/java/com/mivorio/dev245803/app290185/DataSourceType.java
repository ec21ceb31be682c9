/*
 * Kinds of source a Player holds; NONE after creation or recreate.
 */
package com.mivorio.dev245803.app290185;

public enum DataSourceType {

    NONE,

    FILE_DESCRIPTOR,

    PATH_OR_URL,

    CONTENT_URI,

}
