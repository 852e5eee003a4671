/*
 * Schedules FongShuiJobWorker as unique periodic work named "fongshui_fetcher", every 900000 ms,
 * whenever a network connection is available.
 */
package vn.braralin.phongthuy.sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class JobScheduler {

    public static void schedule(Context context) {
        // Uses a 600-second initial delay with KEEP: if work with that name already exists, it
        // stays as it is and this request is dropped.
        enqueue(context, 600, TimeUnit.SECONDS, ExistingPeriodicWorkPolicy.KEEP);
    }

    /**
     * Callers choosing another policy, such as REPLACE, swap out the existing schedule instead.
     */
    public static void enqueue(Context context, int initialDelay, TimeUnit timeUnit, ExistingPeriodicWorkPolicy existingWorkPolicy) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest jobRequest =
                new PeriodicWorkRequest.Builder(FongShuiJobWorker.class, 900000L, TimeUnit.MILLISECONDS)
                        .setInitialDelay(initialDelay, timeUnit)
                        .setConstraints(constraints) // Set Requires Network Condition
                        .build();// Build the JobRequest

        WorkManager.getInstance(context).enqueueUniquePeriodicWork("fongshui_fetcher", existingWorkPolicy, jobRequest);
    }

}
