/*
 * Overflow menu provider whose rows come from the dropbox_menu string array. The overridden
 * getListPopupWindow takes the base popup and attaches a handler that first dismisses it. By row
 * index, the handler then opens HistoryActivity, opens SettingActivity, shows the version dialog,
 * or asks for logout confirmation. Confirming forwards to the DialogListener given through
 * setDialogListener.
 */
package com.ralredex.textFileSpeaker.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.activity.HistoryActivity;
import com.ralredex.textFileSpeaker.activity.SettingActivity;
import com.ralredex.textFileSpeaker.listener.DialogListener;

import java.util.Arrays;
import java.util.List;

public class DropboxActionProvider extends BaseActionProvider {

	/**
	 * Receives onPositiveClick when the logout dialog is confirmed. It must be set before the
	 * fourth menu row is used.
	 */
	private DialogListener dialogListener = null;
	/**
	 * Shadows the base field and keeps the popup reachable so the click handler can dismiss it.
	 */
	private ListPopupWindow listPopupWindow;
	private Context context;

	public DropboxActionProvider(Context context) {
		super(context);
		String[] menu = context.getResources().getStringArray(
				R.array.dropbox_menu);
		List<String> itemList = Arrays.asList(menu);
		super.setItemList(itemList);
		this.context = context;
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	protected ListPopupWindow getListPopupWindow() {
		listPopupWindow = super.getListPopupWindow();
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listPopupWindow.dismiss();
				// Positions follow the order of R.array.dropbox_menu, so reordering that array
				// changes which action each row runs. Positions above 3 do nothing.
				if (position == 0) {
					Intent intent = new Intent(context, HistoryActivity.class);
					context.startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(context, SettingActivity.class);
					context.startActivity(intent);
				} else if (position == 2) {
					createVersionDialog();
				} else if (position == 3) {
					createDropboxDialog();
				}
			}
		});
		return listPopupWindow;
	}

	private void createDropboxDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setTitle(R.string.TITLE_LOGOUT);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only forwards to the listener; this class takes no other action on
				// confirmation.
				dialogListener.onPositiveClick();
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so only OK or CANCEL closes the dialog.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
