// Stand-in for the Facebook Android SDK's Facebook class (old SDK): not the real library and no
// network. Sign-in completes at once with a token made on this machine, "me" answers a local
// user, and posts are kept in the public list posts instead of being sent.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	/**
	 * Lifetime of a token made by authorize, in seconds (60 days).
	 */
	static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * A request sent with request(path, params, method).
	 */
	public static final class Post {
		public final String path;
		public final Bundle params;
		public final String method;
		public final String id;

		Post(String path, Bundle params, String method, String id) {
			this.path = path;
			this.params = params;
			this.method = method;
			this.id = id;
		}
	}

	/**
	 * Every post made through any instance, oldest first.
	 */
	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

	private String mAccessToken = null;
	/** Expiry in ms since the epoch; 0 means the token never expires. */
	private long mAccessExpires = 0;
	private String mUserId = null;

	/**
	 * The app id matters only to the real service.
	 */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Signs in at once: makes a token for the local user and calls onComplete with
	 * "access_token" and "expires_in" (seconds).
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		mAccessExpires = System.currentTimeMillis() + TOKEN_LIFETIME * 1000;
		mUserId = userIdFor(mAccessToken);
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
		listener.onComplete(values);
	}

	/**
	 * Result of the sign-in activity. authorize finishes without one, so there is nothing to
	 * complete here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
		mUserId = token == null ? null : userIdFor(token);
	}

	/**
	 * Sets the expiry from a lifetime in seconds, as given in "expires_in"; "0" means never.
	 */
	public void setAccessExpiresIn(String expiresIn) {
		if (expiresIn != null) {
			long seconds = Long.parseLong(expiresIn);
			mAccessExpires = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
		}
	}

	/**
	 * Answers "me" with the local signed-in user; anything else, or no session, with an error
	 * object.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		try {
			if (!isSessionValid())
				return error("OAuthException", "An active access token must be used to query information about the current user.");
			if (!"me".equals(graphPath) && !graphPath.equals(mUserId))
				return error("GraphMethodException", "Unsupported get request.");
			JSONObject user = new JSONObject();
			user.put("id", mUserId);
			user.put("first_name", "Local");
			user.put("last_name", "User");
			user.put("name", "Local User");
			user.put("link", "http://www.facebook.com/profile.php?id=" + mUserId);
			return user.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Keeps the post in posts and answers {"id": ...}; without a session, an error object.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws FileNotFoundException, MalformedURLException, IOException {
		try {
			if (!isSessionValid())
				return error("OAuthException", "An active access token must be used.");
			String id = mUserId + "_" + (posts.size() + 1);
			posts.add(new Post(graphPath, new Bundle(parameters), httpMethod, id));
			JSONObject answer = new JSONObject();
			answer.put("id", id);
			return answer.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Forgets the token; answers "true".
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		// The SDK's logout also clears the sign-in cookies and asks the service to expire the
		// session; this stub only drops the local token, expiry and user id.
		mAccessToken = null;
		mAccessExpires = 0;
		mUserId = null;
		return "true";
	}

	/**
	 * The local user's numeric id, derived from the token so a restored token names the same user.
	 */
	private static String userIdFor(String token) {
		return String.valueOf(Math.abs(UUID.nameUUIDFromBytes(token.getBytes()).getMostSignificantBits() % 1000000000000L));
	}

	private static String error(String type, String message) throws JSONException {
		JSONObject error = new JSONObject();
		error.put("type", type);
		error.put("message", message);
		JSONObject answer = new JSONObject();
		answer.put("error", error);
		return answer.toString();
	}
}
