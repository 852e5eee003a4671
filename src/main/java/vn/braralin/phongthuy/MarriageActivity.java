/*
 * Love-compatibility form with two names and two birth dates. Each date field or its button opens
 * a DatePickerFragment tagged "men" or "women", and onDateSet writes the chosen date back as "d /
 * m / y". On the result button the four fields are checked, each date is split back into parts on
 * " / ", and buildMarriageUrl builds a relative query that is passed to openResultThrottled. The
 * saved full name fills one name field according to saved gender, and the saved birth date fills
 * both date fields.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.dialog.CrashReporter;

public class MarriageActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDateSetListener {

    private TextView menBirthDayText;
    private TextView womenBirthDayText;
    private EditText nameMenInput;
    private EditText nameWomenInput;

    /**
     * Null and empty both count as missing; callers trim first, so whitespace-only input also
     * fails.
     */
    private boolean isFilled(String value) {
        return value != null && !value.isEmpty();
    }

    @Override
    protected String getPagePath() {
        return "boi-tinh-yeu";
    }

    /**
     * Names are trimmed and URL-encoded as UTF-8, and date parts are inserted as given. For
     * example, the name "Van An" with parts 5, 3, 1990 gives
     * boy_name=Van+An&boy_birthday=5&boy_birthmonth=3&boy_birthyear=1990.
     */
    public static String buildMarriageUrl(String menName, String menDay, String menMonth, String menYear,
                                          String womenName, String womenDay, String womenMonth, String womenYear) {
        try {
            return "love?"
                    + "boy_name=" + URLEncoder.encode(menName.trim(), "UTF-8")
                    + "&boy_birthday=" + menDay
                    + "&boy_birthmonth=" + menMonth
                    + "&boy_birthyear=" + menYear
                    + "&girl_name=" + URLEncoder.encode(womenName.trim(), "UTF-8")
                    + "&girl_birthday=" + womenDay
                    + "&girl_birthmonth=" + womenMonth
                    + "&girl_birthyear=" + womenYear;
        } catch (UnsupportedEncodingException ex) {
            CrashReporter.report(ex);
        }

        // Reached only when encoding throws; the exception has already been reported and an empty
        // string is returned.
        return "";
    }

    @Override
    public void onDateSet(String tag, int day, int month, int year) {
        // The tag sets which field is updated; any other tag is ignored. The "%d / %d / %d" format
        // must match the split in onClick.
        if ("men".equals(tag)) {
            menBirthDayText.setText(String.format("%d / %d / %d", day, month, year));
        } else if ("women".equals(tag)) {
            womenBirthDayText.setText(String.format("%d / %d / %d", day, month, year));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through openMainActivity instead of the default handling.
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButton1 || id == R.id.birthDayMen) {
            DatePickerFragment.showDatePickerWithTag(getSupportFragmentManager(), getString(R.string.choose_birth_date), menBirthDayText.getText().toString(), "men");
        } else if (id == R.id.imageButton2 || id == R.id.birthDayWomen) {
            DatePickerFragment.showDatePickerWithTag(getSupportFragmentManager(), getString(R.string.choose_birth_date), womenBirthDayText.getText().toString(), "women");
        } else if (id == R.id.btn_result) {
            // All four values are trimmed before the check; the date fields are filled in
            // onCreate, so the names are what usually fail.
            if (isFilled(nameMenInput.getText().toString().trim())
                    && isFilled(nameWomenInput.getText().toString().trim())
                    && isFilled(menBirthDayText.getText().toString().trim())
                    && isFilled(womenBirthDayText.getText().toString().trim())
                    ) {
                String menBirth = menBirthDayText.getText().toString().trim();
                // Relies on the "%d / %d / %d" text written by onCreate and onDateSet; for example
                // "5 / 3 / 1990" splits into 5, 3 and 1990 at indexes 0 to 2.
                String[] menBirthParts = menBirth.split(" / ");
                String menDay = menBirthParts[0];
                String menMonth = menBirthParts[1];
                String menYear = menBirthParts[2];

                String womenBirth = womenBirthDayText.getText().toString().trim();
                String[] womenBirthParts = womenBirth.split(" / ");
                String womenDay = womenBirthParts[0];
                String womenMonth = womenBirthParts[1];
                String womenYear = womenBirthParts[2];

                // Names are passed untrimmed because buildMarriageUrl trims them itself.
                openResultThrottled(buildMarriageUrl(
                        nameMenInput.getText().toString(),
                        menDay,
                        menMonth,
                        menYear,
                        nameWomenInput.getText().toString(),
                        womenDay,
                        womenMonth,
                        womenYear
                ));
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marriage);

        ImageButton imageButton1 = findViewById(R.id.imageButton1);
        ImageButton imageButton2 = findViewById(R.id.imageButton2);
        Button btnResult = findViewById(R.id.btn_result);
        nameMenInput = findViewById(R.id.nameMen);
        nameWomenInput = findViewById(R.id.nameWomen);
        int gender = getGender();
        String fullname = getFullName();
        if (fullname != null) {
            // A saved gender of 0 fills the man's name field, and any other value fills the
            // woman's.
            if (gender == 0) {
                nameMenInput.setText(fullname);
            } else {
                nameWomenInput.setText(fullname);
            }
        }
        int day = getBirthDay();
        int month = getBirthMonth();
        int year = getBirthYear();

        menBirthDayText = findViewById(R.id.birthDayMen);
        womenBirthDayText = findViewById(R.id.birthDayWomen);
        imageButton2.setOnClickListener(this);
        imageButton1.setOnClickListener(this);
        btnResult.setOnClickListener(this);
        menBirthDayText.setOnClickListener(this);
        // Both dates start with the same saved birth date, so the user normally changes only the
        // partner's date.
        menBirthDayText.setText(String.format("%d / %d / %d", day, month, year));
        womenBirthDayText.setOnClickListener(this);
        womenBirthDayText.setText(String.format("%d / %d / %d", day, month, year));
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }
}
