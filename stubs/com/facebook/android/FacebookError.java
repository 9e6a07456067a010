// Stand-in for the Facebook Android SDK's FacebookError (old SDK): not the real library. An error
// answered by the service; the stand-in's sign-in never raises it.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
