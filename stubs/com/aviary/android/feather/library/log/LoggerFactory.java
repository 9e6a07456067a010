// Stand-in for the Aviary SDK's LoggerFactory: not the real library. Loggers write through
// android.util.Log; log and info only when LOG_ENABLED is set, errors always.
package com.aviary.android.feather.library.log;

import android.util.Log;

public final class LoggerFactory {

	public static boolean LOG_ENABLED = false;

	public enum LoggerType {
		ConsoleLoggerType
	}

	public static final class Logger {
		private final String mTag;

		Logger(String tag) {
			mTag = tag;
		}

		public void log(String message) {
			if (LOG_ENABLED)
				Log.d(mTag, message);
		}

		public void info(String message) {
			if (LOG_ENABLED)
				Log.i(mTag, message);
		}

		public void error(String message) {
			Log.e(mTag, String.valueOf(message));
		}
	}

	private LoggerFactory() {
	}

	public static Logger getLogger(String tag, LoggerType type) {
		return new Logger(tag);
	}
}
