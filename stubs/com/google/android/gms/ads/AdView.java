// Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt here): a plain view that
// shows no ad and logs each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing, unlike the SDK's banner.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner stand-in: loadAd");
    }
}
