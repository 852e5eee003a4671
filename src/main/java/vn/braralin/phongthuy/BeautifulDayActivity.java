/*
 * Screen for choosing a date and a job type, then opening the result page for that pair. Jobs are
 * read from the job table at creation to fill the spinner, and the selected item's id is kept in
 * jobId. The date exists only as dayText's text in "day / month / year" form: onCreate and the
 * date picker callback write it, and onClick splits it back into parts to build the query path.
 * The last submitted date text is kept in the Cache_birthday preferences, and back always returns
 * to MainActivity.
 */
package vn.braralin.phongthuy;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.braralin.phongthuy.adapter.ActionSpinnerAdapter;
import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.data.FengShuiDbHelper;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.model.Employee;

public class BeautifulDayActivity extends BaseActivity
        implements View.OnClickListener, DatePickerFragment.OnDateSetListener {

    /**
     * Holds the chosen date as "day / month / year"; the " / " separator must stay, because
     * onClick splits on it.
     */
    private TextView        dayText;
    /**
     * Id of the selected job; 0 until the spinner reports a selection.
     */
    private int             jobId                 = 0;
    private List<Employee> jobs;

    /**
     * Builds a relative path with no leading slash and unencoded values, so parts a, b, c and job
     * 2 give day?day=a&month=b&year=c&job=2.
     */
    public static String buildDayUrl(String day, String month, String year, int jobActionId) {
        StringBuilder output = new StringBuilder();
        output.append("day")
                .append("?day=").append(day)
                .append("&month=").append(month)
                .append("&year=").append(year)
                .append("&job=").append(jobActionId);
        return output.toString();
    }

    /**
     * Looks columns up by name, so their order in the table does not matter; only _id and name are
     * read.
     */
    private Employee readJob(Cursor cursor) {
        Employee item = new Employee();
        item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setJob(cursor.getString(cursor.getColumnIndex("name")));
        return item;
    }

    private List<Employee> loadJobs() {
        // try-with-resources closes the helper when the method returns, after the cursor has been
        // read fully and closed; an empty table gives an empty list because isAfterLast is true at
        // once.
        try (FengShuiDbHelper openHelper = new FengShuiDbHelper(this)) {
            SQLiteDatabase db    = openHelper.getReadableDatabase();
            List<Employee> jobList = new ArrayList<>();
            Cursor                 cursor = db.query("job", null,
                    null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    jobList.add(readJob(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return jobList;
        }
    }

    @Override
    public void onDateSet(String tag, int dayOfMonth, int month, int year) {
        // Writes the same " / " layout that onCreate uses and onClick splits.
        this.dayText.setText(String
                .format("%d / %d / %d", dayOfMonth, month, year));
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity, bypassing the base class's interstitial-first
        // handling.
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton:
            case R.id.dayAction:
                showDialogById(0);
                return;
            case R.id.btn_result:
                // Blank text shows a toast instead; otherwise the split gives day, month and year
                // at indexes 0, 1 and 2.
                if (!dayText.getText().toString().trim().equals("")) {
                    String[] dateList =
                            dayText.getText().toString().trim().split(" / ");
                    openResultThrottled(buildDayUrl(dateList[0], dateList[1],dateList[2], jobId));
                    // The date is cached even when the throttle dropped the open.
                    SharedPreferences history = getSharedPreferences(
                            "Cache_birthday", Context.MODE_PRIVATE);
                    history.edit().putString("BeautifulDayActivity", dayText.getText()
                            .toString().trim()).apply();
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
        this.setContentView(R.layout.activity_beautiful_day);
        int     month;
        int     year;
        int     day;
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayText = findViewById(R.id.dayAction);
        // Calendar months are zero-based, so 1 is added to show them as 1 to 12.
        this.dayText.setText(String.format("%d / %d / %d", day, month + 1, year));
        dayText.setOnClickListener(this);
        Spinner actionSpinner = this.findViewById(R.id.spinnerAction);
        jobs = loadJobs();
        actionSpinner.setAdapter(new ActionSpinnerAdapter(getApplicationContext(), jobs));
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                try {
                    // The position indexes jobs directly because the adapter was built from this
                    // same list.
                    jobId = jobs.get(position).getId();
                    // Recolours the text views inside the spinner's first child; a layout mismatch
                    // or failed cast is reported instead of crashing, and jobId is already updated
                    // by then.
                    LinearLayout       layout = (LinearLayout) parent.getChildAt(0);
                    int                size   = layout.getChildCount();
                    for (int i = 0; i < size; i++) {
                        ((TextView) layout.getChildAt(i)).setTextColor(ContextCompat
                                .getColor(BeautifulDayActivity.this, R.color.text_title));
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.imageButton).setOnClickListener(this);
        Button resultButton = findViewById(R.id.btn_result);
        resultButton.setOnClickListener(this);
        // The ad request uses this screen's search query, built from getPagePath.
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    protected void showDialogById(int id) {
        // Ignores the id and opens the date picker, seeded with the current date text; the chosen
        // date comes back through onDateSet.
        DatePickerFragment.showDatePicker(getSupportFragmentManager(),
                getString(R.string.choose_view_date), this.dayText.getText()
                        .toString());
    }

    @Override
    protected String getPagePath() {
        // Path segment appended to the homepage by getSearchQuery.
        return "cong-viec-theo-ngay";
    }
}
