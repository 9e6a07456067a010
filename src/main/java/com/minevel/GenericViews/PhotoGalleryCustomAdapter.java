/*
 * Feeds a photo gallery from maps of item data in one of two modes, chosen by whether a list of
 * pages was supplied. With pages, each position becomes a grid view with its own per-page adapter,
 * and when scrolling goes idle the grid's listener reloads images for the cells of the current
 * page. Without pages, each position is one zoomable full-size image with an optional caption, and
 * a tap runs the action built from that item's map. Both modes read sizes and styling from the
 * item and config maps through GenericViewController. They queue image loads on the global image
 * manager under the gallery's avi, and clear that queue while scrolling so stale requests do not
 * pile up.
 */
package com.minevel.GenericViews;

import android.text.TextUtils;
import android.util.TypedValue;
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
import com.minevel.Views.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoGalleryCustomAdapter extends BaseAdapter
{
    /**
     * Controller that supplies the activity, sizes, avi, paging values and flags read on every
     * bind, and receives the selected item on tap.
     */
    private PhotoGalleryViewController photoGallery = null;
    private ArrayList<HashMap<String, Object>> elements = null;
    /**
     * When non-null, the adapter is in page mode and count and items come from here. The idle
     * listener still indexes into elements, so elements must hold every item across all pages.
     */
    private ArrayList<List<HashMap<String, Object>>> itemLists = null;
    private HashMap<String, Object> configs = null;
    
	/**
	 * Orientation recorded at the last image request in single-image mode. Only the three-argument
	 * constructor reads it from the global setting; otherwise it starts false.
	 */
	boolean lastOrientation;

    
    public PhotoGalleryCustomAdapter(PhotoGalleryViewController photoGallery, ArrayList<HashMap<String, Object>> elements, ArrayList<List<HashMap<String, Object>>> itemLists, HashMap<String, Object> configs)
    {
        this.photoGallery = photoGallery;
        this.elements = elements;
        this.itemLists = itemLists;
        this.configs = configs;
    }
    
    
    /**
     * Single-image mode: itemLists stays null, so each position maps to one entry of elements.
     */
    public PhotoGalleryCustomAdapter(PhotoGalleryViewController photoGallery, ArrayList<HashMap<String, Object>> elements, HashMap<String, Object> configs)
    {
        this.photoGallery = photoGallery;
        this.elements = elements;
        this.configs = configs;
        
        lastOrientation = GlobalSettings.currentOrientationIsLandscape;
        
    }

	public int getCount() 
    {
        // Pages in page mode, single items otherwise; elements must be non-null when no pages are
        // given.
        return (itemLists != null) ? itemLists.size() : elements.size();
    }
    public Object getItem(int position) 
    {
        // Returns a whole page list in page mode, or one item map otherwise.
        return (itemLists != null) ? itemLists.get(position) : elements.get(position);
    }
    public long getItemId(int position) 
    {
        return position;
    }
    /**
     * A value of -1 means nothing has been shown yet. Page mode stores the index range last
     * loaded; single mode keeps only the last bound position in currentFirst, to tell scroll
     * direction.
     */
    int currentFirst= -1;
    int currentLast= -1;
    
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        if(itemLists != null)
        {
            if (convertView == null) 
            {
                    // The grid, its idle listener and its display settings are set up only once,
                    // when no recycled view is available.
                    final PhotoGalleryView gridView = new PhotoGalleryView(photoGallery, photoGallery.widgetParent, photoGallery.photoGalleryVerticalSize, photoGallery.pagination);
                    
                    gridView.setOnIdleScrollListener(new PhotoGalleryView.OnIdleScrollListener() {
                		
                		@Override
                		public boolean onIdle(int first, int last) 
                		{
							
                			// These seeded values are overwritten after the loop below whenever
                			// every cell was found.
                			if(currentFirst == -1 && currentLast == -1){
                				// nothing has been done
                				currentFirst =  first;
                				currentLast = last;
                			}
                			
                			// Range of elements on the grid's current page. For example, adapter
                			// index 2 with 12 per page gives 24 to 36, clamped to 30 if elements
                			// holds 30 items.
                			int startIndex = photoGallery.photoGalleryView.mCurrentAdapterIndex * photoGallery.elementsToDisplay;
                			int endIndex = startIndex + photoGallery.elementsToDisplay;
                			
                			if(endIndex>elements.size())
                				endIndex = elements.size();
                			
                			boolean result;
                			
                			// Pending requests for this gallery are dropped before the visible
                			// page is queued again.
                			GlobalSettings.imageManager.photosQueue.CleanFromAvi(photoGallery.avi);
                			
                			UtilitiesClass.DebugLog("FIRST2: "+startIndex + "; LAST: "+endIndex);
    		            	
                			for(int i = startIndex; i<endIndex; i++)
                            {
                                
                                HashMap<String, Object> cellItemContents = elements.get(i);
                                
                                // Grid children are numbered from the page start, so element 24 on
                                // the page above is child 0.
                                View cell = gridView.getChildAt(i - startIndex);
                                if (cell == null)
                                {
									// A missing cell stops the pass early. It reports true only if
									// the very first element of the whole gallery is missing, and
									// the stored range is left unchanged.
									result = i == 0;
                                    return result;
                                }
    
                                if(cell != null)
                                {
                                    cell.setTag(R.id.listItem, cellItemContents);
    
                                    
                                    // Only items carrying an "i" entry get an image; the others
                                    // keep whatever the cell already shows.
                                    if(cellItemContents.get("i") != null)
                                    {
                                        ((ImageView)cell.findViewById(R.id.image)).getLayoutParams().height = GenericViewController.getVarValueIntegerRatio(cellItemContents, configs, "ish", photoGallery.ish);
                                        ((ImageView)cell.findViewById(R.id.image)).getLayoutParams().width = GenericViewController.getVarValueIntegerRatio(cellItemContents,configs, "isw", photoGallery.isw);

                                        // load image cached
                    					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
                    					imgreq.aviOfView 		= photoGallery.avi;
                    					imgreq.height 			= GenericViewController.getVarValueIntegerRatio(cellItemContents,configs, "ish", photoGallery.ish);
                    					imgreq.width 			= GenericViewController.getVarValueIntegerRatio(cellItemContents,configs, "isw", photoGallery.isw);
                    					imgreq.url 				= GenericViewController.getVarValueString(cellItemContents, cellItemContents, "i", "");
                    					
                    					// Chooses local-only loading when the image is already
                    					// stored on the device, and remote-only loading otherwise.
                    					if(GlobalSettings.imageManager.checkIfImageLocal(photoGallery.parentActivity, imgreq.url))
                    						imgreq.loadOnlyLocal = true;
                    					else
                    						imgreq.loadOnlyRemote = true;
                    					
                    					imgreq.activity 		= photoGallery.imageShowActivity;
                    					imgreq.fadein 			= photoGallery.imageFadeIn;
                    					imgreq.contentMode 		= GenericViewController.getVarValueString(cellItemContents, configs, "icm", photoGallery.imageContentMode);
                    					imgreq.radius 			= GenericViewController.getVarValueInteger(cellItemContents, configs, "icr", 0);
                    					imgreq.backgroundLayout = (RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
                    					imgreq.backgroundColor 	= UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "bc", "ffffff"));
                    					imgreq.imageView		= (ImageView)cell.findViewById(R.id.image) ;
                    					imgreq.containerHeight	= imgreq.imageView.getLayoutParams().height;
                    					imgreq.containerWidth	= imgreq.imageView.getLayoutParams().width;
                    					imgreq.position			= i;	
                    					// Unlike single-image mode, the async flag here comes from
                    					// the controller.
                    					GlobalSettings.imageManager.getImage(photoGallery.parentActivity, imgreq, photoGallery.imageAsync);
                                    }
                                }
                    		}
                            currentFirst = startIndex;
                            currentLast = endIndex;
                		   	result = true;
                			return result;
                		}
                	});
                    
                    // The remaining setup is driven by config flags: the horizontal fading edge is
                    // off unless "hsi" is "yes", the vertical scroll bar is on unless "vsi"
                    // differs from "yes", and the grid is disabled only when "scroll" is "no".
                    gridView.setNumColumns(photoGallery.cols);
                    
                    // Check fading edge
                    if(GenericViewController.getVarValueString(configs, configs, "hsi", "no").equals("yes"))
                        gridView.setHorizontalFadingEdgeEnabled(true);
                    else
                        gridView.setHorizontalFadingEdgeEnabled(false);
                    
                    // Check vertical scroll bar
                    if(GenericViewController.getVarValueString(configs,configs, "vsi", "yes").equals("yes"))
                        gridView.setVerticalScrollBarEnabled(true);
                    else
                        gridView.setVerticalScrollBarEnabled(false);
                    
                    // Check if scroll is allowed
                    if(GenericViewController.getVarValueString(configs, configs, "scroll", "yes").equals("no"))
                        gridView.setEnabled(false);
                    
                    // A zero cache colour hint is transparent, so the list does not paint a solid
                    // colour behind cells while scrolling.
                    gridView.setCacheColorHint(0);
                    
                    convertView = gridView;
            }
            
            // A fresh adapter is set on every bind, so a recycled grid shows the page for this
            // position rather than the one it was built for.
            PhotoGalleryViewCustomAdapter photoGalleryViewCustomAdapter = new PhotoGalleryViewCustomAdapter(photoGallery, itemLists.get(position), configs, (PhotoGalleryView)convertView);
            ((PhotoGalleryView)convertView).setAdapter(photoGalleryViewCustomAdapter);
        }
        else
        {
        	
            if (convertView == null)
            {
                // No view to recycle, so the cell is created
                    
            	RelativeLayout mainRelativeLayout = new RelativeLayout(photoGallery.parentActivity);
            	// These ids let later binds and the image request find the background layout,
            	// image and caption through findViewById.
            	mainRelativeLayout.setId(R.id.mainRelativeLayout);
            	mainRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            	

                TouchImageView imageView = new TouchImageView(photoGallery.parentActivity, photoGallery.zoom);
            	imageView.setId(R.id.image);
            	imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            	mainRelativeLayout.addView(imageView);
            	
            	TextView textView = new TextView(photoGallery.parentActivity);
            	textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            	textView.setId(R.id.text);
            	textView.setEllipsize(TextUtils.TruncateAt.END);
            	
            	mainRelativeLayout.addView(textView);



                convertView = mainRelativeLayout;
                
                
                // One action manager is created per cell and reused across all of that cell's
                // taps.
                final ActionManager newAction = new ActionManager();

                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The item is read from the tag when the tap happens, so a recycled cell
                        // acts on the item most recently bound to it.
                        photoGallery.selectedItem = GenericViewController.getInteger((HashMap<String, Object>)v.getTag(R.id.listItem),"listPosition");
                        newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>)v.getTag(R.id.listItem)), photoGallery, photoGallery.genericAction);
                    }
                });
            }

            
            // cleaning
            if(currentFirst > photoGallery.page+2){
            	// Once the last bound position is past page+2, queued requests away from the new
            	// position are cleared. For example, with page 0 and currentFirst 10, binding
            	// position 9 counts as moving back and clears 10 up to the size, while binding 11
            	// clears 0 to 10.
            	if(this.currentFirst > position)
                	GlobalSettings.imageManager.photosQueue.CleanFromAvi(photoGallery.avi, position+1, this.elements.size());
                else
                	GlobalSettings.imageManager.photosQueue.CleanFromAvi(photoGallery.avi, 0, position-1);
            }
            
            
            // Remembered so the next bind can compare against it to tell the scroll direction.
            currentFirst = position;

            HashMap<String, Object> cellItemContents = elements.get(position);
 
            
            //----get reference to View elements---
            TouchImageView imageView = (TouchImageView) convertView.findViewById(R.id.image);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            //----end of get reference to View elements---
            
            imageView.setTag(R.id.listItem, cellItemContents);
            // Marks the image as not yet processed for this item; checkImageProcessed compares
            // this tag with "1".
            imageView.setTag(R.id.imageProcessed, "0");

            if(cellItemContents.get("i") != null)
            {
				//---start of image request---
				ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
				imgreq.aviOfView 		= photoGallery.avi;
				imgreq.height 			= GenericViewController.getVarValueIntegerRatio(cellItemContents,configs, "ish", photoGallery.ish);
				imgreq.width 			= GenericViewController.getVarValueIntegerRatio(cellItemContents,configs, "isw", photoGallery.isw);
				imgreq.url 				= GenericViewController.getVarValueString(cellItemContents, cellItemContents, "i", "");
				imgreq.activity 		= photoGallery.imageShowActivity;
				imgreq.fadein 			= photoGallery.imageFadeIn;
				imgreq.contentMode 		= GenericViewController.getVarValueString(cellItemContents, configs, "icm", photoGallery.imageContentMode);
				imgreq.radius 			= GenericViewController.getVarValueInteger(cellItemContents, configs, "icr", 0);
				imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.mainRelativeLayout);
				imgreq.backgroundColor 	= UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "bc", "ffffff"));
				imgreq.imageView		= (TouchImageView)convertView.findViewById(R.id.image) ;
				// The container size comes from the layout params set when the cell was built, so
				// it is the FILL_PARENT constant rather than a measured size.
				imgreq.containerHeight	= imgreq.imageView.getLayoutParams().height;
				imgreq.containerWidth	= imgreq.imageView.getLayoutParams().width;
				imgreq.position			= position;	
				// The flag is true while the orientation matches the recorded one. On the first
				// image after a rotation it is false once, and the new orientation is then stored.
				if(GlobalSettings.currentOrientationIsLandscape == lastOrientation)
					GlobalSettings.imageManager.getImage(photoGallery.parentActivity, imgreq, true);
				else{
					GlobalSettings.imageManager.getImage(photoGallery.parentActivity, imgreq, false);
					lastOrientation = GlobalSettings.currentOrientationIsLandscape;
				}
				
				
				//---end of image request---
            }
            
            
            //---Start of text 'n'---
            if(photoGallery.sl && cellItemContents.get("n") != null)
            {
                // A caption is shown only when the controller's sl flag is set and the item has an
                // "n" value. Every style field is set again on each bind because recycled views
                // keep the previous item's values.
                textView.setVisibility(View.VISIBLE);
            	textView.setText(cellItemContents.get("n").toString());
                // Defaults apply when neither map supplies a value: 2 lines, 10sp, black text, and
                // a transparent background and shadow.
                textView.setMaxLines(GenericViewController.getVarValueInteger(cellItemContents,configs,"nl",2));
                
				textView.setTypeface(UtilitiesClass.fontNamed(photoGallery.parentActivity, GenericViewController.getVarValueString(cellItemContents, configs,"nf", "default")));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(cellItemContents,configs,"ns",10));
                textView.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(cellItemContents, configs, "nc", "000000")));
                textView.setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(cellItemContents, configs,"nbc", "transparent")));
                textView.setShadowLayer(1.5f, 1, 1, UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(cellItemContents, configs, "nsh", "transparent")));
                textView.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(cellItemContents, configs, "na", "c")));
                textView.setPadding(GenericViewController.getVarValueIntegerRatio(cellItemContents, configs, "nlp", 0), 0, 0, 0);
                
				
                // The caption spans the image's left and right edges; its vertical placement
                // depends on "npo".
                RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                
				textLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.image);
		        textLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.image);

				// "no" places the caption under the image with a top margin from "np" (default
				// 10). "yes" aligns it to the image's bottom, over the picture. Any other value is
				// turned into a layout rule by getAlignmentList.
				String npo = GenericViewController.getVarValueString(cellItemContents, configs, "npo", "no");
				
                if(npo.equals("no"))
				{
				    textLayoutParams.addRule(RelativeLayout.BELOW, R.id.image);
				    textLayoutParams.setMargins(0,GenericViewController.getVarValueInteger(cellItemContents, configs, "np", 10),0,0);
				}
				else if(npo.equals("yes"))
				{
				    textLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
				    
				}
				else
				{
					 textLayoutParams.addRule(UtilitiesClass.getAlignmentList(npo));
				}
                textView.setLayoutParams(textLayoutParams);
                
				// After the params are applied, the caption width is matched to the image's own
				// width value.
				textView.getLayoutParams().width = imageView.getLayoutParams().width;
            }
            else
            {
                // Without a caption the text is cleared so a recycled view shows nothing.
                // INVISIBLE still reserves the view's space in the layout.
                textView.setText("");
                textView.setVisibility(View.INVISIBLE);
            }
            //---end of text 'n'---
        }
		return convertView;
    }
    
    
    /**
     * Reports whether the image view with the given id has its processed tag set to "1". The tag
     * must already be set, as getView sets it to "0" on each single-image bind.
     */
    public boolean checkImageProcessed(View convertView,int id){
    	if(convertView.findViewById(id) instanceof ImageView){
    		return ((String)((ImageView)convertView.findViewById(id)).getTag(R.id.imageProcessed)).equals("1");
    	}else{
    		return ((String)((TouchImageView)convertView.findViewById(id)).getTag(R.id.imageProcessed)).equals("1");
    	}
    }
}
