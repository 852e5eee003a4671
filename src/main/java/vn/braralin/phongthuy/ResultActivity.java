/*
 * Shows a fortune result page as HTML in a WebView, chosen by a sub-path passed in the launching
 * intent's "mydata" bundle. onCreate builds a request URL from that sub-path plus package, device
 * id, version and remote "extend_button" query parts. If SharedPreferences "result" already holds
 * HTML under that URL, it is rendered at once; otherwise ResultLoader fetches JSON over Volley,
 * renders and caches it, loads ads and submits the page to Firebase App Indexing. Links tapped in
 * the page are routed by the WebView client set up in setupWebView, and the resumed flag decides
 * whether a failed load shows a retry dialog or only a toast.
 */
package vn.braralin.phongthuy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.dialog.RequestQueueManager;
import vn.braralin.phongthuy.utility.AppHelper;
import vn.braralin.phongthuy.web.ErrorHandlingWebViewClient;
import vn.braralin.phongthuy.widget.CustomDialog;
import vn.braralin.phongthuy.widget.LoadingDialogFragment;

public class ResultActivity extends BaseActivity{
    /**
     * Format for an android.resource URI: the package name fills %s and a drawable's integer id
     * fills %d, giving the image URI used when an indexed result carries no image of its own.
     */
    private static final String ANDROID_RESOURCE = "android.resource://%s/%d";

    private WebView webView;
    private LinearLayout resultLayout;
    /**
     * Each query part is set in onCreate and begins with "&", so they append straight onto the
     * sub-path; the same concatenation forms the network URL and the cache key, so it must keep
     * the same order in all three places it appears.
     */
    private String packageQuery = "";
    private String  deviceQuery = "";
    private String versionQuery = "";
    private String extendQuery = "";
    /**
     * Path and query after the API base, read from the intent in onCreate; it carries its own "?",
     * e.g. "simsodep?gender=Nam&birthday=5...", since the parts above start with "&".
     */
    private String subUrl = "";
    /**
     * True between onResume and onPause; when false, showErrorDialog falls back to a toast instead
     * of a dialog.
     */
    private boolean resumed = false;

    /**
     * Runs one fetch of the result JSON: load shows the loading dialog and then queues the
     * request, and Volley delivers the response to onResult or the failure to onError, both of
     * which dismiss the dialog made in showLoading.
     */
    class ResultLoader {
        private final Context context;
        /**
         * Assigned by showLoading before the request is queued, so both callbacks find it set.
         */
        private LoadingDialogFragment loadingDialog;

        public ResultLoader(Context context) {
            this.context = context;
        }

        /**
         * Renders the "result" HTML, caches it with the page's "url" under the key onCreate reads,
         * then loads ads and indexes the page; any exception is reported rather than thrown out of
         * the response callback.
         */
        private void onResult(JSONObject res) {
            try {
                String result = res.optString("result", "");
                String url = res.optString("url", "");

                // "<!--{replace}-->" becomes the remote bottom_content, or "&nbsp;" when that key
                // is absent. Without the remote object the marker stays an HTML comment and
                // renders nothing.
                JSONObject congiap = getRemoteJson("congiap");
                if(congiap != null){
                    result = result.replace("<!--{replace}-->", congiap.optString("bottom_content", "&nbsp;"));
                }

                loadHtml(result);

                // Blank HTML is not cached, so the next open fetches again instead of showing an
                // empty cached page; the blank case is reported with the sub-path in the message.
                if (!result.trim().equals("")) {
                    String cachekey = "https://api.fortune.example/oracle/" + subUrl + packageQuery + deviceQuery + versionQuery + extendQuery;
                    SharedPreferences sharedPreferences = getSharedPreferences("result", Context.MODE_PRIVATE);
                    // The stored HTML already has the marker substituted when the remote object
                    // existed; the page URL is stored under the same key prefixed with "WEB:",
                    // which onCreate reads back for the ad calls.
                    sharedPreferences.edit().putString(cachekey, result).putString("WEB:" + cachekey, url).apply();
                } else {
                    CrashReporter.report(new Exception("Content null in " + subUrl));
                }

                // The url may be empty when the response has no "url" key; it is passed unchanged
                // to both ad calls.
                loadAds(url);
                showAd(url);
                indexContent(res);

                // Reached only when rendering, caching, ads and indexing all ran without throwing.
                loadingDialog.dismiss();
            } catch (Exception ex) {
                CrashReporter.report(ex);
            }
        }

