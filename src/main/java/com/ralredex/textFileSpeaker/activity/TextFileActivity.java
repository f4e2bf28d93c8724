/*
 * Shows a text file, either a plain file or an entry unpacked from a zip, as pages in a ViewPager
 * laid out horizontally or vertically, and reads it aloud line by line with TextToSpeech. Loading
 * runs in two steps: gaining window focus with reloadFlg set calls reload(), which starts a thread
 * on run() to paginate the text into TextFileService, then messages the handler to build the pager
 * adapter on the UI thread. Speaking is a loop: doSpeak() queues the current line, and each
 * completion callback advances the line and calls doSpeak() again until doStop() clears the speak
 * flag. TextFileService holds the shared state (page list, current page and line, speak flag). In
 * vertical mode the pager items run in reverse, so page p sits at item size - p - 1.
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
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.BasePagerAdapter;
import com.ralredex.textFileSpeaker.adapter.HorizontalPagerAdapter;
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
 * The activity is its own TextToSpeech init and completion listener and also the Runnable that the
 * reload thread runs.
 */
public class TextFileActivity extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, Runnable{

	private FrameLayout frameLayout = null;
	private LinearLayout mainLayout = null;
	private LinearLayout topLayout = null;
	private TextView fileNameView = null;
	private ImageButton settingsButton = null;
	private ImageButton screenRotationButton = null;
	private Animation animationTopIn = null;
	private Animation animationTopOut = null;
	private ViewPager viewPager = null;
	private LinearLayout bottomLayout = null;

	private TextView pageView = null;
	private TextView pageSizeView = null;
	private ImageButton playButton = null;
	private ImageButton nextButton = null;
	private ImageButton prevButton = null;
	private SeekBar seekBar = null;
	private Animation animationBottomIn = null;
	private Animation animationBottomOut = null;

	private ProgressDialog progressDialog = null;

	private TextToSpeech textToSpeech = null;
	private TextFileService textFileService = null;
	private HistoryService historyService = null;
	private PreferenceService preferenceService = null;
	private Thread reloadThread;

	/**
	 * Starts true so the first focus gain loads the file; the handler clears it, and the rotation
	 * button and a restored state can set it again.
	 */
	boolean reloadFlg = true;
	/**
	 * Set when the spoken text already included the first line of the next page; when doSpeak()
	 * then turns to that page it advances the line once so that line is not spoken twice.
	 */
	boolean skipFlg = false;
	boolean scrollFlg = false;
	/**
	 * Set by the next and previous buttons; the next completion callback only clears it and does
	 * not advance the line chosen by the button.
	 */
	boolean prevFlg = false;

	/**
	 * Holds the unpacked zip entry; when it is null, run() reads the file by its path instead.
	 */
	private byte[] byteArray = null;
	/**
	 * Non-null only for a zip entry, and then onPause() records no history.
	 */
	String zipFileName = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The adapter gets the full frame size and the margins separately, while run()
			// paginated against the frame size minus those margins.
			float textSize = preferenceService.getTextSize();
			int width = frameLayout.getWidth();
			int height = frameLayout.getHeight();

			if(textFileService.getTextList() != null){
				List<String> textList = textFileService.getTextList();
				BasePagerAdapter pagerAdapter = getPagerAdapter(textList);
				pagerAdapter.setTextSize(textSize);
				pagerAdapter.setTextColor(preferenceService.getTextColor());
				pagerAdapter.setBackgroundColor(preferenceService.getBackgroundColor());
				pagerAdapter.setHeight(height);
				pagerAdapter.setWidth(width);
				pagerAdapter.setTopMargin(preferenceService.getTopMargin());
				pagerAdapter.setBottomMargin(preferenceService.getBottomMargin());
				pagerAdapter.setLeftMargin(preferenceService.getLeftMargin());
				pagerAdapter.setRightMargin(preferenceService.getRightMargin());
				viewPager.setAdapter(pagerAdapter);
				// Goes through the direction-aware overload so vertical mode lands on the reversed
				// item.
				setCurrentItem(textFileService.getCurrentPage());
				pageView.setText(textFileService.getPageViewText());
				pageSizeView.setText(textFileService.getPageSizeViewText());
				playButton.setImageResource(R.drawable.selecter_play);
				// The maximum is the page count minus one so progress equals the page index, e.g.
				// 10 pages give progress 0 to 9.
				seekBar.setMax(textFileService.getTextListSize() - 1);
				seekBar.setProgress(textFileService.getCurrentPage());
			}
			if (msg.what == 1) {
				Toast.makeText(TextFileActivity.this, "File read error.", Toast.LENGTH_LONG).show();
			}
			// Dismissed on success and on read error, which closes the spinner shown by reload().
			progressDialog.dismiss();

