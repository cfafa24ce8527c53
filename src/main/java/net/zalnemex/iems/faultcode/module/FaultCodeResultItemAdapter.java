/*
 * Renders one detail card per fault-code record. The code, "fltcor", "fltaddr", SPN and FMI values
 * are always set. The cause, cleaning-step and risk sections show only when their text is present
 * and are hidden otherwise. The full description stays collapsed behind an underlined label.
 * Tapping the label removes the underline, left-aligns its container, swaps the label text for a
 * string resource and reveals the row's "fltcon" text. Every getView call inflates a fresh row, so
 * a rebuilt row starts again from the layout's initial state.
 */
package net.zalnemex.iems.faultcode.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

@SuppressLint("ViewHolder")
public class FaultCodeResultItemAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument; that argument must not be null,
     * since getCount calls size on it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;
    private ListView listView;
    String wanzhengguzhangmiaoshu;
    public FaultCodeResultItemAdapter(Context ctx,
                                      List<Map<String, Object>> list, ListView lv) {
        this.context = ctx;
        this.list = list;
        this.listView = lv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, which matches the
        // ViewHolder lint suppression on the class.
        View contentview = LayoutInflater.from(context).inflate(
                R.layout.activity_faultcode_result_listview_item, parent, false);
        TextView code = (TextView) contentview.findViewById(R.id.faultcode_tv_code);
        TextView ys = (TextView) contentview.findViewById(R.id.faultcode_tv_ys);
        TextView ms = (TextView) contentview.findViewById(R.id.faultcode_tv_ms);
        TextView fx = (TextView) contentview.findViewById(R.id.faultcode_tv_fx);
        LinearLayout guzhang_ll = (LinearLayout) contentview.findViewById(R.id.guzhang_ll);
        LinearLayout qingchu_ll = (LinearLayout) contentview.findViewById(R.id.qingchu_ll);
        LinearLayout guzhangfeng_ll = (LinearLayout) contentview.findViewById(R.id.guzhangfeng_ll);
        TextView SPN = (TextView) contentview.findViewById(R.id.faultcode_tv_SPN);
        TextView FMI = (TextView) contentview.findViewById(R.id.faultcode_tv_FMI);
        final TextView WanMs = (TextView) contentview.findViewById(R.id.wanzhenggu);
        TextView kenengyuanyin = (TextView) contentview.findViewById(R.id.kenengyuanyin);
        TextView qingchuBZ = (TextView) contentview.findViewById(R.id.qinchubuzhou);
        final TextView wanzhengguN = (TextView) contentview.findViewById(R.id.wanzhengguN);
        // setFlags replaces all of the paint's flags with underline alone, so the label is drawn
        // underlined until it is clicked.
        WanMs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final LinearLayout wanMs_ll = (LinearLayout) contentview.findViewById(R.id.wanzheng_ll);
        code.setText(MapUtils.getString(getItem(position), "fltcode"));
        ys.setText(MapUtils.getString(getItem(position), "fltcor"));
        MapUtils.getString(getItem(position), "fltaddr");
        ms.setText(MapUtils.getString(getItem(position), "fltaddr"));
        SPN.setText(MapUtils.getString(getItem(position), "fltspn"));
        FMI.setText(MapUtils.getString(getItem(position), "fltfmi"));
        // isNotBlank treats null, empty and whitespace-only text as absent. A cause of "  "
        // therefore hides both the header layout and the text view.
        if (StringUtils.isNotBlank(MapUtils.getString(getItem(position), "possiblereson"))) {
            guzhang_ll.setVisibility(View.VISIBLE);
            kenengyuanyin.setVisibility(View.VISIBLE);
            kenengyuanyin.setText(MapUtils.getString(getItem(position), "possiblereson"));
        } else {
            guzhang_ll.setVisibility(View.GONE);
            kenengyuanyin.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(MapUtils.getString(getItem(position), "cleanstep"))) {
            qingchu_ll.setVisibility(View.VISIBLE);
            qingchuBZ.setVisibility(View.VISIBLE);
            qingchuBZ.setText(MapUtils.getString(getItem(position), "cleanstep"));
        } else {
            qingchu_ll.setVisibility(View.GONE);
            qingchuBZ.setVisibility(View.GONE);
        }
        // The risk check is plainer than the two above: only null or empty text hides it. A
        // whitespace-only risk still shows its section, and fx keeps its layout text when the
        // section is hidden.
        String faultRisk = MapUtils.getString(getItem(position), "fltrisk");
        if (faultRisk == null || faultRisk.length() == 0) {
            guzhangfeng_ll.setVisibility(View.GONE);
        } else {
            guzhangfeng_ll.setVisibility(View.VISIBLE);
            fx.setText(MapUtils.getString(getItem(position), "fltrisk"));
        }
        wanzhengguzhangmiaoshu = MapUtils.getString(getItem(position), "fltcon");
        // The listener captures this row's final position and views, so a click expands only its
        // own description.
        WanMs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFlags(0) clears every paint flag, which removes the underline once the
                // description is open.
                WanMs.getPaint().setFlags(0);
                wanMs_ll.setGravity(Gravity.LEFT);
                wanzhengguN.setVisibility(View.VISIBLE);
                WanMs.setText(context.getString(R.string.Fullfaultdescription));
                // The shared field holds the last bound row, so read this row's description
                wanzhengguN.setText(MapUtils.getString(getItem(position), "fltcon"));
            }
        });

        return contentview;
    }

}
