/*
 * Builds small PDFs with PDFBox and checks that the PDF reader lists the text of every page, one
 * line per item, and reads it aloud. A file that is not a PDF must end in a read-error toast. The
 * reader is started with an ACTION_VIEW intent whose data is the plain file path.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A PDF with one page for each array of lines. */
	private File pdf(String[]... pages) throws Exception {
		// The file is always named a.pdf, so each test calls this once.
		File file = folder.newFile("a.pdf");
		try (PDDocument document = new PDDocument()) {
			for (String[] lines : pages) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.beginText();
					// Each page gets its own content stream in Helvetica 14, starting at (50,
					// 700). With a leading of 20, every line written by showText lands on its own
					// line.
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
					content.setLeading(20);
					content.newLineAtOffset(50, 700);
					for (String line : lines) {
						content.showText(line);
						content.newLine();
					}
					content.endText();
				}
			}
			document.save(file);
		}
		return file;
	}

	@Test
	public void listsThePageLinesAndReadsThem() throws Exception {
		// Two pages give three lines, and the list joins the pages in order.
		File file = pdf(new String[] { "First line", "Second" }, new String[] { "Third" });
		PdfActivity activity = Robolectric.buildActivity(PdfActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(file.getPath()))).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.LIST_VIEW);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add((String) list.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("First line", "Second", "Third"), lines);

		// Makes the default locale available so the engine accepts it once init succeeds.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.PREV_BUTTON).performClick();
		Host.idle();
		// Trace: init speaks "First line", the two nexts speak "Second" and "Third", and prev goes
		// back to "Second". Idling then lets the completion go on to "Third" before the end.
		assertEquals(Arrays.asList("First line", "Second", "Third", "Second", "Third"), shadowOf(tts).getSpokenTextList());
	}

	@Test
	public void anUnreadableFileGivesTheToast() throws Exception {
		File file = Host.write(folder.newFile("bad.pdf"), "not a pdf", "UTF-8");
		// The failure is reported during setup, so the toast is present as soon as setup returns.
		Robolectric.buildActivity(PdfActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(file.getPath()))).setup();
		assertEquals("File read error.", ShadowToast.getTextOfLatestToast());
	}
}
