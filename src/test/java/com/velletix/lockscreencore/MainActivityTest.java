/*
 * Checks MainActivity as the launcher opens it, and that each control writes its
 * "SettingPreference" key. The second test flips each control once and pauses so the background
 * text is saved. It then reads the stored values and builds a new activity to see them restored.
 */
package com.velletix.lockscreencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velletix.apps.orbitlock.R;
import com.velletix.internal.widget.PatternTouches;
import com.velletix.lock.screen.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("SettingPreference",
			Context.MODE_PRIVATE);

	/**
	 * Starts the activity that the launcher starts: the README's start command runs this test.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void launcherOpensTheSettingsScreen() throws Exception {
		// The launcher intent comes from the manifest, so this test fails if MainActivity is not
		// the launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
				launch.getComponent().getClassName()), launch).setup().get();
		assertTrue(activity instanceof MainActivity);
		// With fresh settings, date and time default to checked and the lock to unchecked, the
		// defaults given to bindCheckBox.
		assertTrue(((CheckBox) activity.findViewById(R.id.show_date_time)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.lock_on)).isChecked());
	}

	@Test
	public void settingsAreSavedAndTheLockServiceFollowsTheLockBox() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Each click toggles the box: the first starts LockScreenService and the second stops it.
		activity.findViewById(R.id.lock_on).performClick();
		assertTrue(settings.getBoolean("check_box", false));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		activity.findViewById(R.id.lock_on).performClick();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		activity.findViewById(R.id.pin_on_status).performClick();
		activity.findViewById(R.id.show_date_time).performClick();
		((EditText) activity.findViewById(R.id.background)).setText("/sdcard/wall.png");
		// Centre, right, bottom right, bottom: stored at once on lift as "4587", one row * 3 +
		// column digit per cell.
		PatternTouches.draw(activity.findViewById(R.id.pattern), 4, 5, 8, 7);
		// Pausing is what writes BACKGROUND; the check boxes and the pattern were stored already.
		controller.pause();

		assertTrue(settings.getBoolean("Pin_on_status", false));
		assertFalse(settings.getBoolean("KEY_SHOW_DATE_TIME", true));
		assertEquals("/sdcard/wall.png", settings.getString("BACKGROUND", null));
		assertEquals("4587", settings.getString("Pattern", null));

		// A second activity reads the saved values back into its controls.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(((CheckBox) controller.get().findViewById(R.id.pin_on_status)).isChecked());
		assertEquals("/sdcard/wall.png",
				((EditText) controller.get().findViewById(R.id.background)).getText().toString());
	}
}
