/*
 * WebViewClient base that lets a subclass decide, in handleUrl, whether it takes a link over or
 * leaves it for the WebView to load, and that shows a toast when a page load fails. The string
 * overload parses the URL into a Uri and returns the subclass's answer unchanged. Errors are
 * reported only while the activity is not finishing.
 */
package vn.braralin.phongthuy.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import vn.braralin.phongthuy.R;

/**
 * Sends every link the page loads to handleUrl, and tells the user when the page itself fails to
 * load.
 */
public abstract class ErrorHandlingWebViewClient extends WebViewClient {

    /**
     * Held for the error toast and its isFinishing check.
     */
    private final Activity activity;

    public ErrorHandlingWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when the link was handled here and the WebView must not load it
     */
    protected abstract boolean handleUrl(WebView view, Uri uri);

    // The WebResourceRequest overload hands on to this one on every API level.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    // The newer overload hands on to this one only for the main frame, so subresource errors stay
    // silent.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // No toast is shown on an activity that is already finishing, since the user is leaving
        // that screen.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.message_dialog, Toast.LENGTH_LONG).show();
        }
    }
}
