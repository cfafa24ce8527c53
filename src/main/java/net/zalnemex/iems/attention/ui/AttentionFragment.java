/*
 * Shows a paged list of vehicles fetched from the attention data layer in a pull-to-refresh,
 * load-more list with a swipe menu on each row, and lets the user follow or unfollow a vehicle
 * from a long-press dialog. getAttentionVclList builds a JSON request and passes the name of its
 * callback, getAttentionVclListCallback. That callback reads a two-level result code, fills
 * mMessageList and picks the adapter. The follow toggle works the same way through requestAtnFtn
 * and getAtnFtn. The page, listType, isRefreshing and isLoadingMore fields are shared by
 * pull-refresh, load-more and the list callback, which rolls page back on failure so the next load
 * asks for the same page again.
 */
package net.zalnemex.iems.attention.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.adapter.CommonTipAdapter;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.xlistView.XItemScrollListView;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenu;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuCreator;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuItem;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuLayout;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuListView;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.attention.control.AttentionFactory;
import net.zalnemex.iems.attention.model.AttentionListViewAdapter;
import net.zalnemex.iems.attention.model.AttentionMessageBean;
import net.zalnemex.iems.fault.control.FaultControlFactory;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * The host must be MainActivity: onCreate, onResume, closeWaiting and getAtnFtn all cast
 * getActivity() to it, so any other host fails with a ClassCastException.
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class AttentionFragment extends Fragment implements
		AdapterView.OnItemClickListener, RefreshFragmentInterface,
		XItemScrollListView.IXListViewListener, AdapterView.OnItemLongClickListener,
		SwipeMenuListView.OnMenuItemClickListener {

	XItemScrollListView mListView;
	TextView attention_fragment_show_txt;
	final String TAG = AttentionFragment.class.getSimpleName();
	private static final String attentionFrgment = "关注的fragment";
	// Only used as the what code of the messages the list callback posts to myHandler; it starts
	// at 12 and becomes 2 after any refresh or successful toggle.
	int currentRefreshStatus = 12;
	private Dialog dialog;
	/** 系统配置信息 */
	private ISystemConfig systemconfig;
	private TextView cancle_btn;
	private Button atn_btn;
	private TextView tv_vclid;
	private String vclId;

	/** 标识listview的执行状态 */
	private int loadState = 1;
	// 1-based page number sent as PageCode; every failed or empty load past page 1 steps it back
	// by one, and it never goes below 1.
	private int page = 1;// 获取当前应该请求的页码
	// Rows per page, sent as PageLength and also used to work out when the end of the list is
	// reached and which page comes after a refresh.
	private int PageLength = 10;// 获取当前应该请求的行数
	AttentionListViewAdapter mAdapter;
	// Rows shown by mAdapter; created in onActivityCreated and cleared only by a successful
	// refresh-type load.
	List<AttentionMessageBean> mMessageList;

	// Inflated in onCreateView and searched for child views in onActivityCreated, so it must not
	// be replaced in between.
	View contentView = null;
	// Follow state (0 or 1) of the row last long-pressed; vclId holds that row's id, which
	// getAtnFtn matches against.
	private int isAtn;

	/** 多语言 提示信息 */
	/** 网络信号不好提示信息 */
	private String noNetworkStr;
	/** 请求数据失败提示信息 */
	private String requestLinkFail;

	// Texts toasted when the inner resultCode of a response equals the number in the field name;
	// all of them are read once in onCreate.
	private String app_resultCode_107;
	private String app_resultCode_108;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;
	private String app_resultCode_112;
	private String app_resultCode_113;
	private String app_resultCode_114;
	private String app_resultCode_116;

	/** 是否由对话框中的关注按钮触发了关注请求 */
	private boolean check_click_state = false;

	// Registers with the host and reads the system config before any view exists, because initData
	// needs the config and the swipe menu later reads hasTruk.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "onCreate()");
		// 获取全局变量
		MainActivity act = (MainActivity) getActivity();
		// 告诉ACT 在fragment中创建了fragment interface
		act.setInterface(this);
		setSystemconfig(SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig());
		// Must follow setSystemconfig, since initData reads getSystemconfig() and would throw on
		// null.
		initData();
		/** 多语言 提示信息 */
		/** 网络信号不好提示信息 */
		noNetworkStr = getResources().getString(R.string.nonetwork);
		/** 请求数据失败提示信息 */
		requestLinkFail = getResources().getString(R.string.requestLinkfail);
		app_resultCode_107 = getResources().getString(R.string.app_resultCode_107);
		app_resultCode_108 = getResources().getString(R.string.app_resultCode_108);
		app_resultCode_110 = getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111 = getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200 = getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210 = getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220 = getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230 = getResources().getString(R.string.app_resultCode_230);
		app_resultCode_112 = getResources().getString(R.string.app_resultCode_112);
		app_resultCode_113 = getResources().getString(R.string.app_resultCode_113);
		app_resultCode_114 = getResources().getString(R.string.app_resultCode_114);
		app_resultCode_116 = getResources().getString(R.string.app_resultCode_116);
	}

	// Caches whether the user may use track query; the swipe menu creator and onMenuItemClick both
	// rely on this value, which is set only here.
	public void initData() {
		hasTruk = getSystemconfig().hasAccessToTrack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView()");

		// attachToRoot is false because the framework adds the returned view to container itself.
		contentView = inflater.inflate(R.layout.fragment_attention, container,
				false);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated()");
		/** 关注提示语 */
		attention_fragment_show_txt = (TextView) contentView
				.findViewById(R.id.attention_fragment_show_txt);
		mListView = (XItemScrollListView) contentView
				.findViewById(R.id.attention_fragment_list);
		// Created here, before onResume runs, so the size check in onResume always has a list to
		// look at.
		mMessageList = new ArrayList<AttentionMessageBean>();

		// 准备数据
		attention_fragment_show_txt.setText(getResources().getString(R.string.attention_no_data));
		mListView.setOnItemClickListener(this);
		// 设置Item长按事件监听
		mListView.setOnItemLongClickListener(this);
		// 允许下拉刷新
		mListView.setPullRefreshEnable(true);
		// 设置刷新与加载更多的监听
		mListView.setXListViewListener(this);
		// Swipe menu taps go to onMenuItemClick, where the tapped index selects the screen to
		// open.
		mListView.setOnMenuItemClickListener(this);
		// 允许上拉加载更多
		mListView.setPullLoadEnable(true);
		// 左滑动menu的init
		mListView.setMenuCreator(creator);
		// 第一次进来时先隐藏
		mListView.setFooterGone(true);

		// The adapter is built once around mMessageList; later loads change that list and call
		// notifyDataSetChanged instead of building a new adapter.
		mAdapter = new AttentionListViewAdapter(this, mMessageList);
		mListView.setAdapter(mAdapter, true);

	}

	// Starts a list request for the current page; callers set page and listType first. Both busy
	// flags are set here and cleared only at the end of getAttentionVclListCallback, so
	// pull-refresh and load-more are ignored while any list request is in flight.
	public void getAttentionVclList() {
		isRefreshing = true;
		isLoadingMore = true;
		/**
		 * accountId :当前登录用户的accountId
		   TYPE: 1 表示查询车辆列表的基本信息
		   AppLan: 多语言键值
		   ItemId: 终端设备ID
		   PageCode: 查询页码 PageLength：查询每页条数
		 */
		String loginInfo = getSystemconfig().getUserMessage();
		// Stays empty when no login info is stored; if the stored JSON has no accountId,
		// MapUtils.getString returns null and null is sent.
		String accountId = "";
		if (StringUtils.isNotBlank(loginInfo)) {
			Map<String, Object> map = JsonUtils
					.fromJsonToCaseInsensitiveMap(loginInfo);
			accountId = MapUtils.getString(map, "accountId");
		}

		Map<String, Object> all = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();

		// Request shape: {proVersion, accountId, data: {TYPE: "1", AppLan, PageCode, PageLength,
		// ItemId: ""}}; the numbers are sent as strings.
		all.put("proVersion", getResources().getString(R.string.vclListDetail_ver));
		all.put("accountId", accountId);
		data.put("TYPE", "1");
		data.put("AppLan", CommonUtils.isEn(getActivity()));
		data.put("PageCode", String.valueOf(page));
		data.put("PageLength", String.valueOf(PageLength));
		data.put("ItemId", "");
		all.put("data", data);
		String body = JsonUtils.toJson(all);
		Log.i(attentionFrgment, "getAttentionVclList" + body);
		// loadState 1 marks a list load, so showWaiting may show the header animation;
		// requestAtnFtn sets 2 to turn it off.
		loadState = 1;
		// The first argument is the exact name of the callback method below, so renaming that
		// method means changing this string too.
		AttentionFactory.getDataOfAttention().getVclListDetail(
				"getAttentionVclListCallback", AttentionFragment.this, body);
		Log.d("--------当前时间------", body);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only when nothing is shown yet, so returning to the screen keeps the loaded
		// pages instead of reloading page 1.
		if (mMessageList.size() <= 0) {
			page = 1;
			getAttentionVclList();
		}
		MobclickAgent.onPageStart(attentionFrgment);
		MainActivity act = (MainActivity) getActivity();
		/**
		 * 告诉ACT 在fragment中创建了fragment interface 然后将该类注册到act Interface interface
		 * act(MainActivity);
		 */
		act.setInterface(AttentionFragment.this);
		Log.e(TAG, "onResume()");
		// The host's refresh request is used only while this fragment is visible; if it is hidden,
		// the flag stays set and a later resume handles it.
		if (act.attention_fresh) {
			if (isVisible()) {
				// fresh
				refreshCurrentFragment();
				act.attention_fresh = false;

			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(attentionFrgment);
	}

	/**
	 * @Title: getAttentionVclListCallback
	 * @Description: 获取车辆信息列表的回调函数
	 * @param data
	 */
	public void getAttentionVclListCallback(String data) {
		// 请求后的时间
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Logs when the response arrived, next to the request log in getAttentionVclList.
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		Log.d("--------返回时间------", str);
		// A null response skips all parsing and only rolls back the page (see the else branch),
		// then still clears the busy flags below.
		if (data != null) {
			Map<String, Object> result = new HashMap<String, Object>();
			result = JsonUtils.fromJsonToHashMap(data);
			int resultCode = MapUtils.getIntValue(result, "resultCode");
			List<AttentionMessageBean> vclStatusList = new ArrayList<AttentionMessageBean>();
			// Outer resultCode: 0 means a response came back and its resultContent must be
			// checked; 1, 2, 3 and any other value are failures that show a toast and keep the
			// rows already shown.
			switch (resultCode) {

			case 2:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				Message msg_fail_2 = myHandler.obtainMessage();
				msg_fail_2.what = currentRefreshStatus;
				msg_fail_2.obj = vclStatusList;
				myHandler.sendMessage(msg_fail_2);
				// 请求错误的时候page不变
				if (page > 1) {
					// Rolls back the page that failed so the next load-more asks for it again; for
					// example, a failed request for page 3 leaves page at 2, and the next
					// onLoadMore asks for 3 again.
					page--;
				}
				break;
			// 网络异常
			case 3:
				Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_SHORT)
						.show();
				Message msg_fail_3 = myHandler.obtainMessage();
				msg_fail_3.what = currentRefreshStatus;
				msg_fail_3.obj = vclStatusList;
				myHandler.sendMessage(msg_fail_3);

				if (page > 1) {
					page--;
				}
				break;
			case 1:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				Message msg_fail_1 = myHandler.obtainMessage();
				msg_fail_1.what = currentRefreshStatus;
				msg_fail_1.obj = vclStatusList;
				myHandler.sendMessage(msg_fail_1);
				if (page > 1) {
					page--;
				}
				break;
			// Success at the transport level; the real outcome is in the inner resultCode of the
			// resultContent JSON string.
			case 0:
				String resultContent = MapUtils.getString(result,
						"resultContent", "");

				// An empty resultContent changes nothing here: no toast, no page rollback and no
				// row change.
				if (!resultContent.equals("")) {
					/** 解析resultcontent */
					Map<String, Object> resultContent_map = JsonUtils
							.fromJsonToHashMap(resultContent);
					// 由于json大小写是不可信的，因此使用忽略大小写的map
					Map<String, Object> resultContent_map_ignore = new CaseInsensitiveMap(
							resultContent_map);
					int result_code = MapUtils.getIntValue(
							resultContent_map_ignore, "resultCode");
					// Inner resultCode 1 means the rows are in "data"; the listed error codes show
					// their own text, and any other code shows the generic failure text.
					switch (result_code) {
					// 返回状态1表示成功,请求成功
					case 1:
						List<Map<String, Object>> res_data = new ArrayList<Map<String, Object>>();
						res_data = (List<Map<String, Object>>) MapUtils.getObject(resultContent_map_ignore, "data");
						// 刷新或者bigan中只清除一次mMessageList
						if (listType == ListType_refresh) {
							// Only a refresh-type load drops the old rows; a load-more appends, so
							// the rows from earlier pages stay in order before the new page.
							mMessageList.clear();
						}
						// An empty page adds nothing; past page 1 it means the end was reached, so
						// page is rolled back and the list stops loading more.
						if (res_data.size() > 0) {
							for (Map<String, Object> map_0 : res_data) {
								// Each row is wrapped in a case-insensitive map, so "vclid" and
								// "vclId" both match the keys read below.
								Map<String, Object> map = new CaseInsensitiveMap(map_0);
								AttentionMessageBean temp_vcl = new AttentionMessageBean();
								temp_vcl.setVclId(MapUtils.getString(map, "vclId", ""));
								temp_vcl.setVclnum(MapUtils.getString(map, "vclNum", ""));
								// 将车辆信息中的esn号存储
								temp_vcl.setEsnnum(MapUtils.getString(map, "esnNum", ""));
								temp_vcl.setLng(MapUtils.getString(map, "lng", ""));
								temp_vcl.setLat(MapUtils.getString(map, "lat", ""));
								// Missing numeric flags default to 0, which the adapter and
								// long-press dialog read as not followed, no fault and no
								// maintenance.
								temp_vcl.setKeySta(MapUtils.getIntValue(map, "keySta", 0));
								// 获取车辆关注状态 0 未关注 1 关注
								temp_vcl.setIsAtn(MapUtils.getIntValue(map, "isAtn", 0));
								// 获取车辆故障状态 0 无故障 1 故障
								temp_vcl.setIsFlt(MapUtils.getIntValue(map, "isFlt", 0));
								// 获取车辆维护状态 0 未维护 1 维护
								temp_vcl.setIsMtn(MapUtils.getIntValue(map, "isMtn", 0));
								temp_vcl.setTime(MapUtils.getString(map, "psTime", ""));
								// Missing text fields become empty strings, except speed, which
								// defaults to "0.0".
								temp_vcl.setSpeed(MapUtils.getString(map, "vclSpeed", "0.0"));
								mMessageList.add(temp_vcl);
							}
						} else {
							if (page > 1) {
								page--;
								mListView.stop();
							}
						}
						break;

					case 107:
						Toast.makeText(getActivity(), app_resultCode_107,
								Toast.LENGTH_SHORT).show();
						Message msg_107 = myHandler.obtainMessage();
						msg_107.what = currentRefreshStatus;
						msg_107.obj = vclStatusList;
						myHandler.sendMessage(msg_107);
						// 请求错误的时候page不变
						if (page > 1) {
							page--;
						}
						break;

					case 108:
						Toast.makeText(getActivity(), app_resultCode_108,
								Toast.LENGTH_SHORT).show();
						Message msg_108 = myHandler.obtainMessage();
						msg_108.what = currentRefreshStatus;
						msg_108.obj = vclStatusList;
						myHandler.sendMessage(msg_108);
						// 请求错误的时候page不变
						if (page > 1) {
							page--;
						}
						break;

					case 110:
						Toast.makeText(getActivity(), app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						Message msg_110 = myHandler.obtainMessage();
						msg_110.what = currentRefreshStatus;
						msg_110.obj = vclStatusList;
						myHandler.sendMessage(msg_110);
						// 请求错误的时候page不变
						if (page > 1) {
							page--;
						}
						break;
					case 111:
						Toast.makeText(getActivity(), app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						Message msg_111 = myHandler.obtainMessage();
						msg_111.what = currentRefreshStatus;
						msg_111.obj = vclStatusList;
						myHandler.sendMessage(msg_111);
						// 请求错误的时候page不变
						if (page > 1) {
							page--;
						}
						break;
					case 200:
						Toast.makeText(getActivity(), app_resultCode_200,
								Toast.LENGTH_SHORT).show();
						Message msg_200 = myHandler.obtainMessage();
						msg_200.what = currentRefreshStatus;
						msg_200.obj = vclStatusList;
						myHandler.sendMessage(msg_200);
						// 请求错误的时候page不变
						if (page > 1) {
							page--;
						}
						break;
					case 230:
						Toast.makeText(getActivity(), app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						Message msg_230 = myHandler.obtainMessage();
						msg_230.what = currentRefreshStatus;
						msg_230.obj = vclStatusList;
						myHandler.sendMessage(msg_230);
						// 请求错误的时候page不变
						if (page > 1) {
							page--;
						}
						break;
					// Unlike the named codes, an unknown inner code posts no message to myHandler;
					// it only toasts and rolls back the page.
					default:
						Toast.makeText(getActivity(), requestLinkFail,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
					}
				}
				break;
			// Any outer code other than 0 to 3 is treated as a failure.
			default:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				Message msg_default = myHandler.obtainMessage();
				msg_default.what = currentRefreshStatus;
				msg_default.obj = vclStatusList;
				myHandler.sendMessage(msg_default);
				if (page > 1) {
					page--;
				}
				break;
			}

		} else {
			/** 发生未知错误 page-- */
			if (page > 1) {
				page--;
			}
		}

		// Picks what the list shows: the data adapter if it is already set and there are rows, the
		// data adapter newly set if there are rows but the no-data tip was shown, or the tip
		// adapter when mMessageList is empty.
		if (mListView.getAdapter() instanceof AttentionListViewAdapter
				&& mMessageList.size() > 0) {
			mAdapter.notifyDataSetChanged();

		}
		else if (mMessageList.size() > 0) {
			// Puts back the row divider that the no-data tip removed.
			mListView.setDividerHeight(2);
			mListView.setAdapter(mAdapter, true);
		} else {
			// 没查到任何数据
			CommonTipAdapter commonTipAdapter = new CommonTipAdapter(getActivity(), getResources().getString(R.string.attention_no_data));
			// The tip adapter shows one message row, so the divider is hidden.
			mListView.setDividerHeight(0);
			mListView.setAdapter(commonTipAdapter, false);
		}
		// Clears the busy flags set in getAttentionVclList, so pull-refresh and load-more work
		// again after every response, failed ones included.
		isRefreshing = false;
		isLoadingMore = false;
		mAdapter.notifyDataSetChanged();

		// The footer starts hidden in onActivityCreated and is shown from the first response on.
		mListView.setFooterGone(false);

		// A short last page ends load-more: for example, page 2 with PageLength 10 and 17 rows
		// gives 20 > 17, so the list stops; with 20 rows it keeps loading.
		if (page * PageLength > mMessageList.size()) {
			mListView.stop();
		}

	}

	/**
	 * @Title: requestAtnFtn
	 * @Description: 请求车辆关注功能
	 */
	public void requestAtnFtn(int isAtn, String vclId) {
		/**
		 * isAtn 0:未关注 1：关注
		 * 
		 */
		// proVersion accountId type vclId

		String loginInfo = getSystemconfig().getUserMessage();
		// The account id is read the same way as in getAttentionVclList.
		String accountId = "";
		if (StringUtils.isNotBlank(loginInfo)) {
			Map<String, Object> map = JsonUtils
					.fromJsonToCaseInsensitiveMap(loginInfo);
			accountId = MapUtils.getString(map, "accountId");
		}

		// type asks for the opposite of the current state: a followed row (isAtn 1) sends 0 and an
		// unfollowed row (isAtn 0) sends 1; any other isAtn also sends 0.
		int type = 0;
		if (isAtn == 1) {
			type = 0;
		} else if (isAtn == 0) {
			type = 1;
		}

		Map<String, Object> data_map = new CaseInsensitiveMap();
		data_map.put("vclId", vclId);
		data_map.put("type", String.valueOf(type));

		// Request shape: {proVersion, accountId, data: {vclId, type}}, with type sent as a string.
		Map<String, Object> all = new CaseInsensitiveMap();
		all.put("proVersion", (String) getResources().getString(R.string.atnFtn_ver));
		all.put("accountId", accountId);
		all.put("data", data_map);

		String body = JsonUtils.toJson(all);
		// loadState 2 keeps showWaiting from playing the list header animation while the follow
		// request runs.
		loadState = 2;
		// "getAtnFtn" is the name of the callback method below and must match it.
		FaultControlFactory.getControl().getAtnFtn("getAtnFtn", this, body);

	}

	// Created with the no-argument constructor, so it is bound to the looper of the thread that
	// builds the fragment; the list callback posts its failure messages here.
	@SuppressLint("HandlerLeak")
	final Handler myHandler = new Handler() {
	};

	/**
	 * @Title: getAtnFtn
	 * @Description: 关注车辆或取消关注车辆的回调函数
	 * @param data
	 */
	public void getAtnFtn(String data) {
		Log.e(TAG + " = result = ", String.valueOf(data));
		// A null response is ignored with no toast and no state change.
		if (data != null) {
			Map<String, Object> result = new HashMap<String, Object>();
			result = JsonUtils.fromJsonToHashMap(data);
			// Same two-level scheme as the list callback: outer 0 means a response came back, and
			// the inner resultCode in resultContent gives the outcome.
			int resultCode = MapUtils.getIntValue(result, "resultCode");
			switch (resultCode) {

			case 2:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			// 网络异常
			case 3:
				Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				String result_content = MapUtils.getString(result,
						"resultContent", "");

				if (!result_content.equals("")) {
					Map<String, Object> resultContent_map = JsonUtils
							.fromJsonToHashMap(result_content);
					Map<String, Object> resultContent_map_ignore = new CaseInsensitiveMap(
							resultContent_map);

					int result_code = MapUtils.getIntValue(
							resultContent_map_ignore, "resultCode");

					switch (result_code) {
					// 成功
					case 1:
						// On success, rows with the toggled vclId that are currently followed
						// (isAtn 1) are removed; following an unfollowed row leaves it in place
						// with its old isAtn value until the next reload.
						currentRefreshStatus = 2;
						// vclId here is the field set by the last long press, compared without
						// regard to case.
						for (int i = 0; i < mMessageList.size(); i++) {
							if (mMessageList.get(i).getVclId()
									.equalsIgnoreCase(vclId)
									&& mMessageList.get(i).getIsAtn() == 1) {
								mMessageList.remove(i);
							}
						}
						mAdapter.notifyDataSetChanged();
						// Only a toggle started from the dialog button resets the host's refresh
						// state; the flag is cleared so the next toggle starts from false.
						if (check_click_state) {
							// 重新设置刷新状态
							MainActivity ma = (MainActivity) getActivity();
							ma.setFreshState(0);
							check_click_state = false;
						}
						break;
					case 107:
						Toast.makeText(getActivity(), app_resultCode_107,
								Toast.LENGTH_SHORT).show();
						break;
					case 110:
						Toast.makeText(getActivity(), app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						break;
					case 111:
						Toast.makeText(getActivity(), app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						break;
					case 112:
						Toast.makeText(getActivity(), app_resultCode_112,
								Toast.LENGTH_SHORT).show();
						break;
					case 113:
						Toast.makeText(getActivity(), app_resultCode_113,
								Toast.LENGTH_SHORT).show();
						break;
					case 114:
						Toast.makeText(getActivity(), app_resultCode_114,
								Toast.LENGTH_SHORT).show();
						break;
					case 116:
						Toast.makeText(getActivity(), app_resultCode_116,
								Toast.LENGTH_SHORT).show();
						break;
					case 230:
						Toast.makeText(getActivity(), app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						break;

					default:
						Toast.makeText(getActivity(), requestLinkFail,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				break;
			default:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}

	// Plays the header animation only for list loads (loadState 1) started by a pull-refresh or
	// the first load; once onLoadMore sets isShowHeader to false, it stays false until the next
	// onRefresh.
	public void showWaiting() {
		if (loadState == 1 && isShowHeader) {
			// 显示加载动画
			mListView.handleFresh();
		}
	}

	// Hides the host's loading view and then ends the list's refresh and load-more states through
	// onLoad.
	public void closeWaiting() {
		((MainActivity) getActivity()).hideLoading();
		onLoad();
	}

	// Opens the record screen for the tapped row. Only SwipeMenuLayout rows carry a bean, so taps
	// on the no-data tip row do nothing.
	@Override
	public void onItemClick(AdapterView<?> parent, View converview,
			int position, long id) {
		// 点击Item进入单车档案
		if (converview instanceof SwipeMenuLayout) {
			SwipeMenuLayout swipeMenu = (SwipeMenuLayout) converview;
			View view = swipeMenu.getContentView();

			try {
				AttentionMessageBean item = new AttentionMessageBean();
				// The bean is stored as a tag on the row's content view under
				// attention_adapter_tag; if the tag is missing, the null is caught below.
				item = (AttentionMessageBean) view
						.getTag(R.id.attention_adapter_tag);

				Intent intent = new Intent(getActivity(),
						SingleCarRecordActivity.class);
				Bundle bundle = new Bundle();
				// The id arrives as text and is parsed as a float and then truncated, so "123" and
				// "123.0" both give 123; text that is not a number throws, and the exception is
				// caught below.
				bundle.putInt("vclId",
						(int) Float.valueOf(item.getVclId()).floatValue());
				intent.putExtras(bundle);
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Opens the follow/unfollow dialog for the long-pressed row.
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View converview,
			int position, long id) {
		// 长按弹出关注/取消关注对话框
		if (converview instanceof SwipeMenuLayout) {
			SwipeMenuLayout swipeMenu = (SwipeMenuLayout) converview;
			View view = swipeMenu.getContentView();
			try {
				AttentionMessageBean item = new AttentionMessageBean();
				item = (AttentionMessageBean) view
						.getTag(R.id.attention_adapter_tag);
				// The row's state and id are saved in fields before the dialog opens, because
				// getAtnFtn later needs vclId to find the rows to remove.
				isAtn = Integer.valueOf(item.getIsAtn());
				String vclNum = item.getVclnum();
				vclId = item.getVclId();
				if (isAtn == 0) {
					MyAlertDialot(isAtn, vclNum, vclId);
				} else {
					MyAlertDialot(isAtn, vclNum, vclId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	// Builds and shows the follow dialog. The button text is the add-attention string when isAtn
	// is 0 and the cancel-attention string otherwise. The button, label and dialog fields are
	// replaced on each call.
	public void MyAlertDialot(final int isAtn, final String child_vclNum,
			final String vclId) {
		AlertDialog.Builder vclinfo_alert = new AlertDialog.Builder(
				getActivity());
		RelativeLayout vcinfowindows = (RelativeLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.statusdia, null);

		cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cancle_btn);
		atn_btn = (Button) vcinfowindows.findViewById(R.id.atn_btn);
		tv_vclid = (TextView) vcinfowindows.findViewById(R.id.tv_vclid);

		vclinfo_alert.setView(vcinfowindows);
		// The dialog is shown before the texts are set; this works because the views were already
		// inflated and added to it.
		dialog = vclinfo_alert.show();

		tv_vclid.setText(child_vclNum);
		String isAttention;
		if (isAtn == 0) {
			isAttention = getResources().getString(R.string.addattention);
		} else {
			isAttention = getResources().getString(R.string.cancelattention);
		}
		atn_btn.setText(isAttention);

		// The button sends the toggle for the values captured when the dialog was opened, marks
		// the request as coming from the dialog, and closes it.
		atn_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requestAtnFtn(isAtn, vclId);
				check_click_state = true;
				dialog.cancel();
			}
		});

		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/** 刷新本页面 **/
	@Override
	public void toRefreshFragment() {
		Log.e(TAG + "刷新当前fragment", "toRefreshFragment()");
		// Called by the host through RefreshFragmentInterface; it always reloads from page 1,
		// whether or not the fragment is visible.
		currentRefreshStatus = 2;
		refreshCurrentFragment();
	}

	// Resets paging to page 1 with refresh semantics, so the callback replaces mMessageList
	// instead of appending to it.
	private void refreshCurrentFragment() {
		currentRefreshStatus = 2;
		page = 1;
		listType = ListType_refresh;
		getAttentionVclList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "onDestroyView()");
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		super.onDestroy();
		// Resets a value in MyApplication when this fragment is destroyed.
		MyApplication.oldCurrentFragment = 0;
	}

	// Ends both list states and sets the refresh time label to a fixed string instead of a
	// formatted time.
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getResources().getString(R.string.ganggang));
	}

	/**
	 * isShowHeader 表示展示page1时进度条的变化 否则不展示
	 */
	private boolean isShowHeader = true;
	// Boxed Boolean flags; both are set by getAttentionVclList and cleared by
	// getAttentionVclListCallback.
	private Boolean isRefreshing = false;

	// Pull-down refresh: ignored while a list request is in flight; otherwise it reloads page 1,
	// which replaces the rows when it succeeds and keeps them when it fails.
	@Override
	public void onRefresh() {
		if (!isRefreshing) {
			Log.d("onRefresh", "onRefresh");
			isShowHeader = true;
			isRefreshing = true;
			// 刷新时重置page
			page = 1;
			listType = ListType_refresh;
			getAttentionVclList();
			mAdapter.notifyDataSetChanged();
		}
	}

	private Boolean isLoadingMore = false;

	// Pull-up load-more: ignored while a list request is in flight; otherwise it asks for the next
	// page, and the callback appends the new rows.
	@Override
	public void onLoadMore() {
		if (!isLoadingMore) {
			isShowHeader = false;
			isLoadingMore = true;
			Log.d("onLoadMore", "onLoadMore");
			// 请求下一页
			// After a refresh, which may have failed and kept the old rows, the next page follows
			// the rows held.
			page = listType == ListType_refresh ? (mMessageList.size() + PageLength - 1) / PageLength + 1 : page + 1;
			listType = ListType_loadMore;
			getAttentionVclList();
		}
	}

	// Sets the message code used by the list callback and then loads the current page, leaving
	// page and listType as they are.
	private void loadData(int load) {
		currentRefreshStatus = load;
		getAttentionVclList();
	}

	// Tells the list callback whether to clear mMessageList before adding rows; it starts as
	// refresh so the first load in onResume replaces the list.
	private int listType = ListType_refresh;
	private static final int ListType_refresh = 1;
	private static final int ListType_loadMore = 2;
	/** 左滑动时Item */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		// Called by the list library to fill a row's swipe menu; the order of items here decides
		// the index that onMenuItemClick receives.
		@Override
		public void create(SwipeMenu menu) {
			createMenu1(menu);
		}

		// Adds latest position, work log and fault items at 80dp each, then track query only when
		// hasTruk is true, then a 50dp back item; so the back item is at index 3 without track
		// access and at index 4 with it.
		private void createMenu1(SwipeMenu menu) {
			SwipeMenuItem item1 = new SwipeMenuItem(getActivity()
					.getApplicationContext());
			// set item background
			item1.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			// set item width
			item1.setWidth(CommonUtils.dp2px(getActivity(), 80));
			// set item icon
			item1.setIcon(R.drawable.yincangbutton2);
			item1.setTitle(getActivity().getResources().getString(R.string.zuixinweizhi2));
			item1.setTitleSize(20);
			menu.addMenuItem(item1);

			SwipeMenuItem item2 = new SwipeMenuItem(getActivity()
					.getApplicationContext());
			// set item background
			item2.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			// set item width
			item2.setWidth(CommonUtils.dp2px(getActivity(), 80));
			// set a icon
			item2.setIcon(R.drawable.yincangbutton3);
			item2.setTitle(getActivity().getResources().getString(R.string.gongzuorizhi1));
			menu.addMenuItem(item2);

			SwipeMenuItem item3 = new SwipeMenuItem(getActivity()
					.getApplicationContext());
			// set item background
			item3.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			// set item width
			item3.setWidth(CommonUtils.dp2px(getActivity(), 80));
			// set a icon
			item3.setIcon(R.drawable.yincangbutton4);
			item3.setTitle(getActivity().getResources().getString(R.string.xianxingitem1));
			menu.addMenuItem(item3);

			// With hasTruk false, the back item takes index 3, which is why onMenuItemClick checks
			// hasTruk again before opening track query.
			if (hasTruk) {
				SwipeMenuItem item4 = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				// set item background
				item4.setBackground(new ColorDrawable(getResources().getColor(
						R.color.yincang_menu_other_bg)));
				// set item width
				item4.setWidth(CommonUtils.dp2px(getActivity(), 80));
				// set a icon
				item4.setIcon(R.drawable.yincangbutton5);
				item4.setTitle(getActivity().getResources().getString(R.string.guijiitem));
				menu.addMenuItem(item4);
			}

			SwipeMenuItem item5 = new SwipeMenuItem(getActivity()
					.getApplicationContext());
			// set item background
			item5.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_back_bg)));
			// set item width
			item5.setWidth(CommonUtils.dp2px(getActivity(), 50));
			// set a icon
			item5.setIcon(R.drawable.yincang_menu_back);
			item5.setTitle(getActivity().getResources().getString(R.string.fanhuiitem));
			item5.setTitleColor(getResources().getColor(R.color.blue));
			menu.addMenuItem(item5);
		}

	};

	// Read once in initData; changing it later has no effect on menus already built.
	boolean hasTruk;

	// Opens a screen for the tapped swipe item using the bean tagged on the row: index 0 opens the
	// map with lng and lat, 1 the work log, 2 the fault page, and 3 track query when hasTruk is
	// true. Every screen gets the int vclId and vclNum.
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// A missing row view or tag leaves item null, and the tap does nothing.
		View converView = menu.getConverView();
		AttentionMessageBean item = null;
		if (converView != null) {
			if (converView.getTag(R.id.attention_adapter_tag) != null) {
				item = (AttentionMessageBean) converView
						.getTag(R.id.attention_adapter_tag);
			}
		}
		if (item != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The same float-then-int parse as onItemClick, for example "56.0" becomes 56; here a
			// value that is not a number is not caught.
			bundle.putInt("vclId",
					(int) Float.valueOf(item.getVclId()).floatValue());
			bundle.putString("vclNum", item.getVclnum());
			switch (index) {

			// 最新位置
			case 0:

				bundle.putString("lng", item.getLng());
				bundle.putString("lat", item.getLat());

				intent.setClass(getActivity(), DancheActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);

				break;

			// 工作日志
			case 1:
				intent.setClass(getActivity(), WorkLogActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);

				break;

			// 单车故障
			case 2:
				intent.setClass(getActivity(), SingleCarFaultWebActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;

			// 轨迹查询
			case 3:
				// Without track access, index 3 is the back item, so this check keeps it from
				// opening track query.
				if (hasTruk) {
					intent.setClass(getActivity(), TrackQueryActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}

				break;


			default:
				break;
			}
		}
		// Always returns false after handling the tap.
		return false;
	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

}
