/*
 * Shows a wheel dialog of years from a minimum to a maximum, and reports the year to the host
 * activity each time the wheel stops scrolling rather than on a confirm button. The show helpers
 * default the range to 1900..2030 and the tag to "fragment_calendar", and all of them end in
 * showYearPickerInRangeWithTag. newInstance stores the initial, minimum and maximum years in the
 * arguments bundle for onCreateDialog. The fragment registers itself as the wheel's scrolling
 * listener and passes the tag with the chosen year text to OnYearSetListener; the dismiss button
 * only closes the dialog.
 */
package vn.braralin.phongthuy.datepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.adapter.NumericWheelAdapter;
import vn.braralin.phongthuy.widget.OnWheelScrollListener;
import vn.braralin.phongthuy.widget.WheelView;

public class YearPickerFragment extends DialogFragment implements
		OnWheelScrollListener {

	public static void showYearPicker(FragmentManager manager, int initYear) {
		showYearPickerInRange(manager, initYear, 1900, 2030);
	}

	public static void showYearPickerInRange(FragmentManager manager,
			int initYear, int fromYear, int toYear) {
		showYearPickerInRangeWithTag(manager, initYear, fromYear, toYear,
				"fragment_calendar");
	}

	public static void showYearPickerInRangeWithTag(FragmentManager manager,
			int initYear, int fromYear, int toYear, String tag) {
		YearPickerFragment yearPickerFragment = YearPickerFragment.newInstance(
				initYear, fromYear, toYear);
		yearPickerFragment.show(manager, tag);
	}

	public static void showYearPickerWithTag(FragmentManager manager,
			int initYear, String tag) {
		showYearPickerInRangeWithTag(manager, initYear, 1900, 2030, tag);
	}

	public static YearPickerFragment newInstance(int initYear, int fromYear,
			int toYear) {
		YearPickerFragment fragment = new YearPickerFragment();

		Bundle args = new Bundle();
		args.putInt("init_year", initYear);
		args.putInt("min_year", fromYear);
		args.putInt("max_year", toYear);
		fragment.setArguments(args);

		return fragment;
	}

	public YearPickerFragment() {

	}

	/**
	 * Left empty because only the end of a scroll reports a year.
	 */
	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// The year is read from the wheel's current item when scrolling finishes.
		try {
			// Only IllegalStateException is caught, so a host that does not implement
			// OnYearSetListener still fails with ClassCastException.
			OnYearSetListener listener = (OnYearSetListener) requireActivity();
			// The cast holds because onCreateDialog always installs a NumericWheelAdapter.
			NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) wheel
					.getViewAdapter();
			CharSequence chosenYear = numericWheelAdapter
					.getItemText(wheel.getCurrentItem());
			// The year is sent as the item's text, not as an int.
			listener.onYearSet(getTag(), chosenYear.toString());
		} catch (IllegalStateException ignored) {
			// fragment is no longer attached to an activity
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int min = requireArguments().getInt("min_year");
		int max = requireArguments().getInt("max_year");
		// Bundle.getInt returns 0 for a missing key, which the check below treats as unset.
		int init = requireArguments().getInt("init_year");

		Dialog dialog = new Dialog(requireActivity());
		dialog.setTitle(getString(R.string.title_dialog_year));
		dialog.setContentView(R.layout.dialog_layout);
		WheelView years = dialog.findViewById(R.id.hour);

		FrameLayout btnDismiss = dialog.findViewById(R.id.btn_dismiss);
		years.setViewAdapter(new NumericWheelAdapter(requireActivity(), min, max));
		// Any init of 0 or less falls back to 2021.
		if (init <= 0)
			init = 2021;
		// Wheel items are offset from min, so init 1990 with min 1900 selects item 90. An init
		// outside min..max leaves the wheel on the nearest end.
		years.setCurrentItem(init - min);
		btnDismiss.setOnClickListener(view -> dialog.dismiss());

		years.addScrollingListener(this);
		return dialog;
	}

	public interface OnYearSetListener {

		public void onYearSet(String id, String year);
	}

}
