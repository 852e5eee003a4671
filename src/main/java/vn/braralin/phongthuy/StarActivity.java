/*
 * Collects a birth year, a year to view and a gender, turns them into a star request for the base
 * class to open, and stores gender and year as the next defaults. onCreate fills the form from
 * saved defaults and the current year. The year picker opens from the icon or the year text, and
 * onYearSet writes the chosen year back and recomputes the lunar label. The result button checks
 * the viewed year, builds the subUrl with buildStarUrl, opens it, then saves the inputs.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;

/**
 * Ruling-star form: birth year, the year to view and gender. Builds a "star?..." subUrl.
 */
public class StarActivity extends BaseActivity implements View.OnClickListener, YearPickerFragment.OnYearSetListener {

    private TextView yearView;
    private TextView lunarYearView;
    private EditText viewYearInput;
    private RadioGroup radioGroup;

    /**
     * Indexes the two resource arrays by year mod 10 and year mod 12 and joins them with a space;
     * for 1990 that picks element 0 of arr_can and element 10 of arr_chi.
     */
    private String getZodiacName(int year) {
        String[] arr_can = getResources().getStringArray(R.array.arr_can);
        String[] arr_chi = getResources().getStringArray(R.array.arr_chi);
        return arr_can[year % 10] + " " + arr_chi[year % 12];
    }

    /**
     * Example: ("1990", "2024", 0) gives "star?year=1990&viewyear=2024&gender=0"; values are
     * concatenated as given, with no encoding.
     */
    public static String buildStarUrl(String year, String viewYear, int gender) {
        return "star?year=" + year + "&viewyear=" + viewYear + "&gender=" + gender;
    }

    @Override
    protected String getPagePath() {
        return "sao-chieu-menh";
    }

    @Override
    public void onYearSet(String tag, String year) {
        // The picker's year text is shown unchanged, and the label is computed from its parsed
        // digits.
        yearView.setText(year);
        lunarYearView.setText(getZodiacName(parseDigits(year)));
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imageButton1 || id == R.id.calenderYear) {
            // The picker starts at the year currently shown.
            YearPickerFragment.showYearPicker(getSupportFragmentManager(), parseDigits(yearView.getText().toString()));
        } else if (id == R.id.btn_result) {
            String viewYear = viewYearInput.getText().toString().trim();
            // A viewed year that parses to zero or less stops here with a toast, so nothing is
            // opened or saved.
            if (parseDigits(viewYear) <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
                return;
            }
            // radio1 maps to 0 and any other state, including none checked, maps to 1, which
            // matches how onCreate reads the saved gender back.
            int gender = radioGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
            // The birth year goes in as the shown text, while the viewed year is trimmed, parsed
            // and written back as a plain number.
            openResultThrottled(buildStarUrl(yearView.getText().toString(), String.valueOf(parseDigits(viewYear)), gender));
            saveGender(gender);
            // This form gives only a year, so day and month are passed as -1.
            saveBirthDate(-1, -1, parseDigits(yearView.getText().toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        yearView = findViewById(R.id.calenderYear);
        lunarYearView = findViewById(R.id.lunaryear);
        viewYearInput = findViewById(R.id.edt_view_year);
        radioGroup = findViewById(R.id.radiogr);
        // A saved gender of 0 selects radio1; every other value selects radio2.
        if (getGender() == 0) {
            radioGroup.check(R.id.radio1);
        } else {
            radioGroup.check(R.id.radio2);
        }

        yearView.setText(String.valueOf(getBirthYear()));
        yearView.setOnClickListener(this);
        lunarYearView.setText(getZodiacName(getBirthYear()));
        // The year to view starts at the current year.
        viewYearInput.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        findViewById(R.id.imageButton1).setOnClickListener(this);
        findViewById(R.id.btn_result).setOnClickListener(this);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }
}
