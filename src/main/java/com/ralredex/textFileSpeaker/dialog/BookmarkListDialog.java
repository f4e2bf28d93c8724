/*
 * Lists every stored bookmark with its title and URL. When a row is tapped, it passes that
 * bookmark's URL to the registered DialogCallback and closes. The list is loaded from
 * BookmarkService each time the view is created; a list given through setBookmarkList is shown
 * only when that load fails. A cancel button closes the dialog without calling back.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.BookmarkBean;
import com.ralredex.textFileSpeaker.exception.DatabaseException;
import com.ralredex.textFileSpeaker.service.BookmarkService;
import com.ralredex.textFileSpeaker.tool.DialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookmarkListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener{
	
	private TextView titleText = null;
	private List<BookmarkBean> bookmarkList = null;
	private BookmarkService bookmarkService = null;
	private DialogCallback dialogCallback = null;
	private Button cancelButton = null;
	
	/**
	 * Must be called before a row can be tapped, because onItemClick calls the callback without a
	 * null check.
	 */
	public void setDialogCallback(DialogCallback dialogCallback){
		this.dialogCallback = dialogCallback;
	}
	
	public void setBookmarkList(List<BookmarkBean> bookmarkList){
		this.bookmarkList = bookmarkList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_bookmark_list, container);
		titleText = (TextView)view.findViewById(R.id.title);
		titleText.setText("Bookmark");
		ListView listView = (ListView)view.findViewById(R.id.listView1);

		bookmarkService = new BookmarkService(view.getContext());
		// If the query fails, bookmarkList keeps whatever setBookmarkList gave it, or is empty.
		try{
			bookmarkList = bookmarkService.select();
		}catch(DatabaseException e){
			e.printStackTrace();
			if (bookmarkList == null) {
				bookmarkList = new ArrayList<BookmarkBean>();
			}
		}
        // Each row becomes a map whose "title" and "url" keys must match the from-array given to
        // the adapter below; a null name or address shows as an empty cell.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        
        for (int i = 0; i < bookmarkList.size(); i++) {
        	HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", bookmarkList.get(i).getName()); 
            map.put("url", bookmarkList.get(i).getAddress()); 
            data.add(map);
        } 

        // SimpleAdapter binds "title" to ROW_TITLE and "url" to ROW_URL in each bookmark_item row
        // and keeps the rows in bookmarkList order.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(view.getContext(),
                data,
                R.layout.bookmark_item,
                new String[] {"title", "url"},
                new int[] {R.id.ROW_TITLE, R.id.ROW_URL});        	
        
    	listView.setAdapter(simpleAdapter);
    	listView.setOnItemClickListener(this); 
    	
    	cancelButton = (Button)view.findViewById(R.id.cancelButton);
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 BookmarkListDialog.this.dismiss();
			 }
    	});    	
    	return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialogCallback.onDialogOK(0, bookmarkList.get(position).getAddress());
		dismiss();
	}
}
