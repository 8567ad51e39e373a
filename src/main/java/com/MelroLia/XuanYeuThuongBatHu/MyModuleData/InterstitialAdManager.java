/*
 * Process-wide holder of one interstitial ad that reads its app id, ad unit id and minimum display
 * interval from the list in SplashActivity.adItems. init must run before showAd, because it
 * creates the ad, the SharedPreferences handle and the interval. showAd then either shows the ad
 * and saves the display time in preferences, or calls the caller's callback at once. When the ad
 * closes, the stored callback fires and a new ad is requested for the next showAd.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.content.Context;
import android.content.SharedPreferences;

import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdManager {
    // Data
    private InterstitialAd interstitialAd;
    private boolean adShown = false;

    //  Singleton
    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance ==null){
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not stack requests;
     * before init it does nothing.
     */
    private void loadAd(){
        if (interstitialAd != null) {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    public void init(Context context) {
        String appId="";
        String adId="";
        // A non-empty list is read at indices 0, 2 and 3, so it needs at least four entries: app
        // id, ad unit id, and the interval in milliseconds parsed as a long.
        if (SplashActivity.adItems.size() != 0) {
             appId = SplashActivity.adItems.get(0).getAdId();
             adId = SplashActivity.adItems.get(2).getAdId();
            String adIntervalStr = SplashActivity.adItems.get(3).getAdId();
            adIntervalMiniSecond = Long.valueOf(adIntervalStr);
        }

        MobileAds.initialize(context,appId);

        interstitialAd =  new InterstitialAd(context);
        prefs = context.getSharedPreferences("DataSaveTimeQC",Context.MODE_PRIVATE);


        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null) {
                    callback.onDismissed();
                }
                // Tải lại ad khi người dùng bấm vào nút "kết thúc"
                loadAd();
            }
        });
        loadAd();
    }

    public interface AdCallback{
        void onDismissed();
    }
    private AdCallback callback;
    private SharedPreferences prefs;
    // Thời gian giữa 2 lần quảng cáo
    private Long adIntervalMiniSecond;

    public void showAd(AdCallback callback){
        long nowMiniSeconds = System.currentTimeMillis();
        long beforeMiniSeconds = prefs.getLong("TimeShowFullBN",0);
        // Example: with an interval of 60000, a last display at 1000000 and now 1030000, only
        // 30000 has elapsed, so the ad is skipped and the callback runs immediately.
        if (!isAdLoaded() || nowMiniSeconds - beforeMiniSeconds < adIntervalMiniSecond){
            loadAd();
            callback.onDismissed();
            return;
        }
        // The time is saved before show is called, so the interval counts from this attempt.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("TimeShowFullBN",nowMiniSeconds);
        editor.apply();
        adShown = false;
        this.callback = callback;
        interstitialAd.show();


    }




}
