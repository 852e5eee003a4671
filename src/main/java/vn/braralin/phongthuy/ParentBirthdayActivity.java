/*
 * Collects birth years for father, mother and child through year pickers, each tagged with the
 * field it fills, and opens a "born" result page built from the three values. Defaults come from
 * the current year: the father 30 years earlier, the mother 20 years earlier, and the child the
 * current year itself.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;

public class ParentBirthdayActivity extends BaseActivity implements View.OnClickListener, YearPickerFragment.OnYearSetListener {

    private TextView fatherAgeView;
    private TextView motherAgeView;
    private TextView childrenAgeView;

    @Override
    protected String getPagePath() {
        return "nam-sinh-con";
    }

    /**
     * Each value is trimmed and inserted unencoded; for example " 1980", "1985", "2010 " gives
     * born?father=1980&mother=1985&child=2010.
     */
    public static String buildBornUrl(String fatherAge, String motherAge, String childrenAge) {
        return "born?"
                + "father=" + fatherAge.trim()
                + "&mother=" + motherAge.trim()
                + "&child=" + childrenAge.trim();
    }

    @Override
    public void onYearSet(String tag, String year) {
        // Tags must match those passed in onClick; any other tag is ignored.
        if ("father".equals(tag)) {
            fatherAgeView.setText(year);
        } else if ("mother".equals(tag)){
            motherAgeView.setText(year);
        } else if ("children".equals(tag)) {
            childrenAgeView.setText(year);
        }
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imageButton1 || id == R.id.txt_fatherAge) {
            YearPickerFragment.showYearPickerWithTag(getSupportFragmentManager(), parseDigits(fatherAgeView.getText().toString()), "father");
        } else if (id == R.id.imageButton2 || id == R.id.txt_motherAge) {
            YearPickerFragment.showYearPickerWithTag(getSupportFragmentManager(), parseDigits(motherAgeView.getText().toString()), "mother");
        } else if (id == R.id.imageButton3 || id == R.id.txt_childrenAge){
            YearPickerFragment.showYearPickerWithTag(getSupportFragmentManager(), parseDigits(childrenAgeView.getText().toString()), "children");
        } else if (id == R.id.btn_result) {
            // Rejects a field that is empty after trimming; onCreate fills all three, so this
            // triggers only if a field is later set to blank.
            if ("".equals(fatherAgeView.getText().toString().trim()) || "".equals(motherAgeView.getText().toString().trim()) || "".equals(childrenAgeView.getText().toString().trim())) {
                Toast.makeText(this, getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
            } else {
                openResultThrottled(buildBornUrl(fatherAgeView.getText().toString(), motherAgeView
                        .getText().toString(), childrenAgeView.getText().toString()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_birthday);

        fatherAgeView = findViewById(R.id.txt_fatherAge);
        motherAgeView = findViewById(R.id.txt_motherAge);
        childrenAgeView = findViewById(R.id.txt_childrenAge);
        Calendar date = Calendar.getInstance();
        // With current year Y, the defaults are Y-30, Y-20 and Y.
        fatherAgeView.setText("" + (date.get(Calendar.YEAR) - 30));
        motherAgeView.setText("" + (date.get(Calendar.YEAR) - 20));
        childrenAgeView.setText("" + date.get(Calendar.YEAR));
        fatherAgeView.setOnClickListener(this);
        motherAgeView.setOnClickListener(this);
        childrenAgeView.setOnClickListener(this);
        findViewById(R.id.btn_result).setOnClickListener(this);
        findViewById(R.id.imageButton1).setOnClickListener(this);
        findViewById(R.id.imageButton2).setOnClickListener(this);
        findViewById(R.id.imageButton3).setOnClickListener(this);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }
}
