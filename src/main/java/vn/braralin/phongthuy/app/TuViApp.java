/*
 * Initializes process-wide services when the app starts: MultiDex first, then the Mobile Ads SDK,
 * Firebase, an app-open ad manager kept in a static field, and background jobs through
 * JobScheduler.schedule. It also supplies WorkManager's configuration, which sets the minimum log
 * level to INFO.
 */
package vn.braralin.phongthuy.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

import vn.braralin.phongthuy.ads.AppOpenManager;
import vn.braralin.phongthuy.sync.JobScheduler;

public class TuViApp extends Application implements Configuration.Provider {
    private static AppOpenManager appOpenManager;
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        FirebaseApp.initializeApp(this);
        appOpenManager = new AppOpenManager(this);
        JobScheduler.schedule(this);
    }
}
