/*
 * Connects the user manager to Twitter: login authorizes through a dialog when no access token is
 * held, stores the returned tokens and reads the profile, and share posts a status on a background
 * task. The login and profile paths end in loginFinished, which marks this adapter logged in and
 * hands its userData to the user manager; logout clears the tokens and then calls logoutFinished.
 */
package com.minevel.UserManager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Utilities.XMLGetter;
import com.twitter.android.Twitter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterUserManagerAdapter extends UserManagerAdapter {

	@Override
	public String uidName() {
		return "tid";
	}

	@Override
	public String loginText() {
		return "Login with Twitter";
	}

	@Override
	public String logoutText() {
		return "Logout of Twitter";
	}

	@Override
	public String shareText() {
		return "Twitter";
	}

	@Override
	public String descriptiveImage() {
		return "twitter.png";
	}

	@Override
	public String userProfileText() {
		return "User Twitter profile";
	}

	@Override
	public void login() {
		// With a token already held the profile is not reread, so userData keeps whatever it held
		// before.
		if ( !GlobalSettings.userManager.twitter.hasAccessToken() ) {
			GlobalSettings.userManager.twitter.authorize(GenericViewController.parentActivity,new Twitter.TwDialogListener() {
				@Override
				public void onComplete(Bundle values) {
					// Both tokens are saved under fixed preference keys that logout later sets
					// back to null.
					GlobalSettings.sharedPreferences.edit().putString("TWAccessTokenKey", values.getString("access_token")).commit();
					GlobalSettings.sharedPreferences.edit().putString("TWSecretTokenKey", values.getString("secret_token")).commit();
					getUserData();
				}

				@Override
				public void onError(String error) {
					UtilitiesClass.DebugLog("ERROR: AUTH ERROR. MSG: "+error);
					loginFailedWithError(error);
				}
			});				
		}
		else loginFinished();
	}

	public void getUserData() {
		User user = GlobalSettings.userManager.twitter.getInfo();
		// A null user still ends in loginFinished, with no uid set and userData unchanged.
		if (user != null) {
			userData.put("name",user.getName());
			userData.put("pic",user.getProfileImageURL());
			userData.put("turl","http://twitter.com/"+user.getScreenName());
			setUid(String.valueOf(user.getId()));		
		}	
		loginFinished();		
	}

	private class shareTask extends AsyncTask<Object,Void,Void> {
		/**
		 * Arguments come in share's order: post text, link, image, item id; the link and image may
		 * be null.
		 */
		protected Void doInBackground(Object... val) {
			try {
				String twitterPost = (String)val[0]; //text
				String urlExt = ""; //url
				String picExt = ""; //image
				if (((String)val[1]) != null ) urlExt +=" "+new XMLGetter().GetData(((String)val[1]));
				if (((String)val[2]) != null ) {
					// A value without an http or https scheme is read as an asset path, uploaded
					// through the IMG_LY media provider, and the returned string appended;
					// failures here are logged and the post goes out without an image.
					if (!((String)val[2]).startsWith("http://") && !((String)val[2]).startsWith("https://")) {
						ImageUploadFactory factory = new ImageUploadFactory(GlobalSettings.userManager.twitter.getConfiguration());
						ImageUpload upload = factory.getInstance(MediaProvider.IMG_LY);
						try (InputStream image = GenericViewController.parentActivity.getAssets().open((String)val[2])) {
							picExt +=(" "+upload.upload((String)val[2],image));
						} catch (TwitterException e) { UtilitiesClass.DebugLog("TwitterImgShare EX: "+e.toString()); }
						catch (IOException ioe) { UtilitiesClass.DebugLog("TwitterImgShare IOException EX: "+ioe.toString()); }
					}
					else picExt +=(" "+new XMLGetter().GetData(((String)val[2])));
				}
				//MAKE SURE THE MESSAGE IS NOT MORE THAN 140 chars
				if ((twitterPost.length() + urlExt.length() + picExt.length()) > 140 ) twitterPost = twitterPost.substring(0,140-(urlExt.length() + picExt.length()));
				// The text was cut just before this so the whole post fits 140 characters: a
				// 150-character text with a 21-character link suffix and no image is cut to 119,
				// giving exactly 140 after this append.
				twitterPost += (urlExt + picExt);
				//POST TO TWITTER
				GlobalSettings.userManager.twitter.updateStatus(twitterPost);
				//Generate x-actions for share
				HashMap<String,Object> xAction = new HashMap<String,Object>();
				// After posting, an x-action records the shared item id and a toast is shown on
				// the UI thread, since this task runs off it.
				xAction.put("act","shareditem");
				xAction.put("itemId",val[3]);
				GlobalSettings.xActionManager.postXActionWithData(xAction,GlobalSettings.currentView,false);
				GenericViewController.parentActivity.runOnUiThread(new Runnable() {public void run() {Toast.makeText(GenericViewController.parentActivity,"Shared on Twitter",Toast.LENGTH_SHORT).show();}});											
				
			} catch (Exception e) {
				// Any other failure, including one from updateStatus, is only logged; no x-action
				// or toast follows.
				UtilitiesClass.DebugLog("TW EX: "+e.getMessage());
			}
			return null;
		}
	}
	
	
	@Override
	public void share(HashMap<String, Object> shareItem) {
		String title = null;
		// A tweet is plain text, so a non-empty title, like the text fallback, is used as is. If
		// both title and text are missing, toString throws on the caller's thread.
		if (shareItem.get("title") != null && !"".equals(shareItem.get("title"))) title = shareItem.get("title").toString();
		else title = shareItem.get("text").toString(); 
		new shareTask().execute(title,shareItem.get("url"),shareItem.get("itemimage"),shareItem.get("itemid"));
	}

	@Override
	public void logout() {
		GlobalSettings.sharedPreferences.edit().putString("TWAccessTokenKey", null).commit();
		GlobalSettings.sharedPreferences.edit().putString("TWSecretTokenKey", null).commit();
		GlobalSettings.userManager.twitter.setAccessToken(null,null);
		logoutFinished();
	}


}
