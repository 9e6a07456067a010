/*
 * Builds one or two NumberPicker columns from the item map; the index picked in a column selects
 * the entry at the same index in that column's values list. Done writes the chosen values through
 * putDataToGID, marks the item saved, notifies the adapter so the form redraws, and closes the
 * dialog. The value lists are read once in onCreate and captured by the click listener.
 */
package com.minevel.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.FormViewCustomAdapter;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picker of a form's "p" item: the first column shows the item's "titles", the second its
 * "titles2" when both "titles2" and "values2" are there. Selecting stores the matching "values"
 * entry under "key" (and the "values2" entry under "key2") in the store of the item's "gid",
 * marks the item saved and redraws the form.
 */
public class PickerDialog extends Dialog {

	FormViewCustomAdapter adapter;
	HashMap<String, Object> item;
	int dvpos, dv2pos;

	NumberPicker first, second;
	Button selectButton;

	/**
	 * dvpos and dv2pos are the positions of the stored values in the columns, -1 when none is
	 * stored; the column then starts at its first entry.
	 */
	public PickerDialog(Context context, FormViewCustomAdapter adapter, HashMap<String, Object> item, int dvpos, int dv2pos) {
		super(context);
		this.adapter = adapter;
		this.item = item;
		this.dvpos = dvpos;
		this.dv2pos = dv2pos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickerdialog);
		setTitle(GenericViewController.getVarValueLocalizedString(item, item, "title", ""));

		first = (NumberPicker) findViewById(R.id.first);
		second = (NumberPicker) findViewById(R.id.second);
		selectButton = (Button) findViewById(R.id.selectButton);

		// titles and values are parallel lists: title n on screen stands for values entry n, and
		// the same holds for titles2 and values2.
		final ArrayList<String> values = GenericViewController.getVarArrayString(item, item, "values", null);
		final ArrayList<String> values2 = GenericViewController.getVarArrayString(item, item, "values2", null);
		ArrayList<String> titles2 = GenericViewController.getVarArrayString(item, item, "titles2", null);
		// Both lists are needed. titles2 without values2 keeps the second column hidden, and key2
		// is then never written.
		final boolean twoColumns = titles2 != null && values2 != null;

		fillColumn(first, GenericViewController.getVarArrayString(item, item, "titles", null), dvpos);
		if (twoColumns) {
			fillColumn(second, titles2, dv2pos);
		} else {
			// GONE rather than INVISIBLE, so the first column gets the whole width.
			second.setVisibility(View.GONE);
		}

		selectButton.setText(GenericViewController.localizedString("Done"));
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gid = GenericViewController.getString(item, "gid");
				// The "key" name falls back to "default". With the first column on index 2, values
				// entry 2 is stored under that key in the gid's store.
				UtilitiesClass.putDataToGID(gid, GenericViewController.getVarValueString(item, item, "key", "default"), values.get(first.getValue()));
				if (twoColumns) {
					UtilitiesClass.putDataToGID(gid, GenericViewController.getVarValueString(item, item, "key2", "default"), values2.get(second.getValue()));
				}
				// "saved" is set before notifyDataSetChanged, so the redrawn row already sees it.
				item.put("saved", "yes");
				adapter.notifyDataSetChanged();
				dismiss();
			}
		});
	}

	private static void fillColumn(NumberPicker column, ArrayList<String> titles, int position) {
		// Each title is localized on its own before it is shown.
		String[] shown = new String[titles.size()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = GenericViewController.localizedString(titles.get(i));
		}
		// The old displayed array is cleared before the range changes, so the new range is never
		// checked against an array of another length; the new array is set only once min and max
		// match it.
		column.setDisplayedValues(null);
		column.setMinValue(0);
		// Three titles give the range 0 to 2, one index per title.
		column.setMaxValue(shown.length - 1);
		column.setDisplayedValues(shown);
		column.setWrapSelectorWheel(false);
		// A position of -1 (nothing stored) starts at index 0; a position of 2 starts at the third
		// title.
		column.setValue(position >= 0 ? position : 0);
	}
}
