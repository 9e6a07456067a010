/*
 * Facebook-backed UserManagerAdapter. It supplies the labels and image that the login dialog
 * shows, logs in through the Facebook session held by GlobalSettings.userManager, and posts shared
 * items to the user's feed or photos. After authorization, the token is saved to shared
 * preferences and getUserData fetches the "me" profile on a background thread. That fills userData
 * and the uid before loginFinished; a failure during authorization or the profile fetch ends in
 * loginFailedWithError. share builds a Graph parameter Bundle for shareTask, which picks the
 * endpoint from the item image and reports a share without an error answer to the server as a
 * "shareditem" action.
 */
package com.minevel.UserManager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.UtilitiesClass;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserManagerAdapter extends UserManagerAdapter{
	/**
	 * Key naming this adapter's uid; share also reads the app key from shareParams under the same
	 * "fid" name.
	 */
	public String uidName(){
		return "fid";
	}
	public String descriptiveImage() {
		return "facebook.png";
	}
	public String userProfileText() {
		return "User Facebook profile";
	}
	public String loginText() {
		return "Login with Facebook";
	}
	public String logoutText() {
		return "Logout of Facebook";
	}
	public String shareText() {
		return "Facebook";
	}
	public void login() {
		// A session that is already valid skips the dialog and finishes login at once, without
		// refetching the profile. The request code is appId with "1" appended, so app id 12 gives
		// 121; parseInt throws if appId is not numeric or the result exceeds the int range.
		if(!GlobalSettings.userManager.facebook.isSessionValid())
			GlobalSettings.userManager.facebook.authorize(GenericViewController.parentActivity, new String[] {"publish_stream", "publish_checkins", "photo_upload", "email"}, Integer.parseInt(GlobalSettings.appId + "1") , new Facebook.DialogListener() {
			    public void onComplete(Bundle values) {
			    	// Saved as returned ("expires_in"); logout writes null under the same two
			    	// keys.
			    	GlobalSettings.sharedPreferences.edit().putString("FBAccessTokenKey", values.getString("access_token")).commit();
			   	 	GlobalSettings.sharedPreferences.edit().putString("FBExpirationDateKey", values.getString("expires_in")).commit();
			   	// The profile request is blocking network I/O, so it runs in an AsyncTask.
			   	new getUserData().execute();
			   	 
			    }

			    public void onFacebookError(FacebookError e) {
			    	UtilitiesClass.DebugLog("FACEBOOK ERROR: FB ERROR. MSG: " + e.getMessage() + ", CAUSE: " + e.getCause());
			    	loginFailedWithError(e.getMessage());
			    	}
			    
			    public void onError(DialogError e) {
			    	UtilitiesClass.DebugLog("ERROR: AUTH ERROR. MSG: " + e.getMessage() + ", CAUSE: " + e.getCause());
			    	loginFailedWithError(e.getMessage());
			    }

			    // Cancelling is reported as a failure with the message "Cancelled".
			    public void onCancel(){
			    	UtilitiesClass.DebugLog("CANCELLED: AUTH CANCELLED");
			    	loginFailedWithError("Cancelled");
			    }
			});
		else
			loginFinished();
	}
	
	/**
	 * Needs a "title" or a "url", since a missing title falls back to the url; "text", "itemimage"
	 * and "itemid" are optional. Title and text are HTML-encoded, the url is not.
	 */
	public void share(HashMap<String, Object> shareItem) {
		Bundle params = new Bundle();
		params.putString("api_key", GlobalSettings.shareParams.get("fid").toString());
		if(shareItem.get("title") != null)
			params.putString("name", TextUtils.htmlEncode(shareItem.get("title").toString()));
		else
	         params.putString("name", shareItem.get("url").toString());
		if(shareItem.get("text") != null)
	         params.putString("description", TextUtils.htmlEncode(shareItem.get("text").toString()));
		else
			params.putString("description", "");
	     if(shareItem.get("url") != null)
	         params.putString("link", shareItem.get("url").toString());
	    try {
        JSONObject actionsJSON = new JSONObject();
		     actionsJSON.put("name", "Get " + GlobalSettings.appName);
		     actionsJSON.put("link", (GlobalSettings.appUrl.startsWith("http")) ? GlobalSettings.appUrl : "http://" + GlobalSettings.appUrl);
		     params.putString("actions", actionsJSON.toString());
	    } catch (JSONException e) {
	    }
	    // Positional arguments, read by shareTask as image, parameters and item id.
	    new shareTask().execute(shareItem.get("itemimage"), params, shareItem.get("itemid"));
	}
	/**
	 * Posts to me/photos with uploaded bytes when the image is a local name, to me/feed with a
	 * "picture" link when it is an http or https URL, and to me/feed with no picture when there is
	 * no image.
	 */
	private class shareTask extends AsyncTask<Object, Void, Void> {
		protected Void doInBackground(Object... objects) {
			try {
				String answer;
	    		if(objects[0] != null){
	    			if(!((String) objects[0]).startsWith("http://") && !((String) objects[0]).startsWith("https://")){
	    				try {
	    					// Local image: load it and upload the bytes as a photo. The load runs on the
	    					// pool, since this task holds the serial executor that execute() would use.
	    					((Bundle)objects[1]).putByteArray("source", ImageUtilities.convertBitmaptoBlob(new ImageUtilities().new imageNamed().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GenericViewController.parentActivity, new ImageManager.ImageRequest((String) objects[0])).get().get()));
		    	        } catch (InterruptedException e) {
		    	            e.printStackTrace();
		    	        } catch (ExecutionException e) {
		    	            e.printStackTrace();
		    	        }
		    			// If loading the image failed, there is no photo to upload.
		    			if (((Bundle)objects[1]).getByteArray("source") == null) return null;
		    			answer = GlobalSettings.userManager.facebook.request("me/photos",(Bundle)objects[1],"POST");
	    			}else{
		    			((Bundle)objects[1]).putString("picture", (String)objects[0]);
		    			answer = GlobalSettings.userManager.facebook.request("me/feed",(Bundle)objects[1],"POST");
	    			}
	    		}else
	    			answer = GlobalSettings.userManager.facebook.request("me/feed",(Bundle)objects[1],"POST");
	    		UtilitiesClass.DebugLog("share params: " + objects[1].toString());
	    		// The shareditem action and the toast follow only an answer without an error; an
	    		// error answer (such as an expired token), or an IO error, skips both.
	    		if (new JSONObject(answer).has("error")) return null;
	    		HashMap<String, Object> xAction = new HashMap<String,Object>();
	    		xAction.put("act", "shareditem");
	    		xAction.put("itemId", objects[2]);
	    		GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, false);
			    						// Toasts must be shown on the UI thread, and
			    						// doInBackground runs on a worker.
			    						GenericViewController.parentActivity.runOnUiThread(new Runnable() {
			    							public void run() {
			                    				Toast.makeText(GenericViewController.parentActivity, "Shared on Facebook", Toast.LENGTH_SHORT).show();
			    							}
			    						});
			} catch (FileNotFoundException e) {
			    UtilitiesClass.DebugLog("FB FNFEX: " + e.getMessage());
		    } catch (MalformedURLException e) {
		    	UtilitiesClass.DebugLog("FB MALFORMED URL: " + e.getMessage());
			} catch (IOException e) {
		    	UtilitiesClass.DebugLog("FB IOEX: " + e.getMessage());
			} catch (JSONException e) {
		    	UtilitiesClass.DebugLog("FB JSONEX: " + e.getMessage());
			}
			return null;
		}
	}
	/**
	 * The local token keys are cleared and logoutFinished runs even when the Facebook logout call
	 * throws.
	 */
	public void logout() {
		try {
			GlobalSettings.userManager.facebook.logout(GenericViewController.parentActivity);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    GlobalSettings.sharedPreferences.edit().putString("FBAccessTokenKey", null).commit();
	    GlobalSettings.sharedPreferences.edit().putString("FBExpirationDateKey", null).commit();
		logoutFinished();
	}
	
	public class getUserData extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the worker thread and read in onPostExecute, which runs after doInBackground
		 * returns.
		 */
		Exception failure = null;
		protected Void doInBackground(Void... voids) {
			try {
				// Synchronous Graph request for the signed-in user, made on this worker thread.
				JSONObject result = new JSONObject(GlobalSettings.userManager.facebook.request("me"));
				UtilitiesClass.DebugLog("Data received from Facebook: " + result.toString());
				// optString returns "" for absent fields, so each missing field is skipped; a name
				// is stored only when both first and last names are present.
				if(!result.optString("email").equals(""))
					userData.put("e", result.getString("email"));
				if(!result.optString("link").equals(""))
					userData.put("furl", result.getString("link"));
				if(!result.optString("id").equals("")){
					// Example: id "42" sets uid "42" and stores a large-picture URL built from
					// that id as "pic".
					userData.put("pic", "http://graph.facebook.com/" + result.getString("id") + "/picture?type=large");
					FacebookUserManagerAdapter.this.setUid(result.getString("id"));
				}
				if(!result.optString("first_name").equals("") && !result.optString("last_name").equals(""))
					userData.put("name", result.getString("first_name") + " " + result.getString("last_name"));
				if(!result.optString("gender").equals(""))
					userData.put("gender", result.getString("gender"));
		
				// Reached only on success; a JSON or IO failure is reported in onPostExecute.
				loginFinished();
		    } catch (MalformedURLException e) { 
		    	failure = e;
			} catch (JSONException e) {
				failure = e;
			} catch (IOException e) {
				failure = e;
		}
			return null;
		}
		// On the UI thread, where the manager shows its alert.
		protected void onPostExecute(Void result) {
			if (failure != null) loginFailedWithError(failure.getMessage());
		}
	}

}
