// Stands in for AndroidX WorkManager's WorkRequest and its builder: the worker class, initial delay, constraints and input.
package androidx.work;

import java.util.concurrent.TimeUnit;

public abstract class WorkRequest {

    final Class<? extends ListenableWorker> workerClass;
    final long initialDelayMillis;
    final Constraints constraints;
    final Data inputData;

    WorkRequest(Builder<?, ?> builder) {
        workerClass = builder.workerClass;
        initialDelayMillis = builder.initialDelayMillis;
        constraints = builder.constraints;
        inputData = builder.inputData;
    }

    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {

        final Class<? extends ListenableWorker> workerClass;
        long initialDelayMillis;
        /**
         * Null until set, where AndroidX starts every request with empty constraints.
         */
        Constraints constraints;
        Data inputData = Data.EMPTY;

        Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        abstract B self();

        public B setInitialDelay(long duration, TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return self();
        }

        public B setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return self();
        }

        public B setInputData(Data inputData) {
            this.inputData = inputData;
            return self();
        }

        public abstract W build();
    }
}
