package com.fenritor.util;

/**
 * Logcat wrapper of the framework: every call goes to android.util.Log, but only while the output
 * is switched on with enableLogcat (the application does it from R.bool.logging).
 */
public class Log {

	/**
	 * Off by default: nothing reaches logcat until enableLogcat(true) is called.
	 */
	private static boolean sEnableLogcat = false;

	public static void enableLogcat(boolean enable) {
		sEnableLogcat = enable;
	}


	public static void d(String tag, String msg) {
		if (sEnableLogcat) {
			// "" + msg logs a null message as "null" rather than passing null to android.util.Log.
			android.util.Log.d(tag, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sEnableLogcat) {
			android.util.Log.e(tag, "" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sEnableLogcat) {
			android.util.Log.i(tag, "" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sEnableLogcat) {
			android.util.Log.w(tag, "" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (sEnableLogcat) {
			android.util.Log.v(tag, "" + msg);
		}
	}

	public static void printStackTrace(Throwable e) {
		if (sEnableLogcat && e != null) {
			// Every stack trace goes out at error level under the tag "Exception".
			android.util.Log.e("Exception", android.util.Log.getStackTraceString(e));
		}
	}
}
