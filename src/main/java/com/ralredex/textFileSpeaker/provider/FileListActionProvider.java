/*
 * Overflow menu provider for the file_list_menu rows. The overridden getListPopupWindow attaches a
 * handler that dismisses the popup. By row, it then opens HistoryActivity, DropboxActivity or
 * SettingActivity, or shows the base version dialog.
 */
package com.ralredex.textFileSpeaker.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.activity.DropboxActivity;
import com.ralredex.textFileSpeaker.activity.HistoryActivity;
import com.ralredex.textFileSpeaker.activity.SettingActivity;

import java.util.Arrays;
import java.util.List;

public class FileListActionProvider extends BaseActionProvider {

	private ListPopupWindow listPopupWindow;
	private Context context;

	public FileListActionProvider(Context context) {
		super(context);
		String[] menu = context.getResources().getStringArray(R.array.file_list_menu);
		List<String> itemList = Arrays.asList(menu);
        super.setItemList(itemList);
        this.context = context;
	}

	@Override
	protected ListPopupWindow getListPopupWindow() {
		listPopupWindow = super.getListPopupWindow();
		// Set on every call, because the base method returns the same reused popup. Each fetch
		// replaces the earlier handler with an equivalent one.
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listPopupWindow.dismiss();
				// Indexes follow the order of R.array.file_list_menu. Positions above 3 are
				// ignored.
				if (position == 0) {
					Intent intent = new Intent(context, HistoryActivity.class);
					context.startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(context, DropboxActivity.class);
					context.startActivity(intent);
				} else if (position == 2) {
					Intent intent = new Intent(context, SettingActivity.class);
					context.startActivity(intent);
				} else if (position == 3) {
					createVersionDialog();
				}
			}
		});
		return listPopupWindow;
	}

}
