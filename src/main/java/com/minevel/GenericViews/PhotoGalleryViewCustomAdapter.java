package com.minevel.GenericViews;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.PhotoGalleryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that renders each map in itemGrid as a griditem cell. It sets the cell's padding from
 * the grid's column count, shows an optional caption, and requests the cell's image through the
 * global image manager.
 */
public class PhotoGalleryViewCustomAdapter extends BaseAdapter{

	Activity activity;
	List<HashMap<String, Object>> itemGrid;
	LayoutInflater inflater;
	HashMap<String, Object> configs;
	PhotoGalleryView galleryView;
	PhotoGalleryViewController gridView;

	
	/**
	 * The Activity comes from the static PhotoGalleryViewController.parentActivity, not from the
	 * passed controller, so that field must be set before construction or getSystemService cannot
	 * be reached. This constructor leaves galleryView unset; only the four-argument one provides
	 * it.
	 */
	public PhotoGalleryViewCustomAdapter(PhotoGalleryViewController theController, List<HashMap<String, Object>> theArray, HashMap<String, Object> theConfigs){
		this.gridView = theController;	
		activity = PhotoGalleryViewController.parentActivity;
		itemGrid = theArray;
		configs = theConfigs;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public PhotoGalleryViewCustomAdapter(PhotoGalleryViewController theController, List<HashMap<String, Object>> theArray, HashMap<String, Object> theConfigs, PhotoGalleryView theGridView) {
		this.gridView = theController;	
		activity = PhotoGalleryViewController.parentActivity;
		itemGrid = theArray;
		configs = theConfigs;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		galleryView = theGridView;
	}

	/**
	 * Only the references are swapped, so the caller has to notify the adapter for the grid to
	 * redraw.
	 */
	public void updateAdapter(ArrayList<HashMap<String, Object>> theArray, HashMap<String, Object> theConfigs){
		this.itemGrid = theArray;
		this.configs = theConfigs;
	}

	@Override
	public int getCount() {
		return itemGrid.size();
	}

	@Override
	public Object getItem(int position) {
		return itemGrid.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not stay with an item when the list changes.
		return position;
	}


	/**
	 * Holds the first position ever bound; it is set once and never updated afterwards.
	 */
	int lastPosition = -1;
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// The first call records its position. After that, a recycled view asked for that same
		// position is returned without rebinding while it still shows that position's item, so
		// this shortcut only ever applies to that one position.
		if(lastPosition == -1){
			lastPosition = position;
		}
		else if(lastPosition == position && convertView != null && convertView.getTag(R.id.listItem) == itemGrid.get(position)){
			return convertView;
		}
		
		final ViewHolder holder;
		if(convertView == null){

			holder = new ViewHolder();
			// The layout is inflated without a parent, so the XML root's layout params are not
			// applied; mainLayout gets explicit params below.
			convertView = inflater.inflate(R.layout.griditem, null);		
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainRelativeLayout);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.image.setTag(R.id.imageProcessed, "0");
			holder.image.setWillNotCacheDrawing(true);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.newAction = new ActionManager();
			convertView.setTag(holder);
			
			final ViewHolder holderCopy = holder;
			
			// The listener is attached once per inflated view and reads the item from the view's
			// listItem tag at click time, so it follows whatever item a recycled view was last
			// bound to. It sets selectedItem from the item's "listPosition" before running the
			// item's action.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gridView.selectedItem = GenericViewController.getInteger((HashMap<String, Object>) v.getTag(R.id.listItem),"listPosition");
					holderCopy.newAction.performAction(holderCopy.newAction.actionFromDictionary((HashMap<String,Object>) v.getTag(R.id.listItem)), gridView, gridView.genericAction);
				}
			});				
		}
		else{
			holder  = (ViewHolder) convertView.getTag();
		}
		
		// This is the negation of isFirstCell below: every cell except position 0 bound while the
		// page has no cells yet, when the grid has rows and is not in slideshow mode. Those cells
		// get their processed flag cleared.
		if(gridView.rows == 0 || (gridView.rows != 0 && position != 0) || gridView.slideshowMode || galleryView.getChildCount() > 0){
			
			holder.image.setTag(R.id.imageProcessed, "0");
			// Cell 0 skips the reset above, so binding position 1 also clears the flag on
			// galleryView's first child when that child shows item 0.
			if(position == 1 && gridView.rows!=0 && !gridView.slideshowMode && galleryView.getChildAt(0) != null && galleryView.getChildAt(0).getTag(R.id.listItem) == itemGrid.get(0)){
				//make the first too...
				View galleryViewFirst = galleryView.getChildAt(0); 					
				((ImageView)galleryViewFirst.findViewById(R.id.image)).setTag(R.id.imageProcessed, "0");
			}
		}
		
		HashMap<String, Object> listItem = itemGrid.get(position);
				
		// The click listener depends on this tag to resolve the current item.
		convertView.setTag(R.id.listItem,listItem);

		holder.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
				));	
		
		
		// With one column, the first cell gets "tp" on top and "vp" at the bottom, middle cells
		// get "vp" on top only, and the last cell keeps whatever padding the recycled view already
		// had. With a single item, the position 0 branch wins.
		if(gridView.cols == 1){
			
			//the first item gets the top padding
			if(position == 0){
				holder.mainLayout.setPadding(0, GenericViewController.getVarValueIntegerRatio(listItem, configs, "tp", 0), 0, GenericViewController.getVarValueIntegerRatio(listItem, configs, "vp", 0));
				
			}
			else if(position == itemGrid.size()-1){
				//the last item keeps its padding unchanged
			}
			else{
				holder.mainLayout.setPadding(0, GenericViewController.getVarValueIntegerRatio(listItem, configs, "vp", 0), 0, 0);
			}
		}
		else{
			// The first row (positions below cols) gets "tp" plus "vp" on top, for example tp 20
			// and vp 5 give a top of 25 and a bottom of 5. Other rows get "vp" on both sides.
			if(position < gridView.cols){
				
				//this is more complex,
				//this sets the top padding as well.
				//the first 2/3/4 items will get the top padding
				holder.mainLayout.setPadding(0, GenericViewController.getVarValueIntegerRatio(listItem, configs, "tp", 0)+ GenericViewController.getVarValueIntegerRatio(listItem, configs, "vp", 0), 0,  GenericViewController.getVarValueIntegerRatio(listItem, configs, "vp", 0));
			}
			else{
				holder.mainLayout.setPadding(0, GenericViewController.getVarValueIntegerRatio(listItem, configs, "vp", 0), 0, GenericViewController.getVarValueIntegerRatio(listItem, configs, "vp", 0));
			}
		}
        
		// The old bitmap is cleared first so a recycled cell does not show the previous item's
		// image while the new one loads.
		holder.image.setImageResource(android.R.color.transparent);
		
		if(listItem.get("i") != null){
			
		// Removes a progress spinner that may still be attached to the layout.
		if( ((RelativeLayout)convertView.findViewById(R.id.mainRelativeLayout)).findViewById(android.R.id.progress) != null)
		{	((RelativeLayout)convertView.findViewById(R.id.mainRelativeLayout)).removeView( ((RelativeLayout)convertView.findViewById(R.id.mainRelativeLayout)).findViewById(android.R.id.progress));		} //if there was a progress spinner remove it, if it's spinning.

		     // The item or configs value for "ish" and "isw" is used, falling back to the grid's
		     // defaults.
		     holder.image.getLayoutParams().height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ish", gridView.ish);
			 holder.image.getLayoutParams().width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "isw", gridView.isw);

			//enforce textview parameters
			if(gridView.sl && listItem.get("n") !=null){

				holder.text.setVisibility(View.VISIBLE);

				holder.text.setText(listItem.get("n").toString());
				
				holder.text.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "nl", 2));
				holder.text.setTypeface(UtilitiesClass.fontNamed(activity,GenericViewController.getVarValueString(listItem, configs, "nf", "default")));
				holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 10));
				holder.text.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
				holder.text.setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nbc", "transparent")));
				
				//grid note text shadow handling
				holder.text.setShadowLayer(1.5f, 1, 1, UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nsh", "transparent")));

				holder.text.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "na", "c")));
				holder.text.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, configs, "nlp", 0),0,0,0);
				
				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.image);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.image);
				// "npo" "no" places the caption below the image with an "np" margin (default 10).
				// "yes" aligns it to the image bottom, over the image. Any other value is turned
				// into a rule by getAlignmentList.
				String offset = GenericViewController.getVarValueString(listItem, configs, "npo", "no"); //no is default

				if(offset.equals("no")){
					relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.image);
					relativeLayoutParams.setMargins(0, GenericViewController.getVarValueInteger(listItem, configs, "np", 10), 0, 0);
				}
				else if(offset.equals("yes")){
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
				}
				else{					
					relativeLayoutParams.addRule(UtilitiesClass.getAlignmentList(offset));
				}
				holder.text.setLayoutParams(relativeLayoutParams);

				// This must come after setLayoutParams, since it edits the params just installed.
				holder.text.getLayoutParams().width = holder.image.getLayoutParams().width;//also enforce the width
				
			}
			else{ //no, or empty text.
				
				// INVISIBLE keeps the caption in the layout, while mainLayout's height is pinned
				// to the image height.
				holder.text.setText("");
				holder.text.setVisibility(View.INVISIBLE);
				
				holder.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "ish", gridView.ish)
					));	
			}

		    listItem.get("i").toString();
		            
            // This is position 0 of a grid with rows, outside slideshow mode, bound while the page
            // has no cells yet. No request is made for it here; its image is loaded when position 1
            // is bound.
            final boolean isFirstCell = !(gridView.rows == 0 || (gridView.rows != 0 && position != 0) || gridView.slideshowMode || galleryView.getChildCount() > 0);

            if(!isFirstCell){
		    ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
			imgreq.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ish", gridView.ish);
			imgreq.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "isw", gridView.isw);
			imgreq.url = GenericViewController.getVarValueString(listItem, listItem,"i", "");
			imgreq.loadOnlyLocal = true;
			imgreq.activity = gridView.imageShowActivity; 	  
			imgreq.fadein = gridView.imageFadeIn;
			imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs,"icm", gridView.imageContentMode);
            imgreq.radius = GenericViewController.getVarValueInteger(listItem, configs, "icr", 0);
			imgreq.backgroundLayout = holder.mainLayout;
			// The background colour comes from configs only ("bc", default "ffffff"), never from
			// the item.
			imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "bc", "ffffff"));
			imgreq.imageView = holder.image;
			// The container size is read from the layout params sized above, so these lines must
			// stay after that sizing.
			imgreq.containerHeight = imgreq.imageView.getLayoutParams().height;
			imgreq.containerWidth = imgreq.imageView.getLayoutParams().width;
			GlobalSettings.imageManager.getImage(activity, imgreq, gridView.imageAsync);
			
	        
			// Cell 0 is loaded through galleryView's first child, when that child shows item 0.
			// Its size, url and content mode come from item 0.
			if(position == 1 && gridView.rows!=0 && !gridView.slideshowMode && galleryView.getChildAt(0) != null && galleryView.getChildAt(0).getTag(R.id.listItem) == itemGrid.get(0)){

				//load the image of cell 0 as well, it is handled separately
				//make the first too...
				View galleryViewFirst = galleryView.getChildAt(0); 					
				HashMap<String, Object> listItemFirst = itemGrid.get(0);
				ImageManager.ImageRequest imgreqfirst = new ImageManager.ImageRequest();
				imgreqfirst.height = GenericViewController.getVarValueIntegerRatio(listItemFirst, configs, "ish", gridView.ish);
				imgreqfirst.width = GenericViewController.getVarValueIntegerRatio(listItemFirst, configs, "isw", gridView.isw);
				imgreqfirst.url = GenericViewController.getVarValueString(listItemFirst, listItemFirst,"i", "");
				imgreqfirst.loadOnlyLocal = true;
				imgreqfirst.activity = gridView.imageShowActivity; 	  
				imgreqfirst.fadein = gridView.imageFadeIn;
				imgreqfirst.contentMode = GenericViewController.getVarValueString(listItemFirst, configs,"icm", gridView.imageContentMode);
	            imgreqfirst.radius = GenericViewController.getVarValueInteger(listItemFirst, configs, "icr", 0);
				imgreqfirst.backgroundLayout = (RelativeLayout)galleryViewFirst.findViewById(R.id.mainRelativeLayout);
				imgreqfirst.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "bc", "ffffff"));
				imgreqfirst.imageView = (ImageView)galleryViewFirst.findViewById(R.id.image);
				imgreqfirst.containerHeight = imgreqfirst.imageView.getLayoutParams().height;
				imgreqfirst.containerWidth = imgreqfirst.imageView.getLayoutParams().width;
				GlobalSettings.imageManager.getImage(activity, imgreqfirst, gridView.imageAsync);
			}
            }
		}
		else{
			/*enforce tabl height*/
			holder.text.setText("");	
		    holder.image.getLayoutParams().height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ish", gridView.ish);
		    holder.image.getLayoutParams().width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "isw", gridView.isw);
		}
		
		return convertView;
	} 
	

	//Keeps references to the item's views so they are not looked up again
	//each time the item is rendered ('viewholder' pattern).
	public static class ViewHolder
	{
	    RelativeLayout mainLayout = null;
	    ImageView image = null;
	    TextView text = null;
	    ActionManager newAction = null;
	}
}
