/*
 * Background service that keeps a ScreenStateReceiver registered for screen on and off broadcasts
 * and tracks telephony call state in callState. ScreenStateReceiver reads that state through the
 * static instance to decide whether to start the lock overlay. onCreate registers both listeners
 * and onDestroy unregisters them. On API 17 and lower it also runs in the foreground with a bare
 * Notification, and START_STICKY asks the system to recreate it after it is killed.
 */
package com.velletix.lock.screen;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velletix.util.PhoneStateCallbacks;

public class LockScreenService extends Service {

	private SharedPreferences preferences = null;

	public static enum CallState {
		STATE_NORMAL, STATE_OUTGOING, STATE_INCOMMING
	
	}

	private Intent serviceIntent = null;
	PendingIntent alarmIntent;
	private ScreenStateReceiver screenReceiver;
	/**
	 * Null until onCreate runs, so callers of getInstance, such as ScreenStateReceiver, depend on
	 * the service having been created.
	 */
	private static LockScreenService instance;
	/**
	 * Written only by the call callbacks below; STATE_NORMAL is the one value that lets
	 * ScreenStateReceiver start the overlay when the screen turns off.
	 */
	public CallState callState = CallState.STATE_NORMAL;
	private PhoneStateCallbacks callListener;

	public static LockScreenService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LockScreenLog.log("CREAETE SERVICE");
		super.onCreate();
		preferences = getSharedPreferences("SettingPreference",
				Context.MODE_PRIVATE);
		// Screen on and off broadcasts are delivered only to receivers registered at runtime, so
		// this receiver lives and dies with the service.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		registerReceiver(screenReceiver, filter);
		instance = this;
		LockScreenLog.log("LockScreen startedd");
		// Incoming and outgoing calls set their own state, and every ended or missed call returns
		// to STATE_NORMAL.
		callListener = new PhoneStateCallbacks() {
			@Override
			public void onIncomingCall() {
				callState = CallState.STATE_INCOMMING;
			}

			@Override
			public void onOutgoingCall() {
				callState = CallState.STATE_OUTGOING;
			}

			@Override
			public void onIncomingCallEnded() {
				callState = CallState.STATE_NORMAL;
			}

			@Override
			public void onOutgoingCallEnded() {
				callState = CallState.STATE_NORMAL;

			}

			@Override
			public void onMissedCall() {
				callState = CallState.STATE_NORMAL;
			}
		};

		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Promoted to the foreground only up to Jelly Bean MR1, and onDestroy calls stopForeground
		// under the same version check.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Notification notification = new Notification();
			notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
			startForeground(1000, notification);
		}
	}

	@Override
	public void onDestroy() {
		LockScreenLog.log("onDestroy SERVICE ");
		if (screenReceiver == null) {
			LockScreenLog.log("screenStateReceiver null cmnr");
		}
		// Must match the registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(screenReceiver);
		if (alarmIntent != null) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(alarmIntent);
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			stopForeground(true);
		}

		if (callListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system restart the service after it is killed, with a null intent,
		// which this method ignores.
		return START_STICKY;
	}
}
