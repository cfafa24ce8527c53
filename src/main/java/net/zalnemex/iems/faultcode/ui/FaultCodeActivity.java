/*
 * Runs a two-stage fault-code lookup screen in which each network call is built here as a JSON
 * request, sent through FaultCodeFactory.FaultCodeControl(), and answered by the public handler
 * method whose name is passed as the first argument. A search first asks the server how to present
 * the code (getIsShowFaultDetailsThree or getIsShowFaultDetails). When the reply's model is "1",
 * the screen opens FaultCodeDetailsActivity; otherwise it lists matching codes (getFaultCodeInfo)
 * or shows detail rows (getFaultCodeInfomore). The fields keymore, datalist, itemIndex,
 * fltSpn/fltFmi, code1 and flag carry the chosen code between a request and its reply, so each
 * handler relies on the request that set them having run just before.
 */
package net.zalnemex.iems.faultcode.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.util.DateUtil;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.faultcode.control.FaultCodeFactory;
import net.zalnemex.iems.faultcode.module.FaultCodeItemAdapter;
import net.zalnemex.iems.faultcode.module.FaultCodeResultItemAdapter;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Listens both to its own buttons (back and search) and to taps on the first result list; the two
 * ListViews share one screen area and are shown or hidden in turn.
 */
public class FaultCodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView img_back;
	/**
	 * Adapter data for the code list; it is reassigned to the same list object as datalist
	 * whenever results are shown, so list positions match datalist indexes.
	 */
	private List<Map<String, Object>> listAdapter = new ArrayList<Map<String, Object>>();
	/**
	 * Adapter data for the detail list, replaced with the server's "data" rows on each successful
	 * detail reply.
	 */
	private List<Map<String, Object>> listResultAdapter = new ArrayList<Map<String, Object>>();
	private ListView listView, listviewresult;
	private EditText editText, edt_FMI, edt_SPN;
	/**
	 * A second text key kept beside keymore; keymore is the one the request builders send.
	 */
	private String key = "";
	private TextView textView;
	private TextView code, ys, ms, fx;// 编码，原因，描述，方向
	private ISystemConfig systemconfig;
	private String mPageName = "故障码字典查询界面";

	/**
	 * Starts the MobclickAgent page timer under mPageName each time the screen comes to the front;
	 * onPause ends it with the same name, so the two must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/** 移动统计分析 */
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 移动统计分析 */
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private String noNetworkStr;
	private String requestLinkFail;
	String model;

	private LinearLayout nofault;
	private int judgeView = -1;
	private String dtime = "";
	private String dtimeS = "";
	private String dtimeE = "";
	/**
	 * Fault code passed in through the intent's "data" JSON; it is used in place of the typed text
	 * until the first list reply consumes it and sets it to null.
	 */
	private String code1;
	private String flag;// 0:左下方"故障码"点击；1：故障温馨提示  2：车辆筛选
	private View fenGeView;
	private TextView empty;
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;

	private String app_resultCode_112;

	private String app_resultCode_113;

	private String app_resultCode_114;

	private String app_resultCode_116;

	private String app_resultCode_134;

	private String app_resultCode_200;

	private String app_resultCode_210;

	private String app_resultCode_220;

	private String app_resultCode_230;

	private String app_resultCode_108;
	private int isTop5;//1:展示前五条数据   0:展示前一条数据
	private TextView weininzhao;
	/**
	 * Code fields saved from the tapped row; they are separate from fltSpn/fltFmi below, which are
	 * the ones read by the details-reply handler.
	 */
	private String fltspn = "";
	private String fltfmi = "";
	/**
	 * Builds the list search: tValue is the intent code while flag is non-blank, otherwise the
	 * trimmed search text, and SPN and FMI are always the current box contents, possibly empty.
	 * getFaultCodeInfo handles the reply.
	 */
	private void requestFaultCode() {
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String userId = "";
		// Without stored user JSON, accountId stays "" rather than null, so the request still
		// carries the key.
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			userId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getResources().getString(R.string.getFltCode_ver));
		datas.put("accountId", userId);
		// flag is "" when the intent JSON has no "flag" key (getString default), which sends the
		// typed text instead of code1.
		if (StringUtils.isNotBlank(flag)) {
			data.put("tValue", code1);
		} else {
			data.put("tValue", editText.getText().toString().trim());
		}
		data.put("spn", edt_SPN.getText().toString().trim());
		data.put("fmi", edt_FMI.getText().toString().trim());
		// Tells the server which language the app runs in, through the CommonUtils.isEn result.
		data.put("AppspLan", CommonUtils.isEn(this));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("故障码 搜索 请求+jsonData = ", jsonData + "");
		FaultCodeFactory.FaultCodeControl().getFaultCode("getFaultCodeInfo", this, jsonData);

	}

	/***
	 * 故障码字典 查询
	 * 
	 * @param result
	 */
	public void getFaultCodeInfo(String result) {
		// 8 is View.GONE, so the "no detail" label from an earlier lookup is hidden before new
		// results arrive.
		empty.setVisibility(8);
		Log.e("故障码 列表返回 +jsonData = ", result + "");
		String result_content;
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			// Plain HashMap, so the outer "resultCode" key must match case exactly, unlike the
			// inner content map, which is case-insensitive.
			result_data = JsonUtils.fromJsonToHashMap(result);
			// getIntValue yields 0 when the key is absent or not numeric, so a reply without
			// resultCode falls into the success branch.
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch (resultCode) {
				case 0:
					result_content = MapUtils.getString(result_data, "resultContent", "");
					// An empty or missing resultContent ends handling silently, with no toast.
					if (!result_content.equals("")) {
						// resultContent is itself a JSON string nested inside the reply, so it is
						// parsed a second time.
						CaseInsensitiveMap resultContent = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
						int result_code = MapUtils.getIntValue(resultContent, "resultCode");
						switch (result_code) {
							case 1:
								// datalist becomes the shared current result list that the
								// item-tap, detail and detail-reply methods index into.
								datalist = (List<Map<String, Object>>) MapUtils.getObject(resultContent, "data");
								// 故障温馨提示 转 到当前界面
								if (StringUtils.isNotBlank(flag)) {
									// Looks for the row whose fltcode equals the intent's code and
									// fetches its details directly; if no row matches, nothing is
									// shown and flag stays set.
									for (int i = 0; i < datalist.size(); i++) {
										datalist = (List<Map<String, Object>>) MapUtils.getObject(resultContent, "data");
										Map<String, Object> map = datalist.get(i);
										// Compared against "" by default, so a row without fltcode
										// never matches a non-null code1.
										if (MapUtils.getString(map, "fltcode", "").equals(code1)) {
											//查询 故障详情信息
											requestFaultCodeInfo1(MapUtils.getString(map, "fltspn"), MapUtils.getString(map, "fltfmi"));
											// Cleared only after requestFaultCodeInfo1 has already
											// read code1 into its request; later searches then use
											// the typed text.
											flag = null;
											code1 = null;
											break;
										}
									}
								} else {
									// 普通在线查询故障码
									nofault.setVisibility(View.GONE);
									listviewresult.setVisibility(View.GONE);
									// Clears the previous result list before listAdapter is
									// pointed at the new datalist.
									listAdapter.clear();
									if (datalist.size() == 0) {
										nofault.setVisibility(View.VISIBLE);
									} else if (datalist.size() == 1) {
										// isTop5 is 1 only for the show-first-five mode; at any
										// other value a single match skips the list and goes
										// straight to its details.
										if (isTop5 == 1) {
											listView.setVisibility(View.VISIBLE);
											listAdapter = datalist;
											listView.setDivider(new ColorDrawable(getResources().getColor(R.color.background_dark)));
											listView.setDividerHeight(1);
											FaultCodeItemAdapter adapter = new FaultCodeItemAdapter(this, listAdapter);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										} else {
											weininzhao.setVisibility(View.GONE);
											fenGeView.setVisibility(View.GONE);
											// keymore must be set before either request below,
											// because the details-reply handler uses it as the
											// code to open.
											keymore = MapUtils.getString(datalist.get(0), "fltcode");
											String code = editText.getText().toString().trim();
											String fmi = edt_FMI.getText().toString().trim();
											String spn = edt_SPN.getText().toString().trim();
											// model comes from the previous
											// getIsShowFaultDetailsThree reply. With no typed code
											// and model "0", the presentation check is skipped and
											// the detail rows are requested at once.
											if (StringUtils.isBlank(code) && "0".equals(model)) {
												// 直接调用详情接口
												requestFaultCodeInfo2(keymore, MapUtils.getString(datalist.get(0), "fltspn"),
														MapUtils.getString(datalist.get(0), "fltfmi"));
											} else {
												// The check request's reply comes back to
												// getIsShowFaultDetailsThree with fltSpn/fltFmi set
												// to this row's SPN and FMI.
												requestIsDetailsAll(keymore, MapUtils.getString(datalist.get(0), "fltspn"),
														MapUtils.getString(datalist.get(0), "fltfmi"));
											}
										}
									} else if (datalist.size() > 1) {
										// Two or more matches show the hint text, the divider and
										// the tappable list; choosing a row continues in
										// onItemClick.
										weininzhao.setVisibility(View.VISIBLE);
										fenGeView.setVisibility(View.VISIBLE);
										listView.setVisibility(View.VISIBLE);
										listAdapter = datalist;
										listView.setDivider(new ColorDrawable(getResources().getColor(R.color.background_dark)));
										listView.setDividerHeight(1);
										FaultCodeItemAdapter adapter = new FaultCodeItemAdapter(this, listAdapter);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										// Returns directly, skipping the trailing break; nothing
										// else runs after the switch anyway.
										return;
									}
								}
								break;
							case 107:
								// 请求参数无法解析并进行相应的处理
								Toast.makeText(this, app_resultCode_107, Toast.LENGTH_SHORT).show();
								break;
							case 110:
								// 服务暂时不可用
								Toast.makeText(this, app_resultCode_110, Toast.LENGTH_SHORT).show();
								break;
							case 111:
								// 无方正编码找不到对应故障码
								Toast.makeText(this, app_resultCode_111, Toast.LENGTH_SHORT).show();
								break;
							case 112:
								// 获取配置文件失败
								Toast.makeText(this, app_resultCode_112, Toast.LENGTH_SHORT).show();
								break;
							case 113:
								// 参数不能为空或格式错误
								Toast.makeText(this, app_resultCode_113, Toast.LENGTH_SHORT).show();
								break;
							case 114:
								// 车型解析失败
								Toast.makeText(this, app_resultCode_114, Toast.LENGTH_SHORT).show();
								break;
							case 135:
								// 达到最大条数
								Toast.makeText(this, app_resultCode_134, Toast.LENGTH_SHORT).show();
								break;
							case 230:
								// 系统错误
								Toast.makeText(this, app_resultCode_230, Toast.LENGTH_SHORT).show();
								Toast.makeText(this, app_resultCode_134, Toast.LENGTH_SHORT).show();
								break;
							// Any other inner code, including codes whose strings are loaded in
							// initSetData but have no case here, shows the generic failure text.
							default:
								Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
						}

					}
					break;
				case 1:
					// 请输入查询条件
					Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// 请求失败
					Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// 无网络
					Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
					break;
				default:
					// 未知错误
					Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Fault code for the current detail step. It is set from a tapped row or the single match,
	 * reset to "" on each search click and null until first set.
	 */
	private String keymore;

	/**
	 * 获取故障码信息
	 */
	public void requestFaultCodeInfo(int index) {
		// Hides the many-results hint because the screen now switches to the detail rows.
		weininzhao.setVisibility(View.GONE);
		fenGeView.setVisibility(View.GONE);
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getString(R.string.getFltInfo_ver));
		datas.put("accountId", accountId);
		// Relies on keymore having been set by onItemClick for the same row as index.
		data.put("fltCode", keymore);
		// index is the tapped list position; it reads datalist, which the list adapter shares, so
		// the row and the SPN/FMI agree.
		data.put("spn", MapUtils.getString(datalist.get(index), "fltspn"));
		data.put("fmi", MapUtils.getString(datalist.get(index), "fltfmi"));
		data.put("AppspLan", CommonUtils.isEn(this));

		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("datas = ", datas + "");
		Log.e("故障码 详情 请求 jsonData = ", jsonData + "");
		// Shares its reply handler, getFaultCodeInfomore, with requestFaultCodeInfo1 and
		// requestFaultCodeInfo2; only the code and SPN/FMI source differ.
		FaultCodeFactory.FaultCodeControl().getFaultCodeInfo("getFaultCodeInfomore", this, jsonData);

	}

	/**
	 * 获取故障码信息
	 */
	public void requestFaultCodeInfo1(String spn1, String fmi1) {
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getString(R.string.getFltInfo_ver));
		datas.put("accountId", accountId);
		// Reads the intent code, so this must be called before getFaultCodeInfo nulls code1.
		data.put("fltCode", code1);
		data.put("spn", spn1);
		data.put("fmi", fmi1);
		data.put("AppspLan", CommonUtils.isEn(this));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("datas = ", datas + "");
		Log.e("故障码 详情 请求 jsonData = ", jsonData + "");
		FaultCodeFactory.FaultCodeControl().getFaultCodeInfo("getFaultCodeInfomore", this, jsonData);

	}

	/**
	 * 获取故障码信息 点击查询获取故障码信息
	 */
	public void requestFaultCodeInfo2(String code2, String spn2, String fmi2) {
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getString(R.string.getFltInfo_ver));
		datas.put("accountId", accountId);
		// Takes all three values as arguments and reads none of the shared fields, so callers
		// decide which code and SPN/FMI to send.
		data.put("fltCode", code2);
		data.put("spn", spn2);
		data.put("fmi", fmi2);
		data.put("AppspLan", CommonUtils.isEn(this));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("datas = ", datas + "");
		Log.e("故障码 详情 请求 jsonData = ", jsonData + "");
		FaultCodeFactory.FaultCodeControl().getFaultCodeInfo("getFaultCodeInfomore", this, jsonData);

	}

	/***
	 * 获取故障码 详情
	 * 
	 * @param result
	 */
	public void getFaultCodeInfomore(String result) {
		Log.e("故障码 详情 放回 jsonData = ", result + "");
		String result_content;
		// A null reply, as a failed call may deliver, is ignored without any message.
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			// Same two-level scheme as getFaultCodeInfo: the outer code reports transport status
			// and the inner code in resultContent reports the lookup result.
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch (resultCode) {
				case 0:
					result_content = MapUtils.getString(result_data, "resultContent", "");
					if (!result_content.equals("")) {
						CaseInsensitiveMap resultContent = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
						int result_code = MapUtils.getIntValue(resultContent, "resultCode");
						switch (result_code) {
							case 1:

								// Hides the code list so the detail list takes its place.
								listView.setVisibility(View.GONE);
								empty.setVisibility(View.GONE);
								listResultAdapter.clear();
								List<Map<String, Object>> Customerlist = (List<Map<String, Object>>) MapUtils.getObject(resultContent, "data");
								// More than one detail row shows a notice and still lists every
								// row.
								if (Customerlist.size() > 1) {
									//多条 正常显示
									ToastUtil.show(this, R.string.gaiguzhangmazaibutongdefangdongji);
								}
								// An empty "data" list shows the empty label, but the detail list
								// below is still made visible with no rows.
								if (Customerlist.size() < 1) {
									//无
									empty.setVisibility(View.VISIBLE);
								}
								// The adapter also receives the ListView itself, and a new adapter
								// is built for every reply.
								listviewresult.setVisibility(View.VISIBLE);
								listResultAdapter = Customerlist;

								FaultCodeResultItemAdapter adapter = new FaultCodeResultItemAdapter(this, listResultAdapter, listviewresult);
								listviewresult.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								break;
							case 107:
								// 请求参数无法解析并进行相应的处理
								Toast.makeText(this, app_resultCode_107, Toast.LENGTH_SHORT).show();
								break;
							case 110:
								// 服务暂时不可用
								Toast.makeText(this, app_resultCode_110, Toast.LENGTH_SHORT).show();
								break;
							case 111:
								// 无方正编码找不到对应故障码
								Toast.makeText(this, app_resultCode_111, Toast.LENGTH_SHORT).show();
								break;
							case 112:
								// 获取配置文件失败
								Toast.makeText(this, app_resultCode_112, Toast.LENGTH_SHORT).show();
								break;
							case 113:
								// 参数不能为空或格式错误
								Toast.makeText(this, app_resultCode_113, Toast.LENGTH_SHORT).show();
								break;
							case 114:
								// 车型解析失败
								Toast.makeText(this, app_resultCode_114, Toast.LENGTH_SHORT).show();
								break;
							case 135:
								// 达到最大条数
								Toast.makeText(this, app_resultCode_134, Toast.LENGTH_SHORT).show();
								break;
							case 230:
								// 系统错误
								Toast.makeText(this, app_resultCode_230, Toast.LENGTH_SHORT).show();
								Toast.makeText(this, app_resultCode_134, Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
						}

					}
					break;
				case 1:
					// 请输入查询条件
					Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// 请求失败
					Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// 无网络
					Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
					break;
				default:
					// 未知错误
					Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Holds the config set once in initSetData; every request builder calls getUserMessage on it,
	 * so no request may be made before initSetData.
	 */
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	/**
	 * The search click needs SPN and FMI both filled or both empty; the code text alone is enough.
	 * For example, SPN "100" with FMI "" shows the SPN-and-FMI prompt and sends nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == textView) {
			// Clearing the code makes getIsShowFaultDetailsThree's open-details branch impossible
			// for this search, so its reply falls through to the list search.
			keymore = "";
			empty.setVisibility(View.GONE);
			// 收起软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			// 通过Text中输入条件进行查询
			if (StringUtils.isEmpty(edt_FMI.getText().toString().trim()) && StringUtils.isEmpty(edt_SPN.getText().toString().trim())
					&& StringUtils.isEmpty(editText.getText().toString().trim())) {
				ToastUtils.show(FaultCodeActivity.this, R.string.qingshuruguzhangmahuopa);
			} else if (StringUtils.isNotEmpty(edt_SPN.getText().toString().trim()) && StringUtils.isEmpty(edt_FMI.getText().toString().trim())) {
				ToastUtils.show(FaultCodeActivity.this, R.string.qingshuruspnhefmi);
			}
			else if(StringUtils.isNotEmpty(edt_FMI.getText().toString().trim()) && StringUtils.isEmpty(edt_SPN.getText().toString().trim())){
				ToastUtils.show(FaultCodeActivity.this, R.string.qingshuruspnhe);
			}
			else {
				// Hides the no-result image from a previous search before the new request is sent.
				nofault.setVisibility(View.GONE);

				/* 添加到操作记录 */
				JournalRecordutils.setdata(FaultCodeActivity.this, "故障码字典");

				// The search starts with the presentation check rather than the list, using the
				// box SPN and FMI, which also get stored in fltSpn/fltFmi.
				requestIsDetailsThree(edt_SPN.getText().toString().trim(), edt_FMI.getText().toString().trim());
			}

		}
		// Back button simply closes the screen.
		if (v == img_back) {
			finish();
		}

	}
	/**
	 * SPN and FMI last sent with a presentation check; getIsShowFaultDetailsThree passes them on
	 * to the details screen or detail request.
	 */
	String fltSpn = "";
	String fltFmi = "";
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row view's tag holds its result map, so the tapped code is read from the view rather
		// than from datalist.
		Map<String, Object> map = (Map<String, Object>) arg1.getTag();
		keymore = MapUtils.getString(map, "fltcode");
		fltspn = MapUtils.getString(map, "fltspn");
		fltfmi = MapUtils.getString(map, "fltfmi");
		// Remembered so that getIsShowFaultDetails, which runs later, can look up the same row's
		// SPN and FMI.
		itemIndex = arg2;
		requestIsDetails(arg2);
	}

	/**
	 * Position of the last tapped row in datalist; it is valid only while datalist is unchanged.
	 */
	private int itemIndex;
	/**
	 * Presentation check for a tapped row; its reply goes to getIsShowFaultDetails, which, unlike
	 * the other two check builders, leaves fltSpn and fltFmi untouched.
	 */
	public void requestIsDetails(int index) {
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getString(R.string.imgText_ver));
		datas.put("accountId", accountId);
		// Sent at the top level beside proVersion, not inside "data", as in the other check
		// requests.
		datas.put("isAndriod", "0");
		data.put("fltCode", keymore);
		data.put("spn", MapUtils.getString(datalist.get(index), "fltspn"));
		data.put("fmi", MapUtils.getString(datalist.get(index), "fltfmi"));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		// Uses getIsDetails, unlike the detail builders, which call getFaultCodeInfo.
		FaultCodeFactory.FaultCodeControl().getIsDetails("getIsShowFaultDetails", this, jsonData);
	}
	
	/**
	 * Presentation check used by the search button and by initSetData, with keymore as the code.
	 */
	public void requestIsDetailsThree(String spn,String fmi) {
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getString(R.string.imgText_ver));
		datas.put("accountId", accountId);
		datas.put("isAndriod", "0");
		// keymore is "" after a search click and null at start-up, so the check is sent without a
		// usable code in those cases.
		data.put("fltCode", keymore);
		data.put("spn", spn);
		data.put("fmi", fmi);
		// Stored so the reply handler can reuse exactly the SPN and FMI that were checked, even if
		// the boxes change meanwhile.
		fltSpn = spn;
		fltFmi = fmi;
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		FaultCodeFactory.FaultCodeControl().getIsDetails("getIsShowFaultDetailsThree", this, jsonData);
	}
	/**
	 * Same check as requestIsDetailsThree but with an explicit code, used for the single-match
	 * case; its reply goes to the same handler.
	 */
	public void requestIsDetailsAll(String code,String spn,String fmi){
		// 请求参数
		String userMessage = getSystemconfig().getUserMessage();
		String accountId = "";
		if (StringUtils.isNotBlank(userMessage)) {
			Map<String, Object> dataMap = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(dataMap, "accountId");
		}
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion", getString(R.string.imgText_ver));
		datas.put("accountId", accountId);
		datas.put("isAndriod", "0");
		data.put("fltCode", code);
		data.put("spn", spn);
		data.put("fmi", fmi);
		fltSpn = spn;
		fltFmi = fmi;
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		FaultCodeFactory.FaultCodeControl().getIsDetails("getIsShowFaultDetailsThree", this, jsonData);
	}
	/**
	 * Handles the presentation check and picks the next step. Only outer code 0 is handled; any
	 * other code does nothing.
	 */
	@SuppressWarnings("static-access")
	public void getIsShowFaultDetailsThree(String result) {
		if (result != null) {
			Map<String, Object> paramMap = JsonUtils.fromJsonToCaseInsensitiveMap(result);
			// Lower-case key works because the parsed map is case-insensitive.
			int resultCode = MapUtils.getIntValue(paramMap, "resultcode");
			
			switch (resultCode) {
				case 0:
					String resultcontent = MapUtils.getString(paramMap, "resultcontent");
					Map<String, Object> para = JsonUtils.fromJsonToCaseInsensitiveMap(resultcontent);
					// A missing "data" object yields an empty map, making model null, so the
					// details screen is never opened and the branches below decide.
					Map<String, Object> dataMap = MapUtils.getMap(para, "data", new HashMap<String, Object>());
					model = MapUtils.getString(dataMap, "model");
					String code = editText.getText().toString().trim();
					String spn = edt_SPN.getText().toString().trim();
					String fmi = edt_FMI.getText().toString().trim();
					// The branches are tried in order: (1) model "1" with a code opens details;
					// (2) no stored SPN/FMI runs a list search; (3) empty SPN/FMI boxes fetch
					// detail rows for keymore; (4) code plus both boxes filled does the same.
					// Example: a search with only the code typed has keymore "" and fltSpn "", so
					// case 2 runs requestFaultCode.
					if (StringUtils.equals("1", model)&&StringUtils.isNotBlank(keymore)) {
						// 1：详情
						// 跳转详情界面
						Intent intentFaultDetails = new Intent(this, FaultCodeDetailsActivity.class);
						// Both inner branches put the same string, since code is used only when it
						// equals keymore.
						if (StringUtils.isNotBlank(code) && StringUtils.isNotBlank(spn) && StringUtils.isNotBlank(fmi)) {
							// 根据故障码搜索 或 根据 spn,fmi搜索
							if(!code.equals(keymore)){
								//根据spn,fmi搜索
								intentFaultDetails.putExtra("fltCode", keymore);
							}else{
								intentFaultDetails.putExtra("fltCode", code);
							}
						} else {
							//返回搜索结果 第一条 
							intentFaultDetails.putExtra("fltCode", keymore);
						}
						// The details screen gets the SPN and FMI that were sent with this check,
						// not the current box text.
						intentFaultDetails.putExtra("fltSpn", fltSpn);
						 intentFaultDetails.putExtra("fltFmi", fltFmi);
						startActivity(intentFaultDetails);
					} else if(StringUtils.isBlank(fltSpn)&&StringUtils.isBlank(fltFmi)){
						//请求列表
						requestFaultCode();
					} else if(StringUtils.isBlank(spn)&&StringUtils.isBlank(fmi)){
						//根据故障码搜索
						requestFaultCodeInfo2(keymore,fltSpn,fltFmi);
					}else if(StringUtils.isNotBlank(keymore)&&StringUtils.isNotBlank(spn)&&StringUtils.isNotBlank(fmi)){
						//根据spn,fmi搜索
						requestFaultCodeInfo2(keymore,fltSpn,fltFmi);
					}else{
						// Fallback when a code is missing but SPN/FMI were typed; it runs the list
						// search, which sends the boxes as well.
						requestFaultCode();
					}
			}
			
		}
		
	}
	/**
	 * Reply to the tapped-row check: model "1" opens the details screen for that row, and any
	 * other model fetches its detail rows into the second list.
	 */
	public void getIsShowFaultDetails(String result) {
		Log.e("故障码 详情 放回 jsonData = ", result + "");
		if (result != null) {
			Map<String, Object> paramMap = JsonUtils.fromJsonToCaseInsensitiveMap(result);
			// As in the other check reply, only outer code 0 is handled and other codes are
			// ignored.
			int resultCode = MapUtils.getIntValue(paramMap, "resultcode");
			// Local variables that hide the fields of the same name, so this handler does not
			// change the stored SPN and FMI.
			String fltSpn;
			String fltFmi;
			switch (resultCode) {
			case 0:
				String resultcontent = MapUtils.getString(paramMap, "resultcontent");
				Map<String, Object> para = JsonUtils.fromJsonToCaseInsensitiveMap(resultcontent);
				Map<String, Object> dataMap = MapUtils.getMap(para, "data", new HashMap<String, Object>());
				String model = MapUtils.getString(dataMap, "model");
				// A missing model, for example from an absent "data" object, counts as non-detail
				// and goes to requestFaultCodeInfo.
				if (StringUtils.equals("1", model)) {
					// 1：详情
					// 跳转详情界面
					fltSpn = MapUtils.getString(datalist.get(itemIndex), "fltspn");
					fltFmi = MapUtils.getString(datalist.get(itemIndex), "fltfmi");
					Intent intentFaultDetails = new Intent(this, FaultCodeDetailsActivity.class);
					intentFaultDetails.putExtra("fltCode", keymore);
					intentFaultDetails.putExtra("fltSpn", fltSpn);
					intentFaultDetails.putExtra("fltFmi", fltFmi);
					startActivity(intentFaultDetails);
				} else {
					// 0：非详情
					// 进入查询详情接口
					requestFaultCodeInfo(itemIndex);
				}
				break;
			}

		}
	}
	/**
	 * Current code-list results, replaced on each successful list reply; starts empty so index
	 * lookups before any reply have nothing to read.
	 */
	List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();

	/**
	 * Loading-indicator hooks passed through to BaseActivity's showLoading and hideLoading.
	 */
	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}

	/**
	 * Inflates the layout before initBindWidget looks up its views.
	 */
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_faultcode);
	}

	/**
	 * Binds every view this class touches; the listeners and handlers assume these lookups
	 * succeeded.
	 */
	@Override
	public void initBindWidget() {
		editText = (EditText) findViewById(R.id.faultcode_et_key);
		img_back = (ImageView) findViewById(R.id.faultcode_img_back);
		textView = (TextView) findViewById(R.id.faultcode_tv_search);
		listView = (ListView) findViewById(R.id.faultcode_listview_result);
		nofault = (LinearLayout) findViewById(R.id.faultcode_img_nodata);
		listviewresult = (ListView) findViewById(R.id.faultcode_listview_resultmore);
		code = (TextView) findViewById(R.id.faultcode_tv_code);
		ys = (TextView) findViewById(R.id.faultcode_tv_ys);
		ms = (TextView) findViewById(R.id.faultcode_tv_ms);
		fx = (TextView) findViewById(R.id.faultcode_tv_fx);
		edt_SPN = (EditText) findViewById(R.id.faultcode_et_spn);
		edt_FMI = (EditText) findViewById(R.id.faultcode_et_fmi);
		weininzhao = (TextView) findViewById(R.id.weininzhao);
		fenGeView = (View) findViewById(R.id.fengeview);
		empty = (TextView) findViewById(R.id.empty1);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}

	/**
	 * Only the first list takes taps; detail rows have no item listener here.
	 */
	@Override
	public void initSetListener() {
		img_back.setOnClickListener(this);
		textView.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Prepares config and strings and, when opened with "data" JSON, starts a lookup at once for
	 * the passed fault code.
	 */
	@Override
	public void initSetData() {
		// Must run first in this method, because requestIsDetailsThree below reads the user
		// message through this config.
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		Intent intent = getIntent();
		// The extra is a JSON string; fltcode and flag default to "" when missing.
		String intentdata = intent.getStringExtra("data");
		if (StringUtils.isNotBlank(intentdata)) {
			Map<String, Object> mapdata = JsonUtils.fromJsonToCaseInsensitiveMap(intentdata);
			// Example: data {"fltcode":"X","flag":"1"} sets code1 "X" and flag "1", so the later
			// list search sends tValue "X" instead of the search text.
			code1 = MapUtils.getString(mapdata, "fltcode", "");
			flag = MapUtils.getString(mapdata, "flag", "");
			judgeView = 1;
			// Sent with the current SPN/FMI box text and a keymore not yet set, so the reply
			// handler's list-search branch runs.
			requestIsDetailsThree(edt_SPN.getText().toString().trim(), edt_FMI.getText().toString().trim());
		} else {
			// Extras are read here, but nothing is taken from them.
			Bundle intent1 = getIntent().getExtras();
		}
		// -------------------------------获取最近7天数据-------------------------------------------
		dtimeS = DateUtil.getCurrentDate1();
		dtimeE = DateUtil.getSevenDaysAgo();
		dtime = dtimeE + "~" + dtimeS;

		// Message strings are loaded after the start-up request is sent, so the reply handlers can
		// show them only once this method has finished.
		noNetworkStr = getResources().getString(R.string.nonetwork);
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

		app_resultCode_134 = getResources().getString(R.string.app_resultCode_134);
	}

	/**
	 * No refresh work; the screen redraws only from the reply handlers.
	 */
	@Override
	public void initRefreshWidget() {

	}

}
