/*
 * Splash screen that requests an interstitial ad as soon as it is created and shows the ad once it
 * loads. When the ad is closed, or fails to load, it opens Search_2 and finishes, so the search
 * screen is reached either way. Until then only the splash layout is visible.
 */
package com.elvitro.musicsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenAddActivity extends Activity {
	private InterstitialAd interstitialAds = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		RegisterActivities.registerActivity(this);

		
		interstitialAds = new InterstitialAd(SplashScreenAddActivity.this);
	    interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		
		interstitialAds.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		        
		    	Intent i = new Intent();
		    	i.setClass(SplashScreenAddActivity.this, Search_2.class);
		    	startActivity(i);
		    	// Finishing removes the splash from the back stack, so Back from the search screen
		    	// does not return here.
		    	finish();
		    	super.onAdClosed();
		    }
		    
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		    	
		    	Intent i = new Intent();
		    	i.setClass(SplashScreenAddActivity.this, Search_2.class);
		    	startActivity(i);
		    	finish();
		    	super.onAdFailedToLoad(errorCode);
		    }
		    
		    @Override
		    public void onAdLeftApplication() {
		    	
		    	super.onAdLeftApplication();
		    }
		    
		    @Override
		    public void onAdLoaded() {
		    	
		    	interstitialAds.show();
		    	super.onAdLoaded();
		    }
		    
		    @Override
		    public void onAdOpened() {
		    	
		    	super.onAdOpened();
		    }
		});
		// The request starts here; from then on the listener callbacks drive navigation.
		AdRequest adr = new AdRequest.Builder().build();
		interstitialAds.loadAd(adr);
	}
}
