/*
 * Service that inflates the lock layout and adds it as a full-screen system alert window over
 * other apps; the window stays until the service stops. The user unlocks by drawing a pattern:
 * when its serialized form equals the stored "Pattern", stopSelf leads to onDestroy, which removes
 * the window, stops the clock, may start FeedbackService and updates the ads counter. While shown,
 * it displays a background, two looping frame animations, a clock ticking each second, and a
 * ViewFlipper switched by horizontal swipes. A call listener hides the window while the phone
 * rings and shows it again when the call state returns to idle.
 */
package com.velletix.lockscreencore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velletix.apps.orbitlock.R;
import com.velletix.feedback.FeedbackRequestBuilder;
import com.velletix.feedback.FeedbackType;
import com.velletix.internal.Point;
import com.velletix.internal.widget.LockPatternView;
import com.velletix.internal.widget.PatternSerializer;
import com.velletix.lock.screen.LockScreenLog;
import com.velletix.util.BitmapLoader;
import com.velletix.util.ScreenUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FlyBitch extends Service implements OnTouchListener {

	private ViewGroup rootView;
	LayoutParams layoutParams;
	private WindowManager windowManager;
	TextView hourMinuteView;
	TextView fullDateView;
	Date currentTime;
	String timeFormat;
	String dateFormat;
	SharedPreferences preferences;
	/**
	 * Shared by the clock ticker and the delayed pattern clear.
	 */
	Handler handler = new Handler();
	Runnable clockTicker;
	AdRequest adRequest;
	/**
	 * While false, the ad block in onCreate is skipped and interstitialAd stays null, so onDestroy
	 * only counts closes.
	 */
	private boolean adsEnabled = false;
	InterstitialAd interstitialAd;
	Handler pendingHandler = new Handler();
	/**
	 * Cleared once the phone goes off-hook, which stops onDestroy from starting FeedbackService
	 * for this instance.
	 */
	boolean feedbackEnabled = true;
	CallStateListener callStateListener;
	LockPatternView patternView;
	AnimationDrawable heartAnimation;
	/**
	 * Recorded on ACTION_DOWN and compared with the x of ACTION_UP to tell the swipe direction.
	 */
	private float touchDownX;
	ViewFlipper flipper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void updateTime() {
		currentTime = Calendar.getInstance().getTime();
		// The 12-hour pattern is upper-cased, so a locale that gives "07:05 pm" shows "07:05 PM".
		timeFormat = "hh:mm a";
		hourMinuteView.setText(
				DateFormat.format(timeFormat, currentTime).toString()
						.toUpperCase());
		dateFormat = "EEE, MMM dd, yyyy";
		fullDateView.setText(DateFormat.format(dateFormat, currentTime));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeat startService on a running service skips onCreate and lands here, so each new
		// lock only resets the flipper to child 1.
		if (flipper != null) {
			flipper.setDisplayedChild(1);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("SettingPreference",
				Context.MODE_PRIVATE);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		rootView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_lock, null);
		patternView = rootView.findViewById(R.id.pattern);
		patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternDetected(final List<Point> pattern) {
				String drawnPattern = PatternSerializer.patternToString(pattern);
				// Defaults to "" when no pattern is saved; unlocking needs a non-null drawn string
				// equal to the stored one.
				String savedPattern = preferences.getString("Pattern", "");
				if (drawnPattern != null && drawnPattern.equals(savedPattern)) {
					// Stopping the service runs onDestroy, which removes the overlay window.
					FlyBitch.this.stopSelf();
				} else {
					// A wrong pattern stays on screen for one second, then is cleared only if a
					// pattern is still present.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (patternView.hasPattern()) {
								patternView.clearPattern();
								patternView.invalidate();
							}
						}
					}, 1000);
				}
			}
		});

		// These need rootView inflated first, and each looks up its views inside it.
		loadBackground();
		startHeartAnimation();
		startHighlightAnimation();
		flipper = rootView.findViewById(R.id.flipper);
		flipper.setDisplayedChild(1);
		rootView.setOnTouchListener(this);
		hourMinuteView = rootView.findViewById(R.id.hourMinute);
		fullDateView = rootView.findViewById(R.id.fullDate);
		boolean showDateTime = preferences.getBoolean(
				"KEY_SHOW_DATE_TIME", true);
		if (showDateTime) {
			clockTicker = new Runnable() {
				public void run() {
					updateTime();
					// schedule the next tick on the next full second
					long now = SystemClock.uptimeMillis();
					// Rounds up to the next whole second of uptime; for example now = 12345 gives
					// 12345 + 655 = 13000. The ticker reschedules itself each time until onDestroy
					// removes it.
					long next = now + (1000 - now % 1000);
					handler.postAtTime(clockTicker, next);
				}
			};
			clockTicker.run();
		} else {
			hourMinuteView.setVisibility(View.GONE);
			fullDateView.setVisibility(View.GONE);
		}
		if (adsEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("YOUR_TEST_DEVICE_ID")
					.build();
			// counter_ads counts closes of the lock screen; the interstitial is only loaded once
			// it reaches 15.
			int adsCounter = preferences
					.getInt("counter_ads", 0);
			if (adsCounter >= 15) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
				interstitialAd.loadAd(adRequest);
			}
		}
		callStateListener = new CallStateListener();
		patternView.setPracticeMode(true);
		// TYPE_SYSTEM_ALERT windows draw above other apps and require the SYSTEM_ALERT_WINDOW
		// permission; FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT,
				LayoutParams.TYPE_SYSTEM_ALERT,
				LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.RGBA_8888);
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.x = 0;
		layoutParams.y = 0;

		windowManager.addView(rootView, layoutParams);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Off-hook turns feedback off. Idle shows the window again and restarts the heart animation,
	 * with any exception swallowed. Ringing stops the animation and hides the window so the call
	 * screen can be reached.
	 */
	class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			LockScreenLog.log("onCallStateChanged " + state);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				feedbackEnabled = false;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				try {
					if (rootView != null) {
						rootView.setVisibility(View.VISIBLE);
						heartAnimation.run();
					}
				} catch (Exception e) {
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (rootView != null) {
					heartAnimation.stop();
					rootView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDownX = event.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float currentX = event.getX();
			LockScreenLog.log("111111111");
			// Rightward swipes are ignored while child 0 is shown and leftward swipes while child
			// 1 is shown; equal x values do nothing. showNext and showPrevious wrap around the
			// flipper's children.
			if (touchDownX < currentX) {
				LockScreenLog.log("22222222");
				if (flipper.getDisplayedChild() == 0) {
					break;
				}
				flipper.setInAnimation(this, R.anim.in_from_left);
				flipper.setOutAnimation(this, R.anim.out_to_right);
				flipper.showNext();
			}
			if (touchDownX > currentX) {
				if (flipper.getDisplayedChild() == 1) {
					break;
				}
				flipper.setInAnimation(this, R.anim.in_from_right);
				flipper.setOutAnimation(this, R.anim.out_to_left);
				flipper.showPrevious();
			}
			break;
		}
		}
		return false;
	}

	private void loadBackground() {
		// A saved path wins when the file exists: it is decoded scaled to the screen size, and the
		// method returns even if decoding fails. Otherwise it picks a random bundled wall image.
		String path = preferences.getString("BACKGROUND", "");
		if (!TextUtils.isEmpty(path)) {
			android.graphics.Point size = ScreenUtils.getScreenSize(this);
			File file = new File(path);
			if (file.exists()) {
				try {
					Bitmap b = BitmapLoader.decodeBitmap(path, size.x, size.y);
					ImageView imageBackGround = rootView
							.findViewById(R.id.layout_parent);
					imageBackGround.setImageBitmap(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
		Random random = new Random();
		int min = 0;
		int max = 5;
		// nextInt(5) yields 0 to 4, so the name is wall0 to wall4; getIdentifier returns 0 if no
		// such drawable exists.
		int wallIndex = random.nextInt(max - min);
		int resourceId = getResources().getIdentifier("wall" + wallIndex,
				"drawable", getPackageName());
		LockScreenLog.log("resourceId " + resourceId);
		ImageView imageBackGround = rootView
				.findViewById(R.id.layout_parent);
		imageBackGround.setImageResource(resourceId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (rootView != null) {
			try {
				// removeView throws if the view is not attached, and that exception is ignored
				// here.
				windowManager.removeView(rootView);
			} catch (Exception ex) {
				// ignored
			}
		}
		if (clockTicker != null) {
			handler.removeCallbacks(clockTicker);
		}
		// 24 * 60 * 60 * 1000L is 86,400,000 ms, one day; feedback is offered only if no call went
		// off-hook during this session and the builder's interval and launch-count check passes.
		if (feedbackEnabled
				&& FeedbackRequestBuilder.with(this)
						.setInterval(24 * 60 * 60 * 1000L).setLaunchCount(13)
						.setType(FeedbackType.INCREMENTAL).shouldShow()) {
			startService(new Intent(this, FeedbackService.class));
		}
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}

		// When interstitialAd.isLoaded() holds, show() is called and counter_ads resets to 0.
		// Otherwise each close adds 1 to it on API above 8.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			preferences.edit().putInt("counter_ads", 0)
					.commit();
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			int adsCounter = preferences.getInt("counter_ads",
					0);
			// commit writes synchronously, so the new count is stored before the service finishes
			// stopping.
			preferences.edit()
					.putInt("counter_ads", adsCounter + 1)
					.commit();
		}
		System.gc();
	}

	private void startHeartAnimation() {
		ImageView imageView = rootView
				.findViewById(R.id.heart_image);
		heartAnimation = new AnimationDrawable();
		int i;
		// Builds names from i + 1 without padding: i = 0 gives anim_001, i = 9 gives anim_0010 and
		// i = 24 gives anim_0025. That is 25 frames of 100 ms, a 2.5 s loop.
		for (i = 0; i < 25; i++) {
			int resourceId = getResources().getIdentifier(
					"anim_00" + (i + 1), "drawable", getPackageName());
			heartAnimation.addFrame(getResources().getDrawable(resourceId), 100);
		}
		heartAnimation.setOneShot(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setBackground(heartAnimation);
		} else {
			imageView.setBackgroundDrawable(heartAnimation);
		}
		heartAnimation.run();
	}

	private void startHighlightAnimation() {
		ImageView imageView = rootView.findViewById(R.id.highlight);
		AnimationDrawable highlightAnimation = new AnimationDrawable();
		int i;
		// Frames t1 to t10: nine at 200 ms and the last at 2000 ms, so one loop lasts 3.8 s.
		for (i = 0; i < 10; i++) {
			int resourceId = getResources().getIdentifier("t" + (i + 1),
					"drawable", getPackageName());
			Drawable frame = getResources().getDrawable(resourceId);
			// the last frame is held longer
			if (i < 9) {
				highlightAnimation.addFrame(frame, 200);
			} else {
				highlightAnimation.addFrame(frame, 2000);
			}
		}
		highlightAnimation.setOneShot(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setBackground(highlightAnimation);
		} else {
			imageView.setBackgroundDrawable(highlightAnimation);
		}
		highlightAnimation.run();
	}
}
