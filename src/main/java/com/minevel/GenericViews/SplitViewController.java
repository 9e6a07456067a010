package com.minevel.GenericViews;

import android.content.Intent;
import android.view.View;

import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.UtilitiesClass;

import java.util.HashMap;

/**
 * Widget controller that shows two children side by side: a master element and a detail element
 * with its own navigation.
 */
public class SplitViewController extends WidgetViewController{

	public  SplitViewController(MainActivity theActivity, Intent caller){
		
		super(theActivity, caller);
				
	}
		
	/**
	 * The available height is the display height (the split is configured before it is laid out)
	 * minus the tab bar, navigation bar and menu heights, converted by androidYToiPhone.
	 */
	@Override
	public void configureView(){	
				
		//compute the height available for the view:		
		 heightAvailable =  UtilitiesClass.androidYToiPhone(
				 GlobalSettings.display.getHeight()
		 - (GlobalSettings.tabBarView != null ? GlobalSettings.tabBarView.imgTabHeight : 0)	
		 -(navigationBarLayout !=null ? navigationBarLayout.getLayoutParams().height : 0) 			
		 -(mMenu != null ? mMenu.height : 0)
		 ,false);
		
		//Pretend to be an xml with these values
		configs.remove("bi");
		// These overrides must be in configs before super.configureView() reads them.
		configs.put("ad","no");
		configs.put("tlv","no");
		configs.put("nbv","no");
		configs.put("roa","no");
		configs.put("scrolld","x");
		configs.put("dhs","yes"); //by default, hide scrollbars for splitview
		
		configs.remove("lcst");

		super.configureView();
				
	}

	

	  /**
	   * Super builds the children from elements, so the inherited entries are cleared before the
	   * two fixed ones are added.
	   */
	  @Override
	   public  View initializeChild()
	   {
		 //need to attach in two view remotely here with new styles. 
		 //active css selector will be avi+_splitmaster / +_splitdetails;
		
		  String originalAvi = avi.replace("_splitmaster", "");
		 
		  //first wipe the settings from parent (this is because we are calling super AFTER)
		  elements.clear();
		  if(actions !=null)actions.clear();		  
		  
		  //manually create two elements.
		  HashMap<String, Object> masterElement = new HashMap<String, Object>();		  
		  masterElement.put("padx", "0");
		  masterElement.put("padlx","0");
		  masterElement.put("pady", "0");
		  masterElement.put("padly","0");
		  // The master is 256 wide (320 in landscape), and the detail starts at that x with a
		  // width of 512 (704). The two together span 768 (1024).
		  masterElement.put("padw","256");
		  masterElement.put("padlw","320");
		  masterElement.put("padh","100%");
		  masterElement.put("padlh","100%");
		  masterElement.put("px",paramXml); 
		  masterElement.put("vt",configs.get("vt"));
		  masterElement.put("nav","yes"); //required if returning as well
		  masterElement.put("master","yes");
		  masterElement.put("nopad","yes");
		  
		  if(attachedRequestData != null){
				masterElement.put("data",attachedRequestData.get("data"));	  
		  }
		  
		  elements.add(masterElement);
		  
		  HashMap<String, Object> detailElement = new HashMap<String, Object>();		  
		  detailElement.put("padx", "256");
		  detailElement.put("padlx","320");
		  detailElement.put("pady", "0");
		  detailElement.put("padly","0");
		  detailElement.put("padw","512");
		  detailElement.put("padlw","704");
		  detailElement.put("padh","100%");
		  detailElement.put("padlh","100%");
		  detailElement.put("nav","yes"); //required
		  detailElement.put("navz",originalAvi+"_splitdetails"); //unique blank
		  detailElement.put("avi",originalAvi+"_splitdetails"); //unique blank
		  detailElement.put("vt","navbar"); //required
		  detailElement.put("px",""); //note, no paramXml will override the nav

		  elements.add(detailElement);

		  UtilitiesClass.DebugLog("Splitmaster element1 overwrite: "+elements.get(0).entrySet());
		  UtilitiesClass.DebugLog("Splitmaster element2 overwrite: "+elements.get(1).entrySet());
		  
		  //then call super
		  return super.initializeChild();	
	   }

	  
	 /**
	  * Each call appends another suffix; initializeChild removes them all again.
	  */
	 @Override
	 public void configureStarted(){
		 //pretty simple: just append selector name;
		 configs.put("avi", configs.get("avi")+"_splitmaster");
	 }

}
