/*
 * Form screen for a phone-number reading: gender, phone number and birth date are prefilled from
 * values saved through BaseActivity, then edited by the user. The result button turns them into a
 * relative query with buildQuery, opens it through openResultThrottled and saves the entered
 * values for next time. The date picker reports back through onDateSet, which updates both the
 * label and the stored date fields.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.model.Employee;

public class SimSoDepActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDateSetListener {
    private TextView birthDateView;
    private EditText phoneInput;
    /**
     * Current birth date; buildQuery uses these fields, not the label text.
     */
    private int birthDay, birthMonth, birthYear;
    private RadioGroup genderGroup;
    private final List<Employee> resultItems = new ArrayList<>();

    /**
     * Builds the relative query, e.g. ("0912345678 ", "Nam", 5, 3, 1990) gives
     * "simsodep?gender=Nam&birthday=5&birthmonth=3&birthyear=1990&sim=0912345678"; only the phone
     * is trimmed and the other values are appended as given.
     */
    public static String buildQuery(String phoneNumber, String gender, int birthDay, int birthMonth, int birthYear){
        StringBuilder queryBuilder = new StringBuilder("simsodep?");
        queryBuilder.append("gender=").append(gender);
        queryBuilder.append("&").append("birthday=").append(birthDay);
        queryBuilder.append("&").append("birthmonth=").append(birthMonth);
        queryBuilder.append("&").append("birthyear=").append(birthYear);
        queryBuilder.append("&").append("sim=").append(phoneNumber.trim());

        return queryBuilder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simsodep);
        //Khoi tao
        birthDateView = findViewById(R.id.birthDay);
        genderGroup = findViewById(R.id.radiogr);
        // Saved gender 0 checks radio1, which maps to "Nam"; any other value checks radio2.
        if(getGender() == 0){
            genderGroup.check(R.id.radio1);
        } else {
            genderGroup.check(R.id.radio2);
        }

        phoneInput = findViewById(R.id.phoneNumber);
        phoneInput.setText(getMobile());

        birthDay = getBirthDay();
        birthMonth = getBirthMonth();
        birthYear = getBirthYear();

        birthDateView.setText(String.format("%d / %d / %d", birthDay, birthMonth, birthYear));
        //Set onClickListener cho ImageButton
        findViewById(R.id.imageButton).setOnClickListener(this);
        //Set onClickListener cho birthDay
        birthDateView.setOnClickListener(this);

        findViewById(R.id.btn_result).setOnClickListener(this);

        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());

    }

    @Override
    public void onBackPressed() {
        // Back returns to the main screen through openMainActivity instead of the default back
        // handling.
        openMainActivity();
    }

    // Bat bien co click vao btnResult, imageButton, birthDay
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_result:

                // Needs a non-blank phone and a checked gender; otherwise a long toast asks for
                // the missing info.
                if (!phoneInput.getText().toString().trim().equals("") && genderGroup.getCheckedRadioButtonId() != View.NO_ID) {
                    String gender;

                    if (genderGroup.getCheckedRadioButtonId() == R.id.radio1)
                        gender = "Nam";
                    else gender = "Nữ";

                    //Luu du lieu
                    openResultThrottled(buildQuery(phoneInput.getText().toString(), gender, birthDay, birthMonth, birthYear));
                    // The saved code mirrors the radio mapping: 1 for "Nữ", 0 for "Nam".
                    if("Nữ".equals(gender)){
                        saveGender(1);
                    } else {
                        saveGender(0);
                    }

                    // Saved after the result is requested; the phone is stored as typed,
                    // untrimmed.
                    saveMobile(phoneInput.getText().toString());
                    saveBirthDate(birthDay, birthMonth, birthYear);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imageButton:
            case R.id.birthDay:
                // Both the icon and the date label open the picker, seeded with the label's
                // current text.
                DatePickerFragment.showDatePicker(getSupportFragmentManager(), getString(R.string.choose_birth_date), birthDateView.getText().toString());
                break;
        }
    }

    @Override
    public void onDateSet(String tag, int dayOfMonth, int monthOfYear, int year) {
        // Keeps the label and the fields in step, so the next request uses the picked date.
        birthDateView.setText(String.format("%d / %d / %d", dayOfMonth, monthOfYear, year));
        birthDay = dayOfMonth;
        birthMonth = monthOfYear;
        birthYear = year;
    }


    @Override
    protected String getPagePath() {
        return "sim-so-dep";
    }
}
