// Stands in for AndroidX JobIntentService: a started Service that runs onHandleWork for each intent, one at a time, off the main thread.
package androidx.core.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected abstract void onHandleWork(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(() -> {
            if (intent != null) {
                onHandleWork(intent);
            }
            stopSelf(startId);
        });
        // AndroidX, on Android versions before 8.0, returns START_REDELIVER_INTENT, so an intent
        // is redelivered after the process is killed; here that intent is lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
