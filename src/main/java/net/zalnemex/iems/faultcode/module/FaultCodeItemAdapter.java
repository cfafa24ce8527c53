/*
 * Feeds a list view with one row per fault-code map. Each row shows the map's "fltcode" value in
 * an inflated row layout, and the row view is tagged with that whole map.
 */
package net.zalnemex.iems.faultcode.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

public class FaultCodeItemAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> listcontent;

    public FaultCodeItemAdapter(Context ctx, List<Map<String, Object>> list) {
        context = ctx;
        listcontent = list;
    }

    @Override
    public int getCount() {
        return listcontent.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return listcontent.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must rely on the position or the view tag, not the
        // id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        View contentview = LayoutInflater.from(context).inflate(
                R.layout.activity_faultcode_listview_item, parent, false);
        TextView fltCode = (TextView) contentview.findViewById(R.id.faultcode_listview_item);
        Map<String, Object> map = getItem(position);
        Object obj = MapUtils.getString(map, "fltcode");
        fltCode.setText((String) obj);
        contentview.setTag(getItem(position));
        return contentview;
    }
}