        private void onError(VolleyError error) {
            // dismissAllowingStateLoss lets the dismissal go through even if the activity has
            // already saved its state when the error arrives; the error UI then depends on
            // resumed.
            loadingDialog.dismissAllowingStateLoss();
            showErrorDialog();
        }

        /**
         * Adds the loading fragment with no tag; commit is asynchronous, so it appears once the
         * transaction runs. A failure is only reported.
         */
        private void showLoading() {
            try {
                loadingDialog = new LoadingDialogFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(loadingDialog, null);
                ft.commit();
            } catch (Exception ex) {
                CrashReporter.report(ex);
            }
        }

        public void load() {
            showLoading();
            // Same string as the cache key, e.g. sub-path "simsodep?gender=Nam&..." followed by
            // "&p=<package>&deviceid=...&version=...&extend=...".
            String url = "https://api.fortune.example/oracle/" + subUrl + packageQuery + deviceQuery + versionQuery + extendQuery;

            // GET with no request body; the lambdas pass the parsed JSONObject or the VolleyError
            // on to onResult or onError.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                    response -> {
                        onResult(response);
                    },
                    error -> {
                        onError(error);
                    });

            // 10-second initial timeout, up to 3 retries, backoff multiplier 1; Volley grows each
            // retry's timeout by timeout times multiplier, so attempts wait 10, 20, 40 and 80
            // seconds before onError runs.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 3, 1));
            // Added to the queue RequestQueueManager returns for this context.
            RequestQueueManager.getInstance(context).add(request);
        }
    }

    /**
     * Wraps the fragment in a minimal document declaring UTF-8 and a device-width viewport; the
     * fragment is inserted as given, without escaping.
     */
    private String wrapHtml(String html) {
        return "<html><head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "\n" +
                "</head><body>" + html + "</body></html>";
    }

    /**
     * Builds an App Indexing entry from the response's title, desc, url and keywords;
     * comma-separated keywords become an array, e.g. "tuoi,menh" gives two entries.
     */
    private void indexContent(JSONObject res) {
        Indexable.Builder indexBuilder = new Indexable.Builder();
        String title = res.optString("title", "");
        if(!title.isEmpty()) {
            indexBuilder.setName(title);
        }
        String desc = res.optString("desc", "");
        if(!desc.isEmpty()){
            indexBuilder.setDescription(desc);
        }
        String url = res.optString("url", "");
        if(!url.isEmpty()){
            indexBuilder.setUrl(url);
        }
        String keywords = res.optString("keywords", "");
        if(!keywords.isEmpty()){
            indexBuilder.setKeywords(keywords.split(","));
        }
        String category = res.optString("category", "");
        if(url.isEmpty() || title.isEmpty() || category.isEmpty()){
            //do not index if any of these is empty
            return;
        }
        // A remote "image" wins; otherwise a bundled drawable is picked by category, and a
        // category not listed leaves the entry without an image.
        String imageUrl = res.optString("image", "");
        if(!imageUrl.isEmpty()){
            indexBuilder.setImage(imageUrl);
        } else {
            switch (category){
                case "boi-ai-cap":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_egypt)).toString());
                    break;
                case "boi-tinh-yeu":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_tinh_duyen)).toString());
                    break;
                case "boi-trang-phuc":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_trangphuc)).toString());
                    break;
                case "nam-sinh-con":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_ngaysinh_chame)).toString());
                    break;
                case "sao-chieu-menh":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_saochieumenh)).toString());
                    break;
                case "sim-so-dep":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_simso)).toString());
                    break;
                case "tinh-viec-dai-su":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_congviec)).toString());
                    break;
                case "tu-vi-hang-ngay":
                // These two categories share the calendar drawable.
                case "xem-gio-tot-xau":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE,getApplicationContext().getPackageName(), R.drawable.icon_calendar)).toString());
                    break;
                case "tuoi-xay-nha":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE,getApplicationContext().getPackageName(), R.drawable.boi_xaynha)).toString());
                    break;
                case "van-menh-theo-nam":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE,getApplicationContext().getPackageName(), R.drawable.boi_ngaysinh)).toString());
                    break;
                case "vo-chong-hop-tuoi":
                // Both compatibility categories share one drawable.
                case "xem-hop-tuoi":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_chontinhyeu)).toString());
                    break;
                case "xem-huong-nha":
                    indexBuilder.setImage(Uri.parse(String.format(Locale.getDefault(), ANDROID_RESOURCE, getApplicationContext().getPackageName(), R.drawable.boi_huongnha)).toString());
                    break;
            }
        }
        Indexable index = indexBuilder.build();
        // The update is issued without waiting on or checking its result.
        FirebaseAppIndex.getInstance(this).update(index);
    }

    /**
     * Installs a client whose handleUrl decides each link tapped in the page, returning true where
     * it handles the link itself and false otherwise.
     */
    private void setupWebView() {
        webView = findViewById(R.id.webview_result);
        webView.setWebViewClient(new ErrorHandlingWebViewClient(this) {
            @Override
            protected boolean handleUrl(WebView view, Uri uri) {
                String url = uri.toString();
                String host = uri.getHost();
                // Links to hosts ending in "horoscope.example" are always consumed here: a first
                // path segment "premium" opens PremiumActivity, any other path opens a share
                // chooser whose text is "Kết quả Tử Vi: " followed by the link.
                if(host !=null && host.endsWith("horoscope.example")) {
                    List<String> segments = uri.getPathSegments();
                    if (segments != null && segments.size() >0 && "premium".equals(segments.get(0))) {
                        Intent premiumIntent = new Intent(ResultActivity.this, PremiumActivity.class);
                        startActivity(premiumIntent);
                    } else {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            String sharedBody = "Kết quả Tử Vi: " + url;
                            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedBody);
                            // Request code 1098 is matched in onActivityResult to log completion.
                            startActivityForResult(
                                    Intent.createChooser(shareIntent, getString(R.string.choose_one)),
                                    1098);

                            getTracker().logEvent("share_fb");
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }

                    return true;
                }

                // For every other link, a non-empty remote "tracking" value is logged as a screen
                // view before the link is followed.
                JSONObject congiap = getRemoteJson("congiap");
                if(congiap != null) {
                    String tracking = congiap.optString("tracking", "");
                    if(!tracking.isEmpty()){
                        trackScreen(tracking);
                    }
                }

                // Web links go through openResultThrottled; other schemes fall through to the
                // intent lookup below.
                if (url.startsWith("http") || url.startsWith("https")) {
                    openResultThrottled(url);
                    return true;
                }

                try {
                    // Other schemes are handed to an app that resolves them; with no resolving
                    // activity, or on any exception, false is returned.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
                    if(resolveInfo.size() == 0)
                        return false;

                    // If "com.android.browser" is among the handlers, the link loads in this
                    // WebView instead of leaving the app.
                    boolean isbrowser = false;
                    for (ResolveInfo res : resolveInfo){
                        if(res.activityInfo.packageName.equals("com.android.browser")){
                            isbrowser = true;
                            break;
                        }
                    }
                    if(isbrowser) {
                        view.loadUrl(url);
                    } else {
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /**
     * Close leaves the screen through onBackPressed, which also finishes the activity.
     */
    private void onDialogExit(CustomDialog dialog, View v){
        onBackPressed();
        dialog.dismiss();
    }

    /**
     * Retry builds a fresh ResultLoader, which shows a new loading dialog and issues the request
     * again.
     */
    private void onDialogRetry(CustomDialog dialog, View v){
        dialog.dismiss();
        new ResultLoader(this).load();
    }

    /**
     * The wrapped page is Base64-encoded for loadData so characters such as # and % in the HTML
     * are not read as URL syntax; getBytes uses the platform default charset, UTF-8 on Android,
     * matching the declared charset.
     */
    private void loadHtml(String htmlContent) {
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        String content = wrapHtml(htmlContent);
        String encodedHtml = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
        webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
    }

    private void showErrorDialog() {
        if(resumed) {
            CustomDialog dialog = new CustomDialog(this);
            // Not cancelable, so the user must pick close or retry.
            dialog.setCancelable(false);

            dialog.setTitle(R.string.title_dialog);
            dialog.setMessageRes(R.string.message_dialog);
            dialog.setCloseListener(v -> onDialogExit(dialog, v));
            dialog.setLeftButton(getString(R.string.try_btn), v -> onDialogRetry(dialog, v));

            dialog.show();
        } else {
            Toast.makeText(this, R.string.message_dialog, Toast.LENGTH_SHORT).show();
        }
    }

    protected void loadAds(String url) {
        ViewGroup adView = findViewById(R.id.adView);
        // Passes the ad container, the result layout and the page URL to AdManager's banner call.
        AdManager.getInstance().showBanner(this, adView, resultLayout, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Logs completion whenever the share chooser returns, whatever the result code.
        if(requestCode == 1098) {
            getTracker().logEvent("share_fb_completed");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the base back handling so the screen closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Each part begins with "&", e.g. "&p=" plus the package name; all four must be set before
        // the cache key below and before any ResultLoader builds its URL.
        packageQuery = "&p=" + getPackageName();
        deviceQuery = "&deviceid=" + AppHelper.getOrCreateDeviceId(getApplicationContext());
        versionQuery = "&version=" + AppHelper.getVersionCode(getApplicationContext());
        extendQuery = "&extend=" + getRemoteString("extend_button");

        //Khoi tao webView
        setupWebView();

        //Khoi tao layoutResult
        resultLayout = findViewById(R.id.layout_result);

        //Lay subUrl tu Intent va tien hanh load Result
        Bundle args = getIntent().getBundleExtra("mydata");
        assert args != null;
        subUrl = args.getString("subUrl");

        String cachekey = "https://api.fortune.example/oracle/" + subUrl + packageQuery + deviceQuery + versionQuery + extendQuery;
        SharedPreferences sharedPreferences = getSharedPreferences("result", Context.MODE_PRIVATE);
        String content = sharedPreferences.getString(cachekey, "");
        String url = sharedPreferences.getString("WEB:" + cachekey, null);
        // A hit renders with no network request and no indexing; only onResult writes this entry,
        // so the page first fetched keeps showing for the same key.
        if (content != null && !content.isEmpty()) {
            JSONObject congiap = getRemoteJson("congiap");
            if(congiap != null){
                // Cached HTML still holds the marker only if the remote object was missing when it
                // was fetched.
                content = content.replace("<!--{replace}-->", congiap.optString("bottom_content", "&nbsp;"));

            }
            loadHtml(content);
            loadAds(url);
            showAd(url);
        } else {
            new ResultLoader(this).load();
        }

        // The first path segment names the screen view, e.g. "simsodep?gender=..." parses to the
        // segment "simsodep".
        Uri uri = Uri.parse(subUrl);
        List<String> segments = uri.getPathSegments();
        getTracker().logScreenView(segments.get(0), ResultActivity.class.getSimpleName());
    }

    @Override
    protected String getPagePath() {
        return null;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void openResultPage(String url){
        // Links routed here open through AppHelper with request code 1988.
        AppHelper.openInChrome(this, url, 1988);
    }
}
