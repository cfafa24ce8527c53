/*
 * Loads the signed-in account's notification switch states from the server, shows them as toggle
 * rows in an expandable list, and sends the edited states back when the back image is tapped.
 * initSetData creates the adapter and then calls requestGetSwitch, whose reply comes back into
 * getSwitch; that method rebuilds list_data and the adapter rows. Toggles reach onCheckedChanged,
 * which rewrites the stat value in the adapter's state maps. The back tap runs
 * requestUpdateSwitch, and its reply comes back into updateSwitch, which closes the screen only on
 * success. The adapter and its state list are the state that all of these steps share.
 */
package net.zalnemex.iems.notification.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.notification.control.NotificationFactory;
import net.zalnemex.iems.notification.model.MyExpandableListAdapter;
import net.zalnemex.iems.notification.model.Notification_ChildItem;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class NotificationsActivity
		extends
		BaseActivity
		implements ExpandableListView.OnChildClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Prefix used by most of the log calls in this class.
	 */
	String TAG = NotificationsActivity.class.getSimpleName();

	/**
	 * Passed to both onPageStart and onPageEnd, so that analytics records this screen's time under
	 * one name.
	 */
	private final String mPageName = "通知开关设置界面";
	private ISystemConfig systemconfig;

	private ImageView back_btn;

	private Button save_btn;
	private ExpandableListView expandableListView;
	
	MyExpandableListAdapter adapter;
	
	public static int switchId;

	/**
	 * 状态数据
	 */
	public List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();

	/**
	 * These message texts are read from resources in initSetData and shown as toasts when a reply
	 * carries the matching code.
	 */
	private String noNetworkStr;
	private String requestFail;
	private String requestLinkFail;
	private String app_resultCode_104;
	private String app_resultCode_106;
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_112;
	private String app_resultCode_113;
	private String app_resultCode_114;
	private String app_resultCode_116;
	private String app_resultCode_200;
	private String app_resultCode_210;
	private String app_resultCode_220;
	private String app_resultCode_230;
	TextView show_txt;

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_notification_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because Android accepts window features only before
		// content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}

	@Override
	public void initBindWidget() {

		  show_txt = (TextView) findViewById(R.id.notification_show_txt);
		//get控件id,将界面文件绑定到类文件里
		expandableListView = (ExpandableListView) findViewById(R.id.notification_expandableListView);
		//控件默认初始状态
		show_txt.setText(R.string.no_data_notification);
		// The list shows show_txt while the adapter has no rows, for example before the reply
		// arrives or when no entry has lv1 equal to 1.
		expandableListView.setEmptyView(show_txt);
		back_btn = (ImageView) findViewById(R.id.notification_back_img);

	}

	@Override
	public void initSetListener() {

		expandableListView.setOnChildClickListener(this);
		// The back image is the only click source wired here, and it triggers a save rather than a
		// plain close.
		back_btn.setOnClickListener(this);

	}

	@Override
	public void initRefreshWidget() {
	}

	@Override
	public void initSetData() {
		// 获取保存对象
		 setSystemconfig(SystemConfigFactory.getInstance(this)
		 .getSystemConfig());

		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestLinkFail = getResources().getString(R.string.requestLinkfail);
		// 获取界面提示语
		app_resultCode_104 = getResources().getString(R.string.app_resultCode_104);
		app_resultCode_106 = getResources().getString(R.string.app_resultCode_106);
		app_resultCode_107 = getResources().getString(
				R.string.app_resultCode_107);
		app_resultCode_110 = getResources().getString(
				R.string.app_resultCode_110);
		app_resultCode_111 = getResources().getString(
				R.string.app_resultCode_111);
		app_resultCode_200 = getResources().getString(
				R.string.app_resultCode_200);
		app_resultCode_210 = getResources().getString(
				R.string.app_resultCode_210);
		app_resultCode_220 = getResources().getString(
				R.string.app_resultCode_220);
		app_resultCode_230 = getResources().getString(
				R.string.app_resultCode_230);
		
		app_resultCode_112 =  getResources().getString(
				R.string.app_resultCode_112);
		app_resultCode_113=  getResources().getString(
				R.string.app_resultCode_113);
		app_resultCode_114=  getResources().getString(
				R.string.app_resultCode_114);
		app_resultCode_116=  getResources().getString(
				R.string.app_resultCode_116);
       
		// The adapter must be attached before requestGetSwitch runs, because getSwitch calls
		// clearAdapter and addItem on it.
		adapter = new MyExpandableListAdapter(this);
		expandableListView.setAdapter(adapter);

		// 获取通知开关状态
		 requestGetSwitch();

	}

	/**
	 * Builds the fetch request {proVersion "1.0", accountId, data ""}; a blank stored user message
	 * leaves accountId as "".
	 */
	private void requestGetSwitch() {
		// 获取用户ID
		String userMessage = getSystemconfig().getUserMessage(); // json串
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			// The lookup ignores key case, so a stored {"AccountID":"42"} still yields "42".
			accountId = MapUtils
					.getString(JsonUtils
							.fromJsonToCaseInsensitiveMap(userMessage),
							"accountId");
		}

		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("proVersion", "1.0");
		datas.put("accountId", accountId);
		datas.put("data", "");

		String jsonData = JsonUtils.toJson(datas);
		Log.e("datas = ", "" + datas);
		Log.e("jsonData = ", "" + jsonData);

		// The activity passes itself so the reply can be delivered to its public getSwitch method.
		NotificationFactory.getNotification().getSwitch("getSwitch",this, jsonData);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause so each visit is counted as one page session.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	

	/**
	 * Handles a reply that has two levels. The outer resultCode describes the transport (0 means a
	 * response arrived, 3 means no network, and anything else means a link failure). The inner
	 * resultCode sits inside the resultContent JSON string. A null result, or an empty
	 * resultContent, does nothing.
	 */
	public void getSwitch(String result) {
		Log.e(TAG + " = result = ", result);
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			// getIntValue gives 0 when the key is missing or not numeric, so a reply with no
			// resultCode enters case 0 and then stops at the empty resultContent check.
			int result_code = MapUtils.getIntValue(result_data, "resultCode");

			switch (result_code) {
			case 0:
				String result_content = MapUtils.getString(result_data,
						"resultContent", "");
				if (!result_content.equals("")) {
					Map<String, Object> resultContent = new HashMap<String, Object>();
					resultContent = JsonUtils.fromJsonToHashMap(result_content);
					Log.e(TAG + " = resultContent = ", "" + resultContent);
					result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {
					case 1:
						List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();

						Log.e(TAG + " = resList = ",
								"" + MapUtils.getObject(resultContent, "data"));
						resList = (List<Map<String, Object>>) MapUtils
								.getObject(resultContent, "data");
						// Both the adapter and list_data are cleared before rebuilding, so a
						// repeated reply does not duplicate rows.
						adapter.clearAdapter();
						
						list_data.clear();
						if (resList.size() > 0) {
							for (Map<String, Object> map : resList) {
								// Every entry needs a numeric lv1; a missing value falls back to
								// "", which Integer.valueOf cannot parse.
								int lv1 = Integer.valueOf(MapUtils.getString(map,
										"lv1", ""));
								// stat:1指示开关状态是开的，0关的
								if (lv1 == 1) {
									int lv2 = Integer.valueOf(MapUtils
											.getString(map, "lv2", ""));
									int stat = Integer.valueOf(MapUtils
											.getString(map, "stat", ""));
									Map<String, Object> saveMap = new HashMap<String, Object>();
									// lv2 selects the row label and passes 10 + lv2 as the row id,
									// with the same group title each time. For example, {lv1:"1",
									// lv2:"3", stat:"0"} becomes an unchecked "yellow_no" row with
									// id 13. An lv2 outside 1–4 adds nothing to list_data.
									switch (lv2) {
									case 1:
										// Values are stored back as strings, matching the "1"/"0"
										// strings that onCheckedChanged writes and
										// requestUpdateSwitch sends.
										saveMap.put("lv1", String.valueOf(lv1));										
										saveMap.put("stat", String.valueOf(stat));
										saveMap.put("lv2", String.valueOf(lv2));
										list_data.add(saveMap);
										// Only a stat of exactly 1 shows the switch as on; any
										// other value shows it as off.
										if (stat == 1) {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.yanzhongguzhangbaohan),
													true, 11, lv1, lv2, stat);
										} else {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.yanzhongguzhangbaohan),
													false, 11, lv1, lv2, stat);
										}
										break;
									case 2:
										saveMap.put("lv1", String.valueOf(lv1));
										saveMap.put("stat", String.valueOf(stat));
										saveMap.put("lv2", String.valueOf(lv2));
										list_data.add(saveMap);
										if (stat == 1) {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.notification_g_warn_yellow_yes),
													true, 12, lv1, lv2, stat);
										} else {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.notification_g_warn_yellow_yes),
													false, 12, lv1, lv2, stat);
										}
										break;
									case 3:
										saveMap.put("lv1", String.valueOf(lv1));
										
										saveMap.put("stat", String.valueOf(stat));
										saveMap.put("lv2", String.valueOf(lv2));
										list_data.add(saveMap);
										if (stat == 1) {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.notification_g_warn_yellow_no),
													true, 13, lv1, lv2, stat);
										} else {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.notification_g_warn_yellow_no),
													false, 13, lv1, lv2, stat);
										}
										break;
									case 4:
										saveMap.put("lv1", String.valueOf(lv1));
										saveMap.put("stat", String.valueOf(stat));
										saveMap.put("lv2", String.valueOf(lv2));
										
										list_data.add(saveMap);
										if (stat == 1) {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.notification_g_warn_other),
													true, 14, lv1, lv2, stat);
										} else {
											adapter.addItem(
													getResources()
															.getString(
																	R.string.notification_g_warn),
													getResources()
															.getString(
																	R.string.notification_g_warn_other),
													false, 14, lv1, lv2, stat);
										}
										break;

									}
									

								}

							}
							// Hands over the rebuilt state that onCheckedChanged edits, then opens
							// group 0 so the rows show without a tap.
							adapter.setStateData(list_data);
							adapter.notifyDataSetChanged();
							expandableListView.expandGroup(0);
						}

						break;
					// An inner code of 106 is ignored without any message.
					case 106:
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
					case 230:
						Toast.makeText(this, app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						break;
					// Any inner code not listed above gets the generic link-failure toast.
					default:
						Toast.makeText(this, requestLinkFail,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// An outer code of 3 is the only one with its own message; codes 1, 2 and all others
			// share the link-failure text.
			case 3: // 网络异常
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Public wrappers around the inherited loading indicator, so code holding this activity can
	 * show or hide it.
	 */
	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unconsumed; changes to a switch arrive through
		// onCheckedChanged instead.
		return false;
	}

	@Override
	public void onClick(View view) {
		// Leaving through the back image saves first. The screen closes only when updateSwitch
		// sees inner code 1, so a failed save keeps the user on this screen.
		if (view == save_btn) {
			
		} else if (view == back_btn) {
			
			//通知开关改变后更新
				requestUpdateSwitch();
			
		}
	}

	/**
	 * Uses the same envelope as requestGetSwitch, but data carries the adapter's state list, for
	 * example [{"lv1":"1","lv2":"2","stat":"0"}].
	 */
	private void requestUpdateSwitch() {
		// 获取用户ID
		String userMessage = getSystemconfig().getUserMessage(); // json串
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			accountId = MapUtils
					.getString(JsonUtils
							.fromJsonToCaseInsensitiveMap(userMessage),
							"accountId");
		}

		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("proVersion", "1.0");
		datas.put("accountId", accountId);
		Log.e("保存list_data = ", "" + list_data);
		// Reads from the adapter rather than list_data, because onCheckedChanged writes its edits
		// back through setStateData.
		datas.put("data", adapter.getStateData());

		String jsonData = JsonUtils.toJson(datas);
		Log.e("通知开关保存",   jsonData);

		NotificationFactory.getNotification().updateSwitch("updateSwitch", this,jsonData);
	}

	/**
	 * Reads the two-level reply in the same way as getSwitch. Inner code 1 confirms the save,
	 * codes 104/107/110/111 show their own texts, and every other inner code shows the generic
	 * save-failed message.
	 */
	public void updateSwitch(String result) {
		Log.e(TAG + "result = ", "" + result);
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			int result_code = MapUtils.getIntValue(result_data, "resultCode");
			switch (result_code) {
			case 0: // 成功
				String result_content = MapUtils.getString(result_data,
						"resultContent", "");
				if (!result_content.equals("")) {
					Map<String, Object> resultContent = new HashMap<String, Object>();
					resultContent = JsonUtils.fromJsonToHashMap(result_content);
					Log.e(TAG + " = resultContent = ", "" + resultContent);
					result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {
					case 1: // 保存成功
						Toast.makeText(this,
								getResources().getString(R.string.baocunchenggong),
								Toast.LENGTH_SHORT).show();
						// finish is called only here, so every failure path leaves the screen open
						// for another try.
						finish();
						break;
					case 104:
						Toast.makeText(this, app_resultCode_104,
								Toast.LENGTH_SHORT).show();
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
					default:
						Toast.makeText(this,
								getResources().getString(R.string.baocunshibai),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3: // 网络异常
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Expects the switch's tag to hold a Notification_ChildItem. It sets stat to "1" or "0" on
	 * every state entry whose lv2 matches the item's lv2. For example, turning off the item with
	 * lv2 "2" writes stat "0" into the entry {lv2:"2"}. If the server sent the same lv2 twice,
	 * every matching entry changes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (view instanceof Switch) {
			Switch switchButton = (Switch) view;
			Notification_ChildItem map_item = new Notification_ChildItem();
			List<Map<String, Object>> listD = adapter.getStateData();
			map_item = (Notification_ChildItem) view.getTag();
			if (isChecked) {
				for (int i = 0; i < listD.size(); i++) {
					// State entries keep lv2 as a string, so it is turned back into an int before
					// the comparison.
					int lv2 = Integer.valueOf(listD.get(i).get("lv2")
							.toString());
					if (lv2 == Integer.valueOf(map_item.getLv2())) {
						Map<String, Object> map = listD.get(i);
						if (map != null) {
							Log.e(" = onCheckedChangedmap = ", "" + map);
							map.put("stat", "1");
							Log.e(" = onCheckedChanged = list_data= ", "" + listD);
						}
					}
				}
			} else {
				for (int i = 0; i < listD.size(); i++) {
					int lv2 = Integer.valueOf(listD.get(i).get("lv2")
							.toString());

					if (lv2 == Integer.valueOf(map_item.getLv2())) {

						Map<String, Object> map = listD.get(i);
						if (map != null) {
							Log.e(TAG + " = onCheckedChangedmap = ", "" + map);
							map.put("stat", "0");
							Log.e(" = onCheckedChanged = list_data= ", "" + listD);
						}
					}

				}
			}
			// Writes the edited list back so that the next requestUpdateSwitch sends the toggled
			// values.
			adapter.setStateData(listD);
		}
	}

	/**
	 * Holds the config that initSetData sets; both requests call this to read the stored user
	 * message.
	 */
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}
}
