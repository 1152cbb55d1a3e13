/*
 * Drives FlyBitch, the service that adds the lock window, through Robolectric. Each open() creates
 * a fresh service, runs the main looper and returns the views added to the window manager, and
 * controller keeps the newest service for destroy(). The tests cover what the window shows, the
 * background taken from settings, unlocking with the saved pattern, hiding during a ringing call,
 * and when closing the window starts FeedbackService. Settings are written to "SettingPreference"
 * before open() is called.
 */
package com.velletix.lockscreencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velletix.apps.orbitlock.R;
import com.velletix.internal.widget.LockPatternView;
import com.velletix.internal.widget.PatternTouches;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so the feedback builder's clock follows ShadowSystemClock.
@Config(instrumentedPackages = "com.velletix.feedback")
public class FlyBitchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("SettingPreference",
			Context.MODE_PRIVATE);

	@Test
	public void lockWindowShowsClockWallAnimationsAndSwipesBetweenPages() {
		View window = open().get(0);
		// The clock text is expected as a two-digit hour and minute followed by AM or PM, for
		// example "07:05 PM".
		assertTrue(((TextView) window.findViewById(R.id.hourMinute)).getText().toString()
				.matches("\\d\\d:\\d\\d (AM|PM)"));
		assertTrue(((TextView) window.findViewById(R.id.fullDate)).getText().length() > 0);
		assertTrue(((ImageView) window.findViewById(R.id.layout_parent)).getDrawable() != null);
		AnimationDrawable heart = (AnimationDrawable) window.findViewById(R.id.heart_image).getBackground();
		AnimationDrawable highlight = (AnimationDrawable) window.findViewById(R.id.highlight).getBackground();
		// Both animations are expected to be running as soon as the window opens, with 25 and 10
		// frames.
		assertEquals(25, heart.getNumberOfFrames());
		assertEquals(10, highlight.getNumberOfFrames());
		assertTrue(heart.isRunning() && highlight.isRunning());

		ViewFlipper flipper = window.findViewById(R.id.flipper);
		// A rightward swipe is expected to show page 0 and a leftward one page 1; both go through
		// the window root at y = 400.
		swipe(window, 50, 250);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(window, 250, 50);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void dateTimeOffHidesTheClockAndBackgroundShowsTheChosenImage() throws Exception {
		File image = new File(app.getCacheDir(), "background.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(1280, 1880, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		settings.edit().putBoolean("KEY_SHOW_DATE_TIME", false)
				.putString("BACKGROUND", image.getPath()).commit();
		View window = open().get(0);
		assertEquals(View.GONE, window.findViewById(R.id.hourMinute).getVisibility());
		assertEquals(View.GONE, window.findViewById(R.id.fullDate).getVisibility());
		BitmapDrawable background = (BitmapDrawable) ((ImageView) window
				.findViewById(R.id.layout_parent)).getDrawable();
		// This is 1280x1880 sampled down by 4. With a 320x470 target, decodeBitmap doubles the
		// sample size from 1 to 2 to 4, since 1280/4 = 320 and 1880/4 = 470 still meet the target.
		// It stops there because 1280/8 = 160 does not.
		assertEquals(320, background.getBitmap().getWidth());
		assertEquals(470, background.getBitmap().getHeight());
	}

	@Test
	public void savedPatternUnlocksAndAWrongOneIsClearedAfterASecond() {
		// "012" is the top row, cells 0, 1 and 2, in PatternSerializer's row * 3 + column form.
		settings.edit().putString("Pattern", "012").commit();
		View window = open().get(0);
		swipe(window, 50, 250);
		LockPatternView patternView = window.findViewById(R.id.pattern);
		// 0, 3, 6 is the left column, a wrong pattern: it stays shown until a second of looper
		// time passes, and the service keeps running.
		PatternTouches.draw(patternView, 0, 3, 6);
		assertTrue(patternView.hasPattern());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(patternView.hasPattern());
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());

		// The matching pattern is expected to make the service stop itself, and destroying the
		// service to remove every window it added.
		PatternTouches.draw(patternView, 0, 1, 2);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void ringingHidesTheWindowUntilTheCallEnds() {
		View window = open().get(0);
		// Ringing is expected to hide the window rather than remove it, and idle to show it again.
		telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(View.GONE, window.getVisibility());
		telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(View.VISIBLE, window.getVisibility());
	}

	@Test
	public void feedbackIsAskedOnThe13thCloseAfterADayButNotAfterACall() {
		// Twelve open and close cycles, then 25 hours added to the clock the instrumented feedback
		// code reads, to pass a day's interval.
		for (int i = 0; i < 12; i++) {
			open();
			controller.destroy();
		}
		ShadowSystemClock.advanceBy(Duration.ofHours(25));
		open();
		// A close while a call is off hook is expected to start no feedback service.
		telephony().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		controller.destroy();
		telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(app).getNextStartedService());

		open();
		controller.destroy();
		// The next close after the call is expected to start FeedbackService, and the one after it
		// to start nothing.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FeedbackService.class.getName(), started.getComponent().getClassName());
		open();
		controller.destroy();
		assertNull(shadowOf(app).getNextStartedService());
		// 15 equals the number of opens in this test, including the one closed during the call.
		assertEquals(15, settings.getInt("counter_ads", 0));

		// The intent FlyBitch started is replayed to a real FeedbackService to check the
		// notification it posts and that it stops itself.
		FeedbackService feedback = Robolectric.buildService(FeedbackService.class, started).create()
				.startCommand(0, 1).get();
		Notification prompt = shadowOf((NotificationManager) app.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(FeedbackService.NOTIFICATION_ID);
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(prompt.contentIntent).getSavedIntent().getDataString());
		assertTrue(shadowOf(feedback).isStoppedBySelf());
	}

	/**
	 * Replaced by each open(), so destroy() in the tests acts only on the most recent service.
	 */
	private ServiceController<FlyBitch> controller;

	private List<View> open() {
		controller = Robolectric.buildService(FlyBitch.class).create();
		ShadowLooper.idleMainLooper();
		return windows();
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
				.getViews();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static void swipe(View window, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// As ViewRootImpl does, each event goes to the window's root, whether DOWN was handled or not.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 400, 0));
		// Runs anything the touch posted before the caller asserts.
		ShadowLooper.idleMainLooper();
	}
}
