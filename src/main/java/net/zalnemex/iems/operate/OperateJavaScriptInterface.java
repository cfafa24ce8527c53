/*
 * Bridges calls from the operation overview page to native screens. Each annotated method runs
 * when page script calls it and starts an activity with the stored Context. The two alarm methods
 * and the four behaviour methods open OperateSecurityActivity with a title, plus a tab code for
 * the behaviour ones. The two fault methods open MainActivity, and DataCompare parses two vehicle
 * time ranges and opens CompareResultActivity. Every method except DataCompare ignores its data
 * argument.
 */
package net.zalnemex.iems.operate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.utils.DateStringUtils;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class OperateJavaScriptInterface {
	/**
	 * OperateActivity passes itself here, so startActivity runs from an activity context and needs
	 * no new-task flag.
	 */
	Context context;
	public OperateJavaScriptInterface(Context context){
		this.context = context;
	}
	@JavascriptInterface
	public void VclStopAlarm(String data) {
		  // The title is the same StopAlarm string that OperateSecurityActivity compares against
		  // to choose the stop alarm list.
		  context.startActivity(new Intent(context,OperateSecurityActivity.class).putExtra("title", context.getString(R.string.StopAlarm)));
	}
	@JavascriptInterface
	public void UreaAlarm(String data) {
		context.startActivity(new Intent(context,OperateSecurityActivity.class).putExtra("title",context.getString(R.string.AdblueAlarm)));
	}
    @JavascriptInterface
	public void MinorFlt(String data) {
		Bundle b = new Bundle();
		b.putInt("tab_index", 0);
		// Opens the main screen on tab 0 with Vehicl_index 3; ismors is 1 here and 2 in
		// SeriousFlt, and that value is the only difference between the two.
		context.startActivity(new Intent(context, MainActivity.class).putExtras(b).putExtra("Vehicl_index", 3).putExtra("ismors", 1));
	}
    @JavascriptInterface
	public void SeriousFlt(String data) {
		Bundle b = new Bundle();
		b.putInt("tab_index", 0);
		context.startActivity(new Intent(context, MainActivity.class).putExtras(b).putExtra("Vehicl_index", 3).putExtra("ismors",2));
	}
    @JavascriptInterface
    public void chaoSu (String data)
    {
        // The tab codes are 1 here, 3 for jiShaChe, 4 for kongDangHuaXing and 2 for piLaoJiaShi;
        // OperateSecurityActivity maps each code to its list page.
        context.startActivity(new Intent (context, OperateSecurityActivity.class).putExtra("title", context.getString(R.string.BehaviorStat)).putExtra("tab","1"));
    }
    @JavascriptInterface
    public void jiShaChe (String data)
    {
        context.startActivity(new Intent (context, OperateSecurityActivity.class).putExtra("title", context.getString(R.string.BehaviorStat)).putExtra("tab","3"));
    }
    @JavascriptInterface
    public void kongDangHuaXing(String data)
    {
        context.startActivity(new Intent (context, OperateSecurityActivity.class).putExtra("title", context.getString(R.string.BehaviorStat)).putExtra("tab","4"));

    }
    @JavascriptInterface
    public void piLaoJiaShi(String data)
    {
        context.startActivity(new Intent (context, OperateSecurityActivity.class).putExtra("title", context.getString(R.string.BehaviorStat)).putExtra("tab","2"));

    }
    @JavascriptInterface
    public void DataCompare(String comparedata){
        // Cleared first so each call sends exactly two entries, even though the list lives on
        // across calls on this object.
        comparelist.clear();
        // Only the first two comma-separated items are read, and each is split on underscores into
        // id, start and end. For 12_a_b,34_c_d the list gets vclId 12 and then 34. Their times
        // come from the second and third parts, passed through DateStringUtils.getString and
        // replaceDotToMinus.
        String Arr[] = comparedata.split(",");//车辆id_开始时间_结束时间

        String arr[] = Arr[0].split("_");
        Log.d("comparelist", Arr[0]);
        Map comparemap = new CaseInsensitiveMap();
        comparemap.put("vclId", arr[0]);// 车辆id
        comparemap.put("beTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(arr[1].toString())[0]));// 开始时间
        comparemap.put("endTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(arr[2].toString())[0]));// 结束时间
        comparelist.add(comparemap);

        Map comparemap1 = new CaseInsensitiveMap();
        String arr1[] = Arr[1].split("_");
        Log.d("comparelist", Arr[1]);

        comparemap1.put("vclId", arr1[0]);// 车辆id
        comparemap1.put("beTime", DateStringUtils.replaceDotToMinus( DateStringUtils.getString(arr1[1].toString())[0]));// 开始时间
        comparemap1.put("endTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(arr1[2].toString())[0]));// 结束时间
        comparelist.add(comparemap1);
        Log.d("comparelist", comparelist.toString());

        Bundle b = new Bundle();
        Map comparelistmap = new CaseInsensitiveMap();
        comparelistmap.put("comparelist", comparelist);
        // The list travels as one JSON string under the comparelistmap key, wrapped in a map keyed
        // comparelist.
        b.putString("comparelistmap", JsonUtils.toJson(comparelistmap));
        context.startActivity(new Intent(context, CompareResultActivity.class).putExtras(b));
    }
    @JavascriptInterface
    public void getCloseLoading(String data){

    }
    /**
     * Holds the two maps built by the latest DataCompare call; each registered name has its own
     * instance, so names never share a list.
     */
    private List<Map> comparelist = new ArrayList<Map>();

}
