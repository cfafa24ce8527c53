/*
 * Shows the user's vehicle groups, loaded from a server, in a pull-to-refresh list. A request is
 * sent from onResume when the list is empty, from pull-to-refresh, from load-more, or when
 * MainActivity asks for a refresh through toRefreshFragment. getVclListCallback reads the reply.
 * On success it refills the data list, which the adapter also holds; otherwise it shows a toast
 * for the result code. It then picks the adapter to show and stops the list's refresh animations.
 * The fragment also registers itself with MainActivity and updates static page-tracking fields on
 * MyApplication.
 */
package net.zalnemex.iems.vehiclegroup.ui;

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
import net.zalnemex.iems.statusgroup.model.GroupAdapter;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.vehiclegroup.control.VehicleGroupFactory;
import net.zalnemex.iems.vehiclegroup.model.VehicleGroupAdapter;
import net.zalnemex.iems.vehiclegroup.model.VehicleGroupItem;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class VehicleGroupFragment2 extends Fragment
		implements
		RefreshFragmentInterface,
		net.zalnemex.bulb.bases.xlistView.XItemScrollListView.IXListViewListener,AdapterView.OnItemClickListener{

	final String TAG = VehicleGroupFragment2.class.getSimpleName();
	private final String mPageName = "车辆——车辆分组";

	//刷新到view
	int currentRefreshStatus = 12;
	private ISystemConfig systemconfig;
	View contentView = null;
	TextView show_txt;
	private VehicleGroupAdapter grouApdapter;
	// 网络请求异常
	private String requestLinkFail;
	private String app_resultCode_107, app_resultCode_108,
			app_resultCode_110, app_resultCode_111, app_resultCode_112,
			app_resultCode_113, app_resultCode_114, app_resultCode_116;
	private String app_resultCode_200, app_resultCode_210,
			app_resultCode_220, app_resultCode_230;
	
	// 提示
	private String noNetworkStr, requestFail;
	/**
	 * No shown code changes this from 1, so showWaiting always takes the handleFresh branch.
	 */
	private int loadState = 1;
	/**
	 * This same list instance is given to VehicleGroupAdapter, so clearing and refilling it in
	 * place is enough for notifyDataSetChanged to show new rows.
	 */
	private List<VehicleGroupItem> data = new ArrayList<VehicleGroupItem>();//车辆分组列表返回的数据集合
	/**
	 * Set by getVclList and reused in onItemClick; it stays "" while the stored user message is
	 * blank.
	 */
	private String accountId ="";
	private XItemScrollListView vehicle_lv;	

	/**
	 * These flags block a second pull-to-refresh or load-more request until getVclListCallback
	 * clears them.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate()");
		// Assumes the host is MainActivity; registering lets the activity reach toRefreshFragment.
		MainActivity act = (MainActivity) getActivity();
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
		app_resultCode_116= getResources().getString(R.string.app_resultCode_116);

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView()");
		contentView = inflater.inflate(R.layout.fragment_vechicle_group2, container,
				false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated()");
		// contentView must already be set by onCreateView; the text starts as the no-data message.
		show_txt = (TextView) contentView.findViewById(R.id.vechicle_group_txt);
	    show_txt.setText(R.string.no_data);
		vehicle_lv = (XItemScrollListView) contentView.findViewById(R.id.vehicle_group_ListView);
		vehicle_lv.setOnItemClickListener(this);
		vehicle_lv.setXListViewListener(this);
		vehicle_lv.setPullRefreshEnable(true);
		grouApdapter = new VehicleGroupAdapter(data, getActivity());
		vehicle_lv.setAdapter(grouApdapter);
	}
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	/*
	 * 返回车辆分组列表
	 */
	private void getVclList() {
		// The stored user message is JSON; accountId is read from it with case-insensitive key
		// matching, and the previous value is kept when the message is blank.
		String userMessage = getSystemconfig().getUserMessage();
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> jsonToCaseInsensitiveMap = JsonUtils
					.fromJsonToCaseInsensitiveMap(userMessage);

			accountId = MapUtils.getString(jsonToCaseInsensitiveMap,
					"accountId");
		}
			// Request body has TYPE "2" and the app-language flag, wrapped with accountId and the
			// version string resource.
			Map<String, Object> message = new HashMap<String, Object>();
		    message.put("TYPE","2");
			message.put("AppLan", CommonUtils.isEn(getActivity()));
			String  jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.vclList_ver), message);
			Log.i(mPageName, "getVclList" + jsonParams);
			// The fragment and the method name are passed so the data layer can deliver the reply
			// to getVclListCallback.
			VehicleGroupFactory.getDataOfVehicleGroup().getVclList("getVclListCallback", this, jsonParams);
			
		}

	public void getVclListCallback(String jsonResult) {
		Log.i(mPageName, "getVclListCallback" + jsonResult);
		// A null map skips both the switch and the adapter update, but the flags below are still
		// cleared.
		Map content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			switch (code) {
			case 1:
				VehicleGroupItem groupItem ;
				// The list is cleared only on result code 1. Any other code keeps the old rows: a
				// 107 after an earlier success still shows the earlier groups.
				data.clear();
				List<Map<String, Object>> resList = (List<Map<String, Object>>) MapUtils
						.getObject(content, "data");
				if (resList.size() > 0) {
					for (Map<String, Object> map : resList) {
						// Wrapping in CaseInsensitiveMap lets keys such as "GPNAME" match; a
						// missing field becomes "".
						CaseInsensitiveMap maps = new CaseInsensitiveMap(map);
						String gpName = MapUtils.getString(maps, "gpName", "");
						String gpId = MapUtils.getString(maps, "gpId", "");
						String gpCount = MapUtils.getString(maps, "gpCount", "");
						String gpEgnOnCount = MapUtils.getString(maps, "gpEgnOnCount", "");
						groupItem = new VehicleGroupItem();
						groupItem.setGpName(gpName);
						groupItem.setGpId(gpId);
						groupItem.setGpCount(gpCount);
						groupItem.setGpEgnOnCount(gpEgnOnCount);
						data.add(groupItem);
					}
					
					// The message is sent only when at least one group arrived, so an empty reply
					// triggers no handler refresh.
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
			// Codes 108, 200, 210 and 220 also land here, because their strings are loaded but
			// have no case of their own.
			default:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Non-empty data either refreshes the current adapter, when it is a GroupAdapter, or
			// installs a new VehicleGroupAdapter with 2-pixel dividers. Empty data installs a
			// no-data tip adapter with no dividers.
			if (vehicle_lv.getAdapter() instanceof GroupAdapter && data.size() > 0) {
				grouApdapter.notifyDataSetChanged();
			} else if(data.size() > 0){
				grouApdapter = new VehicleGroupAdapter(data, getActivity());
				vehicle_lv.setDividerHeight(2);
				vehicle_lv.setAdapter(grouApdapter, true);
			} else {
				CommonTipAdapter emptyAdapter = new CommonTipAdapter(getActivity(), getResources().getString(R.string.no_data));
				vehicle_lv.setDividerHeight(0);
				vehicle_lv.setAdapter(emptyAdapter, false);
			}
			
		}
		// The refresh and load-more flags are cleared on every callback, whether or not the
		// response unwraps to a map.
		isRefreshing = false;
		isLoadingMore = false;
		onLoad();
	}
		
	

	@Override
	public void onResume() {
		super.onResume();
		JournalRecordutils.setdata(getActivity(), "车辆分组");
		// Only an empty list triggers a fetch, so returning to the page keeps the rows already
		// loaded.
		if (data.size() <= 0) {
			getVclList();
		}
		MobclickAgent.onPageStart(mPageName);
		MainActivity act = (MainActivity) getActivity();
		act.setInterface(this);
		Log.e(TAG, "onResume()");
		// Records the previous page index and marks page 2 as current.
		MyApplication.oldCurrentFragment = MyApplication.currentFragment;
		MyApplication.currentFragment = 2;
		MyApplication.isRefresh = true;
		
		// Created on the main thread during onResume; its only job is to set
		// MyApplication.isFragment after the delay below.
		final Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg != null)
				{
					switch (msg.what)
					{
					case 1:
						MyApplication.isFragment = true;
						break;
						
					}
				}
			}
		};
		
		new Thread()
		{
			public void run()
			{
				try
				{
					// The delay is a whole number of seconds read from a string resource, so "3"
					// would sleep 3000 ms; a non-numeric value makes Integer.valueOf throw. A new
					// thread is started on every onResume.
					sleep(Integer.valueOf(getResources().getString(R.string.vehicle_top_menu_refresh)) * 1000);
					Message mg = mHandler.obtainMessage();
					mg.what = 1;
					mHandler.sendMessage(mg);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
		
		// The activity's vehicle_fresh flag is used once: the page refreshes only while visible,
		// and the flag is then reset.
		if (act.vehicle_fresh && isVisible()) {
			// 刷新车辆分组页面
			refreshCurrentFragment();
			act.vehicle_fresh = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	/**
	 * 得到网络返回数据时通知UI线程去刷新数据
	 */
	private Handler myHandler = new Handler() {
		// Runs on the thread that built the fragment, so list updates from the callback happen
		// there; codes other than 2 and 12 are ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
			case 12:
				onLoad();
				grouApdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	public void showWaiting() {
		// With loadState 1 the list's own refresh header is shown instead of the activity's
		// loading dialog.
		if (loadState == 1) {
			vehicle_lv.handleFresh();
			
		} else {
			((MainActivity) getActivity()).showLoading();
		}
	}

	public void closeWaiting() {
		((MainActivity) getActivity()).hideLoading();

	}

	@Override
	public void toRefreshFragment() {
		MainActivity activity = (MainActivity) getActivity();
		refreshCurrentFragment();
	}

	/**
	 * 当前显示页面刷新
	 */
	private void refreshCurrentFragment() {
		// Every message posted after this uses code 2; nothing in the shown code sets it back to
		// 12.
		currentRefreshStatus = 2;
		getVclList();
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
		// Records page 2 as the previous page when the fragment is destroyed.
		MyApplication.oldCurrentFragment = 2;
	}
	
	/**
	 * Called from both getVclListCallback and myHandler, so after a successful load the refresh
	 * header is stopped twice; the refresh label is set to a fixed string resource.
	 */
	private void onLoad() {
		vehicle_lv.stopRefresh();
		vehicle_lv.stopLoadMore();
		vehicle_lv.setRefreshTime(getActivity().getResources().getString(R.string.ganggang));
	}

	@Override
	public void onRefresh() {
		if (!isRefreshing) {
			Log.d("onRefresh","onRefresh");
			isRefreshing = true;
			getVclList();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			Log.d("onLoadMore","onLoadMore");
			getVclList();
			grouApdapter.notifyDataSetChanged();
		}
		
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one: with 3 groups, positions 1 to 3 open data entries 0 to 2,
		// and position 0 or anything above data.size() is ignored.
		if(position-1>=0 && position<=data.size()){
			String gpId=data.get(position-1).getGpId();
			Intent intent=new Intent(getActivity(), VehicleGroupDetails.class);
			Bundle bundle=new Bundle();
			// The detail screen receives the group id, the account id from the last request, and
			// the group name as its title.
			bundle.putString("GpId", gpId);
			bundle.putString("accountId", accountId);
			bundle.putString("title",data.get(position-1).getGpName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


}
