/*
 * Checks that SharingActivity, launched with or without a "path" extra, asks for
 * READ_EXTERNAL_STORAGE before starting anything else. On grant it must start a chooser for result
 * wrapping an ACTION_SEND; it must finish when that chooser returns, or right away on denial.
 * `launch` confirms the permission request is the only activity started. `grantAndShare` answers
 * request code 1 with a grant and returns the chooser for the tests to inspect and complete.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private static final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static SharingActivity launch(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class);
        if (path != null) {
            intent.putExtra("path", path);
        }
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
        // The permission request shows up as a started activity with this action, and nothing else
        // may be started before the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        return activity;
    }

    private static Intent grantAndShare(SharingActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(PERMISSION[0], request.requestedPermissions[0]);
        shadowOf(activity).grantPermissions(PERMISSION);
        // The shadow grant sets the permission state; the result callback is then invoked by hand
        // with request code 1.
        activity.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
        // The chooser is started for result, and its result is what later finishes the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return chooser;
    }

    @Test
    public void sharesImageAtPath() throws Exception {
        // An 8×8 red PNG, so the path names a real, decodable image.
        File file = File.createTempFile("share", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SharingActivity activity = launch(file.getPath());
        Intent chooser = grantAndShare(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing must not finish the activity before the chooser reports back with RESULT_OK.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesAppLinkWithoutPath() {
        SharingActivity activity = launch(null);
        Intent chooser = grantAndShare(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Without a path, the shared text is the store link built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled chooser finishes the activity just as RESULT_OK does.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionFinishesWithoutSharing() {
        SharingActivity activity = launch(null);
        // Denial finishes at once, and no chooser is started.
        activity.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
