package vn.braralin.phongthuy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vn.braralin.phongthuy.utility.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final long HOUR = 3600000L;

    @Test
    public void dueOfferShowsUpgradeDialogAndCancelOpensTheScreen() {
        MainActivity main = menu(System.currentTimeMillis() - HOUR);
        main.findViewById(R.id.func1).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("199.000 ₫", text(dialog, R.id.plan_price));
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.btn_upgrade_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ParentBirthdayActivity.class.getName(), started(main));
        assertTrue(prefs().getLong("UPGRADE_NEXT", 0) > System.currentTimeMillis());
    }

    @Test
    public void noOfferWhenNotDueOrProductUnknown() {
        MainActivity main = menu(0);
        main.findViewById(R.id.func2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(BuildingActivity.class.getName(), started(main));
        assertTrue(prefs().getLong("UPGRADE_NEXT", 0) > System.currentTimeMillis());

        prefs().edit().putLong("UPGRADE_NEXT", System.currentTimeMillis() - HOUR)
                .putString("PROMOTION_PRODUCT", "gift_plan")
                .putLong("PROMOTION_EXPIRED", System.currentTimeMillis() + HOUR).apply();
        main.findViewById(R.id.func3).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MarriageActivity.class.getName(), started(main));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void billingLeavesUserUnpaidUntilTestPurchase() {
        MainActivity main = menu(System.currentTimeMillis() - HOUR);
        main.findViewById(R.id.func1).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_upgrade_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(AppHelper.isPremium(main));
        FrameLayout slot = main.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, slot.getVisibility());

        BillingClient.deliverTestPurchase("default_plan");
        shadowOf(getMainLooper()).idle();
        assertTrue(AppHelper.isPremium(main));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, next.findViewById(R.id.fl_adplaceholder).getVisibility());
    }

    @Test
    public void premiumScreenTakesTextsAndColoursFromRemoteConfig() {
        PremiumActivity free = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Tử Vi Premium", text(free, R.id.title));
        assertEquals("Xem mọi quẻ bói không giới hạn\nKhông còn quảng cáo\nNhận tử vi hằng ngày cho tuổi của bạn",
                text(free, R.id.description));
        Button upgrade = free.findViewById(R.id.btn_premium);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertEquals(Color.parseColor("#A31F1F"), ((ColorDrawable) upgrade.getBackground()).getColor());
        assertEquals(Color.WHITE, upgrade.getCurrentTextColor());

        AppHelper.setPremium(free, true);
        PremiumActivity paid = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Bạn đang dùng Tử Vi Premium", text(paid, R.id.title));
        assertEquals("Cảm ơn bạn đã ủng hộ!\nMọi tính năng đã được mở khóa và không còn quảng cáo.", text(paid, R.id.description));
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.btn_premium).getVisibility());
        assertEquals(R.drawable.premium,
                shadowOf(((ImageView) paid.findViewById(R.id.premium_image)).getDrawable()).getCreatedFromResId());
    }

    private static MainActivity menu(long upgradeNext) {
        prefs().edit().putLong("UPGRADE_NEXT", upgradeNext).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
