// Stand-in for the analytics library (not served by any registry): it only logs what would be tracked.
package com.evvenix.analytics;

import android.content.Context;
import android.util.Log;

public class BPAnalytics {

    private static final String TAG = "BPAnalytics";

    private static BPAnalytics instance = null;

    public static BPAnalytics getInstance() {
        if (instance == null)
            instance = new BPAnalytics();
        return instance;
    }

    public void setGAID(Context context, String gaid) {
        Log.v(TAG, "setGAID " + gaid);
    }

    public void trackLogin(String subscription) {
        Log.v(TAG, "trackLogin " + subscription);
    }

    public void trackPage(String page, String section) {
        Log.v(TAG, "trackPage " + page + " " + section);
    }
}
