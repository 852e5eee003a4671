/*
 * Base screen for the app: it keeps the user's birth date, gender, name and mobile number in one
 * private preferences file, reads values from Firebase Remote Config, and passes navigation,
 * sharing, billing and ad calls to helper singletons. onCreate installs a process-wide crash
 * handler that reports the error and then passes it to the handler captured at class load, paints
 * the system bars, and logs a screen view. Subclasses supply getPagePath, which getSearchQuery
 * turns into the query handed to native ads. Subclasses open results through openResultThrottled,
 * which drops taps that come within two seconds of the last one. The adSkipped flag decides
 * whether a back press or a returning result shows an interstitial first.
 */
package vn.braralin.phongthuy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.inapp.BillingManager;
import vn.braralin.phongthuy.utility.AnalyticsHelper;
import vn.braralin.phongthuy.utility.AppHelper;

public abstract class BaseActivity extends FragmentActivity {
    private static final String                      TAG            =
            BaseActivity.class.getSimpleName();
    /**
     * Matches each run of decimal digits; parseDigits joins every run it finds, so "ab12cd34"
     * yields 1234.
     */
    public static final  Pattern DIGITS_PATTERN = Pattern.compile("\\d+");
    // The process's own handler, kept when the class loads so a crash still ends the app after it
    // is reported.
    private static final Thread.UncaughtExceptionHandler systemExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Created on first use by getTracker and reused for the rest of the activity's life.
     */
    private              AnalyticsHelper             tracker;

    /**
     * When true, onBackPressed and onActivityResult skip the interstitial; it changes only through
     * setAdSkipped.
     */
    private boolean adSkipped     = false;
    /**
     * One-shot flag: requestExit sets it, and consumeExitRequest reports it once and clears it.
     */
    private boolean exitRequested = false;

    /**
     * Elapsed-realtime milliseconds of the last accepted result tap; zero means none yet, so the
     * first tap passes once the device has been up at least two seconds.
     */
    private long lastClickTime = 0;

