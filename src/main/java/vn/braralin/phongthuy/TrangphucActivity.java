/*
 * Clothing form that keeps the chosen birth date in three int fields, and those fields are the
 * values sent. birthDateView only mirrors them for display and as the picker's starting text.
 * onCreate loads the saved gender and date, and onDateSet replaces both the fields and the text.
 * The result button builds the subUrl, opens it, then saves gender and date as next time's
 * defaults.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;

/**
 * Clothing form: gender and birth date. Builds a "trangphuc?..." subUrl, opens the result, and
 * saves the inputs as defaults for next time.
 */
public class TrangphucActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDateSetListener {
    private TextView birthDateView;
    private RadioGroup genderGroup;
    /**
     * Source of the URL values; the text view is never parsed back into them.
     */
    private int birthDay, birthMonth, birthYear;

    /**
     * Example: (0, 5, 3, 1990) gives "trangphuc?gender=0&day=5&month=3&year=1990".
     */
    public static String buildTrangphucUrl(int gender, int day, int month, int year) {
        return "trangphuc?gender=" + gender + "&day=" + day + "&month=" + month + "&year=" + year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trangphuc);
        birthDateView = findViewById(R.id.birthDay);
        genderGroup = findViewById(R.id.radiogr);
        // Any saved gender other than 0 shows radio2.
        if (getGender() == 0) {
            genderGroup.check(R.id.radio1);
        } else {
            genderGroup.check(R.id.radio2);
        }

        birthDay = getBirthDay();
        birthMonth = getBirthMonth();
        birthYear = getBirthYear();
        // "d / m / y", the format the date picker reads as its starting value.
        birthDateView.setText(String.format("%d / %d / %d", birthDay, birthMonth, birthYear));
        birthDateView.setOnClickListener(this);
        findViewById(R.id.imageButton).setOnClickListener(this);
        findViewById(R.id.btn_result).setOnClickListener(this);

        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_result) {
            // Same mapping that onCreate reads back: radio1 is 0, anything else is 1.
            int gender = genderGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
            // Uses the fields rather than the displayed text, so the request matches the last
            // onDateSet or the loaded defaults.
            openResultThrottled(buildTrangphucUrl(gender, birthDay, birthMonth, birthYear));
            saveGender(gender);
            saveBirthDate(birthDay, birthMonth, birthYear);
        } else if (id == R.id.imageButton || id == R.id.birthDay) {
            DatePickerFragment.showDatePicker(getSupportFragmentManager(), getString(R.string.choose_birth_date), birthDateView.getText().toString());
        }
    }

    @Override
    public void onDateSet(String tag, int dayOfMonth, int monthOfYear, int year) {
        // Keeps the same "d / m / y" layout as onCreate, so the picker can read it again the next
        // time it opens.
        birthDateView.setText(String.format("%d / %d / %d", dayOfMonth, monthOfYear, year));
        birthDay = dayOfMonth;
        birthMonth = monthOfYear;
        birthYear = year;
    }

    @Override
    protected String getPagePath() {
        return "boi-trang-phuc";
    }
}
