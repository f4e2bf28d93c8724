/*
 * Shows a text file as a scrolling list of pre-laid-out pages and reads it aloud line by line with
 * TextToSpeech. Loading runs off the main thread. Gaining window focus while reloadFlg is set
 * calls reload, which starts run on a new thread to paginate the file, or the unpacked zip entry
 * bytes, into textFileService. handler then builds the list adapter on the main thread. Speaking
 * is a chain: play calls doSpeak, which queues one line, and each completed utterance advances the
 * line and calls doSpeak again until the speaking flag is cleared. textFileService holds the page,
 * line, text list and speaking state that the list, seek bar, buttons and speech steps all read
 * and update.
 */
package com.ralredex.textFileSpeaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.BasePagerAdapter;
import com.ralredex.textFileSpeaker.adapter.HorizontalPagerAdapter;
import com.ralredex.textFileSpeaker.adapter.TextListAdapter;
import com.ralredex.textFileSpeaker.adapter.VerticalPagerAdapter;
import com.ralredex.textFileSpeaker.constants.Constants;
import com.ralredex.textFileSpeaker.exception.DatabaseException;
import com.ralredex.textFileSpeaker.service.HistoryService;
import com.ralredex.textFileSpeaker.service.PreferenceService;
import com.ralredex.textFileSpeaker.service.TextFileService;
import com.ralredex.textFileSpeaker.utils.FileUtils;
import com.ralredex.textFileSpeaker.utils.ZipUtils;
import com.ralredex.textFileSpeaker.view.BaseTextView;
import com.ralredex.textFileSpeaker.view.HorizontalTextView;
import com.ralredex.textFileSpeaker.view.VerticalTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * テキストファイル表示activity
 *
 */
