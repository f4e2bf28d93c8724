/*
 * Collects the app's shared constants in one class: integer codes for modes and screen
 * orientation, fixed message texts, default reading settings, a size limit, and the string names
 * used as keys. Every member is static, so callers read them straight from the class and none
 * needs an instance.
 */
package com.ralredex.textFileSpeaker.constants;

import android.graphics.Color;

import java.util.Locale;

public class Constants {
	/**
	 * The three mode codes are distinct small integers, 0 to 2, so they can be compared with == or
	 * used in a switch.
	 */
	public static final int MODE_STORAGE = 0;
	public static final int MODE_FILE = 1;
	public static final int MODE_ZIP = 2;
	/**
	 * SCREEN_VERTICAL is 0 and SCREEN_HORIZONTAL is 1, the reverse of DISPLAY_HORIZONTAL and
	 * DISPLAY_VERTICAL below, so a value from one pair must not be tested against the other.
	 */
	public static final int SCREEN_VERTICAL = 0;
	public static final int SCREEN_HORIZONTAL = 1;
	public static final String TEMP_FILE_NAME = "temp.txt";	
	
	public static final String ADUNITID = "YOUR_AD_UNIT_ID";

	public static final String OK = "OK";
	public static final String CANCEL = "CANCEL";
	
	public static final String E0001 = "Initialize error.";
	public static final String E0002 = "File read error.";
	public static final String W0001 = "Not support language.";
	public static final String W0002 = "This file type is not supported.";		
	public static final String W0003 = "File size error.";
	
	public static final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	public static final int DEFAULT_TEXT_COLOR = Color.BLACK;	
	/**
	 * Read once, when the class is first loaded; a later change of the JVM default locale does not
	 * update this field.
	 */
	public static final Locale DEFAULT_LANGUAGE =  Locale.getDefault();
	public static final float DEFAULT_PITCH = 1.0f;	
	public static final float DEFAULT_SPEECH_RATE = 1.0f;
	public static final int DEFAULT_CURRENT_LINE = 0;
	public static final int DEFAULT_CURRENT_PAGE = 0;
	public static final float DEFAULT_TEXT_SIZE = 30;
	public static final int DEFAULT_PAGE_SIZE = 30;
	public static final String DEFAULT_ENCODING = "Auto";
	/**
	 * Evaluates to 10,485,760 bytes, i.e. 10 MiB; the product is computed in int, fits well below
	 * Integer.MAX_VALUE, and is then widened to long.
	 */
	public static long MAX_FILE_SIZE = 1024 * 1024 * 10;
	
	public static final String TAG = "tag1";
	
	public static final String EDIT_FLG = "editFlg";
	
	public static final String KEY_DISPLAY = "display";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LANGUAGE = "language";	
	public static final String KEY_BYTE_ARRAY = "byteArray";
	
	public static final String KEY_CURRENT_DIR = "currentDir";
	public static final String KEY_CURRENT_LINE = "currentLine";
	public static final String KEY_CURRENT_PAGE = "currentPage";	
	public static final String KEY_TEXT_SIZE = "textSize";
	public static final String KEY_PAGE_SIZE = "pageSize";	
	public static final String KEY_TEXT_LIST = "textList";	
	public static final String KEY_ZIP_FILE_NAME = "zipFileName";
	public static final String KEY_ENCODING = "encoding";
	public static final String KEY_FILE = "file";
	public static final String KEY_AUTO_PAGEING = "autoPaging";
	public static final String KEY_ENGINE = "engine";
	
	public static final String KEY_TEXT_COLOR_FLG = "textColorFlg";	
	public static final String KEY_TEXT_COLOR = "textColor";
	
	public static final String KEY_BACKGROUND_COLOR_FLG = "backgroundColorFlg";	
	public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
	
	public static final String KEY_ENCODING_FLG = "encodingFlg";		
	
	public static final String KEY_SCREEN = "screen";

	public static final int CHECK_TTS = 9999;
	
	public static final String KEY_RELOAD_FLG = "reloadFlg";	
	public static final String EXTENSION_TEXT_FILE = "txt";	
	public static final String EXTENSION_ZIP_FILE = "zip";

	public static final String KEY_SPEECH_RATE = "speechRate";	
	public static final String KEY_PITCH = "pitch";

	public static final String KEY_FILE_NAME = "key_filename";

	public static final String RUBY_START = "《";
	public static final String RUBY_END = "》";
	
	public static final String KURIKAESHI = "々";

	/**
	 * Here horizontal is 0 and vertical is 1, the opposite order from the SCREEN_* codes.
	 */
	public static final int DISPLAY_HORIZONTAL = 0;
	public static final int DISPLAY_VERTICAL = 1;	
	
	public Constants() {
		super();
	}
}
