/*
 * Static helpers shared by the app's activities: persisted profile flags, deep-link routing,
 * browser and store launching, in-app review, remote config and app indexing. Most state lives in
 * the private "PROFILE" preferences file (premium flag, promotion expiry, product, reason and
 * pending flag, user id, ads switch), while the device id lives in the separate "PROFILE_SAVER"
 * file. Incoming links enter through handleDeeplink, which picks a branch by scheme and host and
 * hands own-site paths to routeDeeplinkPath. That method maps one or two path segments to a
 * feature screen or a result URL, and otherwise falls back to opening the link in a browser tab.
 * The review dialog needs requestInAppReview to run first, because launchReviewFlow only shows it
 * once the two static review fields are filled. buildStatusJson and applyPurchaseJson write and
 * read the same small JSON status.
 */
package vn.braralin.phongthuy.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.BeautifulDayActivity;
import vn.braralin.phongthuy.BuildingActivity;
import vn.braralin.phongthuy.CalmActivity;
import vn.braralin.phongthuy.ChatActivity;
import vn.braralin.phongthuy.ChooseLoveActivity;
import vn.braralin.phongthuy.DailyActivity;
import vn.braralin.phongthuy.DestinyActivity;
import vn.braralin.phongthuy.DirectionActivity;
import vn.braralin.phongthuy.EgyptActivity;
import vn.braralin.phongthuy.MarriageActivity;
import vn.braralin.phongthuy.ParentBirthdayActivity;
import vn.braralin.phongthuy.PremiumActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.ResultActivity;
import vn.braralin.phongthuy.SimSoDepActivity;
import vn.braralin.phongthuy.StarActivity;
import vn.braralin.phongthuy.TrangphucActivity;
import vn.braralin.phongthuy.inapp.BillingManager;
import vn.braralin.phongthuy.dialog.CrashReporter;

/**
 * Every member is static; the class keeps no instance state, only the two review fields shared
 * across calls.
 */
public class AppHelper {

    /**
     * Matches each run of digits; parseDigits joins every run it finds, so the pattern is compiled
     * once and reused.
     */
    private static final Pattern digitPattern = Pattern.compile("\\d+");

    /**
     * Replaces {key} placeholders in a URL/link template with runtime values.
     *
     * Supported placeholders: {deviceId}, {uid}, {packageName}, {locale}.
     * Empty/null input returns a market detail link for this app.
     */
    public static String expandPlaceholders(Context ctx, String url) {
        if (url == null || url.isEmpty()) {
            return String.format("market://details?id=%s", ctx.getPackageName());
        }
        // Each placeholder is replaced wherever it occurs. The device id is generated and stored
        // on first use, and an unset user id turns {uid} into the empty string. {locale} takes the
        // country code of the current configuration, not the language.
        return url
                .replace("{deviceId}", getOrCreateDeviceId(ctx))
                .replace("{uid}", getUserId(ctx))
                .replace("{packageName}", ctx.getPackageName())
                .replace("{locale}", ctx.getResources().getConfiguration().locale.getCountry());
    }

