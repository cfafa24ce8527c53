/*
 * Shows the vehicles of one group in a paged pull-to-refresh list with swipe menus and long-press
 * attention toggling. onCreate reads the group id, account id and title from the intent extras,
 * then requests page 1. getVclListDetailsCallback turns each response row into a ChildItem in
 * mMessageList, which the adapter shares. Pull-down resets to page 1 and replaces the rows, while
 * pull-up advances the page and appends. A long press opens a dialog whose button sends an add or
 * remove request, and getAtnFtn flips isAtn on the matching rows when that request succeeds.
 */
package net.zalnemex.iems.vehiclegroup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.xlistView.XItemScrollListView;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenu;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuCreator;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuItem;
import net.zalnemex.bulb.bases.xlistView.swipemenulistview.SwipeMenuListView;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.fault.control.FaultControlFactory;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.record.ui.SingleCarRecordActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.statusgroup.control.StatusDetailsFactory;
import net.zalnemex.iems.statusgroup.model.ChildItem;
import net.zalnemex.iems.statusgroup.model.DetailsAdapter;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 分组二级页面
 */
public class VehicleGroupDetails extends BaseActivity implements
		AdapterView.OnItemClickListener, XItemScrollListView.IXListViewListener,
		AdapterView.OnItemLongClickListener,
		SwipeMenuListView.OnMenuItemClickListener {
	/**
	 * 1 while a list request is pending and 2 after an attention request; showWaiting shows the
	 * list header only in state 1, so the attention call runs without it.
	 */
	private int loadState = 1;
	private ImageView details_img_back;
	private TextView details_tv_title;
	private String accountId;
	private String gpId;
	private String title;
	private String noNetworkStr;
	private String requestLinkFail;
	private String app_resultCode_107, app_resultCode_108, app_resultCode_110,
			app_resultCode_111, app_resultCode_200,app_resultCode_210,
			app_resultCode_220,app_resultCode_230;
	private TextView cancle_btn;
	private Button atn_btn;
	private TextView tv_vclid;
	private Dialog dialog;
	/**
	 * Vehicle id of the last long-pressed row; getAtnFtn compares rows against this field, not
	 * against the id passed to requestAtnFtn.
	 */
	private String vclId;
	private String app_resultCode_112,app_resultCode_113;
	private DetailsAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter, so rows changed here appear after notifyDataSetChanged;
	 * list index i is view position i + 1 in the click handlers.
	 */
	private List<ChildItem> mMessageList = new ArrayList<ChildItem>();
	private XItemScrollListView mListView;
	private String app_resultCode_114;
	private String app_resultCode_116;
	private boolean check_click_state = false;
	private int isAtn;
	private String tv_title;
	/**
	 * Sent as PageCode, starting at 1; the callback steps it back by one after a failed or empty
	 * page, so the next load-more asks for that page again.
	 */
	private int page = 1;
	/**
	 * Rows per page, sent as PageLength and used both to derive the next page and to decide when
	 * paging stops.
	 */
	private int PageLength = 10;
	/**
	 * 1 makes the callback replace mMessageList (refresh or first load), 2 makes it append (load
	 * more).
	 */
	private int listType = 1;
	/**
	 * Both flags are set when a list request starts and cleared in its callback, so a pull during
	 * a pending request is ignored.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	/**
	 * False during load-more, so showWaiting does not start the pull-down header for paging.
	 */
	private boolean isShowHeader = true;
	private ISystemConfig systemconfig;
	/**
	 * Read once in initData, before initView installs the swipe menu creator, and decides whether
	 * the fourth menu item is added.
	 */
	boolean hasTruk;

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because a window feature can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_groupdetails);
		// The extras are expected to carry GpId, accountId and title; GpId is sent as ItemId in
		// every list request.
		Bundle bundle = this.getIntent().getExtras();
		gpId = bundle.getString("GpId");
		accountId = bundle.getString("accountId");
		title = bundle.getString("title");
		noNetworkStr = this.getResources().getString(R.string.nonetwork);
		requestLinkFail = this.getResources().getString(
				R.string.requestLinkfail);
		app_resultCode_107 = this.getResources().getString(
				R.string.app_resultCode_107);
		app_resultCode_108 = this.getResources().getString(
				R.string.app_resultCode_108);
		app_resultCode_110 = this.getResources().getString(
				R.string.app_resultCode_110);
		app_resultCode_111 = this.getResources().getString(
				R.string.app_resultCode_111);
		app_resultCode_200 = this.getResources().getString(
				R.string.app_resultCode_200);
		
		app_resultCode_210 = this.getResources().getString(
				R.string.app_resultCode_210);
		app_resultCode_220 = this.getResources().getString(
				R.string.app_resultCode_220);
		app_resultCode_230 = this.getResources().getString(
				R.string.app_resultCode_230);
		app_resultCode_112 = this.getResources().getString(
				R.string.app_resultCode_112);
		app_resultCode_113 = this.getResources().getString(
				R.string.app_resultCode_113);
		app_resultCode_114 = this.getResources().getString(
				R.string.app_resultCode_114);
		app_resultCode_116 = this.getResources().getString(
				R.string.app_resultCode_116);
		// The config must be set before initData, which reads hasAccessToTrack from it, and
		// initData must run before initView builds the swipe menus.
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		initData();
		initView();
		getAttentionVclListDetails();

	}
	  public void initData() {
	    	hasTruk=getSystemconfig().hasAccessToTrack();
	    }

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	private void initView() {
		mListView = (XItemScrollListView) this
				.findViewById(R.id.status_details_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// Pull-down reaches onRefresh and pull-up reaches onLoadMore through setXListViewListener;
		// the footer stays hidden until the first response arrives.
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnMenuItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setMenuCreator(creator);
		mListView.setFooterGone(true);
		// The adapter holds mMessageList itself, so later clear and add calls need only
		// notifyDataSetChanged.
		mAdapter = new DetailsAdapter(mMessageList, this);
		mListView.setAdapter(mAdapter, true);
		details_img_back = (ImageView) this.findViewById(R.id.details_img_back);
		details_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VehicleGroupDetails.this.finish();
			}

		});
		details_tv_title = (TextView) this.findViewById(R.id.details_tv_title);
		details_tv_title.setText(title);

	}

	/*
	 * 初始化或者刷新分组item的数据
	 */

	private void getAttentionVclListDetails() {
		// Sets both busy flags before sending, so that onRefresh and onLoadMore ignore pulls until
		// the callback clears them.
		isRefreshing = true;
		isLoadingMore = true;
		Map<String, Object> datas = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		datas.put("proVersion",
				this.getResources().getString(R.string.vclListDetail_ver));
		datas.put("accountId", accountId);
		data.put("TYPE", "3");
		data.put("AppLan", CommonUtils.isEn(VehicleGroupDetails.this));
		// Page values go out as strings, e.g. PageCode "2" and PageLength "10".
		data.put("PageCode", String.valueOf(page));
		data.put("PageLength", String.valueOf(PageLength));

		data.put("ItemId", gpId);
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		// Marks this as a list request so showWaiting may show the header.
		loadState = 1;
		// The callback name must equal the public method getVclListDetailsCallback; keep the two
		// in step when renaming.
		StatusDetailsFactory.getDataOfStatusDetails().getVclListDetail(
				"getVclListDetailsCallback", this, jsonData);
	}

	/**
	 * Parses the response in two layers: outer resultCode 0 carries a JSON string in
	 * resultContent, and that string's own resultCode 1 carries the rows in data. Every other code
	 * shows a toast and steps page back by one when it is above 1, so a failed load-more retries
	 * the same page. A null result only steps page back.
	 */
	public void getVclListDetailsCallback(String result) {
		if (result != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(map, "resultCode");
			List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
			switch (resultCode) {
			case 0:
				String resultContents = MapUtils.getString(map, "resultContent",
						"");
				// An empty resultContent leaves page and the rows unchanged and shows no toast.
				if (!resultContents.equals("")) {
					Map<String, Object> resultContent;
					resultContent = JsonUtils.fromJsonToHashMap(resultContents);
					// Wrapped so that keys match whatever their case, e.g. resultCode and
					// RESULTCODE.
					resultContent = new CaseInsensitiveMap(resultContent);
					int result_code = MapUtils.getIntValue(resultContent,
							"resultCode");
					switch (result_code) {
					case 1:
						resList = (List<Map<String, Object>>) MapUtils
								.getObject(resultContent, "data");
						if (listType == 1) {
							// A refresh clears the rows before the size check, so an empty page 1
							// leaves the list empty.
							mMessageList.clear();
						}
						if (resList.size() > 0) {

							for (Map<String, Object> map1 : resList) {
								// Each row is wrapped case-insensitively so vclid matches vclId;
								// pstime below is read from the raw row and must match its case
								// exactly.
								CaseInsensitiveMap maps = new CaseInsensitiveMap(
										map1);
								ChildItem item = new ChildItem();
								item.setChild_vclId(MapUtils.getString(maps,
										"vclid"));// 车辆ID
								item.setChild_vclNum(MapUtils.getString(maps,
										"vclnum", ""));// 车辆编号
								item.setChild_esnNum(MapUtils.getString(maps,
										"esnnum", ""));// 发动机编号
								item.setSpeed(MapUtils.getString(maps,
										"vclspeed", ""));// 车辆速度

								item.setChild_lat(MapUtils.getString(maps,
										"lat"));// 车辆纬度

								item.setChild_lng(MapUtils.getString(maps,
										"lng"));// 车辆经度

								item.setKeySta(MapUtils.getIntValue(maps,
										"keysta", 0));// 是否熄火

								item.setIsAtn(MapUtils.getIntValue(maps, "isatn",
										0));// 0未关注，1已关注
								item.setIsFlt(MapUtils.getIntValue(maps, "isflt",
										0));
								item.setTime(MapUtils.getString(map1, "pstime",
										"")); // 接收时间
								item.setMap(map1);
								mMessageList.add(item);

							}

						} else {
							// An empty later page returns page to the last page that had rows and
							// stops paging.
							if (page > 1) {
								page--;
								mListView.stop();
							}
						}
						break;
					case 107:
						Toast.makeText(this, app_resultCode_107,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
					case 108:
						Toast.makeText(this, app_resultCode_108,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
					case 110:
						Toast.makeText(this, app_resultCode_110,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
					case 111:
						Toast.makeText(this, app_resultCode_111,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
				
					case 200:
						Toast.makeText(this, app_resultCode_200,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
			
					case 230:
						Toast.makeText(this, app_resultCode_230,
								Toast.LENGTH_SHORT).show();
						if (page > 1) {
							page--;
						}
						break;
					default:
						Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
								.show();
						if (page > 1) {
							page--;
						}
						break;
					}

				}
				break;
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				if (page > 1) {
					page--;
				}
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				if (page > 1) {
					page--;
				}
				break;
			case 3:
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				if (page > 1) {
					page--;
				}
				break;

			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				if (page > 1) {
					page--;
				}
				break;
			}
		} else {
			if (page > 1) {
				page--;
			}
		}
		// Runs after every response, null included, so new pulls are accepted again.
		isRefreshing = false;
		isLoadingMore = false;
		// Shows the footer from the first response on.
		mListView.setFooterGone(false);
		mAdapter.notifyDataSetChanged();
		onLoad();
		// Stops paging once fewer rows are held than the requested pages could hold: page 3 with
		// 10 per page and 23 rows gives 30 > 23, so stop is called, while 30 rows would let paging
		// continue.
		if (page * PageLength > mMessageList.size()) {
			mListView.stop();
		}
	}

	/*
	 * 刷新完毕
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getResources().getString(R.string.ganggang));
	}

	/**
	 * Builds each row's swipe menu: three items, a fourth only when hasTruk is true, then a
	 * narrower last item. onMenuItemClick's index follows this order, so without hasTruk the last
	 * item takes index 3.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			createMenu1(menu);

		}

		private void createMenu1(SwipeMenu menu) {

			SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
			item1.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			item1.setWidth(CommonUtils.dp2px(VehicleGroupDetails.this, 80));
			item1.setIcon(R.drawable.yincangbutton2);
			item1.setTitle(getResources().getString(R.string.zuixinweizhi2));
			item1.setTitleSize(20);
			menu.addMenuItem(item1);

			SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
			item2.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			item2.setWidth(CommonUtils.dp2px(VehicleGroupDetails.this, 80));
			item2.setIcon(R.drawable.yincangbutton3);
			item2.setTitle(getResources().getString(R.string.gongzuorizhi1));
			menu.addMenuItem(item2);

			SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
			item3.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			item3.setWidth(CommonUtils.dp2px(VehicleGroupDetails.this, 80));
			item3.setIcon(R.drawable.yincangbutton4);
			item3.setTitle(getResources().getString(R.string.xianxingitem1));
			menu.addMenuItem(item3);
			if(hasTruk){
				SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());
				item4.setBackground(new ColorDrawable(getResources().getColor(
						R.color.yincang_menu_other_bg)));
				item4.setWidth(CommonUtils.dp2px(VehicleGroupDetails.this, 80));
				item4.setIcon(R.drawable.yincangbutton5);
				item4.setTitle(getResources().getString(R.string.guijiitem));
				menu.addMenuItem(item4);
			}
			

			SwipeMenuItem item5 = new SwipeMenuItem(getApplicationContext());
			item5.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_back_bg)));
			item5.setWidth(CommonUtils.dp2px(VehicleGroupDetails.this, 50));
			item5.setIcon(R.drawable.yincang_menu_back);
			item5.setTitle(getResources().getString(R.string.fanhuiitem));
			item5.setTitleColor(getResources()
					.getColor(R.color.blue));
			menu.addMenuItem(item5);

		}

	};

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The row comes from the attention_adapter_tag tag on the swiped view; if it is missing,
		// the click does nothing.
		ChildItem item = null;

		View converView = menu.getConverView();
		if (converView != null) {
			if (converView.getTag(R.id.attention_adapter_tag) != null) {
				item = (ChildItem) converView
						.getTag(R.id.attention_adapter_tag);
			}
		}
		if (item != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// The id goes through Float so a value like "12.0" becomes 12; a non-numeric id throws
			// NumberFormatException here.
			bundle.putInt("vclId", (int) Float.valueOf(item.getChild_vclId())
					.floatValue());
			bundle.putString("vclNum", item.getChild_vclNum());
			switch (index) {
			case 0:
				bundle.putString("lat", item.getChild_lat());
				bundle.putString("lng", item.getChild_lng());
				intent.setClass(this, DancheActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 1:
				intent.setClass(this, WorkLogActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(this, SingleCarFaultWebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 3:
				// hasAccessToTrack is checked again because index 3 is the last item when hasTruk
				// is false, and then no screen is opened.
				if(systemconfig.hasAccessToTrack()){
					intent.setClass(this, TrackQueryActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
				break;

			default:
				break;
			}
		}

		return false;
	}

	/*
	 * 长按listitem响应事件，添加/取消关注
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, final View converview,
			int arg2, long arg3) {
		try {
			// Positions are one ahead of mMessageList indexes, so position 1 is row 0; position 0
			// and positions past the list are ignored.
			if (arg2 >= 1 && mMessageList.size() > arg2 - 1) {
				isAtn = mMessageList.get(arg2 - 1).getIsAtn();
				String child_vclNum = mMessageList.get(arg2 - 1)
						.getChild_vclNum();
				// Kept in the field so getAtnFtn can find the row when the response comes back.
				vclId = mMessageList.get(arg2 - 1).getChild_vclId();
				if(isAtn == 0){
					MyAlertDialot(isAtn, child_vclNum, vclId);
				}else{
					MyAlertDialot(isAtn, child_vclNum, vclId);
				}
				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return true;
	}


	public void showWaiting() {
		// True only for the first load or a refresh, not for load-more or the attention request.
		if (loadState == 1 && isShowHeader) {
			mListView.handleFresh();
		}
	}

	public void closeWaiting() {

	}

	/**
	 * 添加或取消关注的对话框
	 * 
	 * @param isAtn
	 * @param child_vclNum
	 * @param vclId
	 */

	public void MyAlertDialot(final int isAtn, String child_vclNum,
			final String vclId) {

		// The dialog text follows isAtn: 0 shows addattention and any other value shows
		// cancelattention. The button sends requestAtnFtn and closes the dialog; each call
		// replaces the dialog and view fields, so only the latest dialog is held.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VehicleGroupDetails.this);
		RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.statusdia, null);
		cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cancle_btn);
		atn_btn = (Button) vcinfowindows.findViewById(R.id.atn_btn);
		tv_vclid = (TextView) vcinfowindows.findViewById(R.id.tv_vclid);
		builder.setView(vcinfowindows);
		dialog = builder.show();
		tv_vclid.setText(child_vclNum);
		String isAttention = null;
		if (isAtn == 0) {
			isAttention = getResources().getString(R.string.addattention);
		} else {
			isAttention = getResources().getString(R.string.cancelattention);
		}

		atn_btn.setText(isAttention);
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

	/**
	 * 添加/取消关注功能
	 * 
	 * @param isAtn
	 */
	public void requestAtnFtn(int isAtn, String vclId) {
		// type:0-1 0：删除 1：添加
		int type = 0;
		// isAtn 1 sends type 0 and isAtn 0 sends type 1; any other value keeps the initial 0.
		if (isAtn == 1) {
			type = 0;
		} else if (isAtn == 0) {
			type = 1;
		}
		// Case-insensitive maps serialized to {proVersion, accountId, data:{vclId, type}}, with
		// type sent as a string.
		Map data = new CaseInsensitiveMap();
		data.put("vclId", vclId);
		data.put("type", String.valueOf(type));
		Map params = new CaseInsensitiveMap();
		params.put("proVersion",
				getResources().getString(R.string.atnFtn_ver));
		params.put("accountId", accountId);
		params.put("data", data);

		// 不进行加载
		loadState = 2;

		// The name "getAtnFtn" must equal the public response method below; keep them in step when
		// renaming.
		FaultControlFactory.getControl().getAtnFtn("getAtnFtn", this,
				JsonUtils.toJson(params));

	}

	/**
	 * Reads the same two-layer codes as the list callback. On inner code 1 it flips isAtn between
	 * 0 and 1 on every row whose id equals the vclId field, so duplicate rows change together,
	 * then sets the record change state. Error codes only show a toast and leave page untouched.
	 */
	public void getAtnFtn(String result) {
		if (result != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(map, "resultCode");

			switch (resultCode) {
			case 0:
				String result_content = MapUtils.getString(map,
						"resultContent", "");
				if (!result_content.equals("")) {
					Map<String, Object> result_data;
					result_data = JsonUtils.fromJsonToHashMap(result_content);
					result_data = new CaseInsensitiveMap(result_data);
					int result_code = MapUtils.getIntValue(result_data,
							"resultCode");
					switch (result_code) {
					case 1:

						for (int i = 0; i < mMessageList.size(); i++) {
							String vclidmap = mMessageList.get(i)
									.getChild_vclId();
							if (vclidmap != null && vclidmap.equals(vclId)) {
								if (mMessageList.get(i).getIsAtn() == 1) {
									mMessageList.get(i).setIsAtn(0);
								} else {
									mMessageList.get(i).setIsAtn(1);
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						// Tells the vehicle tabs to reload when the user is back on them.
						systemconfig.setRecordChangeState(true);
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
					case 112:
						Toast.makeText(this, app_resultCode_112,
								Toast.LENGTH_SHORT).show();
						break;
					case 113:
						Toast.makeText(this, app_resultCode_113,
								Toast.LENGTH_SHORT).show();
						break;
					case 114:
						Toast.makeText(this, app_resultCode_114,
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
						Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT)
								.show();
						break;
					}

				}
				break;
			case 1:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;

			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				break;
			}

		}
		// Runs for every response, null included, redrawing the rows.
		mAdapter.notifyDataSetChanged();
	}

	/*
	 * 下拉刷新响应事件
	 */

	@Override
	public void onRefresh() {
		// Ignored while a list request is pending. It resets to page 1 in replace mode; the rows
		// are cleared only when the new page arrives with inner code 1, so a failed refresh keeps
		// the old rows on screen.
		if (!isRefreshing) {
			Log.d("onRefresh", "onRefresh");
			isShowHeader = true;
			isRefreshing = true;
			page = 1;
			listType = 1;
			getAttentionVclListDetails();
		}

	}

	/*
	 * 上拉加载响应事件
	 */
	@Override
	public void onLoadMore() {
		// page is advanced before the request, and the callback steps it back on failure or on an
		// empty page. After a refresh, which may have failed and kept the old rows, the next page
		// follows the rows held.
		if (!isLoadingMore) {
			isShowHeader = false;
			isLoadingMore = true;
			Log.d("onLoadMore", "onLoadMore");
			// In replace mode the next page comes from the rows held: 23 rows give (23 + 9) / 10 +
			// 1 = 4, 20 rows give 3, and none give 1. In append mode page just rises by one.
			page = listType == 1 ? (mMessageList.size() + PageLength - 1) / PageLength + 1 : page + 1;
			listType = 2;
			getAttentionVclListDetails();
		}

	}

	/*
	 * 分组二级item点击响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View converview, int arg2,
			long arg3) {
		try {
			Intent intent = new Intent(this, SingleCarRecordActivity.class);
			Bundle bundle = new Bundle();
			// Positions are one ahead of list indexes as in onItemLongClick; the id must parse as
			// an int here, and any failure is caught and printed.
			if (mMessageList.size() > arg2 - 1) {
				bundle.putInt("vclId", Integer.parseInt(mMessageList
						.get(arg2 - 1).child_vclId));
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These BaseActivity hooks are left empty; setup happens in onCreate, initData and initView.
	 */
	@Override
	public void initSetContentView() {

	}

	@Override
	public void initBindWidget() {

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}

	@Override
	public void initSetListener() {

	}

	@Override
	public void initSetData() {

	}

	@Override
	public void initRefreshWidget() {

	}

}
