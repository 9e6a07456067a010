package com.minevel.GenericViews;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import com.minevel.LocalContentSources.LCSNotifications;
import com.minevel.LocalPushNotifications.AlarmReceiver;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.UserManager.SocialLoginDialog;
import com.minevel.UserManager.UserManagerAdapter;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.SecuredStorage;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.CustomMenu;
import com.minevel.Views.HudManager;
import com.minevel.Views.MenuDialog;
import com.minevel.Views.SearchDialog;
import com.minevel.Views.StoreWindow;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.robotmedia.billing.BillingController;
import org.json.JSONArray;

public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener {

	public HashMap<String, Object> configs = null;
	public int selectedItem = -1;
	public String paramXml;
	
	public ArrayList<HashMap<String, Object>> elements;
	public static MainActivity parentActivity;
	ArrayList<HashMap<String, Object>> menuElements;
	ArrayList<HashMap<String, Object>> actionGroups;

	
	private Handler dirll;

	public void rfav_c_(ArrayList<String> args){
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList(args.get(0), "any", args.get(1), "")));
	}

	public void rfavk_c_(ArrayList<String> args){
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList("any", args.get(0), args.get(1), "")));
	}

	//@"rfav:",
	public void rfav_(ArrayList<String> args){
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList(args.get(0), "any", "", "")));
	}

	//@"rfavc:",
	public void rfavc_(ArrayList<String> args){
		rfav_k_c_dk_(new ArrayList<String>(Arrays.asList("any", "any", args.get(0), "")));
	}

	//@"sendfav:",
	// Parameters: resource name, followed by the favorite categories to send
	public void sendfav_(ArrayList<String> args){
		if(args.size() >= 2){
			HashMap<String, Object> data = new HashMap<String, Object>();
			for(int j = 1;j < args.size(); j++){
				ArrayList<HashMap<String, Object>> myFavs;
				try {
					myFavs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_favs" + (args.get(j) != null ? args.get(j) : ""), ObjectSerializer.serialize(new ArrayList<HashMap<String, Object>>())));
				} catch (IOException e) {
					e.printStackTrace();
					myFavs = new ArrayList<HashMap<String, Object>>();
				}
				JSONArray mJSONArray = new JSONArray(myFavs);
				data.put(args.get(j) == null ? "favs" : args.get(j), mJSONArray.toString());
			}

			NavigatorController nav = new NavigatorController(parentActivity);
			DataSource.DataRequest request = new DataSource.DataRequest();
			request.resource = args.get(0);
			request.data = data;
			nav.delegate = this;
			nav.request = request;
			nav.navigate();
		}
		else{
			UtilitiesClass.DebugLog(("At least two parameters required!"));
		}
	}

	//@"tfavtselt:at:r:",
	// only when inside list view
	public void tfavtselt_at_r_(ArrayList<String> x){
		if(selectedItem == -1){
			UtilitiesClass.DebugLog("No selected item!");
			return;
		}

		HashMap<String,Object> element = elements.get(selectedItem);
		tfavt_k_c_t_at_r_(new ArrayList<String>(Arrays.asList(getString(element, "itm"), getVarValueString(element, element, "appc_favs_key", "any"), getVarValueString(element, element, "cat", ""),
		x.get(0), x.get(1), x.get(2))));
	}

	//@"tfavtselc:t:at:r:",
	// only when inside list view
	public void tfavtselc_t_at_r_(ArrayList<String> x){
		if(selectedItem == -1){
			UtilitiesClass.DebugLog("No selected item!");
			return;
		}
		
		HashMap<String,Object> element = elements.get(selectedItem);
		tfavt_k_c_t_at_r_(new ArrayList<String>(Arrays.asList(getString(element, "itm"), getVarValueString(element, element, "appc_favs_key", "any"), x.get(0),
		x.get(1), x.get(2), x.get(3))));
	}

	//@"tfavt:k:c:t:at:r:",
	public void tfavt_k_c_t_at_r_(ArrayList<String> x){
		String s = "appc_favs" + x.get(2);
		ArrayList<HashMap<String, Object>> myFavs;
		try {
			myFavs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(s, ObjectSerializer.serialize(new ArrayList<HashMap<String, Object>>())));
		} catch (IOException e) {
			myFavs = new ArrayList<HashMap<String, Object>>();
		}

		for (HashMap<String, Object> fav : myFavs) {
			if((fav.get("itm").equals(x.get(0)) || x.get(0).equals("any"))
					&& (fav.get("appc_favs_key").equals(x.get(1)) || x.get(1).equals("any"))){
				if(fav.get("appc_favs_type").equals(x.get(3)))
					fav.put("appc_favs_type", x.get(4));
				else
					fav.put("appc_favs_type", x.get(3));
			}
		}

		try {
			GlobalSettings.sharedPreferences.edit().putString(s, ObjectSerializer.serialize(myFavs)).commit();
		} catch (IOException e) {
		}

		if(x.get(5).equals("1")){
			refresh(false);	
		}
	}
	
	//@"rpsk:k:",
	public void rpsk_(ArrayList<String> x){
	    if(x.size() < 3){
	    	UtilitiesClass.DebugLog("rpsk_ Insufficient arguments");
	    	return;
	    }
	    
	    String key = x.get(0);
	    
	    for (HashMap<String, Object> element : elements) {
	    	if(element.get("key") != null){
	    		String elementkey = element.get("key").toString();
		    	
		    	ArrayList<String> ekeys = new ArrayList<String>();
		    	
		    	String[] temp = elementkey.split("::", -1);
		    	for(int i = 0; i < temp.length; i++){
		    		if(temp[i].length() > 0)
		    			ekeys.add(temp[i]);
		    	}
		    	
		    	for (String ekey : ekeys) {
					if(ekey.equals(key)){
						x.remove(0);
						x.add(0, elements.indexOf(element)+"");
						rpa_(x);
					}
				}
	    	}
		}
	    
	    reloadData();
	}
	
	public void reloadData(){};
	
	//@"rpa:",
	public void rpa_(ArrayList<String> x){
		if(x.size() < 3){
	    	UtilitiesClass.DebugLog("rpa_ Insufficient arguments");
	    	return;
	    }
		
		HashMap<String, Object> element = elements.get(Integer.parseInt(x.get(0)));
		
		if(element == null){
			UtilitiesClass.DebugLog("No view found!");
			return;
		}
		
		for(int i = 0; i < ((x.size()-1)/2); i++){
			String key = x.get(2*i+2);
			String value = x.get(2*i + 2 - 1);
			
			if(key.equals("pr") || key.equals("rspr")){
				value = value.replace("__", "::");
			}
			else if (key.equals("a") || key.equals("rsa")){
				value = value.replace("_", ":");
			}
				
			UtilitiesClass.DebugLog("Setting value " + value + " for property " + key);
			element.put(key, value);
		}
		
	}

	
	//@"dirl:l:",
	public void dirl_l_(final ArrayList<String> x){
		dirll = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				try{
				HudManager.hideHud();
				
				ArrayList<String> x = (ArrayList<String>) ((ArrayList)msg.obj).get(0);
				UtilitiesClass.Coordinates coords=  (UtilitiesClass.Coordinates) ((ArrayList)msg.obj).get(1);
										
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr="+coords.getLatitude()+ ","+coords.getLongitude() +"&daddr="+x.get(0)+","+x.get(1)));
				parentActivity.startActivity(intent);
				dirll = null;
				}
				catch(Exception e){
					UtilitiesClass.DebugLog("Wrong parameters for dirl_l");
				}
			}
		};
		
		HudManager.showHud(parentActivity);
		
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();	
				
				UtilitiesClass.Coordinates coords = UtilitiesClass.getGPS(parentActivity, 2);
				
				Message msg = Message.obtain();
				
				ArrayList<Object> toSend = new ArrayList<Object>();

				
				if(x.size() == 2){
					toSend.add(x);
				}
				else{
					String latlon = x.get(0);
					ArrayList<String> latlonary = new ArrayList<String>(Arrays.asList(latlon.contains("::") ? latlon.split("::") : latlon.split(" ")));
					toSend.add(latlonary);
				}
				
				toSend.add(coords);
				msg.obj = toSend;
				
				dirll.sendMessage(msg);
			}
		}.start();
		
	}
	
	
	//@"spn_d_b:d:b:",
	public void spn_d_b_(ArrayList<String> x){
		Intent intent = new Intent(parentActivity, AlarmReceiver.class);
		intent.putExtra("alarm_message", x.get(0));
		
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = dateFormat.parse(x.get(1));
			
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
           
            
            cal.add(Calendar.HOUR_OF_DAY, UtilitiesClass.getTimezone());
            cal.add(Calendar.MINUTE, -(int)Float.parseFloat(x.get(2)));
			
            int reqCode = (int) System.currentTimeMillis();
            
            intent.putExtra("uid", reqCode + "");
 
            PendingIntent sender = PendingIntent.getBroadcast(parentActivity, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) parentActivity.getSystemService(parentActivity.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
            
            ArrayList<LCSNotifications.LocalNotification> notifs;
            try {
				notifs = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_notifs", ObjectSerializer.serialize(new ArrayList<LCSNotifications.LocalNotification>())));
			} catch (IOException e) {
				notifs = new ArrayList<LCSNotifications.LocalNotification>();
			}
            
            LCSNotifications.LocalNotification temp = new LCSNotifications.LocalNotification();
            temp.alertBody = x.get(0);
            temp.fireDate = cal.getTimeInMillis();
            temp.finalDate = data;
            temp.uid = reqCode + "";
            notifs.add(temp);
            
            try {				
				GlobalSettings.sharedPreferences.edit().putString("appc_notifs", ObjectSerializer.serialize(notifs)).commit();
			} catch (IOException e) {
			}
            

		
        } catch(ParseException e){
        	UtilitiesClass.DebugLog("Cannot set local push notification: " + e);
        }
		
	}
	
	//@"rpn:",
	public void rpn_(ArrayList<String> x){
		ArrayList<LCSNotifications.LocalNotification> elements = null;
		
		try {
			elements = (ArrayList) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("appc_notifs", null));
		} catch (IOException e1) {
			UtilitiesClass.DebugLog("Notifications Parsed Elements Error: " + e1.getMessage());
		}
		
		if(elements != null){
			for (LCSNotifications.LocalNotification aNotif: elements) {
				if(aNotif.uid.equals(x.get(0))){
					Intent intent = new Intent(parentActivity, AlarmReceiver.class);
			        intent.putExtra("alarm_message", aNotif.alertBody);
				    PendingIntent sender = PendingIntent.getBroadcast(parentActivity, Integer.parseInt(aNotif.uid), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    AlarmManager am = (AlarmManager) parentActivity.getSystemService(parentActivity.ALARM_SERVICE);
				    am.cancel(sender);
	            
				    elements.remove(aNotif);
				    
				    try {				
						GlobalSettings.sharedPreferences.edit().putString("appc_notifs", ObjectSerializer.serialize(elements)).commit();
					} catch (IOException e) {
					}

				    
                    return;
				}
			}
		}
		
	}
	
	//@"spn:",
	public void spn_(ArrayList<String> x){
		if(selectedItem >= 0 ){
			HashMap<String, Object> current = elements.get(selectedItem);
			if(current.get("dt") == null){
				ArrayList<String> alertArgs = new ArrayList<String>();
				alertArgs.add("No date associated with item");
				alert_(alertArgs);
			}
			else{
				ArrayList<String> params = new ArrayList<String>();
				params.add(current.get("n") + "");
				params.add(current.get("dt") + "");
				params.add(x.get(0));
				spn_d_b_(params);
			}
		}
	}
	
	//@"spn",
	public void spn(ArrayList<String> x){
		ArrayList<String> spnArgs = new ArrayList<String>();
		spnArgs.add("5");
		spn_(spnArgs);
	}
	
	//@"sswt:i:d:t:",
	public void sswt_i_d_t_(ArrayList<String> x){

		if(GlobalSettings.billingEnabled == true){
			if(GlobalSettings.directBuy){
				boolean subscription = false;
				int type = Integer.parseInt(x.get(3));
				if(type == 2 || type == 4){
					subscription = true;
				}
				if(subscription && GlobalSettings.subscriptionBillingEnabled){
					BillingController.requestSubscription(parentActivity, GlobalSettings.storeAction.product, true, null);
				}
				else if(subscription == false){
					BillingController.requestPurchase(parentActivity, GlobalSettings.storeAction.product, true, null);
				}
			}
			else{
				StoreWindow sw = new StoreWindow(parentActivity,x);
				sw.show();
			}
		}
		else{
			ArrayList<String> alert = new ArrayList<String>();
			alert.add("Cannot make purchases on this device!");
			alert_(alert);
		}
	}
	
	public void activateProduct_uses_until_receipt_(ArrayList<String> x){
		String product = x.get(0);
		String uses = x.get(1);
		String until = x.get(2);
		SecuredStorage.putSecuredBundle(product, "uses", uses);
		SecuredStorage.putSecuredBundle(product, "until", until);
        
        if(GlobalSettings.storeAction != null){
        	ActionManager manager = new ActionManager();
        	manager.performAction(GlobalSettings.storeAction, GlobalSettings.storeAction.target);
        	GlobalSettings.storeAction = null;
        }
        
        BillingController.confirmPurchases(parentActivity);
	}
	
	public void deactivateProduct_(ArrayList<String> x){
		SecuredStorage.removeSecuredBundle(x.get(0));
		BillingController.confirmPurchases(parentActivity);
	}
	
	//@"login:",
	public void login(ArrayList<String> x){
		SocialLoginDialog soc = new SocialLoginDialog(parentActivity);
		soc.show();
	}
	
	//@"li:",
	public void li_(ArrayList<String> x){
		for (UserManagerAdapter adapter : GlobalSettings.userManager.adapters) {
			if(adapter.uidName().equals(x.get(0))){
				adapter.login();
				break;
			}
		}
	}
	
	public void lo_(ArrayList<String> x){
		for (UserManagerAdapter adapter : GlobalSettings.userManager.adapters) {
			if(adapter.uidName().equals(x.get(0))){
				adapter.logout();
				break;
			}
		}
		GlobalSettings.userManager.setUserInfo("no", "logged");
	}
	
	//@"tl:",
	public void tl_(ArrayList<String> x){
		for (UserManagerAdapter adapter : GlobalSettings.userManager.adapters) {
			if(adapter.uidName().equals(x.get(0))){
				if(adapter.isLogged){
					adapter.logout();
				}
				else{
					adapter.login();
				}
				
				break;
			}
		}
	}
		
	//@"sud:k:",
	public void sud_k_(ArrayList<String> x){
		GlobalSettings.userManager.setUserInfo(x.get(0), x.get(1));
	}
	
	public void setUserInfo_forKey_(ArrayList<String> x){
		sud_k_(x);
	}
	//@"share:t:u:",
	public void share_t_u_(ArrayList<String> x){
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		
		shareItem.put("title", x.get(0));
		shareItem.put("text", x.get(1));
		shareItem.put("url", x.get(2) != null ? x.get(2) : GlobalSettings.appUrl);
		shareItem.put("itemimage", null);
		shareItem.put("provider", null);
		
		GlobalSettings.userManager.loginAndExecuteShare(shareItem);
	}
	
	//@"share:t:u:i:",
	public void share_t_u_i_(ArrayList<String> x){
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		
		shareItem.put("title", x.get(0));
		shareItem.put("text", x.get(1));
		shareItem.put("url", x.get(2) != null ? x.get(2) : GlobalSettings.appUrl);
		shareItem.put("itemimage", x.get(3));
		shareItem.put("provider", null);
		
		GlobalSettings.userManager.loginAndExecuteShare(shareItem);
	}

	//@"share:t:u:i:s:",
	public void share_t_u_i_s_(ArrayList<String> x){
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		
		shareItem.put("title", x.get(0));
		shareItem.put("text", x.get(1));
		shareItem.put("url", x.get(2) != null ? x.get(2) : GlobalSettings.appUrl);
		shareItem.put("itemimage", x.get(3));
		shareItem.put("provider", x.get(4));
		
		GlobalSettings.userManager.loginAndExecuteShare(shareItem);
	}
	
	//@"search",
	public void search(ArrayList<String> params){
		HashMap<String,Object> xAction = new HashMap<String,Object>();
		
		xAction.put("act", "search");
		xAction.put("avi", configs.get("avi"));
		xAction.put("xmlname", paramXml);
		
		SearchDialog searchDialog = new SearchDialog(parentActivity, xAction);    
		searchDialog.show();
    }
	
	//@"advsearch",
	public void advsearch(ArrayList<String> params){
		HashMap<String,Object> xAction = new HashMap<String,Object>();
		
		xAction.put("act", "advsearch");
		xAction.put("avi", configs.get("avi"));
		xAction.put("xmlname", paramXml);
		
		SearchDialog searchDialog = new SearchDialog(parentActivity, xAction);    
		searchDialog.show();
	   
	}
	
	//@"s:k:gid:",
	public void s_k_gid_(ArrayList<String> x){
		UtilitiesClass.putDataToGID(x.get(2), x.get(1), x.get(0));		
	}
	
	//@"sgid:",
	public void sgid_(ArrayList<String> x){
		String gid = x.get(0);
		
		if(x.size() <= 1 || (x.size()-1)%2 != 0){
			return;
		}
		
		for(int i = 1 ; i < x.size(); i+=2){
			UtilitiesClass.putDataToGID(gid, x.get(i+1), x.get(i));		
		}
	}
	
	//@"rgid:",
	public void rgid_(ArrayList<String> x){
		UtilitiesClass.removeAllDataFromGid(x.get(0));
	}
	
	//@"menu:",
	public void menu_(ArrayList<String> x){
		String mid = x.get(0);
		
		ArrayList<HashMap<String, Object>> menuOptions = null;
		
		if(menuElements != null){
			menuOptions = new ArrayList<HashMap<String, Object>>();
			for (HashMap<String, Object> element : menuElements) {
				if(getVarValueString(element, element, "mid", "empty").equals(mid)){
					if(!getVarValueString(element, element, "t", "empty").equals("empty"))
						menuOptions.add(element);
				}
			}
		}
		
		if(menuOptions != null){
			MenuDialog md = new MenuDialog(parentActivity,this, menuOptions);
			md.show();		
		}
		
	}
	
	//@"setl:",
	public void setl_(ArrayList<String> x){
		UtilitiesClass.DebugLog("Setting locale " + x.get(0));

		UtilitiesClass.setLanguage(x.get(0), parentActivity);
	}
	
	//@"setlgid:",
	public void setlgid_(ArrayList<String> x){
		HashMap<String,Object> data = UtilitiesClass.dataForForm(parentActivity, x.get(0));
		
		for (Map.Entry<String,Object> entry : data.entrySet()) {
			if(entry.getKey().contains("appc_locale")){
				setl_(new ArrayList<String>(Arrays.asList(entry.getValue().toString())));
			}
		}	
	}
	
	//@"pag:",
	public void pag_(ArrayList<String> x){
		ActionManager manager = new ActionManager();
		
		for (HashMap<String, Object> action : actionGroups) {
			if(getVarValueString(action, action, "agid", "").equals(x.get(0))){
				manager.performAction(manager.actionFromDictionary(action), this);
			}
		}
		
	}
}
