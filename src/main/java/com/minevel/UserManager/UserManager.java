package com.minevel.UserManager;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;
import com.facebook.android.Facebook;
import com.twitter.android.Twitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routes login and share requests to provider adapters. Keeps at most one pending action and one
 * pending share, run after the next successful login.
 */
public class UserManager {
	public class xActionRequest {
		HashMap<String,Object> data;
		boolean async;
		boolean showHud;
		Object del;
	}
	public HashMap<String,Object> userData;
	public Facebook facebook;  
	public Twitter twitter;
	boolean actionStarted;
	ActionManager.Action requestedAction;
	ArrayList<xActionRequest> pendingRequests;
	Object delegate;
	String dataR;
	boolean actionRequested = false;
	HashMap<String,Object> requestedShare;
	boolean shareRequested = false;
	public ArrayList<UserManagerAdapter> adapters = new ArrayList<UserManagerAdapter>();
	
	public void loginAndExecuteAction(ActionManager.Action ra) {
		if (ra != null ) {
			if (ra.loginProvider != null ) {
				for ( UserManagerAdapter adp : adapters ) {
					// Providers are matched by uidName (for example "tid"). If no adapter matches,
					// the request is dropped.
					if (ra.loginProvider.equals(adp.uidName())) {
						// An empty action string never runs and is never kept pending.
						if (adp.isLogged && ra.action.length() > 0) {
							new ActionManager().performAction(ra); //IF IS LOGGED WITH THIS PROVIDER...EXECUTE ACTION
							return;
						}
						else {
							if (ra.action.length() > 0) {
								actionRequested = true;
								// A newer request replaces any earlier pending one.
								requestedAction = ra;
								adp.login(); //IF NOT LOGGED...LOG IN AND EXECUTE
							}
							return;
						}
					}
				}
			}
			else {
				// With no provider named, being logged in with any adapter is enough.
				if (isLogged() && ra.action.length() > 0) {
					new ActionManager().performAction(ra); //IF IS LOGGED WITH ANY PROVIDER...EXECUTE ACTION
				}
				else {
					if (ra.action.length() > 0) {
						actionRequested = true;
						requestedAction = ra;
						// NO PROVIDER SPECIFIED...SHOW PROVIDER SELECTOR
						new SocialLoginDialog(GlobalSettings.currentView.parentActivity).show();
					}
				}
			} 
		}	
	}
	
	public void loginAndExecuteShare(HashMap<String,Object> shareItem) { //WITH A POSSIBLE provider ENTRY
		String pr = GenericViewController.getVarValueString(shareItem,shareItem,"provider",null);
		if (shareItem != null) {
			if (pr != null ) {
				for ( UserManagerAdapter adp : adapters ) {
					// Shares match on shareText() ("Twitter"), not uidName.
					if (adp.shareText().equals(pr)) {
						// An empty share map is ignored.
						if (adp.isLogged && shareItem.size() > 0) {
							adp.share(shareItem); //IF IS LOGGED WITH THIS PROVIDER...EXECUTE SHARE
							return;
						}
						else {
							if (shareItem.size() > 0) {
								shareRequested = true;
								requestedShare = shareItem;
								adp.login(); //IF NOT LOGGED...LOG IN AND EXECUTE
							}
							return;
						}
					}
				}
			}
			else {
				if (shareItem.size() > 0) {
					shareRequested = true;
					requestedShare = shareItem;
					// NO PROVIDER SPECIFIED...SHOW PROVIDER SELECTOR
					new SocialShareDialog(GlobalSettings.currentView.parentActivity,shareItem).show();
				}
			} 
		}	
	}
	
	public void login() { new SocialLoginDialog(GenericViewController.parentActivity).show(); } //SHOW PROVIDER SELECTOR
	
	public void logout() {
		for ( UserManagerAdapter adp : adapters ) { if (adp.isLogged) adp.logout();	}
	}
	
