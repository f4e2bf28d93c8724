/*
 * Checks the list-based reader, where each list row holds one whole page, using the open, rotation
 * and text helpers of TextFileActivityTest. Rows survive turns and recreation, and scrolling
 * updates the page label. Reading goes on across pages without splitting a sentence, and ruby text
 * on vertical rows is spoken by its reading. Native graphics mode gives the views real sizes,
 * which the row height check depends on.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.view.HorizontalTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFileActivity2Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsOneRowAPageAndReadsThem() throws Exception {
		StringBuilder text = new StringBuilder();
		// Forty short English lines are enough for more than one page.
		for (int i = 0; i < 40; i++) {
			text.append("Line ").append(i).append(".\n");
		}
		File file = Host.write(folder.newFile("en.txt"), text.toString(), "UTF-8");
		ActivityController<TextFileActivity2> controller = TextFileActivityTest.start(TextFileActivity2.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		// The device turns and back: the reader keeps its screen and its rows.
		TextFileActivityTest.turn(controller, "+land");
		TextFileActivityTest.turn(controller, "+port");
		TextFileActivityTest.recreate(controller);
		TextFileActivity2 activity = controller.get();
		// The pages live in a ListView that is the first child of MAIN_LAYOUT.
		ListView listView = (ListView) ((LinearLayout) activity.findViewById(R.id.MAIN_LAYOUT)).getChildAt(0);
		int pageCount = listView.getAdapter().getCount();
		// The page count label is zero-padded to three digits, so 7 pages show "007".
		assertEquals(String.format("%03d", pageCount), ((TextView) activity.findViewById(R.id.PAGE_SIZE_VIEW)).getText().toString());
		// Each row is one page, as tall as the page.
		HorizontalTextView row = (HorizontalTextView) ((LinearLayout) listView.getChildAt(0)).getChildAt(0);
		// A row fills the whole frame, so one scroll step is one page.
		assertEquals(activity.findViewById(R.id.FRAME_LAYOUT).getHeight(), row.getHeight());
		assertEquals(0, row.getCurrentPage());

		// Scrolling sets the page label.
		listView.setSelection(2);
		Host.idle();
		// Selection positions start at 0 and the label starts at 1, so row 2 shows "003".
		assertEquals("003", ((TextView) activity.findViewById(R.id.PAGE_VIEW)).getText().toString());
		listView.setSelection(0);
		Host.idle();

		TextToSpeech tts = Host.initTts(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		List<String> spoken = shadowOf(tts).getSpokenTextList();
		// Only 。 is dropped from sentences; the English full stop stays in the spoken text.
		assertEquals("Line 0.", spoken.get(0));
		assertEquals("Line 1.", spoken.get(1));
	}

	@Test
	public void aSentenceAcrossPagesIsSpokenOnceAndReadingEnds() throws Exception {
		File file = TextFileActivityTest.tailText(folder);
		TextFileActivity2 activity = TextFileActivityTest.open(TextFileActivity2.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		TextToSpeech tts = Host.initTts(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		List<String> spoken = new ArrayList<>(shadowOf(tts).getSpokenTextList());
		// Joining all the utterances must give the file back minus every 。, so no text is lost or
		// spoken twice at the page break.
		assertEquals(new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("。", ""), String.join("", spoken));
		// Reading has ended, so play starts again, on the last page.
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		// The second play speaks exactly one more utterance.
		assertEquals(spoken.size() + 1, shadowOf(tts).getSpokenTextList().size());
	}

	@Test
	public void verticalRowsSpeakTheRubyReadingFromTheFirstCharacter() throws Exception {
		// The value "1" for display gives vertical rows.
		Host.setPreference("display", "1");
		File file = Host.write(folder.newFile("ruby.txt"), "漢字《かんじ》です。次です。\n", "UTF-8");
		TextFileActivity2 activity = TextFileActivityTest.open(TextFileActivity2.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		Locale.setDefault(Locale.JAPAN);
		// Both the default locale and the engine are Japanese here.
		TextToSpeech tts = Host.initTts(Locale.JAPAN);
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		// The ruby 漢字《かんじ》 is spoken as its reading かんじ, without the base text or the brackets.
		assertEquals(Arrays.asList("かんじです", "次です"), shadowOf(tts).getSpokenTextList());
	}
}
