/*
 * Lets the user browse the file system and pick a file, starting in the directory last saved in
 * PreferenceService or, when that path does not exist, in external storage. Tapping a directory
 * lists it, saves it as the new current directory and rebuilds the list. Tapping a file opens it
 * by extension: text files go to the FileListDialogListener and wav files to an external viewer.
 * FileListService holds the directory being shown, and createListView and itemClickController read
 * its current directory after each createFileList call.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.FileListDialogAdapter;
import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.constants.Constants;
import com.ralredex.textFileSpeaker.listener.FileListDialogListener;
import com.ralredex.textFileSpeaker.service.FileListService;
import com.ralredex.textFileSpeaker.service.PreferenceService;
import com.ralredex.textFileSpeaker.utils.FileUtils;

import java.io.File;
import java.util.List;

public class FileListDialog extends BaseDialogFragment {
	private TextView titleText = null;
	private FileListService fileListService =  null;
	private List<FileBean> fileBeanList = null;
	private PreferenceService preferenceService = null;
	private ListView listView = null;
	private TextView pathView = null;
	private Button cancelButton = null;
	private FileListDialogListener fileListDialogListener = null;

	public FileListDialog(){

	}
	
	public void setFileListDialogListener(FileListDialogListener fileListDialogListener) {
		this.fileListDialogListener = fileListDialogListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_file_list, container);
		titleText = (TextView)view.findViewById(R.id.title);
		titleText.setText("Flle");
		preferenceService = new PreferenceService(getActivity());
		String currentDir = preferenceService.getCurrentDir();
		
		fileListService = new FileListService();
		List<FileBean> fileList;
		// A saved directory that no longer exists falls back to the external storage root, so the
		// dialog opens on a real listing rather than a missing path.
		if(FileUtils.isExists(currentDir)){
			fileList = fileListService.createFileList(currentDir);
		}else{
			File file = Environment.getExternalStorageDirectory();
			fileList = fileListService.createFileList(file.getAbsolutePath());
		}
		listView = (ListView)view.findViewById(R.id.listView1);
		pathView = (TextView) view.findViewById(R.id.PATH_VIEW);
		
    	cancelButton = (Button)view.findViewById(R.id.cancelButton);
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 FileListDialog.this.dismiss();
			 }
    	});
    	
    	createAdView(view, 4);
		createListView(new FileListDialogAdapter(getActivity(), fileList));
		return view;
	}

	/**
	 * Called on first display and after every navigation; it replaces the adapter and refreshes
	 * the path label from fileListService, so it must follow createFileList for the label to match
	 * the rows.
	 */
	private void createListView(FileListDialogAdapter arrayAdapter){
		pathView.setText(fileListService.getCurrentDir());
		listView.setAdapter(arrayAdapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickController(position);
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes the window to 90% of screen width and 80% of height, e.g. 1080 x 1920 pixels gives
		// 972 x 1536; this runs after the dialog exists, which getDialog needs here.
		lp.width = (int) (metrics.widthPixels * 0.9);
		lp.height = (int) (metrics.heightPixels * 0.8);
		dialog.getWindow().setAttributes(lp);
	}
	
	private void itemClickController(int position){
		File file = null;
		// Row 0 is treated as the move-up entry, except when the current directory is the root
		// "/", where it is opened like any other row.
		if(position == 0){
			if("/".equals(fileListService.getCurrentDir())){
				// At the root the built path begins with "//", which java.io.File normalizes to a
				// single separator.
				file = new File(fileListService.getCurrentDir() + "/" + fileListService.getFileName(position));
				if(file.isFile()){
					String currentDir = file.getParent();
					String fileName = file.getName();
					startActivity(currentDir, fileName);
				}else if(file.isDirectory()){
					preferenceService.setCurrentDir(file.getPath());
					fileBeanList = fileListService.createFileList(file.getPath());
					createListView(new FileListDialogAdapter(getActivity(), fileBeanList));
				}
			}else{
				// The parent directory is saved to preferences and then listed; both getParentDir
				// calls run before createFileList, so they return the same directory.
				preferenceService.setCurrentDir(fileListService.getParentDir());
				fileBeanList = fileListService.createFileList(fileListService.getParentDir());
				createListView(new FileListDialogAdapter(getActivity(), fileBeanList));
			}
		}else{
			file = new File(fileListService.getCurrentDir()+ "/" + fileListService.getFileName(position));
			if(file.isFile()){
				String currentDir = file.getParent();
				String fileName = file.getName();
				startActivity(currentDir, fileName);
			}else if(file.isDirectory()){
				preferenceService.setCurrentDir(file.getPath());
				fileBeanList = fileListService.createFileList(file.getPath());
				createListView(new FileListDialogAdapter(getActivity(), fileBeanList));
			}
		}	
	}
	
	public void startActivity(String currentDir, String fileName){
		// Only the exact lowercase or uppercase extensions match, so "notes.Txt" falls through to
		// the unsupported-type message and the dialog stays open.
		if(fileName.endsWith(".txt") || fileName.endsWith(".TXT")){
			// The listener is called without a null check, so setFileListDialogListener must be
			// called before a text file can be chosen.
			fileListDialogListener.onClick(currentDir, fileName);
			dismiss();
		}else if(fileName.endsWith(".wav") || fileName.endsWith(".WAV")){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://"+ currentDir + "/" + fileName);
			intent.setDataAndType(uri, "audio/wav");
			startActivity(intent);
			dismiss();
		}else{
			Toast.makeText(getActivity(), Constants.W0002, Toast.LENGTH_LONG).show();
		}
	}	
}
