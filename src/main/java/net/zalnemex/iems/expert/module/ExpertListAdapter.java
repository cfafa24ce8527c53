/*
 * Binds comparison rows to the listitem_compare layout for ExpertFragment, taking each row's
 * checked state from the row map itself under "selectstatue". The fragment is the click listener
 * for each checkbox and delete image, and both views get a tag map with the row's times, vehicle
 * number and position so the handler knows which record was touched.
 */
package net.zalnemex.iems.expert.module;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.ui.ExpertFragment;
import net.zalnemex.iems.utils.DateStringUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

public class ExpertListAdapter extends BaseAdapter {

	
    private List<Map<String, Object>> listitem;  
    
    private LayoutInflater mInflater;   
    
    private ExpertFragment ctx;

    /**
     * The inflater is taken from the fragment's activity here, so the fragment must already be
     * attached when the adapter is built.
     */
    public ExpertListAdapter(List<Map<String, Object>> list, ExpertFragment frg) {    
        this.listitem = list;    
        this.mInflater = LayoutInflater.from(frg.getActivity());  
        this.ctx = frg;
    }    
    
	@Override
	public int getCount() {

		return listitem.size();
	}

	@Override
	public Object getItem(int position) {

		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

    @SuppressLint("InflateParams")
    @Override    
    public View getView(int position, View ContentView, ViewGroup parent) {    
        ViewHolder holder = null;    
        //缓存ContentView,如果ContentView非空的话,说明这是滑动操作,否则是首次绘制操作;  
        if (ContentView == null) {    
            holder = new ViewHolder();
            ContentView = mInflater.inflate(R.layout.listitem_compare, null);
            holder.box_check = (CheckBox) ContentView.findViewById(R.id.compare_cb_check);
            holder.tv_vclNum = (TextView) ContentView.findViewById(R.id.compare_tv_vclNum);
            holder.tv_beTime = (TextView) ContentView.findViewById(R.id.compare_tv_date);
            holder.tv_perKmOil = (TextView) ContentView.findViewById(R.id.compare_tv_gasPer100km);
            holder.btn_delect = (ImageView) ContentView.findViewById(R.id.compare_img_delect);
            ContentView.setTag(holder);    
        } else {    
           holder = (ViewHolder)ContentView.getTag(); 
        }    
        
        // Copied into a CaseInsensitiveMap so lookups such as "selectstatue" ignore key case.
        Map<String, Object> mapData = new CaseInsensitiveMap(listitem.get(position));
        String vclNum = MapUtils.getString(mapData, "vclNum");
        final String beTime = MapUtils.getString(mapData, "beTime");
        String endTime = MapUtils.getString(mapData, "endTime");
        String perKmOil = MapUtils.getString(mapData, "perKmOil");
        
        // Every row map must hold a Boolean under selectstatue; a missing value makes the unboxing
        // throw NullPointerException.
        boolean statue = (Boolean)mapData.get("selectstatue");
		// Both branches set the state explicitly because a recycled checkbox keeps the state of
		// the row it showed before.
		if (!statue) {
			holder.box_check.setChecked(false);
		}else{
			holder.box_check.setChecked(true);
		}
        holder.box_check.setOnClickListener(ctx);
        holder.btn_delect.setOnClickListener(ctx);
        
        // A fresh map on each bind, shared by both views, so recycled views never carry the
        // previous row's position or times.
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("beTime", beTime);
        map.put("endTime", endTime);
        map.put("position", position);
        map.put("vclNum", vclNum);
        holder.box_check.setTag(map);
        holder.btn_delect.setTag(map); 
        
        holder.tv_vclNum.setText(vclNum);
        // beTime must be non-null; equal start and end show one date, otherwise the R.string.zhi
        // text joins the two.
        if(beTime.equalsIgnoreCase(endTime)){
            holder.tv_beTime.setText(DateStringUtils.replaceMinusToDot(beTime));
        }else{
            holder.tv_beTime.setText(DateStringUtils.replaceMinusToDot(beTime)+ctx.getResources().getString(R.string.zhi)+DateStringUtils.replaceMinusToDot(endTime));
        }
        // This uses the fragment's resources, which requires it to be attached; a perKmOil of 6.8
        // shows as "6.8L/100" plus the km string.
        holder.tv_perKmOil.setText(perKmOil + "L/100" + ctx.getResources().getString(R.string.km));
         
        return ContentView;    
    }    
    
    static class ViewHolder {    
    	CheckBox box_check;
        TextView tv_vclNum;    
        TextView tv_beTime;  
        TextView tv_perKmOil;
        ImageView btn_delect;    
    }  
}
