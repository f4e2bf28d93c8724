/*
 * Drives WebActivity under Robolectric through its tab strip, page toolbar, bookmark dialogs and
 * line-by-line speech reader, and checks the results on shadowed WebView, TextToSpeech and SeekBar
 * objects. The helpers open the activity, find the fragment of the selected tab, play the part of
 * a browser that has finished a page, and click views by id. Each helper calls Host.idle before
 * returning, so the assertions that follow see the effect of the step. Page source enters the tab
 * through the prompt answer in finish. From then on, the play, prev and next buttons, the seek bar
 * and the line dialog all point into the same list of lines.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.BookmarkBean;
import com.ralredex.textFileSpeaker.service.BookmarkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every test here runs with Host.RealTabHost and Host.RealTabSpec registered as shadows, so the
 * tab host built by the activity goes through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.RealTabHost.class, Host.RealTabSpec.class })
public class WebActivityTest {

	// The tests expect exactly four spoken lines from this page: Page, First line, Second, Third.
	// The title and the h1 each give one line, the br splits the paragraph into two, and the
	// script text is not among them.
	private static final String HTML = "<html><head><title>Page</title>\n<script>var x = 1;</script></head>\n"
			+ "<body><h1>First line</h1>\n<p>Second<br>Third</p></body></html>";

	// setup takes the activity through create, start and resume. Each call builds a new activity,
	// so a second call in the same test sees whatever state the first one stored.
	private static WebActivity open() {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		Host.idle();
		return activity;
	}

	private static Fragment tab(WebActivity activity) {
		// The fragment of each tab is looked up in the fragment manager under that tab's tag, so
		// this returns the page fragment whose view holds the WebView and its controls.
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		return activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	/** The browser finishes the page and the source comes back through the prompt. */
	private static WebView finish(Fragment fragment, String url, String html) {
		// After onPageFinished, the tab is expected to load a javascript: URL that prompts with
		// "viewSource". The test asserts that load and then answers the prompt itself, giving the
		// source as the prompt's default value.
		WebView webView = (WebView) fragment.getView().findViewById(R.id.customWebView);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		Host.idle();
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:prompt('viewSource'"));
		// The JsPromptResult has an empty listener, so nothing happens when the tab confirms or
		// cancels it.
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, url, "viewSource", html, new JsPromptResult(r -> { }));
		Host.idle();
		return webView;
	}

	private static void click(Fragment fragment, int id) {
		fragment.getView().findViewById(id).performClick();
		Host.idle();
	}

	@Test
	public void readsThePageLineByLine() {
		WebActivity activity = open();
		Fragment fragment = tab(activity);
		WebView webView = (WebView) fragment.getView().findViewById(R.id.customWebView);
		// A new first tab starts on the Google address before the user types anything.
		assertEquals("http://www.google.com", shadowOf(webView).getLastLoadedUrl());
		EditText url = (EditText) fragment.getView().findViewById(R.id.editText1);
		url.setText("http://localhost/a.html");
		// Pressing Enter in the address field loads the typed text as it stands.
		url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://localhost/a.html", shadowOf(webView).getLastLoadedUrl());
		click(fragment, R.id.refreshButton);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// Two history entries are pushed first, so the shadow has somewhere to move when back and
		// forward are pressed.
		shadowOf(webView).pushEntryToHistory("http://localhost/x.html");
		shadowOf(webView).pushEntryToHistory("http://localhost/y.html");
		click(fragment, R.id.navigation_prev);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		click(fragment, R.id.navigation_next);
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());

		finish(fragment, "http://localhost/a.html", HTML);
		assertEquals("http://localhost/a.html", url.getText().toString());
		// The page size and the seek bar maximum are both 4 for four lines, so the bar's maximum
		// equals the line count, not the last index.
		assertEquals("4", ((TextView) fragment.getView().findViewById(R.id.PAGE_SIZE_VIEW)).getText().toString());
		assertEquals(4, ((SeekBar) fragment.getView().findViewById(R.id.SEEK_BAR)).getMax());

		// The reader speaks only through the TextToSpeech instance created last. The default
		// locale is marked available and the init listener is fired with SUCCESS by hand before
		// play is pressed.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		click(fragment, R.id.PLAY_BUTTON);
		assertEquals(Arrays.asList("Page", "First line", "Second", "Third"), shadowOf(tts).getSpokenTextList());
		assertEquals("4", ((TextView) fragment.getView().findViewById(R.id.PAGE_VIEW)).getText().toString());

		// The line list moves to the chosen line, and play reads from there.
		click(fragment, R.id.dialogButton);
		DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		((ListView) list.getView().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		Host.idle();
		assertEquals(2, ((SeekBar) fragment.getView().findViewById(R.id.SEEK_BAR)).getProgress());
		click(fragment, R.id.PLAY_BUTTON);
		List<String> spoken = shadowOf(tts).getSpokenTextList();
		assertEquals(Arrays.asList("Second", "Third"), spoken.subList(4, spoken.size()));

		// Prev and next move one line while reading; play again stops.
		for (int id : new int[] { R.id.PLAY_BUTTON, R.id.PREV_BUTTON, R.id.NEXT_BUTTON, R.id.PLAY_BUTTON }) {
			fragment.getView().findViewById(id).performClick();
		}
		Host.idle();
		spoken = shadowOf(tts).getSpokenTextList();
		assertEquals(Arrays.asList("Third", "Second", "Third"), spoken.subList(6, spoken.size()));

		// The end of the seek bar is the last line.
		SeekBar seekBar = (SeekBar) fragment.getView().findViewById(R.id.SEEK_BAR);
		// The progress is set to the maximum, 4, as if by the user. Play then speaks only Third,
		// index 3, so the maximum maps onto the last line. The nine earlier entries put it at
		// index 9.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax(), true);
		click(fragment, R.id.PLAY_BUTTON);
		spoken = shadowOf(tts).getSpokenTextList();
		assertEquals(Arrays.asList("Third"), spoken.subList(9, spoken.size()));

		// The next start opens the page that finished last.
		WebView next = (WebView) tab(open()).getView().findViewById(R.id.customWebView);
		assertEquals("http://localhost/a.html", shadowOf(next).getLastLoadedUrl());
	}

	@Test
	public void addsAndDeletesTabs() {
		WebActivity activity = open();
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		// The add button is looked up under the scroll view's parent because the page fragment
		// also has a view with id addButton. Ten presses on top of the starting tab leave nine
		// tabs, so adding stops at nine, and the newest tab is selected.
		for (int i = 0; i < 10; i++) {
			((View) activity.findViewById(R.id.horizontalScrollView).getParent()).findViewById(R.id.addButton).performClick();
			Host.idle();
		}
		assertEquals(9, tabHost.getTabWidget().getChildCount());
		assertEquals(8, tabHost.getCurrentTab());
		// The selected tab's title follows its page.
		String title = ((WebView) tab(activity).getView().findViewById(R.id.customWebView)).getTitle();
		finish(tab(activity), "http://localhost/b.html", HTML);
		assertEquals("", ((TextView) tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals(title, ((TextView) tabHost.getTabWidget().getChildTabViewAt(8).findViewById(R.id.title)).getText().toString());

		tabHost.getTabWidget().getChildTabViewAt(8).findViewById(R.id.delButton).performClick();
		Host.idle();
		assertEquals(8, tabHost.getTabWidget().getChildCount());
		tabHost.setCurrentTab(0);
		// Deleting the first tab leaves the count at 8, so that tab stays.
		tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.delButton).performClick();
		Host.idle();
		assertEquals(8, tabHost.getTabWidget().getChildCount());

		// After a middle tab goes, a new tab still gets a tag of its own.
		tabHost.setCurrentTab(3);
		tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.delButton).performClick();
		((View) activity.findViewById(R.id.horizontalScrollView).getParent()).findViewById(R.id.addButton).performClick();
		Host.idle();
		Set<String> tags = new HashSet<String>();
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.setCurrentTab(i);
			tags.add(tabHost.getCurrentTabTag());
		}
		assertEquals(8, tags.size());
	}

	@Test
	public void addsABookmarkAndOpensOne() throws Exception {
		WebActivity activity = open();
		Fragment fragment = tab(activity);
		WebView webView = (WebView) fragment.getView().findViewById(R.id.customWebView);
		// The page is loaded directly, so the add dialog takes its address from the WebView's
		// current URL and its name from the page title.
		webView.loadUrl("http://localhost/c.html");
		click(fragment, R.id.addButton);
		DialogFragment add = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("http://localhost/c.html", ((TextView) add.getView().findViewById(R.id.editText2)).getText().toString());
		assertEquals(webView.getTitle(), ((TextView) add.getView().findViewById(R.id.editText1)).getText().toString());
		// The fields as the user left them are stored.
		((TextView) add.getView().findViewById(R.id.editText1)).setText("My page");
		add.getView().findViewById(R.id.button1).performClick();
		Host.idle();
		// Index 1 is used because index 0 is the Google row that a new database already holds.
		List<BookmarkBean> bookmarks = new BookmarkService(activity).select();
		assertEquals("My page", bookmarks.get(1).getName());
		assertEquals("http://localhost/c.html", bookmarks.get(1).getAddress());

		webView.loadUrl("http://localhost/d.html");
		click(fragment, R.id.favorites);
		DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView listView = (ListView) list.getView().findViewById(R.id.listView1);
		// The list shows the Google row and the one just added, so position 1 is "My page".
		// Choosing it loads c.html into the same WebView, replacing d.html.
		assertEquals(2, listView.getAdapter().getCount());
		listView.performItemClick(null, 1, 1);
		Host.idle();
		assertEquals("http://localhost/c.html", shadowOf(webView).getLastLoadedUrl());
	}
}
