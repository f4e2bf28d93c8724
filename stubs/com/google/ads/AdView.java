/*
 * Stand-in for the ad service's banner view (com.google.ads). It is an empty view that shows
 * nothing and loads nothing; only the members that the app calls are here.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		// adSize and adUnitId are ignored here, unlike the ad SDK's view, which uses them.
		super(activity);
	}

	/** Takes no room, since it shows nothing. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** The stand-in has no ad service to ask, so nothing is loaded. */
	public void loadAd(AdRequest adRequest) {
	}
}
