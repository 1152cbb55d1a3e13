/*
 * Handles a broadcast without checking its action, and reads two independent flags from
 * SettingPreference. When check_box is true it starts both the FlyBitch overlay service and
 * LockScreenService. When Pin_on_status is true it posts an ongoing notification that opens
 * MainActivity.
 */
package com.velletix.lock.screen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velletix.apps.orbitlock.R;
import com.velletix.lockscreencore.FlyBitch;
import com.velletix.lockscreencore.MainActivity;

public class BootComRece extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The default false means nothing starts until the setting has been saved as true.
		if (context.getSharedPreferences("SettingPreference",
				Context.MODE_PRIVATE).getBoolean("check_box", false)) {
			context.startService(new Intent(context, FlyBitch.class));
			context.startService(new Intent(context, LockScreenService.class));
		}

		// notification
		if (context.getSharedPreferences("SettingPreference",
				Context.MODE_PRIVATE).getBoolean("Pin_on_status",
				false)) {
			Intent resultIntent = new Intent(context.getApplicationContext(),
					MainActivity.class);
			// Request code 62 with FLAG_UPDATE_CURRENT matches OnUpgradeReceiver, so both
			// receivers update the same PendingIntent instead of creating two.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context.getApplicationContext(), 62, resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context.getApplicationContext())
					.setSmallIcon(R.drawable.ic_launcher);
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setContentText(context.getString(R.string.notification_message));
			// Ongoing and not auto-cancelled, so tapping it does not remove it; posting again
			// under id 2711 replaces the earlier notification rather than adding a second one.
			mBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(2711, mBuilder.build());
		}
	}
}
