/*
 * Hosts a browser WebView and reads the loaded page's source aloud, one array entry at a time,
 * with TextToSpeech. When a page finishes loading, injected JavaScript passes the page's outerHTML
 * back through a prompt. onJsPrompt catches that prompt and hands the HTML to viewSource, which
 * turns it into the text array and resets the page counter and seek bar. The play, next and
 * previous buttons queue text[currentLine] through doSpeak, and the utterance-completed listener
 * advances currentLine and queues the next entry until the last one. speakFlg, prevFlg, nextFlg
 * and the static currentLine are shared by the click handler, the seek bar, the WebView callbacks
 * and the speech callbacks, so each must be kept consistent with the others.
 */
package com.ralredex.textFileSpeaker.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.activity.SettingActivity;
import com.ralredex.textFileSpeaker.activity.WebActivity;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.dialog.BookmarkDialog;
import com.ralredex.textFileSpeaker.dialog.BookmarkListDialog;
import com.ralredex.textFileSpeaker.dialog.SpeechListDialog;
import com.ralredex.textFileSpeaker.listener.DialogListener;
import com.ralredex.textFileSpeaker.service.PreferenceService;
import com.ralredex.textFileSpeaker.tool.DialogCallback;
import com.ralredex.textFileSpeaker.utils.StringUtils;
import com.ralredex.textFileSpeaker.view.CustomWebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

/**
 * フラグメント.
 *
 */
public class WebFragment extends Fragment implements View.OnClickListener {

	/**
	 * フラグメントタグ.
	 */
	static final String TAG = "FragmentTest";

	/**
	 * ページソース取得用のプロンプト識別子.
	 */
	private static final String VIEW_SOURCE_PROMPT = "viewSource";

	/**
	 * フレームレイアウト.
	 */
	private LinearLayout frameLayout = null;
	
	/**
	 * 設定ボタン.
	 */
	private ImageButton settingsButton = null;
	
	/**
	 * 再生ボタン.
	 */
	private ImageButton playButton = null;

	/**
	 * テキスト読み上げ用.
	 */
	private TextToSpeech textToSpeech = null;

	/**
	 * プリファレンスサービス.
	 */
	private PreferenceService preferenceService = null;
	
	/**
	 * 再生状態(再生中の場合はtrue、再生していない場合はfalse).
	 */
	boolean speakFlg = false;
	
	/**
	 * スキップ用(スキップ中の場合はtrue、スキップしていない場合はfalse).
	 */
	boolean skipFlg = false;

	/**
	 * WebView.
	 */
	private CustomWebView webView = null;
	
	/**
	 * 前へ移動中(前へ移動した場合はtrue).
	 */
	boolean prevFlg = false;
	
	/**
	 * 次へ移動中(次へ移動した場合はtrue).
	 */
	boolean nextFlg = false;
	
	/**
	 * EditText.
	 */
	private EditText editText = null;
	
	/**
	 * webNextButton.
	 */
	private ImageButton webNextButton = null;
	
	/**
	 * webPrevButton.
	 */
	private ImageButton webPrevButton = null;
	
	/**
	 * NextButton.
	 */
	private ImageButton nextButton = null;
	
	/**
	 * PrevButton.
	 */
	private ImageButton prevButton = null;
	
	/**
	 * RefreshButton.
	 */
	private ImageButton refreshButton = null;
	
	/**
	 * favoritesButton.
	 */
	private ImageButton favoritesButton = null;
	
	/**
	 * addButton.
	 */
	private ImageButton addButton = null;
	
	/**
	 * dialogButton.
	 */
	private ImageButton dialogButton = null;
	
	/**
	 * ProgressBar.
	 */
	private ProgressBar progressBar = null;
	
	/**
	 * ページ位置.
	 */
	private TextView pageView = null;

	/**
	 * ページサイズ.
	 */
	private TextView pageSizeView = null;
	
	/**
	 * シークバー.
	 */
	private SeekBar seekBar = null;

	/**
	 * カレントURL.
	 */
	private String currentUrl = null;
	
