/*
 * A styled full-width list dialog whose rows are in the same order as menuElements, so a tapped
 * row's position indexes straight back into that list. A tap closes the dialog and then hands the
 * chosen element, as a dictionary, to a new ActionManager together with gvc, the controller that
 * opened the menu.
 */
package com.minevel.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the given menu elements by their "t" title; tapping one closes the dialog and runs that
 * element's action on the view that opened the menu.
 */
public class MenuDialog extends Dialog {
	Context context;
	GenericViewController gvc;
	ArrayList<HashMap<String, Object>> menuElements;
	LinearLayout mainLayout;
	ListView listView;

	public MenuDialog(Context con, GenericViewController gvcLocal, ArrayList<HashMap<String, Object>> menuElementsLocal) {
		super(con, R.style.SocialShare);
		context = con;
		gvc = gvcLocal;
		menuElements = menuElementsLocal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menudialog);
		// The status bar and background are set from GlobalSettings before the list is filled, so
		// the dialog follows the app colours rather than the SocialShare style's own.
		UtilitiesClass.statusBar(this, GlobalSettings.statusBar);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		sd.getPaint().setColor(GlobalSettings.mpc);
		mainLayout.setBackgroundDrawable(sd);

		// Titles are built in menuElements order, so row n is element n. An element without "t"
		// gets a row with "" passed as the fallback text.
		ArrayList<String> titles = new ArrayList<String>();
		for (HashMap<String, Object> element : menuElements)
			titles.add(GenericViewController.getVarValueLocalizedString(element, element, "t", ""));

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed before the action runs, so whatever the action shows is not
				// covered by the menu.
				dismiss();
				ActionManager actionManager = new ActionManager();
				// position comes from the adapter built over titles, which has exactly one entry
				// per element, so get(position) stays in range.
				actionManager.performAction(actionManager.actionFromDictionary(menuElements.get(position)), gvc);
			}
		});
	}
}
