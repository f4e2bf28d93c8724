/*
 * Base class for the app's dialog fragments; it can add a banner ad to a dialog's layout.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * ダイアログの基底クラス
 */
public class BaseDialogFragment extends DialogFragment {

	/**
	 * 広告表示。ダイアログのルートレイアウトの指定位置に広告を追加する。
	 */
	protected void createAdView(View view, int index) {
		// The view must be a LinearLayout, and index is the child position of the banner, so index
		// 0 makes it the first child.
		AdView adView = new AdView(getActivity(), AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) view;
		layout.addView(adView, index);
		adView.loadAd(new AdRequest());
	}
}
