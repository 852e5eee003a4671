/*
 * Collects a birth date, a view year and a gender, and shows a year label derived from the birth
 * date through LunarCalendar.getCanChiYear. On the result button it builds a "full?..." query for
 * openResultThrottled. The date picker reports through onDateSet, which updates the three int
 * fields, the "d / m / y" text and the year label together; the year picker updates only the
 * view-year text. The result step sends the year label after normalizeName turns it into a
 * lowercase, unaccented, space-free token.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.regex.Pattern;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;
import vn.braralin.phongthuy.utility.LunarCalendar;

public class FullAgeActivity extends BaseActivity implements View.OnClickListener,
        DatePickerFragment.OnDateSetListener, YearPickerFragment.OnYearSetListener {

    private TextView birthDayView;
    private TextView viewYearView;
    private TextView lunarYearView;
    private RadioGroup genderGroup;
    private int birthDay;
    private int birthMonth;
    private int birthYear;

    private String lunarDateText(int day, int month, int year) {
        return LunarCalendar.getCanChiYear(this, day, month, year);
    }

    /**
     * Values are concatenated as given; (5, 3, 1990, 2024, "canhngo", 0) gives
     * "full?day=5&month=3&year=1990&viewyear=2024&eastyear=canhngo&gender=0".
     */
    public static String buildFullAgeUrl(int birthDay, int birthMonth, int birthYear, int viewYear, String eastYear, int gender) {
        return "full?day=" + birthDay + "&month=" + birthMonth + "&year=" + birthYear + "&viewyear=" + viewYear + "&eastyear=" + eastYear + "&gender=" + gender;
    }

    // Strips diacritics and spaces and lowercases the text for use as a URL parameter.
    private static String normalizeName(String name) {
        // NFD splits accented letters into a base letter plus combining marks, which the regex
        // then deletes. "đ" has no decomposition, so it is replaced by hand after lowercasing,
        // which also covers "Đ". For example, "Canh Ngọ" becomes "canhngo".
        String lunar;
        lunar = Normalizer.normalize(name, Normalizer.Form.NFD);
        Pattern p = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        lunar = p.matcher(lunar).replaceAll("");
        lunar = lunar.toLowerCase();
        lunar = lunar.replace("đ", "d");
        lunar = lunar.replace(" ", "");
        return lunar;
    }

    @Override
    public void onDateSet(String key, int day, int month, int year) {
        birthDay = day;
        birthMonth = month;
        birthYear = year;
        birthDayView.setText(String.format("%d / %d / %d", day, month, year));
        // The label must be refreshed here because onClick sends the label text rather than a
        // value recomputed from the fields.
        lunarYearView.setText(lunarDateText(day, month, year));
    }

    @Override
    public void onYearSet(String key, String year) {
        viewYearView.setText(year);
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButton1:
            case R.id.calenderYear:
                YearPickerFragment.showYearPicker(getSupportFragmentManager(), parseDigits(viewYearView.getText().toString()));
                break;
            case R.id.dayAction:
            case R.id.imgBirthYear:
                DatePickerFragment.showDatePicker(getSupportFragmentManager(), getString(R.string.choose_birth_date), birthDayView.getText().toString());
                break;
            case R.id.btn_result:
                int viewYear = parseDigits(viewYearView.getText());
                // The view year must be strictly after the birth year; a birth year of 2024 with a
                // view year of 2024 shows validate_year, and nothing is sent or saved.
                if (viewYear > birthYear) {
                    String lunarName = normalizeName(lunarYearView.getText().toString().trim());
                    // radio1 maps to 0 and any other checked button to 1, matching how onCreate
                    // restores the gender.
                    int gender = genderGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
                    openResultThrottled(buildFullAgeUrl(birthDay, birthMonth, birthYear, viewYear, lunarName, gender));
                    saveGender(gender);
                    saveBirthDate(birthDay, birthMonth, birthYear);
                } else {
                    Toast.makeText(this, R.string.validate_year, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_age);

        genderGroup = findViewById(R.id.radiogr);
        int gender = getGender();
        if (gender == 0) {
            genderGroup.check(R.id.radio1);
        } else {
            genderGroup.check(R.id.radio2);
        }
        viewYearView = findViewById(R.id.calenderYear);
        Calendar c = Calendar.getInstance();
        viewYearView.setText(String.valueOf(c.get(Calendar.YEAR)));
        viewYearView.setOnClickListener(this);
        birthDay = getBirthDay();
        birthMonth = getBirthMonth();
        birthYear = getBirthYear();
        birthDayView = findViewById(R.id.dayAction);
        birthDayView.setText(String.format("%d / %d / %d", birthDay, birthMonth, birthYear));
        birthDayView.setOnClickListener(this);
        lunarYearView = findViewById(R.id.lunaryear);
        // Computed from the restored fields so the label matches the initial date before any
        // picker is used.
        lunarYearView.setText(lunarDateText(birthDay, birthMonth, birthYear));
        findViewById(R.id.imgBirthYear).setOnClickListener(this);
        findViewById(R.id.imageButton1).setOnClickListener(this);
        findViewById(R.id.btn_result).setOnClickListener(this);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    protected String getPagePath() {
        return "tu-vi-tron-doi";
    }
}
