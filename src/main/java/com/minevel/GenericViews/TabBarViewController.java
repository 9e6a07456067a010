/*
 * Startup activity that shows a black splash image when GlobalSettings.startApp is set and loads
 * the tab configuration resource named by the "paramXml" extra. When loading succeeds, dataLoaded
 * builds the shared GlobalSettings.tabBarView, opens MainActivity for the first tab and finishes
 * itself. When loading fails, failed shows a "Network unavailable" page instead. finish() releases
 * the splash drawables one second later, and Back ends the whole process.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.XMLGetter;
import com.minevel.Views.TabBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class TabBarViewController extends Activity implements DataSourceDelegate{

	int imgTabWidth;
	int imgTabHeight;
	int scrollFadingEdge;
	private ImageView splashScreen;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this runs before
		// setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        

		super.onCreate(savedInstanceState);

		if(GlobalSettings.startApp){

			UtilitiesClass.statusBar(TabBarViewController.this, false);

			splashScreen = new ImageView(this);
			splashScreen.setClickable(false);
			splashScreen.setBackgroundColor(Color.BLACK);
			splashScreen.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));			

			ImageUtilities iu = new ImageUtilities();

			try {
				// The outer get() blocks the UI thread until the image task returns. If the wait
				// throws, the error is printed and the splash still shows, with only its black
				// background.
				splashScreen.setImageBitmap(iu.new imageNamed().execute(this,new ImageManager.ImageRequest(GlobalSettings.spli)).get().get());
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}        

			setContentView(splashScreen);
		}
		else{
			UtilitiesClass.statusBar(TabBarViewController.this, GlobalSettings.statusBar);	
		}


		// This activity is passed as the delegate, so the result of the request comes back through
		// dataLoaded or failed.
		Bundle parameters = this.getIntent().getExtras();		
		String _paramXml = parameters.getString("paramXml");


		DataSource.DataRequest dataRequest = new DataSource.DataRequest();
		dataRequest.resource = _paramXml;
		dataRequest.showHud = false;
		new DataSource(this,dataRequest);
		
	}

	@Override
	public void dataLoaded(String XMLContents) {


		Bundle parameters = this.getIntent().getExtras();		
		String _paramXml = parameters.getString("paramXml");

		XMLGetter newParser = new XMLGetter();

		ArrayList<String> tagList = new ArrayList<String>(Arrays.asList("cfg","tab"));
		// Only the "cfg" and "tab" tags are parsed from the resource. When the parse returns null,
		// nothing further happens and the current screen stays as it is.
		HashMap<String, Object> dictionaryXML = newParser.XMLParse(_paramXml,XMLContents,tagList);
		if(dictionaryXML != null){
			ArrayList<HashMap<String, Object>> tabs = UtilitiesClass.getWrapper(dictionaryXML,"tab");
			HashMap<String, Object> configs = UtilitiesClass.getWrapper(dictionaryXML,"cfg").get(0);

			// These two values are forced into the shared config before TabBarView receives it.
			configs.put("tlv","no");
			configs.put("nbv","yes");

			if(configs.get("mtitle") != null){
				configs.put("title",configs.get("mtitle"));
			}

			//replace fields with tablet substitutions (if they exist)
			if(GlobalSettings.deviceIsTablet && configs != null){
				// On tablets, each of these keys takes its "pad"-prefixed value, or is removed
				// when there is none. For example, padbi present sets bi to padbi, and no padnbil
				// removes nbil, so phone values never reach tablets.
				String[] options = new String[]{"nbi","nbil","bi"};
				for (String str:options){
					if(configs.get("pad"+str) != null){
						configs.put(str,configs.get("pad"+str));
					}
					else{
						configs.remove(str);
					}
				}
			}   

			// The first tab is marked selected and is the one opened, so at least one tab entry is
			// expected.
			HashMap<String, Object> currentTabDictionary = tabs.get(0);
			currentTabDictionary.put("selected","true");

			//now create and inject the tabBarView
			GlobalSettings.tabBarView = new TabBarView(this,configs,tabs);			

			///and then parse out the first item, fill that in.
			String elementViewType;
			
			// On tablets, padvt overrides vt only when padvt is present.
			if(GlobalSettings.deviceIsTablet && currentTabDictionary.get("padvt") != null){					
				elementViewType = UtilitiesClass.grabValue(currentTabDictionary, "padvt");
			}
			else{
				elementViewType = UtilitiesClass.grabValue(currentTabDictionary, "vt");				
			}	
			
			String elementParamXml = UtilitiesClass.grabValue(currentTabDictionary, "px");


			// The no-animation flag together with overridePendingTransition(0, 0) swaps in
			// MainActivity with no visible transition. finish() then removes this activity from
			// the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("viewType", elementViewType);
			intent.putExtra("paramXml", elementParamXml);
			if(currentTabDictionary.get("data")!= null){
				intent.putExtra("attachedRequestData", UtilitiesClass.grabValue(currentTabDictionary, "data"));
			}
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();	
		}
	}
				
				

	@Override
	public void failed() {

		ScrollView scrollView1 = new ScrollView(this);
		scrollView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The scroll view is given the tabcontent id, and fillViewport stretches the white column
		// to at least the screen height.
		scrollView1.setId(android.R.id.tabcontent);
		scrollView1.setFillViewport(true);

		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setBackgroundColor(Color.WHITE);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(this);

		// The icon comes from the app assets, not from the network that just failed.
		imageView.setImageBitmap(ImageUtilities.getBitmapFromAssets(this,new ImageManager.ImageRequest("clock.png")).get());

		TextView textView1 = new TextView(this);			
		textView1.setText("Network unavailable");
		textView1.setGravity(Gravity.CENTER_HORIZONTAL);
		textView1.setTypeface(Typeface.DEFAULT_BOLD);
		textView1.setTextColor(Color.BLACK);

		TextView textView2 = new TextView(this);			
		textView2.setText("Please connect to the internet");	        
		textView2.setGravity(Gravity.CENTER_HORIZONTAL);	        
		textView2.setTextColor(Color.BLACK);

		linearLayout1.addView(imageView);
		linearLayout1.addView(textView1);	        
		linearLayout1.addView(textView2);

		scrollView1.addView(linearLayout1);

		setContentView(scrollView1);
	}

	@Override
	public void finish() {

		super.finish();

		// splashScreen is only non-null when startApp was set. One second after finishing, the
		// splash background's callback is detached and both its background and bitmap are cleared.
		if(splashScreen !=null){
			splashScreen.postDelayed(new Runnable(){
				@Override
				public void run() {
					
					if (splashScreen.getBackground() != null)
			         {
			            splashScreen.getBackground().setCallback(null);
			            splashScreen.setBackgroundDrawable(null);
			         }
					
					splashScreen.setImageBitmap(null);   
				}
			}, 1000);
		}

	}
	
	 @Override
	 public void onBackPressed() { 
		 // Back kills the process rather than finishing, so the app exits entirely from this
		 // screen.
		 android.os.Process.killProcess(android.os.Process.myPid());
	 }
}
