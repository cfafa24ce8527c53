/*
 * Backs a list of service stations. Each row shows a station's name, address and phone numbers,
 * read from a map under staname, staaddr and statel, with empty text when a key is absent. The
 * adapter holds its own copy of the rows, and notifyDataSetChanged(ArrayList) replaces that copy.
 * The navigation icon and navigation row carry their row position as a tag and pass clicks to
 * FuwuzhanActivity, so the position travels with each click.
 */
package net.zalnemex.iems.map.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.map.ui.FuwuzhanActivity;

import org.apache.commons.collections.MapUtils;

/**
 * 摘要　：服务站adapter
 */
public class FuwuzhanAdapter extends BaseAdapter {

    private FuwuzhanActivity context;
    /**
     * Rows are added here by the constructor, so later additions or removals in the caller's list
     * do not change the adapter.
     */
    private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();

    public FuwuzhanAdapter(FuwuzhanActivity context,
                           List<Map<String, Object>> listitem) {
        this.listitem.addAll(listitem);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        Map<String, Object> map = this.listitem.get(postion);
        ViewHolder holder;
        // A fresh row is inflated and its views are cached in a ViewHolder; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_fuwuzhan, null);

            holder = new ViewHolder();

            holder.mMingcheng = (ImageView) convertView
                    .findViewById(R.id.adapter_fuwuchebiao_img);

            holder.mDaohang = (ImageView) convertView
                    .findViewById(R.id.adapter_daohang_img);

            holder.mGongsi = (TextView) convertView
                    .findViewById(R.id.adapter_mingcheng_text);

            holder.mDizhi = (TextView) convertView
                    .findViewById(R.id.adapter_dizhi_text);
            holder.mDinhua = (TextView) convertView
                    .findViewById(R.id.adapter_dianhua_text);
            holder.mTull = (LinearLayout) convertView
                    .findViewById(R.id.adapter_daohang_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String staName = MapUtils.getString(map, "staname", "");
        String staAddr = MapUtils.getString(map, "staaddr", "");
        String statel = MapUtils.getString(map, "statel", "");
        // With four or more comma-separated numbers the text goes over two lines; for example
        // "1,2,3,4,5" shows "1,2,3" and then "4,5".
        if (statel.split(",").length > 3) {
            // The first three numbers are rebuilt with commas so that the string's length marks
            // where the rest begins; the +1 skips the comma after the third number.
            String statel1 = statel.split(",")[0] + "," +
                    statel.split(",")[1] + "," + statel.split(",")[2];
            statel = statel1 +
                    "\n" + statel.substring(statel1.length() + 1);
        }

        holder.mGongsi.setText(staName);
        holder.mDizhi.setText(staAddr);
        holder.mDinhua.setText(statel);


        // Tags are set on every bind because a recycled view would otherwise keep the position of
        // the row it showed before.
        holder.mDaohang.setTag(postion);
        holder.mDaohang.setOnClickListener(context);
        holder.mTull.setTag(postion);
        holder.mTull.setOnClickListener(context);
        return convertView;
    }

    /**
     * Replaces the rows with a copy of fuwulist and then lets BaseAdapter notify its observers;
     * the inherited no-argument version does not reload the data.
     */
    public void notifyDataSetChanged(ArrayList<Map<String, Object>> fuwulist) {
        listitem.clear();
        listitem.addAll(fuwulist);
        super.notifyDataSetChanged();
    }


    /**
     * Cached child views of one row, kept in the row view's tag.
     */
    class ViewHolder {
        LinearLayout mTull;
        ImageView mMingcheng;
        ImageView mDaohang;
        TextView mGongsi;
        TextView mDizhi;
        TextView mDinhua;
    }


}
