/*
 * Runs a full-screen relaxation screen that swaps a random background image and saying every 20
 * seconds, plays audio through a bound MediaPlayerService, and spaces out interstitial ads with a
 * gap that grows. onCreate builds the views first (loading sayings from an XML asset), then starts
 * the CountDownTimer, then binds the service. The timer ticks and the click handler both call into
 * mediaService. The flags quoteVisible, soundOn, musicOn and paused are shared between the click
 * handler, the lifecycle callbacks and the ticks. onDestroy cancels the timer, recycles the image
 * array and unbinds.
 */
package vn.braralin.phongthuy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.flaviofaria.kenburnsview.KenBurnsView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.dialog.ShareDialog;
import vn.braralin.phongthuy.services.MediaPlayerService;

public class CalmActivity extends BaseActivity implements View.OnClickListener {

	private Button soundButton, musicButton, quoteButton;
	private boolean quoteVisible = true, soundOn = true, musicOn = true, paused = false;
	private ShareDialog shareDialog;

	/**
	 * Counts interstitials attempted. It is incremented before each show, whether or not the show
	 * succeeds, so failed shows also widen the gap before the next ad.
	 */
	public AtomicInteger adShownCount = new AtomicInteger(0);
	/**
	 * Time of the last successful interstitial, or of the initial showAd call in initViews; the
	 * timer measures the ad gap from here.
	 */
	public long lastAdTime = 0;

	private static final Random rnd = new Random();

