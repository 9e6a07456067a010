/*
 * Shows a dialog listing the share providers so the user can pick one for a pending share item.
 * onCreate builds the layout, tints the main panel, sizes the close button and hands the item,
 * together with the dialog itself, to SocialShareDialogAdapter, whose rows close the dialog and
 * start the share.
 */
package com.minevel.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.UtilitiesClass;

import java.util.HashMap;

public class SocialShareDialog extends Dialog {
	Context context;
	Button closeButton;
	HashMap<String,Object> shareItem;
	SocialShareDialogAdapter adaptor;
	ListView listView;
	LinearLayout mainLayout;
	public SocialShareDialog(Context con,HashMap<String,Object> sr) {
		super(con,R.style.SocialShare);
		context = con;
		shareItem = sr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.socialsharedialog); 			
		UtilitiesClass.statusBar(this, GlobalSettings.statusBar);
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		ShapeDrawable sd=new ShapeDrawable(new RectShape());
		sd.getPaint().setColor(GlobalSettings.mpc);
		mainLayout.setBackgroundDrawable(sd);
				
		closeButton = (Button)findViewById(R.id.CloseButton);
		// Phones scale the button height by the image ratio, so a ratio of 1.5 gives 60 pixels,
		// while tablets use a fixed 70.
		if (!GlobalSettings.deviceIsTablet) { closeButton.getLayoutParams().height = (int)(40*GlobalSettings.ratioForImages); }
		else { closeButton.getLayoutParams().height = 70; }		
	
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(10);

		adaptor = new SocialShareDialogAdapter(context, this,shareItem);		
		listView.setAdapter( adaptor );

		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing here sends nothing to any provider.
				cancel();		
			}});		

	}
}
