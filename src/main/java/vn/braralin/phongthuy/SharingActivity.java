/*
 * Shares to Facebook through the SDK ShareDialog: a photo decoded from the "path" extra when one
 * is given, otherwise a Play Store link for this app. onCreate first asks for storage read
 * permission; a grant starts the share and a denial finishes the activity. The dialog's outcome
 * comes back through onActivityResult into the CallbackManager, which calls shareCallback; cancel,
 * success and error all finish the activity, and success shows a toast when a post id is returned.
 */
package vn.braralin.phongthuy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class SharingActivity extends Activity {
    /**
     * From the "path" extra; null or empty selects a link share.
     */
    private String imagePath;
    /**
     * Set once a dialog is shown and never reset, so both share methods return without acting on
     * any later call in this instance.
     */
    private boolean shareInProgress = false;

    private final FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            // Posts a retry to the main thread one second later, choosing photo or link the same
            // way as the permission callback, then finishes at once.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if(imagePath != null && !("").equals(imagePath)) {
                    sharePhoto(imagePath);
                } else {
                    shareLink();
                }
            }, 1000);
            finish();
        }

        @Override
        public void onSuccess(Sharer.Result result) {

            // The toast appears only when the SDK returns a post id.
            if (result.getPostId() != null) {
                Toast.makeText(SharingActivity.this, getString(R.string.successfully_posted_post), Toast.LENGTH_SHORT).show();

            }
            finish();
        }
    };

    /**
     * Created in onCreate before any dialog registers with it; onActivityResult forwards every
     * result to it.
     */
    private CallbackManager callbackManager;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    private void shareLink(){
        if(!shareInProgress) {
            // The link points at this app's Play Store page, built from its package name.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                    .build();
            FacebookDialogBase<ShareContent, Sharer.Result> shareDialog;

            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);
            shareDialog.show(content);
            shareInProgress = true;
        }
    }

    private void sharePhoto(String imagePath) {
        if(!shareInProgress) {
            // decodeFile reads the file at the given path, which needs the read permission
            // requested in onCreate.
            Bitmap image = BitmapFactory.decodeFile(imagePath);

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .setCaption(getString(R.string.app_name))
                    .build();

            List<SharePhoto> photos = new ArrayList<>();
            photos.add(photo);
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .setPhotos(photos)
                    .build();

            FacebookDialogBase<ShareContent, Sharer.Result> shareDialog;

            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);
            shareDialog.show(content);
            shareInProgress = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            imagePath = extras.getString("path");
        }
        // Request code 1 is matched in onRequestPermissionsResult; sharing starts only from there.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 is handled; on grant, a non-empty image path picks a photo share and
        // otherwise a link share.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    if(imagePath != null && !("").equals(imagePath)) {
                        sharePhoto(imagePath);
                    } else {
                        shareLink();
                    }
                } else {
                    finish();
                    // permission denied
                }
                return;
            }
        }
}
