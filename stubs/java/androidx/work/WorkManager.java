// Stands in for AndroidX WorkManager: a small in-process scheduler that runs workers on the main looper after their delay, repeating periodic work.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class WorkManager {

    private static final String TAG = "WorkManager";
    private static WorkManager instance;

    private final Context context;
    private final int minimumLoggingLevel;
    /**
     * Workers run on the main looper, while AndroidX runs a Worker's doWork on a background
     * executor; nothing scheduled here survives the process, unlike AndroidX's persisted queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Work that is waiting or repeating, each with the runnable posted for its next run. */
    private final Map<WorkRequest, Runnable> scheduled = new HashMap<>();
    private final Map<String, WorkRequest> uniqueWork = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
        int level = Log.INFO;
        if (context instanceof Configuration.Provider) {
            level = ((Configuration.Provider) context).getWorkManagerConfiguration().minimumLoggingLevel;
        }
        minimumLoggingLevel = level;
    }

    /** One WorkManager per application; its configuration comes from the application when it is a Configuration.Provider. */
    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WorkManager(app);
        }
        return instance;
    }

    public synchronized void enqueue(final WorkRequest request) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (WorkManager.this) {
                    if (scheduled.get(request) != this) {
                        return;
                    }
                }
                runWorker(request);
                synchronized (WorkManager.this) {
                    // A request cancelled or replaced during its run is not run again.
                    if (scheduled.get(request) != this) {
                        return;
                    }
                    if (request instanceof PeriodicWorkRequest) {
                        handler.postDelayed(this, ((PeriodicWorkRequest) request).intervalMillis);
                    } else {
                        scheduled.remove(request);
                    }
                }
            }
        };
        scheduled.put(request, run);
        // Constraints are never read, so work runs after its delay even with no network, unlike
        // AndroidX.
        handler.postDelayed(run, request.initialDelayMillis);
    }

    /** KEEP leaves waiting or repeating work of that name alone; REPLACE cancels it and enqueues the new request. */
    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
                                                       PeriodicWorkRequest periodicWork) {
        WorkRequest existing = uniqueWork.get(uniqueWorkName);
        if (existing != null && scheduled.containsKey(existing)) {
            if (existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP) {
                log(Log.DEBUG, "Kept existing work " + uniqueWorkName);
                return;
            }
            handler.removeCallbacks(scheduled.remove(existing));
            log(Log.DEBUG, "Replaced work " + uniqueWorkName);
        }
        uniqueWork.put(uniqueWorkName, periodicWork);
        enqueue(periodicWork);
    }

    private void runWorker(WorkRequest request) {
        ListenableWorker.Result result;
        try {
            ListenableWorker worker = request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.inputData));
            // Only Worker subclasses run; any other ListenableWorker fails this cast and is logged
            // as failed, while AndroidX calls its startWork.
            result = ((Worker) worker).doWork();
        } catch (Exception e) {
            log(Log.ERROR, "Worker " + request.workerClass.getName() + " failed: " + e);
            return;
        }
        log(Log.INFO, "Worker " + request.workerClass.getName() + " finished: "
                + (result instanceof ListenableWorker.Result.Success ? "success" : "failure"));
    }

    private void log(int priority, String message) {
        if (priority >= minimumLoggingLevel) {
            Log.println(priority, TAG, message);
        }
    }
}
