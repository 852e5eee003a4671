/*
 * Collects a name, a gender, a birth date and a time slot, then builds a "laso?..." query for
 * openResultThrottled and saves the name, gender and date. setupViews, called from onCreate after
 * setContentView, restores the stored values into the views, fills the time spinner from
 * arr_timemade and wires the listeners. The date picker reports back through onDateSet, which
 * updates the int fields and the "d / m / y" text together. The spinner listener stores an hour
 * value derived from the selected position, and the result button passes it on.
 */
package vn.braralin.phongthuy;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import vn.braralin.phongthuy.adapter.ActionSpinnerAdapter;
import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.model.Employee;

public class LasoActivity extends BaseActivity implements View.OnClickListener,
        DatePickerFragment.OnDateSetListener {

    private EditText nameInput;
    private RadioGroup genderGroup;
    private TextView birthDayView;
    private int birthDay;
    private int birthMonth;
    private int birthYear;
    /**
     * Hour value sent in the URL; setupViews starts it at 0, and the spinner position sets it
     * after that.
     */
    private int timeMadeIndex;
    /**
     * Holds one Employee per arr_timemade entry in array order, so a spinner position indexes
     * straight into it.
     */
    private final List<Employee> timeMadeItems = new ArrayList<>();
    private String timeMadeParam;

    /**
     * Values are joined in this order and the name is URL-encoded; ("An Bình", 5, 3, 1990, 4, 0)
     * gives "laso?name=An%20B%C3%ACnh&day=5&month=3&year=1990&hour=4&gender=0".
     */
    public static String buildLasoUrl(String name, int birthDay, int birthMonth, int birthYear, int timeMade, int gender) {
        return "laso?name=" + Uri.encode(name) + "&day=" + birthDay + "&month=" + birthMonth + "&year=" + birthYear + "&hour=" + timeMade + "&gender=" + gender;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void setupViews() {
        nameInput = findViewById(R.id.nameUser);
        nameInput.setText(getFullName());
        genderGroup = findViewById(R.id.radiogr);
        int gender = getGender();
        if (gender == 0) {
            genderGroup.check(R.id.radio1);
        } else {
            genderGroup.check(R.id.radio2);
        }

        birthDay = getBirthDay();
        birthMonth = getBirthMonth();
        birthYear = getBirthYear();

        birthDayView = findViewById(R.id.dayAction);
        birthDayView.setText(String.format("%d / %d / %d", birthDay, birthMonth, birthYear));
        birthDayView.setOnClickListener(this);
        findViewById(R.id.imgBirthYear).setOnClickListener(this);

        Spinner timeMade = findViewById(R.id.spinnerTimeMade);
        String[] arrHour = getResources().getStringArray(R.array.arr_timemade);
        for (int i = 0; i < arrHour.length; i++) {
            timeMadeItems.add(new Employee(arrHour[i], i));
        }
        ActionSpinnerAdapter arrayadapter = new ActionSpinnerAdapter(getApplicationContext(), timeMadeItems);
        timeMade.setAdapter(arrayadapter);
        // Set before the listener is attached, so the URL carries an hour of 0 even if no
        // selection is ever reported.
        timeMadeIndex = 0;
        timeMade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Both fields are set in one try block, and the encoding call runs first. If
                    // it throws, the exception is reported and timeMadeIndex keeps its previous
                    // value. Otherwise, position 3 gives hour=6.
                    timeMadeParam = URLEncoder.encode(timeMadeItems.get(position).getJob(), "UTF-8");
                    // The hour value sent is twice the selected spinner position.
                    timeMadeIndex = position * 2;
                } catch (UnsupportedEncodingException e) {
                    CrashReporter.report(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_result).setOnClickListener(this);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    public void onDateSet(String key, int day, int month, int year) {
        birthDay = day;
        birthMonth = month;
        birthYear = year;
        birthDayView.setText(String.format("%d / %d / %d", day, month, year));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBirthYear:
            case R.id.dayAction:
                DatePickerFragment.showDatePicker(getSupportFragmentManager(), getString(R.string.choose_birth_date), birthDayView.getText().toString());
                break;
            case R.id.btn_result:
                // radio1 maps to 0 and any other checked button to 1, matching how setupViews
                // restores the gender.
                int gender = genderGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
                String name = nameInput.getText().toString();
                // Only a zero-length name is rejected, with a short toast; nothing is sent or
                // saved in that case.
                if (name.length() > 0) {
                    openResultThrottled(buildLasoUrl(name, birthDay, birthMonth, birthYear, timeMadeIndex, gender));
                    saveFullName(name);
                    saveGender(gender);
                    saveBirthDate(birthDay, birthMonth, birthYear);
                } else {
                    Toast.makeText(this, R.string.notenough_info, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laso);
        setupViews();
    }

    @Override
    protected String getPagePath() {
        return "la-so-tu-vi";
    }
}
