/*
 * Provides a text editor whose contents can be spoken aloud, filled from speech recognition,
 * loaded from a file, saved as text, or recorded as synthesized speech to a file. Two
 * DialogListener instances route dialog results: dialogListener drives the text-save chain
 * (SaveDialog, encoding, newline, folder and overwrite dialogs) and also receives recognition
 * candidates, while dialogListener2 drives the recording chain through SaveDialog2. Both chains
 * check whether the destination already exists and ask for overwrite confirmation before acting.
 * fileInfoBean carries the settings of the last opened or saved file into later saves, and the
 * TextToSpeechService built in onCreate is shut down in onDestroy.
 */
package com.ralredex.textFileSpeaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.asyncTask.FileReadAsyncTask;
import com.ralredex.textFileSpeaker.asyncTask.FileSaveAsyncTask;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.dialog.EncodingDialog;
import com.ralredex.textFileSpeaker.dialog.FileListDialog;
import com.ralredex.textFileSpeaker.dialog.FolderListDialog;
import com.ralredex.textFileSpeaker.dialog.NewlineCharacterDialog;
import com.ralredex.textFileSpeaker.dialog.OverwriteDialog;
import com.ralredex.textFileSpeaker.dialog.SaveDialog;
import com.ralredex.textFileSpeaker.dialog.SaveDialog2;
import com.ralredex.textFileSpeaker.dialog.SpeechListDialog;
import com.ralredex.textFileSpeaker.listener.DialogListener;
import com.ralredex.textFileSpeaker.listener.FileListDialogListener;
import com.ralredex.textFileSpeaker.listener.FileReadListener;
import com.ralredex.textFileSpeaker.service.TextToSpeechService;
import com.ralredex.textFileSpeaker.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class EditorActivity extends BaseActionBarActivity {
	/**
	 * Request code for the speech recognition activity; onActivityResult acts only on results that
	 * carry it.
	 */
	private final static int REQUEST_CODE = 1;
	private TextToSpeechService textToSpeechService = null;
	private RelativeLayout relativeLayout = null;
	private ImageButton playButton = null;
	private ImageButton nextButton = null;
	private ImageButton prevButton = null;
	private EditText editText = null;
	private ImageButton voiceInputButton = null;
	/**
	 * Settings of the file last opened or last saved; while null, the save menu builds a default
	 * bean.
	 */
	private FileInfoBean fileInfoBean = null;
	/**
	 * The target of the last doRecord call made through dialogListener2.
	 */
	private FileInfoBean fileInfoBean2 = null;
	/**
	 * Handles the text-save dialogs and the recognition candidate list; dialogListener2 handles
	 * the recording dialogs.
	 */
	private DialogListener dialogListener = null;
	private DialogListener dialogListener2 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		// Keeps the soft keyboard hidden when the window gains focus instead of opening it for the
		// edit field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// A single listener instance serves several views and tells them apart by identity in
		// onClick.
		ClickListener clickListener = new ClickListener();

		relativeLayout = (RelativeLayout) findViewById(R.id.FRAME_LAYOUT);
		relativeLayout.setOnClickListener(clickListener);
		editText = (EditText) findViewById(R.id.editText);
		playButton = (ImageButton) findViewById(R.id.PLAY_BUTTON);
		playButton.setOnClickListener(clickListener);
		nextButton = (ImageButton) findViewById(R.id.NEXT_BUTTON);
		prevButton = (ImageButton) findViewById(R.id.PREV_BUTTON);
		voiceInputButton = (ImageButton) findViewById(R.id.VOICE_INPUT_BUTTON);
		voiceInputButton.setOnClickListener(clickListener);

		// Pitch, rate and locale come from stored preferences. The play, next and previous buttons
		// are handed to the service, but only the play button gets this activity's click listener.
		textToSpeechService = new TextToSpeechService(this);
		textToSpeechService.setPitch(preferenceService.getPitch());
		textToSpeechService.setSpeechRate(preferenceService.getSpeechRate());
		textToSpeechService.setPlayButton(playButton);
		textToSpeechService.setNextButton(nextButton);
		textToSpeechService.setPrevButton(prevButton);
		textToSpeechService.setLocale(preferenceService.getLanguage());

		// SAVEボタン
		dialogListener = new DialogListener() {

			@Override
			public void itemClick(int pos, String string) {
				// A chosen recognition candidate is added at the end of the text, not at the
				// cursor.
				editText.append(string);
			}

			@Override
			public void onEncodingClick(FileInfoBean pFileInfoBean) {
				showEncodingDialog(pFileInfoBean);
			}

			@Override
			public void onNewlineCharacterClick(FileInfoBean pFileInfoBean) {
				showNewlineCharacterDialog(pFileInfoBean);
			}

			@Override
			public void onFolderClick(FileInfoBean pFileInfoBean) {
				// Passing this listener keeps the folder dialog in the text-save chain, so its
				// result comes back here.
				showFolderListDialog(pFileInfoBean, this);
			}

			@Override
			public void onPositiveClickFromSave(FileInfoBean pFileInfoBean) {
				// A missing folder or an empty file name ends the save silently, and no dialog is
				// shown again.
				if (pFileInfoBean.getDir() == null || StringUtils.isEmpty(pFileInfoBean.getFileName())) {
					return;
				}
				// The existence check decides between asking for overwrite confirmation and saving
				// straight away.
				String destFileName = pFileInfoBean.getDir() + "/" + pFileInfoBean.getFileName();
				File destFile = new File(destFileName);
				if (destFile.exists()) {
					showOverwriteDialog(pFileInfoBean);
				} else {
					doTaskSave(pFileInfoBean);
					// The bean is kept as soon as the task starts, so the next save reuses its
					// folder, name and encoding. The task reports only a failure.
					fileInfoBean = pFileInfoBean;
				}
			}

			@Override
			public void onPositiveClick() {
				// none
			}

			@Override
			public void onPositiveClickFromOverwrite(FileInfoBean pFileInfoBean) {
				// After the user confirms the overwrite, the save starts and the bean is kept
				// exactly as in the no-conflict branch.
				doTaskSave(pFileInfoBean);
				fileInfoBean = pFileInfoBean;
			}

			@Override
			public void onNegativeClick() {
				// none
			}

			@Override
			public void onPositiveClick(String inputFileName, String fileName) {
				// none
			}

			@Override
			public void onItemClick(FileInfoBean pFileInfoBean) {
				// Shows SaveDialog again for the bean it is given.
				showSaveDialog(pFileInfoBean);
			}
		};
		// SAVE2ボタン
		dialogListener2 = new DialogListener() {

			// Listener for recording: confirming writes speech via doRecord instead of the text.
			// Encoding, newline and candidate clicks do nothing here; a chosen folder reopens SaveDialog2.
			@Override
			public void itemClick(int pos, String string) {
			}

			@Override
			public void onEncodingClick(FileInfoBean pFileInfoBean) {
			}

			@Override
			public void onNewlineCharacterClick(FileInfoBean pFileInfoBean) {
			}

			@Override
			public void onFolderClick(FileInfoBean pFileInfoBean) {
				// Passing this listener keeps the folder dialog in the recording chain, so a
				// chosen folder leads back to SaveDialog2.
				showFolderListDialog(pFileInfoBean, this);
			}

			@Override
			public void onPositiveClickFromSave(FileInfoBean pFileInfoBean) {
				if (pFileInfoBean.getDir() == null || StringUtils.isEmpty(pFileInfoBean.getFileName())) {
					return;
				}
				String destFileName = pFileInfoBean.getDir() + "/" + pFileInfoBean.getFileName();
				File destFile = new File(destFileName);
				if (destFile.exists()) {
					// showOverwriteDialog2 sends the confirmation to dialogListener2, so an
					// overwrite records speech rather than saving text.
					showOverwriteDialog2(pFileInfoBean);
				} else {
					textToSpeechService.doRecord(pFileInfoBean);
					fileInfoBean2 = pFileInfoBean;
				}
			}

			@Override
			public void onPositiveClick() {
				// none
			}

			@Override
			public void onPositiveClickFromOverwrite(FileInfoBean pFileInfoBean2) {
				// The confirmed overwrite records over the existing file.
				textToSpeechService.doRecord(pFileInfoBean2);
				fileInfoBean2 = pFileInfoBean2;
			}

			@Override
			public void onNegativeClick() {
				// none
			}

			@Override
			public void onPositiveClick(String inputFileName, String fileName) {
				// none
			}

			@Override
			public void onItemClick(FileInfoBean pFileInfoBean) {
				showSaveDialog2(pFileInfoBean);
			}
		};
	}

	/**
	 * The speech service is shut down once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		textToSpeechService.shutdown();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.action_editor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.fileOpen) {
			showFileListDialog();
		} else if (item.getItemId() == R.id.fileSave) {
			// Any speech in progress is stopped before a save dialog appears.
			textToSpeechService.doStop();
			// First save defaults are a TextPlayer folder under external storage, untitled.txt,
			// UTF8 and newline code 0, and the folder is created if absent. The text is captured
			// now, so edits made while the dialog is open are not saved.
			if (fileInfoBean == null) {
				fileInfoBean = new FileInfoBean();
				fileInfoBean.setDir(Environment.getExternalStorageDirectory() + "/TextPlayer");
				fileInfoBean.setFileName("untitled.txt");
				fileInfoBean.setEncoding("UTF8");
				fileInfoBean.setNewlineCharacter(0);
				// Save ends each element with a line end, so only the final line end is dropped and
				// empty lines before it stay. For example, "a\nb\n\n" gives ["a","b",""].
				fileInfoBean.setTextArray(editText.getText().toString().replaceFirst("\\n\\z", "").split("\\n", -1));
				File file = new File(fileInfoBean.getDir());
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				// An existing bean keeps its folder, name, encoding and newline setting; only its
				// lines are replaced.
				fileInfoBean.setTextArray(editText.getText().toString().replaceFirst("\\n\\z", "").split("\\n", -1));
			}
			showSaveDialog(fileInfoBean);
		} else if (item.getItemId() == R.id.fileSaveWav) {
			// The speech is written to a temporary file first and renamed when synthesis ends.
			textToSpeechService.doStop();
			// Each recording starts from a fresh bean rather than fileInfoBean2, and it holds the
			// whole text unsplit.
			FileInfoBean pFileInfoBean2 = new FileInfoBean();
			pFileInfoBean2.setDir(Environment.getExternalStorageDirectory() + "/TextPlayer");
			pFileInfoBean2.setFileName("untitled.wav");
			pFileInfoBean2.setTempFileName(pFileInfoBean2.getDir() + "/temp.wav");
			pFileInfoBean2.setText(editText.getText().toString());
			new File(pFileInfoBean2.getDir()).mkdirs();
			showSaveDialog2(pFileInfoBean2);
		}
		// Returns true for every item, including ones no branch handles.
		return true;
	}

	/**
	 * Acts on the play and voice input buttons; clicks on the layout match neither branch.
	 */
	public class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == playButton) {
				String text = editText.getText().toString();
				// An empty editor starts no speech.
				if (text == null || "".equals(text)) {
					return;
				}
				// The text is cut with StringUtils.split2 at each 。 and the pieces are passed to
				// the service.
				textToSpeechService.start(StringUtils.split2(text, "。"));
			} else if (v == voiceInputButton) {
				// When no activity handles the recognition intent, startActivityForResult throws,
				// and the catch shows a toast instead.
				try {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
					EditorActivity.this.startActivityForResult(intent, REQUEST_CODE);
				} catch (Exception e) {
					Toast.makeText(EditorActivity.this, "Not found Activity",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void showFileListDialog() {
		FileListDialog dialog = new FileListDialog();
		dialog.setStyle(FileListDialog.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
		FileListDialogListener fileListDialogListener = new FileListDialogListener() {
			@Override
			public void onClick(String pDir, String pFileName) {
				// When the read ends, the editor text and fileInfoBean are both replaced, so the
				// next text save targets the file that was read. The end2 result is ignored.
				FileReadAsyncTask pTask = new FileReadAsyncTask(EditorActivity.this);
				pTask.setFileReadListener(new FileReadListener() {
					@Override
					public void end(FileInfoBean pFileInfoBean) {
						editText.setText(pFileInfoBean.getText());
						fileInfoBean = pFileInfoBean;
					}

					@Override
					public void end2(Integer result) {
					}
				});
				// The parameters are passed in the order folder, file name, then the encoding
				// stored in preferences.
				pTask.execute(new String[] {
						pDir, pFileName, preferenceService.getEncoding()
				});
			}
		};
		dialog.setFileListDialogListener(fileListDialogListener);
		dialog.show(getSupportFragmentManager(), "tag2");
	}

	/**
	 * Dialogs opened here report to dialogListener, which belongs to the text-save chain.
	 */
	private void showSaveDialog(FileInfoBean pFileInfoBean) {
		SaveDialog saveDialog = new SaveDialog();
		saveDialog.setStyle(SaveDialog.STYLE_NO_TITLE,
				R.style.Theme_AppCompat_Light_DarkActionBar);
		saveDialog.setFileInfoBean(pFileInfoBean);
		saveDialog.setDialogListener(dialogListener);
		saveDialog.show(getSupportFragmentManager(), "tag1");
	}

	/**
	 * Same as showSaveDialog, but reports to dialogListener2; both save dialogs use the tag tag1.
	 */
	private void showSaveDialog2(FileInfoBean pFileInfoBean2) {
		SaveDialog2 saveDialog2 = new SaveDialog2();
		saveDialog2.setStyle(SaveDialog2.STYLE_NO_TITLE,
				R.style.Theme_AppCompat_Light_DarkActionBar);
		saveDialog2.setFileInfoBean(pFileInfoBean2);
		saveDialog2.setDialogListener(dialogListener2);
		saveDialog2.show(getSupportFragmentManager(), "tag1");
	}

	private void showOverwriteDialog(FileInfoBean pFileInfoBean) {
		OverwriteDialog dialog = new OverwriteDialog();
		dialog.setStyle(OverwriteDialog.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
		dialog.setFileInfoBean(pFileInfoBean);
		dialog.setDialogListener(dialogListener);
		dialog.show(getSupportFragmentManager(), "tag2");
	}

	/**
	 * Same as showOverwriteDialog, but the confirm goes to dialogListener2.
	 */
	private void showOverwriteDialog2(FileInfoBean pFileInfoBean) {
		OverwriteDialog dialog = new OverwriteDialog();
		dialog.setStyle(OverwriteDialog.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
		dialog.setFileInfoBean(pFileInfoBean);
		dialog.setDialogListener(dialogListener2);
		dialog.show(getSupportFragmentManager(), "tag3");
	}

	/**
	 * The encoding and newline dialogs always report to dialogListener, so they belong only to the
	 * text-save chain.
	 */
	private void showEncodingDialog(FileInfoBean pFileInfoBean) {
		EncodingDialog encodingDialog = new EncodingDialog();
		encodingDialog.setStyle(EncodingDialog.STYLE_NO_TITLE,
				R.style.Theme_AppCompat_Light_DarkActionBar);
		encodingDialog.setFileInfoBean(pFileInfoBean);
		encodingDialog.setDialogListener(dialogListener);
		encodingDialog.show(getSupportFragmentManager(), "tag4");
	}

	private void showNewlineCharacterDialog(FileInfoBean pFileInfoBean) {
		NewlineCharacterDialog dialog = new NewlineCharacterDialog();
		dialog.setStyle(NewlineCharacterDialog.STYLE_NO_TITLE,
				R.style.Theme_AppCompat_Light_DarkActionBar);
		dialog.setFileInfoBean(pFileInfoBean);
		dialog.setDialogListener(dialogListener);
		dialog.show(getSupportFragmentManager(), "tag5");
	}

	/**
	 * The listener is a parameter so that either chain can reuse the folder dialog.
	 */
	private void showFolderListDialog(FileInfoBean pFileInfoBean, DialogListener pDialogListener) {
		FolderListDialog dialog = new FolderListDialog();
		dialog.setStyle(FolderListDialog.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
		dialog.setFileInfoBean(pFileInfoBean);
		dialog.setDialogListener(pDialogListener);
		dialog.show(getSupportFragmentManager(), "tag6");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled recognition and results for any other request are ignored.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> candidates = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			SpeechListDialog dialog = new SpeechListDialog();
			// The candidates report to dialogListener, whose itemClick appends the chosen one to
			// the editor.
			dialog.setDialogListener(dialogListener);
			dialog.setStyle(SpeechListDialog.STYLE_NO_TITLE,
					R.style.Theme_AppCompat_Light_DarkActionBar);
			dialog.setList(candidates.toArray(new String[0]));
			dialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Starts the save and returns at once. Only a failed save is reported, by end2.
	 */
	private void doTaskSave(FileInfoBean pFileInfoBean) {
		FileSaveAsyncTask pTask = new FileSaveAsyncTask(EditorActivity.this);
		pTask.setFileReadListener(new FileReadListener() {
			@Override
			public void end(FileInfoBean pFileInfoBean) {
			}

			@Override
			public void end2(Integer result) {
				// A zero result shows nothing; any other value shows a write error toast.
				if (result != 0) {
					Toast.makeText(EditorActivity.this, "File write error.", Toast.LENGTH_LONG).show();
				}
			}
		});
		pTask.execute(new FileInfoBean[] {
				pFileInfoBean
		});
	}

	ProgressDialog progressDialog;
}
