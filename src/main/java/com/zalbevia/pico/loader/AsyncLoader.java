package com.zalbevia.pico.loader;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Loads one result in the background and hands it, or an error code, to its callback on the main
 * thread. Nothing is handed on once the loader is cancelled.
 */
public abstract class AsyncLoader<T> extends AsyncTask<Object, Void, T> {
    public interface LoadCallback<T> {
        /**
         * @param result the loaded result, null on error
         * @param error 0 when loaded, otherwise the load failed
         */
        void onResult(T result, int error);
    }

    private static final int LOAD_FAILED = 1;

    private LoadCallback<T> callback;
    private int error = 0;

    public void setCallback(LoadCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Runs on a background thread.
     */
    protected abstract T load() throws Exception;

    @Override
    protected final T doInBackground(Object... params) {
        try {
            return load();
        } catch (Exception e) {
            Log.e("Pico-" + getClass().getSimpleName(), "Load failed", e);
            error = LOAD_FAILED;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        if (callback != null) {
            callback.onResult(result, error);
        }
    }
}
