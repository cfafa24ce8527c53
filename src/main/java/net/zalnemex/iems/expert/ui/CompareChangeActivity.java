/*
 * Lets the user replace one entry of a vehicle comparison (a vehicle id with a begin and end date)
 * and then opens CompareResultActivity with the new pair. initSetData reads the current list and
 * the index of the entry being changed from the intent, keeps the other entry as the target, and
 * asks the server for the saved list of candidate entries. A new entry comes from ticking a row,
 * from the search popup (dates plus a car picked in SearchCarActivity) or from AutoSearchActivity.
 * Each of these paths clears compareList and adds one entry before startNewComparation puts the
 * target back beside it. All server requests go through accessCompareListData with a "type" of 1
 * (list), 2 (add) or 3 (delete), each answered by the CallBack method whose name is passed as a
 * string.
 */
package net.zalnemex.iems.expert.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import net.zalnemex.iems.expert.module.CompareActivityRegister;
import net.zalnemex.iems.expert.module.CompareChangeListAdapter;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * Lint checks are muted because SimpleDateFormat and String.format are used here without an
 * explicit locale.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class CompareChangeActivity extends BaseActivity implements OnClickListener {
	// The value is checked as a result code, not a request code; both launchers in onClick pass
	// request code 0, so onActivityResult branches only on what the child activity returns.
	public static final int resultcode_searchcar = 0x0FFF;//流水序列为不同车辆　选择排号
	// Result code for a pick coming back from AutoSearchActivity, whose vclId and date are later
	// matched against the refreshed list rows.
	public static final int resultcode_autosearch = 0xEEE;//自动搜索 选择一个条件后进行对比
	private ImageView imgBack, imgSearch;
	private LinearLayout llObject;
	private CheckBox cbObject;
	private ListView lvResult;
	private TextView tvEmpty, tvAutoSearch;
	private SlideButton sbStart; 
	// A vclId of "0" means no auto-search pick is pending, so getDataForListCallBack skips the row
	// matching; msgtime holds the picked date string from AutoSearchActivity.
	private String autosearch_vclId = "0", autosearch_msgtime = ""; 
	// The same list instance is handed to the adapter, so callbacks change its contents in place
	// rather than replacing it.
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private CompareChangeListAdapter adapter;
	// One flag per row of listData, kept the same length by resetCheckBoxes and by removing from
	// both lists together on delete.
	private List<Boolean> listChosen = new ArrayList<Boolean>();
	// True only while a single row is ticked; the start button needs this or cbObject before it
	// acts.
	private boolean hasChosen = false;
	private String accountId;
	// Read from the intent, then cleared, and afterwards holds only the entry picked on this
	// screen until startNewComparation adds the target.
	private List<Map> compareList = new ArrayList<Map>();
	// whichCarToBeChanged is 0 or 1 and the kept car sits at 1 minus it; positionToBeDeleted
	// carries the row index from the delete click to its callback.
	private int whichCarToBeChanged, positionToBeDeleted;
	// The entry that stays unchanged, with dates in dotted form; vclIdTarget is "" when there is
	// no such entry.
	private String vclIdTarget, beTimeTarget, endTimeTarget;
	// Also used as the log tag for every request and response below.
	private final String mPageName = "对比分析-修改";

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name so the analytics library can time
		// this page.
		MobclickAgent.onPageStart(mPageName); // 统计界面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_comparechange);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		// Requested before super.onCreate because a window feature must be requested before any
		// content is added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBindWidget() {
		imgBack = (ImageView)findViewById(R.id.comparechange_img_back);
		imgSearch = (ImageView)findViewById(R.id.comparechange_img_search);
		llObject = (LinearLayout)findViewById(R.id.comparechange_ll_object);
		cbObject = (CheckBox)findViewById(R.id.comparechange_cb_object);
		lvResult = (ListView)findViewById(R.id.comparechange_lv_cars);
		sbStart = (SlideButton)findViewById(R.id.comparechange_sb_start);
		tvEmpty = (TextView)findViewById(R.id.comparechange_tv_empty);
		tvAutoSearch = (TextView)findViewById(R.id.comparechange_tv_autosearch);
		
		// The object row and the auto-search link start hidden; initSetData shows the link only
		// when a target entry exists, and the start button stays slid out until a choice is made.
		llObject.setVisibility(View.GONE);
		tvAutoSearch.setVisibility(View.GONE);
		sbStart.slideOut();
	}
	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}
	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		cbObject.setOnClickListener(this);
		sbStart.setOnClickListener(this);
		tvAutoSearch.setOnClickListener(this);
	}

	@Override
	public void initRefreshWidget() {

	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void initSetData() {
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountid");
		
		// The list is parsed into a case-insensitive map, so the "comparelist" key written by
		// startNewComparation is still found under "compareList".
		if(this.getIntent().getExtras().containsKey("comparelistmap"))
			compareList = (List<Map>)MapUtils.getObject(JsonUtils.fromJsonToCaseInsensitiveMap(this.getIntent().getExtras().getString("comparelistmap")), "compareList");
		if(this.getIntent().getExtras().containsKey("whichcar")){
			whichCarToBeChanged = this.getIntent().getExtras().getInt("whichcar");
		}
		// With a single entry being changed there is no other car to keep, so the target is empty
		// and its dates default to today in the dotted form used by the date fields.
		if(compareList.size() == 1 && whichCarToBeChanged == 0){
			llObject.setVisibility(View.GONE);
			vclIdTarget = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			beTimeTarget = sdf.format(new Date());
			endTimeTarget = sdf.format(new Date());
			tvAutoSearch.setVisibility(View.GONE);
		}else{
			// The other car is at index 1 minus whichcar: changing car 1 keeps entry 0, changing
			// car 0 keeps entry 1.
			Map temp = new CaseInsensitiveMap(compareList.get(1 - whichCarToBeChanged));
			vclIdTarget = MapUtils.getString(temp, "vclId");
			beTimeTarget = DateStringUtils.replaceMinusToDot(MapUtils.getString(temp, "beTime"));
			endTimeTarget = DateStringUtils.replaceMinusToDot(MapUtils.getString(temp, "endTime"));	
			tvAutoSearch.setVisibility(View.VISIBLE);
		}
		// Emptied so that only the entry chosen on this screen is held; startNewComparation reads
		// index 0 as that new pick.
		compareList.clear();
		adapter = new CompareChangeListAdapter(listData, this, listChosen);
		lvResult.setAdapter(adapter);
		getDataForList();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(resultCode == resultcode_searchcar){
			// A missing or zero vclId leaves the previous search choice untouched; the plate text
			// only goes into the popup if it has been opened at least once, since
			// search_tvDeviceCode stays null until then.
			int id = intent.getExtras().getInt("vclId", 0);
			if(id != 0){
				search_vclId = String.valueOf(id);
				String temp = intent.getExtras().getString("vclNum");
				if(search_tvDeviceCode != null)
					search_tvDeviceCode.setText(temp);
			}
		}
		if(resultCode == resultcode_autosearch){
			String id = intent.getExtras().getString("vclId", "");
			String date = intent.getExtras().getString("date");
			// The picked car is stored with the target's dates, then the list is reloaded so the
			// callback can tick the row that matches this pick.
			if(!id.equals("0")){
				autosearch_vclId = id;
				autosearch_msgtime = date;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("vclId", autosearch_vclId);
				map.put("beTime", beTimeTarget);
				map.put("endTime", endTimeTarget);
				compareList.clear();
				compareList.add(map);
				getDataForList();
			}
		}
	}

	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}
	
	private void getDataForList(){
		Map message = new CaseInsensitiveMap();
		message.put("type", 1);
		// Request type 1 asks for the saved candidate list; the account id and version string are
		// wrapped around the message by IOUtils.
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.anayList_ver), message);
		Log.i(mPageName, "getDataForList" + jsonParams);
		ExpertControlFactory.getControl().accessCompareListData("getDataForListCallBack", this, jsonParams);
	}
	// A null content from unwrapToMap ends here silently; only resultCode 1 counts as success,
	// other codes are shown as a data error.
	public void getDataForListCallBack(String jsonResult){
		Log.i(mPageName, "getDataForListCallBack" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				listData.clear();
				listData.addAll((List<Map<String, Object>>)MapUtils.getObject(content, "data"));
				if (listData.size() < 1) {
					tvEmpty.setVisibility(View.VISIBLE);
				} else {
					tvEmpty.setVisibility(View.GONE);
				}
				
				// All ticks are cleared first, because the list has been rebuilt and old row
				// positions no longer apply.
				resetCheckBoxes(-1);
				if(!autosearch_vclId.equals("0")){
					for(int i = 0; i < listData.size(); i++){
						String id = MapUtils.getString(listData.get(i), "vclid");
						String msgtime;
						String beTime = MapUtils.getString(listData.get(i), "betime");
						String endTime = MapUtils.getString(listData.get(i), "endtime");
						// A one-day range shows a single date; otherwise the two dates are joined
						// by the R.string.zhi text, giving for example "A" + zhi + "B" with dashes
						// turned into dots, which must equal the auto-search date with its dashes
						// replaced in the same way.
						if(beTime.equalsIgnoreCase(endTime)){
							msgtime = DateStringUtils.replaceMinusToDot(beTime);
						}else{
							msgtime = DateStringUtils.replaceMinusToDot(beTime) + getResources().getString(R.string.zhi) + DateStringUtils.replaceMinusToDot(endTime);
						}
						String autosearch_msgtimes=autosearch_msgtime.replace("-", ".");
						// If several rows match, each call to resetCheckBoxes clears the last, so
						// only the last matching row stays ticked.
						if(id.equals(autosearch_vclId) && msgtime.equals(autosearch_msgtimes)){
							resetCheckBoxes(i);
							sbStart.slideIn();
						}
					}
				}
			} else {
				ToastUtils.showDataError(this, code);
			}
		}
	}
	private void deleteItemFromExpertList(int position){
		Map message = new CaseInsensitiveMap();
		Map<String, Object> mapData = new CaseInsensitiveMap(listData.get(position));
		// Request type 3 removes the row's vclId and raw dates from the saved list; the row leaves
		// the screen only after the server confirms.
		message.put("type", 3);
		message.put("vclId", MapUtils.getString(mapData, "vclId"));
		message.put("beTime", MapUtils.getString(mapData, "beTime"));
		message.put("endTime", MapUtils.getString(mapData, "endTime"));
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.anayList_ver), message);
		Log.i(mPageName, "deleteItemFromExpertList" + jsonParams);
		ExpertControlFactory.getControl().accessCompareListData("deleteItemFromExpertListCallBack", this, jsonParams);
	}
	public void deleteItemFromExpertListCallBack(String jsonResult){
		Log.i(mPageName, "deleteItemFromExpertListCallBack" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				// positionToBeDeleted is an int, so these calls remove by index; both lists drop
				// the same row to stay aligned.
				listChosen.remove(positionToBeDeleted);
				listData.remove(positionToBeDeleted);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showDataError(this, code);
			}
		}
	}
	
	public void addItemToExpertList(String vclid, String begintime, String endtime){
		Map message = new CaseInsensitiveMap();
		// Request type 2 saves the searched car and dates to the saved list; the reply only shows
		// a toast.
		message.put("type", 2);
		message.put("vclId", vclid);
		message.put("beTime", begintime);
		message.put("endTime", endtime);
		String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.anayList_ver), message);
		Log.i(mPageName, "addItemToExpertList" + jsonParams);
		ExpertControlFactory.getControl().accessCompareListData("addItemToExpertListCallBack", this, jsonParams);
	}
	public void addItemToExpertListCallBack(String jsonResult){
		Log.i(mPageName, "addItemToExpertListCallBack" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				Toast.makeText(this, getResources().getString(R.string.tianjiasuoxuancheliangjishi), Toast.LENGTH_SHORT).show();
			} else {
				ToastUtils.showDataError(this, code);
			}
		}
	}
	// Views of the search popup, bound anew each time it opens; search_vclId stays "" until a car
	// is picked.
	private RelativeLayout search_rlBegin, search_rlEnd;
	private LinearLayout search_llDeviceCode;
	private Button search_btnEnter;
	private TextView search_tvBegin, search_tvEnd, search_tvDeviceCode;
	private String search_vclId;
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View view) {
		// These checks are separate ifs, not an else chain, so each click is tested against every
		// branch.
		if(view == imgBack){
			finish();
		}
		if(view == tvAutoSearch){
			Intent intent = new Intent(this, AutoSearchActivity.class);
			Bundle b = new Bundle();
			// The kept car and its range go to AutoSearchActivity; its answer arrives through the
			// resultcode_autosearch branch.
			b.putString("vclId", vclIdTarget);
			b.putString("bgnTime", beTimeTarget);
			b.putString("endTime", endTimeTarget);
			intent.putExtras(b);
			startActivityForResult(intent,0);
		}
		if(view == imgSearch){
			ViewGroup box = (ViewGroup)getLayoutInflater().inflate(R.layout.popupwindow_comparechange_search, null);
			final PopupWindow pwSearch = new PopupWindow(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pwSearch.setOutsideTouchable(true);
			pwSearch.setFocusable(true);
			// The popup is focusable and touchable outside, with a transparent background
			// drawable, and drops down under the search icon.
			pwSearch.setBackgroundDrawable(new ColorDrawable(0));
			pwSearch.showAsDropDown(imgSearch, 0, 0);
			
			search_rlBegin = (RelativeLayout)box.findViewById(R.id.comparechange_search_rl_begin);
			search_rlEnd = (RelativeLayout)box.findViewById(R.id.comparechange_search_rl_end);
			search_llDeviceCode = (LinearLayout)box.findViewById(R.id.comparechange_search_ll_devicecode);
			search_btnEnter = (Button)box.findViewById(R.id.comparechange_search_btn_enter);
			search_tvBegin = (TextView)box.findViewById(R.id.comparechange_search_tv_begin);
			search_tvEnd = (TextView)box.findViewById(R.id.comparechange_search_tv_end);
			search_tvDeviceCode = (TextView)box.findViewById(R.id.comparechange_search_tv_devicecode);
			
			search_tvBegin.setText(beTimeTarget);
			search_tvEnd.setText(endTimeTarget);
			// Cleared on every opening so that Enter demands a car picked in this popup.
			search_vclId = "";
			
			search_rlBegin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Calendar c = Calendar.getInstance();
					// The picker opens on yesterday's date.
					c.add(Calendar.DAY_OF_MONTH, -1);
					DatePickerDialog dialog = new DatePickerDialog(CompareChangeActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
							String today = sdf.format(new Date());
							// DatePicker months start at 0, hence the +1; month index 2 and day 5
							// give a string ending in ".03.05".
							String dateBegin = String.format("%d.%02d.%02d", datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth());
							// Accepted only when DateCompare puts the date before today and
							// DateCompare(today, date) is at most 92; otherwise a toast is shown
							// and the text keeps its old value.
							if((DateStringUtils.DateCompare(dateBegin, today) < 0) && (DateStringUtils.DateCompare(today, dateBegin) <= 92)){
								search_tvBegin.setText(dateBegin);
							}else{
								ToastUtils.show(CompareChangeActivity.this, CompareChangeActivity.this.getResources().getString(R.string.kaishiriqibukechiyuzuori));
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					dialog.show();
				}
			});
			
			search_rlEnd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DAY_OF_MONTH, -1);
					DatePickerDialog dialog = new DatePickerDialog(CompareChangeActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
							String today = sdf.format(new Date());
							String dateEnd = String.format("%d.%02d.%02d", datePicker.getYear(), datePicker.getMonth()+1, datePicker.getDayOfMonth());
							// Same rule as the begin date: before today and DateCompare(today,
							// date) at most 92.
							if((DateStringUtils.DateCompare(dateEnd, today) < 0) && (DateStringUtils.DateCompare(today, dateEnd) <= 92)){
								search_tvEnd.setText(dateEnd);
							}else{
								ToastUtils.show(CompareChangeActivity.this, CompareChangeActivity.this.getResources().getString(R.string.jieshuriqibukechiyuzuori));
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					dialog.show();
				}
			});
			
			search_llDeviceCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
                    Intent intent = new Intent(CompareChangeActivity.this, SearchCarActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("state", 4);  // 4专家版查询
                    intent.putExtras(b);
					startActivityForResult(intent,0);
				}
			});
			
			search_btnEnter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String dateBegin = search_tvBegin.getText().toString();
					String dateEnd = search_tvEnd.getText().toString();
					// The end must not be before the begin and DateCompare(end, begin) must be at
					// most 7.
					if((DateStringUtils.DateCompare(dateEnd, dateBegin) >= 0) && (DateStringUtils.DateCompare(dateEnd, dateBegin) <= 7)){
						if(search_vclId.equals("")){
							ToastUtils.show(CompareChangeActivity.this, getResources().getString(R.string.qingxuanzecheliangpaihaoxinxi));
						}else{
							// The save request is sent first, and then this screen moves on
							// without waiting for its reply.
							addItemToExpertList(search_vclId, search_tvBegin.getText().toString(), search_tvEnd.getText().toString());
							Map compareMap = new CaseInsensitiveMap();
							compareMap.put("vclId", search_vclId);
							compareMap.put("beTime", search_tvBegin.getText().toString());
							compareMap.put("endTime", search_tvEnd.getText().toString());
							compareList.clear();
							compareList.add(compareMap);
							pwSearch.dismiss();
							startNewComparation();
						}
					}else{
						ToastUtils.show(CompareChangeActivity.this, getResources().getString(R.string.kaishiriqibukewanyuzuori));
					}	
				}
			});
			
		}
		
		if(view.getId() == R.id.compare_cb_check){
			// The row's tag is cast to an Integer row position.
			int position = (Integer)view.getTag();
			Map<String, Object> mapData = new CaseInsensitiveMap(listData.get(position));
			String vclId = MapUtils.getString(mapData, "vclId");
			// Dates are turned to dotted form so startNewComparation can compare them with the
			// target's dotted dates.
			String beTime = DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData, "beTime"));
			String endTime = DateStringUtils.replaceMinusToDot(MapUtils.getString(mapData, "endTime"));
			// Ticking a row unchecks the object box, which would otherwise stop the start button
			// from acting.
			cbObject.setChecked(false);
			resetCheckBoxes(position);
			sbStart.slideIn();
			Map compareMap = new CaseInsensitiveMap();
			compareMap.put("vclId", vclId);
			compareMap.put("beTime", beTime);
			compareMap.put("endTime", endTime);
			compareList.clear();
			compareList.add(compareMap);
		}
		
		if(view.getId() == R.id.compare_img_delect){
			positionToBeDeleted = (Integer)view.getTag();
			deleteItemFromExpertList(positionToBeDeleted);
		}
		
		if(view == sbStart){
			// With cbObject checked this branch does nothing; without it a row must be ticked
			// first.
			if(!cbObject.isChecked() && !hasChosen){
				ToastUtils.show(this, getResources().getString(R.string.qingxuanzhongyigexindeduibimubiao));
			}else if(!cbObject.isChecked()){
				startNewComparation();
			}
		}
		
		if(view == cbObject){
			// Toggling the object box drops any chosen entry and row tick; the start button slides
			// in or out to follow the box.
			compareList.clear();
			resetCheckBoxes(-1);
			if(cbObject.isChecked())
				sbStart.slideIn();
			else
				sbStart.slideOut();
		}
	}
	// A position of -1 clears every tick and sets hasChosen to false; any other value ticks only
	// that row, e.g. 2 on a four-row list gives false, false, true, false.
	private void resetCheckBoxes(int position){
		listChosen.clear();
		for(int i = 0; i < listData.size(); i++){
			if(i == position)
				listChosen.add(true);
			else
				listChosen.add(false);
		}		
		hasChosen = (position == -1) ? false : true;
		adapter.notifyDataSetChanged();
	}
	// Expects compareList to hold exactly the new pick at index 0, as every caller sets it up.
	private void startNewComparation(){
		CompareActivityRegister.finishCompareActCurrent();
		// keep the unchanged car in the comparison unless it is the same as the newly chosen one
		if(!vclIdTarget.equals("") && (!vclIdTarget.equals(compareList.get(0).get("vclId")) 
				|| !beTimeTarget.equals(compareList.get(0).get("beTime")) 
				|| !endTimeTarget.equals(compareList.get(0).get("endTime")))){
			Map compareMap = new CaseInsensitiveMap();
			compareMap.put("vclId", vclIdTarget);
			compareMap.put("beTime", beTimeTarget);
			compareMap.put("endTime", endTimeTarget);
			// Inserting at 1 minus whichCarToBeChanged puts the kept car back in its old slot:
			// changing car 0 leaves the pick at 0 and the target at 1, changing car 1 moves the
			// pick to 1 with the target at 0.
			compareList.add(1-whichCarToBeChanged, compareMap);
		}
		Map compareListMap = new CaseInsensitiveMap();
		compareListMap.put("comparelist", compareList);
		Intent intent = new Intent(this, CompareResultActivity.class);
		Bundle b = new Bundle();
		// The list is sent as JSON under "comparelist", the same extra name this screen reads on
		// start, and this screen then finishes so it is not left on the back stack.
		b.putString("comparelistmap", JsonUtils.toJson(compareListMap));
		intent.putExtras(b);
		startActivity(intent);	
		finish();
	}
	
}
