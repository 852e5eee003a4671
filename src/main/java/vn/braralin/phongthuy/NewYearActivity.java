/*
 * Takes a birth year and a gender, shows the year's can-chi name, and opens a new-year reading
 * built from both. The year picker is limited to 1952 to 2000. Pressing the result button also
 * saves the gender and the year.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;

public class NewYearActivity extends BaseActivity implements View.OnClickListener, YearPickerFragment.OnYearSetListener {

    private TextView yearView;
    private TextView lunarYearView;
    private RadioGroup radioGroup;

    /**
     * Picks the stem by year % 10 and the branch by year % 12; for example 1990 gives arr_can[0]
     * and arr_chi[10].
     */
    private String getZodiacName(int year) {
        String[] arr_can = getResources().getStringArray(R.array.arr_can);
        String[] arr_chi = getResources().getStringArray(R.array.arr_chi);
        return arr_can[year % 10] + " " + arr_chi[year % 12];
    }

    public static String buildNewYearUrl(String year, int gender) {
        return "newyear?eastyear=" + year + "&gender=" + gender;
    }

    @Override
    protected String getPagePath() {
        return "tu-vi-nam-moi";
    }

    @Override
    public void onYearSet(String tag, String year) {
        yearView.setText(year);
        // parseDigits turns the picked text into a number for the name lookup.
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
            // The current text is passed as the picker's starting year, and the choice is limited
            // to 1952 to 2000.
            YearPickerFragment.showYearPickerInRange(getSupportFragmentManager(), parseDigits(yearView.getText().toString()), 1952, 2000);
        } else if (id == R.id.btn_result) {
            // radio1 maps to 0 and any other choice to 1, matching onCreate, which checks radio1
            // for a saved gender of 0.
            int gender = radioGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
            openResultThrottled(buildNewYearUrl(yearView.getText().toString(), gender));
            saveGender(gender);
            // Day and month are saved as -1, so only the year is stored from this screen.
            saveBirthDate(-1, -1, parseDigits(yearView.getText().toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_year);
        yearView = findViewById(R.id.calenderYear);
        lunarYearView = findViewById(R.id.lunaryear);
        Button btnResult = findViewById(R.id.btn_result);
        radioGroup = findViewById(R.id.radiogr);
        if (getGender() == 0) {
            radioGroup.check(R.id.radio1);
        } else {
            radioGroup.check(R.id.radio2);
        }

        yearView.setText(String.valueOf(getBirthYear()));
        yearView.setOnClickListener(this);
        lunarYearView.setText(getZodiacName(getBirthYear()));
        findViewById(R.id.imageButton1).setOnClickListener(this);
        btnResult.setOnClickListener(this);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }
}
