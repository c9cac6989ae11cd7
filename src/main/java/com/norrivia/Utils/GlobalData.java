package com.norrivia.Utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opening a screen and going back share one plain fade transition.
 */
public class GlobalData {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Called after super.onBackPressed().
    public static void backPress(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
