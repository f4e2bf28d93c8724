/*
 * A WebView with the two-argument constructor used when it is inflated from a layout.
 */
package com.ralredex.textFileSpeaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * レイアウトから生成するWebView
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
