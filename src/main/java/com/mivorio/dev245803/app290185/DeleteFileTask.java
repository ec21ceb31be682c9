/*
 * Deletes one file on a background thread and reports the outcome to a DeleteListener on the main
 * thread, unless the task was cancelled. Only the first parameter is used as the path.
 */
package com.mivorio.dev245803.app290185;

import android.os.AsyncTask;

import java.io.File;

final class DeleteFileTask extends AsyncTask implements Cancelable {
    private DeleteListener listener;

    public DeleteFileTask(DeleteListener l) {
        listener = l;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Expects the params array to be a String[] whose first element is the path.
        final String[] pathToDelete = (String[]) params;

        boolean success = false;
        final File file = new File(pathToDelete[0]);
        if (!this.isCancelled()) {
            success = file.delete();
        }
        // The result is false when the task was cancelled before deleting or when the delete
        // failed.
        return new Boolean(success);
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener makes sure a cancelled task never reports.
        listener = null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;

        if (!this.isCancelled() && listener != null) {
            listener.onDeleted(success);
        }
    }
}
