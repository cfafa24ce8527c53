/*
 * Serves a pager a fixed list of views that the caller builds. Each page is the list's view at
 * that position: it is added to the container when the pager asks for it and removed when the
 * pager drops it.
 */
package com.cyleto.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The welcome pages, one view each.
 */
public class WelcomePagerAdapter extends PagerAdapter {
    private List<View> mListViews;

    public WelcomePagerAdapter(List<View> listViews) {
        this.mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough
        // to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
