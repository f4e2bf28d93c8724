/*
 * Removes a global layout listener with the ViewTreeObserver method the running API level offers:
 * the older name below 16, the newer one from 16 on. A null observer is ignored.
 */
package com.ralredex.textFileSpeaker.tool;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

public class ViewUtils {

	@SuppressLint("NewApi")
	public static void removeGlobalOnLayoutListener(
			ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (observer == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < 16) {
			observer.removeGlobalOnLayoutListener(listener);
		} else {
			observer.removeOnGlobalLayoutListener(listener);
		}
	}
	
}
