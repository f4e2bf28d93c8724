/*
 * Wraps a PDF plugin class passed in as a Class, reaching each operation through reflection. The
 * constructor instantiates the class, and createMethod resolves each plugin method by name and
 * parameter types into a Method field. Each public wrapper invokes its Method on pdfObject, boxing
 * int arguments and casting the result. Every wrapper catches any exception and falls back to 0,
 * false, null or no action, so a failed call looks like an empty result. Most wrappers are
 * synchronized on the handler; openFiles, countPages, stopAlerts and startAlerts are not.
 */
package com.ralredex.textPlayer.plugin.pdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * PDF演算クラス
 */
@SuppressLint("UseValueOf")
public class PdfHandler {
	
	/** プラグイン用の演算クラス */
	public Class pdfHandlerClass = null;

	/** プラグイン用の演算クラスのインスタンス */
	public Object pdfObject = null;

	/** ファイルパスを指定して開くメソット */
	private Method pluginOpenFile = null;
	
	/** バッファを指定して開くメソット */
	private Method pluginOpenFile2 = null;

	/** ページ数の取得 */
	private Method countPages = null;

	/** ページのサイズ取得メトット */
	private Method getPageSize = null;

	/** ページの確認ダイアログ */
	public Method waitForAlert = null;

	/** ページの確認ダイアログに許可、不許可 */
	private Method replyToAlert = null;

	/** ページのロード処理の停止 */
	private Method stopAlerts = null;
	
	/** ページのロード処理の開始 */
	private Method startAlerts = null;

	/** 破棄処理 */
	private Method onDestroy = null;

	/** ページの描画処理 */
	private Method drawPage = null;

	/** ページの描画処理 */
	private Method updatePage = null;

	/** 選択処理 */
	private Method passClickEvent = null;

	/** フォーカス */
	private Method setFocusedWidgetText = null;
	
	/** フォーカスのあたったウィンドウの選択を設定 */
	private Method setFocusedWidgetChoiceSelected = null;
	
	/** 枠を取得する */
	private Method getWidgetAreas = null;

	/** ページを検索する */
	private Method searchPage = null;

	/** パラグラフ単位で配列を格納 */
	private Method html = null;

	/** テキスト範囲の長方形を格納 */
	private Method textLines = null;

	/** 取り消し線の注釈を追加 */
	private Method addStrikeOutAnnotation = null;
	
	/** 目次が存在するかを確認 */
	private Method hasOutline = null;

	/** パスワードが必要かどうかを取得 */
	private Method needsPassword = null;
	
	/** パスワード認証 */
	private Method authenticatePassword = null;
	
	/** 編集したかどうかを確認 */
	private Method hasChanges = null;
	
	/** 編集を保存 */
	private Method save = null;
	
	/**
	 * コンストラクタ
	 * @param cls PDF演算クラス
	 *
	 */
	public PdfHandler(Class<?> cls) {
		try {
			// getConstructors()[0] takes the first public constructor the runtime lists, and
			// newInstance passes no arguments, so that constructor must take none. Any failure
			// here or in createMethod is swallowed.
			Constructor<?> constructor = cls.getConstructors()[0];
			// This is set before instantiation, so pdfHandlerClass is non-null even when
			// newInstance fails and pdfObject stays null.
			pdfHandlerClass = cls;
			this.pdfObject = constructor.newInstance();

			createMethod();
		} catch (Exception e) {
			
		}
	}

