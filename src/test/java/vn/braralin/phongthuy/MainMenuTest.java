/*
 * Tests the main menu in MainActivity: the twenty-one tiles, the grey state of companion-app
 * tiles, the remote-config swap of two tiles, the back-press feedback prompt, and status messages
 * sent in by companion apps. Companion apps are faked by registering launchable packages with the
 * shadow package manager before launch. `launch` drains the started-activity queue after setup, so
 * `click` returns only what a tap started, or null.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Advances the main looper five seconds, so delayed work from earlier runs has finished
        // before launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return activity;
    }

    private MainActivity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers the package together with a main launcher activity, so the app finds a launch
     * intent for it.
     */
    private void install(int packageId) {
        String pkg = app.getString(packageId);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static boolean greyed(MainActivity activity, int id) {
        ColorMatrixColorFilter filter = (ColorMatrixColorFilter) ((ImageView) activity.findViewById(id)).getColorFilter();
        ColorMatrix matrix = new ColorMatrix();
        // A tile without a filter keeps an identity matrix and therefore counts as not greyed.
        if (filter != null) filter.getColorMatrix(matrix);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        // Greyed means the filter matrix equals one with saturation 0.
        return java.util.Arrays.equals(grey.getArray(), matrix.getArray());
    }

    private static String label(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensFormsAndGreysAbsentCompanionApps() throws Exception {
        install(R.string.package_zodiac);
        MainActivity activity = launch();
        for (int i = 1; i <= 21; i++) {
            // Looks up func1 to func21 by reflection on R.id. Each tile must be an ImageView with
            // a click listener.
            View tile = activity.findViewById(R.id.class.getField("func" + i).getInt(null));
            assertTrue("func" + i, tile instanceof ImageView && tile.hasOnClickListeners());
        }
        // The installed companion app leaves its tile in full colour, while the absent apps below
        // stay grey.
        assertFalse(greyed(activity, R.id.func8));
        for (int id : new int[]{R.id.func11, R.id.func13, R.id.func14, R.id.func16, R.id.func19, R.id.func20, R.id.func21}) {
            assertTrue(greyed(activity, id));
        }
        Object[][] forms = {
                {R.id.func1, ParentBirthdayActivity.class}, {R.id.func2, BuildingActivity.class},
                {R.id.func3, MarriageActivity.class}, {R.id.func4, BeautifulDayActivity.class},
                {R.id.func5, DirectionActivity.class}, {R.id.func6, FullAgeActivity.class},
                {R.id.func7, LasoActivity.class}, {R.id.func9, EgyptActivity.class},
                {R.id.func10, SimSoDepActivity.class}, {R.id.func12, CalmActivity.class},
                {R.id.func15, TrangphucActivity.class}, {R.id.func17, DailyActivity.class},
                {R.id.func18, NewYearActivity.class}};
        for (Object[] form : forms) {
            assertEquals(((Class<?>) form[1]).getName(), click(activity, (Integer) form[0]).getComponent().getClassName());
        }
    }

    @Test
    public void shopEnableSwapsTiles15And19() {
        MainActivity plain = launch();
        assertEquals("Bói trang phục", label(plain, R.id.func15_label));
        assertEquals(app.getString(R.string.app_food), label(plain, R.id.func19_label));
        // The absent app's tile starts nothing and shows a dialog instead.
        assertNull(click(plain, R.id.func19));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flag is read when the activity launches, so it is set before the second launch. It
        // is reset in `finally` because the remote config instance outlives the test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("shop_enable", true));
        try {
            MainActivity activity = launch();
            assertEquals(app.getString(R.string.shop_label), label(activity, R.id.func15_label));
            assertEquals("Bói trang phục", label(activity, R.id.func19_label));
            // Tile 19 takes the icon that tile 15 had.
            assertEquals(R.drawable.boi_trangphuc, shadowOf(((ImageView) activity.findViewById(R.id.func19)).getDrawable()).getCreatedFromResId());
            assertFalse(greyed(activity, R.id.func19));
            assertEquals(ChatActivity.class.getName(), click(activity, R.id.func15).getComponent().getClassName());
            assertEquals(TrangphucActivity.class.getName(), click(activity, R.id.func19).getComponent().getClassName());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("shop_enable", false));
        }
    }

    @Test
    public void backShowsFeedbackPromptOnce() {
        MainActivity activity = launch();
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.very_likely).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(app.getString(R.string.thank_for_rate), ShadowToast.getTextOfLatestToast());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        activity.onBackPressed();
        // Only the first back press showed a dialog. The second goes straight home.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void installedCompanionAppIsLaunchedWithPurchaseStatus() {
        install(R.string.package_exchange);
        install(R.string.package_zodiac);
        MainActivity activity = launch();
        Intent exchange = click(activity, R.id.func20);
        // The companion app gets an explicit component, the send action, and its status as JSON
        // text, which is empty before premium is set.
        assertEquals(new ComponentName("vn.braralin.tygia", "vn.braralin.tygia.CurrencyActivity"), exchange.getComponent());
        assertEquals(Intent.ACTION_SEND, exchange.getAction());
        assertEquals("{}", exchange.getStringExtra(Intent.EXTRA_TEXT));
        // Premium in the PROFILE preferences changes the status sent to "{"premium":true}".
        app.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).edit().putBoolean("PREMIUM", true).apply();
        Intent zodiac = click(activity, R.id.func8);
        assertEquals(new ComponentName("vn.braralin.congiap", "vn.braralin.congiap.MainActivity"), zodiac.getComponent());
        assertEquals("{\"premium\":true}", zodiac.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void absentCompanionAppOpensFollowDialogToStoreListing() {
        MainActivity activity = launch();
        assertNull(click(activity, R.id.func13));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.title);
        assertEquals(app.getString(R.string.app_gieoque), title.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_dialog_upgrade).getVisibility());
        // the window wraps the layout, which must still be wide enough for the title and button labels
        Button follow = dialog.findViewById(R.id.bt_follow);
        assertEquals(1, title.getLineCount());
        // The button must be at least as wide as its label's measured width plus its left and
        // right padding.
        assertTrue(follow.getWidth() >= follow.getPaint().measureText(follow.getText().toString()) + follow.getTotalPaddingLeft() + follow.getTotalPaddingRight());
        follow.performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        // The store link carries the package id and the status JSON as an encoded referrer.
        assertEquals("market://details?id=vn.braralin.gieoque&referrer=%7B%7D", store.getDataString());
    }

    private MainActivity sendStatus(String json) {
        return launch(new Intent(app, MainActivity.class).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, json));
    }

    @Test
    public void premiumStatusFromCompanionAppSetsPremiumAndBackLeaves() {
        MainActivity activity = sendStatus("{\"premium\":true}");
        // A premium status makes isOnline() return true, while the promotion status below leaves
        // it false.
        assertTrue(activity.isOnline());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With premium set by the incoming status, back finishes the activity and shows no prompt.
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void promotionFromCompanionAppSchedulesItsReminders() {
        MainActivity activity = sendStatus("{\"promotion\":true,\"remain\":10860000,\"reason\":\"Ưu đãi Tết\"}");
        assertFalse(activity.isOnline());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // After nine minutes of looper time the reminder notification has not been posted yet.
        assertNull(shadowOf(nm).getNotification(1639));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // By eleven minutes the first reminder is posted, with the reason from the status as its
        // text.
        Notification first = shadowOf(nm).getNotification(1639);
        assertEquals(app.getString(R.string.promotion_reminder_title_first), first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ưu đãi Tết", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
