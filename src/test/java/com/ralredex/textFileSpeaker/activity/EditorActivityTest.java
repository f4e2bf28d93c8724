/*
 * Drives the editor screen under Robolectric to check speech with the play, next and prev buttons,
 * opening and saving files through chains of tagged dialog fragments, voice input, and saving the
 * speech as a WAV file. The helpers open the activity, look up a dialog by its fragment tag, and
 * tap a view in that dialog or a row of its list. Each helper calls Host.idle so that the dialog
 * or toast a tap produces is present for the next lookup. Before opening the activity, each test
 * points the "currentDir" preference at its own temporary folder, so the file dialogs start there.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.dialog.SaveDialog2;
import com.ralredex.textFileSpeaker.service.TextToSpeechService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	/**
	 * Each test gets a fresh folder that is deleted afterwards; its files are the ones the dialogs
	 * list and write.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static EditorActivity open() {
		// setup() takes the activity through create, start and resume, so its views and options
		// menu exist before a test touches them.
		EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
		Host.idle();
		return activity;
	}

	private static DialogFragment dialog(EditorActivity activity, String tag) {
		// Idles before the lookup so that a dialog shown by the previous tap has been added. The
		// lookup returns null when no fragment has the tag, and emptyNameDoesNothing relies on
		// that.
		Host.idle();
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void click(DialogFragment dialog, int id) {
		// The id is looked up in the dialog's own view, not the activity's. The idle afterwards
		// lets any dialog or toast opened by the tap appear before the next step.
		dialog.getView().findViewById(id).performClick();
		Host.idle();
	}

	/** Taps the row of a list dialog that shows this text. */
	private static void choose(DialogFragment dialog, String text) {
		// The list dialogs show their rows in listView1.
		ListView list = (ListView) dialog.getView().findViewById(R.id.listView1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows for plain String items are read from the platform's text1 view and other items
			// from ROW_TEXT_VIEW. Each row view is built fresh through the adapter, so rows that
			// are off screen can be matched too.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(
					list.getAdapter().getItem(i) instanceof String ? android.R.id.text1 : R.id.ROW_TEXT_VIEW);
			if (text.equals(row.getText().toString())) {
				// Clicks by position with a null view and passes the position as the id as well.
				// It stops at the first match, so if two rows share a text only the first is
				// tapped.
				list.performItemClick(null, i, i);
				Host.idle();
				return;
			}
		}
		// When no row shows the text, the test fails here instead of silently doing nothing.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void speaksSentencesWithNextAndPrev() {
		EditorActivity activity = open();
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		// With an empty editor, play creates no speech engine at all.
		assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());

		((EditText) activity.findViewById(R.id.editText)).setText("一です。二です。三です。四です。");
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		// Host.initTts returns the engine that the play created for this locale; that engine reads
		// all four sentences one after another.
		TextToSpeech tts = Host.initTts(Locale.getDefault());
		assertEquals(Arrays.asList("一です", "二です", "三です", "四です"), shadowOf(tts).getSpokenTextList());

		// Next and prev while the first sentence is still being spoken.
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		// Once reading has ended, play builds a new engine, so the test takes the last created
		// instance and completes its init by hand.
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.PREV_BUTTON).performClick();
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		Host.idle();
		// Trace: init speaks 一, the two nexts speak 二 and 三, and prev goes back to 二. The second
		// play pauses, so after idling the list ends at 二 instead of going on to 三 and 四.
		assertEquals(Arrays.asList("一です", "二です", "三です", "二です"), shadowOf(tts).getSpokenTextList());
	}

	@Test
	public void nextAndPrevStopAtTheEnds() {
		EditorActivity activity = open();
		((EditText) activity.findViewById(R.id.editText)).setText("一です。二です。");
		// Makes the default locale available, so the engine accepts it when init succeeds.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Prev on the first sentence only stops.
		activity.findViewById(R.id.PREV_BUTTON).performClick();
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		// Prev stopped the reading, so this play makes a new engine that starts again from the
		// first sentence.
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		// Next on the last sentence stops and rewinds without speaking.
		activity.findViewById(R.id.NEXT_BUTTON).performClick();
		activity.findViewById(R.id.PLAY_BUTTON).performClick();
		// The third engine starts at 一 because the last next rewound the reading to the start.
		TextToSpeech third = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(third).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The second engine spoke 一 at init and 二 after the first next; the second next added
		// nothing.
		assertEquals(Arrays.asList("一です", "二です"), shadowOf(tts).getSpokenTextList());
		assertEquals(Arrays.asList("一です"), shadowOf(third).getSpokenTextList());

		// A single text, started without a list, ends once it is spoken.
		TextToSpeechService service = new TextToSpeechService(activity);
		service.setPlayButton((ImageButton) activity.findViewById(R.id.PLAY_BUTTON));
		service.setLocale(Locale.getDefault());
		service.start("単独です");
		TextToSpeech single = Host.initTts(Locale.getDefault());
		assertEquals(Arrays.asList("単独です"), shadowOf(single).getSpokenTextList());
		// isSpeakFlg is false once the only text has been spoken.
		assertFalse(service.isSpeakFlg());
	}

	@Test
	public void opensATextFileFromTheFileListDialog() throws Exception {
		// The text file is written in SJIS and must come back unchanged in the editor. b.wav and
		// c.doc are empty and are handled by their extensions alone.
		Host.write(folder.newFile("a.txt"), "吾輩は猫である。名前はまだ無い。どこで生れたかとんと見当がつかぬ。\n", "SJIS");
		folder.newFile("b.wav");
		folder.newFile("c.doc");
		Host.setPreference("currentDir", folder.getRoot().getPath());
		EditorActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.fileOpen);
		// Here tag2 is the file list dialog. Tapping c.doc only shows a toast, and the dialog can
		// still be found for the next pick.
		choose(dialog(activity, "tag2"), "c.doc");
		assertEquals("This file type is not supported.", ShadowToast.getTextOfLatestToast());
		choose(dialog(activity, "tag2"), "b.wav");
		// The WAV file is handed on as an intent with the type audio/wav.
		assertEquals("audio/wav", shadowOf(activity).getNextStartedActivity().getType());

		// The menu is opened again so that a list dialog is present for the text file.
		shadowOf(activity).clickMenuItem(R.id.fileOpen);
		choose(dialog(activity, "tag2"), "a.txt");
		final EditText editText = (EditText) activity.findViewById(R.id.editText);
		// The editor fills in some time after the tap, so the test waits until it has text instead
		// of checking at once.
		Host.waitFor(() -> editText.getText().length() > 0);
		assertEquals("吾輩は猫である。名前はまだ無い。どこで生れたかとんと見当がつかぬ。\n", editText.getText().toString());
	}

	@Test
	public void savesThroughTheDialogsKeepingEncodingAndLineEnds() throws Exception {
		// "out" is the folder picked later in the folder dialog, and the save lands there.
		File target = folder.newFolder("out");
		Host.setPreference("currentDir", folder.getRoot().getPath());
		EditorActivity activity = open();
		((EditText) activity.findViewById(R.id.editText)).setText("あ\nい");
		shadowOf(activity).clickMenuItem(R.id.fileSave);
		DialogFragment save = dialog(activity, "tag1");
		// The save dialog starts with a TextPlayer folder under external storage and the name
		// untitled.txt, not with currentDir.
		assertEquals(Environment.getExternalStorageDirectory() + "/TextPlayer",
				((TextView) save.getView().findViewById(R.id.editText1)).getText().toString());
		assertEquals("untitled.txt", ((TextView) save.getView().findViewById(R.id.editText2)).getText().toString());

		// button3 opens the encoding list (tag4) and button4 opens the line-end list (tag5). Each
		// choice returns to the save dialog, which is looked up again under tag1 every time.
		click(save, R.id.button3);
		choose(dialog(activity, "tag4"), "SJIS");
		click(dialog(activity, "tag1"), R.id.button4);
		choose(dialog(activity, "tag5"), "CR+LF");
		// Tapping the path field opens the folder list (tag6). Choosing out enters that folder,
		// and cancel closes the list and writes the folder it was in back into the field.
		click(dialog(activity, "tag1"), R.id.editText1);
		choose(dialog(activity, "tag6"), "out");
		click(dialog(activity, "tag6"), R.id.cancelButton);
		save = dialog(activity, "tag1");
		assertEquals(target.getPath(), ((TextView) save.getView().findViewById(R.id.editText1)).getText().toString());
		// button1 is OK. The write completes after the tap, so the test waits for a non-empty
		// file.
		click(save, R.id.button1);
		final File file = new File(target, "untitled.txt");
		Host.waitFor(() -> file.length() > 0);
		// Worked case: "あ\nい" saved as SJIS with CR+LF becomes あ CR LF い CR LF, so every line, the
		// last one included, ends with the chosen line end.
		assertArrayEquals("あ\r\nい\r\n".getBytes("SJIS"), Files.readAllBytes(file.toPath()));

		// An existing file asks first; cancel there writes nothing.
		((EditText) activity.findViewById(R.id.editText)).setText("う");
		shadowOf(activity).clickMenuItem(R.id.fileSave);
		// The name now exists, so OK brings up the overwrite question under tag2, and its button2
		// declines.
		click(dialog(activity, "tag1"), R.id.button1);
		click(dialog(activity, "tag2"), R.id.button2);
		Host.idle();
		// The file still holds the first save, not "う".
		assertArrayEquals("あ\r\nい\r\n".getBytes("SJIS"), Files.readAllBytes(file.toPath()));
		emptyNameDoesNothing(activity, R.id.fileSave, "tag2");

		// A save that cannot be written says so.
		shadowOf(activity).clickMenuItem(R.id.fileSave);
		save = dialog(activity, "tag1");
		((TextView) save.getView().findViewById(R.id.editText1)).setText(new File(target, "missing").getPath());
		((TextView) save.getView().findViewById(R.id.editText2)).setText("a.txt");
		click(save, R.id.button1);
		Host.waitFor(() -> "File write error.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** OK with an empty name neither saves nor asks to overwrite the folder. */
	private static void emptyNameDoesNothing(EditorActivity activity, int menuItem, String overwriteTag) {
		// After OK, the dialog of overwriteTag is looked up; null shows that no overwrite question
		// came up for the path without a name.
		shadowOf(activity).clickMenuItem(menuItem);
		DialogFragment save = dialog(activity, "tag1");
		((TextView) save.getView().findViewById(R.id.editText2)).setText("");
		click(save, R.id.button1);
		assertEquals(null, dialog(activity, overwriteTag));
	}

	@Test
	public void voiceInputAppendsTheChosenCandidate() {
		EditorActivity activity = open();
		((EditText) activity.findViewById(R.id.editText)).setText("前。");
		// The voice button starts the platform recognizer. receiveResult then replays an answer
		// holding two candidates.
		activity.findViewById(R.id.VOICE_INPUT_BUTTON).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("いち", "に"))));
		// The candidates are shown in a list dialog tagged "dialog".
		choose(dialog(activity, "dialog"), "に");
		// The chosen candidate is appended directly after the existing text with nothing between
		// them: "前。" plus "に" gives "前。に".
		assertEquals("前。に", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
	}

	@Test
	public void savesTheSpeechAsAWavFile() throws Exception {
		// The target is untitled.wav in out, the same folder the loop below picks.
		File wav = new File(folder.newFolder("out"), "untitled.wav");
		Host.setPreference("currentDir", folder.getRoot().getPath());
		EditorActivity activity = open();
		((EditText) activity.findViewById(R.id.editText)).setText("録音します。");
		// For the WAV save, the overwrite question is tagged tag3.
		emptyNameDoesNothing(activity, R.id.fileSaveWav, "tag3");
		// A dialog whose listener was taken away only closes.
		shadowOf(activity).clickMenuItem(R.id.fileSaveWav);
		SaveDialog2 detached = (SaveDialog2) dialog(activity, "tag1");
		// With its listener removed, OK on SaveDialog2 has nothing to report to, and the dialog
		// just goes away.
		detached.removeDialogListener();
		click(detached, R.id.button1);
		assertEquals(null, dialog(activity, "tag1"));
		// The loop runs twice: the first round writes untitled.wav, and the second finds it
		// already there and must confirm the overwrite.
		for (int i = 0; i < 2; i++) {
			shadowOf(activity).clickMenuItem(R.id.fileSaveWav);
			// The folder chosen with the folder button comes back to this dialog. The second time,
			// the folder list opens in it.
			click(dialog(activity, "tag1"), R.id.editText1);
			if (i == 0) {
				choose(dialog(activity, "tag6"), "out");
			}
			click(dialog(activity, "tag6"), R.id.cancelButton);
			assertEquals(wav.getParent(), ((TextView) dialog(activity, "tag1").getView().findViewById(R.id.editText1)).getText().toString());
			click(dialog(activity, "tag1"), R.id.button1);
			if (i == 1) {
				// The name is taken: OverwriteDialog asks first.
				assertFalse(activity.isFinishing());
				click(dialog(activity, "tag3"), R.id.button1);
			}
			// Synthesis starts only after the engine's init succeeds, which the test completes by
			// hand once the locale is available.
			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			// The speech is first synthesized into temp.wav in the TextPlayer folder.
			File temp = new File(Environment.getExternalStorageDirectory(), "TextPlayer/temp.wav");
			assertTrue(temp.exists());
			// The engine reports the end of the synthesis after synthesizeToFile has returned.
			shadowOf(tts).getUtteranceProgressListener().onDone("done");
			Host.idle();
			assertEquals("録音します。", shadowOf(tts).getLastSynthesizeToFileText());
			// After the done callback, the target exists and temp.wav does not, so the result
			// reaches the chosen name only once the engine reports the end.
			assertTrue(wav.exists());
			assertFalse(temp.exists());
		}
	}
}
