/*
 * Stand-in for the sliding-menu library: a layout that wraps an activity's content and lays a
 * menu over it; toggle() shows or hides the menu. It has no sliding animation or swipe gesture.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mContent;

    private final FrameLayout mMenu;

    private int mMode;

    private int mTouchModeAbove;

    private int mShadowWidth;

    private float mFadeDegree;

    private boolean mSlidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu = new FrameLayout(context);
        mMenu.setVisibility(View.GONE);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    /**
     * The offset is the width of content left uncovered beside the open menu.
     */
    public void setBehindOffsetRes(int resId) {
        LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(resId);
        mMenu.setLayoutParams(params);
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /**
     * Moves the views now in the activity's content into this layout and puts this layout in
     * their place, so the menu lies over the content.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mContent.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenu, true);
    }

    public boolean isMenuShowing() {
        return mMenu.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        mMenu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
    }
}
