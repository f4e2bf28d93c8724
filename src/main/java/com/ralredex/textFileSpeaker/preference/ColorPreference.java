/*
 * Dialog preference that shows a grid of color swatches and saves the one tapped. onBindDialogView
 * fills a GridView with one blank cell per COLOR_TABLE entry and paints each cell with its color.
 * A tap stores that color's int, as a decimal string, under the preference key, then closes the
 * dialog.
 */
package com.ralredex.textFileSpeaker.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralredex.textFileSpeaker.R;

public class ColorPreference extends DialogPreference {

	private Context context = null;
	final int[] COLOR_TABLE = { Color.BLACK, 0xFF808080, 0xFFC0C0C0, 0xFFF1F1F1,
			0xFF800000, Color.RED, 0xFF808000, Color.YELLOW, 0xFF008000, Color.GREEN, 0xFF008080,
			Color.CYAN, 0xFF000080, Color.BLUE, 0xFF800080, Color.MAGENTA };
	int mColor = -1;

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setDialogLayoutResource(R.layout.activity_color_select);
		// No positive button is shown, because tapping a swatch both saves and dismisses.
		this.setPositiveButtonText(null);
	}

	// action when dialog open
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		GridView gridView = (GridView) v.findViewById(R.id.colorSelectGridView);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setBackgroundColor(COLOR_TABLE[position]);
				return view;
			}
		};
		// The items are empty strings that only set the cell count. The count must equal
		// COLOR_TABLE.length, since getView indexes the table by position.
		for (int i = 0; i < COLOR_TABLE.length; i++) {
			arrayAdapter.add("");
		}
		gridView.setAdapter(arrayAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SharedPreferences.Editor editor = getSharedPreferences()
						.edit();
				// The value is stored as a signed int string: Color.RED (0xFFFF0000) becomes
				// "-65536", because the alpha byte sets the sign bit. commit writes synchronously
				// before the dialog closes.
				editor.putString(getKey(), Integer.toString(COLOR_TABLE[position]));
				editor.commit();

				getDialog().dismiss();
			}
		});
	}
}
