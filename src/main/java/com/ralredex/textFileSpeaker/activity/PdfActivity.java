/*
 * Extracts the text lines of every page of the PDF named by the intent's data path, shows them one
 * per row and reads them aloud with TextToSpeechService. The PdfHandler comes from the
 * application's Globals, and lines are collected page by page in order, so the rows and the spoken
 * order follow the document. The speech service is set up from the saved pitch, rate and language
 * and is shut down in onDestroy.
 */
package com.ralredex.textFileSpeaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.service.TextToSpeechService;
import com.ralredex.textFileSpeaker.tool.Globals;
import com.ralredex.textPlayer.plugin.pdf.PdfHandler;
import com.ralredex.textPlayer.plugin.pdf.TextWord;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF表示画面。PDFプラグインでページの行を取り出し、一覧表示して読み上げる。
 */
public class PdfActivity extends BaseActionBarActivity {
	private TextToSpeechService textToSpeechService = null;
	private List<String> lineList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

		// PDFの各ページの行を取得する
		lineList = new ArrayList<String>();
		PdfHandler pdfHandler = ((Globals) getApplication()).init();
		pdfHandler.openFiles(getIntent().getData().getPath());
		for (int page = 0; page < pdfHandler.countPages(); page++) {
			// A page for which textLines2 returns null adds nothing, so a PDF with no extractable
			// text leaves lineList empty.
			TextWord[] lines = pdfHandler.textLines2(page);
			if (lines != null) {
				for (TextWord line : lines) {
					lineList.add(line.getWord());
				}
			}
		}
		// An empty result only raises the toast; the screen is still built, and the play button
		// then does nothing.
		if (lineList.isEmpty()) {
			Toast.makeText(this, "File read error.", Toast.LENGTH_LONG).show();
		}
		ListView listView = (ListView) findViewById(R.id.LIST_VIEW);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lineList));

		final ImageButton playButton = (ImageButton) findViewById(R.id.PLAY_BUTTON);
		textToSpeechService = new TextToSpeechService(this);
		textToSpeechService.setPitch(preferenceService.getPitch());
		textToSpeechService.setSpeechRate(preferenceService.getSpeechRate());
		textToSpeechService.setPlayButton(playButton);
		textToSpeechService.setNextButton((ImageButton) findViewById(R.id.NEXT_BUTTON));
		textToSpeechService.setPrevButton((ImageButton) findViewById(R.id.PREV_BUTTON));
		textToSpeechService.setLocale(preferenceService.getLanguage());
		// Each press hands the whole lineList, the same list the rows show, to start.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lineList.isEmpty()) {
					textToSpeechService.start(lineList);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech service when the screen is destroyed.
		textToSpeechService.shutdown();
	}
}
