/*
 * Sends debug lines under the tag LOCK_SCREEN only when debugEnabled is true and the message is
 * non-empty; with the flag false, every call does nothing.
 */
package com.velletix.lock.screen;

import android.util.Log;

public class LockScreenLog {
	private static boolean debugEnabled = false;
	public static void log(String msg)
	{
		if(debugEnabled && msg!=null && msg.length()>0)
		Log.d("LOCK_SCREEN",msg);
	}
}
