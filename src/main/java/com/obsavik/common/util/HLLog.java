package com.obsavik.common.util;

import android.util.Log;

/**
 * The game's log, written to android.util.Log under one tag. Log is the name the com.obsavik.util
 * files use for a debug line.
 */
public class HLLog {
    private static final String TAG = "HPS";

    public static void d(String szMsg) { Log.d(TAG, szMsg); }

    public static void w(String szMsg) { Log.w(TAG, szMsg); }

    public static void e(String szMsg) { Log.e(TAG, szMsg); }

    public static void Log(String szMsg) { d(szMsg); }
}
