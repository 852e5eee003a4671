/*
 * Loads and displays Google Mobile Ads banner, interstitial and native ads through one shared
 * instance. Banner and native ad views are cached in maps under the single key 1, so a view that
 * has loaded is moved between screens instead of being requested again. The native cache expires
 * once a timeout, counted from the last native load, has passed. The interstitial sits in one
 * field: loadInterstitial fills it, showInterstitial clears it when the ad appears and requests
 * the next one after dismissal. Banner and interstitial requests replace a url that does not start
 * with "http" with the activity's search query before using it as the content URL.
 */
package vn.braralin.phongthuy.ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;
import java.util.List;

import vn.braralin.phongthuy.BaseActivity;
import vn.braralin.phongthuy.R;

public class AdManager {

    /**
     * Created lazily by getInstance and kept for the life of the process, so both caches outlive
     * any single activity.
     */
    private static AdManager instance;

    private InterstitialAd interstitialAd;
    /**
     * Only key 1L is ever used. An entry is added only in onAdLoaded, so its presence means a
     * banner has already loaded successfully.
     */
    private final HashMap<Long, AdView> bannerViews;

    /**
     * Only key 1L is ever used. showNativeAd puts each newly loaded view here, overwriting the
     * previous one. loadNativeAd removes it once the timeout has passed.
     */
    private final HashMap<Long, NativeAdView> nativeViews;

    public final long  refreshIntervalMillis = 120000 ;//2 phút
    /**
     * Wall-clock milliseconds at which showNativeAd last stored a view. It stays 0 until the first
     * native load and is compared against the timeout in loadNativeAd.
     */
    public long lastNativeLoadTime = 0;

    private AdManager() {
        bannerViews = new HashMap<>();
        nativeViews = new HashMap<>();
    }

