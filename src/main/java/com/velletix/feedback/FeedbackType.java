package com.velletix.feedback;

public enum FeedbackType {
	/**
	 * After each prompt the launch count and the interval start again.
	 */
	INCREMENTAL
}
