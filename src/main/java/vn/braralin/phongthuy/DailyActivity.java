/*
 * Shows the stored daily horoscope record for a birth year and lets the user pick a view date,
 * pick another birth year, open the detail page or share a link. Edits to the birth-year text view
 * drive everything through a TextWatcher: each change reloads the record and, when one exists,
 * saves that year to the profile and shows the share button. The fields day, month and year hold
 * the chosen view date; onCreate sets them to today and onDateSet changes them, and the detail
 * button reads them. Back shows an interstitial before returning to the main screen.
 */
package vn.braralin.phongthuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.datepicker.DatePickerFragment;
import vn.braralin.phongthuy.datepicker.YearPickerFragment;
import vn.braralin.phongthuy.sync.DailyRecord;
import vn.braralin.phongthuy.sync.DailyStore;

public class DailyActivity extends BaseActivity
        implements View.OnClickListener, DatePickerFragment.OnDateSetListener, YearPickerFragment.OnYearSetListener {
    private TextView dayAction;
    private int day, month, year;
    private TextView birthYearView, resultView, tvTitle;
    private Button btnShare;

    /**
     * Eight digits, the year followed by a two-digit month and a two-digit day, used as the date
     * parameter of the shared link.
     */
    private String getDateKey() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Values are not zero-padded, so day 5 and month 3 give "5-3-" followed by the year.
     */
    public static String buildDetailUrl(int day, int month, int year) {
        return "daily_detail?today="
                + String.format("%s-%s-%s", day, month, year);
    }

    @Override
    public void onDateSet(String tag, int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
        // Uses the same "d / m / y" format as onCreate; showDialogById passes this text back to
        // the date picker as its starting value.
        dayAction.setText(String.format("%d / %d / %d", day, month, year));
    }

    @Override
    public void onYearSet(String tag, String year) {
        birthYearView.setText(year);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1098) {
            getTracker().logEvent("share_fb");
        }
    }

    @Override
    public void onBackPressed() {
        // The main screen opens from the ad callback whatever the outcome, so back navigation
        // waits for the interstitial to finish.
        AdManager.getInstance()
                .showInterstitial(this, success -> openMainActivity());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imageButton || i == R.id.dayAction) {
            showDialogById(0);
        } else if (i == R.id.yearSelectButton || i == R.id.birthYear) {
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Limits the birth year to between 101 and 12 years before the current year, starting
            // from the year currently shown.
            YearPickerFragment.showYearPickerInRange(getSupportFragmentManager(), parseDigits(birthYearView.getText().toString()),
                    currentYear - 101, currentYear - 12);
        } else if (i == R.id.btn_detail) {
            openResultThrottled(buildDetailUrl(day, month, year));
        } else if (i == R.id.btn_share) {
            // The shared link uses the saved profile year rather than the year shown on screen,
            // plus today's key.
            String url = String.format("https://app.example/tu-vi-hang-ngay/nam-sinh-%s.html?date=%s", getBirthYear(), getDateKey());
            shareLink(url, "Tử Vi Hàng Ngày:");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        birthYearView = findViewById(R.id.birthYear);
        birthYearView.setText("" + getBirthYear());
        resultView = findViewById(R.id.text_result);
        tvTitle = findViewById(R.id.text_title);
        TextView tvSubTitle = findViewById(R.id.text_date);
        tvSubTitle.setText(String.format("Ngày %s Dương Lịch",
                DateFormat.format("dd/MM/yyyy", new Date())));

        btnShare = findViewById(R.id.btn_share);
        // If no record is stored for the saved year, the share button keeps its layout visibility
        // and gets no listener here.
        DailyRecord dailyRecord = DailyStore.loadDaily(this,getBirthYear());
        if(dailyRecord != null){
            resultView.setText(dailyRecord.content);
            String title = dailyRecord.title != null
                    ? dailyRecord.title.replace("So sánh can chi - ", "") : "Tử Vi Hàng Ngày";
            tvTitle.setText(title);
            btnShare.setVisibility(View.VISIBLE);
            btnShare.setOnClickListener(this);
        }


        birthYearView.setOnClickListener(this);
        // The listener is attached after the initial setText, so the prefilled year does not
        // trigger a reload or a save; later changes, including ones from onYearSet, do.
        birthYearView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A year with no stored record leaves the previous text, title and saved profile
                // year untouched.
                int year = parseDigits(s.toString());
                DailyRecord dailyRecord = DailyStore.loadDaily(DailyActivity.this, year);
                if (dailyRecord != null) {
                    resultView.setText(dailyRecord.content);
                    String title = dailyRecord.title != null
                            ? dailyRecord.title.replace("So sánh can chi - ", "") : "Tử Vi Hàng Ngày";
                    tvTitle.setText(title);

                    // Save profile
                    saveBirthDate(-1, -1, year);
                    // The button is shown and wired only when currently INVISIBLE or GONE.
                    if (btnShare != null && btnShare.getVisibility() != View.VISIBLE) {
                        btnShare.setVisibility(View.VISIBLE);
                        btnShare.setOnClickListener(DailyActivity.this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.yearSelectButton).setOnClickListener(this);

        dayAction = findViewById(R.id.dayAction);
        ImageButton ib = findViewById(R.id.imageButton);
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to keep month in 1..12 for display and the
        // detail URL.
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        dayAction.setText(String.format("%d / %d / %d", day, month, year));
        ib.setOnClickListener(this);
        dayAction.setOnClickListener(this);
        Button detail = findViewById(R.id.btn_detail);
        detail.setOnClickListener(this);
        // Routes the launch intent through onNewIntent so that opens from a notification are
        // logged the same way as later intents.
        onNewIntent(getIntent());
        showAd(null);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
        getTracker().logScreenView(getPagePath(), DailyActivity.class.getSimpleName());
    }

    @Override
    protected String getPagePath() {
        return "tu-vi-hang-ngay";
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("notification", false)) {
            getTracker().logEvent("daily_notification_click");
        }
    }

    @Override
    protected void showDialogById(int id) {
        // Ignores id and always opens the date picker, seeded with the date currently shown.
        DatePickerFragment.showDatePicker(getSupportFragmentManager(), getString(R.string.choose_view_date), dayAction.getText().toString());
    }
}
