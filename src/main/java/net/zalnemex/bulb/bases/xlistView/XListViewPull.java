/*
 * Adds a pull-down header and a pull-up footer to a ListView and drives them from the list's touch
 * events. While the list shows its first position, the header grows by the finger's travel divided
 * by 1.8. Releasing it beyond its 60 dp content height starts a refresh; otherwise it closes. At
 * the end of the list the footer is pulled the same way through its bottom margin, and releasing
 * it beyond 50 dp, or tapping it, starts a load. Flags for refreshing, loading and no-more gate
 * each step, and the owner clears them with stopRefresh, stopLoadMore or stop.
 */
package net.zalnemex.bulb.bases.xlistView;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.iems.R;

/**
 * The pull-to-refresh header (list position 0) and the load-more footer of a list, shared by
 * XItemScrollListView and the expandable XItemScrollGroupListView. Pulling the header past its
 * height and releasing calls onRefresh; pulling up at the end, or tapping the footer, calls
 * onLoadMore. The caller ends either with stopRefresh/stopLoadMore, and stop() marks that there is
 * nothing more to load until the next refresh.
 */
public class XListViewPull {

    /**
     * The header and footer follow the finger at 1/1.8 of its travel.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * READY means that releasing now would trigger the action.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private final ListView mList;
    private XItemScrollListView.IXListViewListener mListViewListener;
    /**
     * A value of -1 means there is no touch base yet, so onTouchEvent takes the current event's
     * position.
     */
    private float mLastY = -1;

    /**
     * Visible part of the header; its height follows the pull.
     */
    private LinearLayout mHeaderContainer;
    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * This is 60 dp: pulling past it arms a refresh, and a running refresh holds the header at
     * this height.
     */
    private int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * How far the footer must be pulled up before release loads more.
     */
    private int mPullLoadDelta;
    private int mFooterState = STATE_NORMAL;
    /**
     * Load-more is off by default, so the footer stays gone until setPullLoadEnable(true) is
     * called.
     */
    private boolean mEnablePullLoad = false;
    private boolean mFooterGone = false;
    private boolean mPullLoading = false;
    /**
     * Set by stop(): the last page was short, so load-more is off until the next refresh.
     */
    private boolean mNoMore = false;

    /**
     * Adds the header and the footer to list; call it before the list gets its adapter.
     */
    public XListViewPull(ListView list) {
        mList = list;
        initWithContext(list.getContext());
    }

