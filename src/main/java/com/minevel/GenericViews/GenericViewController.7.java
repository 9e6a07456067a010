package com.minevel.GenericViews;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minevel.AdManager.AdManager;
import com.minevel.Dolphin.R;
import com.minevel.LocalContentSources.LocalContentSource;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.AudioManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.VideoPlayer;
import com.minevel.Utilities.VimeoPlayer;
import com.minevel.Views.CustomMenu;
import com.flurry.android.FlurryAgent;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener {
	
	public static MainActivity parentActivity;
	public String avi;
	public RelativeLayout backgroundLayout;
	View childView;
	LocalContentSource cs;
	HashMap<String, Object> elementFavorite;
	public ArrayList<HashMap<String, Object>> elements;
	RelativeLayout navigationBarLayout;
	ArrayList<HashMap<String, Object>> sections;
	public HashMap<String, Object> configs = null;
	HashMap<String, Object> parentElement = null;
	public boolean firstRun = true;
	public int selectedItem = -1;
	float currentAlpha = 1.0f;
	long latestBackgroundEntry = -1L;
	public AdManager adManager = null;
	
	// Action methods
	
	public void mprp(ArrayList<String> parameters)
	{
		mpra(parameters);
		// A negative selection adds or plays nothing.
		if (selectedItem>=0)
			GlobalSettings.mediaController.playSong(selectedItem);
	}
	
	public void apq(ArrayList<String> parameters)
	{
		if (selectedItem>=0)
		{
			GlobalSettings.mediaController.addSong(elements.get(selectedItem));
		}	
	}
	
	public void ap(ArrayList<String> parameters)
	{
		apq(parameters);
		tmp(null);
	}
	
	public void anp(ArrayList<String> parameters)
	{
		ap(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void anpq(ArrayList<String> parameters)
	{
		apq(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void apq_(ArrayList<String> parameters)
	{
		// An index at or past the end of elements is ignored.
		int index = Integer.parseInt(parameters.get(0));
		if (elements.size() > index)
		{
			GlobalSettings.mediaController.addSong(elements.get(index));
		}
	}
	
	public void ap_(ArrayList<String> parameters)
	{
		apq_(parameters);
		tmp(null);
	}
	
	public void anp_(ArrayList<String> parameters)
	{
		ap_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void anpq_(ArrayList<String> parameters)
	{
		apq_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void amq_d_m_i_l_(ArrayList<String> parameters)
	{
		HashMap<String, Object> song = new HashMap<String, Object>();
		song.put("n", parameters.get(0));
		song.put("d", parameters.get(1));
		song.put("m", parameters.get(2));
		song.put("i", parameters.get(3));
		// The parameters are n, d, m, i and itms in that order. A null fifth value is stored as
		// "".
		song.put("itms", parameters.get(4)!=null?parameters.get(4):"");
		GlobalSettings.mediaController.addSong(song);
	}
	
	public void am_d_m_i_l_(ArrayList<String> parameters)
	{
		amq_d_m_i_l_(parameters);
		tmp(null);
	}
	public void amnpq_d_m_i_l_(ArrayList<String> parameters)
	{
		amq_d_m_i_l_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	public void amnp_d_m_i_l_(ArrayList<String> parameters)
	{
		am_d_m_i_l_(parameters);
		GlobalSettings.mediaController.playLast();
	}
	
	public void tmp(ArrayList<String> parameters)
	{
        // Any open audio manager is dismissed first, so only one is shown at a time.
        if (GlobalSettings.audioManager!=null)
        {
        	 GlobalSettings.audioManager.dismiss();
             GlobalSettings.audioManager = null;
        }
    	
    	GlobalSettings.audioManager = new AudioManager(parentActivity, GlobalSettings.display);
    	GlobalSettings.audioManager.show();
	}
	
	public void prev(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.playPrevious();
	}
	
	public void next(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.playNext();
	}
	
	public void mpclr(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.removeAllSongs();
	}
	
	public void play(ArrayList<String> parameters)
	{
		GlobalSettings.mediaController.togglePlay();
	}
	
	public void setalpha_d_(ArrayList<String> parameters)
	{
		// The first parameter is the target alpha, and the second is the duration in seconds. For
		// example, "0.5","0.25" fades to half over 250 ms.
		AlphaAnimation aa = new AlphaAnimation(currentAlpha, Float.valueOf(parameters.get(0)));
        aa.setDuration((int) (Float.valueOf(parameters.get(1))*1000));
        // Fill-after keeps the faded state, and currentAlpha lets the next animation start from
        // it.
        aa.setFillAfter(true);
        childView.startAnimation(aa);
        currentAlpha = Float.valueOf(parameters.get(0));
	}
	
	// LocalContentSource callbacks

		public void setElementsAndContinue(ArrayList<HashMap<String, Object>> retrievedElements, ArrayList<HashMap<String, Object>> parsedSections) {
			
			// Each element is stamped with its position so it can be found again after reordering
			// or filtering.
			elements = retrievedElements;
			
			
			if (elements!=null)
			{
				for (int i=0; i<elements.size(); i++)
					elements.get(i).put("listPosition", i);
			}
			
			//handle sections
			
			UtilitiesClass.DebugLog("Set new elements from LCS: "+elements.toString());
			
			if (parsedSections!=null)
			{
				sections = parsedSections;
			}else
			{
				// Without parsed sections, a single section covering all elements is used.
				sections = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> temp = new HashMap<String, Object>();
				temp.put("elementsCount", elements.size());
				sections.add(temp);
			}
			
			configureChild();
			
			childView.setVisibility(View.VISIBLE);
			
			// The child view is attached only on the first delivery. Later deliveries just
			// reconfigure and refresh it.
			if (firstRun)
			{
				// With "nbtl" set to yes, the child fills the background and the navigation bar is
				// raised so it draws over the content.
				if (getVarValueString(configs, configs, "nbtl", "no").equals("yes"))
				{
					LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, 1.0f);
					childView.setLayoutParams(params);
					childView.setId(R.id.childView);
					backgroundLayout.addView(childView);
					if (navigationBarLayout!=null)
						navigationBarLayout.bringToFront();
				}
				else
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					if (navigationBarLayout!=null)
					{
						params.addRule(RelativeLayout.BELOW, R.id.myTitleBarLayout);
					}
					params.addRule(RelativeLayout.ABOVE, R.id.toolbar_layout);
					if (adManager!=null)
					{
						// A second BELOW rule replaces the title bar anchor, so with ads on top
						// the child sits under the ad layout.
						if (getVarValueString(configs,configs,"adp", "bottom").equals("top"))
							params.addRule(RelativeLayout.BELOW, R.id.adwhirl_layout);
						else
							params.addRule(RelativeLayout.ABOVE, R.id.adwhirl_layout);
					}
					childView.setLayoutParams(params);
					childView.setId(R.id.childView);
					backgroundLayout.addView(childView);
				}
			}
			
			
			refreshElements();

			
			// The content source is released once its data has been delivered.
			cs = null;
		}
	
	public void pv_(ArrayList<String> parameters)
	{
		String video_path = parameters.get(0);
		// A path containing "youtube" is checked before "vimeo". Anything else goes straight to
		// VideoPlayer.
		if (video_path.contains("youtube"))
		{
			String videoID =  Uri.parse(video_path).getQueryParameter("v");
			// A leading "-" is removed from the YouTube id.
			if (videoID.startsWith("-"))
				videoID = videoID.substring(1);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoID));
    		List<ResolveInfo> list = parentActivity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
    		// If no app handles the vnd.youtube scheme, playback falls back to the in-app player
    		// with a parsed stream link.
    		if (list.size()== 0) {
    			i = new Intent(parentActivity, VideoPlayer.class);
    			
    			i.putExtra("videoLink", UtilitiesClass.parseYouTube("http://gdata.youtube.com/feeds/api/videos?q="+videoID+"&fields=entry(media:group(media:content))"));
    		}
    		parentActivity.startActivity(i);
		}else if (video_path.contains("vimeo"))
		{
			Intent i = new Intent(parentActivity, VimeoPlayer.class);
			i.putExtra("videoLink", video_path);
			
			parentActivity.startActivity(i);
		}else
		{
			Intent i = new Intent(parentActivity, VideoPlayer.class);
			i.putExtra("videoLink", video_path);
			
			parentActivity.startActivity(i);
		}
	}
	
	public boolean shouldAutorefresh()
	{
		return true;
	}
	
	// session tracking
	
	public void enterBackground()
	{
		latestBackgroundEntry = System.currentTimeMillis();
		if (adManager!=null)
			adManager.pauseAds();
	}
	
	
	public void exitBackground()
	{	
		// Nothing runs unless enterBackground recorded a time. Analytics are tracked on every such
		// return, even without a refresh.
		if (latestBackgroundEntry!=-1)
		{
			// Elapsed time is in minutes. For example, 90000 ms away is 1.5 and refreshes only if
			// "ct" is below 1.5, "roa" is yes and the device is online.
			if (shouldAutorefresh() && (System.currentTimeMillis()-latestBackgroundEntry)/60000f > getVarValueInteger(configs, configs, "ct", GlobalSettings.cacheTimeout) && getVarValueString(configs, configs, "roa", "no").equals("yes") && UtilitiesClass.internetConnected())
				refresh(true);
			trackAnalytics();
		}
		if (adManager!=null)
			adManager.resumeAds();
	}
	
	
	public void trackAnalytics()
	{
		// Page views are logged unless "logpv" is set to something other than yes. The session
		// count is kept even when there is no title.
		if (getVarValueString(configs, configs, "logpv", "yes").equals("yes"))
		{
			GlobalSettings.currentSession.addPages(avi);
			if (GlobalSettings.analytics!=null && configs.get("title")!=null)
			{
				if (GlobalSettings.analytics.equals("flurry"))
				{
					FlurryAgent.onPageView();
					FlurryAgent.logEvent(configs.get("title").toString());
				}else if (GlobalSettings.analytics.equals("google"))
				{
				    GlobalSettings.googleTracker.trackPageView("/"+Uri.parse(configs.get("title").toString()));
				}
				
			}
		}
	}
	
	@SuppressWarnings("unused")
	public void analyticsReceived(ArrayList<String> parameters)
	{
		
	}
	
	public void addElementToFavorites(HashMap<String, Object> element,				
			String category, String key, String type,  
			boolean alert,  boolean toggle,  boolean increment)
	{
		// A null category falls back to the element's "cat". An empty string does not, so it
		// selects plain "appc_favs".
		String categoryName = "appc_favs"+(category==null?getVarValueString(element,element, "cat",""):category);
		ArrayList<HashMap<String, Object>> favs;
		try
		{
			// If the stored list cannot be read, it starts empty, and any later save here replaces
			// what was stored.
			favs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize(new ArrayList<HashMap<String,Object>>())));
		} catch (IOException e) 
		{ 
			favs = new ArrayList<HashMap<String,Object>>();
		}
		boolean alreadyFavd=false;
		int favIndex=0;
		for (HashMap<String, Object> fv : favs)
		{
			// This matches on equal "itm" plus an equal key. A stored entry with an empty key
			// matches any key.
			if (getVarValueString(fv,fv,"itm","").equals(getVarValueString(element,element,"itm","")) && (getVarValueString(fv,fv,"appc_favs_key","").equals(key) || getVarValueString(fv,fv,"appc_favs_key","").equals("")))
			{
				alreadyFavd = true;
				favIndex = favs.indexOf(fv);
				break;
			}
		}
		if (alreadyFavd)
		{
			if (alert)
			{
				ArrayList<String> alertString = new ArrayList<String>();
				alertString.add(getVarValueLocalizedString(configs, configs, "favat", "Item already in your favorites list!"));
				
				alert_(alertString );
			}
			// Increment wins over toggle. Toggle only applies when increment is off or the element
			// has no "qt".
			if (increment && !getVarValueString(element,element,"qt","").equals(""))
			{
				HashMap<String, Object> fv = favs.get(favIndex);
				float newValue = 0;
				try {
					newValue = getVarValueFloat(fv,fv,"qt",0) + getVarValueFloat(element,element,"qt",0);
				} catch (Exception e) {
				}
				// The pattern gets one "#" per qtdec decimal. For example, qtdec 2 gives "#.##",
				// so 3 + 0.5 is stored as "3.5" and trailing zeros are dropped.
				String format = "#";
				if (getVarValueInteger(element,element,"qtdec",0) > 0)
				{
					format = format+".";
					for (int i=0; i<getVarValueInteger(element,element,"qtdec",0); i++)
					{
						format = format+"#";
					}
				}
				fv.put("qt",new DecimalFormat(format).format(newValue));
				
				try {
					GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
				} catch (IOException e) {
				}
				
			}else if (toggle)
			{
				favs.remove(favIndex);
				try {
					GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
				} catch (IOException e) {
				}
			}
		}else
		{
			// This writes into the caller's map, so an element taken from elements keeps these
			// keys afterwards.
			element.put("appc_favs_key", key);
			element.put("appc_favs_type", type);
			favs.add(element);
			try {
				GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
				// The "added" alert only shows if serializing succeeded.
				if (alert)
				{
					ArrayList<String> alertString = new ArrayList<String>();
					alertString.add(getVarValueLocalizedString(configs, configs, "favt", "Item added to favorites!"));
					
					
					alert_(alertString );
				}
			} catch (IOException e) {
			}
		}
	}
	
	public void favel_c_k_t_a_t_i_(ArrayList<String> parameters)
	{
		// Parameters are index, category, key, type, alert, toggle and increment. Flags are true
		// only for "1". An index at or past the end is only logged.
		if (elements.size()<Integer.parseInt(parameters.get(0))+1)
		{
			UtilitiesClass.DebugLog("Index exceeds number of elements");
		}else
		{
			addElementToFavorites(elements.get(Integer.parseInt(parameters.get(0))), parameters.get(1), parameters.get(2), parameters.get(3), parameters.get(4).equals("1"), parameters.get(5).equals("1"),parameters.get(6).equals("1"));
		}
	}
	
	public void favac_k_t_a_t_i_(ArrayList<String> parameters)
	{
		for (HashMap<String, Object> element: elements)
		{
			addElementToFavorites(element, parameters.get(0),parameters.get(1), parameters.get(2), parameters.get(3).equals("1"), parameters.get(4).equals("1"),parameters.get(5).equals("1"));
		}
	}
	
	
	public void favc_k_t_a_t_i_(ArrayList<String> parameters)
	{
		// elementFavorite takes precedence over parentElement.
		if (parentElement==null && elementFavorite==null)
		{
			UtilitiesClass.DebugLog("Nothing to add to favorites!");
		}else if (elementFavorite!=null)
		{
			addElementToFavorites(elementFavorite, parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(3).equals("1"),  parameters.get(4).equals("1"),parameters.get(5).equals("1"));
		}else
		{
			addElementToFavorites(parentElement, parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(3).equals("1"),  parameters.get(4).equals("1"),parameters.get(5).equals("1"));
		}
		
		
	}
	
	public void favc_a_(ArrayList<String> parameters)
	{
		// Key and type are empty, toggle and increment are off, and the second parameter is the
		// alert flag.
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), "", "", parameters.get(1), "0", "0")));
		
	}
	
	public void favc_(ArrayList<String> parameters)
	{
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), "", "", "1", "0", "0")));
		
	}
	
	public void fav(ArrayList<String> parameters)
	{
		// Passing "" rather than null means the base category is used, not the element's "cat".
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList("", "", "", "1", "0", "0")));
		
	}
	
	public void favpac_k_pt_t_lt_a_t_i_(ArrayList<String> parameters)
	{ // parameters (category, key, parentType, type, lastType, showAlert, toggle, incrementQuantity)
		//add parent element
		favc_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(5), parameters.get(6), parameters.get(7))));
		//add elements
		for (HashMap<String, Object> element: elements)
		{
			// Only the element found last by indexOf gets lastType. The others get type.
			addElementToFavorites(element, parameters.get(0),parameters.get(1),elements.indexOf(element)==elements.size()-1?parameters.get(4):parameters.get(3), parameters.get(5).equals("1"), parameters.get(6).equals("1"),parameters.get(7).equals("1"));
		}
	}
	
	public void favel_c_a_(ArrayList<String> parameters)
	{
		favel_c_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0),parameters.get(1), "", "", parameters.get(2), "0", "0")));
	}
	
	public void favel_c_(ArrayList<String> parameters)
	{
		favel_c_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0), parameters.get(1), "","","1","0","0")));
	}
	
	public void favel_(ArrayList<String> parameters)
	{
		favel_c_k_t_a_t_i_(new ArrayList<String>(Arrays.asList(parameters.get(0),"", "", "","1","0","0")));
	}
	
	public void favel(ArrayList<String> parameters)
	{
		if (selectedItem==-1)
			UtilitiesClass.DebugLog("No currently selected element!");
		else
		{
			favel_(new ArrayList<String>(Arrays.asList(String.valueOf(selectedItem))));
		}
	}
	
	public void fav_n_c_k_t_a_t_i_(ArrayList<String> parameters)
	{
		HashMap<String,Object> element = new HashMap<String,Object>();
		element.put("n", parameters.get(1));
		element.put("itm", parameters.get(0));
		addElementToFavorites(element, parameters.get(2), parameters.get(3), parameters.get(4), parameters.get(5).equals("1"),  parameters.get(6).equals("1"),parameters.get(7).equals("1"));
	}
	
	public void rfavsel(ArrayList<String> args)
	{
		if (selectedItem==-1)
			UtilitiesClass.DebugLog("No selected item!");
		else
		{
			// The caller's list is cleared and reused as the argument list for removal.
			HashMap<String,Object> element = elements.get(selectedItem);
			args.clear();
			args.add(getVarValueString(element,element,"itm",""));
			args.add(getVarValueString(element,element,"appc_favs_key","any"));
			args.add(getVarValueString(element,element,"cat",""));
			// An empty decrement key removes the item without touching other categories.
			args.add(""); // do not decrement item
			rfav_k_c_dk_(args);
		}
	}
	
	public void decrementFavsWithItm_key_withValue(String itm, String decrementKey, float value) 
	{
		UtilitiesClass.DebugLog("Decrementing items with itm:"+itm+" key:"+decrementKey+" value:"+value);
		
		Map<String, ?> prefs = GlobalSettings.sharedPreferences.getAll();
		
		for(Map.Entry<String, ?> entry : prefs.entrySet())
		{
			String categoryName = entry.getKey();
			// Every preference whose key contains "appc_favs" is treated as a serialized favorites
			// list.
			if (categoryName.contains("appc_favs"))
			{
				UtilitiesClass.DebugLog("Searching in category "+categoryName.replace("appc_favs", ""));
				ArrayList<HashMap<String, Object>> favs;
				try
				{
					favs = (ArrayList) ObjectSerializer.deserialize(entry.getValue().toString());
				} catch (IOException e) 
				{ 
					favs = new ArrayList<HashMap<String,Object>>();
				}
				ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String,Object>>();
				temp.addAll(favs);
				// This iterates a copy because matching entries may be removed from favs.
				for (HashMap<String, Object> fv : temp)
				{
					if (fv.get("itm").equals(itm) && fv.get("appc_favs_key").equals(decrementKey))
					{
						
						if (fv.get("qt")!=null)
						{
							// If the stored quantity cannot be parsed, it counts as zero. For
							// example, value 2 then gives -2, and the entry is removed.
							float newQt = 0-value;
							try {
									newQt = Float.parseFloat((fv.get("qt")!=null?fv.get("qt").toString():"0")) - value;
							} catch (Exception e) {
								
							}
							
							// For example, qt "5" minus 2 stores "3", while qt "2" minus 2 reaches
							// 0 and removes the entry.
							if (newQt<=0)
							{
								UtilitiesClass.DebugLog("Found! Removing...");
								favs.remove(fv);
							}else
							{
								String format = "#";
								if (getVarValueInteger(fv,fv,"qtdec",0) > 0)
								{
									format = format+".";
									for (int i=0; i<getVarValueInteger(fv,fv,"qtdec",0); i++)
									{
										format = format+"#";
									}
								}
								fv.put("qt",new DecimalFormat(format).format(newQt));
								
								UtilitiesClass.DebugLog("Found! Decrementing...");
							}
						}else
						{
							
							favs.remove(fv);
							UtilitiesClass.DebugLog("Found with no quantity! Removing...");
						}
						// The whole category is rewritten after each match, not once per category.
						try {
							GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
	
	public void rfav_k_c_dk_(ArrayList<String> args)
	{ // parameters: itm, key, category, decrementKey
		
		// Category "" reads the base "appc_favs" list.
		String categoryName = "appc_favs"+args.get(2);
		ArrayList<HashMap<String, Object>> favs;
		try
		{
			favs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(categoryName, ObjectSerializer.serialize(new ArrayList<HashMap<String,Object>>())));
		} catch (IOException e) 
		{ 
			favs = new ArrayList<HashMap<String,Object>>();
		}
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String,Object>>();
		temp.addAll(favs);
		for (HashMap<String, Object> fv : temp)
		{
			// The loop walks a copy so that removing from favs does not break the iteration. "any"
			// in the itm or key slot matches every entry. Every stored entry must hold non-null
			// "itm" and "appc_favs_key" values.
			if ((fv.get("itm").equals(args.get(0)) || args.get(0).equals("any")) && (fv.get("appc_favs_key").equals(args.get(1)) || args.get(1).equals("any")))
			{
				// remove from favs
				favs.remove(fv);
				// A non-empty fourth argument names the key whose entries get reduced by the
				// removed entry's quantity, in every favorites category.
				if (!args.get(3).equals(""))
				{	
					float qt = 0;
					try {
						qt = getVarValueFloat(fv,fv,"qt",0);
					} catch (Exception e) {
					}
					decrementFavsWithItm_key_withValue(fv.get("itm").toString(), args.get(3), qt);
				}
			}
		}
		
		try {
			GlobalSettings.sharedPreferences.edit().putString(categoryName, ObjectSerializer.serialize(favs)).commit();
		} catch (IOException e) {
		}
	}
	
}
