/*
 * Stand-in for the ad service's InterstitialAd (stubs/, not the real SDK). There is no ad network:
 * every load fails, and onAdFailedToLoad is delivered on the main thread as the real service
 * delivers its callbacks, so the app's failure path runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;

	/** No ad is ever shown, so the context that would show one is not kept. */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		final AdListener listener = adListener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	/** No ad is ever loaded, so there is nothing to show. */
	public void show() {
		Log.w("InterstitialAd", "No ad loaded for unit " + adUnitId);
	}
}
