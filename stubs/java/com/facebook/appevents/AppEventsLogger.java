// Stand-in for the Facebook SDK's AppEventsLogger: events and user data go to the log; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.GraphRequest;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /** A new logger. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs an event. */
    public void logEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    /** Logs a purchase. */
    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.d(TAG, "purchase " + amount + " " + currency);
    }

    /** Sets the user id. */
    public static void setUserID(String userId) {
        Log.d(TAG, "user id " + userId);
    }

    /** Updates user properties; nothing is sent, so the callback is not called. */
    public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
        Log.d(TAG, "user properties " + properties);
    }
}
