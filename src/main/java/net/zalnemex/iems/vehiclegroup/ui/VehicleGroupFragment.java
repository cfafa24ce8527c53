/*
 * Shows the signed-in account's vehicles in a pinned-header expandable list grouped by group name,
 * with pull-to-refresh, a swipe menu per vehicle and a long-press dialog that adds or removes a
 * vehicle from the followed set. requestVclList and requestAtnFtn build JSON requests and hand
 * this fragment to factory controls, which report back through the public callbacks getVclList and
 * getAtnFtn and through showWaiting and closeWaiting. getVclList flattens the reply into one map
 * per vehicle and feeds list_data and the adapter. The long-press stores the chosen vehicle's
 * vclId and isAtn in fields so getAtnFtn can update that row once the server confirms.
 * MainActivity must host this fragment, since several methods cast getActivity() to it.
 */
package net.zalnemex.iems.vehiclegroup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.adapter.CommonTipExAdapter;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.xlistView.XItemScrollGroupListView;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.TestPinnedHeaderExpandableListView;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.group.SwipeMenuCreatorGroup;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.group.SwipeMenuGroup;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.group.SwipeMenuItemGroup;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.group.SwipeMenuLayoutGroup;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.group.SwipeMenuListViewGroup;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.fault.control.FaultControlFactory;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.statusgroup.model.ChildItem;
import net.zalnemex.iems.statusgroup.model.GroupItem;
import net.zalnemex.iems.statusgroup.model.MyExpandableListViewAdapter;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.vehiclegroup.control.VehicleGroupFactory;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as the list's header provider, child-click, long-click, pull/load and swipe-menu listener,
 * and as the refresh target MainActivity calls through RefreshFragmentInterface.
 */