			reloadFlg = false;
		}
	};

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	preferenceService = new PreferenceService (this);
    	setContentView (R.layout.activity_text_file);
    	// メンバの初期設定
		textFileService = new TextFileService ();

    	// 選択したファイル名の取得
		String fileName = null;
    	final Intent intent = getIntent ();
        final Uri uri = intent.getData ();
        // Without a data URI the file name comes from the extras; with one (for example a view
        // intent), the URI path is the file name.
        if (uri == null) {
        	fileName = intent.getStringExtra ("key_filename");
        	// For a zip entry the text is unpacked here into byteArray. If unpacking fails, the
        	// screen shows the read error and closes.
        	if(intent.hasExtra("zipFileName")){
        		zipFileName = intent.getStringExtra("zipFileName");
        		fileName = intent.getStringExtra("key_filename");
        		try {
					byteArray = ZipUtils.unZip(this,zipFileName,fileName,preferenceService.getZipEncoding());
				} catch (IOException e) {
					Toast.makeText (this, "File read error.", Toast.LENGTH_LONG).show ();
					finish ();
					return;
				}
        	}
        } else {
        	fileName = uri.getPath ();
        }
		textFileService.setFileName (fileName);

		historyService = new HistoryService(this);

        // イベントリスナー
        final ClickListener clickListener = new ClickListener ();

        // メインレイアウトの設定
        frameLayout = (FrameLayout) findViewById (R.id.FRAME_LAYOUT);
        frameLayout.setOnClickListener (clickListener);

        mainLayout = (LinearLayout) findViewById (R.id.MAIN_LAYOUT);
        mainLayout.setOnClickListener (clickListener);

        // トップレイアウトの設定
		topLayout = (LinearLayout) findViewById (R.id.TOP_LAYOUT);
		// Both bars start hidden and are toggled by onCreateOptionsMenu().
		topLayout.setVisibility (View.GONE);
		fileNameView = (TextView) findViewById (R.id.FILE_NAME);
		fileNameView.setText (fileName);

		settingsButton = (ImageButton) findViewById (R.id.SETTINGS);
		settingsButton.setOnClickListener (clickListener);

		screenRotationButton = (ImageButton) findViewById (R.id.SCREEN_ROTATION);
		screenRotationButton.setOnClickListener (clickListener);

		animationTopIn = AnimationUtils.loadAnimation (this, R.anim.translate_top_in);
		animationTopOut = AnimationUtils.loadAnimation (this, R.anim.translate_top_out);

    	// The pager is built in code and added into mainLayout below; its adapter is only set once
    	// the handler has pages.
    	viewPager = new ViewPager(this);
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The settling state: the user's swipe has ended and the pager is moving to its
				// final item. The page is only taken from the pager while not speaking, so a
				// swipe cannot move the reading position.
				if(state == ViewPager.SCROLL_STATE_SETTLING){
					if(!textFileService.isSpeakFlg()){
						int fontDirection = preferenceService.getDisplay();
						if(fontDirection == Constants.DISPLAY_HORIZONTAL){
							// In horizontal mode the item index is the page index.
							textFileService.setCurrentPage(viewPager.getCurrentItem());
						}else{
							// Reverses the index, e.g. with 10 pages item 7 is page 2.
							textFileService.setCurrentPage(textFileService.getTextListSize() - viewPager.getCurrentItem() -1);
						}
					pageView.setText(textFileService.getPageViewText());
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
			}

    	});

    	//横幅、横幅指定(一番大きい)
    	viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));

		//ViewPager を mainLayoutに追加
    	mainLayout.addView (viewPager);

		bottomLayout = (LinearLayout) findViewById (R.id.BOTTOM_LAYOUT);
		bottomLayout.setVisibility (View.GONE);

		// アニメーションのロード
		animationBottomIn = AnimationUtils.loadAnimation (this, R.anim.translate_bottom_in);
		animationBottomOut = AnimationUtils.loadAnimation (this, R.anim.translate_bottom_out);

		pageView = (TextView) findViewById (R.id.PAGE_VIEW);
		pageSizeView = (TextView) findViewById (R.id.PAGE_SIZE_VIEW);

		playButton = (ImageButton) findViewById (R.id.PLAY_BUTTON);
		playButton.setOnClickListener (clickListener);

		nextButton = (ImageButton) findViewById (R.id.NEXT_BUTTON);
		nextButton.setOnClickListener (clickListener);

		prevButton = (ImageButton) findViewById (R.id.PREV_BUTTON);
		prevButton.setOnClickListener (clickListener);

		seekBar = (SeekBar) findViewById (R.id.SEEK_BAR);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Only a drag by the user moves the view; progress set by code, such as from
            // doSpeak(), is ignored here.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                	if(textFileService.getTextList() != null) {
                		setCurrentItem (progress, false);
                		if(!textFileService.isSpeakFlg()){
                			// While speaking, dragging only moves the view and the label; the
                			// reading position stays where speech is.
                			textFileService.setCurrentPage(progress);
                		}
    					pageView.setText (textFileService.getPageViewText (progress));
                	}
                }
            }
		});

		progressDialog = new ProgressDialog (this);
		progressDialog.setMessage ("Please Wait");
		progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
		// Cancelling the spinner, e.g. with the back key, leaves the screen rather than showing an
		// empty pager.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});

		// テキスト読り上げの初期設定
        textToSpeech = new TextToSpeech (getApplicationContext (), this);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    protected void onStart () {
    	super.onStart ();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onStop()
     */
    protected void onStop () {
    	super.onStop ();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    protected void onPause () {
    	super.onPause();
    	try {
    		// Only plain files are recorded, under the current directory and encoding; a zip entry
    		// has no such path.
    		if(zipFileName == null){
    			historyService.insert(preferenceService.getCurrentDir(),textFileService.getFileName(), textFileService.getEncoding());
    		}
		} catch (DatabaseException e) {
			// 履歴の保存に失敗しても無視する
		}
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    protected void onDestroy () {
    	super.onDestroy();
    	// Speech is stopped before the engine is shut down, and the page is then saved to
    	// preferences.
    	doStop ();
    	if (textToSpeech != null) {
			textToSpeech.shutdown ();
		}

		preferenceService.setCurrentPage (textFileService.getCurrentPage ());

    }

    /* (非 Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
    protected void onSaveInstanceState (Bundle outState) {
    	super.onSaveInstanceState (outState);
    	// Page, line, text list and reload flag are saved so a recreated activity can continue
    	// without reading the file again.
    	outState.putInt ("currentPage", textFileService.getCurrentPage ());
    	outState.putInt ("currentLine", textFileService.getCurrentLine ());
    	outState.putStringArrayList ("textList", (ArrayList<String>) textFileService.getTextList ());
    	outState.putBoolean ("reloadFlg", reloadFlg);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
    	super.onRestoreInstanceState (savedInstanceState);
    	textFileService.setCurrentPage (savedInstanceState.getInt ("currentPage"));
    	textFileService.setCurrentLine (savedInstanceState.getInt ("currentLine"));
    	textFileService.setTextList (savedInstanceState.getStringArrayList ("textList"));
    	// The new pager has no pages yet, so the restored text is laid out again.
    	reloadFlg = savedInstanceState.getBoolean ("reloadFlg") || viewPager.getAdapter () == null;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    public boolean onCreateOptionsMenu (Menu menu) {
    	super.onCreateOptionsMenu (menu);
    	// The menu key toggles both bars; returning false keeps the options menu from appearing.
    	cycleLayout (topLayout, animationTopIn, animationTopOut);
    	cycleLayout (bottomLayout, animationBottomIn, animationBottomOut);
		return false;
    }

	/**
	 * ボタンレイアウトのON/OFF処理を行う。
	 *
	 * @param target
	 * @param animationIn
	 * @param animationOut
	 */
	public void cycleLayout (LinearLayout target, Animation animationIn, Animation animationOut) {
		// Visibility is switched before the animation starts, so hiding takes effect at once and
		// the out animation plays on the hidden bar.
		if (target.getVisibility () == View.VISIBLE) {
			target.setVisibility (View.GONE);
			target.startAnimation (animationOut);
		} else {
			target.setVisibility (View.VISIBLE);
			target.startAnimation (animationIn);
		}
	}

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    	// The settings button's view id doubles as the request code passed to
    	// startActivityForResult.
    	case R.id.SETTINGS:
    		if (resultCode == Activity.RESULT_OK) {
    			// A new engine is created so onInit applies the pitch and rate that may have
    			// changed in settings. The old engine is shut down first.
    			textToSpeech.shutdown ();
    			textToSpeech = new TextToSpeech (getApplicationContext (), this);
    			// Clearing the text list makes run() paginate again with the new settings; a
    			// color-only change keeps the pages and only rebuilds the adapter.
    			if (data.getBooleanExtra ("reloadFlg", false)) {
    				textFileService.setTextList (null);
    				reload ();
    			} else if (data.getBooleanExtra ("textColorFlg", false) || data.getBooleanExtra ("backgroundColorFlg", false)) {
    				reload ();
    			}
    		}
    	}
    }

    /**
     * ビューを再ロードする。
     */
    private void reload () {
		// The spinner is shown before the thread starts; the handler dismisses it when the thread
		// reports back.
		progressDialog.show ();

		reloadThread = new Thread (this);
		reloadThread.start ();
    }

    /**
     * 現在のページからスクロールビューを取得する。
     *
     * @param currentPage
     * @return
     */
    private BaseTextView getView (int currentPage) {
    	// Looks only among the pager's current child views, each a LinearLayout holding the text
    	// view as its first child; returns null when no built view shows that page.
    	BaseTextView textView = null;

		int fontDirection = preferenceService.getDisplay();

		for (int i = 0; i < viewPager.getChildCount (); i++) {
			LinearLayout parent = (LinearLayout) viewPager.getChildAt (i);
			BaseTextView tempTextView;
			if(fontDirection == Constants.DISPLAY_HORIZONTAL){
				tempTextView = (HorizontalTextView) parent.getChildAt (0);
			}else{
				tempTextView = (VerticalTextView) parent.getChildAt (0);
			}
			if (tempTextView.getCurrentPage () == currentPage) {
				textView = tempTextView;
				break;
			}
		}

		return textView;
    }

    /**
     * 読み上げフラグを設定する。
     *
     * @param speakFlg
     */
    private void setSpeakFlg (boolean speakFlg) {
    	// Switches the speaking state on every page view the pager has built, not only the visible
    	// one.
    	BaseTextView textView;
    	int fontDirection = preferenceService.getDisplay();
		for (int i = 0; i < viewPager.getChildCount (); i++) {
			LinearLayout parent = (LinearLayout) viewPager.getChildAt (i);
			if(fontDirection == Constants.DISPLAY_HORIZONTAL){
				textView = (HorizontalTextView) parent.getChildAt (0);
			}else{
				textView = (VerticalTextView) parent.getChildAt (0);
			}
			textView.setSpeakFlg (speakFlg);
		}
    }

    /**
     * 表示方向に応じてViewPagerのページを設定する。
     */
    private void setCurrentItem (int currentPage, boolean flg) {
    	// Maps a page to a pager item, e.g. with 10 pages page 0 is item 9 in vertical mode; the
    	// flag chooses smooth scrolling.
    	int fontDirection = preferenceService.getDisplay();
    	if(fontDirection == Constants.DISPLAY_HORIZONTAL){
    		viewPager.setCurrentItem (currentPage, flg);
    	}else{
    		viewPager.setCurrentItem(textFileService.getTextListSize() - currentPage -1, flg);
    	}
    }

	/**
	 * 文字読み上げを実行する。
	 */
    private void doSpeak () {
		// Does nothing once doStop() has cleared the flag, which ends the completion-driven loop.
		if (textFileService.isSpeakFlg ()) {
			setCurrentItem (textFileService.getCurrentPage (), false);
			BaseTextView currentPageView = getView (textFileService.getCurrentPage ());
			BaseTextView nextPageView = getView (textFileService.getCurrentPage () + 1);

			// First case: the current line lies on the current page, so it is highlighted and
			// spoken.
			if (textFileService.getCurrentLine () < textFileService.getCurrentPageLineSize ()) {
				currentPageView.setCurrentLine (textFileService.getCurrentLine ());
				currentPageView.setSpeakFlg (true);

				String currentLineText = textFileService.getCurrentLineText ();
				// A last line on a page whose text does not end in a newline continues on the next
				// page, so the next page's first line is joined to it, highlighted too, and marked
				// for skipping.
				if (textFileService.getCurrentLine () == (textFileService.getCurrentPageLineSize () - 1) && !textFileService.getTextList ().get (textFileService.getCurrentPage ()).endsWith ("\n")) {
					currentLineText += textFileService.getLineText (textFileService.getCurrentPage () + 1, 0);

					nextPageView.setCurrentLine (0);
					nextPageView.setSpeakFlg (true);

					skipFlg = true;
				}
				speak(currentLineText);
			} else if (textFileService.getCurrentPage () < (textFileService.getTextListSize () - 1)) {
				getView (textFileService.getCurrentPage ()).setSpeakFlg (false);
				textFileService.addCurrentPage ();
				pageView.setText (textFileService.getPageViewText (textFileService.getCurrentPage ()));
				setCurrentItem (textFileService.getCurrentPage (), false);
				if (skipFlg) {
					textFileService.addCurrentLine ();
					skipFlg = false;
				}

				seekBar.setProgress (textFileService.getCurrentPage ());

				String currentLineText = "";
				// Speaks the line on the new page when it exists.
				if (textFileService.getCurrentLine () < textFileService.getCurrentPageLineSize ()) {
					currentPageView = getView (textFileService.getCurrentPage ());
					currentPageView.setCurrentLine (textFileService.getCurrentLine ());
					currentPageView.setSpeakFlg (true);

					nextPageView = getView (textFileService.getCurrentPage () + 1);

					currentLineText = textFileService.getCurrentLineText ();

					speak(currentLineText);
				}else  if (textFileService.getCurrentPage () < (textFileService.getTextListSize () - 1)) {
					textFileService.addCurrentPage ();

					currentPageView = getView (textFileService.getCurrentPage ());
					currentPageView.setCurrentLine (textFileService.getCurrentLine ());
					currentPageView.setSpeakFlg (true);
					currentLineText = textFileService.getCurrentLineText ();
					if (textFileService.getCurrentLine () == (textFileService.getCurrentPageLineSize () - 1) && !textFileService.getTextList ().get (textFileService.getCurrentPage ()).endsWith ("\n")) {
						currentLineText += textFileService.getLineText (textFileService.getCurrentPage () + 1, 0);

						nextPageView = getView (textFileService.getCurrentPage () + 1);
						if (nextPageView != null) {
							nextPageView.setCurrentLine (0);
							nextPageView.setSpeakFlg (true);
						}

						skipFlg = true;
					}
					speak(currentLineText);

				} else {
					// Here the page is the last and the line is past its end, so the call lands in
					// the final branch.
					doSpeak ();
				}

			} else {
				if (preferenceService.getRepeat ()) {
					textFileService.setCurrentPage (0);
					textFileService.setCurrentLine (0);
					pageView.setText (textFileService.getPageViewText (textFileService.getCurrentPage ()));
					setCurrentItem (textFileService.getCurrentPage (), false);
					seekBar.setProgress (textFileService.getCurrentPage ());

					currentPageView = getView (textFileService.getCurrentPage ());
					currentPageView.setCurrentLine (textFileService.getCurrentLine ());
					currentPageView.setSpeakFlg (true);

					String currentLineText = textFileService.getCurrentLineText ();
					speak(currentLineText);

				} else {
					// Without repeat, speech stops, the line resets to 0 and the highlight on the
					// page view found at the start is cleared.
					doStop ();
					textFileService.setCurrentLine (0);
					currentPageView.setSpeakFlg (false);
					setCurrentItem (textFileService.getCurrentPage (), false);
				}
			}
		}
	}

	private void speak(String currentLineText){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The line text is the utterance id; the completion callback is only delivered for an
		// utterance that has an id.
		paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,currentLineText);
		// QUEUE_ADD appends to the engine's queue; vertical mode first swaps ruby text in for
		// kanji.
		textToSpeech.speak(getXxx(currentLineText), TextToSpeech.QUEUE_ADD, paramMap);
	}

    /**
     * 文字読み上げを停止する。
     */
    private void doStop () {
    	if (textFileService.isSpeakFlg ()) {
    		// The flag is cleared before stopping, so a completion callback that arrives late does
    		// not advance the line.
    		textFileService.setSpeakFlg (false);
    		if (textToSpeech != null) {
    			textToSpeech.stop ();
    		}
    		playButton.setImageResource (R.drawable.selecter_play);
    		setSpeakFlg (false);
    	}
	}

	/**
	 * TextToSpeechの初期設定
	 */
	@Override
	public void onInit(int status) {
		// Pitch and rate are read only here, which is why returning from settings recreates the
		// engine; the language is set when play is pressed.
		if (status == TextToSpeech.SUCCESS) {
			float pitch = preferenceService.getPitch();
			textToSpeech.setPitch(pitch);
			float speechRate = preferenceService.getSpeechRate();
			textToSpeech.setSpeechRate(speechRate);
			textToSpeech.setOnUtteranceCompletedListener(this);
		} else {
			Toast.makeText(this, "Initialize error.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * TextToSpeechの読み上げが完了したとき
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {

		// Runs on the UI thread because doSpeak() updates views and the pager.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Consumes one completion after a next or previous press, so the jump is not
				// followed by an extra advance.
				if (prevFlg) {
					prevFlg = false;
				} else if (textFileService.isSpeakFlg ()) {
					textFileService.addCurrentLine();
					doSpeak();
				}
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Loading waits for window focus, when the frame has its laid-out size, because run()
		// paginates to frameLayout's width and height.
		if (hasFocus && reloadFlg) {
			reload();
		}
	}

	@Override
	public void run() {
		try {
			// Waits one second before reading; an interrupt skips straight to the display step.
			Thread.sleep(1000);

			// Reads only when the text list is null, so a color-only reload reuses the existing
			// pages.
			if (textFileService.getTextList() == null) {
				String fileName = textFileService.getFileName();
				String encoding = preferenceService.getEncoding();
				float textSize = preferenceService.getTextSize();
				// Text area is the frame minus the margins, e.g. width 720 with left and right
				// margins of 20 gives 680.
				int width = frameLayout.getWidth() - preferenceService.getLeftMargin() - preferenceService.getRightMargin();
				int height = frameLayout.getHeight() - preferenceService.getTopMargin() - preferenceService.getBottomMargin();
				int fontDirection = preferenceService.getDisplay();

				if(byteArray == null){
					textFileService.setTextList (FileUtils.readFile (fileName, encoding, width, height, textSize, fontDirection));
				}else{
					textFileService.setTextList(FileUtils.readFile(byteArray, encoding, width, height, textSize, fontDirection));
				}
				// A freshly paginated text always starts at the first page.
				textFileService.setCurrentPage (0);

			}
		} catch (InterruptedException e) {
			// 中断された場合はそのまま表示処理へ進む
		} catch (IOException e) {
			handler.sendEmptyMessage(1);
			return;
		}
		// Either message rebuilds the pager from the current text list and closes the progress
		// dialog; message 1 also shows the read error.
		handler.sendEmptyMessage(0);
	}

	private BasePagerAdapter getPagerAdapter (List<String> textList) {
		BasePagerAdapter pagerAdapter = null;
		int fontDirection = preferenceService.getDisplay();
		// Any display value other than horizontal gets the vertical adapter.
		if(fontDirection == Constants.DISPLAY_HORIZONTAL){
			pagerAdapter = new HorizontalPagerAdapter (this, textList);
		}else{
			pagerAdapter = new VerticalPagerAdapter(this, textList);
		}
		return pagerAdapter;
	}


    /**
     * 表示方向に応じてViewPagerのページを設定する。
     */
    private void setCurrentItem (int currentPage) {
    	int fontDirection = preferenceService.getDisplay();
    	if(fontDirection == Constants.DISPLAY_HORIZONTAL){
    		viewPager.setCurrentItem (currentPage);
    	}else{
    		// Same reversal as the two-argument overload, with the pager's default smooth scroll.
    		viewPager.setCurrentItem(textFileService.getTextList().size()-1 - currentPage);
    	}
    }

	/**
	 * クリックイベントリスナーのクラス。
	 */
    public class ClickListener implements View.OnClickListener {

    	/*
    	 * (非 Javadoc)
    	 * @see android.view.View.OnClickListener#onClick(android.view.View)
    	 */
    	@SuppressLint("NewApi")
		public void onClick (View v) {
    		// Play toggles between speaking and stopped, and only once pages are loaded.
    		if (v == playButton) {
    			if (textFileService.getTextList () != null) {
    				if (textFileService.isSpeakFlg ()) {
    					doStop ();
    				} else {
    					Locale locale = preferenceService.getLanguage();
    					// Values at or above LANG_AVAILABLE mean the engine has the language; a
    					// missing language shows the error dialog and speech does not start.
    					if (textToSpeech.isLanguageAvailable(locale)  >= TextToSpeech.LANG_AVAILABLE){
    						textToSpeech.setLanguage(locale);
    						textFileService.setSpeakFlg (true);
    						playButton.setImageResource (R.drawable.selecter_pause);
    						doSpeak ();
    					}else{
    						createDialog();
    					}
    				}
    			}
			} else if (v == nextButton) {
				// Next works only while speaking: it stops, steps one line forward and resumes; a
				// step past the page end is handled by doSpeak() turning the page.
				if (textFileService.getTextList() != null && textFileService.isSpeakFlg()) {
					prevFlg = true;
					doStop ();
					textFileService.addCurrentLine();

					textFileService.setSpeakFlg (true);
					playButton.setImageResource (R.drawable.selecter_pause);
					doSpeak ();
				}
			} else if (v == prevButton) {
				if (textFileService.getTextList() != null && textFileService.isSpeakFlg()) {
					prevFlg = true;
					doStop ();
					if (textFileService.getCurrentLine() == 0) { //今のページの先頭だったら
						if (textFileService.getCurrentPage() != 0) {
							textFileService.subCurrentPage();
							textFileService.setCurrentLine(textFileService.getCurrentPageLineSize() - 1);
						}
					} else {
						textFileService.subCurrentLine();
					}

					textFileService.setSpeakFlg (true);
					playButton.setImageResource (R.drawable.selecter_pause);
					doSpeak ();
				}
			} else if (v == settingsButton) {
				// Speech stops before settings open; onActivityResult restarts the engine
				// afterwards.
				doStop ();
				final Intent intent = new Intent (TextFileActivity.this, SettingActivity.class);
				startActivityForResult (intent, R.id.SETTINGS);
			} else if (v == screenRotationButton) {
				doStop();
				// Only portrait changes to landscape; any other requested orientation, including
				// the initial unspecified one, becomes portrait.
				if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// The pages are dropped and a reload is forced straight away, so they are rebuilt
				// for the new screen size.
				textFileService.setTextList(null);
				reloadFlg = true;
				onWindowFocusChanged(true);
			}
		}
	}
    /**
     * 言語が利用できない場合のエラーダイアログを表示する。
     */
	public void createDialog(){
    	// AlertDialogのビルダクラスを生成
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    	// AlertDialogタイトルを設定
    	alertDialogBuilder.setTitle("");
    	// AlertDialogメッセージを設定
    	alertDialogBuilder.setMessage(R.string.ERROR_MESSAGE);
    	// AlertDialogボタンを設定
    	alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	});

    	// The dialog cannot be dismissed by back or an outside tap, only by OK.
    	alertDialogBuilder.setCancelable(false);

    	alertDialogBuilder.create().show();
    }

    private String getXxx(String str) {
		// Returns its input unchanged in horizontal mode; vertical mode builds a new string.
		String xxxStr =str;

		int fontDirection = preferenceService.getDisplay();

		if(fontDirection == Constants.DISPLAY_HORIZONTAL){
			return str;
		}else{
			// 《》のルビがあれば直前の漢字の代わりにルビを使う。
			String[] splitedStr = str.split("");
			StringBuffer result = new StringBuffer();
			StringBuffer result2 = new StringBuffer();
			// 先頭の文字からはじめる。
			for (int i = 0; i < splitedStr.length; i++) {
				// Kanji and the repeat mark are held back in a buffer, since ruby that follows may
				// replace them.
				if ( (Character.UnicodeBlock.of(splitedStr[i].charAt(0)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || "々".equals(splitedStr[i]))) {
					result2.append(splitedStr[i]);
				} else if ("《".equals(splitedStr[i])) {
					// An opening ruby bracket throws away the held kanji, so the reading inside
					// the brackets takes their place, e.g. "東京《とうきょう》へ" becomes "とうきょうへ".
					result2 = new StringBuffer();
				} else if ("》".equals(splitedStr[i])) {
					// Closing brackets are dropped.
					continue;
				} else {
					// Any other character first flushes the held kanji, which had no ruby, and is
					// then kept.
					result.append(result2.toString());
					result2 = new StringBuffer();
					result.append(splitedStr[i]);
				}
			}
			// Kanji at the very end of the line are kept.
			result.append(result2.toString());

			xxxStr = result.toString();
			return xxxStr;
		}
	}
}
