/*
 * Feeds a fixed sequence of call states to PhoneStateCallbacks and checks the event names it
 * produces.
 */
package com.velletix.util;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateCallbacksTest {

	@Test
	public void callStatesBecomeCallEvents() {
		final StringBuilder events = new StringBuilder();
		PhoneStateCallbacks callbacks = new PhoneStateCallbacks() {
			public void onIncomingCall() { events.append("incoming "); }
			public void onOutgoingCall() { events.append("outgoing "); }
			public void onIncomingCallEnded() { events.append("incomingEnded "); }
			public void onOutgoingCallEnded() { events.append("outgoingEnded "); }
			public void onMissedCall() { events.append("missed "); }
		};
		// Ringing then idle is a missed call; ringing, off hook, idle is an answered incoming
		// call; off hook from idle is an outgoing call, whose repeated OFFHOOK is ignored before
		// idle ends it.
		int[] states = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
				TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
				TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK,
				TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE };
		for (int state : states) {
			callbacks.onCallStateChanged(state, "");
		}
		assertEquals("incoming missed incoming incomingEnded outgoing outgoingEnded ", events.toString());
	}
}
