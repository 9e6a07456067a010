/*
 * Builds a scrolling form list from configuration and keeps its row images, header, height and
 * stored values in step. initializeChild creates the PullToRefreshListView and an idle-scroll
 * listener that requests background images for the rows on screen. configureChild then uses that
 * list, so it must run after initializeChild: it pads the elements with "g" separators, tags each
 * row with a groupedType, seeds stored values under gid, and builds the optional header. It then
 * feeds elementsSections to FormViewCustomAdapter and, inside a widget, measures every row to
 * report its height. The pv_-style actions forward to the base navigation only when
 * shouldStartNavigation finds a value stored for every required element.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FormViewController extends GenericViewController {
	/**
	 * Name of the value store that every key lookup and write in this class uses; read from the
	 * "gid" config in configureChild, default "default".
	 */
	String gid;
	PullToRefreshListView formView = null;
	FormViewCustomAdapter formViewCustomAdapter = null;
	RelativeLayout headerContainer = null;
	/**
	 * Rows in display order, separators included, as handed to the adapter; the idle listener
	 * indexes it by list position.
	 */
	ArrayList<HashMap<String,Object>> elementsSections = null;
    HashMap<Integer, Integer> sectionPositions = null;
	
	int listHeight = 0;
	/**
	 * Grouping state for configureChild: -1 means no group is open, 0 means the next row opens a
	 * group, 1 means a group's first row is already placed.
	 */
	int groupedType = -1;
	
	int firstIteminList = 0;
	
	/**
	 * First visible range seen by the idle listener; set only while both are still -1.
	 */
	int currentFirst = -1;
	int currentLast = -1;
	int oldFirst = -1;
	int oldLast = -1;
	
	public FormViewController (MainActivity activity, Intent data) {
		super (activity, data);
	}
	
	@Override
	public View initializeChild () {
		
		formView = new PullToRefreshListView(this, parentActivity, widgetParent, false);
		
		// "lsd" is read first and "dvs" is its fallback; either resolving to "yes" disables the
		// whole list.
		if (getVarValueString(configs, configs, "lsd", getVarValueString(configs, configs, "dvs", "no")).equals("yes")) {
			formView.setEnabled(false);
		}
		
		formView.setFocusable(true);
        formView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        formView.setOnIdleScrollListener(new PullToRefreshListView.OnIdleScrollListener() {
			
			@Override
			public void onIdle(int first, int last) {
				
				// A range with first equal to last holds no visible rows, so nothing is loaded.
				if (first != last) {
					
					if ((currentFirst == -1) && (currentLast == -1)) {
						currentFirst = first;
						currentLast = last;
					}
			
					// At the top of the list (position 0, or 1 when a refresh row occupies
					// position 0) a non-refreshable list still at its first recorded range loads
					// one row past last.
					if (((formView.isRefreshable()) && (first == 1)) || ((!formView.isRefreshable()) && (first == 0))) {
						if (!formView.isRefreshable()) {
							if (first == 0) {
								if ((currentFirst == first) && (currentLast == last)) {
									if (last < elementsSections.size()) {
										last++;
									}
								}
							}
						}
					}
					else {
						// Otherwise, after scrolling in either direction, last is pushed one row
						// further so a partly shown row below the range is also loaded, unless
						// last is already near the end.
						if ((currentFirst < first) && (currentLast <= last)) {
							if (((formView.isRefreshable()) && (first > 1)) || ((!formView.isRefreshable()) && (first > 0))) {
								if (last < elementsSections.size()-1) {
									last++;
								}
							}
						}
						else if ((currentFirst >= first) && (currentLast > last)) {
							if (((formView.isRefreshable()) && (first > 1)) || ((!formView.isRefreshable()) && (first > 0))) {
								if (last < elementsSections.size()-1) {
									last++;
								}
							}
						}
					}
					
					// Pending photo requests for this view are dropped before the new range is
					// queued, so rows that scrolled away are not loaded.
					GlobalSettings.imageManager.photosQueue.CleanFromAvi(avi);
				
					// Clamps last to the row count so the loop below reaches the final row without
					// going past it, e.g. size 10 and last 9 gives last 10.
					if (last >= elementsSections.size() - 1) {
						last = elementsSections.size();
					}
					
					if ((first != -1) && (last != -1)) {
						UtilitiesClass.DebugLog("FIRST: "+ first + "; LAST: " + last);
						
						for (int i = first; i < last; i++) {
							HashMap<String,Object> cellItemContents = elementsSections.get(i);
							
							View cell;
							
							// getChildAt counts from the first visible child. In the "g" layout
							// with no header keys the index is shifted by one, e.g. first 3 and i
							// 5 give child 3 instead of 2.
							if (getVarValueString(configs, configs, "ls", "p").equals("g")) {
								if (((configs.get("thi") == null) && (configs.get("tht") == null) && (configs.get("thh") == null))) {
									cell = formView.getChildAt(i-first+firstIteminList + 1);
								}
								else {
									cell = formView.getChildAt(i-first+firstIteminList);
								}
							}
							else {
								cell = formView.getChildAt(i-first+firstIteminList);
							}
							
							// Only rows whose main layout does not start with a TableLayout get a
							// background image.
							if ((cell != null) && (cell.findViewById(R.id.mainRelativeLayout) != null) && !(((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout)) {
								// Section rows carry "elementsCount", and rows whose "ci" resolves
								// to "empty" have no image, so both are skipped.
								if ((cellItemContents.get("elementsCount") == null) && (!getVarValueString(cellItemContents, configs, "ci", "empty").equals("empty"))) {
									String imgurl = getVarValueString(cellItemContents, configs, "ci", "empty");
									
									// A "1" tag on the image view or layout marks the row as
									// already drawn, which prevents duplicate requests on later
									// idle callbacks.
									if (!checkImageProcessed(cell, R.id.mainBackgroundImage) && !checkLayoutPatchProcessed(cell, R.id.mainRelativeLayout)) {
									
										ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest ();
										imgreq.aviOfView = avi;
										imgreq.url = imgurl;
										imgreq.loadOnlyRemote = true;
										imgreq.activity = false;
										imgreq.fadein = false;
										imgreq.backgroundLayout = (RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
										imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
										imgreq.imageView = (ImageView) cell.findViewById(R.id.mainBackgroundImage);
										imgreq.imageView.setVisibility(View.VISIBLE);
									
										// Both cap widths must be nonzero to request a stretchable
										// image with caps; otherwise the image is requested in
										// "stf" content mode.
										if ((getVarValueInteger(cellItemContents, configs, "cilcw", 0) != 0) && (getVarValueInteger(cellItemContents, configs, "citcw", 0) != 0)) {
											imgreq.leftCap = getVarValueInteger(cellItemContents, configs, "cilcw", 0);
											imgreq.topCap = getVarValueInteger(cellItemContents, configs, "citcw", 0);
										}
										else {
											imgreq.contentMode = "stf";
											
											if (((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).getChildAt(0) instanceof TableLayout) {
												((RelativeLayout)cell.findViewById(R.id.mainRelativeLayout)).removeViewAt(0);
											}
										}
									
										// The list position travels with the request so the result
										// can be matched to its row.
										imgreq.position = i;
									
										GlobalSettings.imageManager.getImage(parentActivity, imgreq, imageAsync);
									}
								}
							}
						}
					}
				}
			}
		});
		
		return formView;
	}

	@Override
	public void configureChild () {
		gid = getVarValueString(configs, configs, "gid", "default");
		
		if (elements == null) {
			elements = new ArrayList<HashMap<String,Object>> ();
		}
		
		// For two or more elements the list is padded with a "g" separator at each end, e.g. [A,
		// B, C] becomes [g, A, B, C, g], so every real row has a neighbour on each side.
		if ((elements.size() > 0) && (elements.size() != 1)) {
			HashMap<String,Object> firstElement = elements.get(0);
			HashMap<String,Object> lastElement = elements.get(elements.size()-1);
			
			if (!getVarValueString(firstElement, firstElement, "type", "empty").equals("g")) {
				HashMap<String,Object> newElement = new HashMap<String,Object> ();
				newElement.put("type", "g");
				elements.add(0, newElement);
			}
			
			if (!getVarValueString(lastElement, lastElement, "type", "empty").equals("g")) {
				HashMap<String,Object> newElement = new HashMap<String,Object> ();
				newElement.put("type", "g");
				elements.add(newElement);
			}
		}
		
		// A lone element gets no padding and is marked "single" directly; the loop below starts at
		// index 1 and never visits it.
		if (elements.size() == 1) {
			elements.get(0).put("groupedType", "single");
		}
		
		elementsSections = new ArrayList<HashMap<String,Object>> ();
		
		HashMap<String,Object> element;
		
		if (elements.size() > 0) {
			elementsSections.add(elements.get(0));
		}
		
		// Index 0 is added unchanged above; when there are two or more elements it is always a "g"
		// separator after the padding step.
		for (int i = 1; i < elements.size(); i++) {
			element = elements.get(i);
			
			if (groupedType == -1) {
				groupedType = 0;
			}
			
			String key = getVarValueString(element, element, "key", "default");
			String key2 = getVarValueString(element, element, "key2", "default");
			
			// Elements marked "res" but not "saved" have both stored values cleared and the file
			// named by key deleted on each configure.
			if (getVarValueString(element, element, "res", "no").equals("yes")) {
				if ((getVarValueString(element, element, "saved", "no").equals("no"))) {
					UtilitiesClass.putDataToGID(gid, key, "");
					UtilitiesClass.putDataToGID(gid, key2, "");
					
					File file = new File(parentActivity.getFilesDir() + "/" + key);
    	            file.delete();
				}
			}
			
			// "dv" seeds the stored value only when none exists, so user input already stored is
			// kept across reconfigures.
			if (element.get("dv") != null) {
				if (UtilitiesClass.getDataFromGID(gid, key, "").equals("")) {
					UtilitiesClass.putDataToGID(gid, key, element.get("dv").toString());
				}
			}
			
			if (!key2.equals("default")) {
				if (element.get("dv2") != null) {
					if (UtilitiesClass.getDataFromGID(gid, key2, "").equals("")) {
						UtilitiesClass.putDataToGID(gid, key2, element.get("dv2").toString());
					}
				}
			}
			
			// Each non-separator row is labelled from its neighbours. For [g, A, B, C, g], A
			// becomes "first" (groupedType 0→1), B "middle", and C "last" (next is "g",
			// groupedType back to -1). For [g, A, g], A becomes "single".
			if (!getVarValueString(element, element, "type", "empty").equals("g")) {
				if (i+1 < elements.size()) {
					HashMap<String,Object> nextElement = elements.get(i+1);
					
					if (getVarValueString(nextElement, nextElement, "type", "empty").equals("g")) {
						if (i-1 >= 0) {
							HashMap<String,Object> previousElement = elements.get(i-1);
							
							if (getVarValueString(previousElement, previousElement, "type", "empty").equals("g")) {
								element.put("groupedType", "single");
								elementsSections.add(element);
							
								groupedType = -1;
							}
							else {
								element.put("groupedType", "last");
								elementsSections.add(element);
							
								groupedType = -1;
							}
						}
					}
					else {
						if (groupedType == 0) {
							element.put("groupedType", "first");
							elementsSections.add(element);
						
							groupedType = 1;
						}
						else if (groupedType == 1) {
							element.put("groupedType", "middle");
							elementsSections.add(element);
						}
					}
				}
				else {
					if (getVarValueString(element, element, "type", "empty").equals("g")) {
						element.put("groupedType", "single");
						elementsSections.add(element);
					
						groupedType = -1;
					}
				}
			}
			else {
				// Separator rows go into the sections unchanged and carry no groupedType.
				elementsSections.add(element);
			}
		}
		
		formView.setDividerHeight(0);
		
		// Exactly one header kind is built, with image ("thi") ahead of text ("tht") ahead of a
		// blank spacer of height "thh".
		if (configs.get("thi") != null) {
			
			// Any earlier header is removed first so reconfiguring does not stack headers.
			if (headerContainer != null) {
				formView.removeHeaderView(headerContainer);
			}
			
			headerContainer = new RelativeLayout (parentActivity);
			headerContainer.setLayoutParams (new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			
			if (configs.get("thh") != null) {
				// On phones the configured height is scaled by ratioForImages; tablets use the raw
				// value.
				if (!GlobalSettings.deviceIsTablet) {
					headerContainer.getLayoutParams().height = (int) (getInteger(configs, "thh") * GlobalSettings.ratioForImages);
				}
				else {
					headerContainer.getLayoutParams().height = getInteger(configs, "thh");
				}
			}
			
			if (configs.get("thbc") != null) {
				headerContainer.setBackgroundColor (UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "thbc", "000000")));
			}
			
			ImageView headImage = new ImageView (parentActivity);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
	        lp.addRule (RelativeLayout.CENTER_IN_PARENT);
			headImage.setLayoutParams(lp);
			
			ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest ();
			imgreq.url = configs.get("thi").toString();
			imgreq.contentMode = getVarValueString(configs, configs, "thicm", "aft");
			imgreq.backgroundLayout = headerContainer;
			imgreq.imageView = headImage;
			
			if (configs.get("thbc") != null) {
				imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "thbc", "ffffff"));
			}
			else {
				imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
			}
			
			GlobalSettings.imageManager.getImage(parentActivity, imgreq, imageAsync);
			
			headerContainer.addView(headImage);
			
			// Add headerContainer as a header view to this FormView
			formView.addHeaderView(headerContainer);
		}
		else if (configs.get("tht") != null) {
			
			if (headerContainer != null) {
				formView.removeHeaderView(headerContainer);
			}
			
			headerContainer = new RelativeLayout (parentActivity);
			headerContainer.setLayoutParams (new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			
			if (configs.get("thh") != null) {
				
				if (!GlobalSettings.deviceIsTablet) {
					headerContainer.getLayoutParams().height = (int) (getInteger(configs, "thh") * GlobalSettings.ratioForImages);
				}
				else {
					headerContainer.getLayoutParams().height = getInteger(configs, "thh");
				}
			}
			
			headerContainer.setBackgroundColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "thbc", "transparent")));
			
			TextView header = new TextView (parentActivity);
			header.setMaxLines(getVarValueInteger(configs, configs, "thnl", 1));
			header.setText(configs.get("tht").toString());
			
			if (configs.get("thc") != null) {
				header.setTextColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "thc", "000000")));
			}
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(UtilitiesClass.getAlignmentList(getVarValueString(configs, configs, "tha", "c")));
			
			if (configs.get("thva") != null) {
				headerContainer.setGravity(configs.get("thva").toString().equals("t") ? Gravity.TOP : configs.get("thva").toString().equals("b") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
			}
			
			header.setLayoutParams(lp);
			
			headerContainer.addView(header);
			formView.addHeaderView(headerContainer);
		}
		else if (configs.get("thh") != null) {
			
			if (headerContainer != null) {
				formView.removeHeaderView(headerContainer);
			}
			
			headerContainer = new RelativeLayout (parentActivity);
			headerContainer.setLayoutParams (new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			
			if (configs.get("thh") != null) {
				if (!GlobalSettings.deviceIsTablet) {
					headerContainer.getLayoutParams().height = (int) (getInteger(configs, "thh") * GlobalSettings.ratioForImages);
				}
				else {
					headerContainer.getLayoutParams().height = getInteger(configs, "thh");
				}
			}
			
			formView.addHeaderView(headerContainer);
		}
		
		// The adapter is created once. Later configures reuse it, end any pull-to-refresh in
		// progress and push the new sections.
		if (formViewCustomAdapter == null) {
			formViewCustomAdapter = new FormViewCustomAdapter(this, elementsSections, sectionPositions, configs);
			
			formView.setCacheColorHint(0);
			formView.setAdapter(formViewCustomAdapter);
		}
		else {
			formView.onRefreshComplete();
			formViewCustomAdapter.updateAdapter(elementsSections, sectionPositions, configs);
			formViewCustomAdapter.notifyDataSetChanged();
		}
		
		UtilitiesClass.DebugLog("elementsSections: "+ elementsSections);
		
		if (widgetParent != null) {
			// Posted so the measuring runs on the UI thread after the adapter is set.
			formView.post(new Runnable() {
				
				@Override
				public void run() {
					if (widgetParent != null) {
		            	int height = 0;
						
						for (int i = 0; i < formViewCustomAdapter.getCount(); i++) {
							// Each row is inflated fresh with no recycled view and measured
							// unconstrained, so the sum is the full content height, not just the
							// visible part.
							View mView = formViewCustomAdapter.getView(i, null, formView);

						    mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
						    mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

						    height += mView.getMeasuredHeight() - GenericViewController.getIntegerRatio(formView.getDividerHeight());
						}
						
						// The row total is converted to the layout's coordinate units before the
						// header height ("thh") and a bottom ad's height plus a 10-unit margin are
						// added.
						height = UtilitiesClass.androidYToiPhone(height, scaleVertically);
						
						height += getVarValueIntegerRatio(configs, configs, "thh", 0);
						
						if ((adManager != null) && getVarValueString(configs, configs, "adp", "bottom").equals("bottom")) {
							height += adManager.height + GenericViewController.getIntegerRatio(10);
						}
						
						// The height is stored for contentHeight, and the parent is then told to
						// resize.
						FormViewController.this.height = height;
						widgetParent.widgetSizeChanged(FormViewController.this);
					}
				}
			});
		}
	}

	@Override
	public int contentHeight() {
		return this.height;
	}
	
	@Override
	public void pv_(ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.p_(extraParameters);
		}
	}
	
	public void plv_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.pl_(extraParameters);
		}
	}
	
	public void rv_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.r_(extraParameters);
		}
	}
	
	public void rlv_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.rl_(extraParameters);
		}
	}
	
	public void rav_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.ra_(extraParameters);
		}
	}
	
	public void ralv_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.ral_(extraParameters);
		}
	}
	
	public void mv_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.m_(extraParameters);
		}
	}
	
	public void mlv_ (ArrayList<String> extraParameters) {
		if (shouldStartNavigation()) {
			this.ml_(extraParameters);
		}
	}

    /**
     * True only when the view with this id inside cell has the processed tag set to "1". The id
     * must exist in cell and the tag must be a String, or the casts fail.
     */
    public boolean checkImageProcessed(View cell, int id) {
        return ((ImageView) cell.findViewById(id)).getTag(R.id.imageProcessed) != null && ((String) ((ImageView) cell.findViewById(id)).getTag(R.id.imageProcessed)).equals("1");
    }

    public boolean checkLayoutPatchProcessed(View cell, int id) {
        return ((RelativeLayout) cell.findViewById(id)).getTag(R.id.imageProcessed) != null && ((String) ((RelativeLayout) cell.findViewById(id)).getTag(R.id.imageProcessed)).equals("1");
    }
	
	@Override
	public boolean shouldStartNavigation() {
		for (HashMap<String, Object> item : elements) {
			if (getVarValueString(item, item, "req", "no").equals("yes")) {
				if (UtilitiesClass.getDataFromGID(gid, getVarValueString(item, item, "key", "default"), "").equals("")) {
					ArrayList<String> alert = new ArrayList<String>();
					alert.add(getVarValueString(item, item, "reqt", "Please enter all required data!"));
					alert_(alert);
					return false;
				}
			}
		}
		
		return true;
	}
}
