/*
 * Holds the settings of one swipe-menu button as plain getters and setters; only setIcon does
 * work, loading the drawable at once through the context passed to the constructor.
 */
package net.zalnemex.bulb.bases.xlistView.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: title, icon, background and width in pixels.
 */
public class SwipeMenuItem {

    /**
     * Read only by setIcon, to reach the resources.
     */
    private Context mContext;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor = Color.WHITE;
    /**
     * Title size in sp.
     */
    private int titleSize = 14;
    /**
     * Width in pixels; the default 0, or any value not above 0, makes SwipeMenuLayout size the
     * button to its content.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null or empty title means SwipeMenuLayout adds no text view to the button.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    @SuppressWarnings("deprecation")
    public void setIcon(int resId) {
        // The drawable is loaded here, so an unknown id throws Resources.NotFoundException now
        // rather than when the row is built.
        this.icon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
