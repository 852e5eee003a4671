/*
 * Home screen that sends 21 menu tiles to one shared click listener, which either opens an in-app
 * feature screen through openIfPurchased or hands off to another app through AppHelper. Creation
 * first processes the launching intent (deep link data, or a text extra applied as purchase JSON
 * and followed by requestExit), then runs inherited start-up calls and records the app in Firebase
 * App Indexing. Each resume grays out hand-off tiles whose target package is not installed. When
 * isShopEnabled() is true, tiles 15 and 19 swap image, label and target, and tile 19 skips the
 * install check.
 */
package vn.braralin.phongthuy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.dialog.DialogHelper;
import vn.braralin.phongthuy.inapp.BillingManager;
import vn.braralin.phongthuy.utility.AppHelper;
import vn.braralin.phongthuy.utility.ImageFilters;

public class MainActivity extends BaseActivity {

    /**
     * One listener instance is shared by every tile; as an inner class it calls the activity's own
     * methods and reads its preferences.
     */
    private final MenuClickListener clickListener = new MenuClickListener();

    /**
     * A new Action is built on every call, so onStart and onStop each build one from the same
     * title and homepage strings.
     */
    private Action buildAppInfo() {
        return Actions.newView(
                getString(R.string.app_title),
                getString(R.string.app_homepage)
        );
    }

    private void indexApp() {
        String appUri = Uri.parse(android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + getApplicationContext().getPackageName()
                + "/"
                + R.mipmap.ic_launcher).toString();

        Indexable appIndexable = new Indexable.Builder()
                .setName(getString(R.string.app_title))
                .setUrl(getString(R.string.app_homepage))
                .setImage(appUri)
                .setDescription(getString(R.string.app_desc))
                .setKeywords(getResources().getStringArray(R.array.arr_keywords))
                .build();
        // Pushes the entry to Firebase App Indexing on every onCreate, so recreating the activity
        // repeats the update.
        com.google.firebase.appindexing.FirebaseAppIndex.getInstance(this)
                .update(appIndexable);
    }

