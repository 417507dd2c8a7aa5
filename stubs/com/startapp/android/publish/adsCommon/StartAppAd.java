// Stand-in for the StartApp ad service (not rebuilt here): shows nothing and logs one line.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "StartApp stand-in: showAd");
    }
}
