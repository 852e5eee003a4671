/*
 * Collects a birth year and a gender for a couple-compatibility lookup, showing the year also as a
 * can-chi name built from two string arrays. The year picker updates both text views. The result
 * button checks that a lunar name and a gender are chosen, turns the name into an accent-free key,
 * opens a relative "couple" URL with it, and saves the gender and the year as the user's profile.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Normalizer;
import java.util.regex.Pattern;

import vn.braralin.phongthuy.datepicker.YearPickerFragment;

public class ChooseLoveActivity extends BaseActivity

		implements View.OnClickListener,

		YearPickerFragment.OnYearSetListener

{

	private RadioGroup genderGroup;

	private TextView calYear, lunarYear;

	/**
	 * The can array is indexed by year % 10 and the chi array by year % 12, so the arrays must
	 * hold at least 10 and 12 entries ordered to match those remainders. For example, 1990 uses
	 * can[0] and chi[10].
	 */
	private String getZodiacName(int year)

	{

		String can[] = getResources().getStringArray(R.array.arr_can);

		String chi[] = getResources().getStringArray(R.array.arr_chi);

		return can[year % 10]

				+ " "

				+ chi[year % 12];

	}

	public static String buildCoupleUrl(String eastYear, int gender) {

		return "couple?eastyear=" + eastYear + "&gender=" + gender;

	}

	/**
	 * NFD splits accented letters into a base letter plus combining marks, which the regex
	 * removes; the result is lowercased with spaces dropped, e.g. "Mậu Tý" becomes "mauty".
	 * Letters with no decomposition, such as Đ, only get lowercased.
	 */
	private static String stripAccents(String s)

	{

		s = Normalizer.normalize(s, Normalizer.Form.NFD);

		s = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(s)

				.replaceAll("");

		return s.toLowerCase().replace(" ", "");

	}

	@Override
	public void onYearSet(String tag, String year) {

		calYear.setText(year);

		lunarYear.setText(getZodiacName(parseDigits(year)));

	}

	@Override

	public void onBackPressed() {

		openMainActivity();

	}

	@Override

	public void onClick(View v) {

		if (v.getId() == R.id.imageButton1

				||

				v.getId() == R.id.calenderYear) {

			YearPickerFragment.showYearPicker(getSupportFragmentManager(), parseDigits(calYear.getText().toString()));

		} else if (v.getId() == R.id.btn_result) {

			// The lunar name is filled only from a year, so an empty value or no checked radio
			// button means the input is incomplete.
			if (lunarYear.getText().toString().trim().equals("")

					||

					genderGroup.getCheckedRadioButtonId() == View.NO_ID) {

				Toast.makeText(getApplicationContext(),

						getString(R.string.notenough_info),

						Toast.LENGTH_LONG).show();

			} else {

				String eastYear = stripAccents(lunarYear.getText()

						.toString().trim());
				// Gender 0 is tied to radio1, the same mapping onCreate uses to restore the saved
				// gender.
				int gender = 1;
				if (genderGroup.getCheckedRadioButtonId() == R.id.radio1) {
					gender = 0;
				}

				openResultThrottled(buildCoupleUrl(eastYear, gender));

				saveGender(gender);

				// Only the year is known on this screen, so day and month are passed as -1.
				saveBirthDate(-1, -1, parseDigits(calYear.getText().toString()));

			}

		}

	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_love);

		calYear = findViewById(R.id.calenderYear);

		lunarYear = findViewById(R.id.lunaryear);

		ImageButton ib = findViewById(R.id.imageButton1);

		Button result = findViewById(R.id.btn_result);

		genderGroup = findViewById(R.id.radiogr);

		// The stored gender and birth year prefill the form, so the lunar name is valid before the
		// user touches the picker.
		if (getGender() == 0) {

			genderGroup.check(R.id.radio1);

		} else {

			genderGroup.check(R.id.radio2);

		}

		calYear.setText(String.valueOf(getBirthYear()));

		lunarYear.setText(getZodiacName(getBirthYear()));

		ib.setOnClickListener(this);

		calYear.setOnClickListener(this);

		result.setOnClickListener(this);

	}

	@Override
	protected String getPagePath() {
		return "vo-chong-hop-tuoi";
	}
}
