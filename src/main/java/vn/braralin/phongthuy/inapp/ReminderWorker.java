/*
 * Runs a scheduled reminder: builds the title and content from the work input and, for users who
 * are not premium, marks the promotion pending and posts a notification that opens MainActivity.
 * It always reports success, so WorkManager never retries it.
 */
package vn.braralin.phongthuy.inapp;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;

import vn.braralin.phongthuy.MainActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.utility.AppHelper;

public class ReminderWorker extends Worker {

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    private PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP reuses
        // an existing MainActivity by clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            // FLAG_ONE_SHOT lets this intent fire only once.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException e) {

        }
        return null;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // State 0, the default when the input lacks it, builds no message and posts nothing.
        int state = getInputData().getInt("state", 0);
        String reason = getInputData().getString("reason");
        Map<String, String> messageData = new HashMap<>();
        if (state == 1) {
            messageData.put("title", getApplicationContext().getString(R.string.promotion_reminder_title_first));
            messageData.put("content", reason);
        }
        if (state == 2) {
            messageData.put("title", getApplicationContext().getString(R.string.promotion_reminder_title_second, String.valueOf(getInputData().getInt("hourRemain", 1))));
            messageData.put("content", reason);
        }
        if (state > 0 && !AppHelper.isPremium(getApplicationContext())) {
            PendingIntent intent = createContentIntent(getApplicationContext());
            // Sets the same pending flag that handleReminderPush sets, which
            // showNotificationUpgrade checks through AppHelper.consumePromotionPending.
            AppHelper.markPromotionPendingAt(getApplicationContext(),true);
            ReminderNotifier.showReminderNotification(getApplicationContext(), intent, messageData);
        }
        return Worker.Result.success();
    }


}
