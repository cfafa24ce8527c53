/*
 * An Android screen that compares driving statistics for one or two vehicle-and-date-range entries
 * received through the intent. initSetData reads the logged-in account id and the entry list, and
 * loadCompareResult sends both to the expert control. The control answers through
 * loadCompareResultCallback, which fills the left column, or both columns, of text views from the
 * returned rows and marks large differences in red. The fields bound in initBindWidget must exist
 * before the listeners and the callback touch them. Clicks close the screen, open
 * CompareChangeActivity to replace one entry, or open AnswerActivity.
 */
package net.zalnemex.iems.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.module.CompareActivityRegister;
import net.zalnemex.iems.utils.DateStringUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class CompareResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed unchanged to both MobclickAgent page calls, so each onPageStart is matched by an
	 * onPageEnd with the same name.
	 */
	private final String mPageName = "对比分析结果";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * Fields ending in 1 belong to the first compared entry (left column) and fields ending in 2
	 * to the second; each pair shows the same statistic.
	 */
	private LinearLayout lldata;
	private TextView vehicle_id1, vehicle_id2;
	private TextView vehicle_date1, vehicle_date2;
	private TextView licheng1, licheng2;
	private TextView youhao1, youhao2;
	private TextView BLyouhao1, BLyouhao2;

	private TextView jspeedcount1, jspeedcount2;
	private TextView qyoumencount1, qyoumencount2;
	private TextView yshachecount1, yshachecount2;
	private TextView zshachecount1, zshachecount2;

	private TextView bsjingjiarea1, bsjingjiarea2;
	private TextView jingjiarea1, jingjiarea2;
	private TextView dgaosu1, dgaosu2;
	private TextView gdisu1, gdisu2;
	private TextView chaosu1, chaosu2;
	private TextView daisu1, daisu2;
	private TextView dkongdang1, dkongdang2;
	private TextView gkongdang1, gkongdang2;

	private TextView kongzai1, kongzai2;
	private TextView zhuangzai1, zhuangzai2;
	private TextView manzai1, manzai2;
	private TextView tmanzai1, tmanzai2;
	private TextView heji1, heji2;
	private TextView daidang1, daidang2;

	private TextView tv_idleOil1, tv_idleOil2;
	private TextView tv_workHour1, tv_workHour2;
	private TextView tv_avgSpeed1, tv_avgSpeed2;

	/**
	 * Rows returned by the server, in the order of the request entries. It starts as an empty list
	 * so the size check in onClick works before any callback arrives.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private LinearLayout daidang_ll;
	private ImageView carlist_img;
	private LinearLayout llCar1;
	private LinearLayout llCar2;
	private ImageView answer;

	private String accountId;

	private String km;

	private ScrollView scrollView;
	private TextView empty;
	private View view_hx;

	/**
	 * The entries from the intent, each holding vclid, beTime and endTime. They are reused to
	 * build the request and are forwarded unchanged to CompareChangeActivity.
	 */
	List<Map> compareList;

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_compareresult);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before any content is added, so it runs ahead of
		// super.onCreate and whatever the base class sets up there.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initBindWidget() {

		view_hx=findViewById(R.id.view_hx);
		daidang_ll = (LinearLayout)findViewById(R.id.daidanghuaxing_ll);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		empty = (TextView)findViewById(R.id.empty);
		lldata = (LinearLayout)findViewById(R.id.lldata);
		vehicle_id1 = (TextView)findViewById(R.id.vehicle_id1);
		vehicle_id2 = (TextView)findViewById(R.id.vehicle_id2);
		vehicle_date1 = (TextView)findViewById(R.id.vehicle_date1);
		vehicle_date2 = (TextView)findViewById(R.id.vehicle_date2);

		licheng1 = (TextView)findViewById(R.id.licheng1);
		licheng2 = (TextView)findViewById(R.id.licheng2);

		youhao1 = (TextView)findViewById(R.id.youhao1);
		youhao2 = (TextView)findViewById(R.id.youhao2);
		BLyouhao1 = (TextView)findViewById(R.id.BLyouhao1);
		BLyouhao2 = (TextView)findViewById(R.id.BLyouhao2);

		jspeedcount1 = (TextView)findViewById(R.id.jspeedcount1);
		jspeedcount2 = (TextView)findViewById(R.id.jspeedcount2);
		qyoumencount1 = (TextView)findViewById(R.id.qyoumencount1);
		qyoumencount2 = (TextView)findViewById(R.id.qyoumencount2);
		yshachecount1 = (TextView)findViewById(R.id.yshachecount1);
		yshachecount2 = (TextView)findViewById(R.id.yshachecount2);
		zshachecount1 = (TextView)findViewById(R.id.zshachecount1);
		zshachecount2 = (TextView)findViewById(R.id.zshachecount2);

		bsjingjiarea1 = (TextView)findViewById(R.id.bsjingjiarea1);
		bsjingjiarea2 = (TextView)findViewById(R.id.bsjingjiarea2);
		jingjiarea1 = (TextView)findViewById(R.id.jingjiarea1);
		jingjiarea2 = (TextView)findViewById(R.id.jingjiarea2);
		dgaosu1 = (TextView)findViewById(R.id.dgaosu1);
		dgaosu2 = (TextView)findViewById(R.id.dgaosu2);
		gdisu1 = (TextView)findViewById(R.id.gdisu1);
		gdisu2 = (TextView)findViewById(R.id.gdisu2);
		chaosu1 = (TextView)findViewById(R.id.chaosu1);
		chaosu2 = (TextView)findViewById(R.id.chaosu2);
		daisu1 = (TextView)findViewById(R.id.daisu1);
		daisu2 = (TextView)findViewById(R.id.daisu2);
		dkongdang1 = (TextView)findViewById(R.id.dkongdang1);
		dkongdang2 = (TextView)findViewById(R.id.dkongdang2);
		gkongdang1 = (TextView)findViewById(R.id.gkongdang1);
		gkongdang2 = (TextView)findViewById(R.id.gkongdang2);

		kongzai1 = (TextView)findViewById(R.id.kongzai1);
		kongzai2 = (TextView)findViewById(R.id.kongzai2);
		zhuangzai1 = (TextView)findViewById(R.id.zhuangzai1);
		zhuangzai2 = (TextView)findViewById(R.id.zhuangzai2);
		manzai1 = (TextView)findViewById(R.id.manzai1);
		manzai2 = (TextView)findViewById(R.id.manzai2);
		tmanzai1 = (TextView)findViewById(R.id.tmanzai1);
		tmanzai2 = (TextView)findViewById(R.id.tmanzai2);
		heji1 = (TextView)findViewById(R.id.heji1);
		heji2 = (TextView)findViewById(R.id.heji2);

		carlist_img = (ImageView)findViewById(R.id.carlist_img);
		llCar1 = (LinearLayout)findViewById(R.id.compare_ll_car1);
		llCar2 = (LinearLayout)findViewById(R.id.compare_ll_car2);
		answer = (ImageView)findViewById(R.id.compare_answer);

		daidang1 = (TextView)findViewById(R.id.daidanghuaxing1);
		daidang2 = (TextView)findViewById(R.id.daidanghuaxing2);

		tv_workHour1 = (TextView)findViewById(R.id.gongzuoxiaoshi1);
		tv_workHour2 = (TextView)findViewById(R.id.gongzuoxiaoshi2);

		tv_idleOil1 = (TextView)findViewById(R.id.daisuyouhao1);
		tv_idleOil2 = (TextView)findViewById(R.id.daisuyouhao2);

		tv_avgSpeed1 = (TextView)findViewById(R.id.pingjunchesu1);
		tv_avgSpeed2 = (TextView)findViewById(R.id.pingjunchesu2);

	}

	/**
	 * Required by the base class; this screen has no map widget to set up.
	 */
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}

	@Override
	public void initSetListener() {

		carlist_img.setOnClickListener(this);
		llCar1.setOnClickListener(this);
		llCar2.setOnClickListener(this);
		answer.setOnClickListener(this);

	}

	/**
	 * Builds the request inputs, then starts the query. The account id comes from the stored user
	 * JSON, and the entry list comes from the "comparelistmap" extra.
	 */
	@Override
	public void initSetData() {

		//得到已经登录的系统用户信息
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		km = getResources().getString(R.string.km);

		// A case-insensitive map lets "accountId" match the stored key whatever its letter case.
		Map map = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		accountId = MapUtils.getString(map, "accountId");  //提取出accountId
		List<Map> comparelist = new ArrayList<Map>();


		// If the extra is absent, comparelist stays an empty list and the request is sent with an
		// empty data array.
		if (getIntent().getExtras().getString("comparelistmap") != null) {
			Map comparelistmap = JsonUtils.fromJsonToCaseInsensitiveMap(getIntent().getExtras().getString("comparelistmap"));
			comparelist = (List<Map>) MapUtils.getObject(comparelistmap, "comparelist");
		}

		compareList = comparelist;

		loadCompareResult();   //查询项目的对比分析数据

	}

	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}
	/*对比分析页面--查询数据*/
	private void loadCompareResult() {
		// Copies only the three fields the server needs and renames vclid to vclId. Wrapping each
		// entry in a CaseInsensitiveMap lets "vclid" find a source key such as "vclId" or "VCLID".
		List<Map> comparedate = new ArrayList<Map>();
		for (int i = 0; i < compareList.size(); i++) {
			Map comparemap = new CaseInsensitiveMap(compareList.get(i));
			Map cm = new CaseInsensitiveMap();
			cm.put("vclId", comparemap.get("vclid"));
			cm.put("beTime", comparemap.get("beTime"));
			cm.put("endTime", comparemap.get("endTime"));
			comparedate.add(cm);
		}

		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.getcompairdata_ver));
		params.put("accountId", accountId);
		params.put("data", comparedate);
		String jsonParams = JsonUtils.toJson(params);

		Log.i("对比分析结果", "loadCompareResult" + jsonParams);
		// The first argument names the public callback method below as a string; keep the two in
		// sync if either is renamed.
		ExpertControlFactory.getControl().getCompareResult("loadCompareResultCallback", this, jsonParams);
	}


	/**
	 * The response is nested. The outer resultCode 0 means the call itself succeeded, -1 gives the
	 * unknown-error message, and any other value gives the no-network message. On success,
	 * resultContent is a second JSON string with its own resultCode: 1 carries the rows, while
	 * 110, 111, 107 and 230 each show the empty view with their own toast. Any other inner code
	 * leaves the screen as it was.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void loadCompareResultCallback(String resultData)
	{
		Log.i("对比分析结果", "loadCompareResultCallback" + resultData);
		Map resultmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
		int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(resultmap, "resultContent", "");

			Map contentmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(contentmap, "resultCode");
			if (resultCode == 1) {
				listData = (List<Map<String, Object>>)MapUtils.getObject(contentmap, "data");

				// With one row, only the left column is filled, and the icon for changing the
				// second vehicle is hidden.
				if (listData.size() == 1) {

					ImageView temp = (ImageView) findViewById(R.id.vehicle_id2_change);
					temp.setVisibility(View.GONE);

					Map mapData1 = new CaseInsensitiveMap(listData.get(0));
					String issetdh = MapUtils.getString(mapData1, "issetdh");
					// An issetdh of "0" hides the isGreadArea section and its divider; any other
					// value shows them.
					if (issetdh.equals("0")) {
						daidang_ll.setVisibility(View.GONE);
						view_hx.setVisibility(View.GONE);
					} else {
						daidang_ll.setVisibility(View.VISIBLE);
						view_hx.setVisibility(View.VISIBLE);
					}

					vehicle_id1.setText(MapUtils.getString(mapData1, "vclNum", "--"));
					// Equal begin and end times show a single date. Otherwise the text is begin,
					// the R.string.dao text, then end.
					if (StringUtils.equalsIgnoreCase(MapUtils.getString(mapData1, "beTime"), MapUtils.getString(mapData1, "endTime"))) {
						vehicle_date1.setText(DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData1, "beTime")));
					} else {
						vehicle_date1.setText(DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData1, "beTime")) + getResources().getString(R.string.dao) + DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData1, "endTime")));
					}

					// The view array and the key array are parallel, with 24 entries each: the
					// view at position i shows the value of key i. The unit switch below also
					// depends on these positions, so reordering one array means updating the other
					// array and the switch.
					TextView[] arrayTV1 = { youhao1, licheng1, BLyouhao1, jspeedcount1, qyoumencount1, yshachecount1,
							zshachecount1, jingjiarea1, bsjingjiarea1, dgaosu1, gdisu1, chaosu1, daisu1, dkongdang1,
							gkongdang1, kongzai1, zhuangzai1, manzai1, tmanzai1, heji1, daidang1, tv_idleOil1, tv_workHour1, tv_avgSpeed1 };
					String[] arrayKeys = { "runOil", "runKm", "perKmOil", "overKmTi", "fullKmTi", "gestKmTi",
							"mastKmTi", "ecoArea", "bestEcoArea", "loHiArea", "hiLoArea", "overSpArea",
							"idleArea", "loNuArea", "hiNuArea", "nullLoad", "actLoad", "fullLoad", "overLoad",
							"tolLoad" , "isGreadArea", "idleoil", "worktime", "avgspeed"};

					for (int index = 0; index < arrayTV1.length; index++) {
						// A missing key yields "--", and an empty string is turned into "--" as
						// well, so the view never shows a blank value.
						String ts1 = MapUtils.getString(mapData1, arrayKeys[index], "--");

						if (ts1.equals("")) {
							ts1 = "--";
						}
						String einheit;
						// Units by position are: 0 and 21 give L, 1 gives the localized km text, 2
						// gives L/100km, 3 to 5 give none, 7 to 10 give %, 22 gives h, and 23
						// gives km/h. The default branch covers 6, which gets no unit since it is
						// below 11, and 11 to 20, which get %. For example, index 15 (nullLoad)
						// with "35" is shown as "35%".
						switch (index) {
						case 0:
							einheit = "L";
							break;
						case 21:
							einheit = "L";
							break;
						case 1:
							einheit = km;
							break;
						case 2:
							einheit = "L/100km";
							break;
						case 3:
							einheit = "";
							break;
						case 4:
							einheit = "";
							break;
						case 5:
							einheit = "";
							break;
						case 10:
							einheit = "%";
							break;
						case 8:
							einheit = "%";
							break;
						case 7:
							einheit = "%";
							break;
						case 9:
							einheit = "%";
							break;
						case 22:
							einheit = "h";
							break;
						case 23:
							einheit = "km/h";
							break;
						default:
							if (index < 11) {
								einheit = "";
							} else {
								einheit = "%";
							}
							break;
						}
						// The unit is appended only to real values, so a missing value shows "--"
						// rather than "--L".
						if (!ts1.equals("--")) {
							ts1 = ts1 + einheit;
						}

						arrayTV1[index].setText(ts1);
					}
				}

				// This is a separate check rather than an else branch, but sizes 1 and 2 cannot
				// both hold. Any other row count, including zero, fills no values.
				if (listData.size() == 2)
				{
					Map mapData1 = new CaseInsensitiveMap(listData.get(0));
					Map mapData2 = new CaseInsensitiveMap(listData.get(1));
					int RED = getResources().getColor(R.color.red);

					String ts1 = MapUtils.getString(mapData1, "vclNum", "--");
					String ts2 = MapUtils.getString(mapData2, "vclNum", "--");

					vehicle_id1.setText(ts1);
					vehicle_id2.setText(ts2);
					if(StringUtils.equalsIgnoreCase(MapUtils.getString(mapData1,"beTime"),MapUtils.getString(mapData1,"endTime"))){
						vehicle_date1.setText(DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData1,"beTime")));
					}else{
						vehicle_date1.setText(DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData1,"beTime"))+getResources().getString(R.string.dao)+DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData1,"endTime")));
					}
					if(StringUtils.equalsIgnoreCase(MapUtils.getString(mapData2,"beTime"),MapUtils.getString(mapData2,"endTime"))){
						vehicle_date2.setText(DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData2,"beTime")));
					}else{
						vehicle_date2.setText(DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData2,"beTime"))+getResources().getString(R.string.dao)+DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData2,"endTime")));
					}

					TextView[] arrayTV1 = { youhao1, licheng1, BLyouhao1, jspeedcount1, qyoumencount1, yshachecount1,
							zshachecount1, jingjiarea1, bsjingjiarea1, dgaosu1, gdisu1, chaosu1, daisu1, dkongdang1,
							gkongdang1, kongzai1, zhuangzai1, manzai1, tmanzai1, heji1, daidang1, tv_idleOil1, tv_workHour1, tv_avgSpeed1};
					// Holds the second-column views, in the same order as arrayTV1 and arrayKeys.
					TextView[] arrayTV2 = { youhao2, licheng2, BLyouhao2, jspeedcount2, qyoumencount2, yshachecount2,
							zshachecount2, jingjiarea2, bsjingjiarea2, dgaosu2, gdisu2, chaosu2, daisu2, dkongdang2,
							gkongdang2, kongzai2, zhuangzai2, manzai2, tmanzai2, heji2, daidang2, tv_idleOil2, tv_workHour2, tv_avgSpeed2 };
					String[] arrayKeys = { "runOil", "runKm", "perKmOil", "overKmTi", "fullKmTi", "gestKmTi",
							"mastKmTi", "ecoArea", "bestEcoArea", "loHiArea", "hiLoArea", "overSpArea",
							"idleArea", "loNuArea", "hiNuArea", "nullLoad", "actLoad", "fullLoad", "overLoad",
							"tolLoad", "isGreadArea" , "idleoil", "worktime", "avgspeed"};

					String issetdh1 = MapUtils.getString(mapData1, "issetdh");
					String issetdh2 = MapUtils.getString(mapData2, "issetdh");
					// The section is hidden only when neither vehicle has it; if either does, the
					// row stays visible for both columns.
					if (issetdh1.equals("0") && issetdh2.equals("0")) {
						daidang_ll.setVisibility(View.GONE);
						view_hx.setVisibility(View.GONE);
					} else {
						daidang_ll.setVisibility(View.VISIBLE);
						view_hx.setVisibility(View.VISIBLE);
					}
					for (int index = 0; index < arrayTV1.length; index++) {

						// Only index 20 (isGreadArea) depends on issetdh. For a vehicle whose flag
						// is "0", the lookup uses the key "" instead of isGreadArea, so that
						// vehicle's own isGreadArea value is not shown. When both flags are "1",
						// or have other values, the normal lookup below applies.
						if (index == 20 && issetdh1.equals("1") && issetdh2.equals("0")) {
							ts1 = MapUtils.getString(mapData1, arrayKeys[index], "--");
							ts2 = MapUtils.getString(mapData2, "", "--");
						} else if (index == 20 && issetdh1.equals("0") && issetdh2.equals("1")) {
							ts1 = MapUtils.getString(mapData1, "", "--");
							ts2 = MapUtils.getString(mapData2, arrayKeys[index], "--");
						} else if (index == 20 && issetdh1.equals("0") && issetdh2.equals("0")) {
							ts1 = MapUtils.getString(mapData1, "", "--");
							ts2 = MapUtils.getString(mapData2, "", "--");
						} else {
							ts1 = MapUtils.getString(mapData1, arrayKeys[index], "--");
							ts2 = MapUtils.getString(mapData2, arrayKeys[index], "--");
						}

						if (ts1.equals("")) {
							ts1 = "--";
						}
						if (ts2.equals("")) {
							ts2 = "--";
						}

						// The comparison runs only when both sides have a value. The relative gap
						// is |a-b| divided by the larger value, and a gap above 0.2 colors both
						// views red. For example, 10 and 7.5 give 2.5/10 = 0.25, which is marked;
						// 10 and 8.5 give 0.15, which is not.
						if (!ts1.equals("--") && !ts2.equals("--"))
						{
							Double td1 = Double.valueOf(ts1);
							Double td2 = Double.valueOf(ts2);
							if ((Math.abs(td1 - td2) / Math.max(td1, td2)) > 0.2) {
								arrayTV1[index].setTextColor(RED);
								arrayTV2[index].setTextColor(RED);
							}
						}

						// The same position-to-unit table as the single-row branch. Units are
						// added only after the numeric comparison above, because Double.valueOf
						// needs the bare number.
						String einheit;
						switch (index) {
						case 0:
							einheit = "L";
							break;
						case 21:
							einheit = "L";
							break;
						case 1:
							einheit = km;
							break;
						case 2:
							einheit = "L/100km";
							break;
						case 3:
							einheit = "";
							break;
						case 4:
							einheit = "";
							break;
						case 5:
							einheit = "";
							break;
						case 10:
							einheit = "%";
							break;
						case 8:
							einheit = "%";
							break;
						case 7:
							einheit = "%";
							break;
						case 9:
							einheit = "%";
							break;
						case 22:
							einheit = "h";
							break;
						case 23:
							einheit = "km/h";
							break;
						default:
							if (index < 11) {
								einheit = "";
							} else {
								einheit = "%";
							}
							break;
						}
						// Each side gets its unit independently, so one missing side can show "--"
						// next to a formatted value.
						if (!ts1.equals("--")) {
							ts1 = ts1 + einheit;
						}
						if (!ts2.equals("--")) {
							ts2 = ts2 + einheit;
						}

						arrayTV1[index].setText(ts1);
						arrayTV2[index].setText(ts2);
					}
				}
			} else if (resultCode == 110) {
                // Each known error code replaces the data panel with the empty-state view and
                // shows that code's message.
                empty.setVisibility(View.VISIBLE);			//无数据提示添加
                lldata.setVisibility(View.GONE);
                Toast.makeText(CompareResultActivity.this, getResources().getString(R.string.app_resultCode_110), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 111) {
                empty.setVisibility(View.VISIBLE);			//无数据提示添加
                lldata.setVisibility(View.GONE);
                Toast.makeText(CompareResultActivity.this, getResources().getString(R.string.app_resultCode_111), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 107) {
                empty.setVisibility(View.VISIBLE);			//无数据提示添加
                lldata.setVisibility(View.GONE);
                Toast.makeText(CompareResultActivity.this, getResources().getString(R.string.app_resultCode_107), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 230) {
                empty.setVisibility(View.VISIBLE);			//无数据提示添加
                lldata.setVisibility(View.GONE);
                Toast.makeText(CompareResultActivity.this, getResources().getString(R.string.app_resultCode_230), Toast.LENGTH_SHORT).show();
            }
		} else if (resultcode == -1) {
			empty.setVisibility(View.VISIBLE);			//无数据提示添加
			lldata.setVisibility(View.GONE);
			Toast.makeText(CompareResultActivity.this, getResources().getString(R.string.unkownerror), Toast.LENGTH_SHORT).show();
		} else {
			empty.setVisibility(View.VISIBLE);			//无数据提示添加
			lldata.setVisibility(View.GONE);
			Toast.makeText(CompareResultActivity.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void onClick(View view) {
		// Separate if statements are used rather than else-if; since the views are distinct, at
		// most one branch matches a click.
		if (view == carlist_img) {
			finish();
		}
		if (view == llCar1) {

			// The current entry list is wrapped under "comparelist" and serialized, which is the
			// same shape initSetData parses. whichcar 0 marks the first entry as the one to
			// change.
			Map compareListMap = new CaseInsensitiveMap();

			compareListMap.put("comparelist", compareList);

			Intent intent = new Intent(this, CompareChangeActivity.class);
			Bundle b = new Bundle();
			b.putString("comparelistmap", JsonUtils.toJson(compareListMap));
			b.putInt("whichcar", 0);

			intent.putExtras(b);
			startActivity(intent);

			// 将当前Activity添加进对比分析Activity监听器
			CompareActivityRegister.setCompareActCurrent(this);
		}
		if (view == llCar2) {

			// The second entry can be changed only after a two-row result has been shown;
			// otherwise the click does nothing.
			if (listData.size() ==2) {

				Map compareListMap = new CaseInsensitiveMap();

				compareListMap.put("comparelist", compareList);

				Intent intent = new Intent(this, CompareChangeActivity.class);
				Bundle b = new Bundle();
				b.putString("comparelistmap", JsonUtils.toJson(compareListMap));
				// whichcar 1 marks the second entry as the one to replace.
				b.putInt("whichcar", 1);

				intent.putExtras(b);
				startActivity(intent);

				// 将当前Activity添加进对比分析Activity监听器
				CompareActivityRegister.setCompareActCurrent(this);
			}

		}
		if (view == answer) {

			// Opens AnswerActivity with no extras and leaves this screen on the back stack.
			Intent intent = new Intent();
			intent.setClass(this, AnswerActivity.class);
			startActivity(intent);

		}

	}
}
