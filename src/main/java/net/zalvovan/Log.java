package net.zalvovan;

/**
 * <p>Log helper: hands each line on to android.util.Log with the same tag and text.</p>
 */
public final class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