	/**
	 * PDF演算用メソットを作成する
	 * 
	 * @throws NoSuchMethodException
	 */
	private void createMethod() throws NoSuchMethodException {
		//ファイルを開く
		pluginOpenFile = pdfHandlerClass.getMethod("pluginOpenFile",
			    String.class);
		// Both overloads share the name pluginOpenFile; getMethod picks each one by its String or
		// byte[] parameter.
		pluginOpenFile2 = pdfHandlerClass.getMethod("pluginOpenFile",
			    byte[].class);

		//ページ数を取得する
		countPages = pdfHandlerClass.getMethod("countPages");

		//ページサイズを取得してくる
		getPageSize = pdfHandlerClass.getMethod("getPageSize", int.class);

		//表示処理を挟む
		waitForAlert = pdfHandlerClass.getMethod("waitForAlert");

		//表示処理の停止処理
		stopAlerts = pdfHandlerClass.getMethod("stopAlerts");

		//表示アラートの再開処理
		startAlerts = pdfHandlerClass.getMethod("startAlerts");

		//破棄
		onDestroy = pdfHandlerClass.getMethod("onDestroy");

		//描画
		drawPage = pdfHandlerClass.getMethod("drawPage", int.class, int.class, int.class, int.class, int.class, int.class, int.class);

		//選択
		passClickEvent = pdfHandlerClass.getMethod("passClickEvent", int.class, float.class, float.class);

		//フォーカス
		setFocusedWidgetText = pdfHandlerClass.getMethod("setFocusedWidgetText", int.class, String.class);
		
		//フォーカスのあたったウィンドウの選択を設定
		setFocusedWidgetChoiceSelected = pdfHandlerClass.getMethod("setFocusedWidgetChoiceSelected", String[].class);
		
		// 枠を取得
		getWidgetAreas = pdfHandlerClass.getMethod("getWidgetAreas", int.class);

		//ページを検索
		searchPage = pdfHandlerClass.getMethod("searchPage", int.class, String.class);

		//パラグラフ単位で配列を格納
		html = pdfHandlerClass.getMethod("html", int.class);
		
		//テキスト範囲の長方形を格納
		textLines = pdfHandlerClass.getMethod("textLines", int.class);
		
		//取り消し線の注釈を追加
		addStrikeOutAnnotation = pdfHandlerClass.getMethod("addStrikeOutAnnotation", int.class, RectF[].class);
	
		// Lookups run in order and stop at the first NoSuchMethodException, leaving that field and
		// every later one null; the wrappers for those fail inside their try and return their
		// defaults.
		hasOutline = pdfHandlerClass.getMethod("hasOutline");

		needsPassword = pdfHandlerClass.getMethod("needsPassword");
		
		authenticatePassword = pdfHandlerClass.getMethod("authenticatePassword", java.lang.String.class);
		
		hasChanges = pdfHandlerClass.getMethod("hasChanges");
		
		// updatePage is resolved last; it takes the holder first, then the same seven ints as
		// drawPage.
		this.save = pdfHandlerClass.getMethod("save");

		//再描画
		updatePage = pdfHandlerClass.getMethod("updatePage", BitmapHolder.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class);
	}

