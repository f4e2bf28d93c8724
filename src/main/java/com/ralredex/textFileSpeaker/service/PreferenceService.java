/*
 * Gives typed access to app settings, each stored as a string under a fixed key in PreferenceDao.
 * Getters read the string and, when StringUtils.isEmpty holds for it, fall back to a default such
 * as a constant, a color, 30 or "Auto". Otherwise they parse it as an int or a float. Setters
 * write values back as strings, so numbers round-trip through Integer.toString and
 * Integer.parseInt. The language setting stores a position that getLanguage(int) turns into a
 * Locale.
 */
package com.ralredex.textFileSpeaker.service;

import android.content.Context;
import android.graphics.Color;

import com.ralredex.textFileSpeaker.constants.Constants;
import com.ralredex.textFileSpeaker.dao.PreferenceDao;
import com.ralredex.textFileSpeaker.utils.StringUtils;

import java.util.Locale;

public class PreferenceService {

	private PreferenceDao preferenceDao = null;

	public PreferenceService(Context context) {
		preferenceDao = new PreferenceDao(context);
	}

	public String getEngine() {
		return preferenceDao.select("engine");
	}

	public String getEncoding() {
		String tempValue = preferenceDao.select("encoding");
		// Falls back to the literal "Auto" when nothing usable is stored.
		if (StringUtils.isEmpty(tempValue)) {
			tempValue = "Auto";
		}
		return tempValue;
	}

	public String getZipEncoding() {
		String tempValue = preferenceDao.select("zipEncoding");
		if (StringUtils.isEmpty(tempValue)) {
			tempValue = "UTF8";
		}
		return tempValue;
	}

	public Locale getLanguage() {
		String language = preferenceDao.select("language");
		// The stored value is a position: "2" gives Locale.US through getLanguage(int), and an
		// empty value gives the device default.
		return StringUtils.isEmpty(language) ? Locale.getDefault() : getLanguage(Integer.parseInt(language));
	}

	public float getPitch() {
		String tempValue = preferenceDao.select("pitch");
		return StringUtils.isEmpty(tempValue) ? Constants.DEFAULT_PITCH : Float.parseFloat(tempValue);
	}

	public float getSpeechRate() {
		String tempValue = preferenceDao.select("speechRate");
		return StringUtils.isEmpty(tempValue) ? Constants.DEFAULT_SPEECH_RATE : Float.parseFloat(tempValue);
	}

	public float getTextSize() {
		String tempValue = preferenceDao.select("textSize");
		// The size is stored as an integer string and widened to float, so "18" yields 18.0f. A
		// stored decimal such as "18.5" makes parseInt throw NumberFormatException.
		return StringUtils.isEmpty(tempValue) ? Constants.DEFAULT_TEXT_SIZE : Integer.parseInt(tempValue);
	}

	public int getTextColor() {
		String tempValue = preferenceDao.select("textColor");
		// Colors are stored as their int value in decimal text. The defaults are black text here
		// and a white background in getBackgroundColor.
		return StringUtils.isEmpty(tempValue) ? Color.BLACK : Integer.parseInt(tempValue);
	}

	public int getBackgroundColor() {
		String tempValue = preferenceDao.select("backgroundColor");
		return StringUtils.isEmpty(tempValue) ? Color.WHITE : Integer.parseInt(tempValue);
	}

	public String getFileName() {
		return preferenceDao.select("key_filename");
	}

	public String getCurrentDir() {
		return preferenceDao.select("currentDir");
	}

	public int getCurrentPage() {
		String tempValue = preferenceDao.select("currentPage");
		return StringUtils.isEmpty(tempValue) ? Constants.DEFAULT_CURRENT_PAGE : Integer.parseInt(tempValue);
	}

	public int getDisplay() {
		String tempValue = preferenceDao.select("display");
		return StringUtils.isEmpty(tempValue) ? Constants.DISPLAY_HORIZONTAL : Integer.parseInt(tempValue);
	}

	public int getScreen() {
		String tempValue = preferenceDao.select("screen");
		return StringUtils.isEmpty(tempValue) ? 0 : Integer.parseInt(tempValue);
	}

	public void setScreen(int screen) {
		preferenceDao.update("screen", Integer.toString(screen));
	}

	public int getTopMargin() {
		String tempValue = preferenceDao.select("topMargin");
		// Each of the four margins falls back to 30 on its own.
		return StringUtils.isEmpty(tempValue) ? 30 : Integer.parseInt(tempValue);
	}

	public int getBottomMargin() {
		String tempValue = preferenceDao.select("bottomMargin");
		return StringUtils.isEmpty(tempValue) ? 30 : Integer.parseInt(tempValue);
	}

	public int getLeftMargin() {
		String tempValue = preferenceDao.select("leftMargin");
		return StringUtils.isEmpty(tempValue) ? 30 : Integer.parseInt(tempValue);
	}

	public int getRightMargin() {
		String tempValue = preferenceDao.select("rightMargin");
		return StringUtils.isEmpty(tempValue) ? 30 : Integer.parseInt(tempValue);
	}

	public void setFileName(String fileName) {
		preferenceDao.update("key_filename", fileName);
	}

	public void setCurrentDir(String currentDir) {
		preferenceDao.update("currentDir", currentDir);
	}

	public String getUrl() {
		return preferenceDao.select("URL");
	}

	public void setUrl(String url) {
		preferenceDao.update("URL", url);
	}

	public Boolean getRepeat() {
		// No default is applied here; the result comes straight from selectBoolean.
		return preferenceDao.selectBoolean("repeat");
	}

	public void setCurrentPage(int currentPage) {
		preferenceDao.update("currentPage", Integer.toString(currentPage));
	}

	public String[] getTokens() {
		String tokenkey = preferenceDao.select("tokenKey");
		String tokenSecret = preferenceDao.select("tokenSecret");
		// The order is fixed: index 0 holds the key and index 1 holds the secret.
		String[] tokens = { tokenkey, tokenSecret };
		return tokens;
	}

	/**
	 * Key and secret are written as two separate updates, and deleteTokens removes both.
	 */
	public void setTokens(String tokenKey, String tokenSecret) {
		preferenceDao.update("tokenKey", tokenKey);
		preferenceDao.update("tokenSecret", tokenSecret);
	}

	public void deleteTokens() {
		preferenceDao.delete("tokenKey");
		preferenceDao.delete("tokenSecret");
	}

	/**
	 * Positions 0 to 9 map to fixed locales, with 0 the device default and 9 a locale built from
	 * the language code "spa". Any other position returns null.
	 */
	public Locale getLanguage(int position) {
		Locale locale = null;
		switch (position) {
		case 0:
			locale = Locale.getDefault();
			break;
		case 1:
			locale = Locale.CHINA;
			break;
		case 2:
			locale = Locale.US;
			break;
		case 3:
			locale = Locale.FRENCH;
			break;
		case 4:
			locale = Locale.GERMAN;
			break;
		case 5:
			locale = Locale.ITALIAN;
			break;
		case 6:
			locale = Locale.JAPAN;
			break;
		case 7:
			locale = Locale.KOREA;
			break;
		case 8:
			locale = Locale.UK;
			break;
		case 9:
			locale = new Locale("spa");
			break;
		default:
			break;
		}
		return locale;
	}
}