    /**
     * Host check used before filling in identifying placeholders or routing a link internally.
     * Matching is case-insensitive and accepts the bare domain or any subdomain of it. A host that
     * only ends with the name, without the dot before it, does not match, and a null host never
     * matches.
     */
    private static boolean isOwnHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        return "fortune.example".equals(h) || h.endsWith(".fortune.example");
    }

    /**
     * Fills placeholders only for the app's own host, so the device and user ids are written only
     * into URLs for that host; other URLs come back unchanged. Null or empty input still goes to
     * expandPlaceholders, which turns it into the store detail link.
     */
    private static String expandPlaceholdersForOwnHost(Context ctx, String url) {
        if (url == null || url.isEmpty() || isOwnHost(Uri.parse(url).getHost())) {
            return expandPlaceholders(ctx, url);
        }
        return url;
    }

    /**
     * Opens the URL in a Custom Tab pinned to one browser package through startActivityForResult,
     * so the caller gets onActivityResult with the given request code. If that package is missing,
     * the start throws ActivityNotFoundException, which is swallowed here: nothing opens and the
     * caller is not told.
     */
    public static void openInChrome(Activity activity, String url, int requestCode) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.intent.setData(Uri.parse(url));
            activity.startActivityForResult(customTabsIntent.intent, requestCode);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    /**
     * The sub-URL is nested one level deep, so the receiving activity must read the "mydata"
     * bundle extra first and then "subUrl" from it.
     */
    public static void startResultActivity(Activity activity, String subUrl, int requestCode) {
        Intent searchIntent = new Intent(activity, ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("subUrl", subUrl);
        searchIntent.putExtra("mydata", bundle);
        activity.startActivityForResult(searchIntent, requestCode);
    }

    /**
     * Joins every digit run in the string and parses the result, so "ngay-12" gives 12 and
     * "a1b2c3" gives 123. A joined run too large for an int, for example "99999999999", makes
     * parseInt throw; that is caught and gives 0. A null source throws NullPointerException from
     * the matcher, which the catch does not cover.
     */
    public static int parseDigits(String source) {
        int number;
        try {
            Matcher m = digitPattern.matcher(source);
            StringBuilder buffer = new StringBuilder();
            while (m.find()) {
                buffer.append(m.group());
            }
            String result = buffer.toString();
            // Text with no digits joins to an empty string, which parseInt would reject; mapping
            // it to "0" gives 0 without relying on the catch.
            if ("".equals(result)) {
                result = "0";
            }
            number = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            number = 0;
        }
        return number;
    }

    /**
     * Returns the reason saved by savePromotion, or the empty string when none was stored.
     */
    public static String getPromotionReason(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        return preferences.getString("PROMOTION_REASON", "");
    }

    /**
     * Stores the new daily-reminder flag and returns the value it held before the call, which is
     * false if it was never set.
     */
    public static boolean setRemindDaily(Context ctx, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean("REMIND_USE_DAILY", false);
        preferences.edit().putBoolean("REMIND_USE_DAILY", value).apply();
        return result;
    }

    /**
     * Milliseconds until the stored promotion expiry, or 0 when no expiry is stored or it has
     * passed. With an expiry 5,000 ms after now the result is 5000; with an expiry one second ago
     * it is 0. The result is never negative.
     */
    public static long getPromotionRemainingMillis(Context ctx) {
        Date date = new Date();
        long currentTimeMillis = date.getTime();
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        long future = preferences.getLong("PROMOTION_EXPIRED", 0);
        long rs = 0;
        if (future > 0 && future > currentTimeMillis) {
            rs = future - currentTimeMillis;
        }
        return rs;
    }

    /**
     * Read-and-clear: returns true at most once after each markPromotionPending, because the flag
     * is reset to false in the same call. The reset is written through apply(), so it is persisted
     * asynchronously.
     */
    public static boolean consumePromotionPending(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        boolean pending = preferences.getBoolean("PROMOTION_PENDING", false);
        if (pending) {
            preferences.edit().putBoolean("PROMOTION_PENDING", false).apply();
        }
        return pending;
    }

    /**
     * Returns the modification time of the installed APK file in epoch milliseconds, or -1 when
     * the package lookup fails. A missing file gives 0 from File.lastModified rather than -1.
     */
    public static long getApkLastModified(Context ctx) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), 0);
            String sourceDir = appInfo.sourceDir;
            return new File(sourceDir).lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        return -1;
    }

    /**
     * Entry point for incoming links. Only http, https and the custom scheme are acted on; any
     * other scheme, and an intent without data, is ignored. The host selects the branch: the
     * short-link host is resolved asynchronously through Firebase Dynamic Links, the site's own
     * hosts go to routeDeeplinkPath, "browse" and "forward" read a target from the url query
     * parameter, and any other host is opened in the browser.
     */
    public static void handleDeeplink(final BaseActivity activity, final Intent intent) {
        final Uri deeplink = intent.getData();
        if (deeplink != null) {
            if ("http".equals(deeplink.getScheme()) ||
                    "https".equals(deeplink.getScheme()) ||
                    "tuvi".equals(deeplink.getScheme())) {
                final String host = deeplink.getHost();
                if ("l.fortune.example".equals(host)) {
                    // The dynamic link is read from the activity's own intent, not from the intent
                    // argument. Its result arrives later in the success listener, after the event
                    // at the end of this method has already been logged.
                    FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                            .addOnSuccessListener(activity, dynamicLink -> {
                                Uri deepLink = null;
                                String appPackageName = null;
                                if (dynamicLink != null) {
                                    deepLink = dynamicLink.getLink();
                                    // The apn query parameter names an app package; when it is
                                    // absent, isPackageInstalledOrEmpty treats the check as
                                    // passed.
                                    appPackageName = deeplink.getQueryParameter("apn");
                                }

                                final Intent newIntent;
                                // When the resolved link exists and the named package is present,
                                // or none is named, the link goes back through handleDeeplink with
                                // the original extras, so it is routed by its own scheme and host.
                                // Otherwise the original short link is opened in the browser.
                                if (isPackageInstalledOrEmpty(activity, appPackageName) && deepLink != null) {
                                    newIntent = new Intent();
                                    newIntent.setData(deepLink);

                                    if (intent.getExtras() != null) {
                                        newIntent.putExtras(intent.getExtras());
                                    }
                                    handleDeeplink(activity, newIntent);
                                } else {
                                    openUrl(activity, deeplink.toString());
                                }
                            });
                } else if ("fortune.example".equals(host)
                        || "www.fortune.example".equals(host)) {
                    // Own-site links keep their intent unchanged, so extras such as "block" reach
                    // routeDeeplinkPath.
                    routeDeeplinkPath(activity, intent);
                } else if ("browse".equals(host)) {
                    String target = deeplink.getQueryParameter("url");
                    // A missing url parameter becomes an empty Uri with a null host, so it takes
                    // the external branch below.
                    Uri uri = Uri.parse(target != null ? target : "");
                    // Targets on the own host are routed internally with the caller's extras, as
                    // if they had arrived directly.
                    if (isOwnHost(uri.getHost())) {
                        Intent newIntent = new Intent();
                        newIntent.setData(uri);
                        if (intent.getExtras() != null) {
                            newIntent.putExtras(intent.getExtras());
                        }
                        routeDeeplinkPath(activity, newIntent);
                    } else {
                        // External targets get amp=1 appended. If the result is empty or fails
                        // isValidUrl, the original browse link is opened instead. Otherwise the
                        // URL goes through expandPlaceholdersForOwnHost, which leaves a non-own
                        // host as it is, and then to openResultThrottled and showAd.
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("amp", "1");
                        String url = builder.toString();
                        if (url.isEmpty() || !isValidUrl(url)) {
                            openUrl(activity, deeplink.toString());
                        } else {
                            url = expandPlaceholdersForOwnHost(activity.getApplicationContext(), url);
                            activity.openResultThrottled(url);
                            activity.showAd(url);
                        }
                    }
                } else if ("forward".equals(host)) {
                    // The url parameter is passed on without validation. When it is missing,
                    // expandPlaceholdersForOwnHost turns null into the store detail link for this
                    // app, and that link is opened.
                    String query = deeplink.getQueryParameter("url");
                    openUrl(activity, expandPlaceholdersForOwnHost(activity.getApplicationContext(), query));
                } else {
                    try {
                        openUrl(activity, deeplink.toString());
                    } catch (ActivityNotFoundException ignored) {
                    }
                }

                // Logged for every link with an accepted scheme, whichever branch ran; for short
                // links this happens before the asynchronous resolution finishes.
                activity.getTracker().logEvent("deeplink_click");
            }
        }
    }

    /**
     * Maps the path of an own-site link to a screen. One segment names a feature and opens its
     * screen through openIfPurchased; premium and "tim-vat-pham" open directly. Two segments carry
     * the feature and an .html slug, whose fields a regex pulls out and turns into a result URL.
     * Any other count is unhandled. Unhandled links that pass isValidUrl are opened in the browser
     * with amp=1. The intent must carry data, since a null Uri would throw at getPathSegments.
     */
    public static void routeDeeplinkPath(final BaseActivity activity, final Intent intent) {
        final Uri deeplink = intent.getData();
        final List<String> paths = deeplink.getPathSegments();
        boolean unhandled = false;
        if (paths != null && paths.size() > 0) {
            int size = paths.size();
            String key;
            switch (size) {
                case 1: {
                    key = paths.get(0);
                    // The event name contains the raw first segment, so each distinct category
                    // path logs its own event name.
                    activity.getTracker().logEvent("deep-category-" + key);
                    switch (key) {
                        case "boi-tinh-yeu": {
                            activity.openIfPurchased(MarriageActivity.class);
                            break;
                        }
                        case "vo-chong-hop-tuoi": {
                            activity.openIfPurchased(ChooseLoveActivity.class);
                            break;
                        }

                        // This key is recognised but does nothing. It is not marked unhandled, so
                        // no screen opens and no browser fallback runs. The two-segment switch
                        // treats it the same way.
                        case "xem-hop-tuoi": {
                            break;
                        }

                        case "sao-chieu-menh": {
                            activity.openIfPurchased(StarActivity.class);
                            break;
                        }

                        case "sim-so-dep": {
                            activity.openIfPurchased(SimSoDepActivity.class);
                            break;
                        }

                        case "tuoi-xay-nha": {
                            activity.openIfPurchased(BuildingActivity.class);
                            break;
                        }

                        case "nam-sinh-con": {
                            activity.openIfPurchased(ParentBirthdayActivity.class);
                            break;
                        }

                        case "tu-vi-hang-ngay": {
                            activity.openIfPurchased(DailyActivity.class);
                            break;
                        }

                        case "van-menh-theo-nam": {
                            activity.openIfPurchased(DestinyActivity.class);
                            break;
                        }

                        case "premium": {
                            activity.startActivity(new Intent(activity, PremiumActivity.class));
                            break;
                        }

                        case "xem-gio-tot-xau": {
                            activity.openIfPurchased(DailyActivity.class);
                            break;
                        }

                        case "xem-huong-nha": {
                            activity.openIfPurchased(DirectionActivity.class);
                            break;
                        }

                        case "boi-trang-phuc": {
                            activity.openIfPurchased(TrangphucActivity.class);
                            break;
                        }

                        case "thien-dinh": {
                            activity.openIfPurchased(CalmActivity.class);
                            break;
                        }

                        case "cong-viec-theo-ngay": {
                            activity.openIfPurchased(BeautifulDayActivity.class);
                            break;
                        }

                        case "tim-vat-pham": {
                            Intent newIntent = new Intent(activity, ChatActivity.class);
                            // Only the "block" extra is forwarded from the incoming intent to the
                            // chat screen; other extras are dropped.
                            if (intent.getStringExtra("block") != null) {
                                newIntent.putExtra("block", intent.getStringExtra("block"));
                            }
                            activity.startActivity(newIntent);
                            break;
                        }

                        case "boi-ai-cap": {
                            activity.openIfPurchased(EgyptActivity.class);
                            break;
                        }

                        // Unknown category names fall through to the browser fallback after the
                        // switch.
                        default: {
                            unhandled = true;
                        }
                    }
                }
                // This break ends the outer switch on segment count; the inner breaks only leave
                // the inner switch on the key.
                break;
                case 2: {
                    key = paths.get(0);

                    String value = paths.get(1);
                    Matcher matcher;
                    // Every group in the patterns below is [^-]+, so a captured field can't
                    // contain a hyphen. Each regex must match the whole slug, including the .html
                    // suffix, and any mismatch marks the link unhandled.
                    activity.getTracker().logEvent("deep-content-" + key);
                    switch (key) {
                        /**
                         * /boi-tinh-yeu/trai-A-sinh-ngay-n-t-n-gai-B-sinh-ngay-n-t-n.html
                         *
                         */
                        case "boi-tinh-yeu": {
                            // Example: trai-A-sinh-ngay-1-2-1990-gai-B-sinh-ngay-3-4-1992.html
                            // yields A, 1, 2, 1990 for the first person and B, 3, 4, 1992 for the
                            // second, all passed as strings in that order.
                            Pattern p = Pattern.compile("trai-([^-]+)-sinh-ngay-([^-]+)-([^-]+)-([^-]+)-gai-([^-]+)-sinh-ngay-([^-]+)-([^-]+)-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String boyName = matcher.group(1);
                                String boyDay = matcher.group(2);
                                String boyMonth = matcher.group(3);
                                String boyYear = matcher.group(4);
                                String girlName = matcher.group(5);
                                String girlDay = matcher.group(6);
                                String girlMonth = matcher.group(7);
                                String girlYear = matcher.group(8);

                                activity.openResultThrottled(MarriageActivity.buildMarriageUrl(boyName, boyDay, boyMonth, boyYear,
                                        girlName, girlDay, girlMonth, girlYear));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }
                        /**
                         *  /vo-chong-hop-tuoi/tuoi-x-gioi-tinh-nam.html
                         *
                         */
                        case "vo-chong-hop-tuoi": {
                            Pattern p = Pattern.compile("tuoi-([^-]+)-gioi-tinh-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String age = matcher.group(1);
                                String gender = matcher.group(2);

                                // The gender token is compared with "nam": that exact value gives
                                // 0, and any other value, including a misspelling, gives 1.
                                activity.openResultThrottled(ChooseLoveActivity.buildCoupleUrl(age, !"nam".equals(gender) ? 1 : 0));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        case "xem-hop-tuoi": {
                            break;
                        }

                        /**
                         *  /sao-chieu-menh/nam-sinh-x-nam-xem-y-gioi-tinh-nam.html
                         *
                         */
                        case "sao-chieu-menh": {
                            Pattern p = Pattern.compile("nam-sinh-([^-]+)-nam-xem-([^-]+)-gioi-tinh-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String year = matcher.group(1);
                                String destinyAge = matcher.group(2);
                                String gender = matcher.group(3);

                                // Same gender mapping as above, "nam" to 0 and anything else to 1;
                                // the year and the viewing age stay strings.
                                activity.openResultThrottled(StarActivity.buildStarUrl(year, destinyAge, !"nam".equals(gender) ? 1 : 0));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         *  /sim-so-dep/so-dien-thoai-x-nam-sinh-ngay-n-t-n.html
                         *
                         */
                        case "sim-so-dep": {
                            Pattern p = Pattern.compile("so-dien-thoai-([^-]+)-([^-]+)-sinh-ngay-([^-]+)-([^-]+)-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String number = matcher.group(1);
                                String gender = matcher.group(2);
                                String day = matcher.group(3);
                                String month = matcher.group(4);
                                String year = matcher.group(5);

                                // Here the gender becomes a display label instead of a number:
                                // "nam" maps to "Nam" and anything else to the other label. Day,
                                // month and year go through parseDigits, so a non-numeric field
                                // becomes 0. Example:
                                // so-dien-thoai-0123-nam-sinh-ngay-5-6-1990.html gives "0123",
                                // "Nam", 5, 6, 1990.
                                activity.openResultThrottled(SimSoDepActivity.buildQuery(number, "nam".equals(gender) ? "Nam" : "N\u1eef", parseDigits(day), parseDigits(month), parseDigits(year)));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         * /tuoi-xay-nha/nam-sinh-x-nam-xay-y.html
                         */
                        case "tuoi-xay-nha": {
                            Pattern p = Pattern.compile("nam-sinh-([^-]+)-nam-xay-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String startYear = matcher.group(1);
                                String toYear = matcher.group(2);

                                // Example: nam-sinh-1985-nam-xay-2024.html passes "1985" and
                                // "2024" without parsing them.
                                activity.openResultThrottled(BuildingActivity.buildBuildingUrl(startYear, toYear));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         * /nam-sinh-con/nam-sinh-bo-x-nam-sinh-me-y-nam-sinh-con-z.html
                         */
                        case "nam-sinh-con": {
                            Pattern p = Pattern.compile("nam-sinh-bo-([^-]+)-nam-sinh-me-([^-]+)-nam-sinh-con-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String year0 = matcher.group(1);
                                String year1 = matcher.group(2);
                                String year2 = matcher.group(3);

                                // The three captured years are passed unparsed, in the order they
                                // appear in the slug.
                                activity.openResultThrottled(ParentBirthdayActivity.buildBornUrl(year0, year1, year2));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         * /van-menh-theo-nam/ngay-sinh-x-y-z-nam-xem-w.html
                         */
                        case "van-menh-theo-nam": {
                            Pattern p = Pattern.compile("ngay-sinh-([^-]+)-([^-]+)-([^-]+)-nam-xem-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String day = matcher.group(1);
                                String month = matcher.group(2);
                                String year = matcher.group(3);
                                String to = matcher.group(4);

                                // The argument order differs from the slug order: the viewing year
                                // (group 4) comes first, then day, month and year. Example:
                                // ngay-sinh-1-2-1990-nam-xem-2024.html calls
                                // buildDestinyUrl("2024", "1", "2", "1990").
                                activity.openResultThrottled(DestinyActivity.buildDestinyUrl(to, day, month, year));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        case "tu-vi-hang-ngay": {
                            // With two segments this key ignores the second one and just opens the
                            // screen, as in the one-segment case.
                            activity.openIfPurchased(DailyActivity.class);
                            break;
                        }

                        /**
                         * /boi-ai-cap/ten-A.html
                         */
                        case "boi-ai-cap": {
                            Pattern p = Pattern.compile("ten-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String name = matcher.group(1);

                                activity.openResultThrottled(EgyptActivity.buildEgyptUrl(name));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         * /xem-huong-nha/x-sinh-nam-y-nha-huong-z.html
                         */
                        case "xem-huong-nha": {
                            // The gender is the first token of this slug, before -sinh-nam-. The
                            // arguments are passed as age, direction, then gender code.
                            Pattern p = Pattern.compile("([^-]+)-sinh-nam-([^-]+)-nha-huong-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String gender = matcher.group(1);
                                String age = matcher.group(2);
                                String way = matcher.group(3);

                                activity.openResultThrottled(DirectionActivity.buildDirectionUrl(age, way, !"nam".equals(gender) ? 1 : 0));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }
                        /**
                         * /xem-gio-tot-xau/ngay-x-y-z.html
                         */
                        case "xem-gio-tot-xau": {
                            Pattern p = Pattern.compile("ngay-([^-]+)-([^-]+)-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String day = matcher.group(1);
                                String month = matcher.group(2);
                                String year = matcher.group(3);

                                // All three date parts are parsed to ints, so ngay-05-06-2024.html
                                // gives 5, 6 and 2024.
                                activity.openResultThrottled(DailyActivity.buildDetailUrl(parseDigits(day), parseDigits(month), parseDigits(year)));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         * /boi-trang-phuc/gioi-tinh-nam-sinh-ngay-n-t-n.html
                         */
                        case "boi-trang-phuc": {
                            Pattern p = Pattern.compile("gioi-tinh-([^-]+)-sinh-ngay-([^-]+)-([^-]+)-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String gender = matcher.group(1);
                                String day = matcher.group(2);
                                String month = matcher.group(3);
                                String year = matcher.group(4);

                                // The gender code comes first here, followed by the parsed day,
                                // month and year; "nam" again gives 0 and anything else 1.
                                activity.openResultThrottled(TrangphucActivity.buildTrangphucUrl(!"nam".equals(gender) ? 1 : 0, parseDigits(day), parseDigits(month), parseDigits(year)));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }

                        /**
                         * /cong-viec-theo-ngay/ngay-n-t-n-cong-viec-x.html
                         */
                        case "cong-viec-theo-ngay": {
                            Pattern p = Pattern.compile("ngay-([^-]+)-([^-]+)-([^-]+)-cong-viec-([^-]+)\\.html");

                            matcher = p.matcher(value);
                            if (matcher.matches()) {
                                String day = matcher.group(1);
                                String month = matcher.group(2);
                                String year = matcher.group(3);
                                String job = matcher.group(4);

                                // Only the job field is parsed to an int; the date parts stay
                                // strings. Example: ngay-1-2-2024-cong-viec-3.html gives "1", "2",
                                // "2024", 3.
                                activity.openResultThrottled(BeautifulDayActivity.buildDayUrl(day, month, year, parseDigits(job)));
                            } else {
                                unhandled = true;
                            }
                            break;
                        }
                        default: {
                            unhandled = true;
                        }
                    }
                }
                break;
                // Three or more path segments are never matched, so such links always go to the
                // fallback.
                default: {
                    unhandled = true;
                }
            }

            // Unrecognised links are opened as web pages instead
            if (unhandled && isValidUrl(deeplink.toString())) {
                // amp=1 is appended before the placeholders are filled. The link then opens in the
                // browser tab with the same request code openUrl uses and is passed to showAd.
                Uri.Builder builder = deeplink.buildUpon();
                builder.appendQueryParameter("amp", "1");
                String url = expandPlaceholders(activity.getApplicationContext(), builder.toString());
                openInChrome(activity, url, 1988);
                activity.showAd(url);
            }
        }
    }

    /**
     * Shows the review flow if it is ready and then always leaves to the home screen, whether or
     * not the flow could be shown.
     */
    public static void requestReview(Activity activity) {
        launchReviewFlow(activity, true);
    }

    /**
     * Shared review state: requestInAppReview sets the manager once and sets the info only when
     * its asynchronous request succeeds. Both stay null until then, and neither is ever cleared.
     */
    private static ReviewManager reviewManager;
    private static ReviewInfo reviewInfo;

    /**
     * Launches the review only when both fields are ready; otherwise it goes straight to the
     * optional home-screen jump. When the flow runs, the jump waits for its completion callback,
     * so it happens after the review finishes or fails. Failures are reported to CrashReporter.
     */
    public static void launchReviewFlow(Activity activity, boolean goHome) {
        if (reviewManager != null && reviewInfo != null) {
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Exception e = task.getException();
                    if (e != null) {
                        CrashReporter.report(e);
                    }
                }
                if (goHome)
                    goToHomeScreen(activity);
            });
        } else {
            if (goHome)
                goToHomeScreen(activity);
        }
    }

    /**
     * Marks a pending promotion without moving the next-upgrade time while that time is still in
     * the future.
     */
    public static void markPromotionPending(Context ctx) {
        markPromotionPendingAt(ctx, false);
    }

    /**
     * Sets the pending flag and moves UPGRADE_NEXT to now when the stored time has passed or when
     * overwrite is true. An unset value reads as 0 and so counts as passed. A future UPGRADE_NEXT
     * is kept unless overwrite is set. Both changes share one editor, so they are applied
     * together.
     */
    public static void markPromotionPendingAt(Context ctx, boolean overwrite) {
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PROMOTION_PENDING", true);
        long nextUpgrade = preferences.getLong("UPGRADE_NEXT", 0);
        long now = new Date().getTime();
        if (nextUpgrade < now || overwrite) {
            editor.putLong("UPGRADE_NEXT", now);
        }
        editor.apply();
    }

    /**
     * Stores the id in PROFILE, where getUserId and the {uid} placeholder read it, and passes it
     * on to AnalyticsHelper.
     */
    public static void setUserId(Context ctx, String uid) {
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        preferences.edit().putString("USER_ID", uid).apply();
        AnalyticsHelper.getInstance(ctx).setUserId(uid);
    }

    /**
     * Returns the premium flag as it was before the call. The flag is written only while it is
     * false, so once true it can't be turned off through this method: setPremium(ctx, false) on a
     * premium profile returns true and changes nothing.
     */
    public static boolean setPremium(Context ctx, boolean premium) {
        SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean("PREMIUM", false);
        if (!result) {
            preferences.edit().putBoolean("PREMIUM", premium).apply();
        }
        return result;
    }

    /**
     * Stores a promotion that ends diff milliseconds from now. Nothing is written when diff is 0
     * or negative, so an existing promotion is kept. A null or empty reason leaves the previously
     * stored reason in place. Example: diff 3,600,000 stores an expiry one hour ahead, which
     * getPromotionRemainingMillis then counts down.
     */
    public static void savePromotion(Context ctx, String productCode, long diff, String reason) {
        Date date = new Date();
        long currentTimeMillis = (diff > 0) ? date.getTime() + diff : 0;
        if (diff > 0) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).edit()
                    .putString("PROMOTION_PRODUCT", productCode)
                    .putLong("PROMOTION_EXPIRED", new Date(currentTimeMillis).getTime());
            if (reason != null && !reason.isEmpty())
                editor.putString("PROMOTION_REASON", reason);
            editor.apply();
        }
    }

    /**
     * True while the stored expiry is still in the future.
     */
    public static boolean hasActivePromotion(Context ctx) {
        long remain = getPromotionRemainingMillis(ctx);
        return remain > 0;
    }

    public static void openPlayStoreListing(Activity activity, String packageName, int requestCode, String from) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setPackage("com.android.vending")
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra("callerId", packageName)
                    .putExtra("overlay", true);
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("market")
                    .authority("details")
                    .appendQueryParameter("id", packageName);
            String referrer = from;
            if (!TextUtils.isEmpty(referrer)) {
                uriBuilder.appendQueryParameter("referrer", referrer);
            }
            intent.setData(uriBuilder.build());
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void showToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The stored product is read only while remain is positive; otherwise the default is returned,
     * even if a product is still stored.
     */
    public static String getPromotionProduct(Context ctx, String defaultValue, long remain) {
        String rs = defaultValue;
        if (remain > 0) {
            SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
            rs = preferences.getString("PROMOTION_PRODUCT", defaultValue);
        }
        return rs;
    }

    /**
     * Accepts a string that matches the platform WEB_URL pattern. Failing that, it accepts one
     * that URLUtil calls a network URL and that java.net.URL can parse. Null and empty input
     * return false.
     */
    public static boolean isValidUrl(final CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        boolean rs = Patterns.WEB_URL.matcher(target).matches();
        if (!rs) {
            String url = "" + target;
            if (URLUtil.isNetworkUrl(url)) {
                try {
                    new URL(url);
                    rs = true;
                } catch (Exception ignored) {
                }
            }
        }

        return rs;
    }

    /**
     * Shared way to open an external page: a browser tab with a fixed request code, then showAd
     * with the same URL.
     */
    public static void openUrl(BaseActivity activity, String url) {
        openInChrome(activity, url, 1988);
        activity.showAd(url);
    }

    /**
     * Uses its own preferences file, separate from PROFILE. The first call creates a random UUID
     * with the dashes removed, 32 hex characters, and stores it; later calls return that same
     * value.
     */
    public static String getOrCreateDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PROFILE_SAVER", Context.MODE_PRIVATE);

        String deviceId = preferences.getString("DEVICE_ID", null);

        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit()
                    .putString("DEVICE_ID", deviceId)
                    .apply();
        }

        return deviceId;
    }

    /**
     * Returns null when the app's own package can't be found; the failure is reported.
     */
    public static String getVersionName(Context ctx) {
        String strResult = null;
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            strResult = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        return strResult;
    }

    /**
     * Returns 0 when the package lookup fails; the failure is reported.
     */
    public static int getVersionCode(Context ctx) {
        int result = 0;
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            result = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        return result;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, including one that is not an
     * activity.
     */
    public static void goToHomeScreen(Context ctx) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(startMain);
    }

    /**
     * Assumes the target app's entry activity is named <package>.MainActivity.
     */
    public static void launchOtherApp(final BaseActivity activity, final String packageName, final String title, final String content, final int image) {
        launchOtherAppOrPrompt(activity, packageName, title, content, image, packageName + ".MainActivity");
    }

    /**
     * If the package has a launch intent, its component is replaced by className and the intent is
     * turned into ACTION_SEND carrying the status JSON. buildStatusJson always returns at least
     * "{}", so the action is always switched. Without a launch intent, a dialog offers the store
     * listing instead.
     */
    public static void launchOtherAppOrPrompt(final BaseActivity activity, final String packageName, final String title, final String content, final int image, final String className) {
        final PackageManager packageManager = activity.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage(packageName);
        if (i != null) {
            i.setClassName(packageName, className);
            String status = buildStatusJson(activity);
            if (!status.isEmpty()) {
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, status);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(i);

        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_dark);
            Window w = dialog.getWindow();
            // The dialog window gets a transparent background. Its width and height are set to
            // wrap content through layout params that are applied only after show() at the end.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(dialog.getWindow().getAttributes());
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            ((TextView) dialog.findViewById(R.id.content)).setText(content);
            ((CircleImageView) dialog.findViewById(R.id.image)).setImageResource(image);
            // Opens the store listing with the status JSON as the referrer; the JSON is rebuilt at
            // click time, not when the dialog is made.
            dialog.findViewById(R.id.bt_follow).setOnClickListener(v -> {
                openPlayStoreListing(activity, packageName, 12467, buildStatusJson(activity));
                dialog.dismiss();
            });
            Button upgrade = dialog.findViewById(R.id.bt_dialog_upgrade);
            // The upgrade button is shown only when isOnline reports false. It starts a purchase
            // of "link_to_other_app" and opens the store listing from the purchase callback, while
            // the dialog closes right after the purchase is started.
            if (!activity.isOnline()) {
                upgrade.setVisibility(View.VISIBLE);
                upgrade.setOnClickListener(v -> {
                    String rs = "link_to_other_app";
                    activity.purchaseProduct(rs, purchases -> {
                        openPlayStoreListing(activity, packageName, 12467, buildStatusJson(activity));
                    });
                    dialog.dismiss();
                });
            } else {
                upgrade.setVisibility(View.GONE);
            }
            dialog.show();
            dialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Null or empty names count as present, so a link that names no package is not blocked.
     */
    public static boolean isPackageInstalledOrEmpty(final Context ctx, final String packageName) {
        return (packageName == null || packageName.isEmpty()) || isPackageInstalled(ctx, packageName);
    }

    /**
     * Presence is judged by the launch intent, so an installed package with no launcher activity
     * counts as absent.
     */
    public static boolean isPackageInstalled(final Context ctx, final String packageName) {
        final PackageManager packageManager = ctx.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage(packageName);
        return i != null;
    }

    /**
     * Reads the status JSON in the shape buildStatusJson produces. premium true sets the premium
     * flag and ignores any promotion. Otherwise a promotion with a positive remain is passed to
     * BillingManager.scheduleReminderMillis with its reason. Example:
     * {"promotion":true,"remain":60000} passes 60000 and an empty reason. Null data, malformed
     * JSON and missing keys change nothing.
     */
    public static void applyPurchaseJson(Context context, String data) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                boolean premium = json.optBoolean("premium", false);
                boolean promotion = json.optBoolean("promotion", false);
                if (premium) {setPremium(context, true);}
                else if (promotion) {
                    final long remain = json.optLong("remain", 0);
                    if (remain > 0) {
                        String reason = json.optString("reason", "");
                        BillingManager.getInstance().scheduleReminderMillis(context, remain, reason);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * A null context counts as not premium.
     */
    public static boolean isPremium(Context ctx) {
        if (ctx != null) {
            SharedPreferences preferences = ctx.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
            boolean premium = preferences.getBoolean("PREMIUM", false);
            return premium;
        }
        return false;
    }

    /**
     * Produces one of three shapes. Premium users get {"premium":true}. During an active promotion
     * the result is {"promotion":true,"remain":N}, plus "reason" when one is stored. Otherwise it
     * is "{}". Premium takes precedence over a promotion. A JSONException is reported and falls
     * through to "{}". remain is read again after hasActivePromotion, so it can be a little lower,
     * or 0, by then.
     */
    private static String buildStatusJson(Context context) {
        if (isPremium(context)) {
            try {
                JSONObject json = new JSONObject();
                json.put("premium", true);
                return json.toString();
            } catch (JSONException e) {
                CrashReporter.report(e);
            }
        } else if (hasActivePromotion(context)) {
            try {
                JSONObject json = new JSONObject();
                json.put("promotion", true);
                json.put("remain", getPromotionRemainingMillis(context));
                String reason = getPromotionReason(context);
                if (reason != null && !reason.isEmpty())
                    json.put("reason", reason);
                return json.toString();
            } catch (JSONException e) {
                CrashReporter.report(e);
            }
        }
        return new JSONObject().toString();
    }

    /**
     * Turns each JSON object into an Indexable from title, desc, url, a comma-split keywords list
     * and image, then pushes them all to Firebase App Indexing in one update. A null or empty
     * array does nothing. Missing keys become empty strings through optString. An empty image
     * falls back to an android.resource URI for the launcher icon. If getJSONObject fails partway,
     * the loop stops and the error is reported, but the items already built are still indexed.
     */
    public static void indexAppSearchItems(final Context ctx, final JSONArray appSearch) {
        if (appSearch != null && appSearch.length() >= 1) {
            List<Indexable> indexables = new ArrayList<>();
            try {
                for (int i = 0; i < appSearch.length(); i++) {
                    JSONObject search = appSearch.getJSONObject(i);
                    Indexable.Builder builder = new Indexable.Builder();
                    builder.setName(search.optString("title"));
                    builder.setDescription(search.optString("desc"));
                    builder.setUrl(search.optString("url"));
                    builder.setKeywords(search.optString("keywords").split(","));
                    String cover = search.optString("image");
                    if (!cover.isEmpty()) {
                        builder.setImage(cover);
                    } else {
                        builder.setImage(Uri.parse(String.format("android.resource://%s/%d", ctx.getPackageName(), R.mipmap.ic_launcher)).toString());
                    }
                    indexables.add(builder.build());
                }
            } catch (JSONException e) {
                CrashReporter.report(e);
            }
            if (indexables.size() > 0) {
                com.google.firebase.appindexing.FirebaseAppIndex.getInstance(ctx).update(indexables.toArray(new Indexable[0]));
            }
        }
    }

    /**
     * Creates the review manager once and requests ReviewInfo asynchronously; launchReviewFlow can
     * use it only after this task succeeds. The manager is assigned before the request, so later
     * calls do nothing even if this request failed, and reviewInfo then stays null for the life of
     * the process.
     */
    public static void requestInAppReview(Context activity) {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(activity);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                } else {
                    Exception e = task.getException();
                    if (e != null) {
                        CrashReporter.report(e);
                    }

                }
            });
        }
    }

    /**
     * Premium always disables ads; otherwise the ADS_ENABLE flag decides, and it defaults to true
     * when unset.
     */
    public static boolean areAdsEnabled(Context context) {
        if (isPremium(context)) {
            return false;
        }
        final SharedPreferences preferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        return preferences.getBoolean("ADS_ENABLE", true);
    }

    /**
     * True only when an active network exists and reports connected, connected-or-connecting and
     * available. A missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean rs = false;
        if (connectivityManager != null) {
            // Getting net work info from ConnectivityManager
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            // if no net work is available or just net work is not connected return false
            // else return true
            if (net != null && net.isConnected() && net.isConnectedOrConnecting() && net.isAvailable()) {
                rs = true;
            }
        }
        return rs;

    }

    /**
     * Starts a fetch with no listener and returns the instance at once, so values read right after
     * may still be the defaults or previously activated ones.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        return fetchRemoteConfig(null);
    }

    /**
     * Each call reapplies the settings (a one-hour minimum fetch interval and a two-second fetch
     * timeout) and the XML defaults, then starts fetchAndActivate. Within the interval the fetch
     * is served from the cache. The same singleton is returned before the task finishes, so the
     * listener is the only way to know when new values are active.
     */
    public static FirebaseRemoteConfig fetchRemoteConfig(OnCompleteListener<Boolean> listener) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .setFetchTimeoutInSeconds(2L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        Task<Boolean> taskFetch = remoteConfig.fetchAndActivate();
        if (listener != null) {
            taskFetch.addOnCompleteListener(listener);
        } else {
            taskFetch.addOnCompleteListener(task -> {
            });
        }
        return FirebaseRemoteConfig.getInstance();
    }

    /**
     * Cuts at the first space at or after index 50 and appends "...". Example: an 80-character
     * message whose first space from index 50 on is at 53 returns its first 53 characters plus
     * "...". A message with no space from index 50 on, including any of 50 characters or fewer,
     * comes back unchanged. Null or empty input gives "".
     */
    public static String truncateDescription(String message) {
        final StringBuilder sb = new StringBuilder();
        if (message == null || message.isEmpty())
            return "";
        int positionAt = message.indexOf(" ", 50);
        if (positionAt > 0) {
            Formatter formatter = new Formatter(sb, Locale.US);
            formatter.format("%s...", message.substring(0, positionAt));
        } else {
            return message;
        }
        return sb.toString();
    }

    /**
     * Returns the id stored by setUserId, or the empty string when none is set.
     */
    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        return preferences.getString("USER_ID", "");
    }
}
