/*
 * Settings screen backed by shared preferences: it loads one of two preference layouts depending
 * on whether the launching intent carries a data URI, records which kinds of setting changed while
 * it is in the foreground, and hands those records back to the caller as boolean extras on
 * leaving. The change listener is registered in onResume and removed in onPause, so edits are only
 * tracked while the screen is visible. When started for result by EditorActivity, the
 * display-related preferences are disabled. The back key and the "back" preference both finish
 * with the same four flags and RESULT_OK.
 */
package com.ralredex.textFileSpeaker.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ralredex.textFileSpeaker.R;

/**
 * 設定画面
 *
 */
public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set for display, text size, any margin or encoding change, telling the caller to reload;
     * like the other flags it is never reset once true.
     */
    private boolean reloadFlg = false;
    /**
     * Only an encoding change sets this, always together with reloadFlg.
     */
    private boolean encodingFlg = false;
    private boolean textColorFlg = false;
    private boolean backgroundColorFlg = false;
    private Resources res;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // setting2 is used when the activity was opened with a data URI, setting otherwise.
            addPreferencesFromResource(R.xml.setting2);
        } else {
            addPreferencesFromResource(R.xml.setting);
        }
        res = getResources();

        // getCallingActivity is only non-null when this screen was started for a result, so a
        // plain startActivity never disables anything.
        ComponentName callingActivity = getCallingActivity();
        String callingActivityInfo = null;
        if (callingActivity != null) {
            callingActivityInfo = callingActivity.getClassName();
        }
        // Comparing from the literal keeps a null class name from throwing.
        if ("com.ralredex.textFileSpeaker.activity.EditorActivity".equals(callingActivityInfo)) {
            // Each of these keys must exist in whichever layout was loaded, since the returned
            // Preference is used without a null check.
            Preference pre = findPreference("display");
            pre.setEnabled(false);
            pre = findPreference("textSize");
            pre.setEnabled(false);
            pre = findPreference("encoding");
            pre.setEnabled(false);
            pre = findPreference("margins");
            pre.setEnabled(false);
            pre = findPreference("textColor");
            pre.setEnabled(false);
            pre = findPreference("backgroundColor");
            pre.setEnabled(false);
        }

        //戻るボタン
        Preference prefBack = findPreference("back");
        // The "back" key must also exist in both layouts for the same reason.
        prefBack.setOnPreferenceClickListener(new PreferenceClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the listener never outlives the visible screen.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Margin keys come from string resources while the others are literal keys; any key not
        // matched here sets no flag.
        if ("display".equals(key) || "textSize".equals(key)
                || res.getString(R.string.KEY_TOP_MARGIN).equals(key)
                || res.getString(R.string.KEY_BOTTOM_MARGIN).equals(key)
                || res.getString(R.string.KEY_LEFT_MARGIN).equals(key)
                || res.getString(R.string.KEY_RIGHT_MARGIN).equals(key)) {
            reloadFlg = true;
        } else if ("encoding".equals(key)) {
            reloadFlg = true;
            encodingFlg = true;
        } else if ("textColor".equals(key)) {
            textColorFlg = true;
        } else if ("backgroundColor".equals(key)) {
            backgroundColorFlg = true;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through this finish after the result is
        // set.
        Intent intent = new Intent();
        intent.putExtra("reloadFlg", reloadFlg);
        intent.putExtra("encodingFlg", encodingFlg);
        intent.putExtra("textColorFlg", textColorFlg);
        intent.putExtra("backgroundColorFlg", backgroundColorFlg);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds exactly the same result as onBackPressed, so both exits report identical flags.
     */
    private class PreferenceClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent();
            intent.putExtra("reloadFlg", reloadFlg);
            intent.putExtra("encodingFlg", encodingFlg);
            intent.putExtra("textColorFlg", textColorFlg);
            intent.putExtra("backgroundColorFlg", backgroundColorFlg);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
    }
}
