/*
 * Base for each login provider: subclasses supply the labels and the login, share and logout
 * steps, and this class keeps the per-provider state. loginFinished and loginFailedWithError
 * report back to the global user manager, while logoutFinished only resets local state.
 */
package com.minevel.UserManager;

import com.minevel.Main.GlobalSettings;

import java.util.HashMap;

abstract public class UserManagerAdapter {
	HashMap<String,Object> userData;
	String uid = ""; //unique identifier for provider
	public boolean isLogged = false;
	abstract public String uidName();
	abstract public String loginText();
	abstract public String logoutText();
	abstract public String shareText();
	abstract public String descriptiveImage();
	abstract public String userProfileText();
	abstract public void login();
	abstract public void share(HashMap<String,Object> shareItem);
	abstract public void logout();

	
	
	public UserManagerAdapter() {
		userData = new HashMap<String,Object>();
	}
	
	public void setUid(String dat) {
		uid = dat;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void loginFinished() {
		isLogged = true;
		GlobalSettings.userManager.loginDoneWithUserData(userData); //NOTIFY MASTER USERMANAGER WITH LOGIN INFO FOR THIS PROVIDER
	}
	
	public void loginFailedWithError(String error) {
		isLogged = false;
		// uid starts as "" but resets to "0" here and on logout; the user manager copies a uid
		// into its user data whenever it is not "".
		uid = "0";
		GlobalSettings.userManager.loginFailedWithError(error);
	}

	public void logoutFinished() {
		isLogged = false;
		uid = "0";
	}
	
}
