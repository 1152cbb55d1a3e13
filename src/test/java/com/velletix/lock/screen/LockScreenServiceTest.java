/*
 * Checks that, with LockScreenService created, screen broadcasts start FlyBitch only while no call
 * is ringing or off hook. screen() sends one broadcast, runs the main looper so registered
 * receivers get it, and reports the next started service. Each assertion therefore sees only what
 * that one broadcast started.
 */
package com.velletix.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velletix.lockscreencore.FlyBitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void screenOffStartsTheLockWindowUnlessACallIsActive() {
		// Static state shared with ScreenStateReceiver, set here so that the run starts from a
		// known screen state.
		ScreenStateReceiver.screenOn = true;
		Robolectric.buildService(LockScreenService.class).create();
		ShadowTelephonyManager telephony = shadowOf(
				(TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

		assertEquals(FlyBitch.class.getName(), screen(Intent.ACTION_SCREEN_ON));
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// A ringing call blocks the start; once the call is idle again, the same broadcast starts
		// FlyBitch.
		assertNull(screen(Intent.ACTION_SCREEN_OFF));
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(FlyBitch.class.getName(), screen(Intent.ACTION_SCREEN_OFF));
		// A second SCREEN_ON right after is expected to start nothing.
		assertNull(screen(Intent.ACTION_SCREEN_ON));
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screen(Intent.ACTION_SCREEN_OFF));
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(FlyBitch.class.getName(), screen(Intent.ACTION_SCREEN_OFF));
	}

	private String screen(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// getNextStartedService removes the entry it returns, so an empty queue gives null here.
		return started == null ? null : started.getComponent().getClassName();
	}
}
