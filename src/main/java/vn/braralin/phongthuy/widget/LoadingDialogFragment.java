/*
 * Wraps a platform ProgressDialog in a DialogFragment, so the fragment manager owns showing and
 * dismissing it. The dialog is built anew, with a loading title and a wait message, on every
 * onCreateDialog call.
 */
package vn.braralin.phongthuy.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import vn.braralin.phongthuy.R;

/**
 * Loading message shown while a result is fetched. The host dismisses it when the result arrives.
 */
public class LoadingDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requireActivity throws if the fragment is not attached, so the dialog is built only
		// while the fragment has a host.
		ProgressDialog dialog = new ProgressDialog(requireActivity());
		dialog.setTitle(getString(R.string.loading));
		dialog.setMessage(getString(R.string.wait_while_loading));
		return dialog;
	}
}
