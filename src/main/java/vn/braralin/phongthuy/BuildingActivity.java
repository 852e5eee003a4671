/*
 * Screen comparing a birth year with a building year. Each year is held in a text field and chosen
 * in a year picker tagged "birth" or "build", and onYearSet routes the picked year back by that
 * tag. The result button builds the building path from both texts, opens it through the throttled
 * result launcher, and saves the birth year as the user's stored birth year. The birth field
 * starts from the saved year and the build field from the current year.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;

public class BuildingActivity extends BaseActivity implements View.OnClickListener, YearPickerFragment.OnYearSetListener {
    private TextView birthYearText;
    private TextView buildYearText;

    /**
     * Trims both values but does not encode them, so " x " and "y" give
     * building?year_birth=x&year_build=y.
     */
    public static String buildBuildingUrl(String birthYear, String buildingYear) {
        StringBuilder output = new StringBuilder();
        output.append("building")
                .append("?year_birth=").append(birthYear.trim())
                .append("&year_build=").append(buildingYear.trim());
        return output.toString();
    }

    @Override
    public void onYearSet(String tag, String year) {
        // The tags must match those passed to showYearPickerWithTag in onClick; an unknown tag is
        // ignored.
        if ("birth".equals(tag)) {
            birthYearText.setText(year);
        } else if ("build".equals(tag)) {
            buildYearText.setText(year);
        }
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // parseDigits turns the field text into the picker's starting year, or 0 when the text
            // has no digits.
            case R.id.birthYear:
            case R.id.imageButton1:
                // 出生年份
                YearPickerFragment.showYearPickerWithTag(getSupportFragmentManager(),
                        parseDigits(birthYearText.getText().toString()), "birth");
                return;
            case R.id.buildingYear:
            case R.id.imageButton2:
                // 建筑年份
                YearPickerFragment.showYearPickerWithTag(getSupportFragmentManager(),
                        parseDigits(buildYearText.getText().toString()), "build");
                return;
            case R.id.btn_result:
                // Both fields must be non-blank; otherwise a toast asks for more information.
                if (!"".equals(birthYearText.getText().toString().trim())
                        && !"".equals(buildYearText.getText().toString().trim())) {

                    openResultThrottled(buildBuildingUrl(birthYearText.getText().toString(),
                            buildYearText.getText().toString()));
                    // Passing -1 for the day and month keeps the stored ones; the year is saved
                    // only if it lies between 1949 and 2030.
                    saveBirthDate(-1, -1, parseDigits(birthYearText.getText().toString()));
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.notenough_info),
                            Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_building);
        // 初始化
        birthYearText = findViewById(R.id.birthYear);
        buildYearText = findViewById(R.id.buildingYear);
        ImageButton birthYearButton = findViewById(R.id.imageButton1);
        ImageButton buildYearButton = findViewById(R.id.imageButton2);
        Button resultButton = findViewById(R.id.btn_result);
        Calendar   calendar = Calendar.getInstance();
        // 设置默认年份
        birthYearText.setText("" + getBirthYear());
        buildYearText.setText(calendar.get(Calendar.YEAR)+"");
        resultButton.setOnClickListener(this);
        birthYearButton.setOnClickListener(this);
        birthYearText.setOnClickListener(this);
        buildYearButton.setOnClickListener(this);
        buildYearText.setOnClickListener(this);
        // The ad request uses this screen's search query, built from getPagePath.
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    protected String getPagePath() {
        return "tuoi-xay-nha";
    }
    
}
