/*
 * Robolectric test that a shop link opened in MainActivity leads to ChatActivity, which loads the
 * shop page with a bs_ref parameter built from a block and the saved user id. The block comes from
 * the link's block extra when present and otherwise from the remote config default. Each shopUrl
 * call performs one launch and returns the URL the chat WebView loaded.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.braralin.phongthuy.utility.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void shopLinkLoadsShopPageWithBlockFromExtraOrRemoteConfig() {
        // Saved user id, which must appear after Ref: in the loaded URL.
        RuntimeEnvironment.getApplication().getSharedPreferences("PROFILE", Context.MODE_PRIVATE)
                .edit().putString("USER_ID", "u77").apply();
        // the app has loaded its remote config defaults before (Firebase keeps them across launches)
        AppHelper.getRemoteConfig();

        assertEquals("https://app.example/tim-vat-pham?bs_ref=block:sale;user:Ref:u77", shopUrl("sale"));
        // without the extra, the block is the remote config's shop_block_id default
        assertEquals("https://app.example/tim-vat-pham?bs_ref=block:home;user:Ref:u77", shopUrl(null));
    }

    private static String shopUrl(String block) {
        // Lets pending startup work finish before MainActivity is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fortune.example/tim-vat-pham"));
        // A null block leaves the extra out, so the remote config default applies.
        if (block != null) {
            link.putExtra("block", block);
        }
        // Launched with the VIEW intent, as if the link had been opened from outside the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // MainActivity must hand the link to ChatActivity rather than load it itself.
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        WebView web = chat.findViewById(R.id.webview_chat);
        // Last URL the WebView was told to load, as recorded by its Robolectric shadow.
        return shadowOf(web).getLastLoadedUrl();
    }
}
