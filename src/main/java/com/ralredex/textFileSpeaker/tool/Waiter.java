/*
 * One-shot delay on a Handler bound to the creating thread's Looper. start sets the waiting flag
 * and posts the shared runnable. cancel clears the flag and removes the runnable. When the delay
 * ends, the runnable clears the flag on that thread and notifies the listener.
 */
package com.ralredex.textFileSpeaker.tool;

import android.os.Handler;

public class Waiter {

	private final Handler handler = new Handler();

	private final Runnable runnable = new Runnable() {

		public void run() {
			waiting = false;
			// The listener is read when the delay ends, so one set after start still gets the
			// call.
			if (listener != null) {
				listener.onWaitCompleted();
			}
		}
	};

	private final int waitMilliSeconds;
	private OnWaitCompletedListener listener;

	private boolean waiting = false;

	public void setOnWaitCompletedListener(
			OnWaitCompletedListener newlistener) {
		this.listener = newlistener;
	}

	public Waiter(int waitMilliSeconds) {
		this.waitMilliSeconds = waitMilliSeconds;
	}

	public void start() {
		waiting = true;
		handler.postDelayed(runnable, waitMilliSeconds);
	}

	public void cancel() {
		waiting = false;
		// A second start's wait may still be pending after the first one ended.
		handler.removeCallbacks(runnable);
	}

	public boolean isWaiting() {
		return waiting;
	}

	public static interface OnWaitCompletedListener {
		public void onWaitCompleted();

	}
}
