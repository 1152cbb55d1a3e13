/*
 * Responds to a package broadcast only when its data URI names this app itself. It then starts
 * LockScreenService if check_box is set, but not the FlyBitch overlay. If Pin_on_status is set, it
 * reposts the same ongoing notification as BootComRece, using the same request code and id.
 */
package com.velletix.lock.screen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velletix.apps.orbitlock.R;
import com.velletix.lockscreencore.MainActivity;

public class OnUpgradeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			final String pkgName = intent.getDataString();
			final String appPackageName = context.getPackageName();
			// For example, with package a.b the data string must equal "package:a.b"; broadcasts
			// about other packages, or with no data, are ignored.
			if (pkgName != null && pkgName.equals("package:" + appPackageName)) {
				if (context.getSharedPreferences("SettingPreference",
						Context.MODE_PRIVATE).getBoolean("check_box", false)) {
					context.startService(new Intent(context,
							LockScreenService.class));
				}

				// notification
				if (context.getSharedPreferences("SettingPreference",
						Context.MODE_PRIVATE).getBoolean("Pin_on_status", false)) {
					Intent resultIntent = new Intent(
							context.getApplicationContext(), MainActivity.class);
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(context.getApplicationContext(), 62,
									resultIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);

					// The same builder settings and id 2711 as BootComRece, so this replaces any
					// notification that is already showing rather than duplicating it.
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							context.getApplicationContext())
							.setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setContentTitle(context.getString(R.string.app_name));
					mBuilder.setContentText(context.getString(R.string.notification_message));
					mBuilder.setAutoCancel(false).setOngoing(true)
							.setContentIntent(resultPendingIntent);
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(2711, mBuilder.build());
				}
			}
		}
	}

}
