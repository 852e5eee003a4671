/*
 * Bound and started Service that drives the shared MusicPlayer singleton and mirrors its state in
 * a foreground media notification with play/pause and stop buttons. Clients bind through
 * LocalBinder, call the playback methods and get callbacks through the public listener, while
 * button intents arrive in onStartCommand and reach the same methods. A phone-state receiver
 * pauses playback during calls and resumes it afterwards. Once posted, timerTask counts
 * remainingSeconds down each second and stops playback at zero. updateNotification tracks
 * lastForegroundState so that leaving the foreground happens only when the playing state changes.
 */
package vn.braralin.phongthuy.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import vn.braralin.phongthuy.CalmActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.dialog.MusicPlayer;

public class MediaPlayerService extends Service {

    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_PLAY = "action_play";

    /**
     * Set true by buildNotification and false by stopPlayback; timerTask rebuilds the notification
     * on a tick only while it is true.
     */
    public boolean isForeground;

    public interface PlaybackListener {
        void onTick(final int remainingSeconds);

        void onPlaying();

        void onPaused();

        void onStopped();
    }

    /**
     * @return whether current device is running JELLY_BEAN_MR1 or newer
     */
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * @return whether current device is running LOLLIPOP or newer
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return whether current device is running OREO or newer
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // Binder given to clients
    private final IBinder binder = new LocalBinder();
    /**
     * Optional; every callback site checks it for null, and bound clients set it directly.
     */
    public PlaybackListener listener;

    private NotificationManagerCompat notificationManager;
    /**
     * 1 when the last updateNotification found playback running and started the foreground, 0
     * otherwise; stopPlayback resets it to 0.
     */
    private int lastForegroundState = 0;

    /**
     * Decremented before it is checked, so a value of 3 gives ticks of 2, 1 and 0, and playback
     * stops on the third run.
     */
    int remainingSeconds;

    /**
     * Created on the main looper in initialize, so it is null until onCreate has run and timerTask
     * always runs on the main thread.
     */
    public Handler handler;

    /**
     * All actions share request code 0, but the intents differ by action string, so each button
     * keeps its own PendingIntent.
     */
    private PendingIntent createActionIntent(final String action) {
        ComponentName me = new ComponentName(this, MediaPlayerService.class);
        Intent intent = new Intent(action);
        intent.setComponent(me);
        return PendingIntent.getService(this, 0, intent, 0);
    }

    private Notification buildNotification() {
        String notificationBody = getString(R.string.music_description);

        int drawableId;
        PendingIntent action;

        final String butText = "";
        final String butTextStop = "";
        // While playing, the first button pauses; otherwise it plays. Stop is always the second
        // button.
        if (!isPlaying()) {
            action = createActionIntent(ACTION_PLAY);
            drawableId = R.drawable.ic_play_arrow_white_24dp;
        } else {
            action = createActionIntent(ACTION_PAUSE);
            drawableId = R.drawable.ic_pause_white_24dp;
        }
        // This action string must match the one handleIntent checks for stop.
        final PendingIntent stopAction = createActionIntent("action_stop");

        final Intent notificationIntent = new Intent(this, CalmActivity.class);

        // Tapping the notification body opens CalmActivity.
        final PendingIntent intent = PendingIntent.getActivity(this, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_icon_512);

        // The channel id must equal the one created in createNotificationChannel, or the
        // notification is not shown on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "soundMachine_channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentIntent(intent)
                .setContentTitle(getString(R.string.music_title))
                .setContentText(notificationBody)
                .addAction(drawableId, butText, action)
                .addAction(R.drawable.ic_stop_white_24dp, butTextStop, stopAction);

        if (isJellyBeanMr1OrLater()) {
            builder.setShowWhen(false);
        }

        if (isLollipopOrLater()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1);
            builder.setStyle(mediaStyle);
        }

        // The accent colour is applied only when the large icon decoded.
        if (icon != null && isLollipopOrLater()) {
            builder.setColor(Color.parseColor("#403f4d"));
        }

        if (isOreoOrLater()) {
            builder.setColorized(true);
        }

        // Building marks the service as foreground, which makes timerTask refresh the notification
        // on each tick.
        isForeground = true;

