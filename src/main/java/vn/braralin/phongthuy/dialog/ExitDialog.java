/*
 * Shows an exit confirmation dialog with a native ad. The exit button dismisses it and sends the
 * user to the home screen, while the cancel button only dismisses it. show() sets the window width
 * and schedules a switch two seconds later. After that switch, back press only closes the dialog
 * instead of also leaving the app, so exitEnabled is the state shared between show() and
 * onBackPressed().
 */
package vn.braralin.phongthuy.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.ads.AdManager;

public class ExitDialog extends Dialog {
    private final BaseActivity activity;

    // Back press leaves to the home screen only until the delay in show() has passed
    private boolean exitEnabled = true;

    public ExitDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private void onExitClicked(View view) {
        ExitDialog.this.dismiss();
        goHome();
    }

    private void onCancelClicked(View view) {
        ExitDialog.this.dismiss();
    }

    private void disableBackToHome() {
        exitEnabled = false;
    }

    /**
     * Opens the launcher's home screen rather than finishing anything. The new-task flag is needed
     * because the intent targets another app's task.
     */
    protected void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    @Override
    public void onBackPressed() {
        if (exitEnabled) {
            ExitDialog.this.dismiss();
            goHome();
        } else {
            ExitDialog.this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is set before the ad load and the button lookups, because both read
        // views from this layout.
        setContentView(R.layout.dialog_native_ad);

        AdManager.getInstance().loadNativeAdForDialog(activity, this);

        TextView btnExit = findViewById(R.id.btn_exit);
        TextView btnCancel = findViewById(R.id.btn_cancel);

        btnExit.setOnClickListener(this::onExitClicked);
        btnCancel.setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void show() {
        super.show();
        // The layout is set after super.show(), so the dialog spans the screen width while its
        // height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new Handler().postDelayed(this::disableBackToHome, 2000);
    }
}
