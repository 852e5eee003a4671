/*
 * Shows a share prompt with a native ad. The share button passes a fixed link and message to the
 * activity's shareLink and then closes the dialog, while the close button only dismisses it.
 */
package vn.braralin.phongthuy.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.ads.AdManager;

public class ShareDialog extends Dialog {
    private final BaseActivity activity;

    public ShareDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private void onShareClicked(View view) {
        // The null check guards only the share call, and dismiss runs either way.
        if (activity != null) {
            activity.shareLink("https://app-site.example/thien-dinh", "Chia sẻ tính năng Thiền với bạn bè:");
        }
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_share);

        AdManager.getInstance().loadNativeAdForDialog(activity, this);

        TextView btnShare = findViewById(R.id.btn_share);
        TextView btnClose = findViewById(R.id.btn_cancel);

        btnShare.setOnClickListener(this::onShareClicked);
        btnClose.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void show() {
        super.show();
        // The layout is set after super.show(), so the dialog spans the screen width instead of
        // the default dialog width, with height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
