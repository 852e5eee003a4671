/*
 * Robolectric checks, run on DailyActivity, of how a screen handles ads for regular and premium
 * users. The first test expects a native ad view in the placeholder with the shimmer hidden. It
 * also expects a back press to start MainActivity only after the main looper runs queued work. The
 * second test marks the user premium and expects an empty, hidden slot and an immediate return to
 * MainActivity.
 */
package vn.braralin.phongthuy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.braralin.phongthuy.utility.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void screenShowsNativeAdAndInterstitialBeforeLeaving() {
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class).setup().get();
        // Runs posted work, so the ad load has finished before the slot is inspected.
        shadowOf(getMainLooper()).idle();
        FrameLayout slot = daily.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals("Quảng cáo", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
        // The loading shimmer must be hidden once the ad is in place.
        assertEquals(View.GONE, daily.findViewById(R.id.shimmer_container).getVisibility());

        daily.onBackPressed();
        // Right after the back press nothing has started and the screen is not finishing; leaving
        // waits for queued main-looper work.
        assertNull(shadowOf(daily).getNextStartedActivity());
        assertFalse(daily.isFinishing());
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(daily).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(daily.isFinishing());
    }

    @Test
    public void premiumUserSeesNoAds() {
        // Set before the activity is built, so the screen sees the flag from onCreate on.
        AppHelper.setPremium(RuntimeEnvironment.getApplication(), true);
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        FrameLayout slot = daily.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());

        // No idle is needed here, because with ads off the back press starts MainActivity at once.
        daily.onBackPressed();
        Intent next = shadowOf(daily).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(daily.isFinishing());
    }
}
