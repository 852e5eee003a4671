/*
 * Manages in-app purchase of the premium upgrade and the full-screen upgrade prompt.
 * connectBilling creates one BillingClient and starts its connection; when setup succeeds, product
 * details are cached in skuDetails and existing purchases are processed. The show methods pass
 * through a time gate kept in the PROFILE preferences and require the product in skuDetails. They
 * then fetch remote config and fill the dialog from a per-plan JSON setting and the cached prices.
 * Tapping upgrade launches the purchase flow and stores the callback that processPurchases fires
 * once and clears; purchases are granted either directly or after an acknowledgement, while push
 * data and explicit calls save promotions and enqueue reminder work.
 */
package vn.braralin.phongthuy.inapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.services.DataMessagingService;
import vn.braralin.phongthuy.utility.AnalyticsHelper;
import vn.braralin.phongthuy.utility.AppHelper;

/**
 * A single shared instance comes from getInstance. connectBilling must run before queryPurchases,
 * querySkuDetails or launchBillingFlow, because those dereference billingClient, which stays null
 * until then.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Null until the first successful details response and an empty map when that response carried
     * no list; otherwise keyed by detail.c(). Every show path and launchBillingFlow check for a
     * product here.
     */
    private Map<String, SkuDetails> skuDetails;


    private BillingClient billingClient = null;
    private JSONObject settings;
    private String source = null;
    /**
     * Set by launchBillingFlow and cleared at the end of processPurchases, so it is invoked at
     * most once per processing pass.
     */
    private PurchaseCallback callback = null;
    /**
     * The last activity given to connectBilling or launchBillingFlow; onSkuDetailsResponse uses it
     * to try the notification prompt.
     */
    private Activity activity = null;
    /**
     * Application context captured in connectBilling and used for grants that happen in
     * asynchronous billing callbacks.
     */
    private Context appContext = null;
    private FirebaseRemoteConfig remoteConfig;

    private static BillingManager instance;

    public interface PurchaseCallback {
        public void onPurchasesProcessed(List<String> newPurchases);
    }

    private void trackEvent(Context context, String event) {
        if (context != null) {
            AnalyticsHelper.getInstance(context.getApplicationContext()).logEvent(event);
        }
    }

    /**
     * Collects the ids from each purchase.d() into one list for the callback, and grants either
     * now or after an acknowledgement round trip. A null or empty list still resolves the
     * callback, with null.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {
            String events = "processPurchases: " + purchases.size() + " purchase(s)";
            List<String> newPurchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                newPurchases.addAll(purchase.d());
                purchase.toString();
                if (!purchase.e()) {
                    // The upgrade is granted once the acknowledgement succeeds
                    String log = "Call Ack " + purchase.d();
                    AcknowledgePurchaseParams ack =
                            AcknowledgePurchaseParams.b().b(purchase.b()).a();
                    billingClient.acknowledgePurchase(ack, this);
                } else {
                    // grantUpgrade receives appContext, so it does nothing before connectBilling
                    // has set that field.
                    grantUpgrade(appContext, true);
                }

            }
            // The callback gets the ids right away, even while acknowledgements are still pending.
            if (callback != null) {
                callback.onPurchasesProcessed(newPurchases);
            }
        } else {
            if (callback != null) {
                callback.onPurchasesProcessed(null);
            }
        }

        // Cleared for every outcome, so a later pass, such as the one queryPurchases runs after
        // setup, cannot reach a callback from an earlier flow.
        callback = null;
    }

    // Each shown prompt doubles the wait before the next one
    private void scheduleNextUpgradePrompt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        // Starts at 43200000 ms (12 hours). The first shown prompt sets the next one 12 hours
        // ahead and stores 24 hours; the second sets it 24 hours ahead and stores 48, and so on.
        long frequency = prefs.getLong("UPGRADE_TIMERANGE", 43200000);
        prefs.edit().putLong("UPGRADE_NEXT", (new Date()).getTime() + frequency)
                .putLong("UPGRADE_TIMERANGE", frequency * 2).apply();
    }

    private void grantUpgrade(Context context, boolean buy) {
        // The side effects run only when buy is true, context is non-null and AppHelper.setPremium
        // returns false.
        if (buy && context != null && !AppHelper.setPremium(context, buy)) {
            if (context instanceof Activity) {
                AdManager.getInstance().resetAds((Activity) context);
            }
            // The event name carries the source saved by showUpgradeDialog; a null source gives
            // upgrade_conv_null.
            trackEvent(context, "upgrade_conv_" + getSource());
            DataMessagingService.sendDeviceId(context);
        }
    }

    /**
     * Parses through Double and then casts, so fractions truncate toward zero: "2.9" gives 2,
     * "-1.5" gives -1, and "abc" or null gives the default. By Java's cast rules, "NaN" gives 0.
     */
    private int parseIntOrDefault(String value, int defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        double f;
        try {
            f = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        int i;
        i = (int) f;
        return i;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    private String getSetting(String planId, String name) {
        return getSettingOrDefault(planId, name, "");
    }

    /**
     * Once a JSON object has been parsed, it is kept in settings and answers every later lookup,
     * whatever planId is passed. Before that, the remote config string under planId + "_setting"
     * is parsed. An empty string gives def, and so does any exception, which is reported.
     */
    private String getSettingOrDefault(String planId, String name, String def) {
        try {
            if (this.settings != null) {
                return this.settings.optString(name, def);
            }
            String remoteConfig = getRemoteConfig().getString(planId + "_setting");
            if (!remoteConfig.isEmpty()) {
                settings = new JSONObject(remoteConfig);
                return settings.optString(name, def);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }

        return def;
    }

    /**
     * Fills the full-screen plan dialog from the per-plan settings and the cached prices; a text
     * view keeps its layout text when its setting is empty.
     */
    private void bindPlanDialog(final Context context, Dialog dialog, String productId, final long remainingTime) {
        String key = productId + ":" + remainingTime;
        // Any product other than "default_plan" counts as discounted, which adds a struck-through
        // default price and a countdown.
        boolean discounted = !getDefaultPlanId().equals(productId);
        String promotionReason = AppHelper.getPromotionReason(context);
        // A stored promotion reason replaces the title only for discounted products.
        if (discounted && promotionReason != null && !promotionReason.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.plan_title)).setText(promotionReason);
        } else {
            String title = getSetting(productId, "title");
            if (!title.isEmpty()) {
                ((TextView) dialog.findViewById(R.id.plan_title)).setText(title);
            }
        }

        String planLines = getSetting(productId, "description");
        // The remote config text holds literal backslash-n and backslash-t pairs, which are turned
        // into real newline and tab characters.
        if (!planLines.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.plan_description)).setText(planLines.replace("\\n", "\n").replace("\\t", "\t"));
        }

        String duration = getSetting(productId, "price_period");
        if (!duration.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.plan_price_period)).setText(duration);
        }

        String image = getSetting(productId, "image");
        if (!image.isEmpty()) {
            ImageView imageView = dialog.findViewById(R.id.plan_image);
            // Picasso loads the image asynchronously, resizing it to the banner dimensions and
            // center-cropping it.
            Picasso.with(context).load(image).resizeDimen(R.dimen.banner_width, R.dimen.banner_height).centerCrop().into(imageView);
        }

        String priceDesc = getSetting(productId, "price_desc");
        if (!priceDesc.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.price_desc)).setText(priceDesc);
        }

        String countdownDesc = getSetting(productId, "countdown_desc");
        if (!countdownDesc.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.discount_countdown_label)).setText(countdownDesc);
        }

        String upgradeBtn = getSetting(productId, "upgrade_btn");
        if (!upgradeBtn.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.btn_upgrade_ok)).setText(upgradeBtn);
        }

        String cancelBtn = getSetting(productId, "cancel_btn");
        if (!cancelBtn.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.btn_upgrade_cancel)).setText(cancelBtn);
        }

        String.valueOf(discounted);
        if (!discounted) {
            dialog.findViewById(R.id.plan_price_compare).setVisibility(View.GONE);
            dialog.findViewById(R.id.plan_countdown).setVisibility(View.GONE);
        } else {
            final TextView countdownView = dialog.findViewById(R.id.plan_price_compare);
            // The comparison price is the default plan's cached price; it is missing when that
            // product is absent from skuDetails.
            String compareAt = getPrice(getDefaultPlanId());
            if (compareAt != null && !compareAt.isEmpty()) {

                Spannable spannable = new SpannableStringBuilder(compareAt);
                spannable.setSpan(new StrikethroughSpan(), 0, compareAt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                countdownView.setText(spannable);
                countdownView.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.plan_countdown).setVisibility(View.VISIBLE);
                final TextView t2 = dialog.findViewById(R.id.plan_countdown_timer);
                // Counts down from remainingTime with a one-second interval.
                CountDownTimer cdt = new CountDownTimer(remainingTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Each field is the remainder left after the larger unit, so 3725000 ms
                        // shows 01:02:05. Hours are not capped at 24, so 90000000 ms shows
                        // 25:00:00.
                        String t = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(l),
                                TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                                TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))
                        );
                        t2.setText(t);
                    }

                    @Override
                    public void onFinish() {
                        t2.setText(context.getString(R.string.zero_count_down));
                    }
                };

                cdt.start();
            } else {
                countdownView.setVisibility(View.GONE);
                CrashReporter.report(new Exception("Throw can not get compare at price"));
            }
        }

        TextView planPrice = dialog.findViewById(R.id.plan_price);
        String price = getPrice(productId);
        // Without a cached price, the whole price row is hidden rather than showing an empty
        // value.
        if (price != null && !price.isEmpty()) {
            planPrice.setText(price);
        } else {
            dialog.findViewById(R.id.plan_price_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Time gate read by every prompt path. An UPGRADE_NEXT of 0 means it was never set, so the
     * first call only schedules a prompt 12 hours (43200000 ms) ahead and returns false;
     * afterwards it returns true once that moment has passed.
     */
    private boolean shouldShowUpgrade(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        long nextStamp = prefs.getLong("UPGRADE_NEXT", 0);
        long currentStamp = (new Date()).getTime();
        if (nextStamp > 0) {
            return nextStamp < currentStamp;
        }
        prefs.edit().putLong("UPGRADE_NEXT", currentStamp + 43200000).apply();
        return false;
    }

    private void onUpgradeClicked(Activity activity, String productId, final PurchaseCallback callback, Dialog dialog, final String source, View v) {
        // The purchase flow starts before the dialog closes, and the callback moves into
        // launchBillingFlow, which resolves it later.
        launchBillingFlow(activity, productId, callback);
        dialog.cancel();
        trackEvent(activity, "upgrade_click_" + source);
    }

    /**
     * Declining resolves the callback with null, as every path that ends without a purchase does.
     */
    private void onUpgradeCancelled(Dialog dialog, PurchaseCallback callback, Activity activity, final String source, View v) {
        dialog.cancel();
        if (callback != null) {
            callback.onPurchasesProcessed(null);
        }
        trackEvent(activity, "upgrade_cancel_" + source);
    }

    private void showUpgradeDialog(final Activity activity, String productId, long remainingTime, final PurchaseCallback callback, final String source, Task<?> task) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upgrade_plan);
        bindPlanDialog(activity, dialog, productId, remainingTime);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through the two buttons, each of which
        // resolves the callback.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.btn_upgrade_ok)).setOnClickListener(view -> onUpgradeClicked(activity, productId, callback, dialog, source, view));
        TextView cancelBtn = dialog.findViewById(R.id.btn_upgrade_cancel);
        cancelBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelBtn.setOnClickListener(view -> onUpgradeCancelled(dialog, callback, activity, source, view));
        // A finishing activity cannot show the dialog; the callback then gets null, and the prompt
        // timer and source stay unchanged.
        if (!activity.isFinishing()) {
            dialog.show();
            // Only a prompt that was actually shown pushes the next one back and records the
            // source for the later conversion event.
            scheduleNextUpgradePrompt(activity);
            setSource(source);
            trackEvent(activity, "upgrade_view_" + source);
        } else if (callback != null) {
            callback.onPurchasesProcessed(null);
        }
    }

    /**
     * Needs a connected billingClient. A null result and a null list both go to
     * processPurchases(null), which resolves any pending callback with null.
     */
    public void queryPurchases() {
        billingClient.b();
        Purchase.PurchasesResult purchasesResult = billingClient.e("inapp");

        if (purchasesResult == null) {
            processPurchases(null);
        } else {
            if (purchasesResult.a() == null) {
                processPurchases(null);
            } else {
                processPurchases(purchasesResult.a());
            }
        }
    }

    /**
     * Requests "default_plan" and "discount_plan". Only products in this request can enter
     * skuDetails, so only they can be shown or bought through this class.
     */
    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(getDefaultPlanId());
        skuList.add("discount_plan");
        SkuDetailsParams skuParams = SkuDetailsParams.c().c("inapp").b(skuList).a();
        billingClient.querySkuDetailsAsync(skuParams, this);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns false only for premium users. Otherwise it marks a promotion as pending and returns
     * true, even when an active promotion blocks saving a new one. The reason falls back to the
     * "title" entry when "reason" is null or empty.
     */
    public boolean handleReminderPush(final Context context, final Map<String, String> data) {
        if (isPremium(context)) {
            return false;
        }
        String reason = data.get("reason");
        long time;
        if (reason != null && !reason.isEmpty()) {
            reason = data.get("reason");
        } else {
            reason = data.get("title");
        }
        if (!isUpgradeBlocked(context)) {
            int days = parseIntOrDefault(data.get("day"), 1);
            // The "day" entry becomes whole days after truncation: "2" gives 172800000 ms, and a
            // missing entry gives 1 day.
            time = days * 86400000L;
            AppHelper.savePromotion(context, getDiscountPlanId(), time, reason);
            ReminderScheduler.scheduleReminders(context, reason, time);
        }
        AppHelper.markPromotionPendingAt(context, true);
        return true;
    }


    public boolean scheduleReminderDays(final Context context, int days, final String reason) {
        return scheduleReminderDaysForPlan(context, getDiscountPlanId(), days, reason);
    }

    public boolean scheduleReminderMillis(final Context context, long time, final String reason) {
        return scheduleReminderMillisForPlan(context, getDiscountPlanId(), time, reason);
    }

    public boolean scheduleReminderDaysForPlan(final Context context, String productId, int days, final String reason) {
        // The L suffix widens days to long, so large day counts do not overflow int.
        return scheduleReminderMillisForPlan(context, productId, days * 86400000L, reason);
    }

    /**
     * Returns false without saving anything while isUpgradeBlocked is true; otherwise the
     * promotion is saved, marked pending and its reminders enqueued.
     */
    public boolean scheduleReminderMillisForPlan(final Context context, String productId, long time, final String reason) {
        if (!isUpgradeBlocked(context)) {
            AppHelper.savePromotion(context, productId, time, reason);
            AppHelper.markPromotionPending(context);
            ReminderScheduler.scheduleReminders(context, reason, time);
            return true;
        }
        return false;
    }

    /**
     * Fires only when the discount product is cached and AppHelper.consumePromotionPending returns
     * true; even then the prompt must still pass the time gate in showUpgradeFromSource.
     */
    public void showNotificationUpgrade(Activity activity, PurchaseCallback callback) {
        if (skuDetails != null && skuDetails.containsKey(getDiscountPlanId())) {
            if (AppHelper.consumePromotionPending(activity)) {
                showUpgradeFromSource(activity, callback, "notification");
            }
        }
    }

    public void showUpgradeIfSkuAvailable(final Activity activity, final String source, String productId, long remainingTime, final PurchaseCallback callback) {
        // A premium user or a missing product id resolves the callback with null, and no prompt is
        // shown.
        if (productId == null || productId.isEmpty() || isPremium(activity)) {
            if (callback != null) {
                callback.onPurchasesProcessed(null);
            }
            return;
        }
        if (skuDetails != null && skuDetails.containsKey(productId)) {
            // The dialog is built inside the remote config fetch callback, so it appears only
            // after that fetch completes.
            AppHelper.fetchRemoteConfig(task -> showUpgradeDialog(activity, productId, remainingTime, callback, source, task));
        } else if (callback != null) {
            callback.onPurchasesProcessed(null);
        }
    }

    public void showUpgradeForPlan(final Activity activity, final String source, final PurchaseCallback callback) {
        // AppHelper picks the product from the stored promotion, given the default plan id and the
        // remaining time; that same remaining time drives the countdown.
        long remainingTime = AppHelper.getPromotionRemainingMillis(activity);
        String productId = AppHelper.getPromotionProduct(activity, getDefaultPlanId(), remainingTime);
        showUpgradeIfSkuAvailable(activity, source, productId, remainingTime, callback);
    }

    public void showRandomUpgrade(Activity activity, PurchaseCallback callback) {
        showUpgradeFromSource(activity, callback, "random");
    }

    /**
     * Shows nothing and resolves the callback with null until shouldShowUpgrade opens the time
     * gate.
     */
    public void showUpgradeFromSource(Activity activity, PurchaseCallback callback, String source) {
        if (shouldShowUpgrade(activity)) {
            showUpgradeForPlan(activity, source, callback);
        } else if (callback != null) {
            callback.onPurchasesProcessed(null);
        }
    }

    /**
     * Only case 0 changes state; every other branch leaves skuDetails as it was.
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                  @Nullable List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        switch (responseCode) {
            case 0:
                String res = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                if (skuDetailsList == null) {
                    // An empty map, rather than null, marks the details as received but holding no
                    // products.
                    skuDetails = Collections.emptyMap();
                    return;
                }
                String msg = skuDetailsList.size() + " skuDetail(s)";
                Map<String, SkuDetails> map = new HashMap<>();
                for (SkuDetails detail : skuDetailsList) {
                    map.put(detail.c(), detail);
                }
                // The whole map is replaced, so products missing from this response are no longer
                // offered.
                skuDetails = map;
                String skuJson = map.keySet().toString();
                // Passes no callback, so a prompt shown from here reports to nobody.
                if (activity != null) {
                    showNotificationUpgrade(activity, null);
                }

                break;
            case 1:
                String reason1 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 2:
                String reason2 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 3:
                String reason3 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 4:
                String reason4 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 5:
                String reason5 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 6:
                String reason6 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 7:
                String reason7 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            case 8:
                String reason8 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
            default:
                String reason9 = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.b();
        String debugMessage = "onPurchasesUpdated:" + responseCode + " - " + billingResult.a();
        switch (responseCode) {
            case 0:
                // Case 0 with no list still resolves the stored callback with null.
                if (purchases == null) {
                    processPurchases(null);
                    return;
                }
                processPurchases(purchases);
                break;
            // Other codes, 1 included, leave the stored callback set until a later
            // processPurchases call.
            case 1:
                break;
            case 5:
                // Code 5 is sent to CrashReporter and nothing else happens.
                CrashReporter.report(new Exception("Billing Developer Error"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        String log = "Ack Result: " + billingResult.b();
        // A grant happens only for result 0 and only after connectBilling has set appContext.
        if (appContext != null && billingResult.b() == 0) {
            grantUpgrade(appContext, true);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = "onBillingSetupFinished: " + responseCode + " " + billingResult.a();
        // Details are requested asynchronously, then purchases are queried and processed.
        if (responseCode == 0) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Returns the int from the flow's BillingResult. The purchase outcome arrives later through
     * onPurchasesUpdated, which hands it to processPurchases.
     */
    public int launchBillingFlow(Activity activity, String sku, PurchaseCallback callback) {
        if (!billingClient.b() || skuDetails == null || !skuDetails.containsKey(sku)) {
            if (callback != null) {
                callback.onPurchasesProcessed(null);
            }
        }
        // Stored so that processPurchases can resolve this callback once the flow reports back.
        this.callback = callback;
        this.activity = activity;
        BillingFlowParams flowParams = BillingFlowParams.b()
                .setSkuDetails(getSkuDetails(sku))
                .a();
        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
        int br = responseCode.b();
        String log = "launchBillingFlow: BillingResponse " + br + " " + responseCode.a();
        return br;
    }

    public String getDefaultPlanId() {
        return "default_plan";
    }

    /**
     * The remote config key "discount_plan" overrides the id; an empty value falls back to the
     * literal "discount_plan".
     */
    public String getDiscountPlanId() {
        String id = FirebaseRemoteConfig.getInstance().getString("discount_plan");
        if (id.isEmpty()) {
            return "discount_plan";
        }
        return id;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Null when the product has no cached details, which makes bindPlanDialog hide the price.
     */
    public String getPrice(String productId) {
        SkuDetails skuDetails = getSkuDetails(productId);
        if (skuDetails != null) {
            return skuDetails.b();
        }
        return null;
    }

    /**
     * Fetched from AppHelper once and then reused.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        if (this.remoteConfig == null) {
            this.remoteConfig = AppHelper.getRemoteConfig();
        }
        return remoteConfig;
    }

    public SkuDetails getSkuDetails(String sku) {
        if (skuDetails != null && skuDetails.containsKey(sku)) {
            return skuDetails.get(sku);
        }
        return null;
    }

    /**
     * Also records the activity and its application context for later callbacks. The client is
     * built only once. A new connection starts only when billingClient.b() is false, and
     * onBillingSetupFinished then loads details and purchases.
     */
    public void connectBilling(BaseActivity baseActivity) {
        this.activity = baseActivity;
        appContext = baseActivity.getApplicationContext();
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(baseActivity)
                    .setListener(BillingManager.this)
                    .b()
                    .a();
        }
        if (!billingClient.b()) {
            billingClient.startConnection(BillingManager.this);
        }
    }

    public boolean isPremium(Context context) {
        return AppHelper.isPremium(context);
    }

    /**
     * While this returns true, scheduleReminderMillisForPlan and handleReminderPush save no new
     * promotion and enqueue no reminders.
     */
    public boolean isUpgradeBlocked(Context context) {
        return AppHelper.hasActivePromotion(context);
    }
}
