/*
 * Checks the boot and package-replaced receivers against the two settings they read. With lock and
 * pin on, boot is expected to start FlyBitch and then LockScreenService and to post notification
 * 2711, titled "Orbit Lock", which opens MainActivity. With both settings off, boot does nothing.
 * A replacement of another package is ignored, while replacing this package starts only
 * LockScreenService and posts an ongoing notification. Started services are read in order from
 * Robolectric's queue, and each read removes one.
 */
package com.velletix.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velletix.lockscreencore.FlyBitch;
import com.velletix.lockscreencore.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bootStartsTheLockAndPinsTheNotification() throws Exception {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED), true);
		// Order matters: FlyBitch must be the first service started and LockScreenService the
		// second.
		assertEquals(FlyBitch.class.getName(), nextStartedService());
		assertEquals(LockScreenService.class.getName(), nextStartedService());
		Notification notification = pinned();
		assertEquals("Orbit Lock", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootWithSettingsOffDoesNothing() throws Exception {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED), false);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(pinned());
	}

	@Test
	public void upgradeActsOnlyForThisPackage() throws Exception {
		send(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")), true);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(pinned());
		send(new Intent(Intent.ACTION_PACKAGE_REPLACED,
				Uri.parse("package:" + app.getPackageName())), true);
		assertEquals(LockScreenService.class.getName(), nextStartedService());
		// Nothing further is started: unlike boot, an upgrade does not open the lock window.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(Notification.FLAG_ONGOING_EVENT, pinned().flags & Notification.FLAG_ONGOING_EVENT);
	}

	/**
	 * Delivers the intent to each manifest receiver that resolves it, as the system does. (Robolectric
	 * drops the data part of manifest filters, so its sendBroadcast would not reach OnUpgradeReceiver.)
	 */
	private void send(Intent intent, boolean settingsOn) throws Exception {
		// The lock and pin flags are both written with the same value before delivery, so each
		// test sets the receivers' inputs itself.
		app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit()
				.putBoolean("check_box", settingsOn).putBoolean("Pin_on_status", settingsOn).commit();
		// Receivers are created by reflection, so each needs a public no-argument constructor.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
					.onReceive(app, intent);
		}
	}

	private String nextStartedService() {
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	private Notification pinned() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2711);
	}
}
