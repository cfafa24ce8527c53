/*
 * Activity that searches vehicles by a typed keyword and shows the matches in a list. Typing
 * re-queries through SearchFactory on each text change, and the search icon sends a separate
 * versioned request. Each request passes the name of the public callback that receives its JSON
 * reply, and each callback replaces listData and rebinds a new adapter. A row tap routes by the
 * "state" extra: it opens another screen, returns a result to the caller, or (state 3) opens a
 * date-range dialog. In that dialog two DatePickerDialogs share onDateSet, and the chosen range is
 * posted through ExpertControlFactory.
 */
package net.zalnemex.iems.searchcar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.searchcar.control.SearchFactory;
import net.zalnemex.iems.searchcar.module.SearchListAdapter;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

//模糊搜索界面，通过输入关键字进行模糊搜索  此界面可以通过源界面跳转到 故障 行车 历史轨迹等界面
@SuppressLint("InflateParams")
public class SearchCarActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
		DatePickerDialog.OnDateSetListener {
	/**
	 * Passed to both onPageStart in onResume and onPageEnd in onPause, so the two analytics calls
	 * refer to the same page.
	 */
	private final String mPageName = "单车搜索";

	private ImageView imgBack;// 返回

	private EditText etKey;// 关键字
	/**
	 * Shows the label of the current search field; clicking it opens pwType to change that field.
	 */
	private TextView tvType;// 关键字搜索类型

	private ImageView imgKey;// 关键字搜索
	/**
	 * Drop-down listing three search fields; its item click listeners are attached again each time
	 * tvType is clicked.
	 */
	private PopupWindow pwType;
	// 初始化EditView
	private EditText starttime_tv;
	private EditText endtime_tv;

	/**
	 * Recreated on every tap of the start field, so it always opens on yesterday.
	 */
	private DatePickerDialog dialogStartDate;// 故障开始日期弹窗
	/**
	 * Created on the first tap of the end field and reused after that, so it reopens on the last
	 * date chosen.
	 */
	private DatePickerDialog dialogEndDate;// 故障结束日期弹窗
	/**
	 * Holds the compare-range dialog so its enter and cancel buttons can dismiss it.
	 */
	private AlertDialog dialog_date;

	private ListView lvResult;// 结果
	private TextView tvEmpty;// 空
	private SearchListAdapter adapter;

	/**
	 * Sent as db_key by querySearchResult; it is null until a field is picked from pwType.
	 */
	private String type;

	/**
	 * Set on a row tap in state 3 and read when the date dialog's enter button is pressed.
	 */
	private int vclId_static;// 使用对比时存储车辆ID

	/**
	 * Trimmed keyword from onTextChanged; the pwType handlers re-query only when it is non-empty.
	 */
	private String key = "";

	/**
	 * Backing list for the adapter; the callbacks replace this reference, so they must also create
	 * a new adapter on it.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Set to true whenever a date field is tapped and cleared by the first onDateSet, so each
	 * opened picker is handled at most once.
	 */
	private Boolean isDateSelected = true;
	/**
	 * Empty means no start date yet; otherwise a "yyyy-MM-dd" string accepted by onDateSet.
	 */
	private String starttime = "";
	private String endtime = "";
	/*
	 * state状态 0历史轨迹 1行车 2故障 3使用对比 4返回选中车辆 5返回行车
	 */
	private String facName = "";
	/**
	 * Any value other than 1 to 5, including the default 0, sends a row tap to
	 * SingleCarRecordActivity.
	 */
	private int state = 0;

	/**
	 * Read once in initSetData and sent with compare-list requests in addItemToExpertList.
	 */
	String accountId;

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_searchcar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}

	@Override
	public void initBindWidget() {
		etKey = (EditText) findViewById(R.id.searchcar_et_key);
		lvResult = (ListView) findViewById(R.id.searchcar_lv_result);
		tvEmpty = (TextView) findViewById(R.id.searchcar_tv_empty);
		imgBack = (ImageView) findViewById(R.id.searchcar_img_back);
		imgKey = (ImageView) findViewById(R.id.searchcar_img_key);
		tvType = (TextView) findViewById(R.id.searchcar_tv_type);
	}

	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		imgKey.setOnClickListener(this);
		lvResult.setOnItemClickListener(this);
		tvType.setOnClickListener(this);
		etKey.addTextChangedListener(this);
	}

	@Override
	public void initRefreshWidget() {
	}

	@Override
	public void initSetData() {

		// Parsed case-insensitively, so the "accountId" key matches whatever casing the stored
		// JSON uses.
		String userMsg = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		accountId = MapUtils.getString(
				JsonUtils.fromJsonToCaseInsensitiveMap(userMsg), "accountId");

		// With no extras, state stays 0 and facName stays "".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			state = bundle.getInt("state", 0);
			facName = bundle.getString("facName", "");
		}

		// 搜索类型
		ViewGroup viewType = (ViewGroup) this.getLayoutInflater().inflate(
				R.layout.popupwindow_searchcar_type, null);
		// Focusable popup with a transparent background drawable; the drawable lets a touch
		// outside the popup dismiss it.
		pwType = new PopupWindow(viewType, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwType.setOutsideTouchable(true);
		pwType.setFocusable(true);
		pwType.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 结果列表
		adapter = new SearchListAdapter(this, listData);
		lvResult.setAdapter(adapter);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 手动统计页面
		// Records a "搜索" journal entry each time the screen resumes.
		JournalRecordutils.setdata(this, "搜索");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		// MyApplication.flg is a shared flag; when it is set, one "关闭" entry is logged and the
		// flag is cleared so the entry is not repeated.
		if (MyApplication.flg) {
			JournalRecordutils.setdata(this, "关闭");
			MyApplication.flg = false;
		}
	}

	// 查询搜索结果
	private void querySearchResult() {
		// Example: type "vclnum" and key "A12" give the request
		// {"db_key":"vclnum","db_value":"A12"}.
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("db_key", type);
		mapData.put("db_value", key);
		Log.i("单车搜索", "querySearchResult" + JsonUtils.toJson(mapData));
		// The reply goes to querySearchResultCallback, which is named here by string.
		SearchFactory.getControl().getSearchMessage("querySearchResultCallback",
				this, JsonUtils.toJson(mapData));// 获取搜索的信息
	}

	// 展示搜索结果回调
	public void querySearchResultCallback(String jsonData) {
		Log.i("单车搜索", "querySearchResultCallback" + jsonData);
		// A blank reply only shows a failure toast and leaves the list as it was.
		if (StringUtils.isNotBlank(jsonData)) {
			Map jsonMap = null;
			jsonMap = JsonUtils.fromJsonToCaseInsensitiveMap(jsonData);
			// 通过json解析获取到数据
			int result = MapUtils.getIntValue(jsonMap, "resultcode", 0);
			// Cleared before branching, so on failure the current adapter, which still holds this
			// list, shows no rows.
			listData.clear();
			// 结果等于0的时候代表 返回的值是正确的 可以操作
			if (result == 0) {
				// Replaces the list with "resultsuccess", or an empty list if that key is absent;
				// on success tvEmpty stays hidden even when no rows come back.
				listData = (List<Map<String, Object>>) MapUtils.getObject(
						jsonMap, "resultsuccess", new ArrayList<Map<String, Object>>());
				adapter = new SearchListAdapter(this, listData);
				lvResult.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				tvEmpty.setVisibility(View.GONE);
			} else {
				adapter.notifyDataSetChanged();
				tvEmpty.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(
					this,
					this.getResources()
							.getString(R.string.chaxunshibai),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Public wrapper over BaseActivity's loading indicator.
	 */
	public void showWaiting() {
		showLoading();
	}

	/**
	 * Public wrapper that hides the indicator shown by showWaiting.
	 */
	public void closeWaiting() {
		hideLoading();
	}

	@Override
	public void onClick(View v) {
		// Shows the popup below tvType and then rebinds its three item listeners.
		if (v == tvType) {
			pwType.showAsDropDown(tvType, 0, 0);
			TextView pwType_tvDiviceCode = (TextView) pwType.getContentView()
					.findViewById(R.id.searchcar_type_txt_devicecode);
			TextView pwType_tvChassisCode = (TextView) pwType.getContentView()
					.findViewById(R.id.searchcar_type_txt_chassiscode);
			TextView pwType_tvESN = (TextView) pwType.getContentView()
					.findViewById(R.id.searchcar_type_txt_esn);
			pwType_tvDiviceCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is written to system config and read back, so the label shown by
					// popindex matches the stored value; the field type is then set and the search
					// is rerun when a keyword exists.
					index = 0;
					SystemConfigFactory.getInstance(SearchCarActivity.this)
							.getSystemConfig().setIndex(index);
					int indexs = SystemConfigFactory
							.getInstance(SearchCarActivity.this)
							.getSystemConfig().getIndex();
					popindex(indexs);
					pwType.dismiss();
					type = "vclnum";
					if (!key.equals("")) {
						querySearchResult();
					}
				}
			});
			pwType_tvChassisCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same steps as the first item, for index 1 and the "chassisnumber" field.
					index = 1;
					SystemConfigFactory.getInstance(SearchCarActivity.this)
							.getSystemConfig().setIndex(index);
					int indexs = SystemConfigFactory
							.getInstance(SearchCarActivity.this)
							.getSystemConfig().getIndex();
					popindex(indexs);
					pwType.dismiss();
					type = "chassisnumber";
					if (!key.equals("")) {
						querySearchResult();
					}
				}
			});
			pwType_tvESN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same steps for index 2 and the "esnnumber" field.
					index = 2;
					SystemConfigFactory.getInstance(SearchCarActivity.this)
							.getSystemConfig().setIndex(index);
					int indexs = SystemConfigFactory
							.getInstance(SearchCarActivity.this)
							.getSystemConfig().getIndex();
					popindex(indexs);
					pwType.dismiss();
					type = "esnnumber";
					if (!key.equals("")) {
						querySearchResult();
					}
				}
			});

		}

		// The icon runs the full info search on the raw text, whatever field type is selected.
		if (v == imgKey) {
			querySearchInfo();
		}

		if (v == imgBack) {
			finish();
		}
	}

	// 单车搜索信息
	private void querySearchInfo() {
		// 进行数据格式的处理
		Map<String, Object> mapData = new HashMap<String, Object>();
		// Uses the untrimmed text, unlike key.
		mapData.put("value", etKey.getText().toString());

		/**
		 * accountId
		 */
		String accountId = "";
		String userMsg = SystemConfigFactory.getInstance(this)
				.getSystemConfig().getUserMessage();
		// When no user message is stored, accountId is sent as "".
		if (StringUtils.isNotBlank(userMsg)) {
			accountId = MapUtils.getString(
					JsonUtils.fromJsonToCaseInsensitiveMap(userMsg), "accountId");
		}
		// Envelope: proVersion from a string resource, the {value} map under "data", and
		// accountId.
		Map data = new CaseInsensitiveMap();
		data.put("proVersion", getResources().getString(R.string.searchInfo_ver));
		data.put("data", mapData);
		data.put("accountId", accountId);
		String json = JsonUtils.toJson(data);
		Log.i("单车搜索", "querySearchInfo" + json);
		SearchFactory.getControl().getSearchInfo("querySearchInfoCallback", this,
				json);
	}

	// 单车搜索信息回调
	public void querySearchInfoCallback(String jsonData) {
		Log.i("单车搜索", "querySearchResultCallback" + jsonData);
		// When unwrapToMap returns null, nothing changes on screen.
		Map jsonMap = IOUtils.unwrapToMap(this, jsonData);
		if (jsonMap != null) {
			// 通过json解析获取到数据
			int result = MapUtils.getIntValue(jsonMap, "resultCode");
			if (result == 1) {
				listData.clear();
				listData = (List<Map<String, Object>>) MapUtils.getObject(
						jsonMap, "data", new ArrayList<Map<String, Object>>());
				adapter = new SearchListAdapter(this, listData);
				lvResult.setAdapter(adapter);
				// An empty result list shows tvEmpty.
				if (listData.size() > 0) {
					tvEmpty.setVisibility(View.GONE);
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(
						this,
						this.getResources()
								.getString(R.string.chaxunshibai),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 点击对应的 ListView对应的内容 得到对应的key 跳转到不同的activity中
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copies the row into a case-insensitive map so "vclid" and "vclnum" match any key casing;
		// position indexes listData, which is always the list the current adapter was built on.
		Map<String, Object> row = new CaseInsensitiveMap(listData.get(position));
		int vclId = MapUtils.getIntValue(row, "vclid");
		String vclNum = MapUtils.getString(row, "vclnum");
		// 判断是由那个key跳转的 存入数据
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (state == 1) {
			intent.setClass(this, DancheActivity.class);
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if (state == 2) {
			intent.setClass(this, SingleCarFaultWebActivity.class);
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if (state == 3) {
			// State 3 keeps this screen open and stores the vehicle id for the date dialog.
			vclId_static = vclId;
			showDaterDialog();// 选择对比日期
		} else if (state == 4) {
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			// State 4 hands the vehicle back to the caller with result code 4095.
			setResult(4095, intent);
			finish();
		} else if (state == 5) {
			intent.setClass(this, DancheActivity.class);
			bundle.putInt("vclId", vclId);
			bundle.putString("facName", facName);
			bundle.putInt("sva", 1);
			intent.putExtras(bundle);
			// State 5 returns result 1 carrying facName and sva=1; this intent is not started here
			// and only reaches the caller as a result.
			setResult(1, intent);
			finish();
		} else {
			intent.setClass(this, SingleCarRecordActivity.class);
			bundle.putInt("vclId", vclId);
			bundle.putString("vclNum", vclNum);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	// 专家弹窗

	@SuppressLint("InflateParams")
	private void showDaterDialog() {
		// dialog_date is assigned before any button can be clicked, so the button handlers can
		// dismiss it.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		final LinearLayout addcompair = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_addcompair, null);
		b.setView(addcompair);

		starttime_tv = (EditText) addcompair
				.findViewById(R.id.addcompare_et_datebegin);
		endtime_tv = (EditText) addcompair
				.findViewById(R.id.addcompare_et_dateend);
		Button enter = (Button) addcompair.findViewById(R.id.addcompare_btn_enter);
		Button cancel = (Button) addcompair.findViewById(R.id.addcompare_btn_cancel);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!StringUtils.equals(starttime, "")
						&& !StringUtils.equals(endtime, "")) {
					// The range is accepted only when DateCompare(endtime, starttime) is between 0
					// and 7 inclusive; otherwise a toast is shown and the dialog stays open.
					if (DateStringUtils.DateCompare(endtime, starttime) >= 0
							&& DateStringUtils.DateCompare(endtime, starttime) <= 7) {
						addItemToExpertList(vclId_static, starttime,
								endtime);
						dialog_date.dismiss();
						// Cleared so the next dialog opens with no dates chosen.
						starttime = "";
						endtime = "";
					} else {
						ToastUtils
								.show(SearchCarActivity.this,
										SearchCarActivity.this
												.getResources()
												.getString(
														R.string.kaishiriqibukewanyuzuori));
					}
				} else {
					ToastUtils
							.show(SearchCarActivity.this,
									SearchCarActivity.this
											.getResources()
											.getString(
													R.string.qingxuanzekaishihejieshudate));
				}

			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_date.dismiss();
				starttime = "";
				endtime = "";
			}

		});
		dialog_date = b.create();
		dialog_date.show();
		starttime_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-arms onDateSet for the picker that is about to open.
				isDateSelected = true;
				dialogStartDate = createDatePickerOne(SearchCarActivity.this,
						SearchCarActivity.this);
				dialogStartDate.show();
			}
		});

		endtime_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDateSelected = true;
				if (dialogEndDate != null) {
					dialogEndDate.show();
				} else {
					dialogEndDate = createDatePickerOne(SearchCarActivity.this,
							SearchCarActivity.this);
					dialogEndDate.show();
				}

			}
		});

	}

	/**
	 * Builds a type 2 compare-list request with the vehicle id and the beTime/endTime range,
	 * wrapped with proVersion and accountId.
	 */
	private void addItemToExpertList(int vclid, String Starttime, String endtime) {

		Map data = new CaseInsensitiveMap();
		data.put("type", 2);
		data.put("vclId", vclid);
		data.put("beTime", Starttime);
		data.put("endTime", endtime);

		Map mapData = new CaseInsensitiveMap();
		mapData.put("proVersion", getResources().getString(R.string.anayList_ver));
		mapData.put("accountId", accountId);
		mapData.put("data", data);

		String json = JsonUtils.toJson(mapData);
		Log.i("单车搜索", "addItemToExpertList" + json);
		// The reply goes to addItemToExpertListCallback.
		ExpertControlFactory.getControl().accessCompareListData(
				"addItemToExpertListCallback", this, json);

	}

	public void addItemToExpertListCallback(String jsonString) {
		Log.i("单车搜索", "addItemToExpertListCallback" + jsonString);

		Map jsonMap = IOUtils.unwrapToMap(this, jsonString);
		// resultCode 1 closes the screen; any other code, including the 0 read from a null map,
		// goes to showDataError.
		int resultCode = MapUtils.getIntValue(jsonMap, "resultCode");
		if (resultCode == 1) {
			finish();
		} else {
			ToastUtils.showDataError(this, resultCode);
		}
	}

	/** 返回一个DatePickerDialog格式的动态日期对话框 */
	public static DatePickerDialog createDatePickerOne(Activity host,
			DatePickerDialog.OnDateSetListener callBack) {
		// The picker's default date is one day before today.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		DatePickerDialog dpd = new DatePickerDialog(host, callBack,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		return dpd;
	}

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@Override
	public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
			int dayOfMonth) {
		// Ignores further onDateSet calls until a date field is tapped again.
		if (isDateSelected) {
			isDateSelected = false;
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
			String nowdate = dfs.format(new Date());
			// Both dialogs share this listener, so the DatePicker instance decides which field is
			// being set.
			if (dialogStartDate != null
					&& datePicker.equals(dialogStartDate.getDatePicker())) {

				// DatePicker months are 0-based; month index 2 and day 5 become "-03-05" in the
				// string.
				String data1 = String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());

				// Accepted only when DateCompare(data1, nowdate) < 0 and DateCompare(nowdate,
				// data1) <= 92; otherwise a toast is shown and the field keeps its old value.
				if (DateStringUtils.DateCompare(data1, nowdate) < 0
						&& DateStringUtils.DateCompare(nowdate, data1) <= 92) {
					starttime_tv.setText(data1);
					starttime = data1;
				} else {
					ToastUtils
							.show(SearchCarActivity.this,
									SearchCarActivity.this
											.getResources()
											.getString(
													R.string.kaishiriqibukechiyuzuori));
				}

			} else if (dialogEndDate != null
					&& datePicker.equals(dialogEndDate.getDatePicker())) {

				String data2 = String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());

				// Same check for the end date, with its own toast message.
				if (DateStringUtils.DateCompare(data2, nowdate) < 0
						&& DateStringUtils.DateCompare(nowdate, data2) <= 92) {
					endtime_tv.setText(data2);
					endtime = data2;
				} else {
					ToastUtils
							.show(SearchCarActivity.this,
									SearchCarActivity.this
											.getResources()
											.getString(
													R.string.jieshuriqibukechiyuzuori));
				}

			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyString = s.toString();
		// Trimmed so leading and trailing spaces do not reach the query.
		key = keyString.trim();
		// Empty or whitespace-only text clears the list instead of querying; the isEmpty and
		// isBlank checks cover these cases.
		if (key == "" || TextUtils.isEmpty(etKey.getText())
				|| StringUtils.isBlank(etKey.getText().toString())) {
			listData.clear();
			adapter.notifyDataSetChanged();
		} else {
			querySearchResult();
		}
	}

	/**
	 * Last chosen search field, from 0 to 2, set by the pwType item handlers.
	 */
	int index = 0;

	/**
	 * Maps 0, 1 and 2 to the three field labels; any other value leaves the label unchanged.
	 */
	public void popindex(int index) {
		switch (index) {
		case 0:
			tvType.setText(this
					.getResources().getString(
							R.string.searchcar_typename_2));
			break;
		case 1:
			tvType.setText(this
					.getResources().getString(
							R.string.searchcar_typename_3));
			break;
		case 2:
			tvType.setText(this
					.getResources().getString(
							R.string.searchcar_typename_4));
			break;
		}
	}

	/**
	 * Logs the string passed back for a journal record.
	 */
	public void VisitLogRecordback(String string) {
		Log.i("JournalRecordBroadcast", string);
	}

}
