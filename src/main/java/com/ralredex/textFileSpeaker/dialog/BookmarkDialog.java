/*
 * Shows a dialog with two editable fields, prefilled from the values given to setTitle and setUrl,
 * and saves their current text as a bookmark through BookmarkService when button1 is pressed.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.exception.DatabaseException;
import com.ralredex.textFileSpeaker.service.BookmarkService;

@SuppressLint("ValidFragment")
public class BookmarkDialog extends BaseDialogFragment {
	private EditText editText1 = null;
	private EditText editText2 = null;	
	private Button button1 = null;
	private Button button2 = null;
	private TextView titleText = null;
	/**
	 * title and url are read only in onCreateView, so they must be set before the view is created
	 * to appear in the fields; a null value leaves its field empty.
	 */
	private String title = null;
	private String url = null;
	private BookmarkService bookmarkService = null;
	
	public BookmarkDialog(){
		super();
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_bookmark, container);
		editText1 = (EditText) view.findViewById(R.id.editText1);
		editText1.setText(title);
		editText2 = (EditText) view.findViewById(R.id.editText2);
		editText2.setText(url);       
		
		// One listener instance serves both buttons and tells them apart by comparing the clicked
		// view with the stored button1 reference.
		ClickListener clickListener = new ClickListener();
		button1 = (Button) view.findViewById(R.id.button1);
		button1.setOnClickListener(clickListener);
		button2 = (Button) view.findViewById(R.id.button2);
		button2.setOnClickListener(clickListener);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText("Add bookmark");
		// The service is built from the inflated view's context here, so it exists before any
		// click can reach ClickListener.
		bookmarkService = new BookmarkService(view.getContext());
		return view;
	}

	public class ClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// button1 stores the bookmark as the fields read now. Any other registered button only
			// closes the dialog, and a failed insert shows an error and still closes it.
			if(v == button1){
				try{
					bookmarkService.insert(editText1.getText().toString(), editText2.getText().toString());
				}catch(DatabaseException e){
					Toast.makeText(v.getContext(), "Error", Toast.LENGTH_LONG).show();
				}
			}
			dismiss();
		}		
	}

}
