// Stand-in for the Facebook Android SDK's DialogError (old SDK): not the real library. The error
// a sign-in dialog reports; the stand-in's sign-in never fails, so nothing raises it.
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
