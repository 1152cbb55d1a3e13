/*
 * Decides when to start the FlyBitch lock overlay from screen broadcasts, using the static
 * screenOn flag shared across receiver instances. Screen-off starts it unless a call is in
 * progress. Screen-on starts it only if no screen-off was seen before.
 */
package com.velletix.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velletix.lockscreencore.FlyBitch;

public class ScreenStateReceiver extends BroadcastReceiver {

	public static boolean screenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOn = false;
			// Reads callState through LockScreenService.getInstance(), so it needs that service to
			// be created; during a call, turning off the screen does not lock.
			if (LockScreenService.getInstance().callState == LockScreenService.CallState.STATE_NORMAL) {
				context.startService(new Intent(context, FlyBitch.class));
			}
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// A screen-on right after an off only resets the flag, because the overlay was already
			// started at screen-off; a screen-on while the flag is still true starts it.
			if (!screenOn) {
				screenOn = true;
			} else {
				context.startService(new Intent(context, FlyBitch.class));
			}
		}
	}
}
