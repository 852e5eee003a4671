// Stand-in for the Facebook SDK's ShareDialog: hands the link or photo to an ACTION_SEND chooser; its activity result is the share result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    private static final int SHARE_REQUEST_CODE = 0xFB5;

    public ShareDialog(Activity activity) {
        super(activity, SHARE_REQUEST_CODE);
    }

    @Override
    protected Intent intentFor(ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (content instanceof ShareLinkContent) {
            Uri url = ((ShareLinkContent) content).getContentUrl();
            if (url != null) {
                send.putExtra(Intent.EXTRA_TEXT, url.toString());
            }
        } else if (content instanceof SharePhotoContent && !((SharePhotoContent) content).getPhotos().isEmpty()) {
            // Only the first photo is shared; the real dialog shares every photo in the content.
            SharePhoto photo = ((SharePhotoContent) content).getPhotos().get(0);
            if (photo.getCaption() != null) {
                send.putExtra(Intent.EXTRA_TEXT, photo.getCaption());
            }
            Uri image = imageUri(photo.getBitmap(), photo.getCaption());
            if (image != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return Intent.createChooser(send, null);
    }

    /** A chooser gives no post id. */
    @Override
    protected Sharer.Result resultFor(Intent data) {
        return new Sharer.Result(null);
    }

    /** The bitmap saved to the shared images, or null when there is none or it cannot be saved. */
    @SuppressWarnings("deprecation")
    private Uri imageUri(Bitmap bitmap, String title) {
        if (bitmap == null) {
            return null;
        }
        try {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);
            return uri != null ? Uri.parse(uri) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
