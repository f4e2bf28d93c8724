/*
 * Overflow menu provider for the history_menu rows. The first row opens SettingActivity and the
 * second shows the base version dialog; other rows do nothing.
 */
package com.ralredex.textFileSpeaker.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.activity.SettingActivity;

import java.util.Arrays;
import java.util.List;

public class HistoryActionProvider extends BaseActionProvider {

	private ListPopupWindow listPopupWindow;
	private Context context;

	public HistoryActionProvider(Context context) {
		super(context);
		String[] menu = context.getResources().getStringArray(
				R.array.history_menu);
		List<String> itemList = Arrays.asList(menu);
		super.setItemList(itemList);
		this.context = context;
	}

	@Override
	protected ListPopupWindow getListPopupWindow() {
		listPopupWindow = super.getListPopupWindow();
		// Attached each time the popup is fetched. The handler dismisses the popup before acting,
		// so it is not left open over the started activity.
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listPopupWindow.dismiss();
				// Indexes must match the order of R.array.history_menu.
				if (position == 0) {
					Intent intent = new Intent(context, SettingActivity.class);
					context.startActivity(intent);
				} else if (position == 1) {
					createVersionDialog();
				}
			}
		});
		return listPopupWindow;
	}
}
