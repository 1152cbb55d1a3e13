package com.velletix.feedback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts launches and answers whether to prompt for feedback: once the launch count is reached
 * and the interval has passed since the first counted launch.
 */
public class FeedbackRequestBuilder {

	private final SharedPreferences preferences;
	private long interval;
	private int launchCount;
	private FeedbackType type;

	private FeedbackRequestBuilder(Context context) {
		preferences = context.getSharedPreferences("FeedbackPreference",
				Context.MODE_PRIVATE);
	}

	public static FeedbackRequestBuilder with(Context context) {
		return new FeedbackRequestBuilder(context);
	}

	public FeedbackRequestBuilder setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public FeedbackRequestBuilder setLaunchCount(int launchCount) {
		this.launchCount = launchCount;
		return this;
	}

	public FeedbackRequestBuilder setType(FeedbackType type) {
		this.type = type;
		return this;
	}

	/**
	 * Counts this call as one launch.
	 */
	public boolean shouldShow() {
		long now = System.currentTimeMillis();
		long firstLaunch = preferences.getLong("first_launch", now);
		int launches = preferences.getInt("launches", 0) + 1;
		boolean show = launches >= launchCount && now - firstLaunch >= interval;
		if (show && type == FeedbackType.INCREMENTAL) {
			preferences.edit().clear().commit();
		} else {
			preferences.edit().putLong("first_launch", firstLaunch)
					.putInt("launches", launches).commit();
		}
		return show;
	}
}