	/**
	 * 現在のページ位置.
	 */
	static int currentLine = 0;
	
	/**
	 * WebActivity.
	 */
	private WebActivity webActivity = null;
	
	/**
	 * Loading dialog, shown in onPageStarted and dismissed by onPageFinished, by the picture
	 * listener or in onDestroy.
	 */
	private ProgressDialog loading = null;
	
	/**
	 * Entries extracted from the current page by viewSource; null until the first page source
	 * arrives, and every speech control checks it before acting.
	 */
	private String[] text = null;
	
	/**
	 * フラグメントがアタッチされたときの動作.
	 * 
	 * @param activity アクティビティ
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
		
		// The host must be a WebActivity, because onPageFinished uses it for runOnUiThread and
		// setTitle; any other host type fails this cast with a ClassCastException.
		webActivity = (WebActivity)activity;
		
	}

	/**
	 * フラグメントが作成されたときの動作.
	 * 
	 * @param savedInstanceState 保存
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}
	
	/**
	 * ビューが作成されたときの動作.
	 * 
	 * @param inflater レイアウト
	 * @param container コンテナ
	 * @param savedInstanceState 保存
	 * @return ビュー
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_web, container,
				false);
		Log.d(TAG, "onCreateView");
		
		// サービスの初期化.
		preferenceService = new PreferenceService(getActivity()
				.getApplicationContext());

		// フレームレイアウトの初期化.
		frameLayout = (LinearLayout) rootView.findViewById(R.id.FRAME_LAYOUT);
		// The fragment itself is the click listener for the layout and for every button, and
		// onClick tells them apart by comparing view references.
		frameLayout.setOnClickListener(this);
		
		// RefreshButtonの初期化.
		refreshButton = (ImageButton) rootView.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		
		// favoritesButtonの初期化.
		favoritesButton = (ImageButton) rootView.findViewById(R.id.favorites);
		favoritesButton.setOnClickListener(this);
		
		// WebViewの初期化.
		webView = (CustomWebView)rootView.findViewById(R.id.customWebView);
		// The scrollbar is drawn over the page content instead of taking layout width.
		webView.setVerticalScrollbarOverlay(true);
		
		// ProgressBarの初期化.
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
		
		WebSettings settings = webView.getSettings();
		// JavaScript must stay enabled, because the page source reaches viewSource only through
		// the javascript: prompt injected in onPageFinished.
		settings.setJavaScriptEnabled(true);
		
		// ズームを可能にする.
		settings.setBuiltInZoomControls( true );
		settings.setSupportZoom( true );
		
		// 平面ズームコントロールを非表示
        try{
            // Reflection writes false into the settings object's private mBuiltInZoomControls
            // field while zoom support stays on; if the field is missing or cannot be written, the
            // catch falls back to the public setter, which turns the built-in controls off.
            final Field nameField = settings.getClass().getDeclaredField( "mBuiltInZoomControls" );
            nameField.setAccessible( true );
            nameField.set( settings, false );
        }catch( final Exception e ) {
            settings.setBuiltInZoomControls( false );
        }
		
		// setPluginState exists only above ECLAIR_MR1 (API 7), so older platforms use the boolean
		// setPluginsEnabled instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			settings.setPluginState(WebSettings.PluginState.ON);
		} else {
			settings.setPluginsEnabled(true);
		}

		// ローディングの設定.
		loading = new ProgressDialog(rootView.getContext());
		loading.setMessage("Plase wait");
		// Spinner style, so the progress values set in onProgressChanged are stored but not drawn
		// as a bar.
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		webViewClient = new WebViewClient() {
			
			@Override
			public void onPageFinished(final WebView view, final String url) {
				// The EditText and the activity title are updated inside runOnUiThread, and the
				// URL comes from the callback, not from whatever the user typed.
				webActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						editText.setText(url);
						webActivity.setTitle(view.getTitle());
					}
				});
				currentUrl = url;
				// The next start opens this page.
				preferenceService.setUrl(url);
				// The prompt message is the VIEW_SOURCE_PROMPT marker and the default value is the
				// whole document's outerHTML; onJsPrompt recognizes the marker and routes the HTML
				// to viewSource instead of showing a dialog.
				view.loadUrl("javascript:prompt('" + VIEW_SOURCE_PROMPT + "', document.documentElement.outerHTML);");
				// The picture listener may have dismissed the dialog already, so it is dismissed
				// only if still showing.
				if (loading.isShowing()) {
					loading.dismiss();
				}
				progressBar.setVisibility( View.GONE );
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// A new load resets the reading position and stops any speech; text keeps the
				// previous page's entries until viewSource replaces them.
				currentLine = 0;
				doStop();
				loading.show();
				progressBar.setVisibility( View.VISIBLE );
				super.onPageStarted(view, url, favicon);
			}

			// This and the following WebViewClient overrides only log and defer to the base class,
			// so they change no behavior.
			@Override
			public void onLoadResource(WebView view, String url) {
				Log.v(TAG, "onLoadResource");
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.v(TAG, "onReceivedError");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				Log.v(TAG, "onScaleChanged");
				super.onScaleChanged(view, oldScale, newScale);
			}
			
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				Log.v(TAG, "onReceivedHttpAuthRequest");
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v(TAG, "shouldOverrideUrlLoading");
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				Log.v(TAG, "onFormResubmission");
				super.onFormResubmission(view, dontResend, resend);
			}
			
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				Log.v(TAG, "doUpdateVisitedHistory");
				super.doUpdateVisitedHistory(view, url, isReload);
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				Log.v(TAG, "shouldOverrideKeyEvent");
				return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				Log.v(TAG, "shouldOverrideKeyEvent");
				return super.shouldOverrideKeyEvent(view, event);
			}
			
			@Override
			public void onReceivedLoginRequest(WebView view, String realm,
					String account, String args) {
				Log.v(TAG, "onReceivedLoginRequest");
				super.onReceivedLoginRequest(view, realm, account, args);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.v(TAG, "onReceivedSslError");
				super.onReceivedSslError(view, handler, error);
			}
			
			@Override
			@Deprecated
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				Log.v(TAG, "onTooManyRedirects");
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				Log.v(TAG, "onUnhandledKeyEvent");
				super.onUnhandledKeyEvent(view, event);
			}
		};
		
		webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				
				// WebView reports progress from 0 to 100, and the same value goes to both the
				// loading dialog and the progress bar.
				loading.setProgress(progress);
				progressBar.setProgress( progress );
			}

			// Apart from onProgressChanged and onJsPrompt, the WebChromeClient overrides only log
			// and call the base implementation.
			@Override
			public void onCloseWindow(WebView window) {
				Log.v(TAG, "onCloseWindow");
				super.onCloseWindow(window);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.v(TAG, "onConsoleMessage");
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onHideCustomView() {
				Log.v(TAG, "onHideCustomView");
				super.onHideCustomView();
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Log.v(TAG, "onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				Log.v(TAG, "onConsoleMessage");
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				Log.v(TAG, "onExceededDatabaseQuota");
				super.onExceededDatabaseQuota(url, databaseIdentifier, quota,
						estimatedDatabaseSize, totalQuota, quotaUpdater);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				Log.v(TAG, "onCreateWindow");
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				Log.v(TAG, "onGeolocationPermissionsHidePrompt");
				super.onGeolocationPermissionsHidePrompt();
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(
					String origin,
					GeolocationPermissions.Callback callback) {
				Log.v(TAG, "onGeolocationPermissionsShowPrompt");
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				Log.v(TAG, "onJsPrompt");
				// Only the marker prompt is intercepted; confirming the result and returning true
				// closes the JavaScript prompt without a visible dialog, and any other prompt gets
				// the default handling.
				if (VIEW_SOURCE_PROMPT.equals(message)) {
					result.confirm();
					// A null default value would leave the previous text in place instead of
					// passing null into viewSource.
					if (defaultValue != null) {
						viewSource(defaultValue);
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				Log.v(TAG, "onReachedMaxAppCacheSize");
				super.onReachedMaxAppCacheSize(requiredStorage, quota,
						quotaUpdater);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				Log.v(TAG, "onReceivedIcon");
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url,
					boolean precomposed) {
				Log.v(TAG, "onReceivedTouchIconUrl");
				super.onReceivedTouchIconUrl(view, url, precomposed);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				Log.v(TAG, "onReceivedTitle");
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.v(TAG, "onJsAlert");
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				Log.v(TAG, "onJsBeforeUnload");
				return super.onJsBeforeUnload(view, url, message, result);
			}

			@Override
			public void onRequestFocus(WebView view) {
				Log.v(TAG, "onRequestFocus");
				super.onRequestFocus(view);
			}

			@Override
			public void onShowCustomView(View view,
					android.webkit.WebChromeClient.CustomViewCallback callback) {
				Log.v(TAG, "onShowCustomView");
				super.onShowCustomView(view, callback);
			}
			
			@Override
			public void onShowCustomView(View view, int requestedOrientation,
					CustomViewCallback callback) {
				Log.v(TAG, "onShowCustomView");
				super.onShowCustomView(view, requestedOrientation, callback);
			}

			@Override
			public Bitmap getDefaultVideoPoster() {
				Log.v(TAG, "getDefaultVideoPoster");
				return super.getDefaultVideoPoster();
			}

			@Override
			public View getVideoLoadingProgressView() {
				Log.v(TAG, "getVideoLoadingProgressView");
				return super.getVideoLoadingProgressView();
			}

			@Override
			public void getVisitedHistory(ValueCallback<String[]> callback) {
				Log.v(TAG, "getVisitedHistory");
				super.getVisitedHistory(callback);
			}
		};
		
		// Drawing a new picture also dismisses the loading dialog, which can happen before
		// onPageFinished.
		pictureListener = new WebView.PictureListener() {
			
			@Override
			public void onNewPicture(WebView view, Picture picture) {
				Log.v(TAG, "onNewPicture");
				if (loading.isShowing()) {
					loading.dismiss();
				}
			}
		};
		
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// All three listeners are attached before the first loadUrl, so the first page's start,
		// progress and finish callbacks are all seen.
		webView.setPictureListener(pictureListener);
		
		
		// currentUrl survives a view re-creation of the same instance, so the page shown then is
		// reloaded; only when it is empty does the saved URL, or else the fixed default, apply.
		if (StringUtils.isEmpty(currentUrl)) {
			String defaultUrl = preferenceService.getUrl();
			if (StringUtils.isEmpty(defaultUrl)) {
				currentUrl = "http://www.google.com";
			} else {
				currentUrl = defaultUrl;
			}
		}
		
		// ページ数の初期化.
		pageView = (TextView)rootView.findViewById(R.id.PAGE_VIEW);
		
		// ページサイズの初期化.
		pageSizeView = (TextView)rootView.findViewById(R.id.PAGE_SIZE_VIEW);
		
		// シークバーの初期化.
		seekBar = (SeekBar)rootView.findViewById(R.id.SEEK_BAR);
		// The seek bar listener is a field initializer, so it already exists when this line runs.
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

		// 再生ボタンの初期化.
		playButton = (ImageButton)rootView.findViewById(R.id.PLAY_BUTTON);
		playButton.setOnClickListener(this);
		
		// NEXTボタンの初期化.
		nextButton = (ImageButton)rootView.findViewById(R.id.NEXT_BUTTON);
		nextButton.setOnClickListener(this);
		
		// PREVボタンの初期化.
		prevButton = (ImageButton)rootView.findViewById(R.id.PREV_BUTTON);
		prevButton.setOnClickListener(this);
		
		// NextButtonの初期化.
		webNextButton = (ImageButton)rootView.findViewById(R.id.navigation_next);
		webNextButton.setOnClickListener(this);
		
		// PrevButtonの初期化.
		webPrevButton = (ImageButton)rootView.findViewById(R.id.navigation_prev);
		webPrevButton.setOnClickListener(this);
		
		// EditTextの初期化.
		editText = (EditText)rootView.findViewById(R.id.editText1);
		
		// addButtonの初期化.
		addButton = (ImageButton)rootView.findViewById(R.id.addButton);
		addButton.setOnClickListener(this);
		
		// dialogButtonの初期化.
		dialogButton = (ImageButton)rootView.findViewById(R.id.dialogButton);
		dialogButton.setOnClickListener(this);
		
		editText.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	
		    	boolean res = false;
		    	
		        // Only the Enter key-down is handled; the key-up and all other keys return false
		        // and go to the EditText's normal handling.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	// エンターキーが押されたときの処理.
		        	InputMethodManager inputMethodManager =
		        			(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		        	// Hides the soft keyboard, then loads the typed text exactly as entered, so a
		        	// value without a scheme is passed to loadUrl unchanged.
		        	inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        	
		        	String url = editText.getText().toString();
		        	webView.loadUrl(url);
		            return true;
		        }
		        return res;
		    }
		});
		
		// TextToSpeech の初期化。作り直す前のエンジンは解放する
		if (textToSpeech != null) {
			// Fields outlive the view, so an engine is already present when onCreateView runs
			// again for the same instance.
			textToSpeech.shutdown();
		}
		// createTextToSpeech also assigns textToSpeech itself, which onInit needs, because that
		// callback reads the field rather than a return value.
		textToSpeech = createTextToSpeech();

		// Loading starts only after every view is bound, because the WebView callbacks touch
		// editText, pageView, seekBar and playButton.
		webView.loadUrl(currentUrl);
		return rootView;
	}
	
	/**
	 * TextToSpeechを作成します。
	 * 
	 * @return TextToSpeechインスタンス
	 */
	private TextToSpeech createTextToSpeech() {
		// テキスト読み上げ処理の終了を受け取るリスナーの生成.
		onUtteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
			@Override
			public void onUtteranceCompleted(final String utteranceId) {

				// Completions are ignored when playback is off, so a stop never starts the next
				// entry.
				if (WebFragment.this.speakFlg == true) {
					if (prevFlg == false && nextFlg == false) {
						
						// Advances only while another entry exists; with 5 entries, completion of
						// index 3 moves to 4 and speaks it, and completion of index 4 ends
						// playback.
						if (currentLine < text.length - 1) {
							currentLine ++;
							// Views are changed only through runOnUiThread. currentLine is advanced
							// before doSpeak, so the next utterance uses the new index.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									pageView.setText(Integer.toString(currentLine));
									seekBar.setProgress(currentLine);
								}
							});
							// doSpeak reads currentLine after the increment, so it queues the new
							// entry.
							doSpeak();
						} else {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WebFragment.this.speakFlg = false;
									playButton.setImageResource(R.drawable.selecter_play);
									// Shows the line count when playback ends. With 5 lines,
									// currentLine is 4, so the page view shows 5 and the seek bar,
									// whose max is 5, ends up full.
									pageView.setText(Integer.toString((currentLine + 1)));
									seekBar.setProgress((currentLine + 1));
								}
							});
						}
					} else {
						// A set prevFlg or nextFlg means a button has just repositioned playback,
						// so this completion is consumed without advancing and both flags are
						// cleared, which keeps the chosen entry from being skipped.
						prevFlg = false;
						nextFlg = false;
					}
				}
			}
		};

		// テキスト読み上げの初期化のリスナーを生成.
		onInitListener = new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// Pitch, rate and the completion listener are applied only after a successful
				// init; on failure no completion listener is set, so playback never advances on
				// its own.
				if (status == TextToSpeech.SUCCESS) {
					float pitch = preferenceService.getPitch();
					textToSpeech.setPitch(pitch);
					float speechRate = preferenceService.getSpeechRate();
					textToSpeech.setSpeechRate(speechRate);
					textToSpeech
							.setOnUtteranceCompletedListener(onUtteranceCompletedListener);
				} else {
					// エラー.
					Toast.makeText(getActivity().getApplicationContext(),
							"Initialize error.", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Uses the application context, so the engine does not keep a reference to the activity;
		// onInit arrives later, after the field has been assigned.
		textToSpeech = new TextToSpeech(getActivity().getApplicationContext(),
				onInitListener);

		return textToSpeech;
	}
	
	/**
	 * アクティビティと結合できたときの動作.
	 * 
	 * @param savedInstanceState 保存
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		
		
	}

	/**
	 * フラグメントが開始したときの動作.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");

	}
	
	/**
	 * フラグメントが再開したときの動作.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}
	
	/**
	 * フラグメントが一時停止したときの動作.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}
	
	/**
	 * フラグメントが停止したときの動作.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		
	}
	
	/**
	 * ビューが消滅したときの動作.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
	}
	
	/**
	 * フラグメントが消滅したときの動作.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// shutdown releases the speech engine, and clearing the field makes doStop skip the engine
		// afterwards.
		if (textToSpeech != null) {
			textToSpeech.shutdown();
			textToSpeech = null;
		}
		
		if (webView != null) {
			// The clients and picture listener are detached before destroy, so no late callback
			// reaches the fragment's fields once they are cleared below.
			webView.setWebChromeClient( null );
			webView.setWebViewClient( null );
			webView.setPictureListener( null );
			webView.destroy();
			webView = null;
		}
		
		frameLayout.setOnClickListener(null);
		frameLayout = null;
		settingsButton = null;
		
		playButton.setOnClickListener(null);
		playButton = null;
		textToSpeech = null;
		
		preferenceService = null;
		
		editText.setOnKeyListener(null);
		editText = null;
		
		pageView = null;
		pageSizeView = null;
		
		seekBar.setOnSeekBarChangeListener(null);
		seekBar = null;
		
		webNextButton.setOnClickListener(null);
		webNextButton = null;
		
		webPrevButton.setOnClickListener(null);
		webPrevButton = null;
		
		nextButton.setOnClickListener(null);
		nextButton = null;
		
		prevButton.setOnClickListener(null);
		prevButton = null;
		
		refreshButton.setOnClickListener(null);
		refreshButton = null;
		
		favoritesButton.setOnClickListener(null);
		favoritesButton = null;
		
		addButton.setOnClickListener(null);
		addButton = null;
		
		progressBar = null;
		currentUrl = null;
		
		webActivity = null;
		// The dialog is dismissed before the field is cleared.
		loading.dismiss();
		loading = null;
		text = null;
		webViewClient = null;
		webChromeClient = null;
		onInitListener = null;
		// Dropping the listeners releases the anonymous classes and the fragment references they
		// hold.
		onUtteranceCompletedListener = null;
	}
	
	/**
	 * フラグメントがデタッチされたときの動作.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
	}
	
	/**
	 * WebViewクライアント.
	 */
	private WebViewClient webViewClient = null;
	
	/**
	 * Chrome client built in onCreateView; besides logging, it forwards load progress and
	 * intercepts the source prompt.
	 */
	private WebChromeClient webChromeClient = null;
	
	/**
	 * Dismisses the loading dialog as soon as the WebView draws new content.
	 */
	private WebView.PictureListener pictureListener = null;
	
	/**
	 * テキストの初期化リスナー.
	 */
	private TextToSpeech.OnInitListener onInitListener = null;

	/**
	 * テキスト読み上げ処理の終了用リスナー.
	 */
	private TextToSpeech.OnUtteranceCompletedListener onUtteranceCompletedListener = null;
	
	/**
	 * Called from onJsPrompt with the page's outerHTML; it replaces text, resets the position to
	 * the first entry and posts the view updates to the UI thread.
	 */
	public void viewSource(String src) {
		
		text = StringUtils.change(src);
		
		currentLine = 0;
		
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pageView.setText(Integer.toString(currentLine));
				pageSizeView.setText(Integer.toString(text.length));
				// The seek bar's max equals the number of entries, so its end value is one past
				// the last index; the seek listener clamps that back to length - 1.
				seekBar.setMax(text.length);
			}
		});
		
		Log.v("src", src);

		// Writes every entry to the verbose log, one Log.v call per entry.
		log(text);
	}
	
	
	private void log(String src[]) {
		for (int i = 0; i < src.length; i++) {
			Log.v("src", src[i]);
		}
	} 
	
	/**
	 * 音声読み上げを行います。
	 */
	private void doSpeak() {
		
		// Does nothing before the first page source arrives.
		if (text != null) {
			// currentLine must be a valid index into text here.
			String currentLineText = text[currentLine];
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The entry's own text is the utterance ID; without an ID the engine does not call
			// onUtteranceCompleted, so auto-advance depends on this parameter.
			paramMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, currentLineText);
			// QUEUE_ADD appends to whatever is already queued instead of interrupting it.
			textToSpeech.speak(currentLineText, TextToSpeech.QUEUE_ADD, paramMap);
		}
	}
	
	/**
	 * 音声読み上げを停止します。
	 */
	private void doStop() {
		
		// Clears the playing state and restores the play icon, but leaves currentLine unchanged,
		// so playback can resume at the same entry.
		if (speakFlg == true) {
			speakFlg = false;
			playButton.setImageResource(R.drawable.selecter_play);
		}
		
		if (textToSpeech != null) {
			// An active utterance is stopped; when nothing is speaking, no interrupted completion
			// is expected, so the prev/next flags are cleared here instead.
			if (textToSpeech.isSpeaking()) {
				textToSpeech.stop();
			} else {
				this.prevFlg = false;
				this.nextFlg = false;
			}
		}
	}
	
	/**
	 * SeekBarを監視します。 
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user change currentLine. setProgress calls from playback report
			// fromUser false and do not feed back into currentLine. The end of the bar means the
			// last line.
			if (fromUser && text != null) {
				// Example: with 5 entries the bar's max is 5, so dragging to the end gives min(5,
				// 4) = 4, the last valid index.
				currentLine = Math.min(progress, text.length - 1);
				pageView.setText(Integer.toString(currentLine));
			}
		}
	};

	/**
	 * クリックされたときの動作.
	 * 
	 * @param view ビュー
	 */
	@Override
	public void onClick(View view) {
		if (view == playButton) {
			// 再生ボタン.
			if (text != null) {
				
				// Play toggles: while speaking it stops, otherwise it starts from currentLine.
				if (speakFlg) {
					doStop();
				} else {
					speakFlg = true;
					playButton.setImageResource(R.drawable.selecter_pause);
					
					Locale locale = preferenceService.getLanguage();
					// isLanguageAvailable returns a negative code when the locale's data is
					// missing or unsupported, and 0 or more when the language, country or variant
					// is available.
					if (textToSpeech.isLanguageAvailable(locale) >= 0) {
						textToSpeech.setLanguage(locale);
						speakFlg = true;
						playButton.setImageResource(R.drawable.selecter_pause);
						doSpeak();
					} else {
						// On an unavailable language, doStop clears the playing state set just
						// above and the error message is shown.
						doStop();
						Toast.makeText(getActivity().getApplicationContext(),
								R.string.ERROR_MESSAGE, Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (view == nextButton) {
			// NEXTボタン.
			if (text != null) {
				
				// Next and previous act only during playback; when stopped, the seek bar or list
				// dialog chooses the position instead.
				if (speakFlg) {
					doStop();
					
					// 再生中の場合.
					nextFlg = true;
					// currentLine is held at the last line, so pressing next there replays the same
					// line.
					if (currentLine < text.length - 1) {
						// Example: at index 2 of 5 entries, next moves to 3 and speaks that entry
						// at once.
						currentLine = currentLine + 1;
						pageView.setText(Integer.toString(currentLine));
						seekBar.setProgress(currentLine);
					}
					
					// doStop cleared speakFlg, so it is restored before speaking the new entry.
					speakFlg = true;
					playButton.setImageResource(R.drawable.selecter_pause);
					doSpeak();
				}
			}
		} else if (view == prevButton) {
			// PREVボタン.
			if (text != null) {
				if (speakFlg) {
					doStop();
					
					// 再生中の場合.
					prevFlg = true;
					// currentLine is held at 0, so pressing prev on the first line replays it.
					if (currentLine > 0) {
						// Example: at index 3, prev moves to 2; the page view and seek bar follow
						// the new index.
						currentLine = currentLine - 1;
						pageView.setText(Integer.toString(currentLine));
						seekBar.setProgress(currentLine);
					}
					
					speakFlg = true;
					playButton.setImageResource(R.drawable.selecter_pause);
					doSpeak();
				}
			}
		} else if (view == settingsButton) {
			// 設定ボタン.
			doStop();
			
			// 設定画面に遷移.
			Intent intent = new Intent(getActivity().getApplicationContext(), SettingActivity.class);
			// R.id.SETTINGS is the request code for the settings screen's result.
			startActivityForResult(intent, R.id.SETTINGS);
			
		} else if (view != settingsButton) {
			if (view == webNextButton) {
				// 進むボタン.
				if (webView.canGoForward() == true) {
					// Forward and back consult the WebView history first, so pressing them at
					// either end does nothing.
					webView.goForward();
				}
			} else if (view == webPrevButton) {
				// 戻るボタン.
				if (webView.canGoBack() == true) {
					webView.goBack();
				}
			} else if (view == refreshButton) {
				// リロードボタン.
				webView.reload();
			} else if (view == favoritesButton) {
				// お気に入りボタン.
				BookmarkListDialog bookmarkListDialog = new BookmarkListDialog();
				bookmarkListDialog.setStyle(
						DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
				bookmarkListDialog.show(getFragmentManager(), "dialog");
				// The callback is set after show, and choosing a bookmark loads its URL in this
				// WebView.
				bookmarkListDialog.setDialogCallback(new DialogCallback() {
					
					@Override
					public void onDialogOK(int id, String value) {
						webView.loadUrl(value);
					}
				});
			} else if (view == addButton) {
				// add ボタン.
				BookmarkDialog bookmarkDialog = new BookmarkDialog();
				bookmarkDialog.setStyle(
						DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
				// The bookmark dialog is prefilled with the current page's title and URL.
				bookmarkDialog.setTitle(webView.getTitle());
				bookmarkDialog.setUrl(webView.getUrl());
				bookmarkDialog.show(getFragmentManager(), "dialog");
			} else if (view == dialogButton) {
				// The list dialog opens only once page source is available, because it is filled
				// from text.
				if (text != null) {
					// ダイアログボタン.
					DialogListener dl = new DialogListener() {
						
						@Override
						public void onPositiveClick(String inputFileName, String fileName) {}
						
						@Override
						public void onNegativeClick() {}
						
						@Override
						public void onEncodingClick(FileInfoBean bean) {}
						
						@Override
						public void onNewlineCharacterClick(FileInfoBean bean) {}
						
						@Override
						public void onPositiveClickFromOverwrite(FileInfoBean bean) {}
						
						@Override
						public void onPositiveClickFromSave(FileInfoBean bean) {}
						
						@Override
						public void onItemClick(FileInfoBean bean) {}
						
						@Override
						public void onFolderClick(FileInfoBean bean) {}
						
						@Override
						public void onPositiveClick() {}
						
						// Only itemClick acts; the other listener methods are empty, so those
						// dialog events are ignored.
						@Override
						public void itemClick(int position, String string) {
							// currentLine is static, so the selected position applies to every
							// instance of this fragment.
							WebFragment.currentLine = position;
							// A setProgress call from code reports fromUser false, so the seek bar
							// listener leaves currentLine and the page view unchanged.
							seekBar.setProgress(WebFragment.currentLine);
						}
					};
					
					SpeechListDialog speechListDialog = new SpeechListDialog();
					speechListDialog.setDialogListener(dl);
					speechListDialog.setStyle(
							DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_DarkActionBar);
					// The dialog lists the same array that doSpeak reads, so a selected position
					// indexes straight into text.
					speechListDialog.setList(text);
					speechListDialog.show(getFragmentManager(), "dialog");
				}
			}
		}
		
	}
	
}
