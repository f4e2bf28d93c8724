/*
 * Shows one image chosen by the launching intent: the path of a data URI if one is given, else an
 * entry read from a zip file through ZipUtils, else a plain file path from the key_filename extra.
 */
package com.ralredex.textFileSpeaker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.utils.ZipUtils;

import java.io.IOException;

public class PictureActivity extends BaseActionBarActivity {

	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		imageView = (ImageView) findViewById(R.id.imgview);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Without a data URI, the zipFileName extra decides between reading from an archive and
		// reading a plain file.
		if (uri == null) {
			if (intent.hasExtra("zipFileName")) {
				String zipFileName = intent.getStringExtra("zipFileName");
				String pictureFileName = intent.getStringExtra("key_filename");
				byte[] byteArray = null;
				try {
					// On a read error the toast shows and byteArray stays null, so no image is
					// set.
					byteArray = ZipUtils.unZip(PictureActivity.this, zipFileName, pictureFileName,
							preferenceService.getZipEncoding());
				} catch (IOException e) {
					Toast.makeText(PictureActivity.this, "File read error.", Toast.LENGTH_LONG)
							.show();
				}
				if (byteArray != null) {
					// Bytes that BitmapFactory cannot decode give a null bitmap, which leaves the
					// view empty.
					imageView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0,
							byteArray.length));
				}
			} else {
				String pictureFileName = intent.getStringExtra("key_filename");
				imageView.setImageBitmap(BitmapFactory.decodeFile(pictureFileName));
			}
			// Returning here stops the URI branch below from running with a null URI.
			return;
		}
		// Only the path part of the URI is used, and it is decoded as a local file.
		String filePath = uri.getPath();
		imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
	}

}
