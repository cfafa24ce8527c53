/*
 * A Button that shows and hides itself with a 200 ms slide and fade, moving by its own height,
 * which onSizeChanged records.
 */
package net.zalnemex.iems.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class SlideButton extends Button {
    public static final String TAG = "SlideButton";

    /**
     * Zero until the first layout, so before that slideIn only fades and does not slide.
     */
    private int mButtonHeight;

    public SlideButton(Context context) {
        super(context);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mButtonHeight = h;
        Log.d(TAG, "mButtonHeight changed " + String.valueOf(mButtonHeight));
    }

    public void slideIn() {
        // Starts one button-height below its place at alpha 0.1 and animates back; a button that
        // is already visible is left alone.
        if (getVisibility() != View.VISIBLE) {
            setTranslationY(mButtonHeight);
            setAlpha(0.1f);
            setVisibility(View.VISIBLE);

            // Clearing the listener keeps an earlier slideOut end handler from setting GONE after
            // this slide-in.
            animate().translationY(0).alpha(1).setDuration(200)
                    .setListener(null).start();
            Log.d(TAG, "Slide Button show");
        }
    }

    public void slideOut() {
        // The view stays VISIBLE during the slide and only becomes GONE when the animation ends,
        // so isShow and toggle see it as shown until then.
        if (getVisibility() != View.INVISIBLE && getVisibility() != View.GONE)
            animate().translationY(mButtonHeight).alpha(0.1f).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(View.GONE);
                            Log.d(TAG, "Slide Button hide");
                        }
                    }).start();
    }

    public boolean isShow() {
        return (getVisibility() == View.VISIBLE);
    }

    public void toggle() {
        if (isShow())
            slideOut();
        else
            slideIn();
    }
}
