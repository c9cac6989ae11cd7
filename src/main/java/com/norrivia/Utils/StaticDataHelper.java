/*
 * Every getter and setter opens the same private SharedPreferences file by name, so a value
 * written from one screen is read by all others. Getters return a fixed default rather than null
 * for a missing key. INTERSTIAL and REWARDED hold the last ad show times that AdMob_Ads writes and
 * checks.
 */
package com.norrivia.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Preference keys and the small helpers every screen shares. All values live in one
 * SharedPreferences file.
 */
public class StaticDataHelper {

    public static final String UserId = "UserId";
    public static final String NAME = "NAME";
    public static final String EMAIL = "EMAIL";
    public static final String PROFILE_PIC = "PROFILE_PIC";
    public static final String IS_USER_LOGIN = "IS_USER_LOGIN";
    public static final String CITY = "CITY";
    public static final String CITY_NAME = "CITY_NAME";
    public static final String CITY_ID = "CITY_ID";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String INTERSTIAL = "INTERSTIAL";
    public static final String REWARDED = "REWARDED";
    // Sent to the server as os_type.
    public static final String OS_TYPE = "android";

    private static final String PREFERENCES = "norrivia";

    public static void setStringInPreferences(Context con, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        con.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // A missing key reads as "", which Long.valueOf rejects.
    public static String getStringFromPreferences(Context con, String key) {
        return con.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setBooleanInPreferences(Context con, String key, boolean value) {
        con.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanFromPreferences(Context con, String key) {
        // A missing key reads as false.
        return con.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean isNetworkConnected(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showtoast(Context con, String message) {
        Toast.makeText(con, message, Toast.LENGTH_SHORT).show();
    }

    public static int getVersionCode(Context con) {
        try {
            // The versionCode comes from the installed package's manifest. A NameNotFoundException
            // gives 0, which is then sent to the server as the version.
            return con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
