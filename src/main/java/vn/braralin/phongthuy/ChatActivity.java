/*
 * Hosts a WebView that loads a page whose URL carries a block id and the user id, and hands every
 * link the page navigates to over to the app's deep-link handler. onCreate requests the progress
 * feature, configures the WebView, then passes the launch intent through onNewIntent, so later
 * intents reload the view with a freshly built URL. Cookies are set to accepted again when the
 * activity is destroyed.
 */
package vn.braralin.phongthuy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import vn.braralin.phongthuy.utility.AppHelper;
import vn.braralin.phongthuy.web.ErrorHandlingWebViewClient;

public class ChatActivity extends BaseActivity {

	private WebView webView;
	/**
	 * Fills the {blockId} placeholder from the intent's "block" extra when present, otherwise from
	 * the remote config "shop_block_id" value, then fills {uid} with the app's user id.
	 */
	private String buildUrl(Intent intent) {

		String url = intent.getStringExtra("block") != null ?
				"https://app.example/tim-vat-pham?bs_ref=block:{blockId};user:Ref:{uid}".replace("{blockId}", intent.getStringExtra("block")) : "https://app.example/tim-vat-pham?bs_ref=block:{blockId};user:Ref:{uid}".replace("{blockId}", FirebaseRemoteConfig.getInstance().getString("shop_block_id"));
		return url
				.replace("{uid}", AppHelper.getUserId(getApplicationContext()));
	}

	private void setupWebView() {
		webView = findViewById(R.id.webview_chat);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				ChatActivity.this.setTitle(getString(R.string.wait_response));
				// Progress of 0..100 is scaled by 100 into the 0..10000 range that
				// Activity.setProgress uses; the same scaled value goes to the toolbar
				// ProgressBar.
				ChatActivity.this.setProgress(progress * 100);
				ProgressBar progressBar = ChatActivity.this.findViewById(R.id.toolbarprogress);
				progressBar.setProgress(progress * 100);
				// The waiting title set on every update is replaced by the app name once loading
				// reaches 100.
				if (progress == 100) {
					ChatActivity.this.setTitle(R.string.app_name);
				}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
		// App-cache settings are applied only below Android R; the cache mode and other settings
		// apply on every version.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			webView.getSettings().setAppCachePath(ChatActivity.this.getApplicationContext().getCacheDir().getAbsolutePath());
			webView.getSettings().setAppCacheEnabled(true);
		}
		// Cached content is used whenever present, even if stale, and the network is used only on
		// a cache miss.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebViewClient(new ErrorHandlingWebViewClient(this) {
			// Returning true stops the WebView from navigating itself, so each handled URL goes
			// only to the deep-link handler.
			@Override protected boolean handleUrl(WebView view, Uri uri) {
				Intent intent = new Intent();
				intent.setData(uri);
				AppHelper.handleDeeplink(ChatActivity.this, intent);
				return true;
			}

			@Override public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				View toolbar = findViewById(R.id.toolbar1);
				// The toolbar is hidden after every finished page load, not only the first.
				toolbar.setVisibility(View.GONE);
			}
		});
	}

	private void setCookieSync(boolean accept) {
		CookieManager.getInstance().setAcceptCookie(accept);
		CookieManager.getInstance().acceptCookie();
		// From Lollipop the cookie store is flushed directly and third-party cookies follow the
		// same setting; older versions sync through CookieSyncManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
			CookieManager.getInstance().flush();

		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);


		// Requested before setContentView, as window features require; setFeatureInt after it
		// turns the progress indicator on.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.activity_chat);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of web contents is enabled only when the app is built debuggable.
			if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		setupWebView();
		// The launch intent goes through the same path as later intents, so the first page is
		// loaded here.
		onNewIntent(getIntent());
	}

	@Override
	protected String getPagePath() {
		return "tim-vat-pham";
	}

	protected void onDestroy() {
		super.onDestroy();
		setCookieSync(true);
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String url = buildUrl(intent);
		loadUrl(url);
	}

	void loadUrl(String url) {
		webView.loadUrl(url);
	}

}
