/*
 * Runs ResultActivity with a subUrl passed inside the "mydata" bundle, and reads what its WebView
 * displayed from the shadow's last `loadData` call. The tests cover: a fetch, then the same
 * reading served again with Backend stopped; the retry dialog when the fetch fails on a visible
 * screen; a toast instead when the screen is only started; and how links tapped in the reading are
 * routed. Each `Backend.await` result is asserted, so a condition that never comes true fails the
 * test.
 */
package vn.braralin.phongthuy;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import vn.braralin.phongthuy.widget.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @After
    public void restartBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void fetchesTheReadingThenShowsItFromTheCache() throws Exception {
        Backend.start();
        ResultActivity first = open("building?year_birth=1990&year_build=2025").setup().get();
        assertTrue(Backend.await(() -> shown(first).contains("Tuổi xây nhà: sinh năm 1990, xây năm 2025")));
        // a browse link to another site (the subUrl DeepLinkTest checks) shows a page naming it
        ResultActivity other = open("https://baomoi.example/tin/12345?amp=1").setup().get();
        assertTrue(Backend.await(() -> shown(other).contains("<a href=\"https://baomoi.example/tin/12345\">")));
        // With Backend stopped, the second open can only get the reading from its cache. `setup()`
        // already shows it, so no wait is needed.
        Backend.stop();
        ResultActivity second = open("building?year_birth=1990&year_build=2025").setup().get();
        assertTrue(shown(second).contains("Tuổi xây nhà: sinh năm 1990, xây năm 2025"));
    }

    @Test
    public void unreachableBackendShowsRetryDialogAndRetryFetchesAgain() throws Exception {
        Backend.stop();
        ResultActivity activity = open("building?year_birth=1985&year_build=2024").setup().get();
        // a refused connection fails at once, without Volley's timeouts
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title_dialog), text(dialog, R.id.dialog_title));
        assertEquals(activity.getString(R.string.message_dialog), text(dialog, R.id.dialog_message));
        // The failed load put nothing into the WebView.
        assertEquals("", shown(activity));

        // Backend is started before the left (retry) button is tapped, so the retry's fetch
        // succeeds. The dialog must close at once.
        Backend.start();
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Backend.await(() -> shown(activity).contains("Tuổi xây nhà: sinh năm 1985, xây năm 2024")));
        // Lets pending dismissals run before checking that no progress dialog is still showing.
        shadowOf(getMainLooper()).idle();
        // neither the failed load's loading dialog nor the retry's stays over the reading
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void unreachableBackendWhilePausedShowsToastAndDialogExitLeaves() throws Exception {
        Backend.stop();
        // Only `create().start()`, without resume, so the failure must surface as a toast rather
        // than a CustomDialog.
        ActivityController<ResultActivity> paused = open("building?year_birth=1980&year_build=2023").create().start();
        assertTrue(Backend.await(() -> paused.get().getString(R.string.message_dialog).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);

        ResultActivity shown = open("building?year_birth=1981&year_build=2023").setup().get();
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button must both dismiss the dialog and finish the activity.
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void linksInTheReading() throws Exception {
        Backend.start();
        ResultActivity activity = open("building?year_birth=1990&year_build=2024").setup().get();
        WebView webView = activity.findViewById(R.id.webview_result);
        // Links are tried only once a reading is displayed.
        assertTrue(Backend.await(() -> !shown(activity).isEmpty()));

        // Each handled link makes `shouldOverrideUrlLoading` return true and start one activity,
        // read back in order.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.horoscope.example/premium"));
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://horoscope.example/chia-se"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text prefixes the link with "Kết quả Tử Vi: ".
        assertEquals("Kết quả Tử Vi: https://horoscope.example/chia-se", share.getStringExtra(Intent.EXTRA_TEXT));

        // Five seconds of looper time pass before the third link, so it comes as a separate, later
        // click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        String page = "https://fortune.example/tuoi-xay-nha/nam-sinh-1990-nam-xay-2024.html";
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, page));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // A page on the fortune site leaves the app and opens in the browser package, with the url
        // as data.
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(page, tab.getDataString());
    }

    /**
     * No lifecycle step is run here, so each test chooses `setup()` or a partial
     * `create().start()`.
     */
    private static ActivityController<ResultActivity> open(String subUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("subUrl", subUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("mydata", bundle);
        return Robolectric.buildActivity(ResultActivity.class, intent);
    }

    private static String shown(ResultActivity activity) {
        ShadowWebView.LoadData data = shadowOf((WebView) activity.findViewById(R.id.webview_result)).getLastLoadData();
        // Decodes the base64 payload as UTF-8 using the MIME decoder, which tolerates line breaks.
        // It yields "" when nothing was loaded.
        return data == null ? "" : new String(Base64.getMimeDecoder().decode(data.data), UTF_8);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