	/**
	 * PDFを開きます
	 * 
	 * @param filePath
	 *            PDFのファイルパス
	 * @return 開いた結果
	 */
	public long openFiles(String filePath) {
		long ret = 0;
		try {
			// invoke boxes the plugin's long as a Long. A missing Method, a null pdfObject or a
			// null return all throw into the catch, so 0 also stands for failure.
			ret = (Long) pluginOpenFile.invoke(pdfObject, filePath);
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/**
	 * PDFを開きます
	 * 
	 * @param buffer
	 *            PDFのバッファ
	 * @return 開いた結果
	 */
	public long openFiles(byte[] buffer) {
		long ret = 0;
		try {
			ret = (Long) pluginOpenFile2.invoke(pdfObject, buffer);
		} catch (Exception e) {
			
		}
		return ret;
	}

	/**
	 * ページ数を取得します
	 * 
	 * @return ページ数
	 */
	public int countPages() {
		int ret = 0;
		try {
			// A result of 0 covers both an empty document and a failed call.
			ret = (Integer) countPages.invoke(pdfObject);
		} catch (Exception e) {
			
		}
		return ret;		
	}

	/** 
	 * 指定されたx番目ページのサイズを取得する 
	 * @param page 取得したいページ
	 * @return PointF 画面のサイズ*/
	public synchronized PointF getPageSize(int page) {
		PointF ret = null;
		try {
			// Returns null when the plugin call fails, so callers must check before reading x and
			// y.
			ret = (PointF) getPageSize.invoke(pdfObject, new Integer(page));
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/** 
	 * ページのロード処理を停止する */
	public void stopAlerts() {
		try {
			// Unlike the page wrappers this is not synchronized, so it can run while a draw holds
			// the handler's lock.
			stopAlerts.invoke(pdfObject);
		} catch (Exception e) {
			
		}
	}
	
	/** 
	 * ページのロード処理を開始する */
	public void startAlerts() {
		try {
			startAlerts.invoke(pdfObject);
		} catch (Exception e) {
			
		}
	}

	/** 破棄処理*/
	public synchronized void onDestroy() {
		try {
			// Because this is synchronized on the handler, it waits for any draw, search or
			// extraction already running through this object.
			this.onDestroy.invoke(pdfObject);
		} catch (Exception e) {
			
		}
	}

	/** 
	 * 指定されたx番目ページを描画する 
	 * @param page 描画したいページ
	 * @param pageWidth 描画するページの大きさ
	 * @param pageHeight 描画するページの大きさ
	 * @param patchX 描画の開始位置を変更
	 * @param patchY 描画の開始位置を変更
	 * @param patchWidth 描画の大きさ
	 * @param patchHeight 描画の大きさ
	 * */
	public synchronized Bitmap drawPage(int page, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
		Bitmap ret = null;
		try {
			// The seven ints are boxed in signature order: page, page size, then patch origin and
			// patch size. A null result means failure.
			ret = (Bitmap) this.drawPage.invoke(pdfObject,
				    new Integer(page), new Integer(pageWidth), new Integer(pageHeight),
				    new Integer(patchX), new Integer(patchY), new Integer(patchWidth), new Integer(patchHeight));
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/** 
	 * 指定されたx番目ページを再描画する 
	 * @param page 描画したいページ
	 * @param pageWidth 描画するページの大きさ
	 * @param pageHeight 描画するページの大きさ
	 * @param patchX 描画の開始位置を変更
	 * @param patchY 描画の開始位置を変更
	 * @param patchWidth 描画の大きさ
	 * @param patchHeight 描画の大きさ
	 * */
	public synchronized Bitmap updatePage(BitmapHolder h, int page, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
		Bitmap ret = null;
		try {
			// h goes first to match the BitmapHolder parameter; the rest follows drawPage.
			ret = (Bitmap) this.updatePage.invoke(pdfObject, h,
				    new Integer(page), new Integer(pageWidth), new Integer(pageHeight),
				    new Integer(patchX), new Integer(patchY), new Integer(patchWidth), new Integer(patchHeight));
		} catch (Exception e) {
			
		}
		return ret;
	}

	/** 
	* フォーカスのあたったウィンドウにテキストを設定 
	* @param page 対象のページ
	* @param text 設定するテキスト
	* @return 設定できたかどうか
	* */
	public synchronized boolean setFocusedWidgetText(int page, String text) {
		boolean ret = false;
		try {
			ret = (Boolean) setFocusedWidgetText.invoke(pdfObject, new Integer(page), text);
		} catch (Exception e) {
			
		}
		return ret;
	}
	/** 
	 * フォーカスのあたったウィンドウの選択を設定 
	 * @param selected 選択したもの
	 * */
	public synchronized void setFocusedWidgetChoiceSelected(String[] selected) {
		try {
			// The array is wrapped in an Object[] because invoke is varargs; passing the String[]
			// alone would spread its elements as separate arguments.
			setFocusedWidgetChoiceSelected.invoke(pdfObject, new Object[] {selected});
		} catch (Exception e) {
			
		}
	}
	
	/** 枠を取得します */
	public synchronized RectF[] getWidgetAreas(int page) {
		RectF[] ret = null;
		try {
			ret = (RectF[]) getWidgetAreas.invoke(pdfObject, new Integer(page));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 *  ページを検索
	 * @return 見つかった範囲の配列
	 */
	public synchronized RectF[] searchPage(int page, String text) {
		RectF[] ret = null;
		try {
			// Null means the call failed; whatever the plugin returns for no match is passed
			// through.
			ret = (RectF[]) searchPage.invoke(pdfObject, new Integer(page), text);
		} catch (Exception e) {
			
		}
		return ret;
	}

	/** 
	 * パラグラフ単位で配列を格納
	 * @param page 読み込むページ(ページは０から始まる)
	 * @return byte[] 
	 * */
	public synchronized byte[] html(int page) {
		byte[] ret = null;
		try {
			ret = (byte[]) html.invoke(pdfObject, new Integer(page));
		} catch (Exception e) {
			
		}
		return ret;
	}

	/** 
	 * テキスト範囲の長方形を格納
	 * @param page　読み込むページ(ページは０から始まる)
	 * @return 文字
	 * */
	public synchronized TextWord[][] textLines(int page) {
		TextWord[][] ret = null;
		try {
			// The result is walked through java.lang.reflect.Array, so it need not be castable to
			// TextWord[][]; each row becomes a new TextWord[] of the same length.
			Object tmpRet = textLines.invoke(pdfObject, new Integer(page));
			ret = new TextWord[Array.getLength(tmpRet)][];
			
			for (int i = 0; i < Array.getLength(ret); ++i) {
				Object tmpRet2 = Array.get(tmpRet, i);
				TextWord[] ret2 = new TextWord[Array.getLength(tmpRet2)];
				for (int j = 0; j < Array.getLength(tmpRet2); ++j) {
					Object textWord = Array.get(tmpRet2, j);

					// Getters are resolved on each word's runtime class and their Float results
					// unboxed, so the plugin's word type only needs these five public methods.
					Method _getWord = textWord.getClass().getMethod("getWord");
					Method _getTop = textWord.getClass().getMethod("getTop");
					Method _getLeft = textWord.getClass().getMethod("getLeft");
					Method _getRight = textWord.getClass().getMethod("getRight");
					Method _getBottom = textWord.getClass().getMethod("getBottom");

					String word = (String)_getWord.invoke(textWord);
					float left = (Float)_getLeft.invoke(textWord);
					float top = (Float)_getTop.invoke(textWord);
					float right = (Float)_getRight.invoke(textWord);
					float bottom = (Float)_getBottom.invoke(textWord);
					
					ret2[j] = new TextWord(word, left, top, right, bottom);
				}
				ret[i] = ret2;
			}
		}
		catch (Exception e) {
			// Any failure, such as a null row, word or getter result, discards the partly built
			// array.
			ret = null;
		}
		return ret;
	}

	/** 
	 * テキスト範囲の長方形を行単位にまとめて格納
	 * @param page　読み込むページ(ページは０から始まる)
	 * @return 文字
	 * */
	public synchronized TextWord[] textLines2(int page) {
		// Uses the same conversion as textLines, then merges each row into one TextWord.
		TextWord[] retCpy = null;
		TextWord[][] ret;
		try {
			Object tmpRet = textLines.invoke(pdfObject, new Integer(page));
			ret = new TextWord[Array.getLength(tmpRet)][];
			
			for (int i = 0; i < Array.getLength(ret); ++i) {
				Object tmpRet2 = Array.get(tmpRet, i);
				TextWord[] ret2 = new TextWord[Array.getLength(tmpRet2)];
				for (int j = 0; j < Array.getLength(tmpRet2); ++j) {
					Object textWord = Array.get(tmpRet2, j);
					
					Method _getWord = textWord.getClass().getMethod("getWord");
					Method _getTop = textWord.getClass().getMethod("getTop");
					Method _getLeft = textWord.getClass().getMethod("getLeft");
					Method _getRight = textWord.getClass().getMethod("getRight");
					Method _getBottom = textWord.getClass().getMethod("getBottom");
					
					String word = (String)_getWord.invoke(textWord);
					float left = (Float)_getLeft.invoke(textWord);
					float top = (Float)_getTop.invoke(textWord);
					float right = (Float)_getRight.invoke(textWord);
					float bottom = (Float)_getBottom.invoke(textWord);
					
					ret2[j] = new TextWord(word, left, top, right, bottom);
				}
				ret[i] = ret2;
			}
		}
		catch (Exception e) {
			// On failure this returns null, since retCpy is still unset.
			return retCpy;
		}

		// Each row collapses into one TextWord through Add: words Hello at 10–50 and world at
		// 55–100 give "Hello world" spanning 10 to 100. A word whose left or right edge rounds to
		// the previous word's is dropped, and an empty row yields empty text with zero bounds.
		retCpy = new TextWord[ret.length];
		for (int i = 0; i < ret.length; ++i) {
			retCpy[i] = new TextWord();
			for (int j = 0; j < ret[i].length; ++j) {
				retCpy[i].Add(ret[i][j]);
			}
		}

		return retCpy;
	}

	/** 
	 * 取り消し線の注釈を追加
	 * @param page　対象のページ(ページは０から始まる)
	 * @param recArray 注釈を付ける範囲
	 * */
	public synchronized void addStrikeOutAnnotation(int page, RectF[] recArray) {
		try {
			// Unlike setFocusedWidgetChoiceSelected, the array can be passed directly, because the
			// Integer before it keeps invoke from treating it as the argument list.
			addStrikeOutAnnotation.invoke(pdfObject, new Integer(page), recArray);
		} catch (Exception e) {
			
		}
	}

	/** 
	 * 目次が存在するかを確認
	 * @return true 目次が存在する*/
	public synchronized boolean hasOutline() {
		boolean ret = false;
		try {
			ret = (Boolean) hasOutline.invoke(pdfObject);
		} catch (Exception e) {
			
		}
		return ret;
	}

	/** 
	 * パスワードが必要かを確認
	 * @return true パスワードが必要
	 * */
	public synchronized boolean needsPassword() {
		boolean ret = false;
		try {
			// false covers both a file that needs no password and a failed call.
			ret = (Boolean) needsPassword.invoke(pdfObject);
		} catch (Exception e) {
			
		}
		return ret;
	}

	/** 
	 * パスワード認証
	 * @param pass パスワード
	 * */
	public synchronized boolean authenticatePassword(String pass) {
		boolean ret = false;
		try {
			// false means either a rejected password or a failed call, and the two cannot be told
			// apart.
			ret = (Boolean)authenticatePassword.invoke(pdfObject, pass);
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/** 
	 * 編集したかを確認
	 * @return true 編集済
	 * */
	public synchronized boolean hasChanges() {
		boolean ret = false;
		try {
			ret = (Boolean)hasChanges.invoke(pdfObject);
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/** 
	 * 編集を保存
	 * */
	public synchronized void save() {
		try {
			save.invoke(pdfObject);
		} catch (Exception e) {
			
		}
	}
}
