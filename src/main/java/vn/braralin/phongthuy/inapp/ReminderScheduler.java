/*
 * Turns a promotion's remaining time into up to two delayed WorkManager jobs that run
 * ReminderWorker once the device has a network connection.
 */
package vn.braralin.phongthuy.inapp;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class ReminderScheduler {

    // First reminder 10 minutes later when more than 3 hours remain, second one hour before the end
    public static void scheduleReminders(final Context context, String reason, long time) {
        // A null reason is stored as an empty string, so ReminderWorker then shows empty content.
        if (reason == null) {
            reason = "";
        }
        Constraints networkConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        long firstDelay;
        // For 2 days (172800000 ms), the first reminder comes after 10 minutes and the second
        // after 47 hours. For 2 hours there is no first reminder and the second comes after 1
        // hour. For 1 hour or less, nothing is scheduled.
        if (time > 3 * 3600 * 1000) {
            firstDelay = 10 * 60 * 1000;
        } else {
            firstDelay = 0;
        }
        long secondDelay;
        if (time > 1 * 3600 * 1000) {
            secondDelay = time - 1 * 3600 * 1000;
        } else {
            secondDelay = 0;
        }
        if (firstDelay > 0) {
            OneTimeWorkRequest firstWork = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                    .setInitialDelay(firstDelay, TimeUnit.MILLISECONDS)
                    .setConstraints(networkConstraints)
                    .setInputData((new Data.Builder()).putInt("state", 1).putString("reason", reason).build())
                    .build();
            // A plain enqueue, so each call adds requests alongside any queued by earlier calls.
            WorkManager.getInstance(context).enqueue(firstWork);
        }

        if (secondDelay > 0) {
            // State 2 tells ReminderWorker to use the second title, filled in with hourRemain.
            OneTimeWorkRequest secondWork = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                    .setInitialDelay(secondDelay, TimeUnit.MILLISECONDS)
                    .setConstraints(networkConstraints)
                    .setInputData((new Data.Builder()).putInt("state", 2).putInt("hourRemain", 1).putString("reason", reason).build())
                    .build();
            WorkManager.getInstance(context).enqueue(secondWork);
        }

    }

}
