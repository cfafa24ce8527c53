/*
 * Binds a list of ChildItem vehicles to reused rows of a list view. getView reads each item's ACC,
 * attention and fault flags to toggle icons, formats speed and the last reported time, and passes
 * the coordinates to a RegeocodeView that fills the content text. It then tags the row with the
 * item and its map. The fault icon also depends on a permission read once in the constructor, so a
 * changed permission needs a new adapter.
 */
package net.zalnemex.iems.statusgroup.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.utils.RegeocodeView;

import org.apache.commons.lang.StringUtils;

/**
 * [详细车辆车辆状态列表适配器]
 *
 */
public class DetailsAdapter  extends BaseAdapter {
    Context context;
    /**
     * With 0 the fault icon is hidden on every row; any other value lets faulty items show it.
     */
    int faultFlag =0; // 0 不可以看   1 可以看
    //车辆容器
    public DetailsAdapter(List<ChildItem> list, Context context){
        // The caller's list is kept by reference, so later changes to it appear here after the
        // adapter is notified.
        this.list = list;
        this.context = context;
        faultFlag = SystemConfigFactory.getInstance(context).getSystemConfig().getFaultPermission();
    }

    /**
     * The field initializer runs before the constructor body, so this empty list is replaced at
     * once.
     */
    List<ChildItem> list = new ArrayList<ChildItem>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An id follows the position, not the vehicle, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        // A recycled row already carries its ItemHolder in the default tag, so findViewById runs
        // only when a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.child_item_layout, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        //acc状态
        if(list.get(position).getKeySta()==0){
            // Both branches set visibility because a recycled row keeps its previous state; keySta
            // 0 shows the park icon and any other value hides it.
            itemHolder.keySta_img.setVisibility(View.VISIBLE);
        }else{

            itemHolder.keySta_img.setVisibility(View.GONE);
        }
        //关注状态
        if(list.get(position).getIsAtn()==0){
            itemHolder.isAtn_img.setVisibility(View.GONE);

        }else{

            itemHolder.isAtn_img.setVisibility(View.VISIBLE);
        }
        //故障状态
        if(faultFlag == 0){
            // Without fault permission the icon stays hidden even when isFlt is nonzero.
            itemHolder.isFlt_img.setVisibility(View.GONE);
        }else{
	        if(list.get(position).getIsFlt()!=0){
	            itemHolder.isFlt_img.setVisibility(View.VISIBLE);
	        }else{
	            itemHolder.isFlt_img.setVisibility(View.GONE);
	        }
        }
        itemHolder.child_title.setText(list.get(position).getChild_vclNum());
        itemHolder.date.setText(list.get(position).getShow());
        //设置车速
        if(!StringUtils.isEmpty(list.get(position).getSpeed())){
            // StringUtils.isEmpty covers both null and "", which show "--"; otherwise "km/h" is
            // appended to the raw text.
            itemHolder.speed.setText(list.get(position).getSpeed()+"km/h");
        }else{
            itemHolder.speed.setText("--");
        }

