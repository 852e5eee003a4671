/*
 * Turns grayscale on or off for an ImageView, found by id in the given activity, by setting a
 * ColorMatrixColorFilter.
 */
package vn.braralin.phongthuy.utility;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Utility to apply filters to images.
 */
public class ImageFilters {
    public static void applyGrayscale(Activity activity, int imageViewId) {
        // If the id is not in the activity's layout, this is null and setColorFilter throws.
        ImageView imageView = activity.findViewById(imageViewId);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, giving gray.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
    }

    public static void removeGrayscale(Activity activity, int imageViewId) {
        ImageView imageView = activity.findViewById(imageViewId);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1 is the identity matrix, so colours look unchanged even though a filter
        // stays set.
        colorMatrix.setSaturation(1);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
    }
}
