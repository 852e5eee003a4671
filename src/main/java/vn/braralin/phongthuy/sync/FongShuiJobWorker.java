package vn.braralin.phongthuy.sync;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import vn.braralin.phongthuy.dialog.CrashReporter;

public class FongShuiJobWorker extends Worker {

    Context context;
    public FongShuiJobWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public void onStopped() {

    }

    @Override
    public Result doWork() {
        // Any exception from fetching or notifying is reported and ends this run with Result.failure().
        // Otherwise the run returns Result.success().
        try {
            // The fetch is only queued here, so the notifications below do not wait for its
            // response.
            DailyStore.run(context, "fetch-daily-notification");
            DailyNotifier.showNotifications(context);
        } catch (Exception e) {
            CrashReporter.report(e);
            return Result.failure();
        }
        return Result.success();
    }

}
