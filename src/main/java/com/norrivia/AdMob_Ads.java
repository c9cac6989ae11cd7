/*
 * Loads Google Mobile Ads banners, interstitials and rewarded videos, and keeps the two
 * full-screen kinds at least two hours apart. isIntervalPassed compares the current time with a
 * millisecond timestamp stored in shared preferences under a per-kind key. The interstitial and
 * rewarded loaders send their request only when it returns true, show the ad as soon as it loads,
 * and write the new timestamp under the same key. Banners have no such gate: the view stays hidden
 * until an ad arrives. Every listener callback writes an error-level log line.
 */
package com.norrivia;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

public class AdMob_Ads {

    /**
     * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000. It is computed in int and widened
     * to long, and it fits without overflow.
     */
    public static final long interval = 1000 * 60 * 60 * 2;  //2 Hour gap


    /**
     * Returns false only when a parsable stored time lies less than interval before now. A missing
     * or non-numeric value makes Long.valueOf throw NumberFormatException, which is caught and
     * leaves the default true, so the first request of each kind goes through.
     */
    public static boolean isIntervalPassed(Context con, String key) {
        boolean is_Gap_Alloted = true;

        try {
            long lastad = Long.valueOf(StaticDataHelper.getStringFromPreferences(con, key));
            long current = System.currentTimeMillis();

            Logger1.e("last   ", "" + lastad);
            Logger1.e("current", "" + current);
            Logger1.e("diff   ", "" + (current - lastad));

            // Example: a stored 1,000,000 and a current 8,000,000 give a difference of 7,000,000,
            // which is below 7,200,000, so the ad is blocked. At 8,200,000 the difference equals
            // interval and the ad is allowed. A stored time later than now gives a negative
            // difference and also blocks.
            if ((current - lastad) < interval)
                is_Gap_Alloted = false;


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return is_Gap_Alloted;
    }

    public static void load_Banner_Ad(AdView adView) {
        // The view stays hidden until onAdLoaded or onAdOpened makes it visible, so a failed or
        // slow load leaves no empty slot on screen.
        adView.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        adView.loadAd(adRequest);

        adView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        Logger1.e("Banner_Ad","onAdLoaded");
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Code to be executed when an ad request fails.
                        Logger1.e("Banner_Ad","onAdFailedToLoad");

                      // Only the four known codes get a named log line; any other code logs just
                      // the generic failure.
                      if(i==AdRequest.ERROR_CODE_INTERNAL_ERROR)
                          Logger1.e("Banner_Ad","ERROR_CODE_INTERNAL_ERROR");
                      else if(i==AdRequest.ERROR_CODE_INVALID_REQUEST)
                          Logger1.e("Banner_Ad","ERROR_CODE_INVALID_REQUEST");
                        else if(i==AdRequest.ERROR_CODE_NETWORK_ERROR)
                          Logger1.e("Banner_Ad","ERROR_CODE_NETWORK_ERROR");
                        else if(i==AdRequest.ERROR_CODE_NO_FILL)
                          Logger1.e("Banner_Ad","ERROR_CODE_NO_FILL");


                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Logger1.e("Banner_Ad","onAdOpened");
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        Logger1.e("Banner_Ad","onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to return
                        // to the app after tapping on an ad.
                        Logger1.e("Banner_Ad","onAdClosed");
                    }
                }
        );


    }


    public static void load_Interstial_Ad(final Activity con, String ad_unit) {
        // A new interstitial object is made on each call, and the listener below reaches it
        // through this captured final variable to check and show it.
        final InterstitialAd mInterstitialAd = new InterstitialAd(con);
        mInterstitialAd.setAdUnitId(ad_unit);
        AdRequest adRequest = new AdRequest.Builder().build();


        // When the gap has not passed, the ad object and listener are still set up but no request
        // is sent, so nothing is shown.
        if (AdMob_Ads.isIntervalPassed(con, StaticDataHelper.INTERSTIAL)) {
            mInterstitialAd.loadAd(adRequest);
        }


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger1.e("Ads", "onAdLoaded");
                if (mInterstitialAd.isLoaded()) {
                    // The ad is shown straight from the load callback, and the time is written
                    // only here, so a request that fails to load does not start the two-hour gap.
                    mInterstitialAd.show();

                    // The time is stored as a decimal string because isIntervalPassed reads it
                    // back with Long.valueOf.
                    StaticDataHelper.setStringInPreferences(con, StaticDataHelper.INTERSTIAL, "" + System.currentTimeMillis());
                }


            }

            @Override
            public void onAdFailedToLoad(int i) {
                Logger1.e("Ads", "onAdFailedToLoad");

            }

            @Override
            public void onAdOpened() {
                Logger1.e("Ads", "onAdOpened");
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                Logger1.e("Ads", "onAdLeftApplication");
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                Logger1.e("Ads", "onAdClosed");
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    public static void load_Rewarded_Ad(final Activity con, String ad_unit) {
        // The rewarded ad is the instance MobileAds returns for this activity, and the unit id
        // goes to loadAd rather than onto the object.
        final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(con);

        // The listener is attached before the load request, so the load callback that shows the ad
        // and records its time is in place when the ad loads.
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                // The reward is only logged; nothing here grants it to the user.
                Logger1.e("ads", "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger1.e("ads", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger1.e("ads", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Logger1.e("ads", "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Logger1.e("ads", "onRewardedVideoAdLoaded");
                if (mAd.isLoaded()) {
                    mAd.show();

                    // Same bookkeeping as the interstitial, but under the REWARDED key, so the two
                    // kinds keep separate two-hour gaps.
                    StaticDataHelper.setStringInPreferences(con, StaticDataHelper.REWARDED, "" + System.currentTimeMillis());
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger1.e("ads", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger1.e("ads", "onRewardedVideoStarted");
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        if (isIntervalPassed(con, StaticDataHelper.REWARDED))
            mAd.loadAd(ad_unit, adRequest);

    }

}
