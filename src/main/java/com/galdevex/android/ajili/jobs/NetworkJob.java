/*
 * WorkManager worker that marks the task scheduler as connected and starts its main task when run,
 * and reports success unless that call throws.
 */
package com.galdevex.android.ajili.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.task.TaskScheduler;

public class NetworkJob extends Worker {

    public static final String TAG = "network_job_tag";

    public NetworkJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Uses the application context from AjiliAndroid, not the worker's own context.
            TaskScheduler.get().setConnectedAndPerformMainTask(AjiliAndroid.getContext(), true);
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }
}
