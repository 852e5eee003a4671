/*
 * Collects a view year and a birth date on a form, then builds a relative "destiny?..." query and
 * hands it to openResultThrottled. The view year starts at the current calendar year, and the
 * birth date starts from getBirthDay, getBirthMonth and getBirthYear. The picker fragments report
 * changes back through onYearSet and onDateSet. The birth date is held twice, as the three int
 * fields and as the "d / m / y" text, and both onCreate and onDateSet write the two together.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;

public class DestinyActivity extends BaseActivity implements
        View.OnClickListener, YearPickerFragment.OnYearSetListener,
        DatePickerFragment.OnDateSetListener {

    private TextView viewYearView;
    private TextView birthDayView;
    private int birthDay;
    private int birthMonth;
    private int birthYear;

    /**
     * Trims each part without encoding it; ("2024", " 5", "3 ", "1990") gives
     * "destiny?viewyear=2024&day=5&month=3&year=1990".
     */
    public static String buildDestinyUrl(String viewYearValue, String birthDay, String birthMonth, String birthYear) {
        return "destiny?viewyear=" + viewYearValue.trim() + "&day=" + birthDay.trim() + "&month=" + birthMonth.trim() + "&year=" + birthYear.trim();
    }

    @Override
    public void onDateSet(String key, int day, int month, int year) {
        birthDayView.setText(String.format("%d / %d / %d", day, month, year));
        birthDay = day;
        birthMonth = month;
        birthYear = year;
    }

    @Override
    public void onYearSet(String key, String year) {
        viewYearView.setText(year);
    }

    @Override
    public void onBackPressed() {
        // Back goes to openMainActivity and super is not called, so the default back handling does
        // not run.
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton1:
            case R.id.viewYear:
                YearPickerFragment.showYearPicker(getSupportFragmentManager(), parseDigits(viewYearView.getText().toString()));
                break;
            case R.id.imageButton2:
            case R.id.birthDay:
                DatePickerFragment.showDatePicker(getSupportFragmentManager(), getString(R.string.choose_birth_date), birthDayView.getText().toString());
                break;
            case R.id.btn_result:
                // Both texts must be non-blank; otherwise a toast asks for more input and nothing
                // is sent or saved.
                if (!(viewYearView.getText().toString().trim().equals("") || birthDayView.getText().toString().trim().equals(""))) {
                    // Splitting on " / " relies on the "d / m / y" form written by onCreate and
                    // onDateSet; "5 / 3 / 1990" gives ["5", "3", "1990"].
                    String[] splitDate = birthDayView.getText().toString().trim().split(" / ");
                    openResultThrottled(buildDestinyUrl(viewYearView.getText().toString(), splitDate[0], splitDate[1], splitDate[2]));
                    // The saved date comes from the int fields, which onDateSet keeps equal to the
                    // displayed text.
                    saveBirthDate(birthDay, birthMonth, birthYear);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destiny);
        viewYearView = findViewById(R.id.viewYear);
        Calendar c = Calendar.getInstance();
        viewYearView.setText(c.get(Calendar.YEAR) + "");
        viewYearView.setOnClickListener(this);
        birthDayView = findViewById(R.id.birthDay);
        birthDay = getBirthDay();
        birthMonth = getBirthMonth();
        birthYear = getBirthYear();
        // Uses the same " / " separator that onClick splits on.
        birthDayView.setText(birthDay + " / " + birthMonth + " / " + birthYear);
        birthDayView.setOnClickListener(this);
        findViewById(R.id.imageButton1).setOnClickListener(this);
        findViewById(R.id.imageButton2).setOnClickListener(this);
        findViewById(R.id.btn_result).setOnClickListener(this);
    }

    @Override
    protected String getPagePath() {
        return "van-menh-theo-nam";
    }
}
