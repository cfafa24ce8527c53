package net.zalnemex.bulb.fund.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the gesture grid as a square, centred in the space the parent gives it.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline gestureDrawline;

    /**
     * @param isVerify true to check the drawing against passWord, false to hand it to
     *                 callBack.onGestureCodeInput
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
            GestureDrawline.GestureCallBack callBack) {
        super(context);
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int side = heightMode == MeasureSpec.UNSPECIFIED ? width : Math.min(width, heightSize);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : side;
        int childSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        gestureDrawline.measure(childSpec, childSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = gestureDrawline.getMeasuredWidth();
        int left = (r - l - side) / 2;
        int top = (b - t - side) / 2;
        gestureDrawline.layout(left, top, left + side, top + side);
    }

    /** Shows the grid inside parent, filling it. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** See {@link GestureDrawline#clearDrawlineState(long)}. */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
