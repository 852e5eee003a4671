/*
 * Premium offer screen whose texts and button styling come from remote config. onCreate shows a
 * non-cancelable progress dialog and calls setupRemoteConfig. onConfigReady then picks the texts,
 * styles the purchase button, binds the views and dismisses the dialog. When isOnline() is true,
 * the active texts and image are shown and the purchase button is hidden.
 */
package vn.braralin.phongthuy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.inapp.BillingManager;

public class PremiumActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    /**
     * Set in onConfigReady and read by bindViews, so bindViews must run after both are assigned.
     */
    private String titleText;
    private String descriptionText;

    @Override
    protected String getPagePath() {
        return "premium";
    }

    private void bindViews() {
        Button btnPremium = findViewById(R.id.btn_premium_close);
        ((TextView) findViewById(R.id.title)).setText(titleText);
        ((TextView) findViewById(R.id.description)).setText(descriptionText);
        // Both btn_premium_close and btn_close just finish the activity.
        btnPremium.setOnClickListener((view) -> onPremiumCloseClicked(view));
        findViewById(R.id.btn_close).setOnClickListener((view) -> onCloseButtonClicked(view));
    }

    private void onPremiumCloseClicked(View view) {
        finish();
    }

    private void onCloseButtonClicked(View view) {
        finish();
    }

    @Override
    protected void onConfigReady() {
        super.onConfigReady();

        titleText = getRemoteString("tuvi_premium_title");
        descriptionText = getRemoteString("tuvi_premium_desc");
        Button btnPremium = findViewById(R.id.btn_premium);

        // In the true branch the "_active" texts replace the defaults, and INVISIBLE hides the
        // purchase button while keeping its layout space.
        if (isOnline()) {
            ((ImageView) findViewById(R.id.premium_image)).setImageResource(R.drawable.premium);
            titleText = getRemoteString("tuvi_premium_title_active");
            descriptionText = getRemoteString("tuvi_premium_desc_active");
            btnPremium.setVisibility(View.INVISIBLE);
        } else {
            btnPremium.setText(getRemoteString("tuvi_premium_text"));
            // Color.parseColor throws IllegalArgumentException if the remote value is not a
            // recognized color string.
            btnPremium.setBackgroundColor(Color.parseColor(getRemoteString("tuvi_premium_bg_color")));
            btnPremium.setTextColor(Color.parseColor(getRemoteString("tuvi_premium_text_color")));
        }

        bindViews();

        // Dismisses only a dialog that is still showing; an IllegalArgumentException from dismiss
        // is reported instead of propagated.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException exception) {
                CrashReporter.report(exception);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only for btn_premium: it starts the upgrade flow with the plan tag "premium_activity"
     * and logs "payment_button_click".
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_premium) {
            BillingManager.getInstance().showUpgradeForPlan(this, "premium_activity", null);
            getTracker().logEvent("payment_button_click");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        restorePurchases();

        // The dialog is shown before setupRemoteConfig and stays up until onConfigReady dismisses
        // it; because it is non-cancelable, the user waits for the config.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.loading));
        progressDialog.setMessage(getString(R.string.wait_while_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        setupRemoteConfig();
    }
}
