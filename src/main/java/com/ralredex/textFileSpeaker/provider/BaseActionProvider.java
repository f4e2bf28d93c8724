/*
 * Base for action-bar providers that show an overflow icon opening a modal popup list of strings.
 * onCreateActionView inflates the icon and keeps its view as the popup anchor. Clicking the icon
 * calls showPopup, which fetches the popup through getListPopupWindow and shows it unless it is
 * already showing. The shown subclasses set itemList in their constructors, override
 * getListPopupWindow to attach their click handling, and can call createVersionDialog for the
 * version box.
 */
package com.ralredex.textFileSpeaker.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralredex.textFileSpeaker.R;

import java.util.List;

public class BaseActionProvider extends ActionProvider {

	/**
	 * Created lazily and then reused. Its adapter and anchor are reset on every getListPopupWindow
	 * call.
	 */
	private ListPopupWindow listPopupWindow;
	private View anchorView;
	private Context context;
	/**
	 * Backs the popup adapter, so it must be set before the popup is first built.
	 */
	protected List<String> itemList;

	public BaseActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	public void setItemList(List<String> itemList) {
		this.itemList = itemList;
	}

	@Override
	public View onCreateActionView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.action, null);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.menu_moreoverflow);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup();
			}
		});

		anchorView = view;
		return view;
	}

	protected ListPopupWindow getListPopupWindow() {
		if (listPopupWindow == null) {
			listPopupWindow = new ListPopupWindow(context);
		}
		// A new adapter is built on each call, so a list replaced through setItemList appears the
		// next time the popup opens.
		CustomAdapter customAdapter = new CustomAdapter(context,
				android.R.layout.simple_dropdown_item_1line, itemList);
		listPopupWindow.setAdapter(customAdapter);

		listPopupWindow.setAnchorView(anchorView);
		listPopupWindow.setModal(true);

		return listPopupWindow;
	}

	private void showPopup() {
		ListPopupWindow listPopupWindow = getListPopupWindow();
		if (!listPopupWindow.isShowing()) {
			// setContentWidth takes pixels rather than dp, so the popup's physical width varies
			// with screen density.
			listPopupWindow.setContentWidth(200);
			listPopupWindow.show();
		}
	}

	/**
	 * Adds nothing to ArrayAdapter: getView returns the superclass row unchanged.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {

		public CustomAdapter(Context context, int layoutId, List<String> objects) {
			super(context, layoutId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			return v;
		}
	}

	/**
	 * Shows a dialog with fixed version and contact text. setCancelable(false) blocks back-button
	 * and outside-tap dismissal, so only OK closes it.
	 */
	protected void createVersionDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setTitle(R.string.TITLE_VERSION);
		String versionText = "Text Player Version 1.4.7" + "\n";
		versionText = versionText + "\n";
		versionText = versionText + "Email : contact@mail.example" + "\n";
		versionText = versionText + "\n";
		versionText = versionText
				+ "Copyright (C) 2012-2013 Example Studio All Rights Reserved." + "\n";
		versionText = versionText + "\n";
		alertDialogBuilder.setMessage(versionText);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
