/*
 * Builds a JSON fault report for one vehicle without contacting a server. doInBackground fills
 * listData with four fixed sample faults when the device has a connection, wraps them in fixed
 * vehicle details, and serializes the whole envelope. onPostExecute then hands the JSON to a
 * Message if one is set, or otherwise to the named callback method on the activity through
 * ThreadSupport.
 */
package net.zalnemex.iems.singlecarfault.module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.thread.ThreadSupport;
import net.zalnemex.bulb.bases.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

public class SingleCarFaultTask extends
		AsyncTask<String, Integer, String> {
	private Activity activity;
	private Context context;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private Message message;
	private String callBackMethodName;
	private int STATE_FINISH = 200;

	public SingleCarFaultTask(Activity act, String callBackMethodName) {
		super();
		this.callBackMethodName = callBackMethodName;
		this.activity = act;
		this.context = act;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With a Message, the JSON and status 200 go to its target Handler; otherwise the callback
		// route is used, and a blank method name means nothing is delivered.
		if (message != null) {
			message.obj = result;
			message.arg1 = STATE_FINISH;
			message.sendToTarget();
		} else {
			if (StringUtils.isNotBlank(callBackMethodName)) {
				ThreadSupport.thread(activity, result, callBackMethodName);

			}
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		// Only the first parameter is read; callers pass the vehicle id, but the sample data does
		// not depend on it.
		String jsonParamStr = arg0[0];
		Map<String, Object> resData = new HashMap<String, Object>();
		// Becomes the outer resultCode: 0 when data was built, 3 without a network, -1 if an
		// exception was thrown.
		int result1 = 0;
		try {
			if (CommonUtils.isNetConn(activity)) {
				listData.clear();
				// 测试用的模拟故障数据
				Map<String, Object> mapData=new HashMap<String, Object>();
				mapData.put("vclId", "44");
				mapData.put("bjstate", "报警中");
				mapData.put("fltLev", "1");
				mapData.put("fltTime", "2014-12-31");
				mapData.put("fltCont", "蓄电池1电压-数据有效但低于正常工作范围-中等严重级别，ECM电池电压低于最小系统电压。");
				mapData.put("fltRisk", "发动机可能停止运转或启动困难。");
				
				Map<String, Object> mapData1=new HashMap<String, Object>();
				mapData1.put("vclId", "44");
				mapData1.put("bjstate", "报警中");
				mapData1.put("fltLev", "2");
				mapData1.put("fltTime", "2014-12-31");
				mapData1.put("fltCont", "蓄电池1电压-数据有效但低于正常工作范围-中等严重级别，ECM电池电压低于最小系统电压。");
				mapData1.put("fltRisk", "发动机可能停止运转或启动困难。");
				
				Map<String, Object> mapData2=new HashMap<String, Object>();
				mapData2.put("vclId", "44");
				mapData2.put("bjstate", "报警中");
				mapData2.put("fltLev", "1");
				mapData2.put("fltTime", "2014-12-31");
				mapData2.put("fltCont", "蓄电池1电压-数据有效但低于正常工作范围-中等严重级别，ECM电池电压低于最小系统电压。");
				mapData2.put("fltRisk", "发动机可能停止运转或启动困难。");
				
				Map<String, Object> mapData3=new HashMap<String, Object>();
				mapData3.put("vclId", "44");
				mapData3.put("bjstate", "报警中");
				mapData3.put("fltLev", "1");
				mapData3.put("fltTime", "2014-12-31");
				mapData3.put("fltCont", "蓄电池1电压-数据有效但低于正常工作范围-中等严重级别，ECM电池电压低于最小系统电压。");
				// The last sample has an empty risk text, giving a row without risk information.
				mapData3.put("fltRisk", "");
				listData.add(mapData);
				listData.add(mapData1);
				listData.add(mapData2);
				listData.add(mapData3);
			} else {
				result1 = 3;// 无网络
			}
		} catch (Exception e) {
			Log.e("SpringPostTask", "联网错误");
			result1 = -1;// 联网异常
		}
		// 下面是最终的封装好的数据对象
		Map<String, Object> dataMap=new HashMap<String, Object>();
		// The envelope is built on every path, so when offline fltList is empty but vclNum and the
		// phone fields still appear, e.g. {resultCode:"3", resultContent:{resultCode:1,
		// data:{fltList:[], vclNum:..., hosTel:..., cumTel:""}}}.
		dataMap.put("fltList", listData);
		dataMap.put("vclNum", "冀2543");
		dataMap.put("hosTel", "211133433");
		dataMap.put("cumTel", "");
		Map<String, Object> data1=new HashMap<String, Object>();
		data1.put("data", dataMap);
		data1.put("resultCode", 1);
		// The outer code is stored as a string, while the inner resultCode stays the integer 1
		// whatever result1 is.
		resData.put("resultCode", "" + result1);
		resData.put("resultContent", data1);
		return JsonUtils.toJson(resData);
	}
}
