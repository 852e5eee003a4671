/*
 * Collects a birth year, a gender and a house direction, then builds a "house?..." query for
 * openResultThrottled and saves the gender and year. The gender is restored from getGender (0
 * checks radio1, anything else checks radio2) and the year from getBirthYear; the year picker
 * reports back through onYearSet. Direction labels come from the arr_direction array, each wrapped
 * with its index in an Employee for the spinner adapter. The spinner listener copies the selected
 * item's getJob value into directionParam, which the result button reads.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import vn.braralin.phongthuy.adapter.ActionSpinnerAdapter;
import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.model.Employee;

public class DirectionActivity extends BaseActivity implements View.OnClickListener,
        YearPickerFragment.OnYearSetListener {

    private TextView birthYearView;
    private RadioGroup genderGroup;
    /**
     * Holds one Employee per arr_direction entry in array order, so a spinner position indexes
     * straight into it.
     */
    private final List<Employee> directions = new ArrayList<>();
    /**
     * Starts empty and changes only when the spinner reports a selection.
     */
    private String directionParam = "";

    public static String buildDirectionUrl(String year, String direction, int gender) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+" and non-ASCII letters become
            // UTF-8 percent escapes.
            direction = URLEncoder.encode(direction, "UTF-8");
            return "house?year_birth=" + year.trim() + "&direction=" + direction + "&gender=" + gender;
        } catch (UnsupportedEncodingException e) {
            CrashReporter.report(e);
        }
        // Reached only after the encoding exception has been reported; the caller then gets an
        // empty string.
        return "";
    }

    @Override
    public void onYearSet(String key, String year) {
        birthYearView.setText(year);
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButton:
            case R.id.birthYear:
                YearPickerFragment.showYearPicker(getSupportFragmentManager(), parseDigits(birthYearView.getText().toString()));
                break;
            case R.id.btn_result:
                // getCheckedRadioButtonId returns View.NO_ID when no button is checked; either missing
                // value shows a toast instead.
                if (birthYearView.getText().toString().trim().equals("")
                        || genderGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    Toast.makeText(getApplicationContext(), getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
                } else {
                    // radio1 maps to 0 and any other checked button to 1, the same mapping
                    // onCreate uses to restore the choice.
                    int gender = genderGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
                    openResultThrottled(buildDirectionUrl(birthYearView.getText().toString(), directionParam, gender));
                    saveGender(gender);
                    // Day and month are passed as -1 because this screen collects only a year.
                    saveBirthDate(-1, -1, Integer.parseInt(birthYearView.getText().toString()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direction);
        ImageButton yearButton = findViewById(R.id.imageButton);
        yearButton.setOnClickListener(this);
        genderGroup = findViewById(R.id.radiogr);
        int gender = getGender();
        if (gender == 0) {
            genderGroup.check(R.id.radio1);
        } else {
            genderGroup.check(R.id.radio2);
        }

        String[] arrHouse = getResources().getStringArray(R.array.arr_direction);
        for (int i = 0; i < arrHouse.length; i++) {
            directions.add(new Employee(arrHouse[i], i));
        }
        ActionSpinnerAdapter arrayadapter = new ActionSpinnerAdapter(getApplicationContext(), directions);

        birthYearView = findViewById(R.id.birthYear);
        birthYearView.setText(getBirthYear() + "");
        birthYearView.setOnClickListener(this);
        Button button = findViewById(R.id.btn_result);
        button.setOnClickListener(this);
        Spinner directionSpinner = findViewById(R.id.spinnerHuong);
        directionSpinner.setAdapter(arrayadapter);
        directionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    directionParam = directions.get(position).getJob();
                    // Recolors each child of the spinner's first child view to text_title. The
                    // casts assume that view is a LinearLayout of TextViews, and any exception is
                    // passed to CrashReporter rather than propagating.
                    LinearLayout linearlayout = (LinearLayout) parent.getChildAt(0);
                    int childCount = linearlayout.getChildCount();
                    for (int itemNum = 0; itemNum < childCount; itemNum++) {
                        TextView temp = (TextView) linearlayout.getChildAt(itemNum);
                        temp.setTextColor(ContextCompat.getColor(DirectionActivity.this, R.color.text_title));
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    protected String getPagePath() {
        return "xem-huong-nha";
    }
}
