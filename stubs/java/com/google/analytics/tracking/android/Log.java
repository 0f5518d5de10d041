// Stand-in for the analytics library's logger (not served by any registry): it writes to android.util.Log.
package com.google.analytics.tracking.android;

public class Log {

    private static final String TAG = "GAV2";

    public static void v(String msg) {
        android.util.Log.v(TAG, msg);
    }
}