    /**
     * Converts the screen width from pixels to dp by dividing by density, then truncates. For
     * example, 1080 px at density 2.75 gives 392.7, so 392 dp. The SDK is then asked for an
     * anchored adaptive banner of that width in the current orientation.
     */
    private AdSize getBannerSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * True only between a successful load and the moment the ad is shown, or until resetAds clears
     * it.
     */
    public boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }

    /**
     * Dropping the interstitial lets the next loadInterstitial issue a fresh request. Only the
     * shimmer and native placeholder in the activity's window are hidden; the banner and native
     * caches are left untouched.
     */
    public void resetAds(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (activity != null) {
            hideView(activity.getWindow().getDecorView(),R.id.shimmer_container);
            hideView(activity.getWindow().getDecorView(),R.id.fl_adplaceholder);
        }
    }

    /**
     * Does nothing if the id is not found in the given view hierarchy.
     */
    private void hideView(View view, int resId) {
        View view1 = view.findViewById(resId);
        if (view1 != null) {
            view1.setVisibility(View.GONE);
        }
    }


    /**
     * Receives true only after an interstitial has been dismissed. It receives false when no ad
     * could be shown or showing failed.
     */
    public interface AdCallback {
        void onResult(boolean success);
    }

    /**
     * Passing null makes loadInterstitial fall back on the activity's search query.
     */
    public void preloadInterstitial(BaseActivity activity) {
        // Không truyền url, dùng url mặc định của activity
        loadInterstitial(activity, null);
    }

    /**
     * Returns the cached banner if one has loaded. Until a load succeeds, each call builds and
     * requests a new AdView, because caching happens only in onAdLoaded.
     */
    private AdView loadBanner(BaseActivity activity, ViewGroup parentContainer, LinearLayout copyright, String url) {
        Long id = 1L;
        if (bannerViews.containsKey(id)) {
            AdView adView1 = bannerViews.get(id);
            if (adView1 != null) {
                return adView1;
            }
        }
        // A null url or one without an "http" prefix, such as "abc", is replaced by
        // getSearchQuery().
        if (url == null || !url.startsWith("http")) {
            url = activity.getSearchQuery();
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null or empty url leaves the request without a content URL.
        if (url != null && !url.isEmpty()) {
            builder.setContentUrl(url); // Attach content URL
        }
        AdRequest adRequest = builder.build();
        AdView adView = new AdView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        adView.setLayoutParams(layoutParams);
        AdSize adSize = getBannerSize(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Caching here is what makes later loadBanner calls reuse this view instead of
                // loading again.
                bannerViews.put(id, adView);
                parentContainer.setVisibility(View.VISIBLE);
                if (copyright != null) {
                    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(copyright.getLayoutParams());
                    mParams.setMargins(0, 0, 0, 100);
                    copyright.setLayoutParams(mParams);
                }

            }

            // Nothing is cached on failure, so the next showBanner starts another load.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        });

        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * The container is emptied before the banner is added. A cached banner is first detached from
     * the container of a previous screen, because a view can have only one parent.
     */
    public void showBanner(BaseActivity activity, final ViewGroup parentContainer, LinearLayout copyright,String url) {
        if (!activity.areAdsEnabled()) {
            return;
        }
        ViewGroup adView = loadBanner(activity, parentContainer, copyright,url);

        if (parentContainer.getChildCount() > 0) {
            parentContainer.removeAllViews();
        }
        // Remove adView from its parent
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        parentContainer.addView(adView);
        // A reused banner will not fire onAdLoaded again, so the visibility and margin from the
        // listener are applied here.
        if (bannerViews.containsKey(1L)) {
            parentContainer.setVisibility(View.VISIBLE);
            if (copyright != null) {
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(copyright.getLayoutParams());
                mParams.setMargins(0, 0, 0, 100);
                copyright.setLayoutParams(mParams);
            }

        }
    }

    /**
     * No request is made while an interstitial is still cached. showInterstitial clears the field
     * on display so that the reload after dismissal gets through this guard.
     */
    public void loadInterstitial(BaseActivity activity, String url) {
        if (activity == null || !activity.areAdsEnabled()) {
            return;
        }
        if (interstitialAd != null) {
            return;
        }

        if (url == null || !url.startsWith("http")) {
            url = activity.getSearchQuery();
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        // An empty url leaves the request without a content URL.
        if (!url.isEmpty()) {
            builder.setContentUrl(url); // Attach content URL
        }
        AdRequest adRequest = builder.build();

        // Loading is asynchronous; the field is set only from this callback, so
        // isInterstitialLoaded stays false until it fires.
        InterstitialAd.load(
                activity,
                activity.getString(R.string.fullscreen_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * The callback must be attached before show so that dismissal and failure are reported.
     * Without an enabled, cached ad, the caller hears false immediately.
     */
    public void showInterstitial(BaseActivity activity, AdCallback callback) {
        if (activity.areAdsEnabled() && interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (callback != null) callback.onResult(true);
                    // Requests the next interstitial right away so that a later show finds one
                    // ready.
                    loadInterstitial(activity, activity.getSearchQuery());
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    if (callback != null) callback.onResult(false);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field here stops the same ad from being shown twice and opens
                    // the loadInterstitial guard for the reload on dismissal.
                    interstitialAd = null;
                }
            });
            interstitialAd.show(activity);
        } else {
            if (callback != null) callback.onResult(false);
        }
    }


    /**
     * Registers each asset view from the inflated layout with the NativeAdView, then fills it from
     * the ad. An asset that is null has its view hidden, and a present one has its view made
     * visible again.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView ad_media = adView.findViewById(R.id.ad_media);
        if (ad_media != null) {
            // The media view is registered only when the ad carries media content.
            if (nativeAd.getMediaContent() != null) {
                adView.setMediaView(ad_media);
                ad_media.setMediaContent(nativeAd.getMediaContent());
            }
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // With no icon, the first of the ad's images is used. If neither exists, the icon view is
        // hidden.
        ImageView iconView = (ImageView) adView.getIconView();
        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(images.get(0).getDrawable());
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(" @" + nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Shows the shimmer and hides the placeholder first. If an ad view is cached, it is moved into
     * the placeholder at once. A new request is made only when nothing is cached or the cached
     * view has expired.
     */
    public void loadNativeAd(BaseActivity activity, View window, String url, long timeOut) {
        if (!activity.areAdsEnabled()) {
            return;
        }
        final ShimmerFrameLayout shimmerLayout = window.findViewById(R.id.shimmer_container);
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        }
        FrameLayout parentLayout = window.findViewById(R.id.fl_adplaceholder);
        if (parentLayout != null) {
            parentLayout.setVisibility(View.GONE);
        }
        Long id = 1l;
        // The cached view is reused only when this window has a placeholder to put it in.
        if (parentLayout != null && nativeViews.containsKey(id)) {
            if (shimmerLayout != null) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
            parentLayout.setVisibility(View.VISIBLE);
            if (parentLayout.getChildCount() > 0) {
                parentLayout.removeAllViews();
            }

            NativeAdView adView = nativeViews.get(id);
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            // Skipped while the activity is finishing, so no view is added to a closing screen.
            if (!activity.isFinishing()) {
                parentLayout.addView(adView);
            }
            // Example: lastNativeLoadTime 1,000,000, timeOut 120,000 and now 1,130,000 give
            // -10,000. The cache entry is dropped, so the block below requests a new ad while the
            // old view stays on screen until showNativeAd replaces it.
            long timeLeft = (lastNativeLoadTime + timeOut) - System.currentTimeMillis();

            if (timeLeft < 0) {
                nativeViews.remove(id);
            }
        }
        // If a cached view was reused and has not expired, no request is made.
        if (!nativeViews.containsKey(id)) {
            // Video assets start with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            String adUnitId = activity.getString(R.string.native_ad_unit_id);
            AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
            AdLoader adLoader = builder.forNativeAd(ad -> {
                showNativeAd(shimmerLayout, activity, parentLayout, ad);

            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // On failure only the shimmer is stopped. With no cached view the placeholder
                    // stays hidden; after expiry it keeps the old view.
                    if (shimmerLayout != null) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                }
            }).withNativeAdOptions(adOptions).build();
            AdRequest.Builder req = new AdRequest.Builder();
            // Unlike the banner and interstitial paths, the url is used as given, with no "http"
            // check or search-query fallback.
            if (url != null && !url.isEmpty()) {
                req.setContentUrl(url); // Attach content URL
            }
            adLoader.loadAd(req.build());
        }
    }



    /**
     * Uses the activity's own window with a two-minute cache timeout.
     */
    public void loadNativeAdDefault(BaseActivity activity, String url) {
        long timeout = 120000;//2 phut
        loadNativeAdForActivity(activity,url, timeout);
    }
    /**
     * Looks up the shimmer and placeholder ids in the activity's decor view.
     */
    public void loadNativeAdForActivity(BaseActivity activity, String url, long timeout) {
        View view = activity.getWindow().getDecorView();
        loadNativeAd(activity, view, url, timeout);
    }

    /**
     * Uses the dialog's decor view, so the placeholder ids are looked up inside the dialog. The
     * dialog shares the single cached native view with activities.
     */
    public void loadNativeAdForDialog(BaseActivity activity, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        String url = activity.getSearchQuery();
        long timeout = 120000;//2 phut
        loadNativeAd(activity, view, url, timeout);
    }

    /**
     * Inflates a new NativeAdView for each loaded ad, with no root so that it is not attached
     * anywhere, and replaces the placeholder's contents with it.
     */
    private void showNativeAd(ShimmerFrameLayout shimmerLayout, BaseActivity activity, FrameLayout parentLayout, NativeAd ad) {
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_admob_ad, null);
        populateNativeAdView(ad, adView);

        if (parentLayout != null) {
            parentLayout.setVisibility(View.VISIBLE);
            if (parentLayout.getChildCount() > 0) {
                parentLayout.removeAllViews();
            }
            parentLayout.addView(adView);
        }
        if (adView != null) {
            // Overwrites any earlier cached view and restarts the expiry clock used by
            // loadNativeAd.
            nativeViews.put(1L, adView);
            lastNativeLoadTime = System.currentTimeMillis();
        }
    }
}
