/*
 * Fills a list with a single row that shows one tip text, by default the no_data string. Every
 * position maps to that same text.
 */
package net.zalnemex.bulb.bases.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.iems.R;

/**
 * One-row adapter that shows a tip, such as "no data", in place of a list's rows.
 */
public class CommonTipAdapter extends BaseAdapter {

    private Context mContext;
    private String mTip;

    /**
     * Shows the no_data text.
     */
    public CommonTipAdapter(Context context) {
        // The text is read once here and stays fixed for the life of the adapter.
        this(context, context.getResources().getString(R.string.no_data));
    }

    public CommonTipAdapter(Context context, String tip) {
        mContext = context;
        mTip = tip;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return mTip;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tipView;
        // A recycled TextView only gets the new text, because its style was set when this adapter
        // created it.
        if (convertView instanceof TextView) {
            tipView = (TextView) convertView;
        } else {
            tipView = new TextView(mContext);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextColor(Color.GRAY);
            // This is 30 dp of padding on each side, converted for the screen density. At density
            // 2.0 it works out to 30 * 2 + 0.5 = 60.5, which becomes 60 px.
            int padding = CommonUtils.dp2px(mContext, 30);
            tipView.setPadding(padding, padding, padding, padding);
        }
        tipView.setText(mTip);
        return tipView;
    }
}
