/*
 * Sends analytics to both the Facebook app-events logger and Firebase Analytics through one lazily
 * built singleton. logScreenView goes only to Firebase. Event keys, screen names and class names
 * have spaces and hyphens turned into underscores before they are sent.
 */
package vn.braralin.phongthuy.utility;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Helper class to initialize and call analytics functions.
 */
public class AnalyticsHelper {

    // Thread-safe singleton implementation.
    private static AnalyticsHelper instance;

    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsHelper() {
    }

    private void initialize(Context context) {
        facebookLogger = AppEventsLogger.newLogger(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is used for the loggers. Later contexts are ignored.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            // Facebook APP_EVENTS logging is turned on once, just before the first instance is
            // built.
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

            instance = new AnalyticsHelper();
            instance.initialize(context);
        }
        return instance;
    }

    private void logEventInternal(String eventKey, String eventValue) {
        // A null key is dropped silently. For example, "daily notification-sent" is sent as
        // "daily_notification_sent".
        if (eventKey != null) {
            eventKey = eventKey.replace(" ", "_").replace("-", "_");
            facebookLogger.logEvent(eventKey);
            firebaseAnalytics.logEvent(eventKey, null);
        }
    }

    public void logEvent(String eventKey) {
        logEventInternal(eventKey, "1");
    }


    /**
     * A null value throws when it is unboxed into the bundle. A currency that is not an ISO 4217
     * code makes Currency.getInstance throw before either platform logs the purchase.
     */
    public void logPurchase(Double value, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        bundle.putDouble("value", value);
        facebookLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currency));
        firebaseAnalytics.logEvent("purchase", bundle);
    }

    public void logScreenView(String screenName, String className) {
        // Both names must be non-null, because replace is called on them.
        screenName = screenName.replace(" ", "_").replace("-", "_");
        className = className.replace(" ", "_").replace("-", "_");
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", className);
        firebaseAnalytics.logEvent("screen_view", params);
    }

    public void setUserId(String userId) {
        AppEventsLogger.setUserID(userId);
        // Firebase gets the id only when its instance exists. The Facebook id is set statically
        // either way.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userId);
        }
    }

    public void setUserProperty(String propertyKey, String propertyValue) {
        Bundle param = new Bundle();
        param.putString(propertyKey, propertyValue);
        AppEventsLogger.updateUserProperties(param, results -> {

        });
        firebaseAnalytics.setUserProperty(propertyKey, propertyValue);
    }
}
