/*
 * Shows the splash layout for about three seconds, then opens the next screen from stored flags
 * and finishes itself. The wait runs on its own thread so the main thread stays free, and the
 * routing runs back on the UI thread. A logged-in user with a city chosen goes to Home, a
 * logged-in user without one goes to Select_City, and anyone else goes to Login.
 */
package com.norrivia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.norrivia.Utils.GlobalData;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

public class SplashActivity extends AppCompatActivity {

    private String LOG_TAG = "SplashActivity";
    private String gcmId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);

        startSplash();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startSplash() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the routing still follows.
                    Logger1.e(LOG_TAG, e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Left with Back during the wait: the splash is finishing, and opens nothing.
                        if (isFinishing())
                            return;
                        if (StaticDataHelper.getBooleanFromPreferences(SplashActivity.this, StaticDataHelper.IS_USER_LOGIN)) {
                            if (StaticDataHelper.getBooleanFromPreferences(SplashActivity.this, StaticDataHelper.CITY)) {
                                Intent intent = new Intent(SplashActivity.this, Home.class);
                                GlobalData.startActivity(SplashActivity.this, intent);
                            } else {
                                Intent intent = new Intent(SplashActivity.this, Select_City.class);
                                GlobalData.startActivity(SplashActivity.this, intent);
                            }
                        } else {
                            Intent intent = new Intent(SplashActivity.this, Login.class);
                            GlobalData.startActivity(SplashActivity.this, intent);
                        }
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not show it again.
                        finish();
                    }
                });
            }
        }).start();
    }
}
