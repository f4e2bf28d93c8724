/*
 * Checks the settings screen. Leaving it must return a result intent whose flags say what changed,
 * and the new values must read back through PreferenceService. The screen also depends on the
 * intent's data: a "speech" URI shows the speech settings instead of the display ones.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.preference.ColorPreference;
import com.ralredex.textFileSpeaker.service.PreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void changedSettingsComeBackAsFlagsAndAreReadBack() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((ListPreference) activity.findPreference("display")).setValue("1");
		((ListPreference) activity.findPreference("language")).setValue("6");
		((ListPreference) activity.findPreference("pitch")).setValue("1.5");

		// A colour is chosen from the grid of the dialog.
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// The colour dialog opens by clicking the textColor row of the root adapter. The row
			// is found by identity, since its position depends on the layout.
			if (rows.getItem(i) == activity.findPreference("textColor")) {
				screen.onItemClick(null, null, i, i);
			}
		}
		ColorPreference textColor = (ColorPreference) activity.findPreference("textColor");
		GridView grid = (GridView) textColor.getDialog().findViewById(R.id.colorSelectGridView);
		// Picks grid cell 5; the stored colour asserted below is the value behind that cell.
		grid.performItemClick(null, 5, 5);
		Host.idle();

		// The click listener of the back item finishes with the result intent read below.
		activity.findPreference("back").getOnPreferenceClickListener().onPreferenceClick(activity.findPreference("back"));
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("reloadFlg", false));
		assertFalse(result.getBooleanExtra("encodingFlg", true));
		assertTrue(result.getBooleanExtra("textColorFlg", false));
		// Only the changed colour is flagged: the text colour is, the background colour is not.
		assertFalse(result.getBooleanExtra("backgroundColorFlg", true));

		PreferenceService preferenceService = new PreferenceService(activity);
		assertEquals(1, preferenceService.getDisplay());
		assertEquals(Locale.JAPAN, preferenceService.getLanguage());
		assertEquals(1.5f, preferenceService.getPitch(), 0f);
		assertEquals(-65536, preferenceService.getTextColor());
	}

	@Test
	public void encodingSetsBothFlagsAndDataLoadsTheSpeechScreen() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((ListPreference) activity.findPreference("encoding")).setValue("SJIS");
		// Leaving with the system back key gives the same kind of result intent as the back item.
		activity.onBackPressed();
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("reloadFlg", false));
		// An encoding change sets encodingFlg as well as reloadFlg.
		assertTrue(result.getBooleanExtra("encodingFlg", false));
		assertEquals("SJIS", new PreferenceService(activity).getEncoding());

		SettingActivity speech = Robolectric.buildActivity(SettingActivity.class,
				new Intent().setData(Uri.parse("speech"))).setup().get();
		// The speech screen has speechRate but no display item.
		assertNotNull(speech.findPreference("speechRate"));
		assertNull(speech.findPreference("display"));
	}
}