    /**
     * Grays the tile when the package is missing and clears the filter when it is present; because
     * it runs from onResume, a tile recovers after the user installs the app and comes back.
     */
    private static void handlePackageAccess(Activity activity, String packageName, int imageViewId) {
        if (!AppHelper.isPackageInstalled(activity, packageName)) {
            ImageFilters.applyGrayscale(activity, imageViewId);
        } else {
            ImageFilters.removeGrayscale(activity, imageViewId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in three stages: default handling when consumeExitRequest() returns
        // true, otherwise the feedback dialog when showFeedbackDialog returns true, otherwise
        // goToHome().
        if (consumeExitRequest()) {
            super.onBackPressed();
            return;
        }

        if (DialogHelper.showFeedbackDialog(this, getString(R.string.feedback_question))) {
            return;
        }

        super.goToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Routes the launch intent through onNewIntent so the first intent gets the same deep link
        // and extra handling as intents delivered later; it runs before any tile listener is
        // attached.
        onNewIntent(getIntent());

        findViewById(R.id.func1).setOnClickListener(clickListener);
        findViewById(R.id.func2).setOnClickListener(clickListener);
        findViewById(R.id.func3).setOnClickListener(clickListener);
        findViewById(R.id.func4).setOnClickListener(clickListener);
        findViewById(R.id.func5).setOnClickListener(clickListener);
        findViewById(R.id.func6).setOnClickListener(clickListener);
        findViewById(R.id.func7).setOnClickListener(clickListener);
        findViewById(R.id.func8).setOnClickListener(clickListener);
        findViewById(R.id.func9).setOnClickListener(clickListener);
        findViewById(R.id.func10).setOnClickListener(clickListener);
        findViewById(R.id.func11).setOnClickListener(clickListener);
        findViewById(R.id.func12).setOnClickListener(clickListener);
        findViewById(R.id.func13).setOnClickListener(clickListener);
        findViewById(R.id.func14).setOnClickListener(clickListener);
        findViewById(R.id.func15).setOnClickListener(clickListener);
        findViewById(R.id.func16).setOnClickListener(clickListener);
        findViewById(R.id.func17).setOnClickListener(clickListener);
        findViewById(R.id.func18).setOnClickListener(clickListener);
        findViewById(R.id.func19).setOnClickListener(clickListener);
        findViewById(R.id.func20).setOnClickListener(clickListener);
        findViewById(R.id.func21).setOnClickListener(clickListener);

        // The listener checks isShopEnabled() again on each click, so these swapped images and
        // labels stay in step with the targets opened for tiles 15 and 19.
        if (isShopEnabled()) {
            ((ImageView) findViewById(R.id.func15)).setImageResource(R.drawable.tim_vat_pham);
            ((ImageView) findViewById(R.id.func19)).setImageResource(R.drawable.boi_trangphuc);
            ((TextView) findViewById(R.id.func15_label)).setText(R.string.shop_label);
            ((TextView) findViewById(R.id.func19_label)).setText(R.string.boi_trangphuc);
        }

        restorePurchases();
        checkForUpdate();
        rateApp();
        indexApp();
        // The native ad load is last and is passed the inherited search query.
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent() calls see it instead of the launch intent.
        setIntent(intent);

        // Data and the text extra are checked separately, so an intent carrying both triggers the
        // deep link and the purchase handling.
        Uri data = intent.getData();
        if (data != null) {
            AppHelper.handleDeeplink(this, intent);
        }

        String purchaseJson = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
        // A null or empty extra is ignored; any non-empty text is applied as purchase JSON and
        // then requestExit() is called.
        if (purchaseJson != null && !purchaseJson.isEmpty()) {
            AppHelper.applyPurchaseJson(this, purchaseJson);
            requestExit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, together with the install checks below.
        BillingManager.getInstance().showNotificationUpgrade(this, null);

        handlePackageAccess(this, getString(R.string.package_lich), R.id.func14);
        handlePackageAccess(this, getString(R.string.package_vankhan), R.id.func11);
        handlePackageAccess(this, getString(R.string.package_gieoque), R.id.func13);
        handlePackageAccess(this, getString(R.string.package_zodiac), R.id.func8);
        handlePackageAccess(this, getString(R.string.package_truyencuoi), R.id.func16);
        // In shop mode tile 19 opens an in-app screen rather than another app, so its install
        // check is skipped.
        if (!isShopEnabled()) {
            handlePackageAccess(this, getString(R.string.package_food), R.id.func19);
        }
        handlePackageAccess(this, getString(R.string.package_exchange), R.id.func20);
        handlePackageAccess(this, getString(R.string.package_lotery), R.id.func21);
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance(this).start(buildAppInfo());
    }

    @Override
    public void onStop() {
        FirebaseUserActions.getInstance(this).end(buildAppInfo());
        super.onStop();
    }

    @Override
    public void openResultPage(String relativePage) {
        // Every result page opened from the home screen uses the fixed request code 1988.
        AppHelper.startResultActivity(this, relativePage, 1988);
    }

    @Override
    protected String getPagePath() {
        return "index.html";
    }

    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The first click on any tile sets the "rating" flag in the "rating" preferences file;
            // once it is true it is never written again here.
            if (!getSharedPreferences("rating", MODE_PRIVATE).getBoolean("rating", false)) {
                getSharedPreferences("rating", MODE_PRIVATE).edit().putBoolean("rating", true).apply();
            }

            // The id picks the action: feature tiles go to openIfPurchased with an activity class,
            // and hand-off tiles go to launchOtherApp with a package name, title, description and
            // icon.
            int id = v.getId();
            if (id == R.id.func1) {
                openIfPurchased(ParentBirthdayActivity.class);
            } else if (id == R.id.func2) {
                openIfPurchased(BuildingActivity.class);
            } else if (id == R.id.func3) {
                openIfPurchased(MarriageActivity.class);
            } else if (id == R.id.func4) {
                openIfPurchased(BeautifulDayActivity.class);
            } else if (id == R.id.func5) {
                openIfPurchased(DirectionActivity.class);
            } else if (id == R.id.func6) {
                openIfPurchased(FullAgeActivity.class);
            } else if (id == R.id.func7) {
                openIfPurchased(LasoActivity.class);
            } else if (id == R.id.func8) {
                AppHelper.launchOtherApp(MainActivity.this,
                        getString(R.string.package_zodiac),
                        getString(R.string.muoihaicongiap),
                        getString(R.string.app_congiap_content),
                        R.drawable.zodiac
                );
            } else if (id == R.id.func9) {
                openIfPurchased(EgyptActivity.class);
            } else if (id == R.id.func10) {
                openIfPurchased(SimSoDepActivity.class);
            } else if (id == R.id.func11) {
                AppHelper.launchOtherApp(MainActivity.this,
                        getString(R.string.package_vankhan),
                        getString(R.string.vankhan),
                        getString(R.string.app_vankhan_content),
                        R.drawable.ic_khannom
                );
            } else if (id == R.id.func12) {
                openIfPurchased(CalmActivity.class);
            } else if (id == R.id.func13) {
                AppHelper.launchOtherApp(MainActivity.this,
                        getString(R.string.package_gieoque),
                        getString(R.string.app_gieoque),
                        getString(R.string.app_gieoque_content),
                        R.drawable.ic_gieoque
                );
            } else if (id == R.id.func14) {
                AppHelper.launchOtherApp(MainActivity.this,
                        getString(R.string.package_lich),
                        getString(R.string.app_lich),
                        getString(R.string.app_lich_content),
                        R.drawable.boi_ngaytotxau
                );
            } else if (id == R.id.func15) {
                // Tile 15 opens ChatActivity in shop mode and TrangphucActivity otherwise.
                if (isShopEnabled()) {
                    openIfPurchased(ChatActivity.class);
                } else {
                    openIfPurchased(TrangphucActivity.class);
                }
            } else if (id == R.id.func16) {
                AppHelper.launchOtherApp(MainActivity.this,
                        getString(R.string.package_truyencuoi),
                        getString(R.string.boi_truyencuoi),
                        getString(R.string.app_truyencuoi_content),
                        R.drawable.boi_truyencuoi
                );
            } else if (id == R.id.func17) {
                openIfPurchased(DailyActivity.class);
            } else if (id == R.id.func18) {
                openIfPurchased(NewYearActivity.class);
            } else if (id == R.id.func19) {
                // In shop mode the outfit screen moves here from tile 15; otherwise tile 19 hands
                // off to the food app.
                if (isShopEnabled()) {
                    openIfPurchased(TrangphucActivity.class);
                } else {
                    // launchOtherAppOrPrompt also takes a fully qualified activity class name
                    // inside the target package.
                    AppHelper.launchOtherAppOrPrompt(MainActivity.this,
                            getString(R.string.package_food),
                            getString(R.string.app_food),
                            getString(R.string.app_food_content),
                            R.drawable.icon_food,
                            "com.appboost.nauan.MainActivity"
                    );
                }
            } else if (id == R.id.func20) {
                // The activity name is built from the package string, giving
                // <package_exchange>.CurrencyActivity.
                AppHelper.launchOtherAppOrPrompt(MainActivity.this,
                        getString(R.string.package_exchange),
                        getString(R.string.app_exchange),
                        getString(R.string.app_exchange_content),
                        R.drawable.icon_exchange,
                        getString(R.string.package_exchange) + ".CurrencyActivity"
                );
            } else if (id == R.id.func21) {
                AppHelper.launchOtherAppOrPrompt(MainActivity.this,
                        getString(R.string.package_lotery),
                        getString(R.string.app_lotery),
                        getString(R.string.app_lotery_content),
                        R.drawable.icon_lotery,
                        "com.appyet.activity.MainActivity"
                );
            }

            // Runs after every click, even for an unmatched id, and counts the "showAd" value down
            // by one until it reaches zero; for example 2 becomes 1 and then 0, and 0 is never
            // written again.
            int value = getSharedPreferences("showAd", MODE_PRIVATE).getInt("value", 0);
            if (value != 0) {
                value--;
                getSharedPreferences("showAd", MODE_PRIVATE).edit().putInt("value", value).apply();
            }
        }
    }
}
