// Stand-in for the Aviary SDK's ThreadPoolService: not the real library. Only the task type the
// project's plugin tasks extend.
package com.aviary.android.feather.library.services;

import android.content.Context;

public class ThreadPoolService {

	/**
	 * A background task turning an input of type I into a result of type O.
	 */
	public static abstract class BGCallable<I, O> {
		public abstract O call(Context context, I input) throws Exception;
	}
}
