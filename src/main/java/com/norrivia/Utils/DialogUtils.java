package com.norrivia.Utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {

    /**
     * Tells the user that the server answered a request with an HTTP error status.
     */
    public static void HandleStatusCode(Activity activity, int statusCode) {
        new AlertDialog.Builder(activity)
                .setTitle("Request failed")
                .setMessage("The server answered with status code " + statusCode + ".")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
