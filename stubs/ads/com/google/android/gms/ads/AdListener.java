/*
 * Stand-in for the ad service's AdListener (stubs/, not the real SDK): the callbacks an ad calls.
 * Each does nothing unless the app overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
