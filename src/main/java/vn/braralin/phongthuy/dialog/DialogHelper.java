/*
 * Chooses which end-of-session dialog an activity shows: the feedback prompt first, and the exit
 * dialog only when the prompt was not shown. Both paths need a network connection. Any exception
 * is sent to CrashReporter instead of being thrown, and the method then returns false, so the
 * caller learns that nothing appeared.
 */
package vn.braralin.phongthuy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.utility.AppHelper;

public class DialogHelper {
    private static boolean showExitDialog(BaseActivity activity) {
        try {
            if(!AppHelper.isNetworkAvailable(activity)) {
                return false;
            }
            Dialog dialog = new ExitDialog(activity);
            dialog.show();
            return true;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return false;
    }

    public static boolean showFeedbackDialog(Activity activity, String feedbackDes) {
        try {
            if(!AppHelper.isNetworkAvailable(activity)) {
                return false;
            }
            Dialog dialog = new FeedbackDialog(activity, feedbackDes, true);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // FeedbackDialog writes this flag when the user gives a positive or negative answer,
            // so after answering, this check skips the prompt.
            if (!preferences.getBoolean("FEEDBACK_APP", false)) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                dialog.show();
                return true;
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return false;
    }

    public static boolean showAppDialog(BaseActivity activity, String feedbackDes) {
        boolean shown = showFeedbackDialog(activity, feedbackDes);
        // Example: offline, both helpers return false before building a dialog, so the result is
        // false.
        if (!shown) return showExitDialog(activity);
        return shown;
    }
}
