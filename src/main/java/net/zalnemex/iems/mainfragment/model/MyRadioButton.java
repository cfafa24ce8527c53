/*
 * Radio button that can draw a filled red dot as a badge in its upper-right area. showBadge and
 * hideBadge set a flag and request a redraw. onSizeChanged works out the dot's centre and radius,
 * and onDraw paints it over the normal button. Any touch-down hides the badge.
 */
package net.zalnemex.iems.mainfragment.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {

	private Paint mPaint;
	private boolean showBadge;
	private float centerX;
	private float centerY;
	private float radius;

	public MyRadioButton(Context context) {
		super(context);
		initPaint();
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#FF4136"));
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void showBadge() {
		showBadge = true;
		invalidate();
	}
	
	public void hideBadge() {
		showBadge = false;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Hiding on ACTION_DOWN clears the badge as soon as the user presses, before the click
		// completes.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideBadge();
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division happens before conversion to float: for w=100 and h=40 the centre is
		// (75, 10) and the radius is 40/10 = 4, a tenth of the smaller side.
		centerX = w/4*3;
		centerY = h/4;
		if (h > w) {
			radius = w/10;
		} else {
			radius = h/10;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showBadge) {
			canvas.drawCircle(centerX, centerY, radius, mPaint);
		}
	}
}
