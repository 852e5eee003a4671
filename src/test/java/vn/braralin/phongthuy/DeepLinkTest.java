/*
 * Checks that links to the website and to the tuvi scheme, delivered the way the system would
 * deliver them, reach MainActivity and are routed on to the right screen. `follow` resolves each
 * link against the manifest and launches MainActivity with it. It then returns the one activity
 * MainActivity started: a form, ResultActivity with a reading path, the chat screen, or an
 * external browser view. `subUrl` and `assertBrowser` narrow that intent to the reading path or to
 * the browser target. Tests share the application's started-activity queue, so each `follow`
 * drains it before launching.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static final String SITE = "https://fortune.example/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers the link as the system does (resolved through the manifest) and returns what MainActivity started. */
    private Intent follow(Intent link) {
        // Advancing the main looper three seconds first lets tasks delayed by earlier launches
        // run. Their started activities can then be drained instead of being mistaken for this
        // link's result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The view action, the browsable category and a package restricted to this app mirror a
        // tapped web link. Resolution cannot pick another installed app.
        link.setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        // Fails if the manifest does not route this link to MainActivity. A link with no matching
        // filter yields a null target and the test errors here.
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // May be null when MainActivity starts nothing, as the check for xem-hop-tuoi expects.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent follow(String link) {
        return follow(new Intent().setData(Uri.parse(link)));
    }

    private String subUrl(String link) {
        Intent started = follow(link);
        // The link is the failure message, so a bad row in a table names itself.
        assertEquals(link, ResultActivity.class.getName(), started.getComponent().getClassName());
        // The reading path travels in the bundle extra mydata under the key subUrl.
        return started.getBundleExtra("mydata").getString("subUrl");
    }

    private void assertBrowser(String expectedUrl, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.android.chrome", started.getPackage());
        assertEquals(expectedUrl, started.getDataString());
    }

    @Test
    public void categoryLinkOpensItsForm() {
        Object[][] table = {
                {"boi-tinh-yeu", MarriageActivity.class}, {"vo-chong-hop-tuoi", ChooseLoveActivity.class},
                {"sao-chieu-menh", StarActivity.class}, {"sim-so-dep", SimSoDepActivity.class},
                {"tuoi-xay-nha", BuildingActivity.class}, {"nam-sinh-con", ParentBirthdayActivity.class},
                {"tu-vi-hang-ngay", DailyActivity.class}, {"tu-vi-hang-ngay/hom-nay.html", DailyActivity.class},
                {"van-menh-theo-nam", DestinyActivity.class}, {"premium", PremiumActivity.class},
                {"xem-gio-tot-xau", DailyActivity.class}, {"xem-huong-nha", DirectionActivity.class},
                {"boi-trang-phuc", TrangphucActivity.class}, {"thien-dinh", CalmActivity.class},
                {"cong-viec-theo-ngay", BeautifulDayActivity.class}, {"boi-ai-cap", EgyptActivity.class}};
        for (Object[] row : table) {
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), follow(SITE + row[0]).getComponent().getClassName());
        }
        // The www host is accepted too, and the block extra on the incoming link is passed through
        // to ChatActivity unchanged.
        Intent shop = follow(new Intent().setData(Uri.parse("https://www.fortune.example/tim-vat-pham")).putExtra("block", "tet"));
        assertEquals(ChatActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("tet", shop.getStringExtra("block"));
        // This category has no form, so MainActivity starts nothing at all.
        assertNull(follow(SITE + "xem-hop-tuoi"));
    }

    @Test
    public void pageLinkOpensItsReadingWithThePathValues() {
        String[][] table = {
                {"boi-tinh-yeu/trai-Nam-sinh-ngay-1-2-1990-gai-Lan-sinh-ngay-3-4-1992.html",
                        "love?boy_name=Nam&boy_birthday=1&boy_birthmonth=2&boy_birthyear=1990&girl_name=Lan&girl_birthday=3&girl_birthmonth=4&girl_birthyear=1992"},
                {"vo-chong-hop-tuoi/tuoi-giapty-gioi-tinh-nu.html", "couple?eastyear=giapty&gender=1"},
                {"sao-chieu-menh/nam-sinh-1990-nam-xem-2025-gioi-tinh-nam.html", "star?year=1990&viewyear=2025&gender=0"},
                {"sim-so-dep/so-dien-thoai-0912345678-nu-sinh-ngay-05-6-1995.html",
                        "simsodep?gender=N\u1eef&birthday=5&birthmonth=6&birthyear=1995&sim=0912345678"},
                {"tuoi-xay-nha/nam-sinh-1990-nam-xay-2025.html", "building?year_birth=1990&year_build=2025"},
                {"nam-sinh-con/nam-sinh-bo-1990-nam-sinh-me-1992-nam-sinh-con-2026.html", "born?father=1990&mother=1992&child=2026"},
                {"van-menh-theo-nam/ngay-sinh-5-6-1990-nam-xem-2025.html", "destiny?viewyear=2025&day=5&month=6&year=1990"},
                {"boi-ai-cap/ten-Lan%20Anh.html", "boiaicap?name=Lan+Anh"},
                {"xem-huong-nha/nu-sinh-nam-1990-nha-huong-dong.html", "house?year_birth=1990&direction=dong&gender=1"},
                {"xem-gio-tot-xau/ngay-05-03-2025.html", "daily_detail?today=5-3-2025"},
                {"boi-trang-phuc/gioi-tinh-nam-sinh-ngay-5-6-1990.html", "trangphuc?gender=0&day=5&month=6&year=1990"},
                {"cong-viec-theo-ngay/ngay-5-6-2025-cong-viec-3.html", "day?day=5&month=6&year=2025&job=3"}};
        for (String[] row : table) {
            // Path segments become query values. For example, nam-sinh-1990-nam-xay-2025 gives
            // year_birth=1990&year_build=2025. The rows also show that "nu" maps to gender=1 and
            // "nam" to gender=0, that leading zeros drop (05 becomes 5), and that %20 becomes +.
            assertEquals(row[0], row[1], subUrl(SITE + row[0]));
        }
        // The tuvi scheme with the same host is parsed exactly like the https link.
        assertEquals("building?year_birth=1985&year_build=2026", subUrl("tuvi://fortune.example/tuoi-xay-nha/nam-sinh-1985-nam-xay-2026.html"));
    }

    @Test
    public void unknownLinkOpensInTheBrowserTab() {
        // Links the app cannot place go to the browser with ?amp=1 appended. This includes paths
        // that are too deep and known categories whose page name does not match the pattern.
        assertBrowser(SITE + "khong-co-muc?amp=1", follow(SITE + "khong-co-muc"));
        assertBrowser(SITE + "boi-ai-cap/khong-khop.html?amp=1", follow(SITE + "boi-ai-cap/khong-khop.html"));
        assertBrowser(SITE + "a/b/c.html?amp=1", follow(SITE + "a/b/c.html"));
        assertBrowser(SITE + "cong-viec-theo-ngay/lich-thang-5.html?amp=1", follow(SITE + "cong-viec-theo-ngay/lich-thang-5.html"));
    }

    @Test
    public void dynamicBrowseAndForwardLinks() {
        // The stored USER_ID is what the forward link below substitutes for {uid}.
        app.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).edit().putString("USER_ID", "u42").apply();
        // Encoding keeps the whole inner URL as a single query value.
        String page = Uri.encode(SITE + "tuoi-xay-nha/nam-sinh-1990-nam-xay-2025.html");
        // A wrapper link on the l. host is unwrapped to its link parameter and then parsed as a
        // page link.
        assertEquals("building?year_birth=1990&year_build=2025", subUrl("https://l.fortune.example/?link=" + page));
        String absentApp = "https://l.fortune.example/?link=" + page + "&apn=vn.braralin.absent";
        // When apn names another package, the wrapper goes to the browser untouched, with no
        // ?amp=1 added.
        assertBrowser(absentApp, follow(absentApp));
        assertEquals("boiaicap?name=Lan", subUrl("tuvi://browse?url=" + Uri.encode(SITE + "boi-ai-cap/ten-Lan.html")));
        // A URL outside the site still opens in ResultActivity, with ?amp=1 added to the URL
        // itself.
        assertEquals("https://news.example/bai-viet?amp=1", subUrl("tuvi://browse?url=" + Uri.encode("https://news.example/bai-viet")));
        // {uid} is replaced with u42 only for the site's own host. The link on another host keeps
        // the placeholder literally.
        assertBrowser(SITE + "p?uid=u42", follow("tuvi://forward?url=" + Uri.encode(SITE + "p?uid={uid}")));
        assertBrowser("https://shop.example/p?uid={uid}", follow("tuvi://forward?url=" + Uri.encode("https://shop.example/p?uid={uid}")));
    }
}