        return builder.build();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("soundMachine_channel",
                    "SoundMachine",
                    importance);

            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on each onCreate; creating a channel id that already exists does not create a
            // second channel.
            notificationManager.createNotificationChannel(channel);
        }
    }

    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            --remainingSeconds;

            if (listener != null) {
                listener.onTick(remainingSeconds);
            }

            // At zero the timer is cancelled and playback stops without restart; any other value
            // schedules the next tick one second later.
            if (remainingSeconds == 0) {
                cancelTimer();
                stopPlayback(false);
            } else {
                handler.postDelayed(timerTask, 1000);
            }

            // On the zero tick, stopPlayback has already cleared isForeground, so no notification
            // is rebuilt afterwards.
            if (isForeground) {
                refreshState();
            }
        }
    };

    private void updateNotification() {
        final int foreground = isPlaying() ? 1 : 0;

        // The service's hashCode is the id both here and in stopPlayback, so cancel always targets
        // the notification posted here.
        final int notificationId = hashCode();

        // Going from playing (1) to not playing (0) calls stopForeground(true), which also removes
        // the notification; going from 0 to 1 falls through to startForeground.
        if (lastForegroundState != foreground) {
            if (lastForegroundState == 1) {
                stopForeground(foreground != 1);
            } else if (foreground == 0) {
                notificationManager.cancel(notificationId);
            }
        }

        // update the notification
        if (foreground == 1) {
            // Each update while playing calls startForeground again, and the fresh notification
            // replaces the one posted under the same id.
            startForeground(notificationId, buildNotification());
        }

        lastForegroundState = foreground;
    }

    /**
     * @return whether current music is playing
     */
    public boolean isPlaying() {
        // The state comes from the MusicPlayer singleton, so it also reflects calls on that player
        // made outside this service.
        return MusicPlayer.getInstance().isPlaying();
    }

    public void startPlayback() {
        MusicPlayer.getInstance().playBackground(getApplicationContext());

        // Runs after the player call so that isPlaying already reports the new state when the
        // notification is built.
        updateNotification();

        if (listener != null) {
            listener.onPlaying();
        }
    }

    public boolean pausePlayback() {
        MusicPlayer.getInstance().pause();

        updateNotification();

        if (listener != null) {
            listener.onPaused();
        }
        // Always returns true; the result does not depend on the player.
        return true;
    }

    public MusicPlayer.PlaybackState syncPlayerState() {
        try {
            // The returned state decides the next step: only PLAY refreshes the notification, and
            // an idle player is then resumed. Any exception is reported and null returned, so
            // callers must handle null.
            final MusicPlayer.PlaybackState playbackState = MusicPlayer.getInstance().start(MediaPlayerService.this);

            if (playbackState == MusicPlayer.PlaybackState.PLAY) {
                updateNotification();

                if (MusicPlayer.getInstance().isIdle()) {
                    resumePlayback();
                }
            }

            return playbackState;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return null;
    }

    public boolean resumePlayback() {
        MusicPlayer.getInstance().resume();

        updateNotification();

        if (listener != null) {
            listener.onPlaying();
        }

        return true;
    }

    public void setMusicEnabled(boolean value) {
        MusicPlayer.getInstance().setBackgroundMusic(value);

        // Disabling music neither updates the notification nor calls the listener.
        if (value) {
            updateNotification();
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }

    public void setChimeEnabled(boolean value) {
        MusicPlayer.getInstance().setChimeEnabled(value);

        // Same rule as setMusicEnabled: only enabling notifies.
        if (value) {
            updateNotification();
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }

    /**
     * Binder given to clients.
     */
    public class LocalBinder extends Binder {

        public MediaPlayerService getService() {
            // Return this instance so clients can call public methods
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initialize();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initialize, so the receiver lives exactly as long as the
        // service.
        unregisterReceiver(stateReceiver);

        super.onDestroy();
    }

    private void initialize() {
        // Registered once per onCreate; the receiver reads the call state from the broadcast's
        // "state" extra.
        registerReceiver(stateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));

        handler = new Handler(getMainLooper());

        notificationManager = NotificationManagerCompat.from(this);

        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        // A null intent or an intent without an action is ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        // Matching ignores case; any action other than play, pause and stop is ignored.
        if (action.equalsIgnoreCase(ACTION_PLAY)) {
            resumePlayback();
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
            pausePlayback();
        } else if (action.equalsIgnoreCase("action_stop")) {
            stopPlayback(false);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void stopPlayback(boolean restart) {
        // The restart flag is passed straight to the player; the service's own cleanup is the same
        // either way.
        MusicPlayer.getInstance().stop(restart);

        final int notificationId = hashCode();
        notificationManager.cancel(notificationId);
        // Resetting the state here makes the next updateNotification treat playback as starting
        // from 0 and go through startForeground.
        lastForegroundState = 0;

        stopForeground(true);

        isForeground = false;

        // The local "stop_all" broadcast is sent before the listener call, so receivers of it and
        // the listener both learn of the stop.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("stop_all"));

        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * Records that a call paused playback, so that only that pause is undone when the call ends.
     */
    private boolean pausedForCall;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String state = intent.getExtras().getString("state");

                if (state == null) {
                    return;
                }

                // Any non-idle call state pauses playback. Returning to idle resumes it only if
                // it was playing when the call came in.
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (pausedForCall) {
                        pausedForCall = false;
                        resumePlayback();
                    }
                } else {
                    // The |= keeps the flag across several non-idle states: after RINGING then
                    // OFFHOOK, the second state finds playback paused but the flag stays true.
                    pausedForCall |= isPlaying();
                    pausePlayback();
                }
            }
        }
    };

    /**
     * Removes every pending timerTask post; any exception, such as a null handler before
     * initialize has run, is reported and not thrown.
     */
    public void cancelTimer() {
        try {
            handler.removeCallbacks(timerTask);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Rebuilds the notification through updateNotification whatever the value of remainingSeconds.
     */
    public void refreshState() {
        if (remainingSeconds > 0) {
            updateNotification();
        } else {
            updateNotification();
        }
    }
}