    /**
     * Completion listener for fetchAndActivate; onConfigReady runs whether the fetch succeeded or
     * failed, so overrides must cope with default or previously activated values.
     */
    private void onConfigFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            task.getResult();
        }
        onConfigReady();
    }

    /**
     * Callback target for openIfPurchased; opens the given activity with a plain intent.
     */
    private void launchActivityAfterPurchase(Class<?> activityClass, List<?> purchases) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    /**
     * Runs after the interstitial started in onBackPressed; it calls the framework's back handling
     * directly so the override does not show another ad.
     */
    private void handleBackPressed(boolean shown) {
        super.onBackPressed();
    }

    /**
     * A simple pass directly from the view to a new result activity
     */
    private void startResultActivity(String subUrl) {
        // ResultActivity gets the path inside a Bundle stored under the extra key mydata, with the
        // path itself under subUrl.
        Intent                searchIntent = new Intent(this, ResultActivity.class);
        Bundle                bundle       = new Bundle();
        bundle.putString("subUrl", subUrl);
        searchIntent.putExtra("mydata", bundle);
        startActivity(searchIntent);
    }

    /**
     * Lazily creates the analytics tracker.
     */
    public synchronized AnalyticsHelper getTracker() {
        // Synchronized, so concurrent first calls still assign the field only once.
        if (this.tracker == null) {
            this.tracker = AnalyticsHelper.getInstance(
                    getApplicationContext());
        }
        return this.tracker;
    }

    int getBirthDay() {
        // Reads TUVI_USER_STATE, the same file the save methods write; returns 1 when no day has
        // been saved.
        SharedPreferences settings   = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        return settings.getInt("BIRTH_DAY", 1);
    }

    int getBirthMonth() {
        SharedPreferences settings   = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        return settings.getInt("BIRTH_MONTH", 1);
    }

    int getBirthYear() {
        SharedPreferences settings   = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        // With no stored year, the default is the current calendar year minus 70.
        return settings.getInt("BIRTH_YEAR", Calendar.getInstance().get(Calendar.YEAR) - 70);
    }

    protected boolean getRemoteBoolean(String key) {
        // Reads the currently active Remote Config value, which is whatever setupRemoteConfig last
        // set as defaults or activated from a fetch.
        return FirebaseRemoteConfig.getInstance().getValue(key).asBoolean();
    }

    protected String getRemoteString(String key) {
        final String value = FirebaseRemoteConfig.getInstance().getString(key);
        // Remote Config strings carry newlines and tabs as a backslash followed by n or t; both
        // are turned into real control characters so the text displays with line breaks and tabs.
        return value.replace("\\n", "\n").replace("\\t", "\t");
    }

    public String getSearchQuery() {
        // A null or empty page path falls back to a fixed site query; otherwise the result is the
        // homepage string resource, a slash, then the path, for example homepage + "/tuoi-xay-nha"
        // for BuildingActivity.
        final String pagePath = getPagePath();
        if (pagePath == null || pagePath.isEmpty()) {
            return "site:fortune-portal.example";
        }
        return String.format("%s/%s", getString(R.string.homepage), pagePath);
    }

    /**
     * Each screen returns the path segment that getSearchQuery appends to the homepage.
     */
    protected abstract String getPagePath();

    /**
     * 0: nam 1:nu
     */
    int getGender() {
        // Returns 0 when nothing is stored; saveGender only ever writes 0 or 1.
        SharedPreferences settings   = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        return settings.getInt("STATE_GENDER", 0);
    }

    /**
     * Called when the remote config fetch has completed.
     */
    void onConfigReady() {
    }

    /**
     * After reporting the error, returns null when the key's value cannot be parsed as a JSON
     * object, so callers must check for null.
     */
    JSONObject getRemoteJson(String key) {
        final String value = FirebaseRemoteConfig.getInstance().getString(key);
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            CrashReporter.report(e);
            return null;
        }
    }

    String getMobile() {
        SharedPreferences settings   = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        // Returns an empty string when unset; saveMobile never stores an empty value, so empty
        // always means unset.
        return settings.getString("STATE_MOBILE", "");
    }

    String getFullName() {
        SharedPreferences settings   = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        // As with the mobile number, an empty result means no name was ever saved, because
        // saveFullName ignores empty input.
        return settings.getString("STATE_NAME", "");
    }

    protected void goToHome() {
        // Brings up the launcher and leaves this activity's task in the background instead of
        // finishing it.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    protected void openMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity if it is already on top instead of stacking a copy; this
        // activity then finishes, so pressing back from main does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    protected void checkForUpdate() {
        // Connects to the Play install referrer service and passes the referrer string to
        // AppHelper.applyPurchaseJson; the connection is closed after setup finishes, whatever the
        // outcome.
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this)
                .build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int result) {
                // Result 0 is the library's OK response; any other code skips reading the
                // referrer. Errors from reading or applying it are reported, not thrown.
                if (result == 0) {
                    try {
                        String json = referrerClient.getInstallReferrer().getInstallReferrer();
                        AppHelper.applyPurchaseJson(BaseActivity.this, json);
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    protected void rateApp() {
        AppHelper.requestInAppReview(this);
    }

    public void openIfPurchased(Class<?> activityClass) {
        // The target activity opens only when BillingManager invokes this callback.
        BillingManager.getInstance().showRandomUpgrade(this, purchases -> {
            launchActivityAfterPurchase(activityClass, purchases);
        });
    }

    public boolean areAdsEnabled() {
        return AppHelper.areAdsEnabled(this);
    }

    boolean isNetworkAvailable() {
        return AppHelper.isNetworkAvailable(this);
    }

    public boolean isOnline() {
        return AppHelper.isPremium(this);
    }

    protected boolean isShopEnabled() {
        // Remote Config flag shop_enable; reads false when the key is in neither the fetched
        // values nor the defaults.
        return getRemoteBoolean("shop_enable");
    }

    public boolean isAdSkipped() {
        return adSkipped;
    }

    public void showAd(String type) {
        // Passes the type to AdManager.loadInterstitial; this class shows interstitials only from
        // onBackPressed and onActivityResult.
        AdManager.getInstance().loadInterstitial(this, type);
    }

    /**
     * Track a screen view
     *
     * @param label Screen label
     */
    void trackScreen(String label) {
        // Track screen
        getTracker().logScreenView(label.replace(" ", "_"), getClass().getSimpleName());
    }

    /**
     * Joins every digit run and parses the result, so "ab12cd34" gives 1234, text with no digits
     * gives 0, and a joined number too large for an int also gives 0 through the caught
     * NumberFormatException.
     */
    public int parseDigits(CharSequence text) {
        try {
            StringBuilder buffer = new StringBuilder();
            Matcher       m      = DIGITS_PATTERN.matcher(text);
            while (m.find()) {
                buffer.append(m.group());
            }
            String value = buffer.toString();
            if ("".equals(value)) {
                value = "0";
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns true once per requestExit call and resets the flag, so a second call without a new
     * request returns false.
     */
    protected boolean consumeExitRequest() {
        if (exitRequested) {
            exitRequested = false;
            return true;
        }
        return false;
    }

    /**
     * do not love zero :(
     *
     * @param day   1-31
     * @param month 1-12
     * @param year  1949-2030
     */
    void saveBirthDate(int day, int month, int year) {
        // Each part is written only when it is in range, so passing -1 leaves that stored part
        // unchanged; BuildingActivity relies on this to save just the year.
        SharedPreferences        settings        = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        if (day > 0 && day <= 31) {
            settingsEditor.putInt("BIRTH_DAY", day);
        }
        if (month > 0 && month <= 12) {
            settingsEditor.putInt("BIRTH_MONTH", month);
        }
        // An accepted year also sets the analytics user property and schedules an in-app prompt
        // with event 3 and a message naming the year; a year out of range triggers neither.
        if (year > 1948 && year <= 2030) {
            settingsEditor.putInt("BIRTH_YEAR", year);
            getTracker().setUserProperty("birth_year", String.valueOf(year));
            showInAppPrompt(3,
                    getString(R.string.reason_birthyear, String.valueOf(year)));
        }
        // One asynchronous apply covers every accepted part; with nothing accepted, the edit is
        // empty.
        settingsEditor.apply();
    }

    /**
     * Save user gender
     *
     * @param gender 0 male 1 female
     */
    void saveGender(int gender) {
        // Values other than 0 and 1 are ignored and nothing is written.
        if (gender == 0 || gender == 1) {
            SharedPreferences settings = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
            // The analytics property is set only when gender is stored for the first time; later
            // changes update the preference but not the property.
            if (!settings.contains("STATE_GENDER")) {
                getTracker().setUserProperty(
                        "gender",
                        gender == 0 ? "M" : "F");
            }
            SharedPreferences.Editor settingsEditor = settings.edit();
            settingsEditor.putInt("STATE_GENDER", gender);
            settingsEditor.apply();
        }
    }

    void saveMobile(String value) {
        // Null or empty input is ignored, leaving any stored number in place.
        if (value == null || value.isEmpty()) {
            return;
        }
        SharedPreferences        settings        = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putString("STATE_MOBILE", value);
        settingsEditor.apply();
    }

    void saveFullName(String value) {
        // Null or empty input is ignored, leaving any stored name in place.
        if (value == null || value.isEmpty()) {
            return;
        }
        SharedPreferences        settings        = getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putString("STATE_NAME", value);
        settingsEditor.apply();
    }

    protected void requestExit() {
        exitRequested = true;
    }

    public void showInAppPrompt(int event, String reason) {
        BillingManager.getInstance().scheduleReminderDays(this, event, reason);
    }

    public void setAdSkipped(boolean adSkipped) {
        this.adSkipped = adSkipped;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1988, an interstitial is shown with no completion callback unless
        // adSkipped is set.
        if (requestCode == 1988 && !isAdSkipped()) {
            AdManager.getInstance().showInterstitial(this, null);
        }
    }

    @Override
    public void onBackPressed() {
        // While ads are not skipped, the back action is deferred to handleBackPressed, which runs
        // as the ad's completion callback; when ads are skipped, the framework handles back at
        // once.
        if (!isAdSkipped()) {
            AdManager.getInstance().showInterstitial(this, this::handleBackPressed);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler on every onCreate; because it always chains to
        // the handler captured at class load, repeated installs never wrap one another.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            CrashReporter.report(e);
            if (systemExceptionHandler != null) {
                systemExceptionHandler.uncaughtException(thread, e);
            }
        });
        final int sdkVersion = Build.VERSION.SDK_INT;
        // The status bar takes colorPrimary and the navigation bar black; before Android R,
        // translucent status is also turned on and translucent navigation off.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Paint status bar: 5.x and higher
            final Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (sdkVersion < Build.VERSION_CODES.R) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setNavigationBarColor(Color.BLACK);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // Every screen logs TAG as the screen name, so screens are told apart only by the second
        // argument, the concrete subclass name.
        getTracker().logScreenView(TAG.replace(".", "_"), getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * restore iap
     */
    protected void restorePurchases() {
        BillingManager.getInstance().connectBilling(this);
    }

    /**
     * The URL is encoded as UTF-8 and placed with this app's package name into a share link,
     * prefixed by the title, and offered through a chooser; UTF-8 is always supported, so the
     * catch only satisfies the checked exception.
     */
    public void shareLink(final String url, String title) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s: %s", title,
                    String.format("https://l.fortune-portal.example/?link=%s&apn=%s", 
                            URLEncoder.encode(url, "utf-8"), getApplicationContext().getPackageName())));
            startActivityForResult(Intent.createChooser(sendIntent, getString(
                    R.string.choose_one)), 1098);
        } catch (UnsupportedEncodingException e) {
            CrashReporter.report(e);
        }
    }

    protected void showDialogById(int id) {
        // Subclasses override this; BeautifulDayActivity ignores the id and opens its date picker.
        showDialog(id);
    }

    public void purchaseProduct(String productSku, BillingManager.PurchaseCallback listener) {
        BillingManager.getInstance().showUpgradeForPlan(this, productSku, listener);
    }

    public void openResultPage(String path) {
        startResultActivity(path);
    }

    //just allow about 2s
    public void openResultThrottled(String path) {
        // elapsedRealtime does not change when the wall clock is changed; a tap within 2000 ms of
        // the last accepted one is dropped without moving lastClickTime, so taps at 0, 1500 and
        // 2100 ms open results at 0 and 2100 only.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000L){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        openResultPage(path);
    }

    /**
     * track number of uses using this trick
     */
    int incrementOpenCount() {
        // Keeps its counter in the separate PROFILE file and returns the new count, so the first
        // call returns 1.
        final SharedPreferences        settings =
                this.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor   = settings.edit();
        int                            open     = settings.getInt("COUNT_OPEN", 0);
        editor.putInt("COUNT_OPEN", ++open).apply();
        return open;
    }

    void setupRemoteConfig() {
        // Allows at most one server fetch per hour, registers in-app defaults, then fetches and
        // activates; the listener is tied to this activity, so onConfigReady is not called once
        // the activity has stopped.
        final FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, this::onConfigFetched);
    }
}
