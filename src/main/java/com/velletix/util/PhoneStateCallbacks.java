/*
 * Turns call state changes into call events by remembering the previous state and whether the
 * current call began by ringing. Repeated states are ignored. RINGING starts an incoming call,
 * OFFHOOK straight from IDLE starts an outgoing one, and a return to IDLE ends the call as missed,
 * incoming or outgoing.
 */
package com.velletix.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Turns call state changes into the start and end of incoming, outgoing and missed calls.
 */
public abstract class PhoneStateCallbacks extends PhoneStateListener {

	private int lastState = TelephonyManager.CALL_STATE_IDLE;
	private boolean incoming;

	public abstract void onIncomingCall();

	public abstract void onOutgoingCall();

	public abstract void onIncomingCallEnded();

	public abstract void onOutgoingCallEnded();

	public abstract void onMissedCall();

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == lastState) {
			return;
		}
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			incoming = true;
			onIncomingCall();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// OFFHOOK after RINGING is an answered call and raises nothing; incoming stays true,
			// so the call's end is reported as incoming.
			if (lastState == TelephonyManager.CALL_STATE_IDLE) {
				incoming = false;
				onOutgoingCall();
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (lastState == TelephonyManager.CALL_STATE_RINGING) {
				onMissedCall();
			} else if (incoming) {
				onIncomingCallEnded();
			} else {
				onOutgoingCallEnded();
			}
			break;
		}
		lastState = state;
	}
}
