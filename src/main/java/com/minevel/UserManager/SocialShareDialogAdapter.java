/*
 * Feeds the provider rows of the share dialog straight from the adapters list of the global user
 * manager, so count, items and row order follow that list. Each row is a Button labelled with the
 * provider's share text; clicking it closes the dialog, records the label as the item's provider
 * and passes the item to loginAndExecuteShare.
 */
package com.minevel.UserManager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialShareDialogAdapter extends BaseAdapter {
	Context context;
	SocialShareDialog ssd;
	HashMap<String,Object> shareItem;
	ArrayList<UserManagerAdapter> adapters;
	public SocialShareDialogAdapter(Context c,SocialShareDialog sd,HashMap<String,Object> sr) {
		context = c;
		ssd = sd;
		shareItem = sr;
	}

	@Override
	public Object getItem(int position) {
		return GlobalSettings.userManager.adapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return GlobalSettings.userManager.adapters.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button;
		if (convertView == null) {
			button = new Button(context);
			button.setBackgroundResource(R.drawable.close_button_selector);
			button.setTextColor(Color.WHITE);			
			button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			if (!GlobalSettings.deviceIsTablet) { button.getLayoutParams().height = (int)(40*GlobalSettings.ratioForImages); }
			else { button.getLayoutParams().height = 70; }		
			final Button button1 = button;
			// The listener is attached only when a button is first built, and it reads the label
			// at click time, so a recycled button still shares with whichever provider getView
			// last wrote onto it.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ssd.cancel();
					// loginAndExecuteShare matches this label against each adapter's shareText, so
					// the label must stay equal to it.
					shareItem.put("provider",button1.getText());
					GlobalSettings.userManager.loginAndExecuteShare(shareItem);
				}
			});
		}else {
			button = (Button) convertView;
		}
		UserManagerAdapter adp = GlobalSettings.userManager.adapters.get(position);
		button.setText(adp.shareText());				
		return button;
	}
}
