/*
 * Plays two layered audio streams, a background track and a looping chime, each on its own
 * MediaPlayer held by a lazily created singleton. start() tries a random remote track first, falls
 * back to a bundled looping track, and then creates the chime. Every player prepares
 * asynchronously, and onPrepared starts it unless the user has stopped playback. The pause, resume
 * and toggle methods act on both players, so they follow start().
 */
package vn.braralin.phongthuy.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.utility.AppHelper;

public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    private static MusicPlayer instance;

    private MediaPlayer bgMusicPlayer;
    private MediaPlayer chimePlayer;

    /**
     * Math.random()*8 lies in [0,8), rounding gives 0..8, and +1 shifts the result to 1..9. For
     * example, 0.3*8=2.4 rounds to 2, giving track 3. Tracks 1 and 9 are half as likely as the
     * others, because their rounding intervals are half as wide.
     */
    private int randomTrackIndex() {
        return (int) (Math.round(Math.random() * 8) + 1);
    }

    /**
     * Returns true once preparation is queued, not when the stream is ready. Failures after that
     * point arrive through onError instead of this return value.
     */
    private boolean playRemoteTrack(Context ctx) {
        try {
            if (!AppHelper.isNetworkAvailable(ctx))
                return false;
            String track = randomTrackIndex() + "";
            String musicUrl = String.format("https://cdn.app-site.example/music/%s.mp3", track);

            bgMusicPlayer = new MediaPlayer();
            bgMusicPlayer.setOnCompletionListener(this);
            bgMusicPlayer.setOnPreparedListener(this);
            bgMusicPlayer.setOnErrorListener(this);
            bgMusicPlayer.setLooping(false);
            bgMusicPlayer.setDataSource(musicUrl);
            bgMusicPlayer.prepareAsync();

            return true;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return false;
    }

    /**
     * reset() returns the existing player to its idle state so that a new data source can be set.
     * This bundled track loops, unlike the remote tracks.
     */
    private void playLocalBackground(Context ctx) {
        try (AssetFileDescriptor assetFileDescriptor = ctx.getResources().openRawResourceFd(R.raw.nhacthien)) {
            bgMusicPlayer.reset();
            bgMusicPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            bgMusicPlayer.setLooping(true);
            bgMusicPlayer.prepareAsync();
        } catch (IOException e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Listeners are set before prepareAsync so that onPrepared, which starts playback, is in place
     * before preparation can finish. Try-with-resources closes the descriptor after setDataSource
     * has read it.
     */
    private MediaPlayer createPlayer(Context ctx, int track) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor assetFileDescriptor = ctx.getResources().openRawResourceFd(track)) {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.setLooping(true);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setVolume(0.6f, 0.6f);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            CrashReporter.report(e);
        }
        return mediaPlayer;
    }

    public enum PlaybackState {
        PLAY,
        STOP,
        OUT_OF_POOL
    }

    private boolean playing = false;

    /**
     * True only when both players exist and neither is playing, so it is false before start().
     */
    public boolean isIdle() {
        return bgMusicPlayer != null
                && !bgMusicPlayer.isPlaying()
                && (chimePlayer != null && !chimePlayer.isPlaying());
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Switches the existing background player to a new random remote track, or to the bundled loop
     * when offline. playing is set before preparation ends, and onPrepared does the actual start.
     */
    public void playBackground(Context context) {
        try {
            if (AppHelper.isNetworkAvailable(context)) {
                String track = randomTrackIndex() + "";
                String musicUrl = String.format("https://cdn.app-site.example/music/%s.mp3", track);
                bgMusicPlayer.reset();
                bgMusicPlayer.setLooping(false);
                bgMusicPlayer.setDataSource(musicUrl);
                bgMusicPlayer.prepareAsync();
            } else {
                playLocalBackground(context);
            }
            playing = true;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public void pause() {
        if (chimePlayer.isPlaying()) {
            chimePlayer.pause();
        }
        if (bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
        }
        playing = false;
    }

    public void resume() {
        if (chimePlayer != null && !chimePlayer.isPlaying()) {
            chimePlayer.start();
        }
        if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.start();
        }
        playing = true;
    }

    public void setBackgroundMusic(boolean enable) {
        if (enable) {
            if (!bgMusicPlayer.isPlaying()) bgMusicPlayer.start();
        } else {
            if (bgMusicPlayer.isPlaying()) bgMusicPlayer.pause();
        }
        // Recomputed from both players instead of assigned. For example, turning the background
        // off while the chime plays leaves playing true.
        playing = chimePlayer.isPlaying() || bgMusicPlayer.isPlaying();
    }

    public void setChimeEnabled(boolean enable) {
        if (enable) {
            if (!chimePlayer.isPlaying()) chimePlayer.start();
        } else {
            if (chimePlayer.isPlaying()) chimePlayer.pause();
        }
        playing = chimePlayer.isPlaying() || bgMusicPlayer.isPlaying();
    }

    private boolean stopped = false;

    /**
     * Returns PLAY on every path. stopped is cleared so that onPrepared may start the new players.
     */
    public PlaybackState start(Context ctx) {
        // Fall back to the bundled track when the remote one cannot be loaded
        if (!playRemoteTrack(ctx)) {
            bgMusicPlayer = createPlayer(ctx, R.raw.nhacthien);
        }
        chimePlayer = createPlayer(ctx, R.raw.tiengchim);

        playing = true;
        stopped = false;

        return PlaybackState.PLAY;
    }

    /**
     * Only a user stop sets stopped, which keeps players that finish preparing afterwards silent.
     * A non-user stop halts current playback but still lets later prepared players start.
     */
    public void stop(boolean fromUser) {
        playing = false;
        if (fromUser) {
            stopped = true;
        }
        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
        }
        if (chimePlayer != null) {
            chimePlayer.stop();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts whichever player just finished preparing, background or chime, unless a user stop
        // came first.
        if (mp != null && !mp.isPlaying() && !stopped) {
            mp.start();
        }

        playing = chimePlayer.isPlaying() || bgMusicPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
