/*
 * Shows per-vehicle fuel consumption for a reporting period inside OilConsumeActivity, as a
 * server-drawn chart in a WebView plus a list of vehicles fetched from the server. BaseFragment
 * hooks set it up, and initSetData first reads accountId, then getOilCarData copies dtime from the
 * host activity before loadwebview puts that dtime into the chart URL. Each request names its
 * reply handler by a string that matches a public callback method here; a resultCode of 1 means
 * success, and any other code shows an error toast. Tapping a row loads vehicle details into a
 * dialog whose buttons start further requests, sharing the vclId, dtime and dialog fields.
 */
package net.zalnemex.iems.oil.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseFragment;
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.oil.control.OildayControlFactory;
import net.zalnemex.iems.oil.module.OilPerCarListAdapter;
import net.zalnemex.iems.oildetail.ui.OilDetailActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ShowWebView;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * The lint check is suppressed because the detail dialog layout is inflated with a null parent,
 * and the AlertDialog supplies its container.
 */
@SuppressLint("InflateParams")
public class OilPerCarFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener  {
	/**
	 * Used as the log tag for every Log.i call in this fragment.
	 */
	private static final String mPageName="百公里油耗每台车";
	public ListView listView;
	/**
	 * Replaced by the list from a successful reply; onItemClick indexes it by row position.
	 */
	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Handed to the list adapter; clicking it sends every listed vehicle to the comparison screen.
	 */
	public SlideButton sbStart;

	public TextView checkall;
	private AlertDialog dialog;
	/** 车辆编号 */
	private TextView tvVclNumber;

	/** 关闭按钮 */
	private TextView tvX;

	/** 车辆详情列表的车厂，工况，整车类型，esntype */
	private TextView tvFacName, tvDriveType, tvESNNum, tvESNTyp;

	/** 加入关注、加入对比、详单 */
	private Button btnAddAttention, btnAddCompare, btnToRecord;
	/**
	 * accountId comes from the stored user message, dtime is the period copied from the host
	 * activity with its two ends split on "~", and vclId holds the last tapped vehicle for the
	 * dialog buttons.
	 */
	String accountId, dtime, vclId;
	private OilPerCarListAdapter adapter;
	public WebView webview;


	@Override
	public void onResume() {
		super.onResume();
		// Records this page visit under a journal label each time the fragment resumes.
		JournalRecordutils.setdata(getActivity(),"报告-智能周报-平均百公里油耗-每台车");

	}

	@Override
	public void initGetDataFromParent(Bundle savedInstanceState) {
	}

	@Override
	public int initSetContentView() {
		return R.layout.fragment_oilcar;
	}

	@Override
	public void initBindWidget(Bundle savedInstanceState) {
		listView = (ListView) rootView.findViewById(R.id.oilcar_list_yy);
		webview = (WebView)rootView.findViewById(R.id.oilcar_webview);
		sbStart = (SlideButton) rootView.findViewById(R.id.oilcar_tv_ksdb);
		checkall = (TextView) rootView.findViewById(R.id.oilcar_tv_ckqb);
	}

