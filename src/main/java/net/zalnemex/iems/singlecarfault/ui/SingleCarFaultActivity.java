/*
 * Shows one vehicle's fault list, its contact numbers, its location and whether the account
 * follows it, and lets the user dial those numbers, open a map or record screen, and follow or
 * unfollow the vehicle. initSetData reads vclId from the intent extras and installs a fault
 * adapter over listData, then initRefreshWidget calls getCarListMessage, whose JSON goes to the
 * control layer with the callback named "callBackCarMessage". That callback fills the header
 * fields and listData, then switches the list between the fault adapter and a CommonTipAdapter.
 * onResume runs updateVclAtn, and a tap on imgServer runs requestAtnFtn; both are answered by
 * callbacks that update the shared isAtn flag and its icon. loadState is set before each request
 * so that showWaiting can pick the list's refresh header (1) or the loading indicator (2).
 */
package net.zalnemex.iems.singlecarfault.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.zalnemex.bulb.bases.ui.adapter.CommonTipAdapter;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.attention.control.AttentionFactory;
import net.zalnemex.iems.fault.control.FaultControlFactory;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.singlecarfault.control.SingleCarFaultControlFactory;
import net.zalnemex.iems.utils.RegeocodeView;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.utils.xlist.XListView;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 单车故障界面
 */
