/*
 * Builds a dialog from a custom layout with a transparent window background and no platform title
 * bar. The title, message and left button are filled in and made visible only through their
 * setters. Each setter looks up its view and returns quietly if the layout lacks it. The close
 * button dismisses the dialog unless setCloseListener replaces that handler.
 */
package vn.braralin.phongthuy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vn.braralin.phongthuy.R;

public class CustomDialog extends Dialog {

	private String message;
	private String title;

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.custom_dialog);

		// setCloseListener swaps this handler out, so a replacement listener has to dismiss the
		// dialog itself.
		findViewById(R.id.btn_close).setOnClickListener((View view) -> onCloseClicked(view));
	}

	private void onCloseClicked(View view) {
		dismiss();
	}

	/**
	 * Private, so messages can only be set from a string resource through setMessageRes.
	 */
	private void setMessage(String message) {
		this.message = message;

		TextView textView = findViewById(R.id.dialog_message);
		if (textView == null)
			return;
		textView.setVisibility(View.VISIBLE);
		textView.setText(this.message);
	}

	public void setCloseListener(View.OnClickListener listener) {
		View view = findViewById(R.id.btn_close);
		if (view == null)
			return;
		view.setOnClickListener(listener);
	}

	public void setLeftButton(String label, View.OnClickListener listener) {
		Button button = findViewById(R.id.btn_left);
		if (button == null)
			return;
		button.setText(label);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void setMessageRes(int resid) {
		setMessage(getContext().getString(resid));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title throws NullPointerException here.
		this.title = title.toString();

		TextView textView = findViewById(R.id.dialog_title);
		if (textView == null)
			return;
		textView.setVisibility(View.VISIBLE);
		textView.setText(this.title);
	}

	@Override
	public void setTitle(int resid) {
		// Resolves the resource and goes through the overridden setTitle(CharSequence), so the
		// custom title view is used.
		setTitle(getContext().getString(resid));
	}
}
