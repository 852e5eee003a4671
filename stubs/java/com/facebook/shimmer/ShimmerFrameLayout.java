// Stand-in for Facebook Shimmer's ShimmerFrameLayout: a plain FrameLayout that only remembers whether the shimmer runs.
package com.facebook.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerFrameLayout extends FrameLayout {
    private boolean shimmering;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the shimmer. */
    public void startShimmer() {
        // This only sets a flag; the real layout also starts animating the shimmer.
        shimmering = true;
    }

    /** Stops the shimmer. */
    public void stopShimmer() {
        shimmering = false;
    }
}
