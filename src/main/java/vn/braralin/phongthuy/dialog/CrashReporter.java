/*
 * Forwards a caught throwable to Firebase Crashlytics as a non-fatal recorded exception.
 */
package vn.braralin.phongthuy.dialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    public static void report(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
