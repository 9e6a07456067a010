/*
 * Shows a scrolling list of configured rows, optionally split into sections with a side letter
 * index, and fetches row images only for the rows on screen. initializeChild builds the
 * PullToRefreshListView and registers an idle-scroll listener, so it must run before
 * configureChild, which uses listView throughout. configureChild counts elements per section,
 * works out each row's reserved width, flattens sections and elements into elementsSections, and
 * sets dividers, refresh colours and a header before filling or updating the adapter. Whenever
 * scrolling settles, or configureChild, reloadData or a selection toggle posts onIdleScroll, the
 * listener walks the visible part of elementsSections. For each row it asks the shared image
 * manager for the logo, detail, accessory and background images whose views are not yet tagged as
 * processed. Selection state lives in selectable and selectedCells, which the listener reads to
 * pick the selected image variants.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ListViewController extends GenericViewController{
	
	/**
	 * Created in initializeChild; configureChild and every action method read it without a null
	 * check.
	 */
	PullToRefreshListView listView=null;
	/**
	 * Stays null until the first configureChild; after that, being non-null makes configureChild
	 * update the adapter in place and report the pull-to-refresh as finished.
	 */
	ListViewCustomAdapter listViewCustomAdapter=null;
	/**
	 * Holds a header only while it is being built: each branch sets it back to null right after
	 * addHeaderView.
	 */
	RelativeLayout headerContainer=null;
	/**
	 * Letter column inflated when "sid" is "yes"; a posted runnable adds it to listView's parent
	 * and gives it its touch handling.
	 */
	LinearLayout sectionindex=null;
	/**
	 * Flattened rows: each section map is followed by its own element maps, or just the element
	 * list when there are no sections. All onIdle indexes are read against this list;
	 * selectedCells holds the elements' "listPosition" values, their indexes in elements.
	 */
	ArrayList<HashMap<String, Object>> elementsSections=null;
	/**
	 * Maps each section row's index in elementsSections to that same index; left null when there
	 * are no sections, and handed to the adapter either way.
	 */
	HashMap <Integer, Integer> sectionPositions=null;
	/**
	 * Maps a section's "ssc" letter to the section's index in sections, so a touch on a letter can
	 * find its section.
	 */
	HashMap <String, Integer> indexSections=null;
	/**
	 * Count of list rows above the data: one for the pull-to-refresh row and one when any header
	 * key ("thi", "tht", "thh") is set. onIdle subtracts it to turn list positions into
	 * elementsSections indexes.
	 */
	int firstIteminList=0;
	/**
	 * Visible range seen by the last onIdle pass, or -1 before the first pass; each new pass
	 * compares against it to tell whether the list moved down or up.
	 */
	int currentFirst=-1;
	int currentLast=-1;
	/**
	 * Range from the pass before the last one; onIdle shifts currentFirst and currentLast into
	 * these at the end of each pass.
	 */
	int oldFirst=-1;
	int oldLast=-1;
	int listHeight=0;
	boolean selectable=false;
	boolean uniquelySelectable=false;
	boolean firstLoad=true;
	/**
	 * True when "ks" is "yes"; select_ then marks the chosen row as the only selected cell.
	 */
	boolean keepSelected=false;
	/**
	 * True when "ls" is "g"; grouped rows get a "groupedType", no dividers, 20 extra reserved
	 * width and a 10-pixel spacer header when no header key is set.
	 */
	boolean listGrouped=false;
	/**
	 * Holds "listPosition" values, not list positions; created fresh in initializeChild.
	 */
	ArrayList<Integer> selectedCells;
	public ListViewController(MainActivity activity, Intent intent){
		super(activity, intent);
	}

	public ListViewController(Activity activity) {
		super(activity);
	}
	
	/**
	 * Reads the "ks", "ls", "dr" and "hvs" flags, builds the list and sets firstIteminList, then
	 * returns the list as this controller's view.
	 */
	public View initializeChild(){
		selectedCells=new ArrayList<Integer>();
		keepSelected=getVarValueString(configs, configs, "ks", "no").equals("yes");
		listGrouped=getVarValueString(configs, configs, "ls", "p").equals("g");
		//refreshable
		if (getVarValueString(configs, configs, "dr", "no").equals("yes")){
			// The last argument makes the list refreshable; pulling it calls refresh(false).
			listView=new PullToRefreshListView(this, parentActivity, widgetParent, true);
			listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refresh(false);
				}
			});
			// The refresh row sits above the first data row.
			firstIteminList+=1;
		} else {
			listView=new PullToRefreshListView(this, parentActivity, widgetParent, false);
		}
		// configureChild adds one header row for any of these keys, so data starts one position
		// lower.
		if (configs.get("thi")!=null || configs.get("tht")!=null || configs.get("thh")!=null){
			firstIteminList+=1;
		}
		
		if (getVarValueString(configs, configs, "hvs", "no").equals("yes")){
			listView.setVerticalScrollBarEnabled(false);
		}
		
		// Called with the first and last visible list positions once scrolling stops, and again
		// whenever onIdleScroll is posted.
		listView.setOnIdleScrollListener(new PullToRefreshListView.OnIdleScrollListener() {
			
			@Override
			public void onIdle(int first, int last) {
				// An empty range leaves nothing to load. last is inclusive, so a single row on show
				// gives first==last.
				if (last<first){
					return;
				}
				//FIXING CURRENT FIRST LAST POSITIONS ON FIRST TIME RUN
				if (currentFirst==-1 && currentLast==-1){
					// On the first pass the stored range equals the new one, so the branches below
					// treat it as an unchanged range.
					currentFirst=first;
					currentLast=last;
				}
				
				// The loop below stops before last, so raising last by one lets one more row get
				// its images. At the top of a list without a refresh row that happens only when
				// the range has not moved since the last pass. At the top of a refreshable list
				// (first==1) nothing changes.
				if ((listView.isRefreshable()==true && first==1) || (listView.isRefreshable()==false && first==0)){
					if (listView.isRefreshable()==false && first==0){
						if (currentFirst==first && currentLast==last){
							if (last<elementsSections.size()){
								last++;
							}
						}
					}
				} else if (currentFirst<first && currentLast<=last){
					if ((listView.isRefreshable()==true && first>1) || (listView.isRefreshable()==false && first>0)){
						if (last<elementsSections.size()-1){
							last++;
						}
					}
				} else if (currentFirst>=first && currentLast>last){
					if ((listView.isRefreshable()==true && first>1) || (listView.isRefreshable()==false && first>0)){
						if (last<elementsSections.size()-1){
							last++;
						}
					}
				} 
				
				GlobalSettings.imageManager.photosQueue.CleanFromAvi(avi);

				// Near the end the bound becomes the full size, so the final element is covered.
				// For example, with 10 rows and last 9, last becomes 10 and the loop reaches index
				// 9.
				if (last>=elementsSections.size()-1){
					last=elementsSections.size();
				}
				if (first==-1 || last==-1) return;
				UtilitiesClass.DebugLog("FIRST: "+first+"; LAST: "+last);
				// first is a list position; the header rows above the data put the row at child 0
				// firstIteminList rows earlier in elementsSections.
				for(int i=Math.max(first-firstIteminList,0);i<last;i++){
					HashMap<String, Object> cellItemContents=elementsSections.get(i);
					View cell;
					if (listGrouped){
						// With listGrouped and no header key, configureChild still adds a 10-pixel
						// spacer header that firstIteminList does not count, so the child index is
						// shifted by one more.
						if (configs.get("thi")==null && configs.get("tht")==null && configs.get("thh")==null){
							cell=listView.getChildAt((i-first+firstIteminList)+1);
						} else {
							cell=listView.getChildAt(i-first+firstIteminList);
						}
					} else {
						cell=listView.getChildAt(i-first+firstIteminList);
					}
					// Indexes past the list's current children give no view; such rows are
					// skipped.
					if (cell==null){
						continue;
					}
					
					//handle image logo
					if ((selectable==false && getVarValueString(cellItemContents, configs, "i", null)!=null) || selectable==true && (getVarValueString(cellItemContents, configs, "si", null)!=null)){
						String imgurl;
						String icm;
						String icr;
						String isw;
						String ish;
						if (selectable==false && getVarValueString(cellItemContents, configs, "i", null)!=null){
							imgurl=getVarValueString(cellItemContents, configs, "i", null);
							icm="icm";
							icr="icr";
							isw="isw";
							ish="ish";
						} else {
							if (selectedCells.contains(getVarValueInteger(cellItemContents, cellItemContents, "listPosition", -1)) && getVarValueString(cellItemContents, configs, "asi", null)!=null){
								imgurl=getVarValueString(cellItemContents, configs, "asi", null);
							} else {
								imgurl=getVarValueString(cellItemContents, configs, "si", null);
							}
							icm="sicm";
							icr="sicr";
							isw="sisw";
							ish="sish";
						}
						// A logo view tagged "1" under imageProcessed is skipped, so repeated idle
						// passes do not request the same image again.
						if (checkImageProcessed(cell, R.id.imgViewLogo)==false){
							ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
							imgreq.aviOfView=avi;
							// Size keys default to 50 before ratio scaling. The container sizes
							// are read from the ImageView's layout params.
							imgreq.height=getVarValueIntegerRatio(cellItemContents, configs, ish, 50);
							imgreq.width=getVarValueIntegerRatio(cellItemContents, configs, isw, 50);
							imgreq.url=imgurl;
							UtilitiesClass.DebugLog("IMAGE URL : "+imgreq.url);
							imgreq.loadOnlyRemote=true;
							imgreq.activity=imageShowActivity;
							imgreq.fadein=imageFadeIn;
							imgreq.contentMode=getVarValueString(cellItemContents,configs, icm, "afl");
							imgreq.radius=getVarValueInteger(cellItemContents,configs, icr, 0);
							imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.logoRelativeLayout);
							imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
							imgreq.imageView=(ImageView)cell.findViewById(R.id.imgViewLogo);
							imgreq.containerHeight=((ImageView)cell.findViewById(R.id.imgViewLogo)).getLayoutParams().height;
							imgreq.containerWidth=((ImageView)cell.findViewById(R.id.imgViewLogo)).getLayoutParams().width;
							// Index into elementsSections, not a list position.
							imgreq.position=i;
							GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);
						}
					}
					
					//handle secondaryImage
					if (cellItemContents.get("dvi")!=null){
						String imgurl=cellItemContents.get("dvi").toString();
						if (checkImageProcessed(cell, R.id.imgViewDetailLogo)==false){
							ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
							imgreq.aviOfView=avi;
							imgreq.height=getVarValueIntegerRatio(cellItemContents, configs, "dvish", 20);
							imgreq.width=getVarValueIntegerRatio(cellItemContents, configs, "dvisw", 20);
							imgreq.url=imgurl;
							imgreq.loadOnlyRemote=true;
							imgreq.activity=imageShowActivity;
							imgreq.fadein=imageFadeIn;
							imgreq.contentMode=getVarValueString(cellItemContents,configs, "icm", imageContentMode);
							imgreq.radius=getVarValueInteger(cellItemContents,configs, "icr", 0);
							imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.contentSecondaryLogoRelativeLayout);
							imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
							imgreq.imageView=(ImageView)cell.findViewById(R.id.imgViewDetailLogo);
							imgreq.containerHeight=((ImageView)cell.findViewById(R.id.imgViewDetailLogo)).getLayoutParams().height;
							imgreq.containerWidth=((ImageView)cell.findViewById(R.id.imgViewDetailLogo)).getLayoutParams().width;
							imgreq.position=i;
							
							GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);
						}
					}
					

					//handle accessory image

					String ai=null;
					String aish="";
					String aisw="";
					// Selectable lists use "asai" for selected rows and "sai" otherwise, with the
					// "sa"-prefixed size keys. Other lists use "ai" with "aish"/"aisw". When none
					// is set, ai stays null and no accessory request is made.
					if (selectable){
						aish="saish";
						aisw="saisw";
						if (selectedCells.contains(getVarValueInteger(cellItemContents, cellItemContents, "listPosition", -1)) && getVarValueString(cellItemContents, configs, "asai", null)!=null){
							ai=getVarValueString(cellItemContents, configs, "asai", null);
						} else if (getVarValueString(cellItemContents, configs, "sai", null)!=null){
							ai=getVarValueString(cellItemContents, configs, "sai", null);
						}
					} else {
						ai=getVarValueString(cellItemContents, configs, "ai", null);
						aish="aish";
						aisw="aisw";
					}
					if (ai!=null){
						ImageView imgView=null;
						imgView=(ImageView)cell.findViewById(R.id.imgViewAccessory);
						// checkImageProcessed casts and reads the found view, so it is called only
						// once the accessory view exists in this row's layout.
						if (imgView!=null && checkImageProcessed(cell, R.id.imgViewAccessory)==false){
							ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
							imgreq.aviOfView=avi;
							imgreq.height=getVarValueIntegerRatio(cellItemContents, configs, aish, 20);
							imgreq.width=getVarValueIntegerRatio(cellItemContents, configs, aisw, 20);
							imgreq.url=ai;
							imgreq.loadOnlyRemote=true;
							imgreq.activity=imageShowActivity;
							imgreq.fadein=imageFadeIn;
							imgreq.contentMode=getVarValueString(cellItemContents,configs, "icm", imageContentMode);
							imgreq.radius=getVarValueInteger(cellItemContents,configs, "icr", 0);
							imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.accessoryRelativeLayout);
							imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
							imgreq.imageView=(ImageView)cell.findViewById(R.id.imgViewAccessory);
							imgreq.containerHeight=((ImageView)cell.findViewById(R.id.imgViewAccessory)).getLayoutParams().height;
							imgreq.containerWidth=((ImageView)cell.findViewById(R.id.imgViewAccessory)).getLayoutParams().width;
							imgreq.position=i;
							
							GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);
						}
						
					}
					
					//handle category image
					if ((cell.findViewById(R.id.mainRelativeLayout)!=null && !(((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout) && cellItemContents.get("elementsCount")==null && getVarValueInteger(cellItemContents, cellItemContents, "listPosition", 0)%2==0) || getVarValueString(cellItemContents, configs, "aci", "empty").equals("empty")){
						//HANDLE SELECTABLE FIRST
						if (selectable && selectedCells.contains(getVarValueInteger(cellItemContents, cellItemContents, "listPosition", -1)) && (getVarValueString(cellItemContents, configs, "sci", null)!=null)){
							String imgurl=getVarValueString(cellItemContents, configs, "sci", "empty");
							// Skips the request when either the background image or the main
							// layout is already tagged as processed.
							if (checkImageProcessed(cell, R.id.mainBackgroundImage)==false && checkLayoutPatchProcessed(cell, R.id.mainRelativeLayout)==false){
								ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
								imgreq.aviOfView=avi;
								imgreq.url=imgurl;
								imgreq.loadOnlyRemote=true;
								imgreq.activity=false;
								imgreq.fadein=false;
								imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
								imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
								imgreq.imageView=(ImageView)cell.findViewById(R.id.mainBackgroundImage);
								imgreq.imageView.setVisibility(View.VISIBLE);
								
								// When both cap widths are non-zero, the request carries leftCap
								// and topCap and no content mode. Otherwise it uses "scicm"
								// (default "stf") and removes a leading TableLayout from the main
								// layout first.
								if (getVarValueInteger(cellItemContents, configs, "scilcw", 0)!=0 && getVarValueInteger(cellItemContents, configs, "scitcw", 0)!=0){
									imgreq.leftCap=getVarValueInteger(cellItemContents, configs, "scilcw", 0);
									imgreq.topCap=getVarValueInteger(cellItemContents, configs, "scitcw", 0);
								} else {
									imgreq.contentMode=getVarValueString(cellItemContents,configs, "scicm", "stf");
									if (((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout){
										((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).removeViewAt(0);
									}
								}
								imgreq.position=i;
								GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);	
							}
						} else if (getVarValueString(cellItemContents, configs, "ci", null)!=null){
							String imgurl=getVarValueString(cellItemContents, configs, "ci", "empty");
							if (checkImageProcessed(cell, R.id.mainBackgroundImage)==false && checkLayoutPatchProcessed(cell, R.id.mainRelativeLayout)==false){
								
								ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
								imgreq.aviOfView=avi;
								imgreq.url=imgurl;
								imgreq.loadOnlyRemote=true;
								imgreq.activity=false;
								imgreq.fadein=false;
								imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
								imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
								imgreq.imageView=(ImageView)cell.findViewById(R.id.mainBackgroundImage);
								imgreq.imageView.setVisibility(View.VISIBLE);
								
								if (getVarValueInteger(cellItemContents, configs, "cilcw", 0)!=0 && getVarValueInteger(cellItemContents, configs, "citcw", 0)!=0){
									imgreq.leftCap=getVarValueInteger(cellItemContents, configs, "cilcw", 0);
									imgreq.topCap=getVarValueInteger(cellItemContents, configs, "citcw", 0);
								} else {
									imgreq.contentMode=getVarValueString(cellItemContents,configs, "cicm", "stf");
									if (((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout){
										((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).removeViewAt(0);
									}
								}
								imgreq.position=i;
								GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);	
							}
							
						}
					} else if (cell.findViewById(R.id.mainRelativeLayout)!=null && !(((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout)){
						if (selectable && selectedCells.contains(getVarValueInteger(cellItemContents, cellItemContents, "listPosition", -1)) && (getVarValueString(cellItemContents, configs, "saci", null)!=null)){
							String imgurl=getVarValueString(cellItemContents, configs, "saci", "empty");
							if (checkImageProcessed(cell, R.id.mainBackgroundImage)==false && checkLayoutPatchProcessed(cell, R.id.mainRelativeLayout)==false){
								ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
								imgreq.aviOfView=avi;
								imgreq.url=imgurl;
								imgreq.loadOnlyRemote=true;
								imgreq.activity=false;
								imgreq.fadein=false;
								imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
								imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
								imgreq.imageView=(ImageView)cell.findViewById(R.id.mainBackgroundImage);
								imgreq.imageView.setVisibility(View.VISIBLE);
								if (getVarValueInteger(cellItemContents, configs, "sacilcw", 0)!=0 && getVarValueInteger(cellItemContents, configs, "sacitcw", 0)!=0){
									imgreq.leftCap=getVarValueInteger(cellItemContents, configs, "sacilcw", 0);
									imgreq.topCap=getVarValueInteger(cellItemContents, configs, "sacitcw", 0);
								} else {
									imgreq.contentMode=getVarValueString(cellItemContents,configs, "sacicm", "stf");
									if (((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout){
										((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).removeViewAt(0);
									}
								}
								imgreq.position=i;
								GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);	
							}
						} else if (getVarValueString(cellItemContents, configs, "aci", null)!=null){
							String imgurl=getVarValueString(cellItemContents, configs, "aci", "empty");
							if (checkImageProcessed(cell, R.id.mainBackgroundImage)==false && checkLayoutPatchProcessed(cell, R.id.mainRelativeLayout)==false){
								ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
								imgreq.aviOfView=avi;
								imgreq.url=imgurl;
								imgreq.loadOnlyRemote=true;
								imgreq.activity=false;
								imgreq.fadein=false;
								imgreq.backgroundLayout=(RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
								imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
								imgreq.imageView=(ImageView)cell.findViewById(R.id.mainBackgroundImage);
								imgreq.imageView.setVisibility(View.VISIBLE);
								if (getVarValueInteger(cellItemContents, configs, "acilcw", 0)!=0 && getVarValueInteger(cellItemContents, configs, "acitcw", 0)!=0){
									imgreq.leftCap=getVarValueInteger(cellItemContents, configs, "acilcw", 0);
									imgreq.topCap=getVarValueInteger(cellItemContents, configs, "acitcw", 0);
								} else {
									imgreq.contentMode=getVarValueString(cellItemContents,configs, "acicm", "stf");
									if (((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout){
										((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).removeViewAt(0);
									}
								}
								imgreq.position=i;
								GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);	
							}
							
						}
					}
				}
				// Keeps this pass's bounds, including any raised last, for the next pass's
				// direction test.
				oldFirst=currentFirst;
				oldLast=currentLast;
				currentFirst=first;
				currentLast=last;
			}
		});	
		
		// "lsd" falls back to "dvs", and both default to "no"; "yes" disables the whole list.
		if (getVarValueString(configs, configs, "lsd", getVarValueString(configs, configs, "dvs", "no")).equals("yes")){
			listView.setEnabled(false);
		}
		
		listView.setFocusable(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return listView;
	}
	  
	/**
	 * Rebuilds the row data from sections and elements and refreshes the list. It runs on first
	 * fill and again after each refresh; when the adapter already exists, it updates that adapter
	 * and ends the pull-to-refresh.
	 */
	public void configureChild(){

		//HANDLE SECTIONS IF NEEDED
		if (sections!=null && elements!=null){
			// Each element with a "sid" adds one to the "elementsCount" of the section at that
			// index, so a "sid" outside sections fails here.
			for (HashMap<String, Object> element : elements){
				if (element.get("sid")!=null){
					HashMap<String, Object> section=sections.get(GenericViewController.getInteger(element, "sid"));
					section.put("elementsCount", getVarValueInteger(section, section, "elementsCount", 0)+1);
				}
			}
			// A lone section with no elements gets an explicit count of 0 instead of no count.
			if (elements.size()==0 && sections.size()==1){
				sections.get(0).put("elementsCount", 0);
			}
			// "ps" is the number of elements in earlier sections. For example, counts 3, 2 and 4
			// give ps 0, 3 and 5.
			for (int i=0; i<sections.size(); i++){
				int ps=0;
				for (int j=0; j<i; j++){
					if (sections.get(j).get("elementsCount")!=null){
						ps+=GenericViewController.getInteger(sections.get(j), "elementsCount");
					}
				}
				sections.get(i).put("ps", ps);
			}	
		}
		
		if (elements==null){
			elements=new ArrayList<HashMap<String, Object>>();
		}
		
		// "centerLayout" is the width reserved per row. With ratioForImages 1.5 and no "ai", "aa"
		// or "a", the base is 15; a badge adds 24 for 39, and a grouped list adds 20 for 59. The
		// "aisw" width is reserved when "ai" is non-empty or "aa" or "a" is present.
		for (int i=0;i<elements.size();i++){
			int centerLayout=0;
			HashMap<String, Object> _item=elements.get(i);
			//calculate wants space
			if (!getVarValueString(_item, configs, "ai","").equals("")){
				centerLayout=(int)(getVarValueIntegerRatio(_item, configs, "aisw", 20)+10*GlobalSettings.ratioForImages);
			} else if (_item.get("aa")!=null || _item.get("a")!=null){
				centerLayout=(int)(getVarValueIntegerRatio(_item, configs, "aisw", 20)+10*GlobalSettings.ratioForImages);
			} else{
				centerLayout=(int)(10*GlobalSettings.ratioForImages);
			}
			if (_item.get("bdg")!=null){
				centerLayout+=(int)(16*GlobalSettings.ratioForImages);
			}
			if (_item.get("dvi")!=null || _item.get("dvn")!=null || _item.get("dvd")!=null){
				centerLayout+=GenericViewController.getVarValueInteger(_item, configs, "dvsp", 0);
			}
			if (listGrouped){
				centerLayout+=20;
			}
			elements.get(i).put("centerLayout",centerLayout);
			
		}
		// Sections and elements are interleaved in order, taking each section's next elementsCount
		// elements from elements in sequence. Each section's elements must therefore be contiguous
		// and in section order. For example, counts 1 and 3 give S0, e0(single), S1, e1(first),
		// e2(middle), e3(last). A section with count 0 adds only its own row.
		if (sections!=null && elements.size()>0 && sections.size()>0){
			elementsSections=new ArrayList<HashMap<String, Object>>();
			sectionPositions=new HashMap<Integer, Integer>();
			
			int currentPositionInElements=0;
			int modifier=0;
			//check to see if header
			if (configs.get("thi")!=null || configs.get("tht")!=null || configs.get("thh")!=null){
				modifier=1;
			}
			if (getVarValueString(configs, configs, "dr", "no").equals("no")==false){
				modifier+=1;
			}
			
			for (int i=0; i<sections.size(); i++){
				HashMap<String, Object> section=sections.get(i);
				int elementsCount=GenericViewController.getVarValueInteger(section, section, "elementsCount", 0);
				//add to classic sections
				sectionPositions.put(elementsSections.size(), elementsSections.size());
				elementsSections.add(section);
				//add elements
				if (elementsCount==1){
					HashMap<String, Object> element=elements.get(currentPositionInElements);
					if (listGrouped){
						element.put("groupedType", "single");
					}
					elementsSections.add(element);
				} else {
					for (int j=currentPositionInElements; j<currentPositionInElements+elementsCount; j++){
						HashMap<String, Object> element=elements.get(j);
						if (listGrouped){
							if (j==currentPositionInElements){
								element.put("groupedType", "first");
							} else if (j==(currentPositionInElements+elementsCount-1)){
								element.put("groupedType", "last");
							} else {
								element.put("groupedType", "middle");
							}
						} 
						elementsSections.add(element);
					}
				}
				currentPositionInElements+=elementsCount;
			}
		} else {
			// Without sections, elementsSections is the same list object as elements, so both
			// index the same maps.
			elementsSections=elements;
		}
		if (getVarValueString(configs, configs, "sid", "no").equals("yes")){
			// A previous index column is cleared and removed from listView's parent before a new
			// one is built, so repeat runs do not stack columns.
			if (listView.getSectionIndex()!=null){
				((LinearLayout) ((RelativeLayout)listView.getParent()).findViewById(R.id.sectionIndex)).removeAllViews();
				((RelativeLayout)listView.getParent()).removeView(((LinearLayout) ((RelativeLayout)listView.getParent()).findViewById(R.id.sectionIndex)));
				listView.setSectionIndex(null);
			}
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			sectionindex = (LinearLayout)inflater.inflate(R.layout.sectionindex, null);
			
			RelativeLayout.LayoutParams par=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			par.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
			par.addRule(android.widget.RelativeLayout.BELOW, R.id.myTitleBarLayout);
			sectionindex.setLayoutParams(par);
			sectionindex.setPadding(10, 0, 10, 0);
			
			//indexSections used for onTouch event
			indexSections=new HashMap<String, Integer>();
			int indexSectionsWidth=0;
			Rect bounds = new Rect();
			// Only sections with an "ssc" letter get an index entry, so the entries can be fewer
			// than the sections. The widest letter's pixel width is kept for padding.
			for (int i=0; i<sections.size(); i++){
				HashMap<String, Object> section=sections.get(i);
				if (section.get("ssc")!=null){
					TextView index=new TextView(parentActivity);
					indexSections.put(section.get("ssc").toString(), i);
					index.setText(section.get("ssc").toString());
					index.setGravity(Gravity.CENTER);
					index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					index.setTextColor(Color.GRAY);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					index.setLayoutParams(params);
					index.getPaint().getTextBounds(index.getText().toString(), 0, index.getText().length(), bounds);
					if (indexSectionsWidth<bounds.width()){
						indexSectionsWidth=bounds.width();
					}
					sectionindex.addView(index);
				}
			}
			// Every row with "centerLayout" reserves room for the index: the widest letter plus
			// 20. For example, a widest letter of 14 adds 34, also stored as
			// "sectionIndexPadding".
			for (int j=0; j<elementsSections.size(); j++){
				if (elementsSections.get(j).get("centerLayout")!=null){
					int value=GenericViewController.getInteger(elementsSections.get(j), "centerLayout");
					value+=indexSectionsWidth+20;
					elementsSections.get(j).put("centerLayout", value);
					elementsSections.get(j).put("sectionIndexPadding", indexSectionsWidth+20);
				}
			}
		}
		// Dividers, refresh colours and the header are set only when firstRun is true.
		if (firstRun){
			//configure list
			if (listGrouped==false){
				// The divider is 1 pixel of "csc", or of the contrast colour of "bc" when "csc" is
				// unset.
				ShapeDrawable sd=new ShapeDrawable (new RectShape());
				
				if (configs.get("csc")!=null){
					sd.getPaint().setColor(UtilitiesClass.getColorFromString(configs.get("csc").toString()));
				} else {
					sd.getPaint().setColor(UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"))));
				}
				if (configs.get("csc")!=null){
					String separatorColor = configs.get("csc").toString();
					// An eight-character "csc" ending in "00", such as "aabbcc00", removes the
					// divider instead of drawing it.
					if(separatorColor.length()==8 && separatorColor.substring(6,8).equalsIgnoreCase("00")){
						listView.setDivider(null);
						listView.setDividerHeight(0);
					} else {
						listView.setDivider(sd);
						listView.setDividerHeight(1);
					}
					
				} else {
					listView.setDivider(sd);
					listView.setDividerHeight(1);
				}
			} else {
				listView.setDivider(null);
				listView.setDividerHeight(0);
			}
			/* set the colors for the refreshable area */
			if (getVarValueString(configs, configs, "dr", "no").equals("no")==false){
				if (configs.get("dri")!=null){
					ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
					imgreq.url=configs.get("dri").toString();
					imgreq.activity=false;
					imgreq.fadein=false;
					imgreq.backgroundLayout=listView.getImageBackground();
					imgreq.imageView=listView.getImage();
					imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "drbc", "e2e7ed"));
					GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);	
				}
				if (configs.get("dric")!=null && configs.get("dri")==null){
					listView.setColor("image", UtilitiesClass.getColorFromString(configs.get("dric").toString()));
				} else {
					listView.setColor("image", UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"))));
				}
				listView.setColor("spinner", (UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff")))));
				listView.setColor("background", UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "drbc", "e2e7ed")));
				if (configs.get("drnc")!=null){
					listView.setColor("name", UtilitiesClass.getColorFromString(configs.get("drnc").toString()));
				} else {
					listView.setColor("name", UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"))));
				}
				if (configs.get("drdc")!=null){
					listView.setColor("description", UtilitiesClass.getColorFromString(configs.get("drdc").toString()));
				} else {
					listView.setColor("description", UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"))));
				}
			}
			//ADD HEADER
			if (configs.get("thi")!=null){
				if(headerContainer!=null){
					listView.removeHeaderView(headerContainer);
				}
				headerContainer=new RelativeLayout(parentActivity);
				headerContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (configs.get("thh")!=null){
					headerContainer.getLayoutParams().height=getVarValueIntegerRatio(configs, configs, "thh", 0);
				}
				if (configs.get("thbc")!=null){
					headerContainer.setBackgroundColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "thbc", "000000")));
				}
				ImageView headImage=new ImageView(parentActivity);
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				headImage.setLayoutParams(lp);
				
				ImageManager.ImageRequest imgreq=new ImageManager.ImageRequest();
				imgreq.url=configs.get("thi").toString();
				imgreq.contentMode=getVarValueString(configs,configs, "thicm", "aft");
				imgreq.backgroundLayout=headerContainer;
				imgreq.imageView=headImage;
				if (configs.get("thbc")!=null){
					imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "thbc", "ffffff"));
				} else {
					imgreq.backgroundColor=UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "bc", "ffffff"));
				}
				GlobalSettings.imageManager.getImage(parentActivity,imgreq,imageAsync);	
				headerContainer.addView(headImage);
				listView.addHeaderView(headerContainer);
				headerContainer=null;
			} else if (configs.get("tht")!=null){
				if(headerContainer!=null){
					listView.removeHeaderView(headerContainer);
				}
				headerContainer=new RelativeLayout(parentActivity);
				headerContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (configs.get("thh")!=null){
					// Phones scale "thh" by the image ratio; tablets use it as given.
					if (!GlobalSettings.deviceIsTablet){
						headerContainer.getLayoutParams().height=getIntegerRatio(getInteger(configs, "thh"));
					} else {
						headerContainer.getLayoutParams().height=getInteger(configs, "thh");
					}
				}
				headerContainer.setBackgroundColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "thbc", "transparent")));
				TextView header=new TextView(parentActivity);
				header.setMaxLines(getVarValueInteger(configs, configs, "thnl", 1));
				header.setText(configs.get("tht").toString());
				header.setTypeface(UtilitiesClass.fontNamed(parentActivity,getVarValueString(configs, configs, "thf", "default")));
				header.setTextSize(TypedValue.COMPLEX_UNIT_SP, getVarValueInteger(configs, configs, "ths", 12));
				header.setTextColor(UtilitiesClass.getColorFromString(getVarValueString(configs,configs, "thc", "999999")));
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(UtilitiesClass.getAlignmentList(getVarValueString(configs, configs, "tha", "c")));
				String thva=getVarValueString(configs, configs, "thva", "t");
				headerContainer.setGravity(thva.equals("t") ? Gravity.TOP : thva.equals("b") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
				header.setLayoutParams(lp);
				headerContainer.addView(header);
				listView.addHeaderView(headerContainer);
				headerContainer=null;
			} else if (configs.get("thh")!=null){
				if(headerContainer!=null){
					listView.removeHeaderView(headerContainer);
				}
				headerContainer=new RelativeLayout(parentActivity);
				headerContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (configs.get("thh")!=null){
					if (!GlobalSettings.deviceIsTablet){
						headerContainer.getLayoutParams().height=(int)(getInteger(configs,"thh")*GlobalSettings.ratioForImages);
					} else {
						headerContainer.getLayoutParams().height=getInteger(configs, "thh");
					}
				}
				listView.addHeaderView(headerContainer);
				headerContainer=null;
			} else if (listGrouped){
				if(headerContainer!=null){
					listView.removeHeaderView(headerContainer);
				}
				headerContainer=new RelativeLayout(parentActivity);
				headerContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				headerContainer.getLayoutParams().height=10;
				listView.addHeaderView(headerContainer);
				headerContainer=null;
			}
		}
		/*
		 * Construct custom adapter and set it to listview
		 * */
		if (listViewCustomAdapter==null){
			listViewCustomAdapter=new ListViewCustomAdapter(this, elementsSections, sectionPositions, configs, imageAsync);
			listView.setCacheColorHint(0);
			listView.setAdapter(listViewCustomAdapter);
		} else {
			/* set the last updated text */
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			listView.onRefreshComplete("Last updated: " + dateFormat.format(new Date()));
			
			listViewCustomAdapter.updateAdapter(elementsSections, sectionPositions, configs);
			listViewCustomAdapter.notifyDataSetChanged();
		}
		if (getVarValueString(configs, configs, "sid", "no").equals("yes")){
			// Posted so that listView has a parent to add the index column to.
			listView.post(new Runnable() {
			    @Override
			    public void run() {
			    	((RelativeLayout) listView.getParent()).addView(sectionindex);
					sectionindex.setOnTouchListener(new View.OnTouchListener() {
					    @Override
					    public boolean onTouch(View v, MotionEvent event) {
					    	// An index whose sections have no letter has nothing to pick.
					    	if (sectionindex.getChildCount()==0){
					    		return true;
					    	}
					    	// The touched letter is the y offset over the height per letter,
					    	// rounded down. For example, a 520-pixel column with 26 letters gives
					    	// 20 per letter, so y=105 gives 5.25 and letter 5.
					    	BigDecimal bd= new BigDecimal(event.getY() / (sectionindex.getHeight()/sectionindex.getChildCount()));
					    	// keep the touched position inside the index letters
					    	int position=bd.setScale(0,BigDecimal.ROUND_DOWN).intValue();
					    	position=Math.max(0, Math.min(position, sectionindex.getChildCount()-1));
					    	String selectedIndex=((TextView)sectionindex.getChildAt(position)).getText().toString();
				    		HashMap<String, Object> sectionWanted = sections.get(indexSections.get(selectedIndex));
					    	for (int i=0; i<elementsSections.size(); i++){
				    			// The section map is found by identity in elementsSections. Adding
				    			// the header count turns its index into a list position.
				    			if (elementsSections.get(i)==sectionWanted){
				    				i+=listView.getHeaderViewsCount();
				    				listView.setSelection(i);
				    				break;
				    			}
				    		}
					    	// Letters turn white while the finger is down and grey again on
					    	// release.
					    	if (event.getAction()==MotionEvent.ACTION_DOWN){
								for (int j=0;j<sectionindex.getChildCount();j++){
									((TextView)sectionindex.getChildAt(j)).setTextColor(Color.WHITE);
								}
					    		return true;
					    	} else if (event.getAction()==MotionEvent.ACTION_UP){
								for (int j=0;j<sectionindex.getChildCount();j++){
									((TextView)sectionindex.getChildAt(j)).setTextColor(Color.GRAY);
								}
					    	}
					    	return true;
					    }
				   });
					listView.setSectionIndex(sectionindex);
			    }
			});
		}
		// manage widget size changes according to content
		
		if (widgetParent!=null){
			// When "ah" is set, the widget height is worked out from the content once the list is
			// laid out.
			if (ah){
				listView.post(new Runnable() {
					
					@Override
					public void run() {
						if (widgetParent!=null){
							
							int height=0;
							// Each adapter row is built and measured with no size limit, and its
							// height is added less the ratio-scaled divider height.
							for(int i=0;i<listViewCustomAdapter.getCount();i++){
								
								View mView = listViewCustomAdapter.getView(i, null, listView);
								mView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
										MeasureSpec.makeMeasureSpec(0,
												MeasureSpec.UNSPECIFIED));
								height+=mView.getMeasuredHeight()-getIntegerRatio(listView.getDividerHeight());
							}

							if (getVarValueString(configs, configs, "dr", "no").equals("yes")){
								height+=listView.mRefreshViewHeight;
							}
							// The sum is converted to the other coordinate scale, then the header
							// height "thh" and, for a bottom ad, the ad height plus 10 are added.
							height=UtilitiesClass.androidYToiPhone(height, scaleVertically);
							height+=getVarValueIntegerRatio(configs, configs, "thh", 0);
							if (adManager!=null && getVarValueString(configs, configs, "adp", "bottom").equals("bottom")){
								height+=adManager.height+getIntegerRatio(10);
							}
							
							// Stored for contentHeight before the parent widget is told the size
							// changed.
							ListViewController.this.height=height;
							widgetParent.widgetSizeChanged(ListViewController.this);
						}	
					}
				});
			}
			
			// Widget case: the first check runs after 1s and repeats every second until listView
			// exists. A second timer then polls every second until rows are visible (or the list has
			// none), and the first idle pass runs on the UI thread through post before that timer
			// stops.
			Timer timer=new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					if (listView!=null){

						Timer timer2=new Timer();
						TimerTask task2 = new TimerTask() {
	
							@Override
							public void run() {
								// Rows are ready once a first visible position and either a last
								// one or an empty list are reported.
								if (listView.getFirstVisiblePosition()>-1 && (listView.getLastVisiblePosition()>-1 || listView.getCount()==0)){
									listView.post(new Runnable() {
										
										@Override
										public void run() {
											listView.onIdleScroll();
											timer2.cancel();
											timer2.purge();
										}
									});	
								}
							}
						};
						timer2.schedule(task2, 0, 1000);
						timer.cancel();
						timer.purge();
					}
				}
			};
			timer.schedule(task, 1000, 1000);
		} else {
			listView.post(new Runnable() {
				
				@Override
				public void run() {
					listView.onIdleScroll();
				}
			});
		}
	}
	/**
	 * Returns the height set by the "ah" measurement; without it, this returns whatever height
	 * already holds.
	 */
	public int contentHeight() {
		return height;
	}
	
	/**
	 * True only when the view with this id has imageProcessed set to "1"; an absent tag gives
	 * false. The view must exist in the cell.
	 */
	public boolean checkImageProcessed(View cell , int id){
		return (((ImageView)cell.findViewById(id)).getTag(R.id.imageProcessed)!=null) ? ((String)(((ImageView)cell.findViewById(id)).getTag(R.id.imageProcessed))).equals("1")  : false;
	}

	/**
	 * The same check for a RelativeLayout, used for backgrounds drawn as patched layouts.
	 */
	public boolean checkLayoutPatchProcessed(View cell , int id){
		return (((RelativeLayout)cell.findViewById(id)).getTag(R.id.imageProcessed)!=null) ? ((String)(((RelativeLayout)cell.findViewById(id)).getTag(R.id.imageProcessed))).equals("1")  : false;
	}
	
	/**
	 * The idle pass is posted so it runs after the adapter's new rows are laid out and can request
	 * their images.
	 */
	@Override
	public void reloadData(){
		listViewCustomAdapter.notifyDataSetChanged();
		listView.post(new Runnable() {
			
			@Override
			public void run() {
				listView.onIdleScroll();
			}
		});
	}
	
	/**
	 * Turns selection on or off, always dropping the current selection, then reruns the idle pass
	 * so images switch to the matching set.
	 */
	public void tsel(ArrayList<String> args){
		selectable=!selectable;
		selectedCells.clear();
		listViewCustomAdapter.notifyDataSetChanged();
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.onIdleScroll();
			}
		});
	}

	/**
	 * Selection is on only for the argument "1"; any other value turns it off.
	 */
	public void tsel_(ArrayList<String> args){
		if (args.get(0).equals("1")){
			selectable=true;
		} else {
			selectable=false;
		}
		selectedCells.clear();
		listViewCustomAdapter.notifyDataSetChanged();
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.onIdleScroll();
			}
		});
	}
	
	/**
	 * Marks the list as uniquely selectable and toggles selection; its arguments are not used.
	 */
	public void tselu(ArrayList<String> args){
		uniquelySelectable=true;
		tsel(null);
	}
	
	/**
	 * Runs each selected row's "s"-prefixed alternative action. selectedCells values are used as
	 * indexes into elements.
	 */
	public void execsel(ArrayList<String> args){
		ActionManager manager=new ActionManager();
		for (int index : selectedCells){
			manager.performAction(manager.alternativeActionFromDictionaryWithPrefix(elements.get(index), "s"), this);
		}
	}
	
	public void select_(ArrayList<String> args){
		// A non-numeric argument throws NumberFormatException before any check.
		int element=Integer.parseInt(args.get(0));
		// The parent selection and the kept selection below run only for an index inside elements.
		if (elements!=null && element>=0 && element<elements.size()){
			super.select_(args);
		}
		// With keepSelected, the chosen element becomes the only selected cell and the rows are
		// redrawn.
		if (keepSelected && elements!=null && element>=0 && element<elements.size()){
			selectedCells.clear();
			selectedCells.add(GenericViewController.getInteger(elements.get(element), "listPosition"));
			listViewCustomAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs the "s"-prefixed alternative action for every element in order, then toggles selection
	 * and clears it.
	 */
	public void execasel(ArrayList<String> args){
		ActionManager manager=new ActionManager();
		for (HashMap<String, Object> row : elements){
			manager.performAction(manager.alternativeActionFromDictionaryWithPrefix(row, "s"), this);
		}
		tsel(null);
	}
}