    private void initWithContext(Context context) {
        mHeaderContentHeight = CommonUtils.dp2px(context, 60);
        mPullLoadDelta = CommonUtils.dp2px(context, 50);

        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header takes no space until it is pulled. Its
        // bottom gravity makes the content come into view from below as it grows.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderContainer.addView(mHeaderContent,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderContent.addView(mHeaderProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTexts.setPadding(CommonUtils.dp2px(context, 10), 0, 0, 0);
        mHeaderHint = new TextView(context);
        headerTexts.addView(mHeaderHint);
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        headerTexts.addView(mHeaderTime);
        mHeaderContent.addView(headerTexts);
        setHeaderState(STATE_NORMAL);
        // The header is added as a non-selectable view, so it takes list position 0, which the
        // touch code tests for.
        mList.addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        footer.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dp2px(context, 50)));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = new TextView(context);
        mFooterContent.addView(mFooterHint);
        mFooterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooter();
        // The footer becomes the list's last position, which isAtEnd checks for.
        mList.addFooterView(footer, null, false);
    }

    public void setXListViewListener(XItemScrollListView.IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Switching load-more on or off clears the loading, no-more and ready states, so no stale
        // hint is left behind.
        mPullLoading = false;
        mNoMore = false;
        mFooterState = STATE_NORMAL;
        updateFooter();
    }

    /**
     * Hides the footer (true) or shows it again when load-more is enabled (false).
     */
    public void setFooterGone(boolean gone) {
        mFooterGone = gone;
        updateFooter();
    }

    /**
     * There is nothing more to load: the footer says so and load-more stays off until a refresh.
     */
    public void stop() {
        mNoMore = true;
        mPullLoading = false;
        mFooterState = STATE_NORMAL;
        updateFooter();
    }

    public void stopRefresh() {
        // Nothing happens unless a refresh is running, so extra calls change nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterState = STATE_NORMAL;
            updateFooter();
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(mList.getResources().getString(R.string.base_xlistview_header_last_time) + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the header as refreshing, for a refresh the caller started itself. onRefresh is not
     * called.
     */
    public void handleFresh() {
        // Makes the same flag changes as startRefresh. It also opens the header to full height and
        // scrolls to it, because no pull made it visible.
        mPullRefreshing = true;
        mNoMore = false;
        updateFooter();
        setHeaderState(STATE_LOADING);
        setHeaderVisibleHeight(mHeaderContentHeight);
        mList.setSelection(0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // A refresh clears the no-more mark, so load-more can work again after the first page
        // arrives.
        mNoMore = false;
        updateFooter();
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private boolean canLoadMore() {
        // Both tap and pull pass through this gate. A load already running, a disabled or hidden
        // footer, or a stop() mark blocks a new load.
        return mEnablePullLoad && !mFooterGone && !mPullLoading && !mNoMore;
    }

    private void startLoadMore() {
        if (!canLoadMore()) {
            return;
        }
        mPullLoading = true;
        mFooterState = STATE_LOADING;
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        int hint;
        if (state == STATE_READY) {
            hint = R.string.base_xlistview_header_hint_ready;
        } else if (state == STATE_LOADING) {
            hint = R.string.base_xlistview_header_hint_loading;
        } else {
            hint = R.string.base_xlistview_header_hint_normal;
        }
        mHeaderHint.setText(hint);
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // The height is clamped at 0, so moving up past fully closed cannot give a negative
        // height.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // While a refresh runs, the hint stays on loading whatever the height. Otherwise it
            // turns to ready once the whole 60 dp content is showing.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // The list is kept at the top while the header grows, so the content being pulled stays in
        // view.
        mList.setSelection(0);
    }

    /**
     * After a release the header closes, or stays fully open while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // While refreshing, a height at or below the content height is left as it is, so a partly
        // open header stays open until stopRefresh closes it.
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        // Example: released at 90 px with 60 px content, the header goes to 60 when refreshing and
        // to 0 when idle.
        setHeaderVisibleHeight(mPullRefreshing ? mHeaderContentHeight : 0);
    }

    private void updateFooter() {
        // During a load the spinner takes the place of the hint text.
        mFooterContent.setVisibility(mEnablePullLoad && !mFooterGone ? View.VISIBLE : View.GONE);
        mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
        int hint;
        // The no-more hint takes priority over the ready hint.
        if (mNoMore) {
            hint = R.string.base_xlistview_footer_hint_stop;
        } else if (mFooterState == STATE_READY) {
            hint = R.string.base_xlistview_footer_hint_ready;
        } else {
            hint = R.string.base_xlistview_footer_hint_normal;
        }
        mFooterHint.setText(hint);
    }

    private int getFooterPull() {
        // The footer's pull is stored as its content's bottom margin, which adds blank space under
        // the content as the finger moves up.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterPull(int pull) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, pull);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        setFooterPull(getFooterPull() + (int) delta);
        // Example at density 2, where the limit is 100 px: one 190 px upward move adds (int) 105.5
        // = 105 px of margin, which is enough to set the footer to ready.
        mFooterState = getFooterPull() > mPullLoadDelta ? STATE_READY : STATE_NORMAL;
        updateFooter();
    }

    private boolean isAtEnd() {
        // This is true when the footer, the last position of the list, is visible.
        return mList.getLastVisiblePosition() == mList.getCount() - 1;
    }

    /**
     * Called by the list's dispatchTouchEvent for every event.
     */
    public void onDispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position is taken here as well, because onTouchEvent may not receive the
            // down event when a child consumes it.
            mLastY = ev.getRawY();
        }
    }

    /**
     * Called by the list's onTouchEvent, before the list handles the event.
     *
     * @param swiping whether a row is being swiped, which the header and footer leave alone
     */
    public void onTouchEvent(MotionEvent ev, boolean swiping) {
        // A move with no recorded base starts from its own position, so its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // mLastY has already been updated, so the first move after a swipe does not jump.
            if (swiping) {
                break;
            }
            // The header takes the move when position 0 is visible and the header is already open
            // or the finger is moving down. Once the header is open, upward moves shrink it.
            if (mEnablePullRefresh && mList.getFirstVisiblePosition() == 0
                    && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                // Example: a 90 px downward move opens the header by 90 / 1.8 = 50 px.
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (canLoadMore() && isAtEnd() && (getFooterPull() > 0 || deltaY < 0)) {
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The base is reset so the next gesture measures from its own down position.
            mLastY = -1;
            if (mList.getFirstVisiblePosition() == 0) {
                // Releasing past the content height starts a refresh unless one is already
                // running. resetHeaderHeight then sets the header to 60 dp or closes it.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
            }
            if (getFooterPull() > 0) {
                // The decision is made before the margin is cleared, because clearing it loses the
                // pull distance. A footer pulled 50 dp or less springs back without loading.
                boolean load = getFooterPull() > mPullLoadDelta;
                setFooterPull(0);
                mFooterState = STATE_NORMAL;
                if (load) {
                    startLoadMore();
                } else {
                    updateFooter();
                }
            }
            break;
        default:
            break;
        }
    }
}
