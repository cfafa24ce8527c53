package net.zalnemex.iems.mainfragment.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton of the white title bar (the menu icon), declared in layouts.
 */
public class MyRadioButtonOfWhite extends RadioButton {

	public MyRadioButtonOfWhite(Context context) {
		super(context);
	}

	public MyRadioButtonOfWhite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButtonOfWhite(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
