/*
 * Shows the privacy policy screen: when ad configuration exists, a banner is added exactly as on
 * the home screen, and then a bundled HTML page is loaded into a WebView. The page loads from the
 * app's assets with JavaScript and zoom controls enabled.
 */
package com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.MelroLia.XuanYeuThuongBatHu.R;
import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class PolicyFragment extends Fragment {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.fragment_policy, container, false);
        // As on the home screen, entry 0 initializes MobileAds and entry 1 gives the banner unit
        // id. The container becomes visible only after an ad loads.
        if(SplashActivity.adItems.size()!=0) {
            final LinearLayout adLayout = view.findViewById(R.id.unitquangcao);

            MobileAds.initialize(getActivity(), SplashActivity.adItems.get(0).getAdId());
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            mAdView.setAdSize(AdSize.BANNER);
            adLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        WebView webView = view.findViewById(R.id.policy);
        WebSettings settings = webView.getSettings();
        // Enabled so that any scripts in the bundled page run.
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(true);
        // With a WebViewClient set, links clicked in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/privacy_policy/privacy_policy.html");


        return view;
    }
}
