/*
 * Shows a list of vehicles with their best-eco-zone values, lets the user re-sort it, and lets the
 * user pick up to two vehicles for comparison. The init* hooks set the layout, bind the widgets
 * and attach listeners; initSetData also builds the adapter and sends the first request.
 * requestListData posts the current filter and sort settings through the control layer, and
 * requestListDataCallBack parses the reply into data and refreshes the views. compareList holds
 * the chosen vehicles. It drives pkIdList, which the adapter uses for the row markers, and the
 * slide button that opens the comparison screen.
 */
package net.zalnemex.iems.drivingbehavior.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.drivingbehavior.control.DrivingBehaviorControlFactory;
import net.zalnemex.iems.drivingbehavior.model.DrivingBehaviorCarEntity;
import net.zalnemex.iems.drivingbehavior.model.DrivingBehaviorListAdapter;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.SlideButton;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

@SuppressLint("InflateParams")
public class DrivingBehaviorActivity extends BaseActivity implements OnClickListener {

	/**
	 * The same name goes to onPageStart and onPageEnd, so the analytics agent pairs the two calls
	 * as one page view.
	 */
	private final String mPageName = "DrivingBehaviorActivity";

	@Override
	public void onResume() {	      
	  super.onResume();
	  MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_all_report);
	}
	
	@Override 	 
    protected void onCreate(Bundle savedInstanceState) { 	     
        // A window feature must be requested before any content is set, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        
        super.onCreate(savedInstanceState);
    } 

	@Override
	public void initBindWidget() {
		imgBack = (ImageView) findViewById(R.id.drivingbehavior_img_back);
		imgSorting = (ImageView) findViewById(R.id.drivingbehavior_img_sorting);
		imgSearch = (ImageView) findViewById(R.id.drivingbehavior_img_search);
		lvCars = (ListView) findViewById(R.id.drivingbehavior_lv_cars);
		sbStart = (SlideButton) findViewById(R.id.drivingbehavior_sb_start);
		tvEmpty = (TextView) findViewById(R.id.drivingbehavior_tv_empty);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}

	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		imgSorting.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		sbStart.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		// The default sort parameter is the best-eco-zone label, which matches the option
		// resetConfigForSorting preselects; this label text itself is sent as sortparam.
		iConditionName = getResources().getString(R.string.zuijiajingjiqu);
		strNoNetWork = getResources().getString(R.string.nonetwork);
		strRequestLinkFail = getResources().getString(R.string.requestLinkfail);
		str107 = getResources().getString(R.string.app_resultCode_107);
		str110 = getResources().getString(R.string.app_resultCode_110);
		str111 = getResources().getString(R.string.app_resultCode_111);
		
		// getExtras() is dereferenced directly, so the activity must be started with extras.
		// Without a dtime entry, iInterval stays null, is sent as null and is later handed to the
		// date parsing on marker clicks.
		if (getIntent().getExtras().containsKey("dtime")) {
			iInterval = getIntent().getExtras().getString("dtime");
		}
		
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		footer = LayoutInflater.from(this).inflate(R.layout.listfooter_drivingbehavior, null);
		lvCars.addFooterView(footer);
		
		// The adapter receives the same data and pkIdList instances that requestListDataCallBack
		// and updateViewsForPK later fill in place.
		adapter = new DrivingBehaviorListAdapter(data, pkIdList, this);
		lvCars.setAdapter(adapter);
		
		// The first request uses the defaults: the best-eco-zone label as sortparam, sorttype 1,
		// an empty search and permission 2.
		requestListData();
	}

	@Override
	public void initRefreshWidget() {
	}

	@Override
	public void onClick(View view) {
		
		// Clicks from the toolbar views, the slide button and every row's compare marker all
		// arrive here. Toolbar views are matched by identity, while row markers are matched by id,
		// because each row has its own marker instance.
		if (view == imgBack) {
			finish();
		}
		
		if (view == imgSorting) {
			
			// The popup and its option views are built again on each click, and the sorting_*
			// fields are rebound to the new instances.
			ViewGroup  box = (ViewGroup) getLayoutInflater().inflate(R.layout.popupwindow_drivingbehavior_sorting, null);

			final PopupWindow pwSearch = new PopupWindow(box, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			pwSearch.setOutsideTouchable(true);
			pwSearch.setFocusable(true);
			pwSearch.setBackgroundDrawable(new ColorDrawable(0));

			// The popup is anchored below imgSearch with no offset and closes on an outside touch.
			pwSearch.showAsDropDown(imgSearch, 0, 0);
		
			sorting_tvDeviceCode = (TextView) box.findViewById(R.id.drivingbehavior_sorting_tv_devicecode);
			sorting_tvBestEcoZoneReal = (TextView) box.findViewById(R.id.drivingbehavior_sorting_tv_bestecozone_real);
			sorting_tvOrderNormal = (TextView) box.findViewById(R.id.drivingbehavior_sorting_tv_order_normal);
			sorting_tvOrderReverse = (TextView) box.findViewById(R.id.drivingbehavior_sorting_tv_order_reverse);
			sorting_btnReset = (Button) box.findViewById(R.id.drivingbehavior_sorting_btn_reset);
			sorting_btnEnter = (Button) box.findViewById(R.id.drivingbehavior_sorting_btn_enter);

			// Each opening resets iConditionName and iSortType to their defaults and highlights
			// those options before anything is tapped.
			resetConfigForSorting();
			
			// Option taps only change the fields and the highlighting; nothing is requested until
			// Enter is pressed.
			sorting_tvDeviceCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					iConditionName = getResources().getString(R.string.devicenum);
					focusChoice(sorting_tvDeviceCode, true);
					focusChoice(sorting_tvBestEcoZoneReal, false);
				}
			});
			
			sorting_tvBestEcoZoneReal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					iConditionName = getResources().getString(R.string.zuijiajingjiqu);
					focusChoice(sorting_tvDeviceCode, false);
					focusChoice(sorting_tvBestEcoZoneReal, true);
				}
			});
			
			sorting_tvOrderNormal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The normal-order option sends sorttype 2, while the reverse option sends 1,
					// which is also the default.
					iSortType = 2;
					focusChoice(sorting_tvOrderNormal, true);
					focusChoice(sorting_tvOrderReverse, false);
				}
			});
			
			sorting_tvOrderReverse.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					iSortType = 1;
					focusChoice(sorting_tvOrderNormal, false);
					focusChoice(sorting_tvOrderReverse, true);
				}
			});
			
			sorting_btnReset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					resetConfigForSorting();
				}
			});
			
			// Enter sends a new request with the current settings and closes the popup; the reply
			// arrives later through requestListDataCallBack and replaces the rows.
			sorting_btnEnter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestListData();
					pwSearch.dismiss();
				}
			});
		}
		
		if (view == imgSearch) {
		}
		
		if (view == sbStart) {
			
			// The selection list is wrapped under the key comparelist and serialized to JSON as
			// the comparelistmap extra; this screen then finishes, so returning from the
			// comparison does not come back here.
			Map compareListMap = new CaseInsensitiveMap();
			compareListMap.put("comparelist", compareList);
			Intent intent = new Intent(this, CompareResultActivity.class);
			Bundle b = new Bundle();
			b.putString("comparelistmap",
					JsonUtils.toJson(compareListMap));
			intent.putExtras(b);
			startActivity(intent);
			finish();
		}
		
		if (view.getId() == R.id.drivingbehavior_car_img_pk) {
			
			Map<String,String> compareMap = new HashMap<String,String>();

			// The tag is the position the adapter set in getView, so it indexes data as the list
			// currently shows it.
			int position = (Integer) view.getTag();
			compareMap.put("vclId", data.get(position).getVclID());
			// beTime and endTime are the first and last entries of the array that
			// DateStringUtils.getString returns for iInterval, each passed through
			// replaceMinusToDot; getString is called three times for the same input.
			compareMap.put("beTime", DateStringUtils.replaceMinusToDot(DateStringUtils.getString(iInterval)[0]));
			compareMap.put("endTime", DateStringUtils.replaceMinusToDot(DateStringUtils.getString(iInterval)[DateStringUtils.getString(iInterval).length - 1]));
			
			// compareList works as a toggle set of at most two vehicles, kept oldest first.
			// Tapping a chosen vehicle removes it, tapping a new one adds it, and with two already
			// chosen the oldest is dropped. Example: tapping A and then B gives [A,B]; then C
			// gives [B,C]; then B gives [C].
			if (compareList.size() == 0) {
				compareList.add(compareMap);
			} else if (compareList.size() == 1) {
				if (compareList.get(0).get("vclId").equals(compareMap.get("vclId"))) {
					compareList.clear();
				} else {
					compareList.add(compareMap);
				}
				
			} else {
				
				if (compareList.get(0).get("vclId").equals(compareMap.get("vclId"))) {
					compareList.remove(0);
				} else if (compareList.get(1).get("vclId").equals(compareMap.get("vclId"))) {
					compareList.remove(1);
				} else {
					compareList.remove(0);
					compareList.add(compareMap);
				}
			}
			// pkIdList is rebuilt from compareList, so the row markers and the slide button follow
			// the new selection.
			updateViewsForPK();
		}
	}

	private void requestListData() {
		
		// The request carries proVersion, the accountId and a nested data map with the filter and
		// sort settings.
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.drivingbehavior_ver));

		// accountId is read from the stored user-message JSON; MapUtils.getString yields null when
		// the key is absent.
		String umStr = SystemConfigFactory.getInstance(this).getSystemConfig()
				.getUserMessage();
		params.put("accountId", MapUtils.getString(
				JsonUtils.fromJsonToCaseInsensitiveMap(umStr), "accountId"));

		// This local map shadows the data field; it holds only the request settings that are sent
		// under the key data.
		Map data = new CaseInsensitiveMap();
		data.put("dtime", iInterval);
		data.put("permission", iPermission);
		data.put("search", iCode);
		data.put("sortparam", iConditionName);
		data.put("sorttype", iSortType);
		params.put("data", data);
		
		String jsonParams = JsonUtils.toJson(params);

		// The callback string matches the name of the public method
		// requestListDataCallBack(String) below.
		DrivingBehaviorControlFactory.getControl().getDrivingBehaviorListData("requestListDataCallBack", this, jsonParams);
	}
	
	public void requestListDataCallBack(String jsonResult) {

		// The reply has two levels. An outer resultcode of 0 means resultContent holds another
		// JSON string, which carries its own resultcode and, on code 1, the vehicle data.
		Map rootMap = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		// getIntValue yields 0 when resultcode is absent, which takes the same branch as success.
		int codeRoot = MapUtils.getIntValue(rootMap, "resultcode");
		if (codeRoot == 0) {
			String contentRoot = MapUtils.getString(rootMap, "resultContent");
			Map contentMap = JsonUtils.fromJsonToCaseInsensitiveMap(contentRoot);
			int codeContent = MapUtils.getIntValue(contentMap, "resultcode");
			
			switch (codeContent) {
			case 1:
				// The list is cleared only on code 1, so on every other code the previous rows
				// stay shown.
				data.clear();
				
				CaseInsensitiveMap dataMap = new CaseInsensitiveMap(MapUtils.getMap(contentMap, "data"));
				List<Map<String, Object>> carList = new ArrayList<Map<String, Object>>();
				// An empty "more" array gives an empty list and the empty-state text; if the key
				// is absent, addAll receives null and throws NullPointerException.
				carList.addAll((List<Map<String, Object>>)dataMap.get("more"));
				for (int i=0; i<carList.size(); i++) {
					
					Map<String, Object> carMap = carList.get(i);
					
					DrivingBehaviorCarEntity dbce = new DrivingBehaviorCarEntity();
					// vclid, vclnum and veconomic may come back null, while deseconomic and des
					// fall back to an empty string.
					dbce.setVclID(MapUtils.getString(carMap, "vclid"));
					dbce.setDeviceCode(MapUtils.getString(carMap, "vclnum"));
					dbce.setBestEcoZoneReal(MapUtils.getString(carMap, "veconomic"));
					dbce.setBestEcoZoneExpected(MapUtils.getString(carMap, "deseconomic", ""));
					dbce.setDifference(MapUtils.getString(carMap, "des", ""));
										
					data.add(dbce);
				}
				
				break;
				
			case 107:
				Toast.makeText(this, str107, Toast.LENGTH_LONG).show();
				break;
				
			case 110:
				Toast.makeText(this, str110, Toast.LENGTH_LONG).show();
				break;
				
			case 111:
				Toast.makeText(this, str111, Toast.LENGTH_LONG).show();
				break;
				
			default:
				Toast.makeText(this, strRequestLinkFail, Toast.LENGTH_LONG).show();
				break;
			}
		} else if (3 == codeRoot) {
			Toast.makeText(this, strNoNetWork, Toast.LENGTH_LONG).show();
		} else if (-1 == codeRoot) {
			Toast.makeText(this, strRequestLinkFail, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(this, strRequestLinkFail, Toast.LENGTH_LONG)
					.show();
		}
		
		// Both refreshes run on every reply, success or error, so the empty state, the markers and
		// the slide button match the current lists.
		updateViewsForList();
		updateViewsForPK();
	}
	
	/**
	 * Restores best-eco-zone as sortparam with sorttype 1 and highlights those two options,
	 * clearing the other two.
	 */
	private void resetConfigForSorting() {
		
		iConditionName = getResources().getString(R.string.zuijiajingjiqu);
		iSortType = 1;
		
		focusChoice(sorting_tvDeviceCode, false);
		focusChoice(sorting_tvBestEcoZoneReal, true);
		focusChoice(sorting_tvOrderNormal, false);
		focusChoice(sorting_tvOrderReverse, true);
	}
	
	/**
	 * A chosen option gets the blue background drawable and an unchosen one gets white; a null
	 * view is skipped.
	 */
	private void focusChoice(TextView tv,boolean isFocused) {
		
		if (tv != null) {
			if (isFocused) {
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.apptextstyle_blue));
			}else {
				tv.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}
	
	private void updateViewsForList() {

		// With no rows the footer is removed and the empty text is shown instead.
		if (data.size() == 0) {
			lvCars.removeFooterView(footer);
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			// The footer is removed before it is added, so repeated refreshes leave exactly one
			// copy attached.
			lvCars.removeFooterView(footer);
			lvCars.addFooterView(footer);
			tvEmpty.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void updateViewsForPK() {
			
		// pkIdList is cleared and refilled in the same order as compareList, with one vclId per
		// chosen vehicle.
		pkIdList.clear();
		for (int i=0; i<compareList.size(); i++) {
			pkIdList.add(compareList.get(i).get("vclId"));
		}
		adapter.notifyDataSetChanged();
		
		// No selection slides the button out. One selection shows the target prompt unless
		// iPermission is 2, in which case it shows the compare title, as two selections do.
		if (compareList.size() == 0) {
			sbStart.slideOut();
		} else if (compareList.size() == 1) {
			if (iPermission != 2) {
				sbStart.setText(getResources().getString(R.string.duibimubiao));
			} else {
				sbStart.setText(getResources().getString(R.string.compare_title));
			}
			sbStart.slideIn();
		} else {
			sbStart.setText(getResources().getString(R.string.compare_title));
			sbStart.slideIn();
		}
	}
	
	/**
	 * Public wrappers around BaseActivity's showLoading and hideLoading.
	 */
	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}
	
	private ImageView imgBack;
	private ImageView imgSorting;
	private ImageView imgSearch;
	private ListView lvCars;
	private SlideButton sbStart;
	private TextView tvEmpty;
	private DrivingBehaviorListAdapter adapter;
	private List<DrivingBehaviorCarEntity> data = new ArrayList<DrivingBehaviorCarEntity>();
	private List<String> pkIdList = new ArrayList<String>();
	private View footer;

	private TextView sorting_tvDeviceCode;
	private TextView sorting_tvBestEcoZoneReal;
	private TextView sorting_tvOrderNormal;
	private TextView sorting_tvOrderReverse;
	private Button sorting_btnReset;
	private Button sorting_btnEnter;
	
	/**
	 * Nothing in this class assigns iPermission after this; it is sent as permission and picks the
	 * slide-button text for a single selection.
	 */
	private int iPermission = 2;
	/**
	 * Sent as search; it stays empty because nothing in this class assigns it.
	 */
	private String iCode = "";
	private String iConditionName;
	/**
	 * Sent as sorttype: 1 for the reverse option and the default, 2 for normal order.
	 */
	private int iSortType = 1;
	/**
	 * Holds the dtime extra, which is sent as dtime and parsed for the begin and end times of each
	 * compare entry.
	 */
	private String iInterval;
	
	/**
	 * Each entry maps vclId, beTime and endTime for one chosen vehicle; the list holds at most
	 * two, oldest first, and is serialized as is for the comparison screen.
	 */
	List<Map<String, String>> compareList = new ArrayList<Map<String, String>>();
	
	// Set in initSetData: resources are not available before the activity is attached.
	private String strNoNetWork;
	private String strRequestLinkFail;
	
	private String str107;
	private String str110;
	private String str111;
}
