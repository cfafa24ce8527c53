package net.zalnemex.iems.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.zalnemex.bulb.bases.util.CommonUtils;

/**
 * A list row that slides left to show a part hidden past its right edge. A sideways drag moves
 * it, and on release it snaps open or closed; a tap on a closed row clicks it in its list, a tap
 * on an open row closes it.
 */
public class SlideView extends LinearLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        /**
         * @param status SLIDE_STATUS_START_SCROLL when a drag starts, then SLIDE_STATUS_ON or
         *               SLIDE_STATUS_OFF when it ends
         */
        void onSlide(View view, int status);
    }

    private FrameLayout mViewContent;
    /**
     * Width of the hidden right part.
     */
    private int mHolderWidth;
    private int mTouchSlop;
    private OnSlideListener mOnSlideListener;
    private float mDownX;
    private float mDownY;
    private int mStartScrollX;
    private boolean mSliding;

    public SlideView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHolderWidth = CommonUtils.dp2px(context, 80);
        mViewContent = new FrameLayout(context);
        addView(mViewContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Laid out after the full-width content, so it starts just outside the row.
        addView(new FrameLayout(context), new LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        mViewContent.removeAllViews();
        mViewContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * Closes the row at once.
     */
    public void shrink() {
        if (getScrollX() != 0) {
            scrollTo(0, 0);
        }
    }

    private void notifySlide(int status) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, status);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mStartScrollX = getScrollX();
            mSliding = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = x - mDownX;
            if (!mSliding && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
                mSliding = true;
                // The list must not take the gesture over as a scroll.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifySlide(SLIDE_STATUS_START_SCROLL);
            }
            if (mSliding) {
                scrollTo(Math.max(0, Math.min(mHolderWidth, mStartScrollX - (int) dx)), 0);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSliding) {
                mSliding = false;
                // Past half the hidden part the row stays open, otherwise it closes.
                if (getScrollX() > mHolderWidth / 2) {
                    scrollTo(mHolderWidth, 0);
                    notifySlide(SLIDE_STATUS_ON);
                } else {
                    scrollTo(0, 0);
                    notifySlide(SLIDE_STATUS_OFF);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (getScrollX() != 0) {
                    shrink();
                    notifySlide(SLIDE_STATUS_OFF);
                } else {
                    clickInList();
                }
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /**
     * The row takes the touches itself, so a tap is handed on to its list as an item click.
     */
    private void clickInList() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }
}
