/*
 * On creation it reads the user's name and city name from shared preferences into the two text
 * views, starts a banner ad load into adView, and wires the two buttons to open their screens with
 * GlobalData's fade.
 */
package com.norrivia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norrivia.Utils.GlobalData;
import com.norrivia.Utils.StaticDataHelper;

/**
 * Shows the signed-in user and the chosen city, and opens Add Bookmark and My Bookmarks.
 */
public class Home extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which finishes the screen, because the transition
        // override applies to the finish that comes just before it.
        GlobalData.backPress(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.home);

        ((TextView) findViewById(R.id.txt_name)).setText(StaticDataHelper.getStringFromPreferences(this, StaticDataHelper.NAME));
        ((TextView) findViewById(R.id.txt_city)).setText(StaticDataHelper.getStringFromPreferences(this, StaticDataHelper.CITY_NAME));

        AdView adView = findViewById(R.id.adView);
        AdMob_Ads.load_Banner_Ad(adView);

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.startActivity(Home.this, new Intent(Home.this, AddBookMark.class));
            }
        });
        // Opened without the isads extra, so My Bookmarks asks for no interstitial from here.
        findViewById(R.id.btn_bookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.startActivity(Home.this, new Intent(Home.this, MyBookmarks.class));
            }
        });
    }
}
