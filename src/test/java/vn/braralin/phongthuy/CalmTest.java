/*
 * Robolectric tests for the meditation screen reached from the main menu. setUp configures the
 * shadow media player so every source is a one-minute track that prepares at once, records each
 * created player in order, and routes bindService to a real MediaPlayerService instance. The first
 * test checks the saying, the background, and the music playing with its foreground notification.
 * The second toggles sound, music, quote and share and checks icons, player states and the share
 * intent. openFromMenu drives MainActivity to start CalmActivity and builds the screen from that
 * intent.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import vn.braralin.phongthuy.services.MediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class CalmTest {

    /**
     * Shadows in creation order; the tests read index 0 as the music and index 1 as the chime.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;
    /**
     * Created once here and returned for every bind, so the tests can read its foreground
     * notification.
     */
    private MediaPlayerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the platform's media player: every source plays for a minute, prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the system's part of bindService: the service is created and its binder handed over
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Binds to this component now return the service's own binder, obtained by calling onBind
        // with a null intent.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
    }

    @Test
    public void meditationShowsSayingAndBackgroundAndPlaysMusic() throws Exception {
        CalmActivity calm = openFromMenu();

        String saying = ((TextView) calm.findViewById(R.id.tv_danhngon)).getText().toString();
        // The shown text must be the name attribute of some say element in the saying asset; the
        // saying itself serves as the failure message.
        assertTrue(saying, readAsset("saying.xml").contains("<say name=\"" + saying + "\""));

        ImageView bg = calm.findViewById(R.id.splash_bg);
        TypedArray ids = app.getResources().obtainTypedArray(R.array.arr_image_bg);
        List<Integer> bgIds = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            bgIds.add(ids.getResourceId(i, 0));
        }
        // The background must come from one of the arr_image_bg drawables; a missing id reads as 0
        // and would not match.
        assertTrue(bgIds.contains(shadowOf(bg.getDrawable()).getCreatedFromResId()));
        assertEquals(View.VISIBLE, calm.findViewById(R.id.options).getVisibility());

        // Exactly two players are created, and both are playing once the screen is up.
        assertEquals(2, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        assertTrue(players.get(1).isReallyPlaying());
        // The service must have gone foreground with the music title.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals(app.getString(R.string.music_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void meditationButtonsToggleSoundMusicQuoteAndShare() throws Exception {
        CalmActivity calm = openFromMenu();
        ShadowMediaPlayer music = players.get(0), chime = players.get(1);

        Button sound = calm.findViewById(R.id.sound);
        // The sound button toggles only the chime: the chime pauses while the music keeps playing,
        // and a second click resumes it.
        sound.performClick();
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.PAUSED, chime.getState());
        assertTrue(music.isReallyPlaying());
        sound.performClick();
        assertEquals(R.drawable.ic_sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
        assertTrue(chime.isReallyPlaying());

        Button musicButton = calm.findViewById(R.id.music);
        // The music button toggles the other player the same way and leaves the chime untouched.
        musicButton.performClick();
        assertEquals(R.drawable.ic_music_off, shadowOf(musicButton.getBackground()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
        assertTrue(chime.isReallyPlaying());
        musicButton.performClick();
        assertEquals(R.drawable.ic_music_on, shadowOf(musicButton.getBackground()).getCreatedFromResId());
        assertTrue(music.isReallyPlaying());

        Button quote = calm.findViewById(R.id.quote);
        // The quote button hides the saying with INVISIBLE, which keeps its space, and swaps the
        // icon.
        quote.performClick();
        assertEquals(View.INVISIBLE, calm.findViewById(R.id.tv_danhngon).getVisibility());
        assertEquals(R.drawable.ic_quote_off, shadowOf(quote.getBackground()).getCreatedFromResId());
        quote.performClick();
        assertEquals(View.VISIBLE, calm.findViewById(R.id.tv_danhngon).getVisibility());
        assertEquals(R.drawable.ic_quote_on, shadowOf(quote.getBackground()).getCreatedFromResId());

        calm.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Sharing from the dialog closes it and starts a chooser that wraps a send intent whose
        // text holds the page path.
        dialog.findViewById(R.id.btn_share).performClick();
        assertTrue(!dialog.isShowing());
        Intent chooser = shadowOf(calm).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("thien-dinh"));
    }

    private CalmActivity openFromMenu() {
        // Five seconds of main-looper time run before MainActivity is built.
        idle(Duration.ofSeconds(5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.func12).performClick();
        idle(Duration.ZERO);
        Intent next;
        // Other activities may start before CalmActivity, so started intents are drained until it
        // appears or none remain.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !CalmActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        // Built from the captured intent, so the screen gets the extras that MainActivity sent.
        CalmActivity calm = Robolectric.buildActivity(CalmActivity.class, next).setup().get();
        idle(Duration.ofSeconds(1));
        return calm;
    }

    private static void idle(Duration d) {
        // idleFor runs the tasks due within the span, and idle then runs whatever is due at the
        // new time.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String readAsset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            // Reads the whole asset as UTF-8, so the saying can be matched as text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
