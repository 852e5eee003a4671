/*
 * Feeds RemoteMessages straight into `DataMessagingService.onMessageReceived` and inspects what
 * the shadow NotificationManager recorded: titles, texts, and the Intent each notification's
 * content PendingIntent would launch. `push` clears every notification first, so the one left (if
 * any) is the one the message caused, and null means the message posted nothing. Values stored
 * through AppHelper persist within a test and steer later messages: the user id fills `{uid}`, and
 * the premium flag suppresses promotions.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vn.braralin.phongthuy.services.DataMessagingService;
import vn.braralin.phongthuy.utility.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Each test instance gets its own service, taken through `create()` only.
     */
    private final DataMessagingService service = Robolectric.buildService(DataMessagingService.class).create().get();
    private final NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Arguments alternate key, value; an odd count throws on the last, unpaired key.
     */
    private static Map<String, String> data(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private Notification push(String... keyValues) {
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage(data(keyValues)));
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Only the first notification is returned, so each message is expected to post at most
        // one.
        return all.isEmpty() ? null : all.get(0);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static Intent opens(Notification n) {
        // The Intent saved inside the PendingIntent, that is, what tapping the notification would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationMessagePostsNotification() {
        // A message carrying a title and body posts under id 1138. A url on this host opens
        // MainActivity with the url as its data.
        service.onMessageReceived(new RemoteMessage(data("url", "https://www.calendar-app.example/tu-vi"), "Tử vi hôm nay", "Xem ngay"));
        Notification n = shadowOf(notifications).getNotification(1138);
        assertEquals("Tử vi hôm nay", title(n));
        assertEquals("Xem ngay", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent intent = opens(n);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.calendar-app.example/tu-vi", intent.getDataString());

        // A url on another host replaces the notification under the same id and goes out as
        // ACTION_VIEW to the browser package instead.
        service.onMessageReceived(new RemoteMessage(data("url", "https://other.example/a"), "Khác", "x"));
        intent = opens(shadowOf(notifications).getNotification(1138));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.chrome", intent.getPackage());
    }

    @Test
    public void eachDataTypeDoesItsAction() {
        // Stored before any push, so `{uid}` placeholders in urls become 77.
        AppHelper.setUserId(service, "77");
        String pkg = service.getPackageName();

        // For the market type, both `{packageName}` and `{uid}` are substituted in the url.
        Notification n = push("type", "market", "title", "Ưu đãi", "content", "Giảm giá", "url", "market://details?id={packageName}&uid={uid}");
        assertEquals("Ưu đãi", title(n));
        assertEquals("Giảm giá", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(Intent.ACTION_VIEW, opens(n).getAction());
        assertEquals("market://details?id=" + pkg + "&uid=77", opens(n).getDataString());

        n = push("type", "outbound", "title", "Bài viết", "url", "https://blog.example/{uid}");
        assertEquals("https://blog.example/77", opens(n).getDataString());
        assertEquals("com.android.chrome", opens(n).getPackage());

        n = push("type", "inbound", "title", "Tử vi", "url", "https://fortune.example/tu-vi-tron-doi");
        assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("https://fortune.example/tu-vi-tron-doi", opens(n).getDataString());

        n = push("type", "chat", "title", "Cửa hàng", "block", "b42");
        assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("b42", opens(n).getStringExtra("block"));
        // A second chat push must carry the new block value. A stale PendingIntent still holding
        // b42 would fail here.
        n = push("type", "chat", "title", "Cửa hàng", "block", "b43");
        assertEquals("b43", opens(n).getStringExtra("block"));

        // The log is cleared so only this push's analytics lines are searched.
        ShadowLog.clear();
        assertNull(push("type", "tracking", "event", "open-from push"));
        // The event name "open-from push" must be logged as open_from_push, with the hyphen and
        // the space both turned into underscores.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event open_from_push")));

        // An unknown type, and a known type without a title, both post nothing.
        assertNull(push("type", "unknown", "title", "x", "url", "https://x.example"));
        assertNull(push("type", "market", "content", "no title", "url", "https://x.example"));
    }

    @Test
    public void promotionSavesOfferAndSchedulesRemindersForFreeUserOnly() {
        Notification n = push("type", "promotion", "title", "Giảm 50%", "reason", "Tết", "day", "2");
        assertEquals("Giảm 50%", title(n));
        assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
        // The promotion's reason is saved to the PROFILE preferences, and an active promotion is
        // recorded.
        assertEquals("Tết", service.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).getString("PROMOTION_REASON", null));
        assertTrue(AppHelper.hasActivePromotion(service));

        notifications.cancelAll();
        // After the promotion notification is cleared, 11 minutes of looper time is enough for the
        // first reminder to post under id 1639.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(service.getString(R.string.promotion_reminder_title_first), title(shadowOf(notifications).getNotification(1639)));

        // Once the user is premium, the same promotion posts nothing.
        AppHelper.setPremium(service, true);
        assertNull(push("type", "promotion", "title", "Giảm 50%"));
    }

    @Test
    public void newTokenIsRegisteredAndIdStored() throws Exception {
        // Backend runs before the token arrives so the registration can reach it.
        Backend.start();
        service.onNewToken("token-" + System.nanoTime());
        Backend.await(() -> !AppHelper.getUserId(service).isEmpty());
        // The digits-only check also fails when no id arrived, because the empty string does not
        // match `\d+`.
        assertTrue(AppHelper.getUserId(service).matches("\\d+"));
    }
}
