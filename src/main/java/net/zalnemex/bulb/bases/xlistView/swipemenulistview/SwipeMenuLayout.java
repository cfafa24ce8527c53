package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One list row: the adapter's content view with the menu laid out just past its right edge.
 * Swiping moves both to the left by the swipe offset, so the menu slides into view.
 */
public class SwipeMenuLayout extends ViewGroup {

    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private SwipeMenuHelper mMenus;
    /**
     * Position of the row this layout shows: the adapter position in a SwipeMenuListView, the list
     * position in a SwipeMenuListViewGroup.
     */
    private int mPosition;
    /**
     * How far the row is moved left, from 0 (closed) to the menu width (open).
     */
    private int mOffset;

    /**
     * @param menus the list's swipe menus, told when a menu item is tapped
     */
    protected SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuHelper menus) {
        super(contentView.getContext());
        mMenu = menu;
        mMenus = menus;
        setContentView(contentView);
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            mMenuView.addView(createItemView(items.get(i), i));
        }
        addView(mMenuView);
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        itemView.setBackgroundDrawable(item.getBackground());
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            itemView.addView(icon);
        }
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(item.getTitleColor());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.addView(title);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenus.onMenuItemTap(SwipeMenuLayout.this, index);
            }
        });
        return itemView;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Puts a new content view in place of the old one, for when the adapter did not reuse it.
     */
    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        mMenu.setConverView(contentView);
        addView(contentView, 0);
        applyOffset();
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    boolean hasMenu() {
        return mMenuView.getChildCount() > 0;
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return mOffset > 0;
    }

    /**
     * Whether x, in this row's coordinates, falls on the visible part of the menu.
     */
    boolean isInMenu(float x) {
        return mOffset > 0 && x >= getWidth() - mOffset;
    }

    /**
     * Moves the row left by offset pixels, kept between closed and fully open.
     */
    void swipe(int offset) {
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        applyOffset();
    }

    void openMenu() {
        swipe(getMenuWidth());
    }

    void closeMenu() {
        swipe(0);
    }

    private void applyOffset() {
        mContentView.setTranslationX(-mOffset);
        if (mMenuView != null) {
            mMenuView.setTranslationX(-mOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        int contentHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
