// Stand-in for the Aviary SDK's Moa (the native effects engine): not the real library. There is
// no native engine here; it only answers its version and offers the lock that guards engine calls.
package com.aviary.android.feather.library.moa;

public final class Moa {

	/**
	 * Held around every call into the effects engine.
	 */
	public static final Object mLock = new Object();

	/**
	 * Version 1: the lowest version the pack feed accepts (minMoaVersion defaults to 1).
	 */
	private static final int VERSION = 1;

	private Moa() {
	}

	public static int getVersion() {
		return VERSION;
	}
}