public class SingleCarFaultActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private ImageView imgTel_DRIVER, imgTel_FTDML, imgTel_KMS, imgBack,
			imgRefresh;
	private static int refreshCnt = 0;
	private XListView mListView;
	private TextView txtChePaiHao, txtTel_FTDML, txtTel_KMS, txtTel_FWZ,
			emptytextview, txtTel_LX,txtPosition;
	private LinearLayout llSingleCarFaultFT, llSingleCarFaultKMS,
			llSingleCarFaultLX;
	private ImageView imgServer;
	/**
	 * Fault adapter over listData; the error branches of callBackCarMessage replace it with a new
	 * instance, so code reads it through this field rather than keeping a reference.
	 */
	private SiingleCarFaultAdapter mAdapter;
	private ISystemConfig systemconfig;
	private final String mPageName = "单车故障";

	private Handler mHandler;

	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;
	/**
	 * 1 when the account follows this vehicle, 0 otherwise; requestAtnFtn sends the opposite
	 * action and getAtnFtn flips it when the server confirms.
	 */
	private int isAtn = 0;
	private String facName;
	/**
	 * Rows shown by the fault adapter; callBackCarMessage clears it on every outer success and
	 * refills it only for inner code 1, so any inner error code leaves it empty.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Vehicle ids collected by getAttentionVclListCallback, used to test whether vclId is among
	 * the followed vehicles.
	 */
	private List<Integer> vclList = new ArrayList<Integer>();
	private String hosTelStr;
	private String chepaihaoStr;
	private String cumTelStr;
	/**
	 * Replaced by the parsed "mapdata" extra in initSetData when that extra is not blank.
	 */
	private Map<String, Object> mapdata = new HashMap<String, Object>();
	// 声明变量
	int page=1, pagesize=2, count;
	private String noNetworkStr;
	/**
	 * initSetData resolves requestFail and requestLinkFail from the same string resource, so an
	 * outer code of -1 and other link failures show the same text.
	 */
	private String requestFail;
	private String requestLinkFail;

	/** 厂商错误代码Result */
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_116;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;
	/**
	 * Coordinates kept as the raw strings from the response so they can be passed unchanged to
	 * DancheActivity.
	 */
	private String flt_lng;
	private String flt_lat;
	/**
	 * Number dialed from the contact row; it comes from VehicleChargedMobile, while the row's
	 * visibility and text come from VehicleContact.
	 */
	private String lianxTelStr;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature throws if it is called after a content view has been set, so it has
		// to run before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获得单车故障信息
	 */
	private void getCarListMessage() {
		// The account id is read from the stored user JSON; when that JSON is blank the request is
		// still sent, with an empty accountId.
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map userMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userMap, "accountId");
		}
		// The request holds only vclid and AppLan, no page number, so every call fetches the whole
		// fault list again.
		Map data = new CaseInsensitiveMap();
		data.put("vclid",vclId);
		// 请求参数
		Map params = new CaseInsensitiveMap();
		/**版本号*/
		params.put("proVersion",
				SingleCarFaultActivity.this.getResources().getString(R.string.fltCurList_ver));
		/**账户信息*/
		params.put("accountId", accountId);

		data.put("AppLan", CommonUtils.isEn(this));
		params.put("data", data);

		String jsonParams = JsonUtils.toJson(params);
		// Set to 1 so that showWaiting uses the list's pull-refresh header instead of the loading
		// indicator for this request.
		loadState=1;
		Log.e(mPageName, jsonParams);
		// 获得返回结果
		SingleCarFaultControlFactory.getControl().getCarsMessage(
				"callBackCarMessage", this, jsonParams);
	}

	/**
	 * The response has two layers: an outer resultCode, where 0 means a reply arrived, 3 means no
	 * network and -1 or anything else means failure, and a resultContent string that is itself
	 * JSON with its own resultCode. For example, {resultCode:0, resultContent:"{resultCode:1,
	 * data:{...}}"} fills the header and the list, while inner code 110 only shows
	 * app_resultCode_110.
	 */
	public void callBackCarMessage(String jsonResult) {
		Log.e(mPageName, jsonResult);
		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		/** 错误代码 */
		int resultcode = MapUtils.getIntValue(mapResult, "resultCode");

		// 成功
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(mapResult,
					"resultContent");
			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);

			int resultCode = MapUtils.getIntValue(datMap, "resultCode");
			// 清空
			listData.clear();

			switch (resultCode) {

			case 1:
				// Wrapped case-insensitively so that keys such as "vclid", "hostel" and
				// "VehicleContact" match whatever casing the server uses.
				CaseInsensitiveMap dataMap = new CaseInsensitiveMap(MapUtils.getMap(datMap, "data"));

				/** 车辆编码 */
				vclId = MapUtils.getIntValue(dataMap, "vclid");
				/** 车牌号 */
				chepaihaoStr = MapUtils.getString(dataMap, "vclnum");
				/** 经度 */
				MapUtils.getFloatValue(dataMap, "lng");
				/** 纬度 */
				MapUtils.getFloatValue(dataMap, "lat");
				/** 服务站电话 */
				hosTelStr = MapUtils.getString(dataMap, "hostel");
				/** 服务站名称 */
				String hosNameStr = MapUtils.getString(dataMap, "hosName");
				// Stored as strings for the map screen; the float versions are parsed separately
				// below for reverse geocoding.
				flt_lat=MapUtils.getString(dataMap, "lat");
				flt_lng=MapUtils.getString(dataMap, "lng");
				facName = hosNameStr;
				/** 经销商编码 */
				MapUtils.getString(dataMap, "hosCode");
				/** 客服中心电话 */
				cumTelStr = MapUtils.getString(dataMap, "cumtel");
				/** 联系电话 */
				String lxTelStr = MapUtils.getString(dataMap, "VehicleContact","");
				// Hides the contact row when VehicleContact is blank; initBindWidget already
				// starts it hidden until this response arrives.
				if(StringUtils.isBlank(lxTelStr)){
					llSingleCarFaultLX.setVisibility(View.GONE);
				}else{
					llSingleCarFaultLX.setVisibility(View.VISIBLE);
				}
				/** 联系人移动电话 */
				lianxTelStr = MapUtils.getString(dataMap, "VehicleChargedMobile","");
				/** 是否已关注 */
				isAtn = MapUtils.getIntValue(dataMap, "isAtn", 0);
				// Only the followed icon is set here; a value of 0 leaves the icon as it was, and
				// the follow queries from onResume decide it.
				if (isAtn == 1) {
					imgServer.setImageResource(R.drawable.guanzhu_540);
				}
				txtChePaiHao.setText(chepaihaoStr);
				txtTel_LX.setText(lxTelStr);

				// The service-station label keeps its layout text unless a non-blank name arrives.
				if(StringUtils.isNotBlank(hosNameStr)){
				txtTel_FTDML.setText(hosNameStr + getString(R.string.singlecarfault_help));
				}

				// A blank service-station number disables the row and greys its text and icon;
				// onClick checks this enabled state before the separate phone icon may dial.
				if(StringUtils.isNotBlank(hosTelStr)){
				llSingleCarFaultFT.setEnabled(true);
				}else{
					txtTel_FTDML.setTextColor(Color.GRAY);
					imgTel_FTDML.setImageResource(R.drawable.diainhua_gary);
					llSingleCarFaultFT.setEnabled(false);
				}
				// The same rule applies to the customer-centre row: a blank cumtel disables it and
				// greys it out.
				if(StringUtils.isNotBlank(cumTelStr)){
				llSingleCarFaultKMS.setEnabled(true);
				}else{
					txtTel_KMS.setTextColor(Color.GRAY);
					imgTel_KMS.setImageResource(R.drawable.diainhua_gary);
					llSingleCarFaultKMS.setEnabled(false);
				}
				// 根据车辆经纬度值获得该车当前位置
				RegeocodeView regeocode = new RegeocodeView(this, txtPosition);
				// Missing coordinates come back as 0f from getFloatValue, and the lookup still
				// runs with them.
				float lng1 = MapUtils.getFloatValue(dataMap, "lng");
				float lat1 = MapUtils.getFloatValue(dataMap, "lat");
				regeocode.regeocode(lat1, lng1);
				/**故障信息列表 */
				List<Map<String, Object>> fltList = (List<Map<String, Object>>) MapUtils.getObject(
						dataMap, "fltlist");
				if (fltList != null) {
					listData.addAll(fltList);
				}
				mAdapter.notifyDataSetChanged();
				break;
			// Each error case shows its own message and installs a new fault adapter over the
			// already cleared listData; the block after the switch then replaces it with the tip
			// adapter, because listData is empty.
			case 107:
				Toast.makeText(this, app_resultCode_107, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 110:
				Toast.makeText(this, app_resultCode_110, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 111:
				Toast.makeText(this, app_resultCode_111, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 200:
				Toast.makeText(this, app_resultCode_200, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 210:
				Toast.makeText(this, app_resultCode_210, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 220:
				Toast.makeText(this, app_resultCode_220, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 230:
				Toast.makeText(this, app_resultCode_230, Toast.LENGTH_LONG)
						.show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			// Inner codes without their own message fall back to the generic link-failure text.
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_LONG).show();
				mAdapter = new SiingleCarFaultAdapter(this, listData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			}
		} else if (3 == resultcode) {// 无网络
			Toast.makeText(this, noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(this, requestFail, Toast.LENGTH_LONG).show();
		} else { // 请求链接失败
			Toast.makeText(this, requestLinkFail, Toast.LENGTH_LONG).show();
		}
		// Picks the final adapter. If the fault adapter is installed, a non-empty list is just
		// refreshed and an empty list switches to CommonTipAdapter with no divider. If the tip
		// adapter is installed, a non-empty list gets a new fault adapter with a divider height of
		// 2. For example, a load with three faults after an empty load takes the else branch and
		// reinstalls the fault adapter.
		if (mListView.getAdapter() instanceof SiingleCarFaultAdapter) {
			if(listData.size()>0){
			mAdapter.notifyDataSetChanged();
			}else{
			CommonTipAdapter emptyAdapter=new CommonTipAdapter(SingleCarFaultActivity.this);
			mListView.setDividerHeight(0);
			mListView.setAdapter(emptyAdapter);
			}
		} else {
			if(listData.size()>0){
			mAdapter = new SiingleCarFaultAdapter(this, listData);
			mListView.setDividerHeight(2);
			mListView.setAdapter(mAdapter);
			}else{
			
				CommonTipAdapter emptyAdapter=new CommonTipAdapter(SingleCarFaultActivity.this);
				mListView.setDividerHeight(0);
				mListView.setAdapter(emptyAdapter);
			}
		}
		// Runs on every outcome so that the refresh and load-more indicators never stay spinning.
		onLoad();
	}

	/**
	 * Stops both list indicators and sets the "last refreshed" label to a fixed string resource,
	 * not a timestamp.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getResources().getString(R.string.ganggang));
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page has no effect on the request, which sends no page, but it keeps
		// onLoadMore's arithmetic starting from 1.
		page=1;
		getCarListMessage();
	}

	/**
	 * Asks the attention service for this vehicle's follow state (type 0); the answer comes to
	 * getVclAttentionBack. loadState 2 makes showWaiting use the loading indicator.
	 */
	private void updateVclAtn() {

		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map userMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userMap, "accountId");
		}
		// 请求参数
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion",
				SingleCarFaultActivity.this.getResources().getString(
						R.string.vclList_ver));
		datas.put("accountId", accountId);
		data.put("vclId", vclId);
		data.put("type", 0);
		datas.put("data", data);

		// 获得返回结果
		loadState = 2;
		AttentionFactory.getDataOfAttention().isVclAtn(
				"getVclAttentionBack", this, JsonUtils.toJson(datas));
	}

	/**
	 * Uses the same two-layer layout as callBackCarMessage, and a null result is ignored. An isatn
	 * of 0 sets isAtn to 1 with the followed icon, and any other value, including the default of 1
	 * when the key is missing, sets isAtn to 0 with the unfollowed icon.
	 */
	public void getVclAttentionBack(String result) {
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch (resultCode) {

			case 0:
				String resultContents = MapUtils.getString(result_data,
						"resultContent", "");
				// A missing or empty resultContent ends the handling silently, without a message.
				if (!resultContents.equals("")) {
					CaseInsensitiveMap resultContent = new CaseInsensitiveMap(
							JsonUtils.fromJsonToHashMap(resultContents));

					int result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {

					case 1:
						Map<String, Object> dataMap = MapUtils
								.getMap(resultContent, "data",
										new HashMap<String, Object>());

						int state = MapUtils.getIntValue(dataMap, "isatn", 1);
						if (state == 0) {
							isAtn = 1;
							imgServer
									.setImageResource(R.drawable.guanzhu_540);
						} else {
							isAtn = 0;
							imgServer.setImageResource(R.drawable.weigu_540);
						}
						break;
					case 107:
						Toast.makeText(this, app_resultCode_107,
								Toast.LENGTH_SHORT).show();
						break;
					case 110:
						Toast.makeText(this, app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						break;
					case 111:
						Toast.makeText(this, app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						break;
					case 200:
						Toast.makeText(this, app_resultCode_200,
								Toast.LENGTH_SHORT).show();
						break;
					case 230:
						Toast.makeText(this, app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						break;

					default:
						Toast.makeText(this, requestLinkFail,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				break;
			// Outer codes 1 and 2 show the same link-failure text as the default case.
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

		// The follow state is queried again every time the screen returns to the foreground, so a
		// change made on another screen shows up here.
		this.updateVclAtn();
	}

	@Override
	protected void onPause() {
		// Pairs with the analytics calls in onResume, so that page start and end stay balanced.
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Pull-to-load is turned off in initSetListener. The request is asynchronous, so the notify
	 * and onLoad calls here run before its response arrives. The stop check multiplies: on page 2
	 * with pagesize 2 the product is 4, and stop is called when count is below 4.
	 */
	@Override
	public void onLoadMore() {
		Log.d("onLoadMore", "onLoadMore");
		page += 1;
		getCarListMessage();
			mAdapter.notifyDataSetChanged();
			onLoad();
		if (pagesize * page > count) {
			mListView.stop();
		}
	}

	@Override
	public void onClick(View v) {
		// The ifs are not chained with else, so each one is checked against the clicked view; the
		// driver icon dials the same service-station number as the service-station row.
		if (v == imgTel_DRIVER) {// 司机
			dialTelephone(hosTelStr);
		}
		if (v == txtTel_FWZ) {// 服务站
			// facName is set only by a successful car-message response; before that, or when the
			// name is empty, a toast is shown instead of the map screen.
			if (!StringUtils.isEmpty(facName)) {
				Intent intent1 = new Intent(this,
						DancheActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId", vclId);
				bundle.putString("facName", facName);
				bundle.putInt("sva", 1);
				bundle.putString("lng", flt_lng);
				bundle.putString("lat", flt_lat);
				intent1.putExtras(bundle);
				startActivity(intent1);
			} else {
				ToastUtils.show(this,
						getResources().getString(R.string.zanwugaipinpai));
			}
		}
		// A disabled view does not deliver clicks, so the row dials only when it is enabled; the
		// phone icon is a separate view, so it checks the row's enabled state explicitly.
		if (v == llSingleCarFaultFT
				|| (v == imgTel_FTDML && llSingleCarFaultFT.isEnabled())) {// 服务站
			dialTelephone(hosTelStr);
		}
		if (v == llSingleCarFaultKMS
				|| (v == imgTel_KMS && llSingleCarFaultKMS.isEnabled())) {// 客服中心
			dialTelephone(cumTelStr);
		}
		// The contact row is visible only when VehicleContact is non-blank, but it dials
		// lianxTelStr, which comes from VehicleChargedMobile.
		if (v == llSingleCarFaultLX) {// 联系人
			dialTelephone(lianxTelStr);
		}
		if (v == imgBack) {
			finish();
		}
		// Opens the vehicle's record screen, passing the id and plate number from the last
		// successful response.
		if (v == imgRefresh) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, SingleCarRecordActivity.class);
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", chepaihaoStr);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == imgServer) {// 关注
			// Passes the current flag; requestAtnFtn turns 1 into an unfollow request and 0 into a
			// follow request.
			requestAtnFtn(isAtn, vclId);
		}
	}

	/*****
	 * 计时刷新时间
	 */
	private void TimerRefresh() {
		// The first call creates a one-second Timer, sets mTime to 1 and loads. Later calls reload
		// only when mTime exceeds the number in the vehicle_top_menu_refresh resource; otherwise
		// they show a wait toast. Integer.valueOf throws NumberFormatException if that resource is
		// not numeric.
		if (timer != null && mTimerTask != null) {

			if (mTime > Integer.valueOf(getResources().getString(
					R.string.vehicle_top_menu_refresh))) {// 刷新时间可配置
				mTime = 1;
				getCarListMessage();
			} else {
				Toast toast = Toast.makeText(this, getResources().getString(
						R.string.waitrefresh), Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			// 启动计时器并刷新数据
			timer = new Timer();
			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1 * 1000, 1 * 1000);
			mTime = 1;
			getCarListMessage();
		}
	}

	/**
	 * Timer state shared by TimerRefresh and onDestroy; both fields are null until TimerRefresh
	 * first runs.
	 */
	private Timer timer = null;
	private MyTimerTask mTimerTask = null;
	/**
	 * vclId comes from the intent extras and is overwritten by each successful car-message
	 * response; loadState is 1 for list loads and 2 for follow requests.
	 */
	private int mTime = 0, loadState = 1, vclId;

	/**
	 * Runs on the Timer's background thread, so it only posts a message and leaves the counter to
	 * be changed by the handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	}

	/**
	 * Created during field initialisation, so the no-argument Handler binds to the looper of the
	 * thread that constructs the activity, and mTime is changed on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mTime++;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 拨打电话
	private void dialTelephone(String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in and places no call; a null
		// number is concatenated into the text "tel:null".
		Intent localIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ tel));
		startActivity(localIntent);
	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_singlecarfault_list);

	}

	@Override
	public void initBindWidget() {
		// initSetData reads mListView, so these lookups must be done before initSetData runs.
		imgTel_DRIVER = (ImageView) findViewById(R.id.carlist_driver_img);
		imgTel_FTDML = (ImageView) findViewById(R.id.carlist_ftdml_img);
		imgTel_KMS = (ImageView) findViewById(R.id.carlist_kms_img);
		mListView = (XListView) this.findViewById(R.id.xListView);

		txtChePaiHao = (TextView) findViewById(R.id.singlecarfault_chepaihao_txt);
		txtTel_FTDML = (TextView) findViewById(R.id.carlist_ftdml_txt);
		txtTel_KMS = (TextView) findViewById(R.id.carlist_kms_txt);
		txtTel_FWZ = (TextView) findViewById(R.id.carlist_txt_fuwuzhan);
		txtTel_LX = (TextView) findViewById(R.id.carlist_lianxi_text);

		emptytextview = (TextView) findViewById(R.id.empty);

		imgBack = (ImageView) findViewById(R.id.singlecarfault_back_img);
		txtPosition = (TextView) findViewById(R.id.carlist_txt_position);
		imgRefresh = (ImageView) findViewById(R.id.singlecarfault_refresh_img);
		imgServer = (ImageView) findViewById(R.id.singlecarfault_server_img);

		llSingleCarFaultFT = (LinearLayout) findViewById(R.id.singlecarfault_ft);
		llSingleCarFaultKMS = (LinearLayout) findViewById(R.id.singlecarfault_kms);
		llSingleCarFaultLX = (LinearLayout) findViewById(R.id.carlist_lianxi_ll);

		// setFlags replaces the whole paint flag set with the underline flag, rather than adding
		// it.
		txtTel_FWZ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

		// Hidden until callBackCarMessage finds a non-blank VehicleContact.
		llSingleCarFaultLX.setVisibility(View.GONE);

	}

	@Override
	public void initSetListener() {
		imgTel_DRIVER.setOnClickListener(this);
		imgTel_FTDML.setOnClickListener(this);
		imgTel_KMS.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);
		txtTel_FWZ.setOnClickListener(this);
		llSingleCarFaultFT.setOnClickListener(this);
		llSingleCarFaultKMS.setOnClickListener(this);
		llSingleCarFaultLX.setOnClickListener(this);
		imgServer.setOnClickListener(this);
		// 设置监听器
		mListView.setXListViewListener(this);
		// Only pull-down refresh is enabled, and it triggers onRefresh; onLoadMore is not reached
		// by pulling up.
		mListView.setPullLoadEnable(false);// 是否是上拉功能
		mListView.setPullRefreshEnable(true);// 是否是下拉功能

	}

	/**
	 * 获得关注车辆列表
	 */
	public void getAttentionVclList() {
		// Requests the account's followed vehicles (TYPE "1"); the reply goes to
		// getAttentionVclListCallback, and loadState 2 selects the loading indicator.
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map userMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userMap, "accountId");
		}
		// 请求参数
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion",
				SingleCarFaultActivity.this.getResources().getString(
						R.string.vclList_ver));
		datas.put("accountId", accountId);
		data.put("TYPE", "1");
		data.put("AppLan", CommonUtils.isEn(this));
		datas.put("data", data);

		String jsonData = JsonUtils.toJson(datas);
		Log.d("-----------getAttentionVclList------------", jsonData);
		Log.i(mPageName, "getAttentionVclList" + jsonData);

		loadState = 2;
		AttentionFactory.getDataOfAttention().getVclList(
				"getAttentionVclListCallback", this, jsonData);
	}

	/**
	 * Same two-layer response as the other callbacks. On inner code 1 it rebuilds vclList and sets
	 * isAtn to 1 if this vehicle is in it; it never sets isAtn back to 0.
	 */
	public void getAttentionVclListCallback(String result) {
		Log.i(mPageName, "getAttentionVclListCallback" + result);

		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch (resultCode) {
			case 0:
				String resultContents = MapUtils.getString(result_data,
						"resultContent", "");
				if (!resultContents.equals("")) {
					CaseInsensitiveMap resultContent = new CaseInsensitiveMap(
							JsonUtils.fromJsonToHashMap(resultContents));
					int result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {
					case 1:
						List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
						resList = (List<Map<String, Object>>) MapUtils
								.getObject(resultContent, "data");
						vclList.clear();
						if (resList.size() > 0) {
							// 车辆编号
							for (Map<String, Object> map : resList) {
								CaseInsensitiveMap itemmap = new CaseInsensitiveMap(
										map);
								// This local vclId shadows the field only inside the first loop;
								// the comparison in the second loop uses the field.
								int vclId = MapUtils.getIntValue(itemmap,
										"vclId", 0);
								vclList.add(vclId);
							}
							for (int i = 0; i < vclList.size(); i++) {
								int itemvclId = vclList.get(i);
								if (itemvclId == vclId) {
									isAtn = 1;
									break;
								}
							}
						}

						break;
					case 107:
						Toast.makeText(this, app_resultCode_107,
								Toast.LENGTH_SHORT).show();
						break;
					case 110:
						Toast.makeText(this, app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						break;
					case 111:
						Toast.makeText(this, app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						break;
					case 200:
						Toast.makeText(this, app_resultCode_200,
								Toast.LENGTH_SHORT).show();
						break;
					case 230:
						Toast.makeText(this, app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						break;

					default:
						Toast.makeText(this, requestLinkFail,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				break;
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	/**
	 * 关注接口
	 * 
	 * @param isAtn
	 * @param vclId
	 */
	public void requestAtnFtn(int isAtn, int vclId) {
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map userMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userMap, "accountId");
		}
		// 0车辆解除关注，1车辆关注
		int type = 0;
		if (isAtn == 1) {
			/** 取消关注 */
			type = 0;
		} else if (isAtn == 0) {
			/** 关注车辆 */
			type = 1;
		}
		Map data = new CaseInsensitiveMap();
		data.put("vclId", vclId);
		data.put("type", String.valueOf(type));
		Map params = new CaseInsensitiveMap();
		/** 版本号 */
		params.put("proVersion",
				SingleCarFaultActivity.this.getResources().getString(
						R.string.atnFtn_ver));
		/** 账户信息 */
		params.put("accountId", accountId);
		params.put("data", data);

		loadState = 2;
		Log.d("-------requestAtnFtn----------------",
				JsonUtils.toJson(params));
		FaultControlFactory.getControl().getAtnFtn(
				"getAtnFtn", this, JsonUtils.toJson(params));
	}

	/**
	 * On inner code 1 it flips the field isAtn as it stands when the reply arrives, not the value
	 * that was sent, then updates the icon and shows a confirmation. Code 116 is handled only in
	 * this callback.
	 */
	public void getAtnFtn(String result) {
		Log.d("-------getAtnFtn----------------", result);
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");

			switch (resultCode) {

			case 0:
				String result_content = MapUtils.getString(result_data,
						"resultContent", "");
				if (!result_content.equals("")) {
					CaseInsensitiveMap resultContent = new CaseInsensitiveMap(
							JsonUtils.fromJsonToHashMap(result_content));
					int result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {

					case 1:
						if (isAtn == 0) {
							isAtn = 1;
							/** 关注车辆 */
							imgServer
									.setImageResource(R.drawable.guanzhu_540);
							ToastUtils.show(this, R.string.yiguanzhu);
						} else {
							isAtn = 0;
							imgServer.setImageResource(R.drawable.weigu_540);
							ToastUtils.show(this, R.string.cancelattention);
						}
						break;
					case 107:
						Toast.makeText(this, app_resultCode_107,
								Toast.LENGTH_SHORT).show();
						break;
					case 110:
						Toast.makeText(this, app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						break;
					case 111:
						Toast.makeText(this, app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						break;
					case 116:
						Toast.makeText(this, app_resultCode_116,
								Toast.LENGTH_SHORT).show();
						break;
					case 230:
						Toast.makeText(this, app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(this, requestLinkFail,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				break;
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	@Override
	public void initSetData() {
		// The system config must be set here before any request, because every request reads the
		// user message through getSystemconfig.
		setSystemconfig(SystemConfigFactory.getInstance(this)
				.getSystemConfig());
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the extra is missing, so the first request would then send vclid
		// 0.
		vclId = bundle.getInt("vclId");
		String map = bundle.getString("mapdata");
		if (StringUtils.isNotBlank(map)) {
			mapdata = JsonUtils.fromJsonToCaseInsensitiveMap(map);
		}

		noNetworkStr = this.getResources().getString(R.string.nonetwork);
		requestFail = this.getResources().getString(R.string.requestLinkfail);
		requestLinkFail = this.getResources().getString(
				R.string.requestLinkfail);
		app_resultCode_107 = this.getResources().getString(
				R.string.app_resultCode_107);
		app_resultCode_110 = this.getResources().getString(
				R.string.app_resultCode_110);
		app_resultCode_111 = this.getResources().getString(
				R.string.app_resultCode_111);
		app_resultCode_116 = this.getResources().getString(
				R.string.app_resultCode_116);
		app_resultCode_200 = this.getResources().getString(
				R.string.app_resultCode_200);
		app_resultCode_210 = this.getResources().getString(
				R.string.app_resultCode_210);
		app_resultCode_220 = this.getResources().getString(
				R.string.app_resultCode_220);
		app_resultCode_230 = this.getResources().getString(
				R.string.app_resultCode_230);
		// Installing the fault adapter first makes the instanceof check in callBackCarMessage take
		// its first branch on the first load.
		mAdapter = new SiingleCarFaultAdapter(this, listData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initRefreshWidget() {
		// Sets the empty-state text and then starts the first fault-list load.
		emptytextview.setText(getResources().getString(R.string.no_fault));
		getCarListMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops its background thread, so no more tick messages are posted
		// after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
		}
	}

	/**
	 * A loadState of 1, set by getCarListMessage, uses the list's own refresh header; any other
	 * value, such as 2 from the follow requests, shows the base loading indicator.
	 */
	public void showWaiting() {
		if (loadState == 1) {
			mListView.handleFresh();
		} else {
			showLoading();
		}
	}

	/**
	 * Hides only the loading indicator; the list header is stopped separately by onLoad.
	 */
	public void closeWaiting() {
		hideLoading();
	}

	/**
	 * Returns null until initSetData stores the config.
	 */
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}

}
