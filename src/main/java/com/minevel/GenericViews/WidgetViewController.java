package com.minevel.GenericViews;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.HorizontalScrollViewWidget;
import com.minevel.Views.ScrollViewWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetViewController extends GenericViewController {

	//Arrays for children of the widgets
	ArrayList<ViewGroup> views;
	ArrayList<ArrayList<Integer>> dependencies;
	public ScrollViewWidget scrollView=null;
	public HorizontalScrollViewWidget hScrollView=null;
	public RelativeLayout bucket;
	ArrayList<ArrayList<GenericViewController>> backstackViews;
	boolean nav = false;
	int childNo=0,heightAvailable;

	boolean scaleVertically=true, lastSeenInLandscape;

	public boolean pagination = false;

	public WidgetViewController(MainActivity activity, Intent in) {
		super(activity, in);
	}

	/**
	 * Clears each child's back-reference to this widget and unregisters nested controllers from
	 * activeViews before detaching them.
	 */
	public void removeViews(){
		if(views!=null){
			if(views.size()>0){
				for(ViewGroup av:views){
					if(av instanceof GenericViewController)
					{
						((GenericViewController)av).widgetParent=null;
						GlobalSettings.activeViews.remove(((GenericViewController)av).avi);
					}
					else if(av instanceof LabelPrimitive)
					{
						((LabelPrimitive)av).wvc=null;
					}
					else if(av instanceof ImagePrimitive)
					{
						((ImagePrimitive)av).wvc=null;
					}
					bucket.removeView(av);

				}
				views.clear();
				views=null;
			}
		}
		if(backstackViews!=null)
		{
			backstackViews.clear();
			backstackViews=null;
		}
		if(dependencies!=null)
		{
			dependencies.clear();
			dependencies=null;
		}
		if(bucket != null)
		{
			bucket.removeAllViews();
			bucket = null;
		}
		if(scrollView!=null)
		{
			scrollView.removeAllViews();
			scrollView = null;
		}
		if(hScrollView!=null)
		{
			hScrollView.removeAllViews();
			hScrollView = null;
		}
	}

	@Override
    public void onPause()
    {
		super.onPause();

		if(views!=null)
		{
			if(views.size()>0)
			{
				for(ViewGroup av:views)
				{
					if(av instanceof GenericViewController)
					{
						((GenericViewController)av).onPause();
					}
				}
			}
		}

		lastSeenInLandscape = GlobalSettings.currentOrientationIsLandscape;
    }

	@Override
    public void onResume()
    {
		super.onResume();

		if(views!=null)
		{
			if(views.size()>0)
			{
				for(ViewGroup av:views)
				{
					if(av instanceof GenericViewController)
					{
						((GenericViewController)av).onResume();
					}
				}
			}
		}

		// If the orientation changed while paused, the horizontal feature width and all frames are
		// recomputed. The orientation is recorded in onPause.
		if(lastSeenInLandscape != GlobalSettings.currentOrientationIsLandscape)
		{
			if(hScrollView!=null)
			{
				// A zero width means the full display width is used.
				hScrollView.setFeatureWidth(width!=0 ? UtilitiesClass.iPhoneXToAndroid(width) : GlobalSettings.display.getWidth());
			}
			relayout();
		}
    }

	@Override
    public void onStop()
    {
		super.onStop();
		if(views!=null)
		{
			if(views.size()>0)
			{
				for(ViewGroup av:views)
				{
					if(av instanceof GenericViewController)
					{
						((GenericViewController)av).onStop();
					}
				}
			}
		}
		// The children are stopped before removeViews drops the list that holds them.
		removeViews();
    }


	/**
	 * Calculates the size for an element (x,y,w,h)
	 * @param key key on element
	 * @param config element config
	 * @param contentDimension dimension based on content
	 * @return Rounded size
	 */
	public int getSize(String key, HashMap<String, Object> config, float contentDimension){
		// A blank value is treated as 0. A value containing "%" is taken as a fraction of
		// contentDimension. For example, "50%" with 320 gives 160, and "12.6" gives 13. Any other
		// non-numeric text throws NumberFormatException.
		String value=GenericViewController.getVarValueString(config, config, key, "0");
		if(value.trim().length()==0){
			value="0";
		}
		int size;
		if(!value.contains("%")){
			size=Math.round(Float.parseFloat(value));
		} else {
			size=Math.round((Float.parseFloat(value.replace("%","")))/100*contentDimension);
		}
		return size;
	}

	/**
	 * Calculates and returns the frame required for a particular element. Includes x,y,w,h
	 * @param e Element to derive config from
	 * @return FrameElement
	 */
	public FrameElement getFrameForElement(HashMap<String,Object> e)
	{
		// The key prefix selects the variant: "" for phone portrait, "l" for phone landscape,
		// "pad" for tablet portrait, "padl" for tablet landscape. For example, a tablet in
		// landscape reads "padlx".
		String prefix="";
		if(GlobalSettings.deviceIsTablet){
			prefix+="pad";
		}
		if(GlobalSettings.currentOrientationIsLandscape){
			prefix+="l";
		}
		// x and w are relative to the background width; y and h are relative to heightAvailable.
		FrameElement f=new FrameElement(getSize(prefix+"x", e, this.backgroundLayout.getWidth()),
				getSize(prefix+"y",e,heightAvailable),getSize(prefix+"w",e,this.backgroundLayout.getWidth()),
				getSize(prefix+"h",e,heightAvailable));
		return f;
	}

	/**
	 * Returns the required alpha for this orientation/device
	 * @param e Element to base config on
	 * @return float value of alpha between 0 and 1.0
	 */
	public float getAlphaForElement(HashMap<String, Object> e)
	{
		String prefix="";
		if(GlobalSettings.deviceIsTablet){
			prefix+="pad";
		}
		if(GlobalSettings.currentOrientationIsLandscape){
			prefix+="l";
		}
		// Alpha defaults to fully opaque when the element has no alpha key for the current device
		// and orientation.
		float alphaValue=1.0f;
		if(e.get(prefix+"alpha")!=null)
		{
			alphaValue=Float.parseFloat(getString(e, prefix+"alpha"));
		}
		return alphaValue;
	}

	@Override
	public int contentHeight() {
		return this.backgroundLayout.getHeight();
	}

	@Override
	public View initializeChild() {
		views=new ArrayList<ViewGroup>();
		backstackViews=new ArrayList<ArrayList<GenericViewController>>();
		bucket=new RelativeLayout(this.parentActivity);
		bucket.setId(R.id.widgetID);
		dependencies=new ArrayList<ArrayList<Integer>>();

		this.nav=getVarValueString(this.configs,this.configs,"nav","no").equals("yes");
		this.scaleVertically=getVarValueString(this.configs, this.configs,"sv","yes").equals("yes");

		if(getVarValueString(this.configs, this.configs, "scrolld", "y").equals("y"))
		{
			// "scrolld" defaults to a vertical scroll view, and any other value gives a horizontal
			// one. "dvs"="yes" and "dhs"="yes" pass false to the scroll view constructor. "pg" is
			// passed to the horizontal one.
			scrollView=new ScrollViewWidget(parentActivity, this.widgetParent, !getVarValueString(this.configs, this.configs, "dvs", "no").equals("yes"));
			scrollView.addView(bucket);


			if(getVarValueString(this.configs, this.configs, "hvs", "no").equals("yes"))
			{
				scrollView.setHorizontalScrollBarEnabled(false);
			}

			return scrollView;
		}

		else
		{
			hScrollView = new HorizontalScrollViewWidget(parentActivity, this, width!=0? UtilitiesClass.iPhoneXToAndroid(width) : GlobalSettings.display.getWidth(),getVarValueString(this.configs, this.configs, "pg", "no").equals("yes"), !getVarValueString(this.configs, this.configs, "dhs", "no").equals("yes"));
			hScrollView.addView(bucket);

			if(getVarValueString(this.configs, this.configs, "hhs", "no").equals("yes"))
			{
				hScrollView.setHorizontalScrollBarEnabled(false);
			}


			return hScrollView;
		}

	}

	/**
	 * Removes a child element and takes as a parameter the avi of the view in
	 * the widget bucket
	 * @param avi
	 */
	public void removeWidget(String avi){

		ViewGroup child=getViewForId(avi);
		int indexOfViewInArrays=views.indexOf(child);
		// Only controller children have a backstack; the ones after it move up one place there.
		if(child instanceof GenericViewController){
			int position=((GenericViewController)child).namePositionOfViewInBackstack;
			this.backstackViews.remove(position);
			for(int i=position;i<this.backstackViews.size();i++){
				for(GenericViewController vc:this.backstackViews.get(i)){
					vc.namePositionOfViewInBackstack=i;
				}
			}
		}
		this.bucket.removeView(child);
		this.views.remove(indexOfViewInArrays);
		// elements and dependencies stay aligned with views; later element indexes move up one.
		this.elements.remove(indexOfViewInArrays);
		this.dependencies.remove(indexOfViewInArrays);
		for(ArrayList<Integer> dependents:this.dependencies){
			dependents.remove(Integer.valueOf(indexOfViewInArrays));
			for(int i=0;i<dependents.size();i++){
				if(dependents.get(i)>indexOfViewInArrays){
					dependents.set(i, dependents.get(i)-1);
				}
			}
		}
	}

	/**
	 * Matches on the element's "ahid", not its "avi". Returns 0 when nothing matches.
	 */
	public int indexOfWidgetForAvi(String aviSearched){
		int toReturn=0;

		for(HashMap<String,Object> element:this.elements){
			if(getVarValueString(element,element,"ahid","").equals(aviSearched)){
				toReturn=this.elements.indexOf(element);
				break;
			}
		}
		return toReturn;
	}
	
	
	/**
	 * Creates the view for an element and adds it to the widget bucket.
	 * Elements that produce no view are removed
	 * @param element Element to be initialized
	 */
	public void addWidget(HashMap<String,Object> element)
	{
		FrameElement f;
		ViewGroup child=null;
		if(element.get("vt")!=null && element.get("px")!=null)
		{
			f=this.getFrameForElement(element);
			GenericViewController vc=UtilitiesClass.getViewControllerOfType(parentActivity, getString(element, "vt"),
					new Intent().putExtra("paramXml", getString(element, "px")));

			vc.scaleVertically=getVarValueString(element, this.configs,"sv","yes").equals("yes");
			if(getVarValueString(element, element, "nav", "no").equals("no")){
				vc.ignoreNavigationConfigs=true;
			}
			vc.widgetParent=this;
			vc.hudlessLoad=true;


			vc.drag=getVarValueString(element, element, "drag", "no").equals("yes");
			
			vc.navz=getVarValueString(element, element, "navz", "");
			if(element.get("avi")!=null){
				vc.avi=getString(element, "avi");
			}
			
			vc.isSplitMaster=getVarValueString(element, element, "master", "no").equals("yes");
			// A master child shares this controller's request data map. Other children get their
			// own map only when "post" is "yes", which is the default.
			if(getVarValueString(element, element, "master", "no").equals("yes")){
				vc.attachedRequestData=this.attachedRequestData;

			}

			else if(getVarValueString(element, this.configs, "post", "yes").equals("yes"))
			{
				vc.attachedRequestData = new HashMap<String, Object>();
				vc.attachedRequestData.put("view-width", backgroundLayout.getWidth());
				vc.attachedRequestData.put("view-height", backgroundLayout.getHeight());
				// Inside this branch "master" is never "yes", so the referrer is always this
				// controller's avi.
				vc.attachedRequestData.put("referrer", getVarValueString(element, element, "master", "no").equals("yes") ? this.parent.avi : this.avi);

				String data = getVarValueString(element, element, "data", null);
				if(data != null)
				{
					vc.attachedRequestData.put("data", data);
				}
			}



			//Location configs
			if(getVarValueString(element, element, "loc", "no").equals("yes"))
			{
				vc.locationRequestData = true;
			}

			String locationAccuracy = getVarValueString(element, element, "loca", null);
			if(locationAccuracy != null)
			{
				vc.locationRequestAccuracy = UtilitiesClass.getAccuracy(locationAccuracy);
			}


			vc.x=f.x;
			vc.y=f.y;
			vc.width=f.width;
			vc.height=f.height;
			vc.oldalpha=this.getAlphaForElement(element);
			vc.alpha=vc.oldalpha;
			vc.ah=getVarValueString(element,element,"ah","no").equals("yes");
			
			// The controller's backstack position is the index its new list will get in
			// backstackViews. Only controller children get a backstack, so this index can differ
			// from its index in views.
			vc.namePositionOfViewInBackstack=backstackViews.size();
			ArrayList<GenericViewController> entry=new ArrayList<GenericViewController>();
			entry.add(vc);
			this.backstackViews.add(entry);
			child=vc;
		}
		else if(getVarValueString(element, element, "type", "empty").equals("image"))
		{
			f=this.getFrameForElement(element);

			ImagePrimitive image=new ImagePrimitive(element,getVarValueString(element,element,"avi",""),this);
			image.scaleVertically=getVarValueString(element, this.configs,"sv","yes").equals("yes");
			image.x=f.x;
			image.y=f.y;
			image.width=f.width;
			image.height=f.height;
			image.oldalpha=this.getAlphaForElement(element);
			image.alpha=image.oldalpha;
			child = image;
		}
		else if(getVarValueString(element, element, "type", "empty").equals("label")){
			f=this.getFrameForElement(element);
			LabelPrimitive label=new LabelPrimitive(element, this.getVarValueString(element, element, "avi", ""), this);
			label.scaleVertically=getVarValueString(element, this.configs,"sv","yes").equals("yes");
			label.x=f.x;
			label.y=f.y;
			label.width=f.width;
			label.height=f.height;
			label.oldalpha=this.getAlphaForElement(element);
			label.alpha=label.oldalpha;
			child=label;
		}
		if(child!=null){
			
			if(getVarValueString(element, element, "ahy", "no").equals("yes")){
				int currentIndex=this.elements.indexOf(element);
				if(currentIndex>0 || element.get("ahyrel")!=null){
					
					// indexOfWidgetForAvi returns 0 when no element has a matching "ahid", so an
					// unmatched "ahyrel" links to the first element.
					int positionNeedingShift=element.get("ahyrel")!=null? 
							indexOfWidgetForAvi(getString(element, "ahyrel")) : currentIndex-1;
					// Records currentIndex as a dependent of the element it sits under. This is
					// the element named by "ahyrel" or, without it, the previous element. The
					// first element without "ahyrel" gets no dependency. The list must already
					// exist, which configureChild ensures.
					this.dependencies.get(positionNeedingShift).add(currentIndex);
				}
			}
			
			// widgetID counts only children that produced a view: "w0", "w1" and so on.
			element.put("widgetID","w"+this.childNo);
			this.bucket.addView(child);

			this.views.add(child);
			this.childNo++;
		}
		else {
			//Probably invalid child element. We won't use it
			this.elements.remove(element);
		}
	}

	@Override
	public void configureChild() {
		this.bucket.removeAllViews();
		views.clear();
		this.backstackViews.clear();
		this.dependencies.clear();

		if(this.elements!=null){
			if(this.elements.size()>0){

				// One dependency list is allocated per element before any addWidget call, because
				// addWidget may append to the list of any earlier index.
				for(int i=0;i<this.elements.size();i++)
				{
					dependencies.add(new ArrayList<Integer>());
				}
				
				
				// This iterates over a copy, because addWidget removes elements that produce no
				// view from this.elements while the loop runs.
				ArrayList<HashMap<String, Object>> elementsCopy=new ArrayList<HashMap<String, Object>>();
				elementsCopy.addAll(this.elements);
				for(HashMap<String,Object> element:elementsCopy)
				{
					addWidget(element);
				}

				// Children are initialized only after all of them have been added, so views and
				// elements are already index-aligned when initialization runs.
				for(ViewGroup av:views)
				{
					if(av instanceof GenericViewController)
					{
						((GenericViewController)av).initialize();
					}
					else if(av instanceof LabelPrimitive)
					{
						((LabelPrimitive)av).initialize();
					}
					else if(av instanceof ImagePrimitive)
					{
						((ImagePrimitive)av).initialize();
					}
				}
			}
		}


		this.relayout();
	}

	/**
	 * Handles a size change of widgets. If autoheight is specified, we change the height
	 * and reattach dependent widgets.
	 * @param g The view resizing
	 */
	public void widgetSizeChanged(ViewGroup g)
	{
		if(views.indexOf(g)!=-1){
			HashMap<String,Object> element=elements.get(views.indexOf(g));
			int contentHeight=0;

			if(g instanceof GenericViewController)
			{
				contentHeight=((GenericViewController)g).contentHeight();
			}

			else if(g instanceof LabelPrimitive)
			{
				contentHeight=((LabelPrimitive)g).contentHeight();
			}

			// Integer.MAX_VALUE from contentHeight means no auto-height is applied. The measured
			// height plus the "ahe" extra is written to both the portrait and landscape height
			// keys for the current device class.
			if(getVarValueString(element, element, "ah", "no").equals("yes") && contentHeight!=Integer.MAX_VALUE)
			{
				contentHeight+=getVarValueInteger(element, element,"ahe", 0);
				if(GlobalSettings.deviceIsTablet)
				{
					element.put("padh", contentHeight);
					element.put("padlh",contentHeight);
				}
				else
				{
					element.put("h",contentHeight);
					element.put("lh",contentHeight);
				}

				// With dependents, every child is relayouted, because their y changed. Otherwise
				// only this child moves. Both animate over 100 ms.
				if(repositionWidgetsForParentAtIndex(views.indexOf(g)))
				{
					relayout(100); //100 milliSeconds, for a brief animation
				}
				else
				{
					relayout(g,element,100);
				}
			}
		}
	}

	/**
	 * Repositions widgets at the index, and the widgets that depend upon it
	 * @param index Index of the parent widget
	 */
	public boolean repositionWidgetsForParentAtIndex(int index){
		// For each dependent marked "ahy", y becomes this element's y+h plus the dependent's own
		// offset. Portrait and landscape keys are handled separately, and the tablet "pad" keys
		// are used on tablets. For example, parent y=20 and h=100 with dependent "yof"=10 gives
		// y=130.
		HashMap<String,Object> element=elements.get(index);
		ArrayList<Integer> dependentWidgets=dependencies.get(index);
		if(dependentWidgets.size()!=0){
			for(int dependentIndex:dependentWidgets)
			{
				// A self-dependency is skipped, so an element listed under itself does not recurse
				// forever.
				if(dependentIndex!=index)
				{
					HashMap<String,Object> lowerElement=elements.get(dependentIndex);

					if(getVarValueString(lowerElement, lowerElement, "ahy", "no").equals("yes")){
						int newY=0;
						if(GlobalSettings.deviceIsTablet){
							newY=getVarValueInteger(element, element, "pady", 0)+
									getVarValueInteger(element, element, "padh", 0);
						}
						else {
							newY=getVarValueInteger(element, element, "y", 0)+
									getVarValueInteger(element, element, "h", 0);
						}
						int newYL=0;
						if(GlobalSettings.deviceIsTablet){
							newYL=getVarValueInteger(element, element, "padly", 0)+
									getVarValueInteger(element, element, "padlh", 0);
						}
						else {
							newYL=getVarValueInteger(element, element, "ly", 0)+
									getVarValueInteger(element, element, "lh", 0);
						}
						
						
						if(GlobalSettings.deviceIsTablet ){
							lowerElement.put("pady", getVarValueInteger(lowerElement, lowerElement,"padyof", 0)+
									newY);
							lowerElement.put("padly",getVarValueInteger(lowerElement, lowerElement,"padlyof", 0)+
									newYL);
						}
						else {
							lowerElement.put("y", getVarValueInteger(lowerElement, lowerElement,"yof", 0)+
									newY);
							lowerElement.put("ly",getVarValueInteger(lowerElement, lowerElement,"lyof", 0)+
									newYL);
						}
						
						// Recurses so the change cascades down a chain of stacked elements.
						repositionWidgetsForParentAtIndex(dependentIndex);
					}

				}
			}
			// Returns true whenever this index has any dependents, even if none were marked "ahy".
			// The caller then relayouts everything.
			return true;
		}
		return false;
	}

	/**
	 * Changes the size of child elements of key
	 * @param arguments Array of arguments
	 */
	public void refk_(ArrayList<String> arguments)
	{
		String key=arguments.get(0);
		for(HashMap<String,Object> element:this.elements)
		{
			if(element.get("key") !=null){
				String elementkey=element.get("key").toString();
				ArrayList<String> ekeys = new ArrayList<String>();
				// A key may list several keys separated by "::". Empty segments are ignored, so
				// "a::b::" matches "a" and "b".
				String[] keyParts=elementkey.split("::",-1);
				for(int i=0;i<keyParts.length;i++){
					if(keyParts[i].length()>0){
						ekeys.add(keyParts[i]);
					}
				}

				for(String ekey:ekeys)
				{
					if(ekey.equals(key))
					{
						// The first argument is swapped for the element's index before delegating.
						// The same list is reused for every matching element; the local key keeps
						// the original value.
						arguments.remove(0);
						arguments.add(0,String.valueOf(this.elements.indexOf(element)));
						this.refa_(arguments);
					}
				}
			}
		}
	}

	/**
	 * Changes the size of a child element specified by its identifier
	 * @param arguments Array of arguments for this method call
	 * 
	 */
	public void ref_(ArrayList<String> arguments){
		ViewGroup child=this.getViewForId(arguments.get(0));
		if(child==null){
			UtilitiesClass.DebugLog("View not found");
		}
		else{
			arguments.remove(0);
			arguments.add(0, String.valueOf(views.indexOf(child)));
			this.refa_(arguments);

		}
	}

	/**
	 * Sets a relative position for this element
	 * @param element element to be modified
	 * @param stringToAdd string config
	 * @param positionComponentToModify Which component (x,y,w,h)
	 */
	public void setRelativePositionOnElement(HashMap<String,Object> element, String stringToAdd, String positionComponentToModify){
		
		// "same" leaves the component unchanged. "rel+5" adds 5 and "rel-5" subtracts 5 from the
		// current value; for example, x=10 with "rel-3" stores 7.0. Any other text replaces the
		// value as-is, so a percentage string is allowed.
		if(!stringToAdd.equals("same"))
		{
			float floatToAdd;
			if(stringToAdd.contains("rel")){
				if(stringToAdd.contains("-")){
					stringToAdd=stringToAdd.replace("rel-", "");
					floatToAdd=(-1)*Float.parseFloat(stringToAdd);
				}
				else {
					stringToAdd=stringToAdd.replace("rel+", "");
					floatToAdd=Float.parseFloat(stringToAdd);
				}
				element.put(positionComponentToModify, getFloat(element, positionComponentToModify)+floatToAdd);
			}
			else {
				//If it does not contain relative, it is taken as absolute
				element.put(positionComponentToModify, stringToAdd);
			}
		}
	}
	
	/**
	 * Actual method that performs the change size operation once we determine
	 * the index of the view to modified. Arguments 0-4 index in stack, x,y,w,h,
	 * duration of animation in seconds
	 * Arguments Required
	 * <p>
	 * ViewIndex,x,y,w,h,animationDuration
	 * @param arguments
	 */
	public void refa_(ArrayList<String> arguments){
		// Accepted layouts are: index,x,y,w,h followed by a duration (6 args). Further blocks of
		// four for landscape (10), pad (14) and padl (18) values can follow, each ending in a
		// duration. Without a trailing duration, the 9, 13 and 17 forms move at once.
		if(arguments.size()>=5){
			//Sanitize in case of nulls floating about
			for(int i=0;i<arguments.size();i++){
				// Nulls are replaced in place rather than removed, so later arguments keep their
				// positions.
				if(arguments.get(i)==null){
					arguments.remove(i);
					arguments.add(i,"");
				}
			}
			
			//Get the dictionary for this row
			ViewGroup child=views.get(Integer.parseInt(arguments.get(0)));
			if(child==null){
				UtilitiesClass.DebugLog("View not found");
				return;
			}
			HashMap<String,Object> element=elements.get(views.indexOf(child));
			float animationDuration=0;
			
			setRelativePositionOnElement(element, arguments.get(1), "x");
			setRelativePositionOnElement(element, arguments.get(2), "y");
			setRelativePositionOnElement(element, arguments.get(3), "w");
			setRelativePositionOnElement(element, arguments.get(4), "h");
			
			if(arguments.size()==6)
			{
				animationDuration=Float.parseFloat(arguments.get(5));
			}
			else{
				setRelativePositionOnElement(element, arguments.get(5), "lx");
				setRelativePositionOnElement(element, arguments.get(6), "ly");
				setRelativePositionOnElement(element, arguments.get(7), "lw");
				setRelativePositionOnElement(element, arguments.get(8), "lh");
				if(arguments.size()==10)
				{
					animationDuration=Float.parseFloat(arguments.get(9));
				}
				else {
					setRelativePositionOnElement(element, arguments.get(9), "padx");
					setRelativePositionOnElement(element, arguments.get(10), "pady");
					setRelativePositionOnElement(element, arguments.get(11), "padw");
					setRelativePositionOnElement(element, arguments.get(12), "padh");
					if(arguments.size()==14)
					{
						animationDuration=Float.parseFloat(arguments.get(13));
					}
					else {
						setRelativePositionOnElement(element, arguments.get(13), "padlx");
						setRelativePositionOnElement(element, arguments.get(14), "padly");
						setRelativePositionOnElement(element, arguments.get(15), "padlw");
						setRelativePositionOnElement(element, arguments.get(16), "padlh");
						if(arguments.size()==18)
						{
							animationDuration=Float.parseFloat(arguments.get(17));
						}
					}
				}
			}
			// The duration is given in seconds and converted to milliseconds; for example, 0.25
			// becomes 250.
			relayout(child,element, (int)(animationDuration*1000));
		}
		else{
			UtilitiesClass.DebugLog("Insufficient arguments");
		}
	}
	/**
	 * Changes the alpha of child elements of key
	 * @param arguments Array or arguments for this method call
	 */
	public void reak_(ArrayList<String> arguments){
		if(arguments.size()<5){
			UtilitiesClass.DebugLog("reak_ Insufficient arguments");
		}
		else {
			String key=arguments.get(0);
			for(HashMap<String,Object> element:this.elements)
			{
				if(element.get("key")!=null){
					String elementkey=element.get("key").toString();
					ArrayList<String> ekeys = new ArrayList<String>();
					String[] keyParts=elementkey.split("::",-1);
					for(int i=0;i<keyParts.length;i++){
						if(keyParts[i].length()>0){
							ekeys.add(keyParts[i]);
						}
					}

					for(String ekey:ekeys)
					{
						if(ekey.equals(key))
						{
							arguments.remove(0);
							arguments.add(0,String.valueOf(this.elements.indexOf(element)));
							this.reaa_(arguments);
						}
					}
				}
			}
		}
	}

	/**
	 * Changes the alpha of a particular element by identifier
	 * @param arguments Array of arguments
	 */
	public void rea_(ArrayList<String> arguments){
		if(arguments.size()<5){
			UtilitiesClass.DebugLog("Insufficient arguments");
		}
		else{
			ViewGroup child=this.getViewForId(arguments.get(0));
			if(child==null){
				UtilitiesClass.DebugLog("View not found");
			}
			else{
				arguments.remove(0);
				arguments.add(0, String.valueOf(views.indexOf(child)));
				this.reaa_(arguments);

			}
		}
	}


	/**
	 * Actual method which changes alpha on element.
	 * Arguments: element index, alpha, landscape alpha, pad alpha, padl alpha, animation duration
	 * @param arguments Arguments passed to the method
	 */
	public void reaa_(ArrayList<String> arguments){

		float animationDuration=0;

		//Sanitize in case of nulls floating about
		for(int i=0;i<arguments.size();i++){
			if(arguments.get(i)==null){
				arguments.remove(i);
				arguments.add(i,"");
			}
		}

		//Get the dictionary for this row
		HashMap<String,Object> element=elements.get(Integer.parseInt(arguments.get(0)));

		//Animation duration default=0
		//Alphas
		if(!arguments.get(1).equals("same")){
			element.put("alpha", arguments.get(1));
		}
		if(!arguments.get(2).equals("same")){
			element.put("lalpha",arguments.get(2));
		}
		if(!arguments.get(3).equals("same")){
			element.put("padalpha",arguments.get(3));
		}
		if(!arguments.get(4).equals("same")){
			element.put("padlalpha",arguments.get(4));
		}
		if(arguments.size()==6){
			animationDuration=Float.parseFloat(arguments.get(5));
		}
		relayout(views.get(this.elements.indexOf(element)),element,(int)(animationDuration*1000));
	}

	/**
	 * Toggles a particular view. The first element in this array is the id of the view.
	 * @param arguments
	 */
	public void toggle_(ArrayList<String> arguments){
		if(arguments.size()>=4){
			//Sanitize in case of nulls floating about
			for(int i=0;i<arguments.size();i++){
				if(arguments.get(i)==null){
					arguments.remove(i);
					arguments.add(i,"");
				}
			}
			ViewGroup child=this.getViewForId(arguments.get(0));
			if(child==null){
				UtilitiesClass.DebugLog("View not found");
			}
			else{
				float animationDuration=0;
				String parameter=arguments.get(1);
				HashMap<String,Object> element=elements.get(views.indexOf(child));
				boolean shouldToggle=false;
				// Sizes 4/5 compare one value; 6/7 add landscape; 8/9 add pad; 10/11 add padl. An
				// odd size carries a trailing duration in seconds. If every compared value
				// matches, or is "same", the second set of values is written. Otherwise the first
				// set is written, which flips the element between two states.
				if(arguments.size()==4 || arguments.size()==5){
					// The value under parameter must already exist on the element, since equals is
					// called on it.
					if(element.get(parameter).equals(arguments.get(2))){
						shouldToggle=true;
					}
				}
				else if(arguments.size()==6 || arguments.size()==7){
					if((arguments.get(2).equals("same") || element.get(parameter).equals(arguments.get(2))) &&
							(arguments.get(3).equals("same") || element.get("l"+parameter).equals(arguments.get(3)))){
						shouldToggle=true;
					}
				}
				else if(arguments.size()==8 || arguments.size()==9){
					if((arguments.get(2).equals("same") || element.get(parameter).equals(arguments.get(2))) &&
							(arguments.get(3).equals("same") || element.get("l"+parameter).equals(arguments.get(3)))
							&& (arguments.get(4).equals("same") || element.get("pad"+parameter).equals(arguments.get(4)))){
						shouldToggle=true;
					}
				}
				else if(arguments.size()==10 || arguments.size()==11){
					if((arguments.get(2).equals("same") || element.get(parameter).equals(arguments.get(2))) &&
							(arguments.get(3).equals("same") || element.get("l"+parameter).equals(arguments.get(3)))
							&& (arguments.get(4).equals("same") || element.get("pad"+parameter).equals(arguments.get(4))) &&
							(arguments.get(5).equals("same") || element.get("padl"+parameter).equals(arguments.get(5)))){
						shouldToggle=true;
					}
				}
				if(shouldToggle){
					if(arguments.size()==4|| arguments.size()==5){
						element.put(parameter, arguments.get(3));
					}
					else if(arguments.size()==6|| arguments.size()==7){
						if(!arguments.get(4).equals("same")){
							element.put(parameter, arguments.get(4));
						}
						if(!arguments.get(5).equals("same")){
							element.put("l"+parameter, arguments.get(5));
						}
					}
					else if(arguments.size()==8 || arguments.size()==9){
						if(!arguments.get(5).equals("same")){
							element.put(parameter, arguments.get(5));
						}
						if(!arguments.get(6).equals("same")){
							element.put("l"+parameter, arguments.get(6));
						}
						if(!arguments.get(7).equals("same")){
							element.put("pad"+parameter, arguments.get(7));
						}
					} else if(arguments.size()==10 || arguments.size()==11){
						if(!arguments.get(6).equals("same")){
							element.put(parameter, arguments.get(6));
						}
						if(!arguments.get(7).equals("same")){
							element.put("l"+parameter, arguments.get(7));
						}
						if(!arguments.get(8).equals("same")){
							element.put("pad"+parameter, arguments.get(8));
						}
						if(!arguments.get(9).equals("same")){
							element.put("padl"+parameter, arguments.get(9));
						}
					}
					if(arguments.size()==5){
						animationDuration=Float.parseFloat(arguments.get(4));
					}
					else if(arguments.size()==7){
						animationDuration=Float.parseFloat(arguments.get(6));
					}
					else if(arguments.size()==9){
						animationDuration=Float.parseFloat(arguments.get(8));
					}
					else if(arguments.size()==11){
						animationDuration=Float.parseFloat(arguments.get(10));
					}
				}
				else {
					if(arguments.size()==4|| arguments.size()==5){
						element.put(parameter, arguments.get(2));
					}
					else  if(arguments.size()==6|| arguments.size()==7){
						if(!arguments.get(2).equals("same")){
							element.put(parameter, arguments.get(2));
						}
						if(!arguments.get(3).equals("same")){
							element.put("l"+parameter, arguments.get(3));
						}
					}
					else  if(arguments.size()==8|| arguments.size()==9){
						if(!arguments.get(2).equals("same")){
							element.put(parameter, arguments.get(2));
						}
						if(!arguments.get(3).equals("same")){
							element.put("l"+parameter, arguments.get(3));
						}
						if(!arguments.get(4).equals("same")){
							element.put("pad"+parameter, arguments.get(4));
						}
					}
					else {
						if(!arguments.get(2).equals("same")){
							element.put(parameter, arguments.get(2));
						}
						if(!arguments.get(3).equals("same")){
							element.put("l"+parameter, arguments.get(3));
						}
						if(!arguments.get(4).equals("same")){
							element.put("pad"+parameter, arguments.get(4));
						}
						if(!arguments.get(5).equals("same")){
							element.put("padl"+parameter, arguments.get(5));
						}
					}
					
					if(arguments.size()==5){
						animationDuration=Float.parseFloat(arguments.get(4));
					}
					else if(arguments.size()==7){
						animationDuration=Float.parseFloat(arguments.get(6));
					}
					else if(arguments.size()==9){
						animationDuration=Float.parseFloat(arguments.get(8));
					}
					else if(arguments.size()==11){
						animationDuration=Float.parseFloat(arguments.get(10));
					}

				}
				// A toggle can move any element, so every child is relayouted.
				relayout((int)(animationDuration*1000));
			}
		}
		else{
			UtilitiesClass.DebugLog("Insufficient arguments");
		}
	}

	/**
	 * Toggles the views state to the alternate. Arguments - Identifier of the view
	 * @param arguments
	 */
	public void tws_(ArrayList<String> arguments){
		ViewGroup child=this.getViewForId(arguments.get(0));
		if(!(child instanceof ImagePrimitive) && !(child instanceof LabelPrimitive))
		{
			UtilitiesClass.DebugLog("Only images and labels are toggleable!");
		}	
		else if(child instanceof ImagePrimitive){
			((ImagePrimitive)child).toggle();
		}	
		else if(child instanceof LabelPrimitive){
			((LabelPrimitive)child).toggle();
		}
	}
	
	/**
	 * Refreshes the content of an image or label. Arguments - Identifier of the view
	 * @param arguments
	 */
	public void refreshl_(ArrayList<String> arguments){
		ViewGroup child=this.getViewForId(arguments.get(0));
		if(!(child instanceof ImagePrimitive) && !(child instanceof LabelPrimitive))
		{
			UtilitiesClass.DebugLog("Only images and labels are toggleable!");
		}	
		else if(child instanceof ImagePrimitive){
			((ImagePrimitive)child).replaceImage();
		}	
		else if(child instanceof LabelPrimitive){
			((LabelPrimitive)child).replaceImage();
		}
	}
	
	
	
	/**
	 * Returns the child view of the widget corresponding to avi.
	 * @param avi View identifier
	 * @return A widget child
	 */
	public ViewGroup getViewForId(String avi){
		// Returns the first child whose avi matches, or null. Children with no avi never match.
		if(views.size()>0){
			for(ViewGroup child:views){
				if(child instanceof GenericViewController)
				{
					GenericViewController gen=(GenericViewController) child;
					if(gen.avi!=null){
						if(gen.avi.equals(avi)){
							return child;
						}
					}
				}
				else if(child instanceof ImagePrimitive){
					ImagePrimitive img=(ImagePrimitive) child;
					if(img.avi!=null){
						if(img.avi.equals(avi)){
							return child;
						}
					}
				}
				else if(child instanceof LabelPrimitive){
					LabelPrimitive lbl=(LabelPrimitive) child;
					if(lbl.avi!=null){
						if(lbl.avi.equals(avi)){
							return child;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Sets a property on this view. Every two parameters are key-value pairs
	 * @param args List of arguments
	 */
	public void rps_(ArrayList<String> args){
		if(args.size()<3){
			UtilitiesClass.DebugLog("rps_ Insufficient arguments");
		}
		else{
			ViewGroup child=this.getViewForId(args.get(0));
			if(child==null){
				UtilitiesClass.DebugLog("No view found!");
				return;
			}
			else{
				args.remove(0);
				args.add(0,String.valueOf(views.indexOf(child)));
				this.rpa_(args);
			}
		}
		
	}
	
	
	@Override
	public void rpsk_(ArrayList<String> args){
		if(args.size()<3){
			UtilitiesClass.DebugLog("rpsk_ Insufficient arguments");
		}
		else {
			String key=args.get(0);
			for(HashMap<String,Object> element:this.elements)
			{
				if(element.get("key")!=null){
					String elementkey=element.get("key").toString();
					ArrayList<String> ekeys = new ArrayList<String>();
					String[] keyParts=elementkey.split("::",-1);
					for(int i=0;i<keyParts.length;i++){
						if(keyParts[i].length()>0){
							ekeys.add(keyParts[i]);
						}
					}

					for(String ekey:ekeys)
					{
						if(ekey.equals(key))
						{
							args.remove(0);
							args.add(0,String.valueOf(this.elements.indexOf(element)));
							this.rpa_(args);
						}
					}
				}
			}
		}
	}
	/**
	 * Sets a property on this view. Every two parameters are key-value pairs
	 * @param args List of arguments
	 */
	@Override
	public void rpa_(ArrayList<String> args){
		if(args.size()<3){
			UtilitiesClass.DebugLog("rpa_ Insufficient arguments");
		}
		else{
			ViewGroup child=null;
			int viewPos = Integer.parseInt(args.get(0));
			if(views != null && views.size() > viewPos)
			{
				child = views.get(viewPos);
			}
			if(child==null){
				UtilitiesClass.DebugLog("No view found!");
				return;
			}
			else{
				// Only images and labels take properties here; nested controllers are rejected.
				if(!((child instanceof ImagePrimitive || child instanceof LabelPrimitive))){
					UtilitiesClass.DebugLog("Perform this action on image or label!");
					return;
				}
				
				HashMap<String,Object> element=elements.get(views.indexOf(child));
				// Arguments after the index come in value,key pairs, with the value first. For
				// example, [3, "red", "c"] sets "c" to "red". A trailing unpaired entry is
				// ignored.
				for(int i=0;i<(args.size()-1)/2;i++){
					String key=args.get(i*2+2);
					String value=args.get(i*2+1);

					
					if(key==null)
						key="";
					if(value==null)
						value="";
					// In "pr"/"rspr" values, "__" becomes "::". In "a"/"rsa" values, "_" becomes
					// ":".
					if(key.equals("pr") || key.equals("rspr")){
						value=value.replace("__","::");
					}
					else if(key.equals("a") || key.equals("rsa"))
					{
						value=value.replace("_",":");
					}
					UtilitiesClass.DebugLog("Setting value "+ value +" for property "+key);
					element.put(key, value);
				}

				if(child instanceof ImagePrimitive){
					((ImagePrimitive)child).replaceImage();
				}
				else if(child instanceof LabelPrimitive){
					((LabelPrimitive)child).replaceImage();
				}
			}
		}
	}
	
	/**
	 * Performs the relayout of a view, specifies the child and the element it relates to
	 * @param child View of the widget
	 * @param element HashMap for config
	 * @param animationDuration Animation duration in milliseconds
	 */
	public void relayout(ViewGroup child, HashMap<String,Object> element, int animationDuration){
		FrameElement f=getFrameForElement(element) ;
		if(child instanceof GenericViewController){
			GenericViewController gen=(GenericViewController) child;
			gen.x=f.x;
			gen.y=f.y;
			gen.width=f.width;
			gen.height=f.height;
			// The current alpha is saved as oldalpha before the new one is set, so relayoutView
			// can animate between the two.
			gen.oldalpha=gen.alpha;
			gen.alpha=this.getAlphaForElement(element);
			gen.relayoutView(animationDuration);

			// A nested widget then lays out its own children against its new frame.
			if(child instanceof WidgetViewController)
			{
				((WidgetViewController)child).relayout();
			}
		}
		else if(child instanceof ImagePrimitive){
			ImagePrimitive img=(ImagePrimitive) child;
			img.x=f.x;
			img.y=f.y;
			img.width=f.width;
			img.height=f.height;
			img.oldalpha=img.alpha;
			img.alpha=this.getAlphaForElement(element);
			img.relayoutView(animationDuration);
		}
		else if(child instanceof LabelPrimitive){
			LabelPrimitive lbl=(LabelPrimitive) child;
			lbl.x=f.x;
			lbl.y=f.y;
			lbl.width=f.width;
			lbl.height=f.height;
			lbl.oldalpha=lbl.alpha;
			lbl.alpha=this.getAlphaForElement(element);
			lbl.relayoutView(animationDuration);
		}
	}

	/**
	 * Does a view relayout for all views except the one excluded (for example on a relative size change)
	 * @param view Widget that has the differential
	 */
	public void relayoutWithExclude(ViewGroup view)
	{
		if(this.elements != null && this.elements.size() > 0 && views != null && views.size() > 0)
		{
			for(int i=0;i<elements.size();i++)
			{
				if(views.get(i)!=view)
				{
					ViewGroup child = views.get(i);
					HashMap<String,Object> element=elements.get(i);

					relayout(child,element,0);
				}
			}
		}
	}

	/**
	 * Performs a relayout with specific animation duration
	 * @param animationDuration Time in milliseconds
	 */
	public void relayout(int animationDuration){
		if(this.elements != null && this.elements.size() > 0 && views != null && views.size() > 0)
		{
			// This walks elements by index and takes views.get(i), so it relies on both lists
			// having the same length and order.
			for(int i=0;i<elements.size();i++)
			{
				ViewGroup child = views.get(i);
				HashMap<String,Object> element=elements.get(i);

				relayout(child,element,animationDuration);
			}
		}		
	}

	/**
	 * Calls relayout without animation duration
	 */
	public void relayout(){
		if(this.elements != null && this.elements.size() > 0 && views != null && views.size() > 0)
		{
			relayout(0);
		}
	}
	
	public void pop(GenericViewController oldView){

		// Only acts when something was pushed on top; a single-entry backstack is left alone. The
		// view below takes the same slot in both bucket and views, so views stays index-aligned
		// with elements. Popping stops and unregisters the old view, while push only pauses it.
		ArrayList<GenericViewController> backstack=this.backstackViews.get(oldView.namePositionOfViewInBackstack);
		int old;
		GenericViewController newView;
		if (backstack.size()>1){
			old=bucket.indexOfChild(oldView);
			backstack.remove(oldView);
			newView=backstack.get(backstack.size()-1);


			oldView.startAnimation(AnimationUtils.loadAnimation(parentActivity, R.anim.slide_out_right));
			newView.startAnimation(AnimationUtils.loadAnimation(parentActivity, R.anim.slide_in_left));

			bucket.removeView(oldView);
			bucket.addView(newView,old);
			views.remove(oldView);
			views.add(old, newView);

			oldView.onStop();
			GlobalSettings.activeViews.remove(oldView.avi);
			newView.onResume();
			GlobalSettings.activeViews.put(newView.avi, newView);

			HashMap<String,Object> element=this.elements.get(old);
			this.relayout(newView, element, 0);

		}
	}

	/**
	 * Pops completely to the root
	 */
	public void poptr(String delegateAvi){
		//update model
		
		GenericViewController delegateView = (GenericViewController) getViewForId(delegateAvi);
		int old = bucket.indexOfChild(delegateView);
		
		// The backstack is looked up by the delegate's backstack position, as push and pop do; old
		// is its slot in bucket, views and elements. After the clear, only the root entry remains.
		ArrayList<GenericViewController> backstack=this.backstackViews.get(delegateView.namePositionOfViewInBackstack);
		GenericViewController oldView;
		GenericViewController newView;
		if (backstack.size()>1){
			oldView = backstack.get(backstack.size()-1);
			newView = backstack.get(0);
			
			// The views between the root and the top are stopped and unregistered too.
			for(int i=backstack.size()-2;i>0;i--){
				backstack.get(i).onStop();
				GlobalSettings.activeViews.remove(backstack.get(i).avi);
			}
			backstack.clear();
			backstack.add(newView);
			
			bucket.removeView(oldView);
			bucket.addView(newView, old);
			views.remove(oldView);
			views.add(old, newView);
			
			oldView.onStop();
			GlobalSettings.activeViews.remove(oldView.avi);
			newView.onResume();
			GlobalSettings.activeViews.put(newView.avi, newView);
			
			this.relayout(newView, this.elements.get(old), 0);
			
		}
	}

	/**
	 * Pushes a new view and does relayouts for it
	 * @param newView The new view to configure
	 * @param newViewAvi Identifier
	 * @param oldView Old view to pop
	 */
	public void push(GenericViewController newView,String newViewAvi,GenericViewController oldView)
	{
		ArrayList<GenericViewController> backstack=this.backstackViews.get(oldView.namePositionOfViewInBackstack);
		int old;
		old = bucket.indexOfChild(oldView);

		newView.ignoreNavigationConfigs=oldView.ignoreNavigationConfigs;
		newView.drag=oldView.drag;
		newView.navz=oldView.navz;
		// newView records oldView as its parent and shares its backstack position, so pop on
		// newView returns to oldView.
		newView.parent=oldView;
		newView.widgetParent=this;
		newView.namePositionOfViewInBackstack=oldView.namePositionOfViewInBackstack;
		
		if(newView.buttons == null)
		{
			newView.buttons = new ArrayList<>();
		}
		// A back button is added only if none of newView's buttons already uses position "ln". Its
		// label is the old view's "title", or the localized "Back" if it has none. Its action
		// "pop" returns to oldView.
		boolean addButton = true;
		for(HashMap<String,Object> button : newView.buttons)
		{
			if(getVarValueString(button, button, "p", "").equals("ln"))
			{
				addButton = false;
				break;
			}
		}
		
		if(addButton)
		{
			HashMap<String,Object> backButton = new HashMap<>();
			backButton.put("t", getVarValueString(oldView.configs,oldView.configs,"title",localizedString("Back")));
			backButton.put("p", "ln");
			backButton.put("br", "yes");
			backButton.put("a","pop");
			newView.buttons.add(backButton);
		}
		
		newView.initialize();


		oldView.startAnimation(AnimationUtils.loadAnimation(parentActivity, R.anim.slide_out_left));
		newView.startAnimation(AnimationUtils.loadAnimation(parentActivity, R.anim.slide_in_right));


		bucket.removeView(oldView);
		bucket.addView(newView,old);
		backstack.add(newView);
		views.remove(oldView);
		views.add(old, newView);

		// The old view is only paused, not stopped, because it stays in the backstack and is
		// resumed when pop runs.
		oldView.onPause();
		HashMap<String,Object> element=this.elements.get(old);
		this.relayout(newView, element, 0);
	}


	/**
	 * Performs a replace of an old view with a new view.
	 * @param newView Controller of the new view
	 * @param newViewAvi Identifier of the new view
	 * @param oldView Old view to replace
	 */
	public void replace(GenericViewController newView, String newViewAvi, GenericViewController oldView){

		ArrayList<GenericViewController> backstack=this.backstackViews.get(oldView.namePositionOfViewInBackstack);
		int indexOfReplaceableView;
		indexOfReplaceableView = backstack.indexOf(oldView);
		GenericViewController viewToReplace=backstack.get(backstack.size()-1);
		// newView takes the bucket slot of the view currently on screen, the top of the backstack,
		// which is not necessarily oldView.
		int old=bucket.indexOfChild(viewToReplace);

		
		// Stops and removes oldView and every view pushed above it, from the top down. For
		// example, with backstack [A, B, C] and oldView B, C and B are stopped, leaving [A].
		// newView then goes on top as [A, newView].
		for(int i=backstack.size()-1;i>=indexOfReplaceableView;i--){
			GenericViewController current=backstack.remove(i);
			current.onStop();
			GlobalSettings.activeViews.remove(current.avi);
		}
		backstack.add(newView);

		newView.ignoreNavigationConfigs=oldView.ignoreNavigationConfigs;
		newView.drag=oldView.drag;
		newView.navz=oldView.navz;
		// newView takes oldView's parent rather than oldView, so it points back to the same view
		// oldView did.
		newView.parent=oldView.parent;
		newView.widgetParent=this;
		newView.namePositionOfViewInBackstack=oldView.namePositionOfViewInBackstack;
		newView.initialize();


		bucket.removeView(viewToReplace);
		bucket.addView(newView,old);
		views.remove(viewToReplace);
		views.add(old, newView);

		HashMap<String,Object> element=this.elements.get(old);
		this.relayout(newView, element,0);
	}


	/**
	 * Replaces the whole backstack of a view with a new view.
	 * @param newView Controller of the new view
	 * @param newViewAvi Identifier of the new view
	 * @param oldView Old view to replace
	 */
	public void replaceAll(GenericViewController newView, String newViewAvi, GenericViewController oldView){

		ArrayList<GenericViewController> backstack=this.backstackViews.get(oldView.namePositionOfViewInBackstack);
		GenericViewController viewToReplace=backstack.get(backstack.size()-1);
		int old=bucket.indexOfChild(viewToReplace);

		// Every entry is stopped and removed, so newView becomes the only entry in this backstack.
		for(int i=backstack.size()-1;i>=0;i--){
			GenericViewController current=backstack.remove(i);
			current.onStop();
			GlobalSettings.activeViews.remove(current.avi);
		}

		backstack.add(newView);

		newView.ignoreNavigationConfigs=oldView.ignoreNavigationConfigs;
		newView.drag=oldView.drag;
		newView.navz=oldView.navz;

		newView.parent=oldView.parent;
		newView.widgetParent=this;
		newView.namePositionOfViewInBackstack=oldView.namePositionOfViewInBackstack;
		newView.initialize();

		bucket.removeView(viewToReplace);
		bucket.addView(newView,old);
		views.remove(viewToReplace);
		views.add(old, newView);

		HashMap<String,Object> element=this.elements.get(old);
		this.relayout(newView, element,0);
	}

	/**
	 * Modifies the scroll of the widget to presumably a value different to its current state
	 * @param arguments Scroll as an absolute value
	 */
	public void scrollx_y_(ArrayList<String> arguments)
	{
		if(this.scrollView!=null){
			scrollView.scrollTo(getIntegerRatio(arguments.get(0)), getIntegerRatio(arguments.get(1)));
		}
		else if(this.hScrollView!=null){
			hScrollView.scrollTo(getIntegerRatio(arguments.get(0)), getIntegerRatio(arguments.get(1)));
		}
	}


	/**
	 * Modifies the scroll of the widget to presumably a value different relative to its current state
	 * @param arguments Scroll as an relative value
	 */
	public void scrollrx_ry_(ArrayList<String> arguments)
	{
		if(this.scrollView!=null){
			scrollView.scrollBy(getIntegerRatio(arguments.get(0)), getIntegerRatio(arguments.get(1)));
		}
		else if(this.hScrollView!=null){
			hScrollView.scrollBy(getIntegerRatio(arguments.get(0)),getIntegerRatio(arguments.get(1)));
		}
	}


	/**
	 * Scrolls the widget to a position given as a ratio of the content size,
	 * clamped to the scrollable range
	 * @param arguments Scroll as a ratio of the content size
	 */
	public void scrollpx_py_(ArrayList<String> arguments)
	{
		// The vertical scroll view is used if it exists; otherwise the horizontal one is.
		int finalX, finalY;

		// Clamps the target into 0..(content size - viewport size). For example, a 1000-wide
		// bucket in a 400-wide view allows at most 600.
		finalX = getIntegerRatio(arguments.get(0)) * this.bucket.getWidth();
		finalY = getIntegerRatio(arguments.get(1)) * this.bucket.getHeight();

		if(this.scrollView!=null){
			//x
			if(finalX < 0)
			{
				//Start from left
				finalX = 0;
			}
			else if (finalX > this.bucket.getWidth() - this.scrollView.getWidth())
			{
				//Snap to end
				finalX = this.bucket.getWidth() - this.scrollView.getWidth();
			}

			// When the content is smaller than the viewport, the upper limit is negative, so this
			// check brings it back to 0.
			if(finalX < 0)
			{
				//Content narrower than the scroll view
				finalX = 0;
			}

			//y
			if(finalY < 0)
			{
				//Start from top
				finalY = 0;
			}
			else if (finalY > this.bucket.getHeight() - this.scrollView.getHeight())
			{
				//Snap to bottom
				finalY = this.bucket.getHeight() - this.scrollView.getHeight();
			}

			if(finalY < 0)
			{
				//Content shorter than the scroll view
				finalY = 0;
			}

			scrollView.scrollTo(finalX, finalY);
		}
		else
		{
			//x
			if(finalX < 0)
			{
				//Start from left
				finalX = 0;
			}
			else if (finalX > this.bucket.getWidth() - this.hScrollView.getWidth())
			{
				//Snap to end
				finalX = this.bucket.getWidth() - this.hScrollView.getWidth();
			}

			if(finalX < 0)
			{
				//Content narrower than the scroll view
				finalX = 0;
			}

			//y
			if(finalY < 0)
			{
				//Start from top
				finalY = 0;
			}
			else if (finalY > this.bucket.getHeight() - this.hScrollView.getHeight())
			{
				//Snap to bottom
				finalY = this.bucket.getHeight() - this.hScrollView.getHeight();
			}

			if(finalY < 0)
			{
				//Content shorter than the scroll view
				finalY = 0;
			}

			hScrollView.scrollTo(finalX, finalY);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(hScrollView!=null)
		{
			// Rotation changes the display width, so the feature width is recalculated before the
			// relayout.
			hScrollView.setFeatureWidth(width!=0? UtilitiesClass.iPhoneXToAndroid(width) : GlobalSettings.display.getWidth());		
		}
		this.relayout();
	}

	/**
	 * Returns the index of a particular view
	 * @param v
	 * @return
	 */
	public int indexOfView(ViewGroup v)
	{
		return views.indexOf(v);
	}

	public boolean canGoBack(GenericViewController child)
	{
		ArrayList<GenericViewController> backstackForFragment = backstackViews.get(child.namePositionOfViewInBackstack);
		return backstackForFragment.size() > 1;
	}

	/**
	 * Convenience class for storing frame parameters
	 *
	 */
	public static class FrameElement{
		int x,y,width,height;
		public FrameElement(int x, int y, int width, int height)
		{
			this.x=x;
			this.y=y;
			this.width=width;
			this.height=height;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class MyDragShadowBuilder extends View.DragShadowBuilder {

		// Defines the constructor for myDragShadowBuilder
		public MyDragShadowBuilder(View v, int xDown, int yDown) {

			// Stores the View parameter passed to myDragShadowBuilder.
			super(v);
			this.xDown = xDown;
			this.yDown = yDown;
		}


		// Defines a callback that sends the drag shadow dimensions and touch point back to the
		// system.
		@Override
		public void onProvideShadowMetrics (Point size, Point touch){
			size.set(this.getView().getWidth(),this.getView().getHeight());
			// The touch point is set to where the drag started within the view, so the shadow
			// keeps that offset under the finger.
			touch.set(xDown,yDown);

		}
		private int xDown,yDown;

	}


}
