/*
 * Wraps one interstitial ad behind a lazily created shared instance and runs a caller's callback
 * once the ad flow ends. showAd either shows a loaded ad and keeps the callback until the ad is
 * closed, or calls the callback at once. Closing an ad loads the next one and restarts the spacing
 * timer in lastShownTime, which showAd checks before it shows again.
 */
package com.Ralvinia.Lite;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
	  public interface OnAdFinishedListener { void onFinished(); }
	    public static InterstitialAdManager instance = null;
	    InterstitialAd interstitial;
	    OnAdFinishedListener pendingCallback;
	    long lastShownTime;

	    /**
	     * Creates the instance on the first call; later calls ignore ctx and return the same
	     * object.
	     */
	    public static InterstitialAdManager getInstance(Context ctx) {
	        if (instance == null) instance = new InterstitialAdManager(ctx);
	        return instance;
	    }

	    public InterstitialAdManager(Context ctx) {
	        pendingCallback = null;
	        lastShownTime = 0;
	        init(ctx.getApplicationContext());
	        // The timer starts at construction, so a showAd call within TWO_SECONDS_MS of creation
	        // takes the skip path and calls back at once.
	        lastShownTime = System.currentTimeMillis();
	    }

	    private void init(Context ctx) {
	        interstitial = new InterstitialAd(ctx);
	        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
	        interstitial.setAdListener(new AdListener() {
	            @Override public void onAdFailedToLoad(int err) {
	                super.onAdFailedToLoad(err);
	            }
	            @Override public void onAdClosed() {
	                super.onAdClosed();
	                loadAd();
	                lastShownTime = System.currentTimeMillis();
	                // The callback is cleared after it runs, so a later close without a new showAd
	                // call does not run it again.
	                if (pendingCallback != null) {
	                    pendingCallback.onFinished();
	                    pendingCallback = null;
	                }
	            }
	        });
	        loadAd();
	    }

	    public void loadAd() {
	        interstitial.loadAd(new AdRequest.Builder().build());
	    }

	    public void onAdShown() {
	        
	    }

	    public void showAd(OnAdFinishedListener cb) {
	        long now = System.currentTimeMillis();
	        if (interstitial.isLoaded() && (now - lastShownTime) >= GameConstants.TWO_SECONDS_MS) {
	            pendingCallback = cb;
	            interstitial.show();
	        } else {
	            // Ad not ready: ensure we load for next time, and call cb immediately
	            if (!interstitial.isLoading()) loadAd();
	            if (cb != null) cb.onFinished();
	        }
	    }
}
