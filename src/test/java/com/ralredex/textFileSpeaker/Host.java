/*
 * Test helpers for Robolectric runs: draining the main looper, polling until a condition holds,
 * starting the last text-to-speech engine, writing preferences and files, and checking open file
 * descriptors. waitFor builds on idle, so work posted back to the main thread runs between checks.
 */
package com.ralredex.textFileSpeaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The host's part of a run, as shared/PROJECT.md describes it: idling the main looper, waiting for
 * background work, the text-to-speech engine's start, and TabHost run as it is.
 */
public class Host {

	/**
	 * The host runs TabHost as it is, so that each tab has its indicator view (Robolectric's own
	 * shadow adds none). Used with {@link RealTabSpec} in a test's shadows.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Like RealTabHost, it declares no behaviour of its own, so TabSpec's own code runs; both must
	 * be listed in a test's shadows.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	public static void idle() {
		// Runs every task already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done is true, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping 50 ms lets other threads progress before the looper is idled again, and the
			// condition is checked once more after each idle.
			Thread.sleep(50);
			idle();
		}
	}

	/** Starts the engine that the screen made last, with the language available. */
	public static TextToSpeech initTts(Locale locale) {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The locale is registered before onInit is called, so it is already available when the
		// screen's listener runs.
		ShadowTextToSpeech.addLanguageAvailability(locale);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		return tts;
	}

	public static void setPreference(String key, String value) {
		// Writes to the same default SharedPreferences that PreferenceDao reads; commit stores the
		// value before returning.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	public static File write(File file, String text, String charset) throws Exception {
		Files.write(file.toPath(), text.getBytes(charset));
		return file;
	}

	/** Whether this process still holds the file open (the links in /proc/self/fd). */
	public static boolean isOpen(File file) throws Exception {
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			try {
				// If the file does not exist, toRealPath fails inside the try for every
				// descriptor, and the result is false.
				if (Files.readSymbolicLink(descriptor.toPath()).equals(file.toPath().toRealPath())) {
					return true;
				}
			} catch (java.io.IOException e) {
				// The descriptor was closed while the folder was read.
			}
		}
		return false;
	}
}
