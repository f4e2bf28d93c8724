/*
 * Gives its subclasses shared preference and history services, an action bar whose home button
 * closes the screen, and a helper that routes a file path to a viewer by its extension. The
 * services are created in onCreate right after the superclass call, so subclasses can use them as
 * soon as their own super.onCreate returns.
 */
package com.ralredex.textFileSpeaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.service.HistoryService;
import com.ralredex.textFileSpeaker.service.PreferenceService;

public class BaseActionBarActivity extends ActionBarActivity{

	protected PreferenceService preferenceService = null;
	protected HistoryService historyService = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both services take this activity as their context, so new instances are made each time
		// the activity is created.
		preferenceService = new PreferenceService(this);
		historyService = new HistoryService(this);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, but every item returns true without reaching the
		// superclass, so all selections are reported as consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	public void startActivity(String currentDir, String fullPathFileName) {
		// Extensions match only when fully lower or fully upper case, so "notes.Txt" falls through
		// to the toast, while "/sdcard/a.TXT" opens TextFileActivity with both extras set.
		if (fullPathFileName.endsWith(".pdf") || fullPathFileName.endsWith(".PDF")) {
			Intent intent = new Intent(this, PdfActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(fullPathFileName));
			startActivity(intent);
		} else if (fullPathFileName.endsWith(".txt") || fullPathFileName.endsWith(".TXT")) {
			Intent intent = new Intent(this, TextFileActivity.class);
			intent.putExtra("currentDir", currentDir);
			intent.putExtra("key_filename", fullPathFileName);
			startActivity(intent);
		} else if (fullPathFileName.endsWith(".zip") || fullPathFileName.endsWith(".ZIP")) {
            Intent intent = new Intent(this, ZipActivity.class);
            intent.putExtra("currentDir", currentDir);
            intent.putExtra("key_filename", fullPathFileName);
            startActivity(intent);
        } else if (fullPathFileName.endsWith(".jpg") || fullPathFileName.endsWith(".JPG") 
                || fullPathFileName.endsWith(".png") || fullPathFileName.endsWith(".PNG")) {
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("currentDir", currentDir);
            intent.putExtra("key_filename", fullPathFileName);
            startActivity(intent);
        // Sound file.
        } else if (fullPathFileName.endsWith(".wav") || fullPathFileName.endsWith(".WAV")) {
            // An implicit intent, so any installed app that handles the audio/wav type can receive
            // it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + fullPathFileName);
            intent.setDataAndType(uri, "audio/wav");
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "This file type is not supported.", Toast.LENGTH_LONG).show();
        }
	}
}
