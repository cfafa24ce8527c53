/*
 * Shows a pull-to-refresh list of groups, each row a name and a count, and opens GroupDetails when
 * a row is tapped. getVclList builds a request from the account id in the stored user message and
 * sends it through StatusGroupFactory, naming getVclListCallback as the method to call back.
 * getVclListCallback refills the shared data list that GroupAdapter reads, or shows a toast for
 * the result code. It then installs or refreshes the list's adapter and clears the refresh guards.
 * Loads start from onResume when no rows are held, from the list's pull and load-more gestures,
 * and from MainActivity through toRefreshFragment, which onCreate registers. onResume also updates
 * static MyApplication flags, one of them after a timed background delay.
 */
package net.zalnemex.iems.statusgroup.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.adapter.CommonTipAdapter;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.xlistView.XItemScrollListView;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.statusgroup.control.StatusGroupFactory;
import net.zalnemex.iems.statusgroup.model.GroupAdapter;
import net.zalnemex.iems.statusgroup.model.GroupItem;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class StatusGroupFragment2 extends Fragment implements AdapterView.OnItemClickListener,
		XItemScrollListView.IXListViewListener, RefreshFragmentInterface {

	private final String mPageName = "车辆——状态分组";
	final String TAG = StatusGroupFragment2.class.getSimpleName();
	/**
	 * Message code posted after a successful load: 12 at first, and 2 once refreshCurrentFragment
	 * has run. myHandler treats both codes the same way.
	 */
	int currentRefreshStatus = 12;
	View contentView = null;
	private String noNetworkStr, requestFail, requestLinkFail;
	private String app_resultCode_107, app_resultCode_108, app_resultCode_110,
			app_resultCode_111, app_resultCode_200, app_resultCode_210,
			app_resultCode_220, app_resultCode_230, app_resultCode_112,
			app_resultCode_113, app_resultCode_114, app_resultCode_116;

	private ISystemConfig systemconfig;
	TextView show_txt;
	private GroupAdapter grouApdapter;
	private XItemScrollListView ststus_lv;
	private boolean check_click_state = false;
	/**
	 * Nothing in this class changes loadState, so showWaiting always takes the handleFresh branch.
	 */
	private int loadState = 1;
	/**
	 * The same list object is handed to every GroupAdapter built here, so clearing or adding rows
	 * changes what the adapter shows.
	 */
	private List<GroupItem> data = new ArrayList<GroupItem>();
	/**
	 * Stays empty when no user message is stored, and keeps its last value if a later message is
	 * blank.
	 */
	private String accountId = "";
	/**
	 * Set by onRefresh and onLoadMore and cleared at the end of getVclListCallback, so a second
	 * pull before the response arrives sends no extra request.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate()");
		MainActivity act = (MainActivity) getActivity();
		// The host must be a MainActivity, or the cast throws. Registering here lets the activity
		// call toRefreshFragment.
		act.setInterface(this);
		setSystemconfig(SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig());
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView()");
		contentView = inflater.inflate(R.layout.fragment_status_group2,
				container, false);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		// Views are bound here, after onCreateView has set contentView. getVclListCallback and
		// onLoad use ststus_lv, so a response must not arrive before this runs.
		show_txt = (TextView) contentView.findViewById(R.id.status_group_txt);
		ststus_lv = (XItemScrollListView) contentView.findViewById(R.id.status_ListView);
		ststus_lv.setOnItemClickListener(this);
		ststus_lv.setXListViewListener(this);
		ststus_lv.setPullRefreshEnable(true);
		
		// The adapter starts over the list that is still empty; rows appear once a response fills
		// data.
		grouApdapter = new GroupAdapter(data,getActivity());
		ststus_lv.setAdapter(grouApdapter);
	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	private void getVclList() {
		// Reads the account id from the stored user JSON through a case-insensitive map, so a key
		// such as "ACCOUNTID" also matches.
		String userjson = getSystemconfig().getUserMessage();
		if (StringUtils.isNotBlank(userjson)) {
			Map<String, Object> json_map = JsonUtils
					.fromJsonToCaseInsensitiveMap(userjson);
			// MapUtils.getString returns null when the key is absent, so accountId can become null
			// here.
			accountId = MapUtils.getString(json_map, "accountId");
		}
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("TYPE", "1");
		message.put("AppLan",CommonUtils.isEn(getActivity()));

		// Wraps the account id, a version string from resources, and the TYPE/AppLan map into one
		// request string.
		String params = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.vclList_ver), message);
		Log.i(mPageName, "getVclList" + params);
		// The callback is given as a method name string with this fragment as target, so this
		// literal must match getVclListCallback's name.
		StatusGroupFactory.getDataOfStatusGroup().getVclList(
				"getVclListCallback", this, params);
	}

	/**
	 * Handles the list response. Only resultCode 1 replaces the rows; any other code shows a toast
	 * and keeps the rows already loaded. A null unwrapped result keeps the rows and only stops the
	 * refresh and load-more indicators.
	 */
	@SuppressWarnings("unchecked")
	public void getVclListCallback(String results) {
		Log.i(mPageName, "getVclListCallback" + results);
		Map<String, Object> content = IOUtils.unwrapToMap(getActivity(),
				results);
		if (content != null) {
			// getIntValue yields 0 for a missing or non-numeric code, which falls to the default
			// toast.
			int resultCode = MapUtils.getIntValue(content, "resultCode");
			switch (resultCode) {
			case 1:
				// Clearing happens before the size check. A success with an empty list therefore
				// leaves data empty, and the code below switches to the no-data tip adapter.
				data.clear();
				List<Map<String, Object>> resList = (List<Map<String, Object>>) MapUtils
						.getObject(content, "data");
				if (resList.size() > 0) {
					for (Map<String, Object> map : resList) {
						// Wrapping each row case-insensitively lets gpName and gpCount match in
						// any letter case; a missing field becomes "".
						CaseInsensitiveMap maps = new CaseInsensitiveMap(map);
						String gpName = MapUtils.getString(maps, "gpName", "");
						String gpCount = MapUtils
								.getString(maps, "gpCount", "");

						GroupItem groupItem = new GroupItem();
						groupItem.setTitle(gpName);
						groupItem.setShow(gpCount);
						data.add(groupItem);
					}
					// Posts currentRefreshStatus to myHandler, which calls notifyDataSetChanged
					// for both 2 and 12.
					Message mg = myHandler.obtainMessage();
					mg.what = currentRefreshStatus;
					myHandler.sendMessage(mg);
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
				Toast.makeText(getActivity(),
						requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Three outcomes. If rows exist and the list still holds a GroupAdapter, it is only
			// notified. If rows exist but the tip adapter was installed, a new GroupAdapter is set
			// with divider 2; for example, an empty response followed by one with 3 rows takes
			// this branch. With no rows, the tip adapter is set with divider 0. A failure code
			// while rows are loaded keeps and redraws them.
			if(ststus_lv.getAdapter() instanceof GroupAdapter && data.size() > 0){
				grouApdapter.notifyDataSetChanged();
			}else{
				if(data.size() > 0){
					grouApdapter =new GroupAdapter(data,
							getActivity());
					ststus_lv.setDividerHeight(2);
					ststus_lv.setAdapter(grouApdapter, true);
				}else{
					CommonTipAdapter emptyAdapter = new CommonTipAdapter(getActivity(),
							getResources().getString(R.string.no_data));
					ststus_lv.setDividerHeight(0);
					ststus_lv.setAdapter(emptyAdapter, false);
				}
				
			}
			
		}
		// Clears the guards set in onRefresh and onLoadMore, so the next pull can start a request.
		isRefreshing = false;
		isLoadingMore = false;
		onLoad();
	}

	/***更新handler***/
	 private Handler myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 2:
				case 12:
					grouApdapter.notifyDataSetChanged();
					break;

				}
			}

		};

	@Override
	public void onResume() {
		super.onResume();
		JournalRecordutils.setdata(getActivity(), "状态分组");
		//没有数据时加载列表
		if(data.size()<=0){
			getVclList();
		}
		
		MobclickAgent.onPageStart(mPageName); // 友盟监测页面

		MainActivity act = (MainActivity) getActivity();
		Log.e(TAG, "onResume()");
		// Records the previous fragment index, marks this page as index 1, and sets the global
		// refresh flag.
		MyApplication.oldCurrentFragment = MyApplication.currentFragment;
		MyApplication.currentFragment = 1;
		MyApplication.isRefresh = true;

		/***到刷新时间后设置 isFragment***/
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.what) {
					case 1:
						MyApplication.isFragment = true;
						break;
					}
				}
			};
		};
		new Thread() {
			public void run() {
				try {
					this.sleep(Integer.valueOf(getResources()
							.getString(R.string.vehicle_top_menu_refresh))
							* 1000);
					Message mg = mHandler.obtainMessage();
					mg.what = 1;
					mHandler.sendMessage(mg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
		// Loads again when the activity flagged a refresh and this page is visible, then clears
		// the flag. With an empty list and the flag set, getVclList runs twice on one resume.
		if (act.status_fresh && this.isVisible()) {
			getVclList();
			act.status_fresh = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);  //友盟检测页面
	}

	/**
	 * With loadState 1, starts the list's own refresh indicator instead of the activity's loading
	 * view.
	 */
	public void showWaiting() {
		if (loadState == 1) {
			ststus_lv.handleFresh();
		} else {
			((MainActivity) getActivity()).showLoading();
		}
	}

	/**
	 * Stops the list indicators and hides the activity's loading view.
	 */
	public void closeWaiting() {
		onLoad();
		((MainActivity) getActivity()).hideLoading();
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
		// Leaves the previous-fragment index at 1 after this page is destroyed.
		MyApplication.oldCurrentFragment = 1;
	}

	/***打开详情***/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions are offset by one against data: position 1 is data[0]. The check accepts 1
		// through data.size(); for example, with 3 rows, position 3 opens data[2] and position 0
		// is ignored.
		if (arg2 - 1 >= 0 && arg2 <= data.size()) {
			String groupName = data.get(arg2 - 1).getTitle();
			// The group title is matched against three resource strings, giving ids 1 to 3. A
			// title that matches none keeps id 1.
			int id = 1;
			if(groupName.equals(getResources().getString(R.string.kaiji))){
				id = 1;
			}else if(groupName.equals(getResources().getString(R.string.guanji))){
				id = 2;
			}else if(groupName.equals(getResources().getString(R.string.lixian))){
				id = 3;
			}
			Intent intent = new Intent(getActivity(),
					GroupDetails.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ItemId", id);
			bundle.putString("accountId",accountId);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	public void toRefreshFragment() {
		MainActivity activity = (MainActivity) getActivity();
		refreshCurrentFragment();
	}
	
	//停止刷新和加载，更新刷新时间
	private void onLoad(){
		ststus_lv.stopRefresh();
		ststus_lv.stopLoadMore();
		ststus_lv.setRefreshTime(getResources().getString(R.string.ganggang));
	}
	
	//刷新当前页面
	private void refreshCurrentFragment(){
		// Sets the code to 2 for this and every later successful load, scrolls to the top, and
		// requests the list again.
		currentRefreshStatus = 2;//按刷新
		ststus_lv.smoothScrollToPosition(0);
		getVclList();
	}

	@Override
	public void onRefresh() {
		// Skipped while a refresh is pending; getVclListCallback resets the flag.
		if(!isRefreshing){
			Log.d("onRefresh", "onRefresh");
			isRefreshing = true;
			getVclList();
			grouApdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		// Sends the same request as a refresh, with no paging values, so a successful response
		// replaces the rows instead of appending to them.
		if(!isLoadingMore){
			isLoadingMore = true;
			Log.d("onLoadMore", "onLoadMore");
			getVclList();
			grouApdapter.notifyDataSetChanged();
		}		
	}
}
