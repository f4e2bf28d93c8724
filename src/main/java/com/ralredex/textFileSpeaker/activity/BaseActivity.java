/*
 * Empty Activity subclass that adds nothing to the platform class.
 */
package com.ralredex.textFileSpeaker.activity;

import android.app.Activity;

public class BaseActivity extends Activity{
}
