// Stands in for AndroidX WorkManager's ListenableWorker and its Result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext.getApplicationContext();
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return workerParams.inputData;
    }

    public void onStopped() {
    }

    public abstract static class Result {

        public static Result failure() {
            return new Failure();
        }

        /**
         * Every Result here carries no output; in WorkManager, success() and failure() carry an
         * empty output Data.
         */
        public static Result success() {
            return new Success();
        }

        static final class Success extends Result {
        }

        static final class Failure extends Result {
        }
    }
}
