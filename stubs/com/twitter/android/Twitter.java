// Stand-in for the com.twitter.android.Twitter sign-in wrapper (a small helper around twitter4j,
// not served by any registry): not the real code and no network. Sign-in completes at once with
// tokens made on this machine, getInfo answers a local user, and status updates are kept in the
// public list posts instead of being sent.
package com.twitter.android;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class Twitter {

	public interface TwDialogListener {
		void onComplete(Bundle values);

		void onError(String error);
	}

	/**
	 * Every status posted through any instance, oldest first.
	 */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	private final String mConsumerKey;
	private final String mConsumerSecret;
	private String mAccessToken = null;
	private String mSecretToken = null;

	public Twitter(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public boolean hasAccessToken() {
		return mAccessToken != null;
	}

	/**
	 * Signs in at once: makes tokens for the local user and calls onComplete with "access_token"
	 * and "secret_token".
	 */
	public void authorize(Activity activity, TwDialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		mSecretToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("secret_token", mSecretToken);
		listener.onComplete(values);
	}

	/**
	 * Sets (or, with nulls, clears) the tokens.
	 */
	public void setAccessToken(String accessToken, String secretToken) {
		mAccessToken = accessToken;
		mSecretToken = secretToken;
	}

	/**
	 * The signed-in local user, or null when not signed in. Its id is derived from the access
	 * token, so a restored token names the same user; it has no profile image.
	 */
	public User getInfo() {
		if (mAccessToken == null)
			return null;
		final long id = Math.abs(UUID.nameUUIDFromBytes(mAccessToken.getBytes()).getMostSignificantBits() % 1000000000000L);
		return (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getId"))
					return id;
				if (name.equals("getName"))
					return "Local User";
				if (name.equals("getScreenName"))
					return "localuser";
				if (name.equals("equals"))
					return args[0] instanceof User && ((User) args[0]).getId() == id;
				if (name.equals("hashCode"))
					return (int) (id ^ (id >>> 32));
				if (name.equals("compareTo"))
					return Long.valueOf(id).compareTo(((User) args[0]).getId());
				if (name.equals("toString"))
					return "User{id=" + id + ", screenName='localuser'}";
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return false;
				if (type == int.class)
					return 0;
				if (type == long.class)
					return 0L;
				return null;
			}
		});
	}

	/**
	 * twitter4j settings with the app's keys and the user's tokens. HTTP from twitter4j (such as
	 * media uploads) goes through a proxy on this machine (127.0.0.1); with none listening it
	 * fails like an offline request.
	 */
	public Configuration getConfiguration() {
		return new ConfigurationBuilder()
				.setOAuthConsumerKey(mConsumerKey)
				.setOAuthConsumerSecret(mConsumerSecret)
				.setOAuthAccessToken(mAccessToken)
				.setOAuthAccessTokenSecret(mSecretToken)
				.setHttpProxyHost("127.0.0.1")
				.setHttpProxyPort(8080)
				.build();
	}

	/**
	 * Keeps the status in posts; without a signed-in user it is refused.
	 */
	public void updateStatus(String status) throws TwitterException {
		if (mAccessToken == null)
			throw new TwitterException("Not signed in");
		posts.add(status);
	}
}