public class VehicleGroupFragment extends Fragment implements
		TestPinnedHeaderExpandableListView.OnHeaderUpdateListener,RefreshFragmentInterface, ExpandableListView.OnChildClickListener,
		AdapterView.OnItemLongClickListener,XItemScrollGroupListView.IXListViewListener,SwipeMenuListViewGroup.OnMenuItemClickListener {

	final String TAG = VehicleGroupFragment.class.getSimpleName();

	private ISystemConfig systemconfig;
	XItemScrollGroupListView exListView;
	RefreshFragmentInterface refreshInterface;
	TextView show_txt;

	/**
	 * Messages for server result codes, read from resources once in onCreate so the callbacks can
	 * show them without a resource lookup each time.
	 */
	private String noNetworkStr, requestFail, requestLinkFail,
			app_resultCode_107, app_resultCode_108, app_resultCode_110,
			app_resultCode_111, app_resultCode_200, app_resultCode_210,
			app_resultCode_220, app_resultCode_230,app_resultCode_112,
			app_resultCode_113,app_resultCode_114,app_resultCode_116;

	/**
	 * Vehicle id of the last long-pressed row, kept so getAtnFtn can find that row in the adapter
	 * when the reply arrives.
	 */
	private int vclId;

	/**
	 * Both message codes only redraw the adapter; getVclList posts currentRefreshStatus here,
	 * which is 12 until a refresh or a successful attention change sets it to 2.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 12:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Follow flag (0 or 1) of the last long-pressed row as it was before the change request;
	 * getAtnFtn passes it to adapter.updateData.
	 */
	private int isAtn;

	private Dialog dialog;

	private Button atn_btn;

	private TextView cancle_btn, tv_vclid;

	private final String mPageName = "车辆——车辆分组";

	/**
	 * Message code posted after a list reload; starts at 12 and becomes 2 once
	 * refreshCurrentFragment or a successful getAtnFtn runs, and it is never set back.
	 */
	int currentRefreshStatus=12;

	MyExpandableListViewAdapter adapter;

	/**
	 * Flat list of per-vehicle maps in display order; getVclList uses its size to choose between
	 * the real adapter and the empty-tip adapter.
	 */
	List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();

	View contentView = null;
	//是否点击
	private boolean check_click_state=false;
	/**
	 * Tells showWaiting which indicator to use: 1 while a list request is pending (the list's own
	 * refresh header), 2 while an attention request is pending (MainActivity's loading overlay).
	 */
	private int loadState=1;
	/**
	 * Vehicles from the group whose name equals the ungrouped label; they are held here and
	 * appended after all other groups so that group always comes last.
	 */
	private List<Map<String, Object>> map_nogroup=new ArrayList<Map<String,Object>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate()");
		// Registers this fragment as MainActivity's refresh target; the cast fails if the host is
		// any other activity.
		MainActivity act = (MainActivity) getActivity();
		act.setInterface(this);
		setSystemconfig(SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig());

		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
		requestLinkFail = getResources().getString(R.string.requestLinkfail);
		app_resultCode_107 = getResources()
				.getString(R.string.app_resultCode_107);
		app_resultCode_108 = getResources()
				.getString(R.string.app_resultCode_108);
		app_resultCode_110 = getResources()
				.getString(R.string.app_resultCode_110);
		app_resultCode_111 = getResources()
				.getString(R.string.app_resultCode_111);
		app_resultCode_200 = getResources()
				.getString(R.string.app_resultCode_200);
		app_resultCode_210 = getResources()
				.getString(R.string.app_resultCode_210);
		app_resultCode_220 = getResources()
				.getString(R.string.app_resultCode_220);
		app_resultCode_230 = getResources()
				.getString(R.string.app_resultCode_230);
		app_resultCode_112= getResources()
				.getString(R.string.app_resultCode_112);
		app_resultCode_113= getResources()
				.getString(R.string.app_resultCode_113);
		app_resultCode_114= getResources()
				.getString(R.string.app_resultCode_114);
		app_resultCode_116= getResources()
				.getString(R.string.app_resultCode_116);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView()");
		contentView = inflater.inflate(R.layout.fragment_vechicle_group,
				container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated()");
		show_txt = (TextView) contentView.findViewById(R.id.vechicle_group_txt);
		// The adapter, header listener, swipe menu creator and pull listener must all be in place
		// before requestVclList runs, because its reply goes straight into the adapter.
		exListView = (XItemScrollGroupListView) contentView
				.findViewById(R.id.vehicle_group_expandableListView);
		exListView.setOnHeaderUpdateListener(this);
		exListView.setOnChildClickListener(this);
		exListView.setOnItemLongClickListener(this);
		
		show_txt.setText(R.string.no_data);
		
		exListView.setPullRefreshEnable(true);
		exListView.setXListViewListener(this);
		exListView.setMenuCreator(creator);
		exListView.setOnMenuItemClickListener(this);
		adapter = new MyExpandableListViewAdapter(this);
		exListView.setAdapter(adapter);
		// 请求数据
		requestVclList();

	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	/**
	 * 请求分组列表
	 */
	public void requestVclList() {
		exListView.smoothScrollToPosition(0);
		String userMessage = getSystemconfig()
				.getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			accountId = MapUtils
					.getString(JsonUtils
							.fromJsonToCaseInsensitiveMap(userMessage),
							"accountId");
		}

		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", this.getResources()
				.getString(R.string.vclList_ver));
		datas.put("accountId", accountId);
		data.put("TYPE", "3");
		data.put("AppLan", CommonUtils.isEn(getActivity()));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		loadState=1;
		VehicleGroupFactory.getDataOfVehicleGroup().getVclList("getVclList",
				this, jsonData);
	}

	/**
	 * 分组列表回调
	 */
	@SuppressWarnings("unchecked")
	public void getVclList(String result) {
		// Outer codes 1 and 2 and unknown values show the link-failure text, 3 shows the
		// no-network text, and a null result skips straight to onLoad.
		Log.e(TAG + " = result = ", "" + result);
		if (result != null) {
			Map<String, Object> result_map = new HashMap<String, Object>();
			Map<String, Object> result_data = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(result_data,
					"resultCode");
			switch (resultCode) {
			case 0:
				String result_content = MapUtils.getString(result_data,
						"resultContent", "");
				if (!result_content.equals("")) {
					// 将结果转为map
					Map<String, Object> resultContent = new CaseInsensitiveMap(
							JsonUtils.fromJsonToHashMap(result_content));
					int value_resultCode = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (value_resultCode) {
					case 1:
						List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
						resList = (List<Map<String, Object>>) MapUtils
								.getObject(resultContent, "data");

						// An empty data list leaves the old rows in place: nothing is cleared and
						// no redraw message is sent.
						if (resList.size() > 0) {
							// The adapter, list_data and the ungrouped holder are all cleared
							// before refilling so a reload never duplicates rows.
							adapter.clearDatas();
							list_data.clear();
							map_nogroup.clear();
							for (Map<String, Object> map : resList) {
								map = new CaseInsensitiveMap(map);
								String gpName = MapUtils
										.getString(map,"gpName", "");
								List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
								dataList = (List<Map<String, Object>>) MapUtils
										.getObject(map, "vclList");
								// Groups whose vclList is empty add no rows at all, so they never
								// appear as headers.
								if (dataList.size() > 0) {
									int number = dataList.size();
									int open_number = 0;
									for (Map<String, Object> map_v : dataList) {
										map_v = new CaseInsensitiveMap(map_v);
										Map<String, Object> map_item = new HashMap<String, Object>();
										map_item.put("companyName", gpName);

										map_item.put(
												"group_title",
												gpName);
										// 添加子项
										String vclNum = MapUtils
												.getString(map_v,"vclNum", "");
										map_item.put(
												"child_vclNum",
												vclNum);
										map_item.put(
												"child_date", "");
										
										map_item.put(
												"child_lng",
												MapUtils.getString(map_v,"lng", ""));
										map_item.put(
												"child_lat",
												MapUtils.getString(map_v,"lat", ""));
										
										
										String speed = MapUtils
												.getString(map_v,"vclSpeed", "");
										map_item.put("vclSpeed",
												speed);

										String vclId = MapUtils
												.getString(map_v,"vclId", "");
										map_item.put("vclId",
												vclId);

										String esnNum = MapUtils
												.getString(map_v,"esnNum", "");
										map_item.put("esnNum",
												esnNum);

										// open_number counts vehicles with keySta 1 seen so far in
										// this group, so group_show is a running count. For a
										// group of three with keySta 1, 0, 1 the rows get "1/3",
										// "1/3" and "2/3".
										int keySta = MapUtils.getIntValue(map_v, "keySta",0);
										if (keySta == 1) {
											open_number = open_number + 1;
										}	
										
										map_item.put("keySta",keySta);
										map_item.put("isAtn",
												MapUtils.getIntValue(map_v,
														"isAtn", 0));
										map_item.put("isFlt",
												MapUtils.getIntValue(map_v,
														"isFlt", 0));
										map_item.put("isMtn",
												MapUtils.getIntValue(map_v,
														"isMtn", 0));
										Log.e(TAG + "map_item = ", ""
												+ map_item);
										
										map_item.put("group_show",open_number+"/"+number);
										
										final String psTime = MapUtils.getString(map_v, "psTime");
										map_item.put("psTime", psTime);
										// Rows are routed by comparing the group name with the
										// ungrouped label from resources; matches wait in
										// map_nogroup and everything else goes into the adapter
										// immediately.
										if(StringUtils.equals(gpName, getActivity().getResources().getString(R.string.weifenzu))){
											map_nogroup.add(map_item);
										}else{
											list_data.add(map_item);	
											adapter.addItem(map_item);
										}
										
									}
								}
							}
							// Ungrouped vehicles are added last, after every other group, in the
							// order the server sent them.
							if(map_nogroup.size()>0){
								for(int i=0;i<map_nogroup.size();i++){
									list_data.add(map_nogroup.get(i));
									adapter.addItem(map_nogroup.get(i));
								}
							}
							
							// The redraw is posted through myHandler rather than done inline; what
							// uses the code (2 or 12) beyond that handler is not visible here.
							Message mg = myHandler.obtainMessage();
							mg.what=currentRefreshStatus;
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
					case 230:
						Toast.makeText(getActivity(), app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getActivity(), requestLinkFail,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
		onLoad();
		
		// With data and the grouped adapter already set, only a redraw is needed. With data but
		// another adapter in place, the theme's group indicator and divider are restored before
		// the grouped adapter is reinstalled. With no rows, the empty-tip adapter replaces it and
		// the divider and indicator are removed.
		if (exListView.getAdapter() instanceof MyExpandableListViewAdapter && list_data.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			if (list_data.size() > 0) {
				exListView.setDividerHeight(2);
				// The indicator drawable is read from the theme's expandableListViewStyle so it
				// matches the platform look; both TypedArrays are recycled right after use.
				TypedArray expandableListViewStyle = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.expandableListViewStyle});  
				TypedArray groupIndicator = getActivity().getTheme().obtainStyledAttributes(expandableListViewStyle.getResourceId(0, 0), new int[]{android.R.attr.groupIndicator});  
			    exListView.setGroupIndicator(groupIndicator.getDrawable(0));  
			    expandableListViewStyle.recycle(); 
			    groupIndicator.recycle();  
				exListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				CommonTipExAdapter emptyAdapter = new CommonTipExAdapter(getActivity());
				exListView.setDividerHeight(0);
				exListView.setGroupIndicator(null);
				exListView.setAdapter(emptyAdapter);
			}
		}
	}

	/**
	 * 是否关注设置
	 * 
	 * @param isAtn
	 * @param vclId
	 */
	public void requestAtnFtn(int isAtn, int vclId) {
		String userMessage = getSystemconfig()
				.getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			accountId = MapUtils
					.getString(JsonUtils
							.fromJsonToCaseInsensitiveMap(userMessage),
							"accountId");
		}
		int type = 0;
		if (isAtn == 1) {// 取消对某车制定关注车辆
			type = 0;
		} else if (isAtn == 0) {// 添加对某车制定关注车辆
			type = 1;
		}
		Map<String, Object> data = new CaseInsensitiveMap();

		data.put("vclId", vclId + "");
		data.put("type", String.valueOf(type));

		Map<String, Object> params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.atnFtn_ver));
		params.put("accountId", accountId);
		params.put("data", data);
		loadState=2;
		FaultControlFactory.getControl().getAtnFtn("getAtnFtn", this,
				JsonUtils.toJson(params));
	}

	/**
	 * 关注设置回调
	 * 
	 * @param result
	 */
	public void getAtnFtn(String result) {
		Log.e(TAG + " = result = ", "" + result);

		if (result != null) {
			Map<String, Object> result_map = new HashMap<String, Object>();
			Map<String, Object> result_data = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(result_data,
					"resultCode");
			switch (resultCode) {
			case 0:
				String result_content = MapUtils.getString(result_data,
						"resultContent", "");
				if (!result_content.equals("")) {
					// 将结果转为map
					Map<String, Object> resultContent = new CaseInsensitiveMap(
							JsonUtils.fromJsonToHashMap(result_content));
					int result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {
					case 1:
						// On success the row found by the stored vclId is updated with the stored
						// isAtn and redrawn, and later list reloads use message code 2.
						currentRefreshStatus=2;
						adapter.updateData("" + vclId, isAtn);
						adapter.notifyDataSetChanged();
						// Only a change started from the dialog button sets this flag;
						// MainActivity is then given refresh state 2 and the flag is cleared so a
						// later reply does not repeat the call.
						if(check_click_state){
							MainActivity ma = (MainActivity) getActivity();
							ma.setFreshState(2);
							check_click_state=false;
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
					case 230:
						Toast.makeText(getActivity(), app_resultCode_230,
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
					default:
						Toast.makeText(getActivity(), requestLinkFail,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(getActivity(), requestLinkFail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MainActivity act = (MainActivity) getActivity();
		act.setInterface(this);
		Log.e(TAG, "onResume()");
		// Records this page as current fragment 2 and keeps the previous value, for code elsewhere
		// that reads these shared application fields.
		MyApplication.oldCurrentFragment = MyApplication.currentFragment;
		MyApplication.currentFragment = 2;
		MyApplication.isRefresh = true;
		// Created here on the main thread, so the message from the sleeping thread below sets
		// isFragment on the main thread.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				 super.handleMessage(msg);
	             if (msg != null) {
	                 switch (msg.what) {
	                 case 1:
	                       MyApplication.isFragment = true;
	                       break;

	                 } 
	            }				
	       }			
		};
		// Waits the number of seconds given by the vehicle_top_menu_refresh resource string, then
		// posts message 1; the string must parse as an integer.
		new Thread() {
			public void run() {
				try {
					sleep(Integer.valueOf(getResources()
							.getString(R.string.vehicle_top_menu_refresh)) * 1000);
					Message mg = mHandler.obtainMessage();
					mg.what = 1;
					mHandler.sendMessage(mg);
			} catch (InterruptedException e) {
				e.printStackTrace();
				 }
			}
		}.start();
		// 判断是否应该刷新
		if (act.vehicle_fresh && isVisible()) {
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
	 * Called while a request is in flight; loadState, set by the last request sent, decides
	 * between the list's pull header and MainActivity's loading overlay.
	 */
	public void showWaiting(){
		if(loadState==1){
			exListView.handleFresh();	
		}else{
			MainActivity act = (MainActivity) getActivity();
			act.showLoading();
		}		
	}
	
	/**
	 * Hides MainActivity's overlay only; the list header is stopped by onLoad after the list
	 * reply.
	 */
	public void closeWaiting(){
		MainActivity act = (MainActivity) getActivity();
		act.hideLoading();
	}

	@Override
	public void toRefreshFragment() {
		MainActivity activity = (MainActivity) getActivity();
		refreshCurrentFragment();
	}

	/**
	 * 重新请求数据
	 */
	private void refreshCurrentFragment() {
		currentRefreshStatus=2;
		requestVclList();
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
		// Sets the shared previous-fragment marker to 2 as this page goes away.
		MyApplication.oldCurrentFragment = 2;
	}

	/**
	 * 分组子单击事件
	 * 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean onChildClick(ExpandableListView parent, View converview,
			int groupPosition, int childPostion, long id) {
		if (converview instanceof SwipeMenuLayoutGroup) {
			SwipeMenuLayoutGroup swipeMenu = (SwipeMenuLayoutGroup) converview;
			View view = swipeMenu.getContentView();
			Map<String, Object> map = null;
			try {
				map = new HashMap();
				map = (Map<String, Object>) view
						.getTag(R.id.groupList_first_tag);
				Intent intent = new Intent(getActivity(),
						SingleCarRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vclId",
						(int) MapUtils.getFloatValue(map, "vclId"));
				intent.putExtras(bundle);
				startActivity(intent);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		return true;
	}

	/**
	 * 分组子长单击事件
	 * 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View converview,
			int position, long id) {
		if (converview instanceof SwipeMenuLayoutGroup) {
			SwipeMenuLayoutGroup swipeMenu = (SwipeMenuLayoutGroup) converview;
			View view = swipeMenu.getContentView();
			Map<String, Object> map = null;
			try {
				map = new HashMap();
				map = (Map<String, Object>) view
						.getTag(R.id.groupList_first_tag);
				Log.e(TAG + "map = ", "" + map);
				isAtn = Integer.valueOf(map.get("isAtn").toString());
				String child_vclNum = map.get("child_vclNum").toString();
				vclId = MapUtils.getIntValue(map, "vclId");
				if (isAtn == 0) {
					MyAlertDialot(isAtn,child_vclNum,vclId);
				}else{
					MyAlertDialot(isAtn,child_vclNum,vclId);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 关注对话框
	 * 
	 * @param isAtn
	 * @param child_vclNum
	 * @param vclId
	 */
	private void MyAlertDialot(final int isAtn,String child_vclNum,final int vclId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		RelativeLayout vcinfowindows = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.statusdia, null);
		cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cancle_btn);
		atn_btn = (Button) vcinfowindows.findViewById(R.id.atn_btn);
		tv_vclid = (TextView) vcinfowindows.findViewById(R.id.tv_vclid);
		builder.setView(vcinfowindows);
		dialog = builder.show();

		tv_vclid.setText(child_vclNum);
		String isAttention;
		if(isAtn==0){
			isAttention=getResources().getString(R.string.addattention);
		}else{
			isAttention=getResources().getString(R.string.cancelattention);
		}
		
		atn_btn.setText(isAttention);

		atn_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestAtnFtn(isAtn, vclId);
				check_click_state=true;
				dialog.cancel();
			}
		});

		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
	
	/**
	 * 停止刷新或加载
	 */
	private void onLoad() {
		exListView.stopRefresh();
		exListView.stopLoadMore();
		exListView.setRefreshTime(getActivity().getResources().getString(R.string.ganggang));
	}
	
	@Override
	public void onRefresh() {
		Log.d("onRefresh", "onRefresh");
		requestVclList();
	}

	@Override
	public void onLoadMore() {
		Log.d("onLoadMore", "onLoadMore");
		requestVclList();
		adapter.notifyDataSetChanged();
		onLoad();
	
	}
	
	/**
	 * Builds the same swipe menu for every row. Items are added in order: latest position, work
	 * log and line chart at 80dp, track only when the account has track access, then a 50dp back
	 * item. That order is what onMenuItemClick's index switch depends on.
	 */
	SwipeMenuCreatorGroup creator=new SwipeMenuCreatorGroup() {
		@Override
		public void create(SwipeMenuGroup menu) {
			createMenu1(menu);
		}
		
		private void createMenu1(SwipeMenuGroup menu) {
			// 最新位置
			SwipeMenuItemGroup item1 = new SwipeMenuItemGroup(getActivity()
					.getApplicationContext());
			item1.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));
			item1.setWidth(CommonUtils.dp2px(getActivity(), 80));
			item1.setIcon(R.drawable.yincangbutton2);
			item1.setTitle(getActivity().getResources().getString(
					R.string.zuixinweizhi2));
			menu.addMenuItem(item1);

			// 工作日志
			SwipeMenuItemGroup item2 = new SwipeMenuItemGroup(getActivity()
					.getApplicationContext());
			item2.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));
			item2.setWidth(CommonUtils.dp2px(getActivity(), 80));
			item2.setIcon(R.drawable.yincangbutton3);
			item2.setTitle(getActivity().getResources().getString(
					R.string.gongzuorizhi1));
			menu.addMenuItem(item2);

			// 线性图
			SwipeMenuItemGroup item3 = new SwipeMenuItemGroup(getActivity()
					.getApplicationContext());
			item3.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));
			item3.setWidth(CommonUtils.dp2px(getActivity(), 80));
			item3.setIcon(R.drawable.yincangbutton4);
			item3.setTitle(getActivity().getResources().getString(
					R.string.xianxingitem1));
			menu.addMenuItem(item3);

			// 轨迹
			if(systemconfig.hasAccessToTrack()){
				SwipeMenuItemGroup item4 = new SwipeMenuItemGroup(getActivity()
						.getApplicationContext());
				item4.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));
				item4.setWidth(CommonUtils.dp2px(getActivity(), 80));
				item4.setIcon(R.drawable.yincangbutton5);
				item4.setTitle(getActivity().getResources().getString(
						R.string.guijiitem));
				menu.addMenuItem(item4);
			}

			// 返回
			SwipeMenuItemGroup item5 = new SwipeMenuItemGroup(getActivity()
					.getApplicationContext());
			item5.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_back_bg)));
			item5.setWidth(CommonUtils.dp2px(getActivity(), 50));
			item5.setIcon(R.drawable.yincang_menu_back);
			item5.setTitle(getActivity().getResources().getString(
					R.string.fanhuiitem));
			item5.setTitleColor(getResources().getColor(R.color.blue));
			menu.addMenuItem(item5);
		}
		
	};


	@Override
	public boolean onMenuItemClick(int position, SwipeMenuGroup menu,
			View mConvertView, int index) {
		View converView = menu.getConverView();
		ChildItem item= null;
		if(converView!=null && converView.getTag(R.id.attention_adapter_tag) != null){
			item=(ChildItem)converView.getTag(R.id.attention_adapter_tag);
		}
		if(item!=null){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("vclId", (int) Float.valueOf(item.getChild_vclId()).floatValue());
			bundle.putString("vclNum", item.getChild_vclNum());
			switch (index) {
			case 0:
				// 打开最新位置 DancheActivity
				bundle.putString("lat", item.getChild_lat());
				bundle.putString("lng", item.getChild_lng());
				intent.setClass(getActivity(),
						DancheActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case 1:
				// 工作日志 WorkLogActivity
				intent.setClass(getActivity(),
						WorkLogActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case 2:
				// 线性图
				intent.setClass(getActivity(),
						SingleCarFaultWebActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case 3:
				// 轨迹
				if(systemconfig.hasAccessToTrack()){
				intent.setClass(getActivity(),
						TrackQueryActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				}
				break;
			default:
				break;
			}
			return false;
		}
		
		return true;
	}

	@Override
	public View getPinnedHeader() {
		ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.group_spin, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		RelativeLayout reLay = (RelativeLayout) headerView.findViewById(R.id.group_spin_top_lay);
		ImageView group_spin_image = (ImageView) headerView.findViewById(R.id.group_spin_image);
		TextView textView = (TextView) headerView.findViewById(R.id.group_spin_txt1);
		TextView group_show_txt=(TextView)headerView.findViewById(R.id.group_shuliang_txt);
		TypedArray expandableListViewStyle = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.expandableListViewStyle});  
        TypedArray groupIndicator = getActivity().getTheme().obtainStyledAttributes(expandableListViewStyle.getResourceId(0, 0), new int[]{android.R.attr.groupIndicator});
		if (firstVisibleGroupPos < 0) {
			reLay.setVisibility(View.GONE);
			reLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white_al100));
			textView.setText("");
			group_show_txt.setText("");
			group_spin_image.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
			expandableListViewStyle.recycle();
			groupIndicator.recycle();
		} else {
			GroupItem firstVisibleGroup = (GroupItem) adapter
					.getGroup(firstVisibleGroupPos);
			reLay.setVisibility(View.VISIBLE);
			reLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			textView.setText(firstVisibleGroup.getTitle());
			 if (exListView != null && firstVisibleGroupPos >= 0) {  
		            // The indicator is treated as a state list; setting state_expanded or none and
		            // taking getCurrent gives the single frame that matches the group's open
		            // state.
		            StateListDrawable drawable = (StateListDrawable) groupIndicator.getDrawable(0);  
		            if (exListView.isGroupExpanded(firstVisibleGroupPos))  
		                drawable.setState(new int[]{android.R.attr.state_expanded});  
		            else  
		                drawable.setState(null);  
		            
		            group_spin_image.setBackgroundDrawable(drawable.getCurrent());
		            
		     }
			group_show_txt.setText(firstVisibleGroup.getShow());
			expandableListViewStyle.recycle();
			groupIndicator.recycle();
		}
	}

}
