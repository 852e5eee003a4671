/*
 * Runs a three-choice net-promoter prompt and, after an unhappy answer, a separate feedback form
 * that is posted to a backend through Volley. Positive and negative answers both set FEEDBACK_APP
 * in default shared preferences, which DialogHelper reads to skip the prompt. Positive then calls
 * AppHelper.requestReview, and negative opens the form. Neutral logs its event at most once and
 * sends the user home without setting the flag. The form, built by showFeedbackForm, is its own
 * non-cancelable Dialog whose buttons either go home or validate and submit the text.
 */
package vn.braralin.phongthuy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.utility.AnalyticsHelper;
import vn.braralin.phongthuy.utility.AppHelper;

public class FeedbackDialog extends Dialog {
    private final Activity activity;
    /**
     * Shown above the form's input and sent as the summary field of the posted feedback.
     */
    private String summary;
    private boolean cancelable;

    public FeedbackDialog(Activity activity, String summary, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.summary = summary;
        this.cancelable = cancelable;
    }

    private void onPositiveClicked(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putBoolean("FEEDBACK_APP", true).apply();
        AnalyticsHelper.getInstance(activity.getApplicationContext()).logEvent("nps_positive");
        AppHelper.requestReview(activity);
        AppHelper.showToast(activity, activity.getString(R.string.thank_for_rate));
        dismiss();
    }

    private void onNegativeClicked(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putBoolean("FEEDBACK_APP", true).apply();
        AnalyticsHelper.getInstance(activity.getApplicationContext()).logEvent("nps_negative");
        // showFeedbackForm creates its own Dialog, so dismissing this prompt afterwards leaves the
        // form open.
        showFeedbackForm();
        dismiss();
    }

    private void onNeutralClicked(View view) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // nps_neutral only records that the analytics event was sent, so the event fires at most
        // once while these preferences last. The prompt itself can still return later, because
        // FEEDBACK_APP is left untouched.
        if (!preferences.getBoolean("nps_neutral", false)) {
            AnalyticsHelper.getInstance(activity.getApplicationContext()).logEvent("nps_neutral");
            preferences.edit().putBoolean("nps_neutral", true).apply();
        }
        dismiss();
        goHome();
    }

    /**
     * Takes the form dialog as a parameter because this method belongs to the prompt, and the
     * prompt's own dismiss() would not close the form.
     */
    private void onLaterClicked(Dialog dialog, View view) {
        dialog.dismiss();
        goHome();
    }

    private void submitFeedback(EditText etPost, AppCompatRatingBar ratingBar, Dialog dialog, View view) {
        String feedback = etPost.getText().toString().trim();
        // Empty or whitespace-only text is rejected with a toast and the form stays open. For
        // example, "  " trims to "" and nothing is sent.
        if (feedback.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.validate_desc), Toast.LENGTH_LONG).show();
            return;
        }

        // Any exception while building or queuing the request is reported. The thank-you toast and
        // home navigation still follow, so the user sees the same outcome whether or not the post
        // was queued.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.putOpt("email", "anonymous@gmail.com");
            jsonBody.putOpt("username", "Anonymous");
            jsonBody.putOpt("user_id", AppHelper.getUserId(activity));
            jsonBody.putOpt("app", activity.getPackageName());
            jsonBody.putOpt("rating", ratingBar.getRating());
            jsonBody.putOpt("summary", summary);
            jsonBody.putOpt("description", feedback);
            jsonBody.putOpt("version_name", AppHelper.getVersionName(activity));
            jsonBody.putOpt("version_code", AppHelper.getVersionCode(activity));
            jsonBody.putOpt("device", Build.MODEL);
            jsonBody.putOpt("device_sdk", Build.VERSION.SDK_INT);

            final String url = "https://api.feedback-backend.example/feedback/send";
            // The success listener discards the response, and network or server errors go to
            // CrashReporter as VolleyError throwables. The request runs asynchronously, so it can
            // complete after the user has already been sent home.
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> response.toString(), CrashReporter::report);

            RequestQueueManager.getInstance(activity).add(request);
        } catch (Exception e) {
            CrashReporter.report(e);
        }

        Toast.makeText(activity, activity.getString(R.string.feedback_thankyou), Toast.LENGTH_LONG).show();

        dialog.dismiss();
        goHome();
    }

    protected void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    public void showFeedbackForm() {
        Dialog dialogFeedback = new Dialog(activity);
        dialogFeedback.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFeedback.setContentView(R.layout.dialog_add_review);
        // Back press and outside taps do nothing here. The two buttons are the only way out, and
        // both end at the home screen unless validation fails.
        dialogFeedback.setCancelable(false);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        // Copies the current window attributes so that applying them after show() changes only the
        // width and height, both set to wrap the content.
        lWindowParams.copyFrom(dialogFeedback.getWindow().getAttributes());
        lWindowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        EditText etPost = dialogFeedback.findViewById(R.id.et_post);
        AppCompatRatingBar ratingBar = dialogFeedback.findViewById(R.id.rating_bar);
        TextView appSummary = dialogFeedback.findViewById(R.id.feedback_description);

        appSummary.setText(summary);

        dialogFeedback.findViewById(R.id.bt_cancel).setOnClickListener(view -> onLaterClicked(dialogFeedback, view));
        dialogFeedback.findViewById(R.id.bt_submit).setOnClickListener(view -> submitFeedback(etPost, ratingBar, dialogFeedback, view));

        dialogFeedback.show();
        dialogFeedback.getWindow().setAttributes(lWindowParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_net_promoter);

        TextView veryLikely = findViewById(R.id.very_likely);
        TextView notLikely = findViewById(R.id.not_likely);
        TextView neutral = findViewById(R.id.neutral);

        veryLikely.setOnClickListener(this::onPositiveClicked);
        notLikely.setOnClickListener(this::onNegativeClicked);
        neutral.setOnClickListener(this::onNeutralClicked);
    }
}