	/**
	 * Collects the "name" attribute of every <say> start tag in document order. An asset with no
	 * such tags yields an empty list. Any open, parse or close failure is reported and yields
	 * null, which callers must tolerate.
	 */
	public static ArrayList<String> loadSayings(Context context, String fileName) {
		ArrayList<String> list = null;
		InputStream is = null;

		try {
			AssetManager assetManager = context.getAssets();
			is = assetManager.open(fileName);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(is, null);
			// Moves from START_DOCUMENT to the first real event, so the root element is checked by
			// the loop like any other tag.
			xpp.next();
			int eventType = xpp.getEventType();

			list = new ArrayList<>();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "say".equals(xpp.getName())) {
					list.add(xpp.getAttributeValue(null, "name"));
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Closes the stream on the error path before returning; a failure while closing is
			// swallowed so the original exception is the one reported.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ignore) {

			}
			CrashReporter.report(e);
			return null;
		}
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			CrashReporter.report(e);
			return null;
		}
		return list;
	}

	private KenBurnsView mImageview;

	private LinearLayout llOptions;
	private ArrayList<String> lstSaying;
	private TypedArray arrImageBg;

	private CountDownTimer timer;

	private void startRotation() {

		// 10800000 ms is 3 hours and 20000 ms is 20 seconds, about 540 ticks per run; onFinish
		// restarts the timer, so rotation continues until onDestroy cancels it.
		timer = new CountDownTimer(10800000, 20000) {
			@Override public void onTick(long l) {
				// getResourceId returns the default -1 for an entry that is not a resource, so the
				// image and the options bar only change when a valid drawable id is picked.
				int imgId = arrImageBg.getResourceId(rnd.nextInt(arrImageBg.length()), -1);
				if (imgId > 0) {
					mImageview.setImageResource(imgId);
					llOptions.setVisibility(View.VISIBLE);
				}
				showRandomSaying();

				// Each interstitial shown pushes the next one three minutes further out
				long timeDelay = 120000L + adShownCount.get() * (60000 * 3);
				// Example: with 0 ads shown the gap is 120000 ms (2 minutes), after 1 it is 5
				// minutes, after 2 it is 8 minutes. No ad is started while the activity is paused.
				if (!paused && lastAdTime + timeDelay < System.currentTimeMillis()) {
					if (AdManager.getInstance().isInterstitialLoaded()) {
						// Audio is paused for the interstitial and resumed in the callback
						// whatever the outcome; only a successful show moves lastAdTime, so a
						// failed one is retried on the next eligible tick.
						mediaService.pausePlayback();
						adShownCount.incrementAndGet();
						AdManager.getInstance().showInterstitial(CalmActivity.this, success -> {
							mediaService.resumePlayback();
							if (success) {
								lastAdTime = System.currentTimeMillis();
							}
						});
					} else {
						// The fallback leaves lastAdTime unchanged, so it repeats on every
						// eligible tick until an interstitial loads.
						showAd(getSearchQuery());
					}
				}
			}

			@Override public void onFinish() {
				// Restarting from onFinish makes the 3-hour countdown loop indefinitely.
				timer.start();
			}
		};
		timer.start();
	}

	LinearLayout ll_workout;
	TextView mTextDanhNgon;
	Animation ani_text;

	private void initViews() {
		// Sayings must be loaded before the first showRandomSaying; if loading returned null, the
		// text view keeps its layout text.
		lstSaying = loadSayings(this, "saying.xml");
		showRandomSaying();

		// The timer reads this array on every tick, so it is obtained before startRotation and
		// recycled only after the timer is cancelled.
		arrImageBg = getResources().obtainTypedArray(R.array.arr_image_bg);
		mImageview = findViewById(R.id.splash_bg);
		llOptions = findViewById(R.id.options);

		Button btnRemoveAds = findViewById(R.id.ads_remove);

		// The remove-ads button is hidden unless isOnline() is true.
		if (!isOnline()) {
			btnRemoveAds.setVisibility(View.GONE);
		} else {
			btnRemoveAds.setOnClickListener(this);
		}

		quoteButton = findViewById(R.id.quote);
		quoteButton.setOnClickListener(this);

		soundButton = findViewById(R.id.sound);
		soundButton.setOnClickListener(this);
		musicButton = findViewById(R.id.music);
		musicButton.setOnClickListener(this);

		Button btnShare = findViewById(R.id.share);
		btnShare.setOnClickListener(this);

		View btnNext = findViewById(R.id.next);
		btnNext.setOnClickListener(this);

		showAd(getSearchQuery());
		// Setting the time right after the initial ad means the first interstitial waits at least
		// 2 minutes.
		lastAdTime = System.currentTimeMillis();

		shareDialog = new ShareDialog(this);
	}

	/**
	 * Looks the views up again and reloads the animation on each call. It replaces the text only
	 * when sayings exist and quotes are visible, but it replays the slide-in animation every time.
	 */
	private void showRandomSaying() {
		ani_text = AnimationUtils.loadAnimation(this, R.anim.long_left_to_right);
		ll_workout = findViewById(R.id.ll_workout);
		mTextDanhNgon = findViewById(R.id.tv_danhngon);
		if (lstSaying != null && lstSaying.size() > 0 && quoteVisible) {
			mTextDanhNgon.setText(lstSaying.get(rnd.nextInt(lstSaying.size())));
		}
		ll_workout.startAnimation(ani_text);
	}

	private void showShareDialog() {

		if (shareDialog != null) {
			shareDialog.show();
		}
	}

	@Override public void onBackPressed() {
		// Stops the service's playback with the flag true before the activity finishes.
		mediaService.stopPlayback(true);
		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView adds content, so this call sits
		// between super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_calm);
		// NO_LIMITS lets the layout extend past the screen decorations; KEEP_SCREEN_ON stops the
		// display from sleeping during a session.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initViews();

		startRotation();
		// Binding is asynchronous: mediaService stays null until onServiceConnected runs, which
		// can be after the timer has already started.
		Intent mediaIntent = new Intent(this, MediaPlayerService.class);
		bindService(mediaIntent, connection, Context.BIND_AUTO_CREATE);

		getTracker().logScreenView(getPagePath(), CalmActivity.class.getSimpleName());
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		// Read by the timer ticks so that no interstitial is started while the activity is in the
		// background.
		paused = true;
	}

	protected void onResume() {
		super.onResume();
		paused = false;
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected String getPagePath() {
		return "thien-dinh";
	}

	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Recycled after the timer is cancelled so that no tick can read a recycled array.
		arrImageBg.recycle();
		unbindService(connection);
		serviceBound = false;
		super.onDestroy();
	}

	MediaPlayerService mediaService;
	boolean serviceBound = false;

	/**
	 * On connect, takes the service from its LocalBinder and calls syncPlayerState. On disconnect,
	 * only the flag is cleared and the mediaService reference is kept.
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		@Override

		public void onServiceConnected(ComponentName className, IBinder service) {
			MediaPlayerService.LocalBinder mBinder = (MediaPlayerService.LocalBinder) service;
			mediaService = mBinder.getService();
			serviceBound = true;
			mediaService.syncPlayerState();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			serviceBound = false;
		}
	};

	/**
	 * Each toggle flips its flag and swaps the button drawable. The sound and music toggles
	 * forward the new state to the service. Hiding quotes also stops showRandomSaying from
	 * changing the text while hidden.
	 */
	@Override public void onClick(View v) {
		if (v.getId() == R.id.ads_remove) {
			purchaseProduct("calm", null);
		} else if (v.getId() == R.id.quote) {
			if (quoteVisible) {
				quoteVisible = false;
				findViewById(R.id.tv_danhngon).setVisibility(View.INVISIBLE);
				quoteButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_quote_off, null));
			} else {
				quoteVisible = true;
				findViewById(R.id.tv_danhngon).setVisibility(View.VISIBLE);
				quoteButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_quote_on, null));
			}
		} else if (v.getId() == R.id.sound) {
			if (soundOn) {
				soundOn = false;
				soundButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sound_off, null));
				// The sound button drives setChimeEnabled and the music button drives
				// setMusicEnabled.
				mediaService.setChimeEnabled(soundOn);
			} else {
				soundOn = true;
				soundButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sound_on, null));
				mediaService.setChimeEnabled(soundOn);
			}
		} else if (v.getId() == R.id.music) {
			if (musicOn) {
				musicOn = false;
				musicButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_music_off, null));
				mediaService.setMusicEnabled(musicOn);
			} else {
				musicOn = true;
				musicButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_music_on, null));
				mediaService.setMusicEnabled(musicOn);
			}
		} else if (v.getId() == R.id.next) {
			// The next button asks the service to start playback.
			mediaService.startPlayback();
		} else if (v.getId() == R.id.share) {
			showShareDialog();
		}
	}
}
