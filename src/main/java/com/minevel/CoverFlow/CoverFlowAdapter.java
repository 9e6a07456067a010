/*
 * Builds the items a CoverFlow shows from a list of element maps and a config map, reading size,
 * reflection, label and image settings from the CoverFlowController. getView builds an item's view
 * tree once and keeps it in a ViewHolder. Every bind, whether the item is new or recycled, resets
 * sizes, images and the label before filling them from the element. Images come through the shared
 * ImageManager: one request for the image and, when reflection is on, a second request with the
 * same settings for the mirror.
 */
package com.minevel.CoverFlow;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.CoverFlowController;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One item per element: its "i" image at the controller's image size, its "n" label over the
 * bottom of the image when labels are on, and a faded mirror image under it when reflection is
 * on. Each item view carries its element as tag R.id.listItem.
 */
public class CoverFlowAdapter extends BaseAdapter {

	private static final float REFLECTION_ALPHA = 0.3f;

	/**
	 * Supplies the image size, the reflection and label switches, and the image loading settings
	 * that every bind reads.
	 */
	CoverFlowController coverFlow;
	ArrayList<HashMap<String, Object>> elements;
	HashMap<String, Object> configs;

	public CoverFlowAdapter(CoverFlowController coverFlow, ArrayList<HashMap<String, Object>> elements, HashMap<String, Object> configs) {
		this.coverFlow = coverFlow;
		this.elements = elements;
		this.configs = configs;
	}

	/**
	 * Only swaps the references; the caller calls notifyDataSetChanged.
	 */
	public void updateAdapter(ArrayList<HashMap<String, Object>> elements, HashMap<String, Object> configs) {
		this.elements = elements;
		this.configs = configs;
	}

	@Override
	public int getCount() {
		// The count follows whichever list is current, so after updateAdapter it matches the new
		// elements.
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the item's place in the list, not the
		// element.
		return position;
	}

	/**
	 * Holds the views of one item so that a recycled item can be filled again without searching
	 * its tree; it is stored as the item's plain tag.
	 */
	static class ViewHolder {
		RelativeLayout imageLayout;
		ImageView image;
		TextView label;
		FrameLayout reflectionLayout;
		ImageView reflection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int width = coverFlow.iWidth;
		int height = coverFlow.iHeight;
		// Example: an image height of 200 gives a 100 px reflection frame and a 300 px item. With
		// reflection off, the frame is 0 high.
		int reflectionHeight = coverFlow.reflection ? height / 2 : 0;
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout item = new LinearLayout(GenericViewController.parentActivity);
			item.setOrientation(LinearLayout.VERTICAL);

			holder.imageLayout = new RelativeLayout(GenericViewController.parentActivity);
			holder.image = new ImageView(GenericViewController.parentActivity);
			holder.imageLayout.addView(holder.image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			holder.label = new TextView(GenericViewController.parentActivity);
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.imageLayout.addView(holder.label, labelParams);
			item.addView(holder.imageLayout);

			// The mirror is a full-size copy turned upside down; its frame is half as tall and
			// clips it, so only the flipped lower half of the image shows.
			holder.reflectionLayout = new FrameLayout(GenericViewController.parentActivity);
			holder.reflection = new ImageView(GenericViewController.parentActivity);
			holder.reflection.setScaleY(-1f);
			holder.reflection.setAlpha(REFLECTION_ALPHA);
			holder.reflectionLayout.addView(holder.reflection);
			item.addView(holder.reflectionLayout);

			// The plain tag holds the holder, while the element goes in the keyed slot
			// R.id.listItem, so neither overwrites the other.
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> element = elements.get(position);
		convertView.setTag(R.id.listItem, element);
		// Sizes are set on every bind, not only on creation, so a recycled item picks up a changed
		// iWidth, iHeight or reflection switch.
		convertView.setLayoutParams(new Gallery.LayoutParams(width, height + reflectionHeight));
		holder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		holder.reflectionLayout.setLayoutParams(new LinearLayout.LayoutParams(width, reflectionHeight));
		holder.reflection.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// The frame is set to gone rather than hidden, so it takes no space when reflection is
		// off.
		holder.reflectionLayout.setVisibility(coverFlow.reflection ? View.VISIBLE : View.GONE);

		// A recycled item must not show the previous element's image while the new one loads.
		holder.image.setImageBitmap(null);
		holder.image.setTag(R.id.imageProcessed, "0");
		holder.reflection.setImageBitmap(null);

		// When there is no "i", no request is made and both views stay empty after the reset
		// above.
		if (element.get("i") != null) {
			ImageManager.ImageRequest imgreq = imageRequest(element, position, holder.image, holder.imageLayout);
			// Only the main request gets the controller's imageShowActivity; the reflection
			// request has none set.
			imgreq.activity = coverFlow.imageShowActivity;
			GlobalSettings.imageManager.getImage(GenericViewController.parentActivity, imgreq, coverFlow.imageAsync);
			if (coverFlow.reflection) {
				// The mirror is given no background layout; only the main image hands its layout
				// to the manager.
				ImageManager.ImageRequest reflectionReq = imageRequest(element, position, holder.reflection, null);
				GlobalSettings.imageManager.getImage(GenericViewController.parentActivity, reflectionReq, coverFlow.imageAsync);
			}
		}

		// Example: with labels on and an "n" but no "nl", "ns", "nc", "nbc" or "na", the label
		// takes up to 2 lines at 12 sp, with colour "ffffff", background "transparent" and
		// alignment "c". Each key is read from the element and configs.
		if (coverFlow.showLabels && element.get("n") != null) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(GenericViewController.getVarValueLocalizedString(element, configs, "n", ""));
			holder.label.setMaxLines(GenericViewController.getVarValueInteger(element, configs, "nl", 2));
			holder.label.setTypeface(UtilitiesClass.fontNamed(GenericViewController.parentActivity, GenericViewController.getVarValueString(element, configs, "nf", "default")));
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(element, configs, "ns", 12));
			holder.label.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(element, configs, "nc", "ffffff")));
			holder.label.setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(element, configs, "nbc", "transparent")));
			holder.label.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(element, configs, "na", "c")));
		} else {
			// Clearing the text as well as hiding the label keeps a recycled item from carrying
			// the previous element's label.
			holder.label.setText("");
			holder.label.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Builds one request from the element and the controller. The url is read from the element
	 * alone and the background colour "bc" from configs alone. Content mode "icm" and corner
	 * radius "icr" are read from the element and configs, with the controller's imageContentMode
	 * and 0 as defaults. Both the target size and the container are iWidth by iHeight, so the
	 * mirror is loaded at the full image size.
	 */
	private ImageManager.ImageRequest imageRequest(HashMap<String, Object> element, int position, ImageView imageView, RelativeLayout backgroundLayout) {
		ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
		imgreq.aviOfView = coverFlow.avi;
		imgreq.url = GenericViewController.getVarValueString(element, element, "i", "");
		imgreq.width = coverFlow.iWidth;
		imgreq.height = coverFlow.iHeight;
		imgreq.containerWidth = coverFlow.iWidth;
		imgreq.containerHeight = coverFlow.iHeight;
		imgreq.fadein = coverFlow.imageFadeIn;
		imgreq.contentMode = GenericViewController.getVarValueString(element, configs, "icm", coverFlow.imageContentMode);
		imgreq.radius = GenericViewController.getVarValueInteger(element, configs, "icr", 0);
		imgreq.backgroundLayout = backgroundLayout;
		imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "bc", "ffffff"));
		imgreq.imageView = imageView;
		imgreq.position = position;
		return imgreq;
	}
}
