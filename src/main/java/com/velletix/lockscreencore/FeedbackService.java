/*
 * Posts a single notification asking for feedback and then stops itself. The notification opens
 * the store page for this app's package id and is dismissed when tapped.
 */
package com.velletix.lockscreencore;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.velletix.apps.orbitlock.R;

/**
 * Posts one notification asking for feedback, whose tap opens the app's store page, then stops.
 */
public class FeedbackService extends Service {

	public static final int NOTIFICATION_ID = 2712;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent storeIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName()));
		// Request code 63 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for that code
		// and replaces its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 63,
				storeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.feedback_message))
				.setAutoCancel(true).setContentIntent(contentIntent);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(NOTIFICATION_ID, builder.build());
		stopSelf();
		// Not sticky: all the work is done in this call, so the system need not restart the
		// service after killing it.
		return START_NOT_STICKY;
	}
}