public class TextFileActivity2 extends Activity
		implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener , Runnable{

	/**
	 * Built in onCreate and added to mainLayout. getView and setSpeakFlg expect each row to be a
	 * LinearLayout whose first child is the page's text view.
	 */
	ListView listView = null;
	
	/* フレームレイアウト */
	private FrameLayout frameLayout = null;

	/* メインレイアウト */
	private LinearLayout mainLayout = null;

	/* トップレイアウト */
	private LinearLayout topLayout = null;

	/* ファイル名表示部 */
	private TextView fileNameView = null;

	/* 設定ボタン */
	private ImageButton settingsButton = null;

	/* 画面回転ボタン */
	private ImageButton screenRotationButton = null;
	
	/* トップレイアウトのアニメーションIN */
	private Animation animationTopIn = null;
	/* トップレイアウトのアニメーションOUT */
	private Animation animationTopOut = null;

	/* ボトムレイアウト */
	private LinearLayout bottomLayout = null;

	/* ページ表示部 */
	private TextView pageView = null;

	/* ページ全体サイズ表示部 */
	private TextView pageSizeView = null;

	/* 再生ボタン */
	private ImageButton playButton = null;

	/* 次へボタン */
	private ImageButton nextButton = null;

	/* 前へボタン */
	private ImageButton prevButton = null;

	/* シークバー */
	private SeekBar seekBar = null;

	/* ボトムレイアウトのアニメーションIN */
	private Animation animationBottomIn = null;
	/* ボトムレイアウトのアニメーションOUT */
	private Animation animationBottomOut = null;

	/* Text to speechオブジェクト */
	private TextToSpeech textToSpeech = null;

	/**
	 * Shared state for every step: file name, paginated text list, current page and line, and
	 * whether speech is running.
	 */
	private TextFileService textFileService = null;

	/* 閲覧履歴サービス */
	private HistoryService historyService = null;

	/* 設定情報サービス */
	private PreferenceService preferenceService = null;

	/* 画面再読み込みフラグ */
	boolean reloadFlg = true;

	/* 読み飛ばしフラグ */
	boolean skipFlg = false;

	/* スクロールフラグ */
	boolean scrollFlg = false;

	/* 前へ戻るフラグ */
	boolean prevFlg = false;


	/* 圧縮バイト配列 */
	private byte[] byteArray = null;

	/* Zipファイル */
	String zipFileName = null;

	/**
	 * Created on the main thread, so the background reload thread hands its result back here.
	 * Any message rebuilds the list when text exists, always dismisses the progress dialog and
	 * clears reloadFlg; message 1 also shows the read error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter gets the full frame size and the margins separately, whereas run
			// subtracts the margins before paginating.
			float textSize = preferenceService.getTextSize();
			int width = frameLayout.getWidth();
			int height = frameLayout.getHeight();
			if (textFileService.getTextList() != null) {
				List<String> textList = textFileService.getTextList();
				TextListAdapter pagerAdapter = new TextListAdapter(TextFileActivity2.this, textList);
				pagerAdapter.setTextSize(textSize);
				pagerAdapter.setTextColor(preferenceService.getTextColor());
				pagerAdapter.setBackgroundColor(preferenceService.getBackgroundColor());
				pagerAdapter.setHeight(height);
				pagerAdapter.setWidth(width);
				pagerAdapter.setTopMargin(preferenceService.getTopMargin());
				pagerAdapter.setBottomMargin(preferenceService.getBottomMargin());
				pagerAdapter.setLeftMargin(preferenceService.getLeftMargin());
				pagerAdapter.setRightMargin(preferenceService.getRightMargin());
				listView.setAdapter(pagerAdapter);
				// Scrolls to the stored page, for example after a restore or a color-only reload
				// that kept the list.
				setCurrentItem(textFileService.getCurrentPage());

				/* ページレイアウト */
				pageView.setText(textFileService.getPageViewText());
				pageSizeView.setText(textFileService.getPageSizeViewText());

				/* 再生ボタン */
				playButton.setImageResource(R.drawable.selecter_play);

				/* シークバー */
				// Progress is a zero-based page index, so 10 pages give a maximum of 9.
				seekBar.setMax(textFileService.getTextListSize() - 1);
				seekBar.setProgress(textFileService.getCurrentPage());
			}
			if (msg.what == 1) {
				Toast.makeText(TextFileActivity2.this, "File read error.", Toast.LENGTH_LONG).show();
			}

			// Dismissed on every message, including when the list is still null, so the spinner
			// closes even when no pages were produced.
			progressDialog.dismiss();
			reloadFlg = false;
		}
	};

	/**
	 * Shown by reload while run works. Cancelling it finishes the activity, as set in onCreate.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the latest pagination thread; each reload starts a fresh one.
	 */
	private Thread reloadThread;


	/**
	 * アプリ生成時処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created before the intent is read, because the zip branch needs the zip encoding from
		// preferences.
		preferenceService = new PreferenceService(this);
		setContentView(R.layout.activity_text_file);
		textFileService = new TextFileService();

		/* ファイルを設定する */
		Intent intent = this.getIntent();
		Uri uri = intent.getData();

		String fileName;

		// Opened from another app with a data URI, the path is used directly. Otherwise the name
		// comes from the extras, and a zip entry is unpacked into byteArray. If unpacking fails,
		// the screen shows the read error and closes.
		if (uri == null) {
			fileName = intent.getStringExtra("key_filename");

			/* Zipファイルからの場合は文字列を読み込み、byte変換する */
			if (intent.hasExtra("zipFileName")) {
				zipFileName = intent.getStringExtra("zipFileName");
				fileName = intent.getStringExtra("key_filename");

				try {
					// Unpacks the named entry with the configured zip encoding. run later
					// paginates these bytes instead of opening fileName.
					byteArray = ZipUtils.unZip(this, zipFileName, fileName,
							preferenceService.getZipEncoding());
				} catch (IOException e) {
					Toast.makeText(this, "File read error.",
							Toast.LENGTH_LONG).show();
					finish();
					// Returning here skips the rest of setup, so no views or speech engine are
					// created for a screen that is closing.
					return;
				}
			}
		} else {
			fileName = uri.getPath();
		}

		textFileService.setFileName(fileName);

		/* 閲覧サービスを設定する */
		historyService = new HistoryService(this);

		/* クリックリスナーの生成 */
		ClickListener clickListener = new ClickListener();

		/* フレームレイアウト */
		frameLayout = (FrameLayout)findViewById(R.id.FRAME_LAYOUT);
		/* メニュー表示のためにフレームレイアウトにクリックリスナーを生成する */
		frameLayout.setOnClickListener(clickListener);

		/* メインレイアウト */
		mainLayout = (LinearLayout)findViewById(R.id.MAIN_LAYOUT);
		/* メニュー表示のためにメインレイアウトにクリックリスナーを生成する */
		mainLayout.setOnClickListener(clickListener);

		/* トップレイアウト */
		topLayout = (LinearLayout)findViewById(R.id.TOP_LAYOUT);
		/* トップレイアウトは非表示にする */
		topLayout.setVisibility(View.GONE);

		/* ファイル名表示部 */
		fileNameView = (TextView)findViewById(R.id.FILE_NAME);
		// Shows the raw path from the URI or the name from the extras, whichever was chosen above.
		fileNameView.setText(fileName);

		/* 設定ボタン */
		settingsButton = (ImageButton)findViewById(R.id.SETTINGS);
		settingsButton.setOnClickListener(clickListener);

		/* 画面回転ボタン */
		screenRotationButton = (ImageButton)findViewById(R.id.SCREEN_ROTATION);
		screenRotationButton.setOnClickListener(clickListener);
		
		/* トップレイアウトのアニメーションIN */
		animationTopIn = AnimationUtils.loadAnimation(this, R.anim.translate_top_in);
		/* トップレイアウトのアニメーションOUT */
		animationTopOut = AnimationUtils.loadAnimation(this, R.anim.translate_top_out);

		new HorizontalScrollView(this);
	
		// Created in code rather than taken from the layout. Its scroll listener keeps the page
		// label and, when idle, the current page in step with the top visible row.
		listView = new ListView(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.v("tag", "scrollState:" + scrollState);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.v("tag", "firstVisibleItem:" + firstVisibleItem);
				Log.v("tag", "visibleItemCount:" + visibleItemCount);
				Log.v("tag", "totalItemCount:" + totalItemCount);

				/* ページレイアウト */
				if (pageView != null && textFileService != null) {
					// The label follows the first visible row even while speaking. The stored page
					// only changes when not speaking, so scrolling does not move the reading
					// position.
					pageView.setText(textFileService.getPageViewText(firstVisibleItem));
					if (! textFileService.isSpeakFlg()) {
						textFileService.setCurrentPage(firstVisibleItem);
					}
				}

			}
		});
		mainLayout.addView(listView);
		/* ボトムレイアウト */
		bottomLayout = (LinearLayout)findViewById(R.id.BOTTOM_LAYOUT);
		/* ボトムレイアウトは非表示にする */
		bottomLayout.setVisibility(View.GONE);

		/* ボトムレイアウトのアニメーションIN */
		animationBottomIn = AnimationUtils.loadAnimation(this, R.anim.translate_bottom_in);
		/* ボトムレイアウトのアニメーションOUT */
		animationBottomOut = AnimationUtils.loadAnimation(this, R.anim.translate_bottom_out);

		
		/* ページ表示部 */
		pageView = (TextView)findViewById(R.id.PAGE_VIEW);
		/* ページ全体サイズ表示部 */
		pageSizeView = (TextView)findViewById(R.id.PAGE_SIZE_VIEW);
		/* 再生ボタン */
		playButton = (ImageButton)findViewById(R.id.PLAY_BUTTON);
		playButton.setOnClickListener(clickListener);
		/* 次へボタン */
		nextButton = (ImageButton)findViewById(R.id.NEXT_BUTTON);
		nextButton.setOnClickListener(clickListener);
		/* 前へボタン */
		prevButton = (ImageButton)findViewById(R.id.PREV_BUTTON);
		prevButton.setOnClickListener(clickListener);
		/* シークバー */
		seekBar = (SeekBar)findViewById(R.id.SEEK_BAR);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reacts only to user drags, because setProgress calls from handler and doSpeak
				// report fromUser as false. The null check ignores drags before any pages exist.
				if (fromUser && textFileService.getTextList() != null) {
					setCurrentItem(progress, false);
					/* インデックスの再設定 */
					if (! textFileService.isSpeakFlg()) {
						textFileService.setCurrentPage(progress);
					}
					/* ページ表示部 */
					pageView.setText(textFileService.getPageViewText(progress));
				}
			}
		});


		/* 画面ロード中プログレスダイアログ */
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Backing out of the loading spinner closes the whole screen rather than leaving it
		// without pages.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		/* Text to Speechをインスタンス化する */
		textToSpeech = new TextToSpeech(getApplicationContext(), this);
	}

	/**
	 * アプリ開始時処理
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * アプリ停止時処理
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * アプリ一時停止時処理
	 */
	@Override
	protected void onPause() {
		super.onPause();

		/* 閲覧履歴にファイルを保存する */
		try {
			// Only plain files go into history; entries opened from a zip are not recorded.
			if (zipFileName == null) {
				historyService.insert(preferenceService.getCurrentDir(),
						textFileService.getFileName(),
						textFileService.getEncoding());
			}
		} catch (DatabaseException e) {
		}
	}

	/**
	 * アプリ破棄時処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// doStop runs before shutdown and clears the speaking flag, so a late completion callback
		// does not advance or queue more speech.
		doStop();
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		/* 現在ページを設定情報に保存する */
		preferenceService.setCurrentPage(textFileService.getCurrentPage());
	}

	/** インスタンス状態保存 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Page, line and the paginated list are saved so a recreated screen can redraw without
		// re-reading the file.
		outState.putInt("currentPage", textFileService.getCurrentPage());
		outState.putInt("currentLine", textFileService.getCurrentLine());
		outState.putStringArrayList("textList", (ArrayList<String>)textFileService.getTextList());
		// Saved so a load that was still pending is retried after recreation.
		outState.putBoolean("reloadFlg", reloadFlg);
	}

	/** インスタンス復元パス */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		textFileService.setCurrentPage(savedInstanceState.getInt("currentPage"));
		textFileService.setCurrentLine(savedInstanceState.getInt("currentLine"));
		// With the page list restored and reloadFlg true, the next reload skips reading the file
		// and only rebuilds the list. The new list view has no rows yet, so it is always rebuilt.
		textFileService.setTextList(savedInstanceState.getStringArrayList("textList"));
		reloadFlg = savedInstanceState.getBoolean("reloadFlg") || listView.getAdapter() == null;
	}
	

	/**
	 * オプションメニュー表示時処理
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The menu key only toggles the two bars; returning false means no options menu is
		// displayed.
		cycleLayout(topLayout,animationTopIn, animationTopOut);
		cycleLayout(bottomLayout,animationBottomIn, animationBottomOut);

		return false;
	}


	/**
	 * Flips a bar between visible and gone, then plays the matching slide animation.
	 * onCreateOptionsMenu calls it for both bars, so they show and hide as a pair.
	 */
	public void cycleLayout(LinearLayout target, Animation animationIn, Animation animationOut) {
		if (target.getVisibility() == View.VISIBLE){
			target.setVisibility(View.GONE);
			target.startAnimation(animationOut);
			
		}
		else{
			target.setVisibility(View.VISIBLE);
			target.startAnimation(animationIn);
		}
	}

	/** アクティビティ処理結果時処理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The request code is the settings button id that ClickListener passes to
		// startActivityForResult.
		switch(requestCode) {
		case R.id.SETTINGS:
			if (resultCode == Activity.RESULT_OK) {

				/* Text to Speechをインスタンス化する */
				textToSpeech.shutdown();
				// A new engine is created so that onInit applies the pitch and speech rate saved
				// by the settings screen.
				textToSpeech = new TextToSpeech(getApplicationContext(), this);

				// A reload request clears the list, so run re-reads and re-paginates. A color
				// change keeps the pages and only rebuilds the adapter.
				if (intent.getBooleanExtra("reloadFlg", false)) {
					/* 設定画面から再読込みが指示された場合 */
					textFileService.setTextList(null);
					reload();
				} else if (intent.getBooleanExtra("textColorFlg", false) ||
						intent.getBooleanExtra("backgroundColorFlg", false)) {
					/* 設定画面から文字や背景の色設定が指示された場合 */
					reload();
				}
			}
			break;
		}
	}

	/**
	 * Shows the spinner first; the thread then runs this activity's run method and reports back
	 * through handler.
	 */
	private void reload() {
		progressDialog.show();
		reloadThread = new Thread(this);
		reloadThread.start();
	}

	/**
	 * Searches only the rows currently laid out and returns the text view whose page matches. It
	 * returns null for a page that is scrolled off screen, so callers null-check before
	 * highlighting.
	 */
	private BaseTextView getView (int currentPage) {
		BaseTextView textView = null;
		BaseTextView tempTextView = null;
		int display = preferenceService.getDisplay();
		LinearLayout parent;
		for (int i = 0; i < listView.getChildCount(); i ++) {
			parent = (LinearLayout)listView.getChildAt(i);
			if (display == Constants.DISPLAY_HORIZONTAL) {
				tempTextView = (HorizontalTextView)parent.getChildAt(0);
			} else {
				tempTextView = (VerticalTextView)parent.getChildAt(0);
			}
			if (tempTextView.getCurrentPage() == currentPage) {
				textView = tempTextView;
				break;
			}
		}
		return textView;
	}


	/**
	 * Sets or clears the highlight on every laid-out row. Rows created later keep whatever state
	 * the adapter gives them.
	 */
	private void setSpeakFlg (boolean speakFlg) {
		BaseTextView textView = null;
		int display = preferenceService.getDisplay();
		LinearLayout parent;
		for (int i = 0; i < listView.getChildCount(); i ++) {
			parent = (LinearLayout)listView.getChildAt(i);
			if (display == Constants.DISPLAY_HORIZONTAL) {
				textView = (HorizontalTextView)parent.getChildAt(0);
			} else {
				textView = (VerticalTextView)parent.getChildAt(0);
			}
			textView.setSpeakFlg(speakFlg);
		}
	}

	/**
	 * setSelection puts the page's row at the top of the list.
	 */
	private void setCurrentItem(int currentPage, boolean flg) {
		listView.setSelection(currentPage);
	}

	/**
	 * テキスト読み上げ処理(再起呼び出し)
	 */
	private void doSpeak() {
		// Acts only while speaking. doStop clears the flag, which ends the chain.
		if (textFileService.isSpeakFlg()) {
			setCurrentItem(textFileService.getCurrentPage(), false);
			BaseTextView currentPageView = getView(textFileService.getCurrentPage() );
			BaseTextView nextPageView = getView(textFileService.getCurrentPage() + 1);
			// Case 1: the page still has an unspoken line. Otherwise the page is finished, and the
			// code moves to the next page or handles the end of the text.
			if (textFileService.getCurrentLine() < textFileService.getCurrentPageLineSize()) {

				/* 現在のページの文字を読み上げる */
				if (currentPageView != null) {
					currentPageView.setCurrentLine(textFileService.getCurrentLine());
					currentPageView.setSpeakFlg(true);
				}
				String currentLineText = textFileService.getCurrentLineText();

				/* ページ内最終行かつ、テキスト改行コードがない場合は次ページの先頭の文字も読み上げる */
				if (textFileService.getCurrentLine() == textFileService.getCurrentPageLineSize() - 1) {
					if (! textFileService.getTextList().get(textFileService.getCurrentPage()).endsWith("\n")) {
						currentLineText = currentLineText +
								textFileService.getLineText(textFileService.getCurrentPage() + 1, 0);
						if (nextPageView != null) {
							nextPageView.setCurrentLine(0);
							nextPageView.setSpeakFlg(true);
						}
						// Marks that the next page's first line has already been spoken, so the
						// page advance below steps past it.
						skipFlg = true;
					}
				}

				HashMap<String, String> paramMap = new HashMap<String, String>();
				// The text itself serves as the utterance id, and onUtteranceCompleted ignores the
				// id. QUEUE_ADD appends behind anything still queued.
				paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, currentLineText);
				textToSpeech.speak(getSpeakText(currentLineText) , TextToSpeech.QUEUE_ADD, paramMap);
			} else {
				/* 次のページが存在するか確認する */
				if (textFileService.getCurrentPage() < textFileService.getTextListSize() - 1) {

					/* 現在ページの文字取消を行う */
					currentPageView = getView(textFileService.getCurrentPage());
					// Removes the highlight from the finished page before moving on.
					if (currentPageView != null) {
						currentPageView.setSpeakFlg(false);
					}

					textFileService.addCurrentPage(); /* 次ページへ */
					pageView.setText(textFileService.getPageViewText(textFileService.getCurrentPage()));
					/* リストをスクロールさせる */
					setCurrentItem(textFileService.getCurrentPage(), false);

					/* 前の行を読み飛ばしていたらここで次の行分の処理を行うことで処理をスキップしてしまうのを防ぐ */
					if (skipFlg) {
						textFileService.addCurrentLine();
						skipFlg = false;
					}
					/* シークバー */
					seekBar.setProgress(textFileService.getCurrentPage());

					// Speaks the first remaining line of the new page. If the page has no line
					// left, for instance after the skip, the branch below advances one more page.
					if (textFileService.getCurrentLine() < textFileService.getCurrentPageLineSize()) {
						currentPageView = getView(textFileService.getCurrentPage());
						if (currentPageView != null) {
							currentPageView.setCurrentLine(textFileService.getCurrentLine());
							currentPageView.setSpeakFlg(true);
						}
						nextPageView = getView(textFileService.getCurrentPage() + 1);

						String currentLineText = textFileService.getCurrentLineText();

						HashMap<String, String> paramMap = new HashMap<String, String>();
						paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, currentLineText);
						textToSpeech.speak(getSpeakText(currentLineText), TextToSpeech.QUEUE_ADD, paramMap);
					} else {
						/* 次のページが存在するか確認する */
						if (textFileService.getCurrentPage() < textFileService.getTextListSize() - 1) {
							// A second advance in one call; the seek bar and page label are not
							// updated for this page.
							textFileService.addCurrentPage(); /* 次ページへ */

							currentPageView = getView(textFileService.getCurrentPage());
							if (currentPageView != null) {
								currentPageView.setCurrentLine(textFileService.getCurrentLine());
								currentPageView.setSpeakFlg(true);
							}
							String currentLineText = textFileService.getCurrentLineText();

							/* ページ内最終行かつ、テキスト改行コードがない場合は次ページの先頭の文字も読み上げる */
							if (textFileService.getCurrentLine() == textFileService.getCurrentPageLineSize() - 1) {
								if (! textFileService.getTextList().get(textFileService.getCurrentPage()).endsWith("\n")) {
									currentLineText = currentLineText +
											textFileService.getLineText(textFileService.getCurrentPage() + 1, 0);
									nextPageView = getView(textFileService.getCurrentPage() + 1);
									if (nextPageView != null) {
										nextPageView.setCurrentLine(0);
										nextPageView.setSpeakFlg(true);
									}
									skipFlg = true;
								}
							}

							HashMap<String, String> paramMap = new HashMap<String, String>();
							paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, currentLineText);
							textToSpeech.speak(getSpeakText(currentLineText), TextToSpeech.QUEUE_ADD, paramMap);
						} else {
							// Reached only on the last page with no line left. Recursing lands in
							// the last-page branch, which either repeats or stops.
							doSpeak();
						}
					}
					
				} else {
					/* 繰り返し読み上げの設定を確認する */
					if (preferenceService.getRepeat()) {
						/* 繰り返しの場合は最初ページの先頭の文字から読み上げる */
						textFileService.setCurrentPage(0); /* 最初ページから */
						/* ページサイズは等しいのでリロード不要、インデックスのみ変更 */
						textFileService.setCurrentLine(0);
						/* ページ表示部 */
						pageView.setText(textFileService.getPageViewText(textFileService.getCurrentPage()));

						setCurrentItem(textFileService.getCurrentPage(), false);
						/* シークバー */
						seekBar.setProgress(textFileService.getCurrentPage());

						currentPageView = getView(textFileService.getCurrentPage());
						if (currentPageView != null) {
							currentPageView.setCurrentLine(textFileService.getCurrentLine());
							currentPageView.setSpeakFlg(true);
						}
						String currentLineText = textFileService.getCurrentLineText();

						HashMap<String, String> paramMap = new HashMap<String, String>();
						paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, currentLineText);
						textToSpeech.speak(getSpeakText(currentLineText), TextToSpeech.QUEUE_ADD, paramMap);
					} else {
						// Without repeat, speech stops at the end and the line resets to 0. The
						// next play therefore starts at the first line of the last page.
						doStop();
						textFileService.setCurrentLine(0);
						if (currentPageView != null) {
							currentPageView.setSpeakFlg(false);
						}
						setCurrentItem(textFileService.getCurrentPage(), false);
					}

				}
			}
		}
	}

	/**
	 * テキスト読み上げ中止処理
	 */
	private void doStop() {
		// Does nothing when idle. The flag is cleared before the engine stops, so a completion for
		// the interrupted line does not advance.
		if (textFileService.isSpeakFlg()) {
			/* 読み上げ中の場合 */
			textFileService.setSpeakFlg(false);
			if (textToSpeech != null) {
				textToSpeech.stop();
			}
			/* 再生ボタン */
			playButton.setImageResource(R.drawable.selecter_play);

			/* テキスト背景をもとに戻す */
			setSpeakFlg(false);
		}
	}

	/**
	 * Text to Speech初期化処理
	 */
	@Override
	public void onInit(int status) {
		// The completion listener is registered only on success. After a failed init, no
		// completions reach this activity and speech never chains past the first line.
		if (status == TextToSpeech.SUCCESS) {
			float pitch = preferenceService.getPitch();
			textToSpeech.setPitch(pitch);
			float speechRate = preferenceService.getSpeechRate();
			textToSpeech.setSpeechRate(speechRate);
			textToSpeech.setOnUtteranceCompletedListener(this);
		} else {
			Toast.makeText(this, "Initialize error.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Text to Speech完了時処理
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
     	// The callback may arrive on the engine's thread, while doSpeak touches views, so the work
     	// is posted to the main thread.
     	this.runOnUiThread(new Runnable() {
     		@Override
     		public void run() {
     			// prevFlg absorbs one completion after next or prev, so the line chosen by the
     			// button is not advanced a second time.
     			if (prevFlg) {
     				prevFlg = false;
     			} else if (textFileService.isSpeakFlg()) {
     				textFileService.addCurrentLine(); /* 次行へ */
     				doSpeak();
     			}
     		}
		});
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// reloadFlg starts true, so the first focus after onCreate triggers the initial load once
		// the frame has a size. handler clears the flag afterwards.
		if (hasFocus && reloadFlg) {
			reload();
		}
	}

	/**
	 * テキスト表示ページ作成
	 */
	@Override
	public void run() {
		try {

			// Waits one second before reading the frame size. An interrupt skips the read and
			// still sends message 0.
			Thread.sleep(1000);
			// A restored list, or one kept after a color change, is reused as is; only a null list
			// is read from source.
			if (textFileService.getTextList() == null) {
				String fileName = textFileService.getFileName();
				String encoding = preferenceService.getEncoding();
				float textSize = preferenceService.getTextSize();
				// The text area is the frame minus the configured margins. For example, a frame
				// 1080 wide with left and right margins of 40 paginates at 1000.
				int width = frameLayout.getWidth() - preferenceService.getLeftMargin() -
						preferenceService.getRightMargin();
				int height = frameLayout.getHeight() - preferenceService.getTopMargin() -
						preferenceService.getBottomMargin();

				int display = preferenceService.getDisplay();

				if (byteArray == null) {
					/* ファイル種別に応じて読み込み処理を変更する */
					textFileService.setTextList(FileUtils.readFile(fileName, encoding,
							width, height, textSize, display));
				} else {
					textFileService.setTextList(FileUtils.readFile(byteArray, encoding,
							width, height, textSize, display));
				}
				// Fresh pagination always restarts at page 0, discarding the previous page index.
				textFileService.setCurrentPage(0);
			}
		} catch (InterruptedException e) {
		} catch (IOException e) {
			// Message 1 shows the read error and dismisses the dialog.
			handler.sendEmptyMessage(1);
			return;
		}

		/* 描画スレッドに処理を委譲する */
		handler.sendEmptyMessage(0);
	}


	/* PagerAdapterを取得する */
	private BasePagerAdapter getPagerAdapter(List<String> textList) {
		// Chooses the adapter class by display mode, whereas handler builds the list with
		// TextListAdapter.
		int display = preferenceService.getDisplay();
		BasePagerAdapter pagerAdapter = null;
		if (display == Constants.DISPLAY_HORIZONTAL) {
			pagerAdapter = new HorizontalPagerAdapter(TextFileActivity2.this, textList);
		} else {
			pagerAdapter = new VerticalPagerAdapter(TextFileActivity2.this, textList);
		}
		return pagerAdapter;
	}

	/**
	 * Selects the page row the same way in both display modes.
	 */
	private void setCurrentItem(int currentPage) {
		int display = preferenceService.getDisplay();
		if (display == Constants.DISPLAY_HORIZONTAL) {
			listView.setSelection(currentPage);
		} else {
			listView.setSelection(currentPage);
		}

	}


	/* 横書き以外では《》で囲まれたルビを読み上げ、その直前の漢字は読み飛ばす */
	private String getSpeakText (String str) {
		int display = preferenceService.getDisplay();
		if (display != Constants.DISPLAY_HORIZONTAL) {
			// Only non-horizontal modes rework the text; each character is examined in turn.
			String[] splitedStr = str.split("");
			StringBuffer buffer = new StringBuffer();
			StringBuffer kanjiBuffer = new StringBuffer();

			// split("") gives one element per character, starting with the first.
			for (int i = 0; i < splitedStr.length; i ++) {
				// Kanji and the iteration mark are held back in kanjiBuffer rather than emitted.
				// Example: "漢字《かんじ》です" becomes "かんじです", because 漢字 is held, the opening mark
				// discards it, the kana are emitted and the closing mark is dropped.
				if (Character.UnicodeBlock.of(splitedStr[i].charAt(0)) == 
						Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
						"\u3005".equals(splitedStr[i])) {
					kanjiBuffer.append(splitedStr[i]);
				} else if ("\u300a".equals(splitedStr[i])) {
					// An opening mark discards the kanji just collected, so the reading inside the
					// marks takes their place.
					kanjiBuffer = new StringBuffer();
				} else if ("\u300b".equals(splitedStr[i])) {
					// The closing mark is dropped and leaves any collected kanji pending.
					;
				} else {
					// Any other character first releases the held kanji, since no reading followed
					// them, and then itself.
					buffer.append(kanjiBuffer.toString());
					kanjiBuffer = new StringBuffer();
					buffer.append(splitedStr[i]);
				}
			}
			// Releases kanji still held at the end of the string, so text ending in kanji is not
			// lost.
			buffer.append(kanjiBuffer.toString());
			str = buffer.toString();
			return str;
		}
		return str;
	}
	
	/**
	 * One listener serves the frame, the main layout and all buttons, telling them apart by
	 * identity. Taps on the two layouts match no branch.
	 */
	public class ClickListener implements View.OnClickListener{

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if (v == playButton) {
				/* テキストがnullの場合は何もしない */
				if (textFileService.getTextList() != null) {
					if (textFileService.isSpeakFlg()) {
						/* 読み上げ中の場合は停止する */
						doStop();
					} else {
						/* 未読み上げの場合 */
						Locale locale = preferenceService.getLanguage();
						// A non-negative result means the language is usable. A negative one means
						// the data is missing or unsupported, which opens the error dialog
						// instead.
						if (textToSpeech.isLanguageAvailable(locale) >= 0) {
							textToSpeech.setLanguage(locale);
							textFileService.setSpeakFlg(true);

							/* 再生ボタン */
							playButton.setImageResource(R.drawable.selecter_pause);
							/* 読み上げ開始 */
							doSpeak();
						} else {
							/* 言語設定に対応するTTSデータがインストールされていない場合 */
							createDialog();
						}
					}
				}
			} else if (v == nextButton) {
				/* テキストがnull、または読み上げ中でない場合は何もしない */
				if (textFileService.getTextList() != null &&
						textFileService.isSpeakFlg()) {

					// doStop clears the speaking flag, and it is set again right after. Without
					// this flag, the completion of the stopped utterance would advance past the
					// line chosen here.
					prevFlg = true;
					/* 読み上げを一時停止する */
					doStop();

					// Moves one line ahead; doSpeak handles running off the page end just as after
					// a normal completion.
					textFileService.addCurrentLine(); /* 次行へ */

					textFileService.setSpeakFlg(true);

					/* 再生ボタン */
					playButton.setImageResource(R.drawable.selecter_pause);
					/* 読み上げを再開する */
					doSpeak();
				}
			} else if (v == prevButton) {
				/* テキストがnull、または読み上げ中でない場合は何もしない */
				if (textFileService.getTextList() != null &&
						textFileService.isSpeakFlg()) {

					prevFlg = true;
					/* 読み上げを一時停止する */
					doStop();

					if (textFileService.getCurrentLine() == 0) {
						/* 先頭行の場合は１つ前のページの末尾を設定 */
						if (textFileService.getCurrentPage() != 0) {
							textFileService.subCurrentPage();
							// The line size is read after subCurrentPage, so it belongs to the
							// earlier page.
							textFileService.setCurrentLine (textFileService.getCurrentPageLineSize() - 1);
						}
					} else {
						textFileService.subCurrentLine();
					}

					textFileService.setSpeakFlg(true);

					/* 再生ボタン */
					playButton.setImageResource(R.drawable.selecter_pause);
					/* 読み上げを再開する */
					doSpeak();
				}
			} else if (v == settingsButton) {
				/* 設定ボタン */
				/* 読み上げを停止する */
				doStop();
				Intent intent = new Intent(TextFileActivity2.this, SettingActivity.class);
				// This request code selects the case in onActivityResult.
				startActivityForResult(intent, R.id.SETTINGS);
			} else if (v == screenRotationButton) {
				/* 画面回転ボタン */

				/* 読み上げを停止する */
				doStop();

				// Any requested orientation other than portrait, including the initial unspecified
				// value, switches to portrait.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				// The old pages were laid out for the previous frame shape, so the list is cleared
				// and a reload is forced without waiting for a focus change.
				textFileService.setTextList(null);
				reloadFlg = true;
				onWindowFocusChanged(true);
			}
		}
	}


	/**
	 * Not cancelable, so only OK closes it; speech is left off because the flag was never set.
	 */
	public void createDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		/* ダイアログ表示を設定する */
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(R.string.ERROR_MESSAGE);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* ＯＫ時処理指定 */
				dialog.dismiss();
	        }
	    });

		alertDialogBuilder.setCancelable(false);

		AlertDialog alertDialog = alertDialogBuilder.create();

		/* アラートダイアログを表示する */
		alertDialog.show();
	}
}
