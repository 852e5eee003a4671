// Stand-in for Google Mobile Ads' banner AdView: a FrameLayout that loads a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends android.widget.FrameLayout {
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Ignored here; the real view needs a unit id before it can load.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows the placeholder banner and reports it loaded, on the main looper. */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Quảng cáo");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                int heightDp = adSize != null ? adSize.height : 50;
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (heightDp * getResources().getDisplayMetrics().density)));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
