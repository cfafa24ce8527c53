package net.zalnemex.bulb.androidstandard.shared.login.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Countdown bar over the splash advert: its maximum is the advert's showing time in seconds and
 * its progress the seconds gone; a tap on it skips the advert. setProgress may be called from a
 * timer thread.
 */
public class Myprogressbar extends ProgressBar {

	public Myprogressbar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setmax(int max) {
		setMax(max);
	}
}