	@Override
	public void initSetListener() {
		sbStart.setOnClickListener(this);
		checkall.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void initSetData() {
		String umJson = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getUserMessage();
		// The user message is parsed into a case-insensitive map, so any casing of the "accountId"
		// key matches.
		accountId = MapUtils
				.getString(
						JsonUtils
								.fromJsonToCaseInsensitiveMap(umJson),
						"accountId");
		// Must run before loadwebview because it sets dtime; otherwise string concatenation would
		// put "null" into the chart URL.
		getOilCarData();
		loadwebview();
	}
	private void loadwebview(){
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dm_width=dm.widthPixels,dm_height;
		// Screen width picks the chart size, for example a 1080 px wide screen gets 1000x600 and a
		// 720 px screen gets 700x650.
		if(dm_width>1000){
			dm_width=1000;
			dm_height=600;
		}else{
			dm_width=700;
			 dm_height=650;
			}
		// The query puts dtime in single quotes and uses permission=2, the same permission the
		// list request sends.
		String url=UrlFactory.getInstance(getActivity()).getServicesURL().tuBiaoUrl()+getResources().getString(R.string.oilcartubiao)+"dtime='"+dtime+"'&permission=2&accountid="+accountId+"&proVersion=2.0&chartswidth="+dm_width+"&chartsheight="+dm_height+"&AppspLan="+CommonUtils.isEn(getActivity());
		Log.i(mPageName,"图表url=="+url);
		// The WebView is configured first, then the chart URL is loaded into it.
		ShowWebView.loadwebview(webview);
		ShowWebView.setWebpageView(url,webview );
	}

	@Override
	public void initRefreshWidget() {

	}

	// 向服务器请求每台车的油耗数据
	private void getOilCarData() {
		Map<String, Object> message = new HashMap<String, Object>();
		// Casts the host activity, so this fragment only works inside OilConsumeActivity.
		OilConsumeActivity act = (OilConsumeActivity) getActivity();
		message.put("dtime", act.dtime);
		dtime=act.dtime;
		message.put("permission", "2");

		String jsonParams = IOUtils.wrapToJson(accountId, getResources()
				.getString(R.string.oilVcl_ver), message);
		Log.i(mPageName,"getOilCarData"+jsonParams);
		// The string matches the name of getOilCarDataCallback below, so renaming that method
		// means changing this string too.
		OildayControlFactory.getControl()
				.getOilcar("getOilCarDataCallback", this, jsonParams);

	}

	// 得到每台车的数据
	public void getOilCarDataCallback(String jsonResult) {
		Log.i(mPageName,"getOilDayDataCallback"+jsonResult);

		Map<String, Object> content = IOUtils.unwrapToMap(getActivity(),
				jsonResult);
		// A null unwrapped reply is ignored here with no toast.
		if (null != content) {

			int code = MapUtils.getIntValue(content, "resultCode");
			if(code==1){
				// Each successful reply builds a new adapter over the fresh list and the
				// comparison button.
				listData = (List<Map<String, Object>>) MapUtils.getObject(content, "data");
				adapter = new OilPerCarListAdapter(OilPerCarFragment.this, listData, sbStart);
				listView.setAdapter(adapter);
				}else{
				ToastUtils.showDataError(getActivity(), code);
				}
			}
	}

	/**
	 * Delegates the waiting indicator to the host activity; closeWaiting below does the same.
	 */
	public void showWaiting() {
		OilConsumeActivity activity = (OilConsumeActivity) getActivity();
		activity.showWaiting();
	}

	public void closeWaiting() {
		OilConsumeActivity activity = (OilConsumeActivity) getActivity();
		activity.closeWaiting();
	}

	@Override
	public void onClick(View v) {
		// Does nothing until a successful list reply has created the adapter.
		if (v == sbStart && adapter != null) {
			JournalRecordutils.setdata(getActivity(),"对比分析");
			Map<String, Object> mapALL = new HashMap<String, Object>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// One comparison entry per listed vehicle, with its "vclid" and both ends of the
			// period; for "A~B" beTime is A and endTime is B.
			for (int i = 0; i < adapter.listdata.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("vclId", MapUtils.getString(adapter.listdata.get(i), "vclid"));
				// If dtime has no "~", the index 1 lookup throws and is swallowed, so the entry is
				// added with beTime only.
				try {
					map.put("beTime", dtime.split("~")[0]);
					map.put("endTime", dtime.split("~")[1]);
				} catch (Exception e) {
				}
				list.add(map);
			}
			mapALL.put("comparelist", list);
			Intent intent = new Intent(getActivity(), CompareResultActivity.class);
			Bundle bundle = new Bundle();
			// The whole comparison list goes to the next screen as one JSON string under
			// "comparelistmap".
			bundle.putString("comparelistmap", JsonUtils.toJson(mapALL));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == checkall) {
			Intent intent=new Intent(getActivity(),OilDetailActivity.class);
			Bundle bundle = new Bundle();
			// Type "2" and the current period tell the detail screen what to show.
			bundle.putString("type", "2");
			bundle.putString("dtime", dtime);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The vehicle id is kept in the field because the dialog buttons read it later.
		vclId = MapUtils.getString(listData.get(position), "vclid");
		loadCarDetailInfo(vclId);
	}
	private void loadCarDetailInfo(String vclid) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		// The request also carries the app language flag so the server can answer in the matching
		// language.
		message.put("AppLan",CommonUtils.isEn(getActivity()));
		String jsonParams = IOUtils.wrapToJson(accountId, getResources()
				.getString(R.string.report_ver), message);
			Log.i(mPageName,"loadCarDetailInfo"+jsonParams);
		ReportControlFactory.getControl().getvcdata(
				"loadCarDetailInfoCallback", this, jsonParams);
	}

	public void loadCarDetailInfoCallback(String jsonResult) {
		Log.i(mPageName,"loadCarDetailInfoCallback"+jsonResult);
		Map<String, Object> content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (null != content) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if(code==1){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				RelativeLayout vcinfowindows = (RelativeLayout) getActivity()
						.getLayoutInflater().inflate(R.layout.dialog_cardetail_beta, null);// 得到加载view

				// The empty map is replaced by the server's data map; any missing key shows "--".
				Map<String, Object> mapdata = new CaseInsensitiveMap();
				mapdata = (Map<String, Object>) content.get("data");
				btnAddAttention = (Button) vcinfowindows.findViewById(R.id.cardetail_beta_btn_attent);
				btnAddCompare = (Button) vcinfowindows.findViewById(R.id.cardetail_beta_btn_addcompare);
				btnToRecord = (Button) vcinfowindows.findViewById(R.id.cardetail_beta_btn_record);
				tvVclNumber = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_title);
				tvX = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_cancle);
				tvFacName = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_facName);
				tvDriveType = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_driveType);
				tvESNNum = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_esnNum);
				tvESNTyp = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_esnType);
				tvVclNumber.setText(MapUtils.getString(mapdata,"vclno", "--"));
				tvFacName.setText(MapUtils.getString(mapdata,"facname", "--"));
				tvDriveType.setText(MapUtils.getString(mapdata,"drivetype", "--"));
				tvESNNum.setText(MapUtils.getString(mapdata,"vcltype", "--"));
				tvESNTyp.setText(MapUtils.getString(mapdata,"esntype", "--")
								);
				builder.setView(vcinfowindows);
				// The shown dialog is kept in a field so each button listener can dismiss it.
				dialog = builder.show();
				tvX.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btnAddAttention.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Uses the field vclId, the last tapped row; the attention check and add
						// follow as two chained requests.
						checkIfAttended(vclId);
						dialog.dismiss();
					}
				});
				btnAddCompare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Expects dtime to hold both ends joined by "~"; dots become dashes, so
						// "a.b~c.d" gives begin "a-b" and end "c-d".
						String begin = dtime.split("~")[0].replace(".", "-");
						String end = dtime.split("~")[1].replace(".", "-");
						addItemToExpertList(vclId, begin, end);
						dialog.dismiss();
					}
				});

				btnToRecord.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								SingleCarRecordActivity.class);
						Bundle b = new Bundle();
						// The vehicle id must parse as an integer; after the record screen starts,
						// the host activity is finished.
						b.putInt("vclId", Integer.parseInt(vclId));
						intent.putExtras(b);
						startActivity(intent);
						dialog.dismiss();
						OilPerCarFragment.this.getActivity().finish();
					}
				});
			}else{
				ToastUtils.showDataError(getActivity(), code);
				}
			}
	}

	private void addItemToExpertList(String vclId, String Starttime,
			String endtime) {
		Map<String, Object> message = new CaseInsensitiveMap();
		// Type 2 marks this as a vehicle comparison entry over the given period.
		message.put("type", 2);
		message.put("vclId", vclId);
		message.put("beTime", Starttime);
		message.put("endTime", endtime);
		// Request parameters are wrapped with the account id and an interface version read from
		// string resources, the same pattern as every request here.
		String jsonParams = IOUtils.wrapToJson(accountId, getResources()
				.getString(R.string.anayList_ver), message);
		Log.i(mPageName,"addItemToExpertList"+jsonParams);
		ExpertControlFactory.getControl().accessCompareListData(
				"addItemToExpertListCallback", this, jsonParams);

	}

	public void addItemToExpertListCallback(String jsonResult) {
		Log.i(mPageName,"addItemToExpertListCallback"+jsonResult);
		Map<String, Object> content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (null != content) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if(code==1){
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.tianjiachenggong),
						Toast.LENGTH_SHORT).show();
			}else{
				ToastUtils.showDataError(getActivity(), code);
			}
		}
	}


	/**
	 * Asks for the vehicle's file so the callback can see whether it is already followed before
	 * adding it.
	 */
	private void checkIfAttended(String vclid) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources()
				.getString(R.string.vclfiles_ver), message);
		Log.i(mPageName,"checkIfAttended"+jsonParams);
		ReportControlFactory.getControl().getCarMessage(
				"checkIfAttendedCallback", this, jsonParams);

	}

	public void checkIfAttendedCallback(String jsonResult) {
		Log.i(mPageName,"checkIfAttendedCallback"+jsonResult);
		Map<String, Object> content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (null != content) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if(code==1){
				CaseInsensitiveMap message = new CaseInsensitiveMap(MapUtils.getMap(content, "data"));
				String isAtn = MapUtils.getString(message, "isAtn");
				// An "isAtn" of "1" means already followed and only shows a toast; any other value
				// sends the add request with type 1 for the field vclId.
				if (isAtn.equals("1")) {
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(R.string.gaicheyibeiguanzhu),
							Toast.LENGTH_SHORT).show();
				} else {
					addAttention(1, vclId);
				}
			}else{
				ToastUtils.showDataError(getActivity(), code);
			}
		}
	}

	/**
	 * Atn is sent as the request "type"; the only caller passes 1 to add a follow.
	 */
	private void addAttention(int Atn, String vclid) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		message.put("type", Atn);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources()
				.getString(R.string.atnFtn_ver), message);
		Log.i(mPageName,"addAttention"+jsonParams);
		ReportControlFactory.getControl().getAtnFtn("addAttentionCallback",
				this, jsonParams);
	}

	public void addAttentionCallback(String jsonResult) {
		Log.i(mPageName,"addAttentionCallback"+jsonResult);
		Map<String, Object> content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (null != content) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if(code==1){
				ToastUtil.show(getActivity(),
						getActivity().getResources().getString(R.string.guanzhuchenggong));
				// On success the shared system config's record-change state is set to true.
				SystemConfigFactory.getInstance(getActivity())
						.getSystemConfig().setRecordChangeState(true);
			}else{
				ToastUtils.showDataError(getActivity(), code);
			}
		}
	}
}
