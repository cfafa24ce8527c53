/*
 * Shows a per-day list of vehicles for the date range held by the hosting OilConsumeActivity, with
 * a chart for the same range loaded into a WebView. initSetData reads the account id, requests the
 * list, then builds the chart URL from the dtime that the list request copied out of the host.
 * Tapping a row stores its vclid in vclId and requests that vehicle's details; the reply opens a
 * dialog whose buttons check and add attention, add the vehicle to a comparison list, or open its
 * record screen. Each request passes this fragment and a string naming one of its public callback
 * methods, so keep the two in step when renaming.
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
import net.zalnemex.iems.oil.control.OildayControlFactory;
import net.zalnemex.iems.oil.module.OilPerDayListAdapter;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ShowWebView;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

@SuppressLint("InflateParams")
public class OilPerDayFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String mPageName = "百公里油耗每天";
	public ListView listView;
	public WebView webview;
	/**
	 * Replaced wholesale by getOilDayDataCallback and handed to the adapter, so onItemClick's
	 * position indexes the same list the ListView shows.
	 */
	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	String accountId;
	/**
	 * Copied from the host activity in getOilDayData; both the chart URL and the comparison dates
	 * are derived from it.
	 */
	String dtime;
	String day_time;
	String vclId;
	private Button btnAddAttention;
	private Button btnAddCompare;
	private Button btnToRecord;
	private TextView tvVclNumber;
	private TextView tvX;
	private TextView tvFacName;
	private TextView tvDriveType;
	private TextView tvESNNum;
	private TextView tvESNTyp;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss it; each successful detail
	 * callback overwrites it with a new dialog.
	 */
	private AlertDialog dialog;

	@Override
	public void initGetDataFromParent(Bundle savedInstanceState) {
	}

	@Override
	public int initSetContentView() {
		return R.layout.fragment_oilday;
	}

	@Override
	public void initBindWidget(Bundle savedInstanceState) {
		listView = (ListView) rootView.findViewById(R.id.oilday_list_yy);
		webview = (WebView) rootView.findViewById(R.id.oilday_webview);
	}

	@Override
	public void initSetListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initSetData() {
		// accountId must be set before getOilDayData, because every request wraps it into its JSON
		// parameters.
		String umJson = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		Map userMsgMap = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		accountId = MapUtils.getString(userMsgMap, "accountId");
		// Must run before loadWebview: getOilDayData sets dtime, which the chart URL embeds;
		// reversing them puts "null" in the URL.
		getOilDayData();
		loadWebview();
	}

	@SuppressWarnings("deprecation")
	private void loadWebview() {
		// android 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dm_width = dm.widthPixels;
		int dm_height;
		// Widths above 1000 px get a 1000x650 chart and all others get 700x650; for example 1080
		// gives 1000 and 720 gives 700.
		if (dm_width > 1000) {
			dm_width = 1000;
			dm_height = 650;
		} else {
			dm_width = 700;
			dm_height = 650;
		}
		// dtime is wrapped in single quotes inside the query, and AppspLan carries whatever
		// CommonUtils.isEn returns for the current activity.
		String url = UrlFactory.getInstance(getActivity()).getServicesURL().tuBiaoUrl() + getResources().getString(R.string.oildaytubiao) + "dtime='" + dtime + "'&permission=2&accountid=" + accountId + "&proVersion=2.0&chartswidth=" + dm_width + "&chartsheight=" + dm_height + "&AppspLan=" + CommonUtils.isEn(getActivity());

		Log.i(mPageName, "图表url==" + url);
		ShowWebView.loadwebview(webview);
		ShowWebView.setWebpageView(url, webview);
	}

	private void getOilDayData() {
		Map<String, Object> message = new HashMap<String, Object>();
		// The host must be an OilConsumeActivity; any other host throws ClassCastException here.
		OilConsumeActivity act = (OilConsumeActivity) getActivity();
		message.put("dtime", act.dtime);
		dtime = act.dtime;
		// Splits on a literal dot, so "yyyy.mm.dd~yyyy.mm.dd" gives "yyyy."; a dtime without a dot
		// yields the whole string plus ".".
		day_time = dtime.split("\\.")[0].toString() + ".";
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.oilday_ver), message);
		Log.i(mPageName, "getOilDayData" + jsonParams);
		// Asynchronous; the reply arrives in getOilDayDataCallback.
		OildayControlFactory.getControl().getOilday("getOilDayDataCallback", this, jsonParams);
	}

	public void getOilDayDataCallback(String jsonResult) {
		Log.i(mPageName, "getOilDayDataCallback" + jsonResult);
		// When unwrapping gives null, nothing changes and the previous list stays on screen.
		Map content = IOUtils.unwrapToMap(this.getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			// Only resultCode 1 counts as success; a missing code reads as 0 through getIntValue
			// and takes the error-toast path.
			if (code == 1) {
				// Unchecked cast of the "data" entry; the adapter also receives day_time for its
				// rows.
				listData = (List<Map<String, Object>>) MapUtils.getObject(content, "data");
				listView.setAdapter(new OilPerDayListAdapter(this, day_time, listData));
			} else {
				ToastUtils.showDataError(this.getActivity(), code);
			}
		}
	}

	@Override
	public void initRefreshWidget() {
	}

	public void showWaiting() {
		OilConsumeActivity activity = (OilConsumeActivity) getActivity();
		activity.showWaiting();
	}

	public void closeWaiting() {
		OilConsumeActivity activity = (OilConsumeActivity) getActivity();
		activity.closeWaiting();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog buttons below act on this field rather than on the vclid passed to
		// loadCarDetailInfo.
		vclId = MapUtils.getString(listData.get(position), "vclid");
		// The reply is handled in loadCarDetailInfoCallback, which builds the dialog.
		loadCarDetailInfo(vclId);
	}

	/**
	 * 功能介绍 : 得到车的信息
	 */
	private void loadCarDetailInfo(String vclid) {
		// A case-insensitive map, so the server sees the key exactly as "vclId" while lookups
		// ignore case.
		Map message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.report_ver), message);
		Log.i(mPageName, "loadCarDetailInfo" + jsonParams);
		ReportControlFactory.getControl().getvcdata("loadCarDetailInfoCallback", this, jsonParams);
	}

	public void loadCarDetailInfoCallback(String jsonResult) {
		Log.i(mPageName, "loadCarDetailInfoCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this.getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// A fresh layout is inflated for every successful reply, so the widget fields
				// always point at the newest dialog.
				RelativeLayout vcinfowindows = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_cardetail_beta, null);
				Map carattention = new CaseInsensitiveMap();
				Map mapdata = (Map) content.get("data");
				btnAddAttention = (Button) vcinfowindows.findViewById(R.id.cardetail_beta_btn_attent);
				btnAddCompare = (Button) vcinfowindows.findViewById(R.id.cardetail_beta_btn_addcompare);
				btnToRecord = (Button) vcinfowindows.findViewById(R.id.cardetail_beta_btn_record);
				tvVclNumber = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_title);
				tvX = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_cancle);
				tvFacName = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_facName);
				tvDriveType = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_driveType);
				tvESNNum = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_esnNum);
				tvESNTyp = (TextView) vcinfowindows.findViewById(R.id.cardetail_beta_tv_esnType);
				// Missing keys show "--"; note that the "vcltype" value goes into the field named
				// for the ESN number.
				tvVclNumber.setText(MapUtils.getString(mapdata, "vclno", "--"));
				tvFacName.setText(MapUtils.getString(mapdata, "facname", "--"));
				tvDriveType.setText(MapUtils.getString(mapdata, "drivetype", "--"));
				tvESNNum.setText(MapUtils.getString(mapdata, "vcltype", "--"));
				tvESNTyp.setText(MapUtils.getString(mapdata, "esntype", "--"));
				builder.setView(vcinfowindows);
				// show() creates and displays the dialog at once; the listeners below are attached
				// to an already visible dialog.
				dialog = builder.show();
				tvX.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btnAddAttention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Attention is not added directly: the vehicle's current status is
						// requested first and checkIfAttendedCallback decides. The dialog closes
						// while that request is still in flight.
						checkIfAttended(vclId);
						dialog.dismiss();
					}
				});
				btnAddCompare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Requires dtime to contain "~": the part before it becomes the start and
						// the part after it the end, with dots turned into dashes, e.g.
						// "yyyy.mm.dd~yyyy.mm.dd" gives "yyyy-mm-dd" for each.
						String begin = dtime.split("~")[0].replace(".", "-");
						String end = dtime.split("~")[1].replace(".", "-");
						addItemToExpertList(vclId, begin, end);
						dialog.dismiss();
					}
				});
				btnToRecord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), SingleCarRecordActivity.class);
						Bundle b = new Bundle();
						// The record screen expects an int, so vclId must be numeric or parseInt
						// throws NumberFormatException.
						b.putInt("vclId", Integer.parseInt(vclId));
						intent.putExtras(b);
						startActivity(intent);
						dialog.dismiss();
						// The host activity is finished after the record screen starts, so back
						// navigation skips this screen.
						OilPerDayFragment.this.getActivity().finish();
					}
				});
			} else {
				ToastUtils.showDataError(this.getActivity(), code);
			}
		}
	}

	private void addItemToExpertList(String vclId, String Starttime, String endtime) {
		Map message = new CaseInsensitiveMap();
		// The comparison request always sends type 2, together with the vehicle and the dashed
		// start and end dates.
		message.put("type", 2);
		message.put("vclId", vclId);
		message.put("beTime", Starttime);
		message.put("endTime", endtime);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.anayList_ver), message);
		Log.i(mPageName, "addItemToExpertList" + jsonParams);
		ExpertControlFactory.getControl().accessCompareListData("addItemToExpertListCallback", this, jsonParams);
	}

	public void addItemToExpertListCallback(String jsonResult) {
		Log.i(mPageName, "addItemToExpertListCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tianjiachenggong), Toast.LENGTH_SHORT).show();
				// On success the host activity closes right after the toast.
				getActivity().finish();
			} else {
				ToastUtils.showDataError(this.getActivity(), code);
			}
		}
	}

	private void checkIfAttended(String vclid) {
		Map message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.vclfiles_ver), message);
		Log.i(mPageName, "checkIfAttended" + jsonParams);
		ReportControlFactory.getControl().getCarMessage("checkIfAttendedCallback", this, jsonParams);
	}

	public void checkIfAttendedCallback(String jsonResult) {
		Log.i(mPageName, "checkIfAttendedCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this.getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				// The "data" map is copied into a case-insensitive map so "isAtn" matches whatever
				// case the server uses.
				Map mapdata = new CaseInsensitiveMap(MapUtils.getMap(content, "data"));
				// Only the string "1" counts as already attended; any other value leads to an
				// add-attention request.
				if (MapUtils.getString(mapdata, "isAtn").equals("1")) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.gaicheyibeiguanzhu), Toast.LENGTH_SHORT).show();
				} else {
					// Uses the vclId field, which still holds the vehicle from the last row
					// tapped, not a value taken from this reply.
					addAttention(1, vclId);
				}
			} else {
				ToastUtils.showDataError(this.getActivity(), code);
			}
		}
	}

	private void addAttention(int Atn, String vclid) {
		Map message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		// The attention request sends Atn as "type"; the only caller passes 1.
		message.put("type", Atn);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.atnFtn_ver), message);
		Log.i(mPageName, "addAttention" + jsonParams);
		ReportControlFactory.getControl().getAtnFtn("addAttentionCallback", this, jsonParams);
	}

	public void addAttentionCallback(String jsonResult) {
		Log.i(mPageName, "addAttentionCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this.getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.guanzhuchenggong));
				// The record-change flag in the shared system config is set to true only after a
				// successful add.
				SystemConfigFactory.getInstance(getActivity()).getSystemConfig().setRecordChangeState(true);
			} else {
				ToastUtils.showDataError(this.getActivity(), code);
			}
		}
	}
}
