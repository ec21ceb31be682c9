/*
 * Receives whether a file deletion succeeded, as reported by DeleteFileTask.
 */
package com.mivorio.dev245803.app290185;

public interface DeleteListener {
    void onDeleted(boolean success);
}
