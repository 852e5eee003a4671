// Stands in for AndroidX WorkManager's WorkerParameters: what WorkManager hands a worker it constructs.
package androidx.work;

public final class WorkerParameters {

    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
