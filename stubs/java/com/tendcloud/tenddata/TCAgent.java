// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): instead of reporting
// page sessions to the analytics service it logs each page and how long it was shown.
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    /** When each page (class name) was last resumed, in elapsed-realtime milliseconds. */
    private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

    public static synchronized void onResume(Context context) {
        String page = context.getClass().getName();
        resumedAt.put(page, SystemClock.elapsedRealtime());
        Log.i(TAG, "page start: " + page);
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumedAt.remove(page);
        if (start == null) {
            Log.i(TAG, "page end: " + page + " (no matching onResume)");
        } else {
            Log.i(TAG, "page end: " + page + ", shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