        //设置时间
        if(!StringUtils.isEmpty(list.get(position).getTime())){
            // The time must be "year-month-day hour:minute..." with a space before the clock part,
            // or itemarr[1] does not exist and the lookup throws. For example, a clock part of
            // 08:05:30 gives hmdate "08:05".
            String[] itemarr=list.get(position).getTime().split(" ");
            String[] itemarrt=itemarr[0].split("-");
            String[] h_m=itemarr[1].split(":");
            String hmdate = h_m[0]+":"+h_m[1];
            // tdate joins the parts as given, so it equals the yyyyMMdd strings below only when
            // month and day arrive padded to two digits.
            String tdate = itemarrt[0]+itemarrt[1]+itemarrt[2];

            Calendar mdcalendar = Calendar.getInstance();
            // Calendar months are zero-based, hence the -1 here and the +1 when printing.
            mdcalendar.set(Integer.valueOf(itemarrt[0]),Integer.valueOf(itemarrt[1])-1,Integer.valueOf(itemarrt[2]));
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
            String ddate = dateformat.format(new Date());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String byear = String.valueOf(calendar.get(Calendar.YEAR));
            // roll stays inside the current year, so on January 1 it wraps to December 31 of the
            // same year; the year is lowered by hand here for that case.
            if(calendar.get(Calendar.MONTH)==0&&calendar.get(Calendar.DATE)==1){
                byear = String.valueOf((calendar.get(Calendar.YEAR))-1);
            }

            // Only month and day are read from the rolled calendar; the year comes from byear.
            calendar.roll(Calendar.DAY_OF_YEAR, -1); //日期回滚一天
            String bmonth =String.valueOf((calendar.get(Calendar.MONTH))+1);
            String bday =String.valueOf((calendar.get(Calendar.DATE)));
            // Padding gives month and day two digits, so ydate has the same yyyyMMdd form as
            // ddate.
            if(Integer.valueOf(bmonth)<10){
                bmonth = "0"+bmonth;
            }
            if(Integer.valueOf(bday)<10){
                bday ="0"+bday;
            }

            String ydate = byear+bmonth+bday;
            // A time from today shows hours and minutes, one from yesterday shows a localized
            // word, and older ones show month and day.
            if(Long.valueOf(tdate)-Long.valueOf(ddate)==0){
                itemHolder.time.setText(hmdate);
            }else if(Long.valueOf(tdate)-Long.valueOf(ydate)==0){
                itemHolder.time.setText(context.getResources().getString(R.string.yesterday));
            }else{
                // When CommonUtils.isEn returns "1" the row shows month/day; otherwise month and
                // day are each followed by their localized suffix string.
                if(CommonUtils.isEn(context).equals("1")){
                    itemHolder.time.setText((mdcalendar.get(Calendar.MONTH)+1)+"/"+mdcalendar.get(Calendar.DAY_OF_MONTH));
                }else{
                    itemHolder.time.setText((mdcalendar.get(Calendar.MONTH)+1)+ context.getResources().getString(R.string.month) +mdcalendar.get(Calendar.DAY_OF_MONTH) +  context.getResources().getString(R.string.day));
                }

            }

        }

        //获得纬度
        float lat = 0.0f;
        //获得经度
        float lng = 0.0f;
        // Missing coordinates become 0. Present ones go through Float.valueOf, which throws
        // NumberFormatException on non-numeric text.
        if(list.get(position).getChild_lat()== null || list.get(position).getChild_lat().equals(null)){
            //卫星易为空时赋值
            lat = 0.0f;
        }else{
            lat = Float.valueOf(list.get(position).getChild_lat());
        }

        if(list.get(position).getChild_lng()== null || list.get(position).getChild_lng().equals(null)){
            //卫星易为空时赋值
            lng = 0.0f;
        }else{
            lng = Float.valueOf(list.get(position).getChild_lng());
        }

        // A new RegeocodeView is made on every bind and given this row's content view along with
        // the coordinates.
        RegeocodeView test = new RegeocodeView(context,itemHolder.child_content);
        test.regeocode(lat, lng);

        Map<String, Object> map=list.get(position).getMap();

        // Keyed tags leave the default tag holding the ItemHolder, while still giving code that
        // reads the row both the item's map and the item itself.
        convertView.setTag(R.id.groupList_first_tag, map);
        convertView.setTag(R.id.attention_adapter_tag, list.get(position));

        return convertView;
    }

    /**
     * Holds the row's views so each view is looked up only once per inflated row.
     */
    private class ItemHolder {

        TextView child_title;

        TextView child_content;

        TextView date;

        TextView  speed;

        TextView  time;

        ImageView keySta_img;

        ImageView isAtn_img;

        ImageView isFlt_img;

        ItemHolder(View view) {
            child_title = (TextView) view.findViewById(R.id.child_title_txt);
            child_content = (TextView) view
                    .findViewById(R.id.child_content_txt);
            date = (TextView) view.findViewById(R.id.child_title_date_txt);
            speed = (TextView) view
                    .findViewById(R.id.child_content_chesu);
            time = (TextView) view
                    .findViewById(R.id.child_list_item_time_tv);


            keySta_img = (ImageView)view.findViewById(R.id.child_list_item_park_img);
            isAtn_img = (ImageView)view.findViewById(R.id.child_list_item_attention_img);
            isFlt_img = (ImageView)view.findViewById(R.id.child_list_item_failure_img);
        }
    }
}
