/*
 * Shows a date-picker dialog preset from a day / month / year string, and reports the picked date
 * to the host activity when the positive button is pressed. The static helpers build the fragment
 * through newInstance, which keeps the initial string and the title in the arguments bundle so
 * they survive fragment recreation, and onCreateDialog reads them back. The DatePicker field is
 * set in onCreateDialog and read in onClick, so a click is only valid after the dialog has been
 * created.
 */
package vn.braralin.phongthuy.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.regex.Matcher;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.R;

public class DatePickerFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	public static void showDatePicker(FragmentManager manager,
			String dialogTitle, String init) {
		// The tag is handed back to the listener as the id, so callers that show several pickers
		// should use the tag overload to tell the answers apart.
		showDatePickerWithTag(manager, dialogTitle, init, "fragment_calendar");
	}

	public static void showDatePickerWithTag(FragmentManager manager,
			String dialogTitle, String init, String tag) {
		DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(
				dialogTitle, init);
		datePickerFragment.show(manager, tag);
	}

	public static DatePickerFragment newInstance(String dialogTitle, String init) {
		DatePickerFragment fragment = new DatePickerFragment();

		Bundle args = new Bundle();
		args.putString("init", init);
		args.putString("title", dialogTitle);
		fragment.setArguments(args);

		return fragment;
	}

	private DatePicker datePicker;

	public DatePickerFragment() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			// The host activity must implement OnDateSetListener, or this cast throws
			// ClassCastException.
			OnDateSetListener listener = (OnDateSetListener) requireActivity();
			// DatePicker months are 0-based, so the +1 reports 1 to 12; March arrives as 2 and is
			// passed on as 3.
			listener.onDateSet(
					getTag(),
					datePicker.getDayOfMonth(), datePicker.getMonth() + 1,
					datePicker.getYear());
			dialog.dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		final View view = inflater
				.inflate(R.layout.fragment_date_picker, null);
		// init is formatted as "day / month / year"
		String[] init = requireArguments().getString("init")
				.trim().split(" / ");
		datePicker = view.findViewById(R.id.date_picker);
		// The month is shifted back to 0-based, so "15 / 3 / 1990" becomes updateDate(1990, 2,
		// 15); the string must split into at least three parts.
		datePicker.updateDate(parseDigits(init[2]), parseDigits(init[1]) - 1,
				parseDigits(init[0]));

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.CalendarTheme);
		builder.setView(view);
		builder.setTitle(requireArguments().getString("title"));
		builder.setPositiveButton(R.string.select_date, this);

		return builder.create();
	}

	/**
	 * Joins every DIGITS_PATTERN match in order and parses the result; no match, or a value too
	 * large for an int, yields 0.
	 */
	public int parseDigits(CharSequence text) {
		try {
			Matcher matcher = BaseActivity.DIGITS_PATTERN.matcher(text);
			StringBuilder stringBuilder = new StringBuilder();
			while (matcher.find()) {
				stringBuilder.append(matcher.group());
			}
			String digits = stringBuilder.toString();

			return Integer.parseInt("".equals(digits) ? "0" : digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public interface OnDateSetListener {

		public void onDateSet(String id, int dayOfMonth, int month, int year);
	}

}
