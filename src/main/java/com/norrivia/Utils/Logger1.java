/*
 * Forwards every message to Android's error-level log under the given tag.
 */
package com.norrivia.Utils;

import android.util.Log;

public class Logger1 {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
