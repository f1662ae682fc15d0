package com.galdevex.android.ajili.util;

import android.os.AsyncTask;

/**
 * Runs tasks in parallel rather than one after another on AsyncTask's serial executor.
 */
public class AsyncTaskCompat {

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> executeParallel(AsyncTask<P, G, R> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
