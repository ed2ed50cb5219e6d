/*
 * Stand-in for the ad service's banner AdView (stubs/, not the real SDK), usable from a layout.
 * There is no ad network: a load fails and the banner hides itself.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}
}
