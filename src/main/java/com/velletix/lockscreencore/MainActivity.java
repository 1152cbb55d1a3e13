/*
 * Settings screen that mirrors three check boxes, a background path field and a drawn lock pattern
 * into the "SettingPreference" store. The check boxes write on every change, the pattern is
 * written on each finished drawing, and the background text is written only in onPause. The lock
 * box also starts or stops LockScreenService directly.
 */
package com.velletix.lockscreencore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.velletix.apps.orbitlock.R;
import com.velletix.internal.Point;
import com.velletix.internal.widget.LockPatternView;
import com.velletix.internal.widget.PatternSerializer;
import com.velletix.lock.screen.LockScreenService;

import java.util.List;

/**
 * Settings screen: writes the keys of "SettingPreference" that the services and receivers read.
 */
public class MainActivity extends Activity {

	SharedPreferences preferences;
	EditText backgroundView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = getSharedPreferences("SettingPreference",
				Context.MODE_PRIVATE);
		// These defaults decide what a first launch shows: date and time on, lock and pin off.
		bindCheckBox(R.id.lock_on, "check_box", false);
		bindCheckBox(R.id.pin_on_status, "Pin_on_status", false);
		bindCheckBox(R.id.show_date_time, "KEY_SHOW_DATE_TIME", true);
		backgroundView = findViewById(R.id.background);
		backgroundView.setText(preferences.getString("BACKGROUND", ""));
		LockPatternView patternView = findViewById(R.id.pattern);
		patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternDetected(List<Point> pattern) {
				// Stored as digits of row * 3 + column, for example "4587" for the centre, right,
				// bottom right and bottom cells; the view is not in practice mode, so it clears
				// after each drawing.
				preferences.edit().putString("Pattern",
						PatternSerializer.patternToString(pattern)).commit();
			}
		});
	}

	private void bindCheckBox(int id, final String key, boolean defaultValue) {
		CheckBox checkBox = findViewById(id);
		// Set before the listener is attached, so restoring the saved state neither writes it back
		// nor starts or stops the service.
		checkBox.setChecked(preferences.getBoolean(key, defaultValue));
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean(key, isChecked).commit();
				// Only the lock box has a side effect beyond its stored flag; calling startService
				// on a running service just delivers another start command.
				if (buttonView.getId() == R.id.lock_on) {
					Intent service = new Intent(MainActivity.this,
							LockScreenService.class);
					if (isChecked) {
						startService(service);
					} else {
						stopService(service);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Typed text reaches the store only when the activity pauses, not on each keystroke.
		preferences.edit().putString("BACKGROUND",
				backgroundView.getText().toString()).commit();
	}
}
