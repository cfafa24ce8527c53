/*
 * An Android screen that shows a ranked list of report rows for the signed-in account and lets the
 * user build a comparison of up to two rows. loadreportdata sends the ranking type (TYPE), period
 * (dateType, dateSec), sort order and a vclNo filter to the report control, and
 * callbackgetallreport rebuilds the list and clears any selection. Popups, arrow buttons, search
 * and sort buttons change those fields, and most of them reload at once; the popups wait for
 * sure_btn. Tapping a row fetches that vehicle's details into a dialog, whose buttons start a
 * follow check followed by a follow request, or add the vehicle to a remote compare list. Every
 * request passes the name of a public callback method that is declared in this class.
 */
package net.zalnemex.iems.report.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.report.model.AllReportAdapter;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * One click listener serves every button, popup and row-level add_item view, and one item listener
 * serves list rows; the adapter is built with this activity as its listener context.
 */
@SuppressLint("InflateParams")
public class AllReportActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView dtime_text;
	private Button sure_btn;
	private LinearLayout emptytextview;
	private ListView allreport_lv;
	private View allreport_lv_footer;

	private TextView zhoubao_tv;
	private Button search_btn;
	private EditText search_edit;

	private TextView youhaopaiming_tv;
	private TextView yuebao_select_tv;
	private TextView youhaopaiming_select_tv, zhoubao_select_tv,lichengpaiming_select_tv;
	/**
	 * Filled in initSetData with five distinct rank images followed by 800 copies of a sixth,
	 * giving 805 entries, and handed to every AllReportAdapter built here.
	 */
	private List<Integer> paimingimg = new ArrayList<Integer>();
	private LinearLayout dtime_lv;
	private ImageView report_last, report_next, vehicle_search_img,carlist_img;
	/**
	 * Holds the rows of the latest successful load; each row map also carries a "selectstatue"
	 * Boolean that the compare-selection code reads and flips.
	 */
	private List<Map<String, Object>> reportData = new ArrayList<Map<String, Object>>();
	private AllReportAdapter allreportAdapter;
	private SlideButton start_compair;
	private PopupWindow mpop;
	/**
	 * Only ever read, so every row of a fresh load starts with selectstatue false.
	 */
	private Boolean selectstatue=false;
	private View viewline;
	private TextView tv_zhengxu,tv_daoxu;
	/**
	 * Up to two compare entries, each a map of vclId, beTime, endTime and the row Position; the
	 * oldest entry sits at index 0 and is evicted first.
	 */
	private List<Map>comparelist=new ArrayList<Map>();
	/**
	 * dateType is 3 for the zhoubao option and 4 for yuebao; TYPE is 2 for youhaopaiming and 1 for
	 * lichengpaiming; dateSec is kept between 1 and 7 - dateType by the arrow handlers; sort is 1
	 * from tv_daoxu and 0 from tv_zhengxu.
	 */
	private int dateType=3,TYPE=1,dateSec=1,sort=0;
	/**
	 * vclNo starts empty and keeps the last search text, so every later load sends the same filter
	 * until a new search replaces it. vclid is the last row tapped and is read later by the dialog
	 * buttons and callBackCarMessage.
	 */
	private String vclNo="",vclid;
	String accountId;
	private TextView tv_vclid, tv_driveType, tv_facName, tv_esnNum, tv_esnTyp,
	cancle_btn;
	private Button atn_btn, addcompare_btn;


	/**页面说明***/
	private final String mPageName = "所有排名界面";
	/**
	 * Reports the page start to Umeng analytics under mPageName; onPause sends the matching end,
	 * so the two must stay paired.
	 */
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
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_all_report);
	}
	/**
	 * requestWindowFeature is called before super.onCreate so that the window feature is set ahead
	 * of any setContentView, which Android requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	/**
	 * Binds the views of activity_all_report; initSetListener and initSetData dereference these
	 * fields, so they must run after this method.
	 */
	@Override
	public void initBindWidget() {
		dtime_lv = (LinearLayout) findViewById(R.id.dtime_lv);
		dtime_text = (TextView) findViewById(R.id.dtime_text);
		zhoubao_tv = (TextView) findViewById(R.id.zhoubao_tv);
		youhaopaiming_tv = (TextView) findViewById(R.id.youhaopaiming_tv);
		sure_btn = (Button) findViewById(R.id.sure_tv);
		emptytextview = (LinearLayout) findViewById(R.id.empty);
		allreport_lv = (ListView) findViewById(R.id.allreport_lv);
		// The footer is inflated without a parent and added to the list; onItemClick compares the
		// clicked view against it so that a footer tap is ignored.
		allreport_lv_footer = LayoutInflater.from(this).inflate(R.layout.listfooter_oildetail, null);
		allreport_lv.addFooterView(allreport_lv_footer);
		viewline = (View) findViewById(R.id.viewline);
		report_last = (ImageView) findViewById(R.id.report_last);
		report_next = (ImageView) findViewById(R.id.report_next);
		vehicle_search_img = (ImageView) findViewById(R.id.vehicle_search_img);
		start_compair=(SlideButton)findViewById(R.id.start_compair);
		carlist_img=(ImageView)findViewById(R.id.carlist_img);
		tv_daoxu=(TextView)findViewById(R.id.paixu_daoxu);
		tv_zhengxu=(TextView)findViewById(R.id.paixu_zhengxu);
	}
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}
	@Override
	public void initSetListener() {
		youhaopaiming_tv.setOnClickListener(this);
		zhoubao_tv.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		report_next.setOnClickListener(this);
		report_last.setOnClickListener(this);
		vehicle_search_img.setOnClickListener(this);
		allreport_lv.setOnItemClickListener(this);
		start_compair.setOnClickListener(this);
		carlist_img.setOnClickListener(this);
		tv_daoxu.setOnClickListener(this);
		tv_zhengxu.setOnClickListener(this);
	}
	/**
	 * Loads the message strings used by the follow callbacks, reads accountId, fills the rank
	 * images, reads the launch extras and starts the first load.
	 */
	@Override
	public void initSetData() {
		// The callbacks callBackCarMessage and getAtnFtn toast these fields, so they are null
		// until this method has run.
		noNetworkStr=getResources().getString(R.string.nonetwork);
		requestFail=getResources().getString(R.string.requestLinkfail);
		requestLinkFail=getResources().getString(R.string.requestLinkfail);
		app_resultCode_107=getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110=getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111=getResources().getString(R.string.app_resultCode_111);
		app_resultCode_230=getResources().getString(R.string.app_resultCode_230);
		app_resultCode_112=getResources().getString(R.string.app_resultCode_112);
		app_resultCode_113=getResources().getString(R.string.app_resultCode_113);
		app_resultCode_114=getResources().getString(R.string.app_resultCode_114);
		app_resultCode_116=getResources().getString(R.string.app_resultCode_116);
		// accountId comes from the stored user-message JSON in the system config and is sent with
		// every request made from this screen.
		String umJson = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		Map<String, Object> umMap = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		accountId=MapUtils.getString(umMap, "accountId");
		paimingimg.add(R.drawable.vehicle_report_num1);
		paimingimg.add(R.drawable.vehicle_report_num2);
		paimingimg.add(R.drawable.vehicle_report_num3);
		paimingimg.add(R.drawable.vehicle_report_num4);
		paimingimg.add(R.drawable.vehicle_report_num5);
		// Pads the list so that 805 image ids are available; every entry after the fifth points at
		// vehicle_report_num6.
		for (int i = 0; i < 800; i++) {
			paimingimg.add(R.drawable.vehicle_report_num6);
		}
		emptytextview.setVisibility(View.GONE);
		// The activity must be started with extras; Bundle.getInt returns 0 for a missing key, so
		// an absent dateSec would start at 0.
		Bundle b = getIntent().getExtras();
		dateType =b.getInt("dateType");
		TYPE = b.getInt("TYPE");
		dateSec= b.getInt("dateSec");
		sort=b.getInt("sort");
		String temp;
		if(TYPE==2){
			temp = getResources().getString(R.string.youhaopaiming);
		}else{
			temp = getResources().getString(R.string.lichengpaiming);
		}
		youhaopaiming_tv.setText(temp);
		if(dateType==3){
			temp = getResources().getString(R.string.zhoubao);
		}else{
			temp = getResources().getString(R.string.yuebao);
		}
		zhoubao_tv.setText(temp);
		// The sort value read from the extras is overwritten here: TYPE 2 gives sort 0 and any
		// other TYPE gives sort 1, so the "sort" extra has no effect.
		if(TYPE!=2){
			sort=1;
		}else {
			sort=0;
		}

		// An adapter is set right away over the still-empty list; callbackgetallreport replaces it
		// once data arrives.
		allreportAdapter = new AllReportAdapter(reportData, paimingimg,TYPE, this);
		allreport_lv.setAdapter(allreportAdapter);
		loadreportdata();
	}
	/**
	 * Builds the request from the current dateType, TYPE, dateSec, sort and vclNo fields, so
	 * callers change those fields first and then call this method.
	 */
	private void loadreportdata() {
		Map data = new CaseInsensitiveMap();
		data.put("dateType", dateType);
		data.put("TYPE", TYPE);
		data.put("dateSec", dateSec);
		data.put("sort", sort);
		data.put("vclNo", vclNo);
		// IOUtils.wrapToJson combines accountId, the report_ver string and the data map into the
		// JSON sent to the control.
		String jsonParam = IOUtils.wrapToJson(accountId,getResources().getString(R.string.report_ver), data);
		Log.i("所有排名界面", "loadreportdata" + jsonParam);
		// The first argument matches the name of the public method callbackgetallreport below, so
		// the two must be renamed together.
		ReportControlFactory.getControl().getReport(
				"callbackgetallreport", this, jsonParam);
	}
	/**
	 * Handles the ranking reply. A null result from unwrapToMap does nothing; resultCode 1 shows
	 * the period and rows; any other code shows the empty view and a toast for that code.
	 */
	public void callbackgetallreport(String JsonValue) {
		Log.i("所有排名界面", "callbackgetallreport" + JsonValue);
		Map result = IOUtils.unwrapToMap(AllReportActivity.this,
				JsonValue);
		if (result != null) {
			int resultCode = MapUtils.getIntValue(result, "resultCode");
			if (resultCode == 0x1) {
				Map<String, Object> data = (Map<String, Object>) MapUtils
						.getObject(result, "data");
				dtime_lv.setVisibility(View.VISIBLE);
				dtime_text.setText(MapUtils.getString(data, "dtime"));
				// The clear empties the list object that the current adapter still holds before
				// the field is pointed at the new list from data.
				reportData.clear();
				reportData =  (List<Map<String, Object>>) MapUtils.getObject(
						data, "list");
				// The selection is dropped on every successful reply, matching the rows below,
				// which all get selectstatue false.
				comparelist.clear();
				if(reportData==null||reportData.size()<1){
					//没有数据
					emptytextview.setVisibility(View.VISIBLE);
					viewline.setVisibility(View.GONE);
					allreport_lv.setVisibility(View.GONE);
				}else{
					emptytextview.setVisibility(View.GONE);
					viewline.setVisibility(View.VISIBLE);
					allreport_lv.setVisibility(View.VISIBLE);
					// Adds the selectstatue flag that the add_item branch of onClick casts to
					// Boolean, so rows without it would fail that cast.
					for(int i=0;i<reportData.size();i++){
						reportData.get(i).put("selectstatue", selectstatue);
					}
					// A new adapter is built so that it picks up the new list object and the
					// current TYPE, which the popups may have changed since the last load.
					allreportAdapter = new AllReportAdapter(reportData,
							paimingimg ,TYPE, this);
					allreport_lv.setAdapter(allreportAdapter);
					allreportAdapter.notifyDataSetChanged();
				}
			} else {
				//没有数据，提示错误
				emptytextview.setVisibility(View.VISIBLE);
				viewline.setVisibility(View.GONE);
				allreport_lv.setVisibility(View.GONE);
				ToastUtils.showDataError(AllReportActivity.this,resultCode);
			}
		}
	}

	@Override
	public void initRefreshWidget() {

	}

	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}

	/**
	 * Dispatches clicks by comparing the view against the stored fields, or by the add_item id for
	 * row buttons. The chain ends at the add_item branch, and separate if blocks then handle the
	 * compare, back and sort buttons.
	 */
	@Override
	public void onClick(View view) {
		if (view == youhaopaiming_tv) {
			ViewGroup reportwindows = (ViewGroup) getLayoutInflater().inflate(R.layout.reportpopwindow, null);
			int height = dp2px(this,60);
			// Every popup is 60 dp tall and full width, is anchored under youhaopaiming_tv and
			// replaces the mpop reference, which the option listeners then dismiss.
			mpop = new PopupWindow(reportwindows, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			mpop.setOutsideTouchable(true);
			mpop.setFocusable(true);
			mpop.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mpop.showAsDropDown(youhaopaiming_tv, 0, 0);
			youhaopaiming_select_tv = (TextView) reportwindows.findViewById(R.id.youhaopaiming_select_tv);
			lichengpaiming_select_tv = (TextView) reportwindows.findViewById(R.id.lichengpaiming_select_tv);
			// Highlights whichever option matches the current label text; a label matching neither
			// option leaves both backgrounds as inflated.
			if (StringUtils.equals(youhaopaiming_tv.getText().toString(), "油耗排名")) {
				youhaopaiming_select_tv.setBackgroundResource(R.drawable.edtstyle);
				lichengpaiming_select_tv.setBackgroundResource(R.drawable.apptextstyle);
			} else if (StringUtils.equals(youhaopaiming_tv.getText().toString(), getResources().getString(R.string.lichengpaiming))) {
				youhaopaiming_select_tv.setBackgroundResource(R.drawable.apptextstyle);
				lichengpaiming_select_tv.setBackgroundResource(R.drawable.edtstyle);
			}
			// Choosing an option only updates the label and TYPE; no data is loaded until sure_btn
			// is pressed.
			youhaopaiming_select_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					youhaopaiming_tv.setText(youhaopaiming_select_tv.getText());
					TYPE=2;
					mpop.dismiss();
				}
			});

			lichengpaiming_select_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					youhaopaiming_tv.setText(lichengpaiming_select_tv.getText());
					TYPE=1;
					mpop.dismiss();
				}
			});
		}else if (view == zhoubao_tv) {
			ViewGroup reportwindows = (ViewGroup) getLayoutInflater().inflate(R.layout.reportmouthpopwindow, null);
			int height = dp2px(this,60);
			mpop = new PopupWindow(reportwindows, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			mpop.setOutsideTouchable(true);
			mpop.setFocusable(true);
			mpop.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mpop.showAsDropDown(youhaopaiming_tv, 0, 0);
			zhoubao_select_tv  = (TextView) reportwindows.findViewById(R.id.zhoubao_select_tv);
			yuebao_select_tv  = (TextView) reportwindows.findViewById(R.id.yuebao_select_tv);
			if (StringUtils.equals(zhoubao_tv.getText().toString(), getResources().getString(R.string.zhoubao))) {
				zhoubao_select_tv.setBackgroundResource(R.drawable.edtstyle);
				yuebao_select_tv.setBackgroundResource(R.drawable.apptextstyle);
			} else if (StringUtils.equals(zhoubao_tv.getText().toString(), getResources().getString(R.string.yuebao))) {
				yuebao_select_tv.setBackgroundResource(R.drawable.edtstyle);
				zhoubao_select_tv.setBackgroundResource(R.drawable.apptextstyle);
			}
			zhoubao_select_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					zhoubao_tv.setText(zhoubao_select_tv.getText());
					dateType =3;
					mpop.dismiss();
				}
			});

			// Switching to dateType 4 lowers the upper bound of dateSec to 3. For example, dateSec
			// 4 gives 4 + 4 = 8 > 7, so dateSec becomes 7 - 4 = 3.
			yuebao_select_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					zhoubao_tv.setText(yuebao_select_tv.getText());
					dateType =4;
					if (dateSec + dateType > 7) {
						dateSec = 7 - dateType;
					}
					mpop.dismiss();
				}
			});
		}else if (view == sure_btn) {
			loadreportdata();
		}else if (view == report_next) {
			if(dateSec>1){
				start_compair.slideOut();
				dateSec--;
				loadreportdata();
			}else{
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.baogaoweishengcheng), Toast.LENGTH_SHORT).show();
			}
		}else if (view == report_last) {
			// report_last raises dateSec while dateSec + dateType < 7. With dateType 3, dateSec
			// stops at 4 (3 + 4 = 7); with dateType 4 it stops at 3.
			if(dateSec+dateType<7){
				start_compair.slideOut();
				dateSec++;
				loadreportdata();
			}else{
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.gengduobaogaoqing), Toast.LENGTH_SHORT).show();
			}
		}else if (view == vehicle_search_img) {
			ViewGroup reportwindows = (ViewGroup) getLayoutInflater().inflate(R.layout.searchpopuwindow, null);
			int height = dp2px(this,60);
			mpop = new PopupWindow(reportwindows, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			mpop.setOutsideTouchable(true);
			mpop.setFocusable(true);
			mpop.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mpop.showAsDropDown(youhaopaiming_tv, 0, 0);
			search_edit   = (EditText) reportwindows.findViewById(R.id.search_edit);
			// After 100 ms the timer thread toggles the soft keyboard for the search field and
			// then cancels itself, so the timer thread runs only once.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 100);
			search_btn   = (Button) reportwindows.findViewById(R.id.search_btn);
			// The search text becomes the vclNo filter for this load and every later one; an empty
			// search sends an empty vclNo.
			search_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					vclNo=search_edit.getText().toString();
					mpop.dismiss();
					loadreportdata();
				}
			});
		}else if (view.getId() == R.id.add_item){
			// The row's add_item view carries a tag map whose "position" entry indexes reportData;
			// the footer is not part of reportData.
			int position = (Integer) ((Map<String, Object>) view.getTag()).get("position");
			// With fewer than two entries, tapping an unselected row adds it, and tapping a
			// selected row unselects it and removes every entry with the same vclId, beTime and
			// endTime, compared ignoring case.
			if (comparelist.size()<2) {
				if(!(Boolean) reportData.get(position).get("selectstatue")){
					reportData.get(position).put("selectstatue", true);
					Map comparemap=new CaseInsensitiveMap();
					comparemap.put("vclId", reportData.get(position).get("vclid"));
					// beTime and endTime are the first and second elements that
					// DateStringUtils.getString returns for the shown period text, each passed
					// through replaceDotToMinus.
					comparemap.put("beTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0]));
					comparemap.put("endTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]));
					comparemap.put("Position", position);
					comparelist.add(comparemap);
				}else{
					if((Boolean) reportData.get(position).get("selectstatue")){
						reportData.get(position).put("selectstatue", false);
						for(int i=0;i<comparelist.size();i++){
							if((StringUtils.equalsIgnoreCase(comparelist.get(i).get("vclId").toString(), reportData.get(position).get("vclid").toString()))
							&&(StringUtils.equalsIgnoreCase(comparelist.get(i).get("beTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0])))
							&&(StringUtils.equalsIgnoreCase(comparelist.get(i).get("endTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1])))){
								comparelist.remove(i);
							}
						}
					}
				}
			}else {
				// With two entries, selecting a third row evicts the oldest. For example, if rows
				// 3 and 7 are selected and row 9 is tapped, row 3's flag is cleared through its
				// stored Position and the list becomes rows 7 and 9.
				if(!(Boolean) reportData.get(position).get("selectstatue")){
					//当前没有选中，换成是选中
					reportData.get((int)comparelist.get(0).get("Position")).put("selectstatue", false);
					comparelist.remove(0);
					reportData.get(position).put("selectstatue", true);
					Map comparemap=new CaseInsensitiveMap();
					comparemap.put("vclId", reportData.get(position).get("vclid"));
					comparemap.put("beTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0]));
					comparemap.put("endTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]));
					comparemap.put("Position", position);
					comparelist.add(comparemap);
				}else{
					if((Boolean) reportData.get(position).get("selectstatue")){
						reportData.get(position).put("selectstatue", false);
						for(int i=0;i<comparelist.size();i++){
							if((StringUtils.equalsIgnoreCase(comparelist.get(i).get("vclId").toString(), reportData.get(position).get("vclid").toString()))
							&&(StringUtils.equalsIgnoreCase(comparelist.get(i).get("beTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0])))
							&&(StringUtils.equalsIgnoreCase(comparelist.get(i).get("endTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1])))){
								comparelist.remove(i);
							}
						}
					}
				}
			}
			// After any selection change the list is forced visible and notified so that the rows
			// redraw their selection state.
			viewline.setVisibility(View.VISIBLE);
			emptytextview.setVisibility(View.GONE);
			allreport_lv.setEmptyView(emptytextview);
			allreportAdapter.notifyDataSetChanged();
			// The compare button hides when the list is empty and slides in for one or two
			// entries. hasAuthority is fixed at false, so both non-empty cases show compare_title.
			if(comparelist.size()<1){
				start_compair.slideOut();
			}else if (comparelist.size()==1) {
				boolean hasAuthority=false;
				if(hasAuthority){
					start_compair.setText(getResources().getString(R.string.duibimubiao));
				}else{
					start_compair.setText(getResources().getString(R.string.compare_title));
				}
				start_compair.slideIn();
			}else{
				start_compair.setText(getResources().getString(R.string.compare_title));
				start_compair.slideIn();
			}
		}
		// Sends the selected entries to CompareResultActivity as JSON of the form {"comparelist":
		// [...]} in the "comparelistmap" extra; each entry also includes its Position.
		if (view == start_compair){
			if(comparelist.size()<1){
				Toast.makeText(AllReportActivity.this, "请添加对比车辆", Toast.LENGTH_SHORT).show();
			}else{
				Map comparelistmap=new CaseInsensitiveMap();
				comparelistmap.put("comparelist", comparelist);
				Bundle b = new Bundle();
				b.putString("comparelistmap", JsonUtils.toJson(comparelistmap));
				Intent intent = new Intent(AllReportActivity.this,
						CompareResultActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
		if(view==carlist_img){
			finish();
		}
		// tv_daoxu sets sort 1 and tv_zhengxu sets sort 0, and each reloads at once with the other
		// fields unchanged.
		if(view==tv_daoxu){
			sort=1;
			loadreportdata();
		}
		if(view==tv_zhengxu){
			sort=0;
			loadreportdata();
		}
	}
	/**
	 * Converts pixels to dp and rounds to the nearest integer; at density 2.0, 121 px gives 60.5 +
	 * 0.5 = 61.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel; 60 dp gives 120 at density 2.0
		// and 90 at density 1.5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A row tap stores the row's vclid in the field, because the detail dialog buttons and
	 * callBackCarMessage read it later instead of receiving it as an argument.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (view != allreport_lv_footer) {
			vclid=(String)reportData.get(position).get("vclid");
			loadvcdata(vclid);
		}
	}
	/**
	 * Requests the details of one vehicle, tagged with report_ver and accountId; the reply arrives
	 * at callbackgetvcdata.
	 */
	private void loadvcdata(String vclid){

		Map vcdata = new CaseInsensitiveMap();
		vcdata.put("vclId", vclid);
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.report_ver));
		params.put("accountId", accountId);
		params.put("data", vcdata);
		String jsonParams = JsonUtils.toJson(params);
		ReportControlFactory.getControl().getvcinfo("callbackgetvcdata", this, jsonParams);
	}
	/**
	 * The reply has two levels: the outer resultCode defaults to 0, so a missing code is treated
	 * as delivered, and resultContent holds inner JSON whose resultCode 1 opens the dialog.
	 */
	public void callbackgetvcdata(String resultData){
		Map resultmap=JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
		Log.d("ReportActivity", resultData);
		int resultcode= MapUtils.getIntValue(resultmap, "resultCode",0);
		if (resultcode==0) {
			String resultContent=MapUtils.getString(resultmap, "resultContent","");
			Map<String, Object> contentmap=JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode=MapUtils.getIntValue(contentmap, "resultCode");
			// Inner codes 110, 111, 107 and 230 each show their own toast; any other inner code
			// shows nothing.
			if (resultCode==1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_cardetail, null);
				Map mapdata=new CaseInsensitiveMap();
				mapdata=(Map) contentmap.get("data");
				atn_btn = (Button) vcinfowindows.findViewById(R.id.cardetail_btn_attent);
				addcompare_btn = (Button) vcinfowindows.findViewById(R.id.cardetail_btn_addcompare);
				tv_vclid = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_title);
				cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_cancle);
				tv_facName = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_facName);
				tv_driveType = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_driveType);
				tv_esnNum = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_esnNum);
				tv_esnTyp = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_esnType);
				// Any missing detail field is shown as "--".
				tv_vclid.setText(MapUtils.getString(mapdata, "vclno", "--"));
				tv_facName.setText(MapUtils.getString(mapdata, "facname", "--"));
				tv_driveType.setText(MapUtils.getString(mapdata, "drivetype", "--"));
				tv_esnNum.setText(MapUtils.getString(mapdata, "vcltype", "--"));
				tv_esnTyp.setText(MapUtils.getString(mapdata, "esntype", "--"));
				builder.setView(vcinfowindows);
				final Dialog dialog = builder.show();
				cancle_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				// The follow button does not follow directly: checkisatn first asks whether the
				// vehicle is already followed, and callBackCarMessage decides whether to call
				// addAtn.
				atn_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						checkisatn(vclid);
						dialog.cancel();

					}
				});
				// Adds the vehicle with the period currently shown in dtime_text, split into its
				// begin and end parts as in the row compare entries.
				addcompare_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						addcompare(vclid, DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0]),DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]));
						dialog.cancel();
					}
				});
			}else if(resultCode==110){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_110),
						Toast.LENGTH_SHORT).show();
			}else if(resultCode==111){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_111),
						Toast.LENGTH_SHORT).show();
			}else if(resultCode==107){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_107),
						Toast.LENGTH_SHORT).show();
			}else if(resultCode==230){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_230),
						Toast.LENGTH_SHORT).show();
			}

		}else {
			Toast.makeText(AllReportActivity.this, getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
		}

	}
	/**检查车辆是否被关注
	 * @param vclid
	 */
	private void checkisatn(String vclid) {
		// Sends the vehicle id with the vclfiles_ver version; the reply is handled by
		// callBackCarMessage.
		Map data=new CaseInsensitiveMap();
		data.put("vclId", vclid);
		Map datmap = new CaseInsensitiveMap();
		datmap.put("proVersion", getResources().getString(R.string.vclfiles_ver));
		datmap.put("accountId", accountId);
		datmap.put("data", data);
		ReportControlFactory.getControl().getCarMessage("callBackCarMessage",
				AllReportActivity.this, JsonUtils.toJson(datmap));

	}
	private String noNetworkStr;
	private String requestFail;
	private String requestLinkFail;
	private String app_resultCode_107,app_resultCode_110,app_resultCode_111,app_resultCode_230,app_resultCode_112,
	app_resultCode_113,app_resultCode_114,app_resultCode_116;
	/**
	 * @param jsonResult
	 * 接口异步回调方法
	 */
	public void callBackCarMessage(String jsonResult) {
		// Outer codes: 0 parses the inner content, 3 shows noNetworkStr, -1 shows requestFail, and
		// anything else shows requestLinkFail. getIntValue returns 0 for a missing key, so a
		// missing code takes the parse path.
		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		int resultcode =  MapUtils.getIntValue(mapResult,"resultcode");
		if (resultcode==0) {
			String resultContent = MapUtils.getString(mapResult,"resultContent");
			Map datMap=JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(datMap, "resultcode");
			switch (resultCode) {
				case 1:
					Map mapResultData= MapUtils.getMap(datMap, "data");
					// isAtn is read from a CaseInsensitiveMap copy of the data, so the case of the
					// key in the reply does not matter.
					CaseInsensitiveMap caseInsensitiveMap=new CaseInsensitiveMap(mapResultData);
					String isatn = MapUtils.getString(caseInsensitiveMap,"isAtn");
					// A value of "1" means the vehicle is already followed and only a toast
					// appears; any other value sends a follow request for the vclid field with
					// type 1.
					if (isatn.equals("1")) {
						Toast.makeText(AllReportActivity.this, "该车已被关注", Toast.LENGTH_SHORT).show();
					}else {
						addAtn(1,vclid);
					}
					break;
				case 107:
					Toast.makeText(AllReportActivity.this, app_resultCode_107, Toast.LENGTH_LONG).show();
					break;
				case 110:
					Toast.makeText(AllReportActivity.this, app_resultCode_110, Toast.LENGTH_LONG).show();
					break;
				case 111:
					Toast.makeText(AllReportActivity.this, app_resultCode_111, Toast.LENGTH_LONG).show();
					break;
				default: // 请求处理异常
					Toast.makeText(AllReportActivity.this, requestLinkFail, Toast.LENGTH_LONG).show();
					break;
			}
		} else if (3 == resultcode) { // 网络连接异常
			Toast.makeText(AllReportActivity.this, noNetworkStr,
					Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(AllReportActivity.this, requestFail,
					Toast.LENGTH_LONG).show();
		} else { // 请求处理异常
			Toast.makeText(AllReportActivity.this, requestLinkFail,
					Toast.LENGTH_LONG).show();
		}
	}
	/**加关注接口
	 * @param Atn
	 * @param vclid
	 */
	public void addAtn( int Atn,String vclid) {
		// The type argument is sent as "type"; this screen only ever passes 1.
		Map data=new CaseInsensitiveMap();
		data.put("vclId", vclid);
		data.put("type", Atn);
		Map datmap = new CaseInsensitiveMap();
		datmap.put("proVersion", getResources().getString(R.string.atnFtn_ver));
		datmap.put("accountId", accountId);
		datmap.put("data", data);
		String jsonParams = JsonUtils.toJson(datmap);
		ReportControlFactory.getControl().getAtnFtn("getAtnFtn", AllReportActivity.this,
				jsonParams);
	}
	/**
	 * Outer resultCode 0 parses the inner resultContent, 3 shows noNetworkStr, and every other
	 * code shows requestLinkFail. A null reply or an empty resultContent is ignored.
	 */
	public void getAtnFtn(String result) {
		if(result!=null){
			Map<String,Object> result_data=new HashMap<String,Object>();
			result_data=JsonUtils.fromJsonToHashMap(result);
			int resultCode=MapUtils.getIntValue(result_data, "resultCode");
			switch(resultCode){
				case 0:
					String result_content=MapUtils.getString(result_data, "resultContent","");
					if(!result_content.equals("")){
						Map<String, Object> content_Map=new CaseInsensitiveMap(
								JsonUtils.fromJsonToHashMap(result_content));
						int result_code=MapUtils.getIntValue(content_Map,
								"resultCode");
						switch(result_code){
							case 1:
								ToastUtil.show(AllReportActivity.this,
										"关注成功");
								// On success the shared system config is marked as changed through
								// setRecordChangeState(true), so that other parts of the app
								// reading that flag can notice a new follow.
								SystemConfigFactory.getInstance(AllReportActivity.this).getSystemConfig()
										.setRecordChangeState(true);
								break;
							case 110:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_110, Toast.LENGTH_SHORT).show();
								break;
							case 111:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_111, Toast.LENGTH_SHORT).show();
								break;
							case 107:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_107, Toast.LENGTH_SHORT).show();
								break;
							case 113:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_113	, Toast.LENGTH_SHORT).show();
								break;
							case 114:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_114, Toast.LENGTH_SHORT).show();
								break;
							case 116:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_116, Toast.LENGTH_SHORT).show();
								break;
							case 112:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_112, Toast.LENGTH_SHORT).show();
								break;
							case 230:
								Toast.makeText(AllReportActivity.this,
										app_resultCode_230, Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(AllReportActivity.this,
										requestLinkFail, Toast.LENGTH_SHORT).show();
								break;
						}
					}
					break;
				case 3:
					Toast.makeText(AllReportActivity.this, noNetworkStr,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(AllReportActivity.this,
							requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(AllReportActivity.this,
							requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(AllReportActivity.this,
							requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}
	/**添加车辆到对比列表接口
	 * @param vclid
	 * @param begintime
	 * @param endtime
	 */
	public void addcompare(String vclid, String begintime, String endtime) {
		// Type 2 together with the begin and end times sends an add request to the expert control,
		// whose reply comes back to callbackaddzhuanjiaxinfo.
		Map data=new CaseInsensitiveMap();
		data.put("vclId", vclid);
		data.put("type", 2);
		data.put("beTime", begintime);
		data.put("endTime", endtime);
		Map datmap = new CaseInsensitiveMap();
		datmap.put("proVersion", getResources().getString(R.string.anayList_ver));
		datmap.put("accountId",accountId );
		datmap.put("data", data);
		String jsonparams = JsonUtils.toJson(datmap);
		ExpertControlFactory.getControl().accessCompareListData("callbackaddzhuanjiaxinfo", AllReportActivity.this, jsonparams);
	}
	/**
	 * Same two-level reply as callbackgetvcdata: a missing outer code counts as 0. Inner code 1
	 * and codes 122, 123, 124, 110, 111, 107 and 230 each toast their message, and any other inner
	 * code is silent.
	 */
	public void callbackaddzhuanjiaxinfo(String resultData) {

		Map resultmap=JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
		Log.d("ZhuanjiaFragment", resultData);
		int resultcode= MapUtils.getIntValue(resultmap, "resultCode",0);
		if (resultcode==0) {
			String resultContent=MapUtils.getString(resultmap, "resultContent","");
			Map<String, Object> contentmap=JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode= MapUtils.getIntValue(contentmap, "resultCode");
			if (resultCode==1){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.tianjiachenggong), Toast.LENGTH_SHORT).show();
			}else if(resultCode==122){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_122), Toast.LENGTH_SHORT).show();
			}else if(resultCode==123){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_123), Toast.LENGTH_SHORT).show();
			}else if(resultCode==124){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_124), Toast.LENGTH_SHORT).show();
			}else if(resultCode==110){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_110), Toast.LENGTH_SHORT).show();
			}else if(resultCode==111){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_111), Toast.LENGTH_SHORT).show();
			}else if(resultCode==107){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_107), Toast.LENGTH_SHORT).show();
			}else if(resultCode==230){
				Toast.makeText(AllReportActivity.this, getResources().getString(R.string.app_resultCode_230), Toast.LENGTH_SHORT).show();}
		}else {
			Toast.makeText(AllReportActivity.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		}
	}

}
