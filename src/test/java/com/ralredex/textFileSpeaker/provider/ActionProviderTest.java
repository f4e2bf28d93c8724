/*
 * Builds each screen's options menu and drives the overflow popup of its BaseActionProvider to
 * check which screen or dialog every entry opens. open and choose are public static so other tests
 * can drive the same menus.
 */
package com.ralredex.textFileSpeaker.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ListPopupWindow;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.activity.DropboxActivity;
import com.ralredex.textFileSpeaker.activity.EditorActivity;
import com.ralredex.textFileSpeaker.activity.FileListActivity;
import com.ralredex.textFileSpeaker.activity.HistoryActivity;
import com.ralredex.textFileSpeaker.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionProviderTest {

	/** The provider that the screen's menu makes, with its popup opened from its view. */
	public static BaseActionProvider open(android.support.v7.app.AppCompatActivity activity) {
		// The activity fills a MenuBuilder of its own, so the provider is the one its menu item
		// really makes. The action view is created and its overflow button clicked so that the
		// popup gets built.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		BaseActionProvider provider = (BaseActionProvider) MenuItemCompat.getActionProvider(
				menu.findItem(R.id.menu_item_action_provider_action_bar));
		provider.onCreateActionView().findViewById(R.id.menu_moreoverflow).performClick();
		Host.idle();
		return provider;
	}

	public static void choose(BaseActionProvider provider, int position) {
		ListPopupWindow popup = provider.getListPopupWindow();
		// ListPopupWindow acts on performItemClick only while it is showing, so the popup is shown
		// first.
		popup.show();
		popup.performItemClick(position);
		Host.idle();
	}

	@Test
	public void fileListMenuOpensEachScreenAndTheVersion() {
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		BaseActionProvider provider = open(activity);
		// Positions 0 to 2 open these screens in this order, and position 3 shows the version
		// dialog instead of starting an activity.
		Class<?>[] screens = { HistoryActivity.class, DropboxActivity.class, SettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			choose(provider, i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		choose(provider, 3);
		assertEquals(activity.getString(R.string.TITLE_VERSION), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void historyAndEditorMenusOpenSettings() {
		// The history and editor menus both put settings at position 0.
		for (Class<? extends android.support.v7.app.AppCompatActivity> type : Arrays.asList(HistoryActivity.class, EditorActivity.class)) {
			android.support.v7.app.AppCompatActivity activity = Robolectric.buildActivity(type).setup().get();
			choose(open(activity), 0);
			assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
