package com.mivorio.dev245803.app290185;

/**
 * DeleteFileTask implements this through AsyncTask.cancel, which has the same signature.
 */
public interface Cancelable {
    /**
     * Attempts to cancel execution of the job.
     *
     * @return false if the task could not be cancelled; true otherwise
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
