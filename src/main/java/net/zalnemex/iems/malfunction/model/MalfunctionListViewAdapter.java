/*
 * Binds a list of MalfunctionMessageBean records to list rows, wrapping each inflated row layout
 * in a SlideView. getView colours each row by the record's state and fault level and links the
 * record to its current row view. The adapter registers itself as every row's slide listener, and
 * onSlide uses mLastSlideViewWithStatusOn to shrink the previously opened row whenever another row
 * slides.
 */
package net.zalnemex.iems.malfunction.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.SlideView;

/**
 * @Title: MalfunctionListViewAdapter
 * @Package net.zalnemex.iems.malfunction.model
 * @Description: 故障列表Adapter
 */
public class MalfunctionListViewAdapter extends BaseAdapter implements SlideView.OnSlideListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The empty list is replaced by the constructor argument.
     */
    private List<MalfunctionMessageBean> mMessageItems = new ArrayList<MalfunctionMessageBean>();
    private SlideView mLastSlideViewWithStatusOn;

    public MalfunctionListViewAdapter(Context context, List<MalfunctionMessageBean> mMessageItems) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        // The caller's list is kept by reference, so later changes to it reach the list after the
        // usual data-set-changed notification.
        this.mMessageItems = mMessageItems;
    }

    @Override
    public int getCount() {
        return mMessageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views can be cast safely because this adapter only returns SlideView rows.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;
        if (slideView == null) {

            // The layout is inflated without a parent because it is placed inside the SlideView
            // next.
            View itemView = mInflater.inflate(R.layout.malfunction_listview_item, null);

            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            slideView.setOnSlideListener(this);

            holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }

        MalfunctionMessageBean item = mMessageItems.get(position);
        item.slideView = slideView;
        // A recycled row may still be slid open from its previous item, so it is closed before
        // being reused.
        item.slideView.shrink();

        holder.title.setText(item.getVclNum());
        // Integer.valueOf throws NumberFormatException when fltLev or state is null or not
        // numeric, which makes getView fail.
        int fltLev = Integer.valueOf(item.getFltLev());
        int itemstate = Integer.valueOf(item.getstate());
        // State 0 uses black text, with the fault code coloured by level: 4 red, 3 and 2 amber, 1
        // black; any other level leaves the code's colour as it was.
        if (itemstate == 0) {
            holder.title.setTextColor(Color.parseColor("#000000"));
            holder.date.setTextColor(Color.parseColor("#000000"));
            holder.content_name.setTextColor(Color.parseColor("#000000"));
            holder.content.setTextColor(Color.parseColor("#000000"));
            if (fltLev == 4) {
                holder.show.setTextColor(Color.RED);
            } else if (fltLev == 3) {
                holder.show.setTextColor(0xFFFCB72C);
            } else if (fltLev == 2) {
                holder.show.setTextColor(0xFFFCB72C);
            } else if (fltLev == 1) {
                holder.show.setTextColor(Color.BLACK);
            }
        } else {
            // Any non-zero state greys all five texts with a semi-transparent grey (alpha 0x99).
            holder.title.setTextColor(Color.parseColor("#99808080"));
            holder.show.setTextColor(Color.parseColor("#99808080"));
            holder.date.setTextColor(Color.parseColor("#99808080"));
            holder.content_name.setTextColor(Color.parseColor("#99808080"));
            holder.content.setTextColor(Color.parseColor("#99808080"));
        }
        holder.show.setText(item.getFltCode());
        holder.date.setText(item.getFltTime());
        holder.content_name.setText(mContext.getResources().getString(R.string.guzhangmiaoshuNo));
        holder.content.setText(item.getFltCont());

        // The item is stored under a separate tag key so the ViewHolder kept in the default tag is
        // not overwritten.
        slideView.setTag(R.id.malfunction_adapter_tag, item);
        return slideView;
    }

    @Override
    public void onSlide(View view, int status) {

        // Sliding a different row closes the one remembered as open, keeping at most one row open.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: slid open
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /**
     * Caches the five TextViews of a row so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView title;
        public TextView show;
        public TextView date;
        public TextView content_name;
        public TextView content;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.malfunction_item_title_txt);
            show = (TextView) view.findViewById(R.id.malfunction_item_show_txt);
            date = (TextView) view.findViewById(R.id.malfunction_item_date);
            content_name = (TextView) view.findViewById(R.id.malfunction_item_content_name_txt);
            content = (TextView) view.findViewById(R.id.malfunction_item_content_txt);

        }
    }
}
