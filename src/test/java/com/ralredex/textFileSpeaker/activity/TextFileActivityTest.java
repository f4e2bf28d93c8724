/*
 * Drives the paged text reader under Robolectric. Text files are written to a temporary folder,
 * and the reader is opened the way the file list or another app would open it. Each test waits
 * until the pages have been cut before checking paging, reading aloud, rotation, settings results
 * and history. Pages are read from the BasePagerAdapter of the ViewPager that is the first child
 * of MAIN_LAYOUT. The package-visible helpers are shared with TextFileActivity2Test.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.BasePagerAdapter;
import com.ralredex.textFileSpeaker.bean.HistoryBean;
import com.ralredex.textFileSpeaker.service.HistoryService;
import com.ralredex.textFileSpeaker.service.PreferenceService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFileActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes count lines of the form "文iです。\n" in UTF-8; for example, 2 gives "文0です。\n文1です。\n".
	 * The file is always named a.txt, so each test calls this once.
	 */
	private File sentences(int count) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append("文").append(i).append("です。\n");
		}
		return Host.write(folder.newFile("a.txt"), text.toString(), "UTF-8");
	}

	/** Opens the reader as the file list does and waits for the pages. */
	static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		return start(type, intent).get();
	}

	/**
	 * Returns the controller so that a test can later pause, recreate or turn the same activity;
	 * open is for tests that only need the activity.
	 */
	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
		return laidOut(Robolectric.buildActivity(type, intent).setup());
	}

	/** The window gets focus, as on a device, and the pages are cut. */
	private static <T extends Activity> ActivityController<T> laidOut(ActivityController<T> controller) throws Exception {
		// Focus starts the cutting. The test then waits on the page-size label, which stays empty
		// until the page count is known.
		controller.get().onWindowFocusChanged(true);
		final TextView pageSizeView = (TextView) controller.get().findViewById(R.id.PAGE_SIZE_VIEW);
		Host.waitFor(() -> pageSizeView.getText().length() > 0);
		return controller;
	}

	static BasePagerAdapter pages(Activity activity) {
		LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.MAIN_LAYOUT);
		// This needs a ViewPager as the first child of MAIN_LAYOUT, so it fits TextFileActivity
		// and not the list rows of TextFileActivity2.
		return (BasePagerAdapter) ((ViewPager) mainLayout.getChildAt(0)).getAdapter();
	}

	@Test
	public void pagesAndReadsSentencesInOrder() throws Exception {
		File file = sentences(40);
		// key_filename is how the file list passes the path.
		TextFileActivity activity = open(TextFileActivity.class, new Intent().putExtra("key_filename", file.getPath()));
		int pageCount = pages(activity).getCount();
		assertTrue(pageCount > 1);
		assertEquals("001", ((TextView) activity.findViewById(R.id.PAGE_VIEW)).getText().toString());
		assertEquals(String.format("%03d", pageCount), ((TextView) activity.findViewById(R.id.PAGE_SIZE_VIEW)).getText().toString());
		// The seek bar runs from 0 to pageCount - 1, one step per page.
		assertEquals(pageCount - 1, ((SeekBar) activity.findViewById(R.id.SEEK_BAR)).getMax());
		assertTrue(pages(activity).getTextList().get(0).startsWith("文0です。\n"));

		TextToSpeech tts = Host.initTts(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.PREV_BUTTON).performClick();
		Host.idle();
		List<String> spoken = shadowOf(tts).getSpokenTextList();
		// Trace: play speaks 文0, the nexts speak 文1 and 文2, and prev speaks 文1. Idling then lets
		// each completion speak the next sentence from 文2 on.
		assertEquals(Arrays.asList("文0です", "文1です", "文2です", "文1です", "文2です", "文3です"), spoken.subList(0, 6));
		// Each completion speaks the next sentence, across the pages, up to the last one.
		assertEquals("文39です", spoken.get(spoken.size() - 1));
		// 42 is the four utterances from the buttons plus the 38 from 文2 to 文39 spoken on
		// completion.
		assertEquals(42, spoken.size());
	}

	/** A text whose second and last page holds only the tail of a sentence that crosses the page. */
	static File tailText(TemporaryFolder folder) throws Exception {
		// A paragraph of 200 sentences with no line break, long enough that the first page ends
		// inside a sentence.
		File paragraph = Host.write(folder.newFile(), String.join("", Collections.nCopies(200, SENTENCE)), "UTF-8");
		String first = pages(open(TextFileActivity.class, new Intent().putExtra("key_filename", paragraph.getPath()))).getTextList().get(0);
		assertFalse(first.endsWith("。"));
		// Worked case: SENTENCE has 10 characters. A first page of 237 characters ends 7
		// characters into a sentence, so substring(7) adds "です。". The file then holds whole
		// sentences only, with that tail on the second page.
		return Host.write(folder.newFile(), first + SENTENCE.substring(first.length() % SENTENCE.length()), "UTF-8");
	}

	static final String SENTENCE = "長い段落の文章です。";

	@Test
	public void aSentenceAcrossPagesIsSpokenWholeAndRepeatStartsAgain() throws Exception {
		File file = tailText(folder);
		TextFileActivity activity = open(TextFileActivity.class, new Intent().putExtra("key_filename", file.getPath()));
		// Two pages, the second holding only the tail.
		assertEquals(2, pages(activity).getCount());
		TextToSpeech tts = Host.initTts(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		List<String> spoken = new ArrayList<>(shadowOf(tts).getSpokenTextList());
		// Nothing is lost, and no sentence is cut where a page ends.
		assertEquals(new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("。", ""), String.join("", spoken));
		for (String sentence : spoken) {
			// Every utterance is a whole number of 9-character sentences (10 characters with 。
			// dropped), so none is split at the page edge.
			assertEquals(0, sentence.length() % (SENTENCE.length() - 1));
		}

		// Reading has ended, so play starts again, on the last page. With repeat on, the end of
		// that page starts again from the first page.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("repeat", true).commit();
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		for (int i = 0; i < 5; i++) {
			// Runs only five main-looper tasks, one at a time, before pressing play again.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		List<String> again = shadowOf(tts).getSpokenTextList().subList(spoken.size(), spoken.size() + 2);
		// The two utterances after the first pass are the last page's text without 。 and line
		// breaks, then the first sentence of the first page, reached through repeat.
		assertEquals(Arrays.asList(pages(activity).getTextList().get(1).replaceAll("[。\n]", ""), SENTENCE.replace("。", "")), again);
	}

	@Test
	public void playAgainPausesAndMissingLanguageShowsError() throws Exception {
		File file = sentences(3);
		TextFileActivity activity = open(TextFileActivity.class, new Intent().putExtra("key_filename", file.getPath()));
		TextToSpeech tts = Host.initTts(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		// The second press pauses, so only the first sentence is spoken.
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		assertEquals(Arrays.asList("文0です"), shadowOf(tts).getSpokenTextList());

		// With the language set to "7", play speaks nothing more and shows an alert with
		// ERROR_MESSAGE.
		Host.setPreference("language", "7");
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());
		assertEquals(activity.getString(R.string.ERROR_MESSAGE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void verticalPagesKeepRubyAndSpeakTheReading() throws Exception {
		Host.setPreference("display", "1");
		File file = Host.write(folder.newFile("ruby.txt"), "漢字《かんじ》です。次です。\n", "UTF-8");
		TextFileActivity activity = open(TextFileActivity.class, new Intent().putExtra("key_filename", file.getPath()));
		// The page text keeps the ruby markup as written; only the speech uses the reading.
		assertEquals("漢字《かんじ》です。次です。\n", pages(activity).getTextList().get(0));
		LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.id.MAIN_LAYOUT);
		// Vertical pages run in reverse pager order: the first page is the last item.
		assertEquals(pages(activity).getCount() - 1, ((ViewPager) mainLayout.getChildAt(0)).getCurrentItem());

		Locale.setDefault(Locale.JAPAN);
		TextToSpeech tts = Host.initTts(Locale.JAPAN);
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		// 漢字《かんじ》 is spoken as かんじ, and the next sentence follows.
		assertEquals(Arrays.asList("かんじです", "次です"), shadowOf(tts).getSpokenTextList());
	}

	@Test
	public void openedByAnotherAppDetectsEncodingAndWritesHistory() throws Exception {
		// The text is written in Shift_JIS with no encoding preference set, so a correct first
		// page shows that the encoding was detected.
		File file = Host.write(folder.newFile("sjis.txt"), "日本語のテキストです。吾輩は猫である。名前はまだ無い。\n", "Shift_JIS");
		// An ACTION_VIEW intent with a file URI is how another app opens the reader, in place of
		// key_filename.
		ActivityController<TextFileActivity> controller = start(TextFileActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		assertEquals("日本語のテキストです。吾輩は猫である。名前はまだ無い。\n", pages(controller.get()).getTextList().get(0));

		// The history entry has been written by the time pause returns.
		controller.pause();
		List<HistoryBean> history = new HistoryService(controller.get()).select();
		assertEquals(file.getPath(), history.get(0).getFileName());
	}

	static void recreate(ActivityController<? extends Activity> controller) throws Exception {
		// recreate builds a new instance, so the focus and the wait for pages are repeated on it.
		laidOut(controller.recreate());
	}

	static void turn(ActivityController<? extends Activity> controller, String orientation) {
		Activity before = controller.get();
		RuntimeEnvironment.setQualifiers(orientation);
		controller.configurationChange();
		// The same instance afterwards shows that the activity handles the change itself instead
		// of being recreated.
		assertTrue(before == controller.get());
	}

	@Test
	public void rotationRecutsThePagesAndDestroyKeepsThePage() throws Exception {
		File file = sentences(40);
		ActivityController<TextFileActivity> controller = start(TextFileActivity.class, new Intent().putExtra("key_filename", file.getPath()));
		int portrait = pages(controller.get()).getCount();
		// The system makes the screen anew: the kept pages are laid out again.
		recreate(controller);
		assertEquals(portrait, pages(controller.get()).getCount());
		// The device turns and back: the reader keeps its screen and its pages.
		turn(controller, "+land");
		turn(controller, "+port");
		TextToSpeech tts = Host.initTts(Locale.getDefault());
		controller.get().findViewById(R.id.PLAY_BUTTON).performClick();
		controller.get().findViewById(R.id.PLAY_BUTTON).performClick();
		assertEquals(Arrays.asList("文0です"), shadowOf(tts).getSpokenTextList());

		// The button turns the screen to landscape and cuts the pages again. Android starts the
		// screen in the manifest's orientation; Robolectric leaves that to the test.
		Activity activity = controller.get();
		// Applies this activity's manifest orientation before the rotation button is tested.
		activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
		controller.get().findViewById(R.id.SCREEN_ROTATION).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		turn(controller, "+land");
		// Landscape cuts more pages than portrait here. The adapter may be null while the pages
		// are being cut again, hence the null check.
		Host.waitFor(() -> pages(controller.get()) != null && pages(controller.get()).getCount() > portrait);

		// The user drags the seek bar to the third page.
		SeekBar seekBar = (SeekBar) controller.get().findViewById(R.id.SEEK_BAR);
		// Progress 2 is the third page, shown as "003".
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
		assertEquals("003", ((TextView) controller.get().findViewById(R.id.PAGE_VIEW)).getText().toString());
		controller.pause().stop().destroy();
		// Destroying the activity stores the current page as the 0-based index 2.
		assertEquals(2, new PreferenceService(RuntimeEnvironment.getApplication()).getCurrentPage());
	}

	@Test
	public void settingsResultRecutsThePages() throws Exception {
		File file = sentences(40);
		TextFileActivity activity = open(TextFileActivity.class, new Intent().putExtra("key_filename", file.getPath()));
		int before = pages(activity).getCount();
		activity.findViewById(R.id.SETTINGS).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

		// A larger text size gives more pages once the result comes back with reloadFlg.
		Host.setPreference("textSize", "60");
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("reloadFlg", true));
		final TextView pageSizeView = (TextView) activity.findViewById(R.id.PAGE_SIZE_VIEW);
		Host.waitFor(() -> pages(activity).getCount() > before);
		// The page-size label follows the new count.
		assertEquals(String.format("%03d", pages(activity).getCount()), pageSizeView.getText().toString());
		assertFalse(pages(activity).getTextList().isEmpty());
	}
}
