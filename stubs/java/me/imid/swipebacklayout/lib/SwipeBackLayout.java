/*
 * Stand-in for the swipe-back library: the layout that an activity's swipe-to-close gesture runs in.
 * It keeps the edges that are tracked and the listeners that are registered; it draws no gesture.
 */
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private int mEdgeFlags;

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
