/*
 * Registers itself for activity lifecycle events in its constructor and acts on only one of them.
 * Each time an activity that extends BaseActivity starts, including when the user returns to it
 * from another screen, AdManager is asked to preload an interstitial for it. All other callbacks
 * are empty, and activities of other types are ignored.
 */
package vn.braralin.phongthuy.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import vn.braralin.phongthuy.BaseActivity;

/**
 * Watches the app's activities and, as each BaseActivity starts, preloads an interstitial so one
 * is ready when the screen wants to show it.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Registration covers only activity events that happen after this call, so it must be built
     * early with the application.
     */
    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof BaseActivity) {
            AdManager.getInstance().preloadInterstitial((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