	public void registerUserAdapter(String uadapter) {
		UserManagerAdapter adp = null;
		if (uadapter.equals("FacebookUserManagerAdapter")) adp = new FacebookUserManagerAdapter();
		else if (uadapter.equals("TwitterUserManagerAdapter")) adp = new TwitterUserManagerAdapter();
		adapters.add(adp);
	}
	
	/**
	 * New entries overwrite old ones with the same key. Each non-empty uid is stored under its
	 * adapter's uidName; the "0" left by logout is not empty and is still stored.
	 */
	public void loginDoneWithUserData(HashMap<String,Object> uData) { //MERGE NEW ENTRIES INTO THE STORED USER DATA
		userData.put("logged","yes");
		for (String newKey : uData.keySet()) userData.put(newKey,uData.get(newKey));
		for (UserManagerAdapter adp : adapters) { if (!adp.getUid().equals("")) userData.put(adp.uidName(),adp.getUid()); }
		
		UtilitiesClass.DebugLog("Login done, saving user data: "+userData.toString());		
		// If serialization fails, nothing is saved, but login handling goes on.
		try { GlobalSettings.sharedPreferences.edit().putString("lastUserData", ObjectSerializer.serialize(userData)).commit(); } catch (IOException e) {}
		HashMap<String,Object> data = new HashMap<String,Object>();
		data.put("act","userlogged");
		GlobalSettings.xActionManager.postXActionWithData(data,GlobalSettings.currentView,false);
		// The pending action runs only after the "userlogged" x-action is posted; both flags are
		// cleared afterwards either way.
		if (actionRequested)  new ActionManager().performAction(requestedAction); //PERFORM THE REQUIRED ACTION	
		if (shareRequested) { //SHARE WITH THE REQUESTED PROVIDER IF NEEDED
			// Requires "provider" in the map, which both share paths set before reaching here. The
			// share goes out only if that provider is logged in; else it is dropped below.
			String provider = requestedShare.get("provider").toString();
			for ( UserManagerAdapter adp : adapters ) {
				if (adp.shareText().equals(provider) && adp.isLogged) {						
					adp.share(requestedShare);
					break;
				}
			}						
		}
		shareRequested = false; 
		actionRequested = false;
	}
	
	public void loginFailedWithError(String error) {
		// Only the pending action is dropped; shareRequested stays as it is.
		actionRequested = false; //CANCEL REQUIRED ACTIONS
		AlertDialog alertDialog = new AlertDialog.Builder(GlobalSettings.currentView.parentActivity).create();
		alertDialog.setMessage(GenericViewController.localizedString("Login failed"));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,GenericViewController.localizedString("Ok"),new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {						
			}});
		alertDialog.show(); //SHOW LOGIN ERROR TO THE USER
	}
	
	
	public UserManager() {
		try {
			// Restores the last saved map. If deserialize throws IOException, userData starts empty
			// and logged out, as with nothing saved.
			if (GlobalSettings.sharedPreferences.getString("lastUserData",null) != null ) userData = (HashMap<String,Object>)ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString("lastUserData",null));
			else {
				userData = new HashMap<String,Object>();
				userData.put("logged","no");
			}
			UtilitiesClass.DebugLog("Init with user data: "+userData.entrySet());
		} catch (IOException e) {e.printStackTrace(); userData = new HashMap<String,Object>(); userData.put("logged","no");}
		requestedAction = null;
	}
	
	public void setUserInfo(String info,String key) {
		userData.put(key,info);
		try { GlobalSettings.sharedPreferences.edit().putString("lastUserData",ObjectSerializer.serialize(userData)).commit(); } catch (IOException e1) { }
		UtilitiesClass.DebugLog("Set user data: "+info+" for key "+key);
	}
	
	public String getUserInfo(String key) {
		// Null if the key is absent; a non-String value throws ClassCastException.
		return (String)userData.get(key);
	}
	
	public boolean isLogged() {
		for (UserManagerAdapter adp : adapters) { if (adp.isLogged) return true;}
		return false;
	}
}
