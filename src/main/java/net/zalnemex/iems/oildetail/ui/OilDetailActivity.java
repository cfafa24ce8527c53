/*
 * Shows per-vehicle fuel-consumption rows for a period taken from the launching intent, and lets
 * the user re-sort, search, open a comparison screen, or open a vehicle detail dialog. Each server
 * call wraps a message with accountId and a version resource string, then passes it to a control
 * factory along with this activity and a callback name. That name matches one of the public
 * ...Callback methods here, which take the raw response, unwrap it with IOUtils and act only when
 * resultCode is 1. The sort and search popups only change the fields sortparam, sorttype and key,
 * and these take effect on the next getOildetailData call. The vehicle dialog starts further
 * chains: an attention check followed by an add, or an add to the compare list.
 */
package net.zalnemex.iems.oildetail.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.oildetail.control.OilDetailControlFactory;
import net.zalnemex.iems.oildetail.module.OilDetailListAdapter;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Lint's InflateParams warning is suppressed because the footer, both popups and the dialog layout
 * are inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class OilDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Tag shared by every Log.i call in this class.
	 */
	private static final String mPageName = "油耗明细";
	private ListView listView;
	private SlideButton compare;
	private ImageView img_back;
	private RelativeLayout tv_nodata;
	private ImageView sort, search;
	private OilDetailListAdapter adapter;
	/**
	 * Period of the query; when type is "1" it is a single value used as both begin and end, when
	 * type is "2" it holds "start~end".
	 */
	String dtime;
	String type;
	/**
	 * Read from the stored user message JSON and sent in every request envelope.
	 */
	private String accountId;
	private View ra_title;
	View popsort, popsearch;
	public PopupWindow popupWindowsort, popupWindowsearch;
	private Button btn_search;
	private EditText edt_search;
	/**
	 * Rows from the last successful load; onItemClick indexes into it by list position.
	 */
	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Search text, empty until the search button sets it; it persists into later sort reloads.
	 */
	public String key = "";
	int mTime = 0;
	Timer timer = null;
	/**
	 * Row appended under the list only when a load returns 100 or more rows.
	 */
	View footer;

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_oildetail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this stays
		// ahead of super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBindWidget() {
		listView = (ListView) findViewById(R.id.oildetail_list_oil);
		tv_nodata = (RelativeLayout) findViewById(R.id.oildetail_tv_nodata);
		sort = (ImageView) findViewById(R.id.oildetail_img_sort);
		search = (ImageView) findViewById(R.id.oildetail_img_search);
		compare = (SlideButton) findViewById(R.id.oildetail_tv_compare);
		img_back = (ImageView) findViewById(R.id.oildetail_img_back);
		ra_title = findViewById(R.id.oildetail_title);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}

	@Override
	public void initSetListener() {
		img_back.setOnClickListener(this);
		compare.setOnClickListener(this);
		sort.setOnClickListener(this);
		search.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initSetData() {
		// Without extras, dtime and type stay null and are still sent in the request.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dtime = bundle.getString("dtime");
			type = bundle.getString("type");
		}
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig()
				.getUserMessage();
		// Case-insensitive lookup, so "accountId" matches any casing in the stored JSON.
		accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountId");
		compare.slideOut();
		// Inflated once and reused, so the callback can remove and re-add the same footer
		// instance.
		footer = LayoutInflater.from(this).inflate(
				R.layout.listfooter_oildetail, null);
		popsort = this.getLayoutInflater().inflate(
				R.layout.popupwindow_oilconsumedetail_sorting, null);
		popupWindowsort = new PopupWindow(popsort, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Outside-touchable with a fully transparent background lets a tap outside close the
		// popup; focusable lets the search EditText take input.
		this.popupWindowsort.setOutsideTouchable(true);
		this.popupWindowsort.setFocusable(true);
		this.popupWindowsort.setBackgroundDrawable(new ColorDrawable(0));

		popsearch = this.getLayoutInflater().inflate(
				R.layout.oildetail_pop_searchaddbtn, null);
		popupWindowsearch = new PopupWindow(popsearch,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.popupWindowsearch.setOutsideTouchable(true);
		this.popupWindowsearch.setFocusable(true);
		this.popupWindowsearch.setBackgroundDrawable(new ColorDrawable(0));

		// These bind the popup views and must run before any click, because onClick reads
		// edt_search and btn_search.
		initpopsortview();
		initpopsearchview();

		// The first load uses the field defaults sortparam "1" and sorttype "1" with an empty key.
		getOildetailData();

	}

	private void initpopsearchview() {
		edt_search = (EditText) popsearch
				.findViewById(R.id.oildetail_popwithbtn_search_edit);
		btn_search = (Button) popsearch
				.findViewById(R.id.oildetail_popwithbtn_search_btn);
		btn_search.setOnClickListener(this);
	}

	/**
	 * All eight sort popup options are routed to onClick, which tells them apart by view id.
	 */
	private void initpopsortview() {
		popsort.findViewById(R.id.oildetail_vclid).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_licheng).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_blyouhao).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_mbblyh).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_zx).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_dx).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_cz).setOnClickListener(this);
		popsort.findViewById(R.id.oildetail_sure).setOnClickListener(this);
	}

	@Override
	public void initRefreshWidget() {
	}

	/**
	 * Vehicle id of the last tapped row; the dialog's button handlers read this field rather than
	 * anything from the dialog data.
	 */
	private String vclId;
	private TextView tvDriveType;
	private TextView tvESNTyp;
	private TextView tvESNNum;
	private TextView tvFacName;
	private TextView tvVclNumber;
	private Button btnAddAttention;
	private Button btnAddCompare;
	private Button btnToRecord;
	private TextView tvX;
	/**
	 * Most recent vehicle dialog; each of its buttons dismisses it through this field.
	 */
	private AlertDialog dialog;

	/**
	 * Builds the list query from type, dtime, a fixed permission "2", key, sortparam and sorttype;
	 * the answer arrives in getOildetailDataCallback.
	 */
	private void getOildetailData() {
		// The no-data view is hidden up front; the callback shows it again only when a successful
		// response has zero rows.
		tv_nodata.setVisibility(View.GONE);
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("type", type);
		message.put("dtime", dtime);
		message.put("permission", "2");
		message.put("search", key);
		message.put("sortparam", sortparam);
		message.put("sorttype", sorttype);
		String version = getResources().getString(R.string.oilDayVclCon_ver);
		String jsonMessage = IOUtils.wrapToJson(accountId, version, message);
		Log.i(mPageName, "getOildetailData" + jsonMessage);
		OilDetailControlFactory.getControl().getOilDetail(
				"getOildetailDataCallback", this, jsonMessage);
	}

	public void getOildetailDataCallback(String ret) {
		Log.i(mPageName, "getOildetailDataCallback" + ret);
		// If unwrapping yields null, the list and footer are left as they were.
		Map<String, Object> retMap = IOUtils.unwrapToMap(this, ret);
		if (retMap != null) {
			int result = MapUtils.getIntValue(retMap, "resultCode");
			if (result == 1) {

				// Replaces listData with the response's "data" list, so row positions always refer
				// to the latest load.
				listData = (List<Map<String, Object>>) MapUtils.getObject(
						retMap, "data");

				// The footer is removed before it may be added again, so repeated loads never
				// stack more than one footer.
				try {
					listView.removeFooterView(footer);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With 100 or more rows the footer sits at position 100, which onItemClick treats
				// specially; for example, 120 rows puts rows at 0..99 and 101..120 and the footer
				// at 100.
				if (listData.size() >= 100) {
					listView.addFooterView(footer);
				}

				// A new adapter is built on each load and is given the compare button.
				adapter = new OilDetailListAdapter(this, listData, compare);
				listView.setAdapter(adapter);
				if (listData.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
				}
			} else {

				// Any resultCode other than 1 is reported through ToastUtils with that code.
				ToastUtils.showDataError(this, result);
			}
		}
	}

	/**
	 * Public wrappers over the base class's loading indicator.
	 */
	public void showWaiting() {
		showLoading();

	}

	public void closeWaiting() {
		hideLoading();

	}

	/**
	 * Sort state sent with each query; index remembers the last direction button chosen (1 for
	 * oildetail_zx, 2 for oildetail_dx) so reopening the popup restores it.
	 */
	String sortparam = "1";
	String sorttype = "1";
	int index = 2;

	/**
	 * One handler for all clickable views; the checks run in sequence, and each view id or view
	 * matches at most one of them.
	 */
	@Override
	public void onClick(View v) {
		// Option views map to sortparam through setviewbackgroud: oildetail_vclid gives "2",
		// oildetail_licheng "3", oildetail_blyouhao "1", oildetail_mbblyh "4".
		if (v.getId() == R.id.oildetail_vclid) {
			setviewbackgroud(1);
		}
		if (v.getId() == R.id.oildetail_licheng) {
			setviewbackgroud(2);
		}
		if (v.getId() == R.id.oildetail_blyouhao) {
			setviewbackgroud(3);
		}
		if (v.getId() == R.id.oildetail_mbblyh) {
			setviewbackgroud(4);
		}
		// Direction buttons also store index; choosing oildetail_zx gives index 1, and setsortview
		// then sets sorttype "2".
		if (v.getId() == R.id.oildetail_zx) {
			index = 1;
			setsortview(index);
		}
		if (v.getId() == R.id.oildetail_dx) {
			index = 2;
			setsortview(index);
		}
		// Reset highlights the first option and direction 2 (sortparam "2", sorttype "1") but
		// leaves index unchanged.
		if (v.getId() == R.id.oildetail_cz) {
			setviewbackgroud(1);
			setsortview(2);
		}
		// Confirm is the only sort action that reloads; the adapter's rows are cleared first, and
		// the compare button slides out.
		if (v.getId() == R.id.oildetail_sure) {
			popupWindowsort.dismiss();
			compare.slideOut();
			if(adapter!=null){
				adapter.listdata.clear();
			}
			getOildetailData();
		}
		// Clears the previous search text, shows the search popup under the title bar, then
		// toggles the soft keyboard after 100 ms.
		if(v==search){
			edt_search.setText("");
			this.popupWindowsearch.showAsDropDown(ra_title, 0, 0);
			
			// This one-shot Timer is local; its task cancels the timer after running once.
			final Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 100);
			
		}
		// Opening the sort popup re-applies option 1 and the stored direction, so sortparam
		// becomes "2" even if the popup is closed without confirming.
		if (v == sort) {
			this.popupWindowsort.showAsDropDown(ra_title, 0, 0);
			setviewbackgroud(1);
			setsortview(index);
		}
		// Builds a "comparelist" from every row in the adapter, each with its "vclid" as vclId and
		// the period as beTime/endTime, then opens CompareResultActivity.
		if (v == compare && adapter != null) {
			Map<String, Object> mapALL = new HashMap<String, Object>();
			JournalRecordutils.setdata(this, "对比分析");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			for (int i = 0; i < adapter.listdata.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("vclId", MapUtils.getString(adapter.listdata.get(i), "vclid"));
				if (StringUtils.equals(type, "1")) {
					map.put("beTime", dtime);
					map.put("endTime", dtime);
				}
				// For type "2", "A~B" gives beTime "A" and endTime "B"; if dtime cannot be split
				// this way, the exception is swallowed and the entry keeps only vclId.
				if (StringUtils.equals(type, "2")) {
					try {
						map.put("beTime", dtime.split("~")[0]);
						map.put("endTime", dtime.split("~")[1]);
					} catch (Exception e) {
					}
				}
				list.add(map);
			}
			

			mapALL.put("comparelist", list);

			Intent intent = new Intent(this, CompareResultActivity.class);
			Bundle bundle = new Bundle();
			// The whole compare map is handed over as one JSON string under "comparelistmap".
			bundle.putString("comparelistmap", JsonUtils.toJson(mapALL));
			Log.e("pk data oildetail ", JsonUtils.toJson(mapALL));
			intent.putExtras(bundle);
			startActivity(intent);

		}
		if(v==img_back){
			finish();
		}
		// Search takes the current text as key; an empty box reloads the list without a filter.
		if(v==btn_search){
			key=edt_search.getText().toString();
			getOildetailData();
			this.compare.slideOut();
			this.popupWindowsearch.dismiss();
		}

	}

	/**
	 * Highlights one of the two direction buttons. 1 selects oildetail_zx and sets sorttype "2", 2
	 * selects oildetail_dx and sets sorttype "1"; any other value does nothing.
	 */
	private void setsortview(int i) {
		if (i == 1) {
			popsort.findViewById(R.id.oildetail_zx).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			popsort.findViewById(R.id.oildetail_dx).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			sorttype = "2";
		}
		if (i == 2) {
			sorttype = "1";
			popsort.findViewById(R.id.oildetail_zx).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_dx).setBackgroundResource(
					R.drawable.apptextstyle_blue);

		}
	}

	/**
	 * Highlights the chosen sort option, greys the other three and sets sortparam: 1 gives "2", 2
	 * gives "3", 3 gives "1", 4 gives "4"; other values change nothing.
	 */
	private void setviewbackgroud(int i) {
		if (i == 1) {
			sortparam = "2";
			popsort.findViewById(R.id.oildetail_vclid).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			popsort.findViewById(R.id.oildetail_licheng)
					.setBackgroundResource(R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_blyouhao)
					.setBackgroundResource(R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_mbblyh).setBackgroundResource(
					R.drawable.apptextstyle_gray);

		}
		if (i == 2) {
			sortparam = "3";
			popsort.findViewById(R.id.oildetail_vclid).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_licheng).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			popsort.findViewById(R.id.oildetail_blyouhao)
					.setBackgroundResource(R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_mbblyh).setBackgroundResource(
					R.drawable.apptextstyle_gray);
		}
		if (i == 3) {
			sortparam = "1";
			popsort.findViewById(R.id.oildetail_vclid).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_licheng)
					.setBackgroundResource(R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_blyouhao).setBackgroundResource(
					R.drawable.apptextstyle_blue);
			popsort.findViewById(R.id.oildetail_mbblyh).setBackgroundResource(
					R.drawable.apptextstyle_gray);
		}
		if (i == 4) {
			sortparam = "4";
			popsort.findViewById(R.id.oildetail_vclid).setBackgroundResource(
					R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_licheng)
					.setBackgroundResource(R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_blyouhao)
					.setBackgroundResource(R.drawable.apptextstyle_gray);
			popsort.findViewById(R.id.oildetail_mbblyh).setBackgroundResource(
					R.drawable.apptextstyle_blue);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 100 is the footer when it is shown, and tapping it opens a fixed web address
		// with ACTION_VIEW; every other position indexes listData.
		if (position==100) {
		
			String url = "http://portal.example";
		    Uri uri = Uri.parse(url);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(intent);
		} else {
			// The id is saved in the field because the dialog's buttons use it later.
			vclId=MapUtils.getString(listData.get(position), "vclid");
			loadCarDetailInfo(vclId);
		}

	}

	/**
	 * Requests one vehicle's details, sending the app-language flag from CommonUtils.isEn; the
	 * response builds the dialog in loadCarDetailInfoCallback.
	 */
	private void loadCarDetailInfo(String vclid) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		message.put("AppLan", CommonUtils.isEn(this));
		String version = getResources().getString(R.string.report_ver);
		String jsonMessage = IOUtils.wrapToJson(accountId, version, message);
		Log.i(mPageName, "loadCarDetailInfo" + jsonMessage);
		ReportControlFactory.getControl().getvcdata("loadCarDetailInfoCallback", this,
				jsonMessage);
	}

	public void loadCarDetailInfoCallback(String ret) {
		Log.i(mPageName, "loadCarDetailInfoCallback" + ret);
		Map<String, Object> retMap = IOUtils.unwrapToMap(this, ret);
		if (retMap != null) {
			int result = MapUtils.getIntValue(retMap, "resultCode");
			if (result == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.dialog_cardetail_beta, null);
				Map<String, Object> mapdata = new CaseInsensitiveMap();
				// The new CaseInsensitiveMap is replaced right away by the response's own "data"
				// map, so key matching below follows that map.
				mapdata = (Map<String, Object>) retMap.get("data");
				btnAddAttention = (Button) vcinfowindows
						.findViewById(R.id.cardetail_beta_btn_attent);
				btnAddCompare = (Button) vcinfowindows
						.findViewById(R.id.cardetail_beta_btn_addcompare);
				btnToRecord = (Button) vcinfowindows
						.findViewById(R.id.cardetail_beta_btn_record);
				tvVclNumber = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_title);
				tvX = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_cancle);
				tvFacName = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_facName);
				tvDriveType = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_driveType);
				tvESNNum = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_esnNum);
				tvESNTyp = (TextView) vcinfowindows
						.findViewById(R.id.cardetail_beta_tv_esnType);

				// Each text view falls back to "--" when its key is missing.
				tvVclNumber.setText(MapUtils.getString(mapdata, "vclno","--"));
				tvFacName.setText(MapUtils.getString(mapdata, "facname","--"));
				tvDriveType.setText(MapUtils.getString(mapdata, "drivetype","--"));
				tvESNNum.setText(MapUtils.getString(mapdata, "vcltype","--"));
				tvESNTyp.setText(MapUtils.getString(mapdata, "esntype","--"));

				builder.setView(vcinfowindows);
				// show() returns the dialog, and it is stored before the listeners are attached
				// because each of them dismisses it.
				dialog = builder.show();
				tvX.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Following a vehicle is two steps: checkIfAttended queries its status, and its
				// callback adds attention only when the vehicle is not already followed.
				btnAddAttention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						checkIfAttended(vclId);
						dialog.dismiss();

					}
				});
				// Dots in the period become dashes before sending; for type "1", "x.y.z" gives
				// "x-y-z" for both ends, and otherwise each half of "start~end" is converted
				// separately.
				btnAddCompare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (type.equals("1")) {
							String Starttime = dtime.replace(".", "-");
							String endtime = dtime.replace(".", "-");
							addItemToExpertList(vclId, Starttime, endtime);
						} else {
							String Starttime = dtime.split("~")[0].replace(
									".", "-");
							String endtime = dtime.split("~")[1].replace(".",
									"-");
							addItemToExpertList(vclId, Starttime, endtime);
						}
						dialog.dismiss();
					}
				});
				// Opens the vehicle's record screen with vclId parsed to an int, then finishes
				// this activity, so going back does not return to this list.
				btnToRecord.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OilDetailActivity.this,
								SingleCarRecordActivity.class);
						Bundle b = new Bundle();
						b.putInt("vclId", Integer.parseInt(vclId));
						intent.putExtras(b);
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
				});
			} else {
				ToastUtils.showDataError(this, result);
			}
		}
	}

	/**
	 * Adds one vehicle and period to the comparison list with a fixed type 2; success shows a
	 * toast in the callback.
	 */
	private void addItemToExpertList(String vclId, String Starttime,
			String endtime) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("type", 2);
		message.put("vclId", vclId);
		message.put("beTime", Starttime);
		message.put("endTime", endtime);
		String version = getResources().getString(R.string.anayList_ver);
		String jsonMessage = IOUtils.wrapToJson(accountId, version, message);
		Log.i(mPageName, "addItemToExpertList" + jsonMessage);
		ExpertControlFactory.getControl().accessCompareListData(
				"addItemToExpertListCallback", this, jsonMessage);
	}

	public void addItemToExpertListCallback(String ret) {
		Log.i(mPageName, "addItemToExpertListCallback" + ret);
		Map<String, Object> retMap = IOUtils.unwrapToMap(this, ret);
		if (retMap != null) {
			int state = MapUtils.getIntValue(retMap, "resultCode");
			if (state == 1) {
				
				Toast.makeText(this,
						getResources().getString(R.string.tianjiachenggong),
						Toast.LENGTH_SHORT).show();
				
			
			} else {
				ToastUtils.showDataError(this, state);
			}
		}
	}

	/**
	 * Fetches the vehicle's file record; checkIfAttendedCallback reads its "isAtn" value.
	 */
	private void checkIfAttended(String vclid) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		String version = getResources().getString(R.string.vclfiles_ver);
		String jsonMessage = IOUtils.wrapToJson(accountId, version, message);
		Log.i(mPageName, "checkIfAttended" + jsonMessage);
		ReportControlFactory.getControl().getCarMessage("checkIfAttendedCallback",
				this, jsonMessage);
	}

	/**
	 * When isAtn is "1" the user is told the vehicle is already followed; otherwise attention is
	 * added for the vclId field, which still holds the tapped row's id.
	 */
	public void checkIfAttendedCallback(String ret) {
		Map<String, Object> map;
		Log.i(mPageName, "checkIfAttendedCallback" + ret);
		Map<String, Object> retMap = IOUtils.unwrapToMap(this, ret);
		if (retMap != null) {
			int state = MapUtils.getIntValue(retMap, "resultCode");
			if (state == 1) {
				map = new CaseInsensitiveMap(MapUtils.getMap(retMap, "data"));
				if (MapUtils.getString(map,"isAtn").equals("1")) {
					Toast.makeText(this,
							getResources().getString(R.string.gaicheyibeiguanzhu),
							Toast.LENGTH_SHORT).show();

				} else {
					addAttention(1, vclId);
				}
			} else {
				ToastUtils.showDataError(this, state);
			}
		}
	}

	/**
	 * Atn is sent as "type"; the only caller here passes 1.
	 */
	private void addAttention(int Atn, String vclid) {
		Map<String, Object> message = new CaseInsensitiveMap();
		message.put("vclId", vclid);
		message.put("type", Atn);
		String version = getResources().getString(R.string.atnFtn_ver);
		String jsonMessage = IOUtils.wrapToJson(accountId, version, message);
		Log.i(mPageName, "addAttention" + jsonMessage);
		ReportControlFactory.getControl().getAtnFtn("addAttentionCallback", this,
				jsonMessage);
	}

	/**
	 * On success, shows a toast and sets the record-change state in the system config.
	 */
	public void addAttentionCallback(String ret) {
		Log.i(mPageName, "addAttentionCallback" + ret);
		Map<String, Object> retMap = IOUtils.unwrapToMap(this, ret);
		if (retMap != null) {
			int state = MapUtils.getIntValue(retMap, "resultCode");
			if (state == 1) {
				ToastUtil.show(this,
						getResources().getString(R.string.guanzhuchenggong));
				SystemConfigFactory.getInstance(this).getSystemConfig()
						.setRecordChangeState(true);

			} else {
				ToastUtils.showDataError(this, state);
			}
		}
	}


	/**
	 * Logs the raw response under the "JournalRecordBroadcast" tag.
	 */
	public void VisitLogRecordback(String ret) {
		Log.i("JournalRecordBroadcast", ret);
	}

	/**
	 * The journal entry on pause is written only when MyApplication.flg is true.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (MyApplication.flg) {
			JournalRecordutils.setdata(this, "关闭");
		}
	}

}
