/*
 * Wraps one Google Mobile Ads banner and interstitial ads around a single Activity. showBanner
 * builds a banner, adds it to a LinearLayout looked up by id, and requests an ad. The host's
 * lifecycle callbacks forward to onPause, onResume and onDestroy, which act only once a banner
 * exists. Interstitials take one of two paths: LoadInt prefetches and showInt later shows it if
 * loading finished, or showIntImmediately loads a new one and shows it from its load callback.
 */
package ru.bellato.shooting;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BannerManager {
    private AdView adView;
    private InterstitialAd interstitial;
    private static final String AD_MOB_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private Activity activity;

    public BannerManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new AdView and overwrites the field, so the lifecycle methods below
     * reach only the latest banner.
     */
    public void showBanner(int id) {
        adView = new AdView(activity);
        adView.setAdUnitId(AD_MOB_BANNER_ID);
        adView.setAdSize(AdSize.BANNER);
        // The content view must already be set and the id must name a LinearLayout, since the
        // result is cast to one and addView is called on it.
        LinearLayout layout = activity.findViewById(id);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
	/**
	 * Load
	 */
	public void LoadInt() {
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
		interstitial.loadAd(new AdRequest.Builder().build());
	}
	/**
	 * Вывод загруженного
	 */
	public void showInt() {
		// If LoadInt never ran or its request is still loading, nothing is shown and the request
		// is not queued for later.
		if (interstitial != null && interstitial.isLoaded())
			interstitial.show();
	}
	
	/**
	 * Вывод элемента 
	 */
	public void showIntImmediately() {
        // This replaces any interstitial prefetched by LoadInt, so a later showInt refers to this
        // one.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);
		interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // show runs inside the load callback, so the ad appears as soon as the request
                // completes, with no separate showInt call.
                if (interstitial.isLoaded())
                    interstitial.show();
            	super.onAdLoaded();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
	}

    public void onPause() {
        if (adView != null)
            adView.pause();
    }

    public void onResume() {
        if (adView != null)
            adView.resume();
    }

    public void onDestroy() {
        if (adView != null)
            adView.destroy();
    }
}
