/*
 * Shows the user's vehicles as an expandable, pull-to-refresh list grouped by group name, with a
 * pinned group header and a swipe menu on each vehicle row. getVclList sends a JSON request and
 * passes the name "getVclListCallback" as a string. That callback turns every group's vehicles
 * into flat maps, feeds them to the adapter and list_data, and swaps in a tip adapter when nothing
 * is loaded. A long press opens a follow/unfollow dialog whose button calls requestAtnFtn. The
 * response handler getAtnFtn then updates the adapter from the isAtn and vclId fields that the
 * long press stored. loadState, set by each request, tells showWaiting whether to use the list's
 * refresh indicator or the activity's loading overlay.
 */
package net.zalnemex.iems.statusgroup.ui;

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
import net.zalnemex.iems.statusgroup.control.StatusGroupFactory;
import net.zalnemex.iems.statusgroup.model.ChildItem;
import net.zalnemex.iems.statusgroup.model.GroupItem;
import net.zalnemex.iems.statusgroup.model.MyExpandableListViewAdapter;
import net.zalnemex.iems.trackquery.ui.TrackQueryActivity;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.worklog.ui.WorkLogActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/** 
 * @ClassName: StatusGroupFragment 
 * @Description: 车辆——状态模块
 */
public class StatusGroupFragment extends Fragment implements  TestPinnedHeaderExpandableListView.OnHeaderUpdateListener, RefreshFragmentInterface,
        ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener,
        XItemScrollGroupListView.IXListViewListener ,SwipeMenuListViewGroup.OnMenuItemClickListener{
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "车辆——状态分组";
    private XItemScrollGroupListView exListView;
    final String TAG = StatusGroupFragment.class.getSimpleName();
    RefreshFragmentInterface refreshInterface;
    TextView show_txt;
    MyExpandableListViewAdapter adapter;

    private ISystemConfig systemconfig;
    

    /**
     * Sent as msg.what after each successful load; it starts at 12 and refreshCurrentFragment sets
     * it to 2, and myHandler treats both values the same way.
     */
    int currentRefreshStatus = 12;
    /**
     * One map per vehicle across all groups, rebuilt on each non-empty successful load; its size
     * decides whether the real adapter or the empty tip adapter is shown.
     */
    List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();
    View contentView = null;
    /**
     * Set when the follow button in the dialog is pressed; a successful follow response then calls
     * setFreshState(1) on the activity and clears it, so only user-started requests trigger that.
     */
    private boolean check_click_state=false;
    /**
     * 1 while the vehicle list is loading and 2 while a follow request runs; showWaiting reads it
     * to pick which progress indicator to show.
     */
    private int loadState=1;
    private TextView cancle_btn;
    private String noNetworkStr;
    private String requestFail;
    private String requestLinkFail;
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
    /**
     * Kept as a field so the dialog's button listeners, built in MyAlertDialot, can cancel the
     * dialog that builder.show() returned.
     */
    private Dialog dialog;
    /**
     * Written by onItemLongClick and read by getAtnFtn, so a follow response is applied to the
     * vehicle most recently long-pressed; MyAlertDialot's parameters of the same names hide these
     * fields inside that method.
     */
    private int isAtn;
    private String vclId;
    private Button atn_btn;
    private TextView tv_vclid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate()");
        // The cast requires the host activity to be MainActivity; registering here lets the
        // activity call toRefreshFragment on this fragment.
        MainActivity act = (MainActivity)getActivity();
        act.setInterface(this);
        setSystemconfig(SystemConfigFactory.getInstance(getActivity())
                .getSystemConfig());
        // Messages are read once here so the network callbacks can show them without further
        // resource lookups; requestFail and requestLinkFail load the same string.
        noNetworkStr=getResources().getString(R.string.nonetwork);
        requestFail=getResources().getString(R.string.requestLinkfail);
        requestLinkFail=getResources().getString(R.string.requestLinkfail);
      	app_resultCode_107=getResources().getString(R.string.app_resultCode_107);	//用户不存在
    	app_resultCode_108=getResources().getString(R.string.app_resultCode_108);	//请求数据不存在
    	app_resultCode_110=getResources().getString(R.string.app_resultCode_110);	//请连接打车软件
    	app_resultCode_111=getResources().getString(R.string.app_resultCode_111);	//请先打开电子围栏
    	app_resultCode_200=getResources().getString(R.string.app_resultCode_200);	//添加到关注列表成功
    	app_resultCode_210=getResources().getString(R.string.app_resultCode_210);	//关注列表中的车辆与您的车属于同一企业，不能加入您的关注列表
    	app_resultCode_220=getResources().getString(R.string.app_resultCode_220);	//此车已在您的关注列表中
    	app_resultCode_230=getResources().getString(R.string.app_resultCode_230);	//从关注列表中取消关注成功
    	app_resultCode_112=getResources().getString(R.string.app_resultCode_112);	//电子围栏不存在
    	app_resultCode_113=getResources().getString(R.string.app_resultCode_113);	//非法操作
    	app_resultCode_114=getResources().getString(R.string.app_resultCode_114);	//电子围栏关联车辆不存在
    	app_resultCode_116=getResources().getString(R.string.app_resultCode_116);	//电子围栏已设置过该区域该围栏类型
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");

        // Kept in a field because onActivityCreated finds the list and text views through it;
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_status_group,
                container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        show_txt = (TextView) contentView.findViewById(R.id.status_group_txt);
        exListView = (XItemScrollGroupListView) contentView.findViewById(R.id.expandableListView1);
        // This fragment serves as header, click, long-press, refresh and menu listener all at
        // once, so each of those callbacks below is wired here.
        exListView.setOnHeaderUpdateListener(this);
        exListView.setOnChildClickListener(this);
        exListView.setOnItemLongClickListener(this);
        exListView.setPullRefreshEnable(true);
        exListView.setXListViewListener(this);
        exListView.setOnMenuItemClickListener(this);
        
		// creator is a field initializer, so it already exists when the list asks it to build
		// swipe menus.
		exListView.setMenuCreator(creator);
         
        adapter = new MyExpandableListViewAdapter(this);

        exListView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, since the callback calls
        // adapter methods and inspects exListView's adapter.
        getVclList();
    }

    public ISystemConfig getSystemconfig() {
        return systemconfig;
    }

    public void setSystemconfig(ISystemConfig systemconfig) {
        this.systemconfig = systemconfig;
    }

    /**
     * 获取车辆分组列表
     */
    private void getVclList() {
    	// Marks a list load so showWaiting drives the list's own refresh indicator instead of the
    	// activity overlay.
    	loadState=1;
        // Stays empty when no user message is stored; the request is still sent with an empty
        // account id.
        String accountId = "";
        String userMessage = getSystemconfig().getUserMessage();
        if (StringUtils.isNotBlank(userMessage)) {
            final CaseInsensitiveMap userMessageMap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(userMessage);
            accountId = MapUtils.getString(userMessageMap, "accountId");
        }
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("TYPE", "2");
        message.put("AppLan", CommonUtils.isEn(getActivity()));
        // IOUtils.wrapToJson combines the account id, the interface version from resources and
        // this message map into the request JSON.
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.vclList_ver), message);
        Log.i("车辆——状态分组","getVclList"+jsonParams);
        // The callback is named by the string "getVclListCallback" along with this fragment, so
        // that method's name must stay in step with this argument.
        StatusGroupFactory.getDataOfStatusGroup().getVclList("getVclListCallback",this, jsonParams);
    }

    /**
     * 车辆分组列表的回调
     * @param jsonResult
     */
    public void getVclListCallback(String jsonResult) {
    	//获取完数据后停止滚动条
    	onLoad();

        Log.i("车辆——状态分组","getVclListCallback"+jsonResult);
        // A null map means nothing below runs and the list keeps what it showed before.
        final Map<String, Object> resultMap = IOUtils.unwrapToMap(getActivity(),
                jsonResult);
      
            if (null != resultMap) {
                // Only resultCode 1 is handled as data; every other code goes to
                // ToastUtils.showDataError.
                final int resultCode = MapUtils.getIntValue(resultMap, "resultCode");
                switch (resultCode) {
                case 1:

                    // Old rows are cleared only when the new data list is non-empty, so an empty
                    // reply leaves adapter and list_data holding the previous load.
                    final List<Map<String, Object>> dataList = (List<Map<String, Object>>) MapUtils
                            .getObject(resultMap, "data");
                    if (dataList.size() > 0) {
                        String gpName = "";
                        int realNum = 0;
                        adapter.clearDatas();
                        list_data.clear();
                        for (Map<String, Object> map : dataList) {
                            // Wrapping in CaseInsensitiveMap lets keys such as "gpName" match
                            // whatever case the server used.
                            final CaseInsensitiveMap maps = new CaseInsensitiveMap(map);
                            gpName = MapUtils.getString(maps, "gpName", "");
                            realNum = MapUtils.getIntValue(maps, "realNum", 0);
                            // The new ArrayList is replaced at once by the group's vclList; a
                            // group whose vclList is empty adds no rows at all.
                            List<Map<String, Object>> dataList_chidren = new ArrayList<Map<String, Object>>();
                            dataList_chidren = (List<Map<String, Object>>) MapUtils
                                    .getObject(maps, "vclList");
                            if (dataList_chidren.size() > 0) {
                                int childCount = dataList_chidren.size();
                                for (Map<String, Object> map_v : dataList_chidren) {
                                    final CaseInsensitiveMap map_vcllist = new CaseInsensitiveMap(map_v);
                                    Map<String, Object> map_item = new HashMap<String, Object>();
                                    // Each vehicle map repeats its group's fields; for a group "A"
                                    // with realNum 3 and two vehicles, two maps are added, each
                                    // with group_title "A" and group_show 3.
                                    map_item.put("companyName", gpName);
                                    map_item.put("group_title", gpName);
                                     map_item.put("group_show", realNum);
                                    map_item.put("child_vclNum", MapUtils.getString(map_vcllist, "vclNum", ""));
                                    map_item.put("child_date", "");
                                    map_item.put("child_lng", MapUtils.getString(map_vcllist, "lng", ""));
                                    Log.e(TAG + "lng", MapUtils.getString(map_vcllist, "lng", ""));
                                    map_item.put("child_lat", MapUtils.getString(map_vcllist, "lat", ""));
                                    Log.e(TAG + "lat", MapUtils.getString(map_vcllist, "lat", ""));
                                    map_item.put("vclId", MapUtils.getString(map_vcllist, "vclId", ""));
                                    map_item.put("esnNum", MapUtils.getString(map_vcllist, "esnNum", ""));
                                    map_item.put("vclSpeed", MapUtils.getString(map_vcllist, "vclSpeed", ""));
                                    // Flags default to 0 when absent; isAtn is read later by
                                    // onItemLongClick to choose the dialog's button text.
                                    map_item.put("keySta", MapUtils.getIntValue(map_vcllist, "keySta", 0));
                                    map_item.put("isAtn",MapUtils.getIntValue(map_vcllist,"isAtn",0));
                                    map_item.put("isFlt",MapUtils.getIntValue(map_vcllist,"isFlt",0));
                                    map_item.put("isMtn",MapUtils.getIntValue(map_vcllist,"isMtn",0));
                                    // Read without a default, so psTime is null when the server
                                    // omits it.
                                    String psTime = MapUtils.getString(map_vcllist, "psTime");
                                    map_item.put("psTime", psTime);
                                    list_data.add(map_item);
                                    adapter.addItem(map_item);
                                }
                            }

                        }
                        
                        // The refresh is posted through myHandler instead of being done here, so
                        // notifyDataSetChanged runs on a later pass of that handler's message
                        // loop.
                        Message mg = myHandler.obtainMessage();
                        mg.what = currentRefreshStatus;
                        myHandler.sendMessage(mg);
                    }

                    // If the real adapter is already attached and rows exist, only notify.
                    // Otherwise, with rows, restore the divider and theme indicator and reattach
                    // the adapter. With no rows, show the tip adapter with no divider or
                    // indicator.
                    if (exListView.getAdapter() instanceof MyExpandableListViewAdapter
                            && list_data.size() > 0) {

                        adapter.notifyDataSetChanged();
                    } else {
                        if (list_data.size() > 0) {
                        exListView.setDividerHeight(2);
                        // Reads the theme's default group indicator from its
                        // expandableListViewStyle so the real list gets back the indicator that
                        // the empty state removed; both TypedArrays are recycled after use.
                        TypedArray expandableListViewStyle = getActivity().getTheme().obtainStyledAttributes(new int[] { android.R.attr.expandableListViewStyle });
                        TypedArray groupIndicator = getActivity().getTheme().obtainStyledAttributes(expandableListViewStyle.getResourceId(0, 0),
                        new int[] { android.R.attr.groupIndicator });
                        exListView.setGroupIndicator(groupIndicator.getDrawable(0));
                        expandableListViewStyle.recycle();
                        groupIndicator.recycle();
                            exListView.setAdapter(adapter);
                        } else {
                            CommonTipExAdapter gridViewAdapter = new CommonTipExAdapter(
                                    getActivity());
                          
                            exListView.setDividerHeight(0);
                            exListView.setGroupIndicator(null);
                            exListView.setAdapter(gridViewAdapter);

                        }
                    }

                    break;

                default:

                    ToastUtils.showDataError(getActivity(), resultCode);
                    break;
                }
            }
    }

    /**
     * 关注和取消关注功能
     */
    public  void requestAtnFtn(int isAtn,String vclId) {
    	
        String accountId="";
        int type=0;
        String userMessage = getSystemconfig().getUserMessage();
        if (StringUtils.isNotBlank(userMessage)) {
        	accountId = MapUtils.getString(
                    JsonUtils.fromJsonToCaseInsensitiveMap(userMessage),
                    "accountId");
        }
		// Turns the current state into the requested action: isAtn 1 gives type "0" and isAtn 0
		// gives type "1"; any other value leaves type at 0.
		if (isAtn == 1) {
			//取消关注；
			type = 0;
		} else if (isAtn == 0) {
			//添加关注;
			type = 1;
		}
        // Unlike getVclList, this request is built by hand as proVersion, accountId and a nested
        // data map, then serialized with JsonUtils.toJson.
        Map data = new CaseInsensitiveMap();
        data.put("vclId", vclId); 	//车辆的id
        data.put("type", String.valueOf(type));	//代表关注或取消关注 0=取消关注； 1=关注；
        
        Map params = new CaseInsensitiveMap();
        params.put("proVersion", getResources().getString(R.string.atnFtn_ver));  //接口版本号
        params.put("accountId", accountId);
        params.put("data", data);
        // Marks a follow request so showWaiting shows the activity's loading overlay rather than
        // the list's pull indicator.
        loadState=2;
        Log.d("--------params-----------", JsonUtils.toJson(params));
        // The reply arrives at the method named by the string "getAtnFtn".
        FaultControlFactory.getControl().getAtnFtn("getAtnFtn", this, JsonUtils.toJson(params));
    }
    
    @SuppressWarnings("unchecked")
	public void getAtnFtn(String result) {
        Log.e(TAG + " = result = ", String.valueOf(result));
        Log.d("--------result-----------", String.valueOf(result));
        if (result != null) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap = JsonUtils.fromJsonToHashMap(result);
            int resultCode = MapUtils.getIntValue(resultMap, "resultCode");
    		switch (resultCode) {
    		case 0://调用接口成功
    			String result_content = MapUtils.getString(resultMap, "resultContent", "");
            	// An empty resultContent ends handling silently apart from the final
            	// notifyDataSetChanged.
            	if (!result_content.equals("")) {
            		Map<String, Object> content = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
                    int result_code = MapUtils.getIntValue(content, "resultCode");
                    switch (result_code) {
                       case 1://查询数据正确，返回成功
                    	   // Uses the fields vclId and isAtn set by the long press, not
                    	   // requestAtnFtn's parameters, and passes the state before the change;
                    	   // how the row's flag is updated is up to the adapter.
                    	   adapter.updateData(vclId+"", isAtn);
                    	   adapter.notifyDataSetChanged();

    						if (check_click_state) {
    							((MainActivity) getActivity()).setFreshState(1);
    							check_click_state=false;
							}
                            break;

                        // Each of these server codes shows its matching cached message; unlisted
                        // codes fall to the generic link-failure message.
                        case 107:
                            //用户不存在
                            Toast.makeText(getActivity(), app_resultCode_107, Toast.LENGTH_SHORT).show();
                            break;
                        case 110:
                            //请连接打车软件
                            Toast.makeText(getActivity(), app_resultCode_110, Toast.LENGTH_SHORT).show();
                            break;
                        case 111:
                            //请先打开电子围栏
                            Toast.makeText(getActivity(), app_resultCode_111, Toast.LENGTH_SHORT).show();
                            break;
                        case 112:
                            //电子围栏不存在
                            Toast.makeText(getActivity(), app_resultCode_112, Toast.LENGTH_SHORT).show();
                            break;
                        case 113:
                            //非法操作
                            Toast.makeText(getActivity(), app_resultCode_113, Toast.LENGTH_SHORT).show();
                            break;
                        case 114:
                            //电子围栏关联车辆不存在
                            Toast.makeText(getActivity(), app_resultCode_114, Toast.LENGTH_SHORT).show();
                            break;
                        case 116:
                            //电子围栏已设置过该区域该围栏类型
                            Toast.makeText(getActivity(), app_resultCode_116, Toast.LENGTH_SHORT).show();
                            break;
                        case 230:
                            //从关注列表中取消关注成功
                            Toast.makeText(getActivity(), app_resultCode_230, Toast.LENGTH_SHORT).show();
                            break;
                      default:
                    	  Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
                    	  break;
                   }
				}
    			
    			break;
    		// Outer codes 1, 2 and any unknown value all show the same link-failure text.
    		case 1:
    			Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
    			break;
    		case 2:
    			Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
    			break;
    		case 3://没有网络
		  		Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_SHORT).show();
		  		break;
    		default:
    			Toast.makeText(getActivity(),requestLinkFail , Toast.LENGTH_SHORT).show();
    			break;
    		}
        }
        // Runs for every result, including a null one, so the list redraws after each follow
        // attempt.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart(mPageName);
        MainActivity act = (MainActivity)getActivity();
        // Registers again on each resume so the activity's interface points at this fragment.
        act.setInterface(this);
        Log.e(TAG, "onResume()");
        // Records the previous fragment index before marking this one as current index 1.
        MyApplication.oldCurrentFragment = MyApplication.currentFragment;
        MyApplication.currentFragment = 1;
        MyApplication.isRefresh=true;      
        // A new main-thread handler is made on each resume; it sets MyApplication.isFragment to
        // true when message 1 arrives.
        final Handler mHandler =new Handler(){
           
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg!=null){
                    switch (msg.what) {
                    case 1:
                        MyApplication.isFragment=true;
                        break;
                        
                    default:
                        break;
                    }
                }
            }
            
            
        };
        new Thread(){
        
            public void run() {
                try {
                    // Waits the number of seconds held in the vehicle_top_menu_refresh string
                    // resource, for example 3 gives 3000 ms, then posts message 1; a non-numeric
                    // resource would throw NumberFormatException from Integer.valueOf.
                    sleep(Integer.valueOf(getResources().getString(R.string.vehicle_top_menu_refresh))*1000);
                    Message mg = mHandler.obtainMessage();
                    mg.what=1;
                    mHandler.sendMessage(mg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
            
        }.start();
        
        
        //其他界面要求刷新时，重新加载列表
		if (act.status_fresh && isVisible()) {
			// Reloads only when another screen has set status_fresh and this fragment is visible;
			// the flag is then cleared so the reload happens once.
			getVclList();
			act.status_fresh = false;
		}
      
    }

    @Override
    public void onPause() {
        super.onPause();
	        MobclickAgent.onPageEnd(mPageName);
    }




	/**
	 * Created with the fragment, so it runs on the thread that built the fragment; what codes 2
	 * and 12 both redraw the list and others are ignored.
	 */
	private Handler myHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
           
            switch (msg.what) {

            case 2:
            case 12:
                adapter.notifyDataSetChanged();
                break;

            	default:
                break;
            }
        }
    };

    /**
     * Depends on loadState set by the last request: 1 starts the list's pull-refresh display,
     * anything else shows the activity's loading overlay.
     */
    public void showWaiting(){
    	if (loadState==1) {
    		exListView.handleFresh();
		}else {
			((MainActivity) getActivity()).showLoading();
		}
    	
    }
    /**
     * Hides only the activity overlay; the list's indicator is stopped by onLoad in the list
     * callback.
     */
    public void closeWaiting(){
    	((MainActivity) getActivity()).hideLoading();
    }

    @Override
    public void toRefreshFragment() {
        MainActivity activity = (MainActivity) getActivity();
        refreshCurrentFragment();
    }

    /**
     * Marks the refresh with status 2, scrolls the list back to the top and reloads the whole
     * list.
     */
    private void refreshCurrentFragment() {

        currentRefreshStatus = 2;
        // 刷新的时候，列表返回到初始位置
        exListView.smoothScrollToPosition(0);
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
        // Records this fragment's index 1 as the previous fragment after it is destroyed.
        MyApplication.oldCurrentFragment = 1;
    }

    /**
     * 点击属于车辆的子项进入车辆详细报告
     */
    public boolean onChildClick(ExpandableListView parent, View converview,
            int groupPosition, int childPostion, long id) {
    	// Returns true for views not wrapped in a swipe layout and false once a vehicle row has
    	// been handled.
    	boolean isgroup=true;
    	if (!(converview instanceof SwipeMenuLayoutGroup)) {
			isgroup=true;
		}else {
			SwipeMenuLayoutGroup swipeMenu = (SwipeMenuLayoutGroup) converview;
			View view = swipeMenu.getContentView();
			try {
				
				Map<String,Object> map = new HashMap<String,Object>() ;
				// The row's data map is read from the content view's groupList_first_tag tag; any
				// exception while building or starting the intent is only printed.
				map = (Map<String,Object>)view.getTag(R.id.groupList_first_tag);
				Intent intent=new Intent(getActivity(),SingleCarRecordActivity.class);
				Bundle bundle=new Bundle();
				// vclId is read as a float and cast, so "1024" becomes 1024.0f and then 1024.
				bundle.putInt("vclId", (int) MapUtils.getFloatValue(map, "vclId"));
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isgroup=false;
		}
    	return isgroup;
    }
    /**
     * 关注和取消关注功能
     */
    public boolean onItemLongClick(AdapterView<?> parent, View converview, int position, long id) {
       View view;
       if (converview instanceof SwipeMenuLayoutGroup) {
		
		 SwipeMenuLayoutGroup swipeMenu = (SwipeMenuLayoutGroup) converview;
		   view = swipeMenu.getContentView();
		
		try {
			Map<String, Object> map = (Map<String, Object>) view
					.getTag(R.id.groupList_first_tag);
			// The tag map holds isAtn as an int, so toString then Integer.valueOf recovers it; a
			// NumberFormatException is caught and no dialog opens.
			isAtn = Integer.valueOf(map.get("isAtn").toString());
			String child_vclNum = map.get("child_vclNum").toString();
			vclId = map.get("vclId").toString();
			// Both branches open the same dialog; isAtn only changes which button label it shows.
			if (isAtn == 0) {
				MyAlertDialot(isAtn, child_vclNum, vclId);
			} else {
				MyAlertDialot(isAtn, child_vclNum, vclId);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	return true;
}



    /**
     * Inflates the custom statusdia layout, shows it at once and fills in the plate number; the
     * button text depends on isAtn, 0 showing add attention and otherwise cancel attention.
     */
    public void MyAlertDialot(final int isAtn,String child_vclNum,final String vclId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        RelativeLayout vcinfowindows = (RelativeLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.statusdia, null);
        cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cancle_btn);
        atn_btn = (Button) vcinfowindows.findViewById(R.id.atn_btn);
        tv_vclid = (TextView) vcinfowindows.findViewById(R.id.tv_vclid);
        builder.setView(vcinfowindows);
        dialog = builder.show();
        tv_vclid.setText(child_vclNum);
        String isAttention ;
        if (isAtn == 0) {
        	isAttention = getResources().getString(R.string.addattention);
		}else {
			isAttention = getResources().getString(R.string.cancelattention);
		}
        atn_btn.setText(isAttention);
        atn_btn.setOnClickListener(new android.view.View.OnClickListener() {
            
            public void onClick(View v) {
                // Sends the follow request with this dialog's values, marks it as user-started and
                // closes the dialog.
                requestAtnFtn(isAtn,vclId);
                check_click_state=true;
                dialog.cancel();

            }
        });
        
        cancle_btn.setOnClickListener(new android.view.View.OnClickListener() {
            
            public void onClick(View v) {
                
                dialog.cancel();
                
            }
        });
    }
    
    /**
     * 下拉刷新实现
     */
   
	public void onRefresh() {
    	Log.d("onRefresh", "onRefresh");
        getVclList();
    }

    /**
     * 上拉加载更多
     */
    
	public void onLoadMore() {
		Log.d("onLoadMore", "onLoadMore");
		getVclList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called from the list callback to end both indicators and set the refresh-time label to a
	 * fixed resource string.
	 */
	private void onLoad() {
		exListView.stopRefresh();
		exListView.stopLoadMore();	
		exListView.setRefreshTime(getActivity().getResources().getString(R.string.ganggang));//设置刷新的时间
	}
	/**
	 * Builds each row's swipe menu in a fixed order that onMenuItemClick relies on: location, work
	 * log, fault, optional track, then back.
	 */
	SwipeMenuCreatorGroup creator=new SwipeMenuCreatorGroup() {
		
		@Override
		public void create(SwipeMenuGroup menu) {
			createMenu1(menu);
		}
		
		
		
		private void createMenu1(SwipeMenuGroup menu) {
			
		
			SwipeMenuItemGroup item2 = new SwipeMenuItemGroup(
					getActivity().getApplicationContext());
			item2.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			// Action items are 80 dp wide, converted to pixels for the current screen; the back
			// item below is 50 dp.
			item2.setWidth(CommonUtils.dp2px(getActivity(), 80));
			item2.setIcon(R.drawable.yincangbutton2);
			item2.setTitle(getActivity().getResources().getString(
					R.string.zuixinweizhi2));
			menu.addMenuItem(item2);
			SwipeMenuItemGroup item3 = new SwipeMenuItemGroup(
					getActivity().getApplicationContext());
			item3.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			item3.setWidth(CommonUtils.dp2px(getActivity(), 80));
			item3.setIcon(R.drawable.yincangbutton3);
			item3.setTitle(getActivity().getResources().getString(
					R.string.gongzuorizhi1));
			menu.addMenuItem(item3);
			SwipeMenuItemGroup item4 = new SwipeMenuItemGroup(
					getActivity().getApplicationContext());
			item4.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_other_bg)));
			item4.setWidth(CommonUtils.dp2px(getActivity(), 80));
			item4.setIcon(R.drawable.yincangbutton4);
			item4.setTitle(getActivity().getResources().getString(
					R.string.xianxingitem1));
			menu.addMenuItem(item4);
			// 有轨迹权限时才添加轨迹项
			if (systemconfig.hasAccessToTrack()) {
				SwipeMenuItemGroup item5 = new SwipeMenuItemGroup(
						getActivity().getApplicationContext());
				item5.setBackground(new ColorDrawable(getResources().getColor(
						R.color.yincang_menu_other_bg)));
				item5.setWidth(CommonUtils.dp2px(getActivity(), 80));
				item5.setIcon(R.drawable.yincangbutton5);
				item5.setTitle(getActivity().getResources().getString(
						R.string.guijiitem));
				menu.addMenuItem(item5);
			}
			// 返回项
			SwipeMenuItemGroup item6 = new SwipeMenuItemGroup(
					getActivity().getApplicationContext());
			item6.setBackground(new ColorDrawable(getResources().getColor(
					R.color.yincang_menu_back_bg)));
			item6.setWidth(CommonUtils.dp2px(getActivity(), 50));
			item6.setIcon(R.drawable.yincang_menu_back);
			item6.setTitle(getActivity().getResources().getString(
					R.string.fanhuiitem));
			item6.setTitleColor(getResources().getColor(R.color.txt_blue));
			menu.addMenuItem(item6);
		}
		
	};
	/**
	 * Always returns false; it reads the ChildItem stored under attention_adapter_tag on the
	 * menu's convert view and does nothing when it is missing.
	 */
	public boolean onMenuItemClick(int position, SwipeMenuGroup menu,
			View mConvertView, int index) {
		ChildItem item=null;
		View converView = menu.getConverView();
		if (converView!=null&&converView.getTag(R.id.attention_adapter_tag)!=null) {
			item = (ChildItem) converView.getTag(R.id.attention_adapter_tag);
		}
		if (item!=null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The vehicle id string is parsed as a float and cast, so "57.0" or "57" both become
			// 57.
			bundle.putInt("vclId", (int)Float.valueOf(item.getChild_vclId()).floatValue());
			bundle.putString("vclNum", item.getChild_vclNum());
			// Index 0 also passes latitude and longitude to the map screen; indices 1 and 2 send
			// only vclId and vclNum; any other index, including the back item, opens nothing.
			switch (index) {
			case 0:
				bundle.putString("lat", item.getChild_lat());//纬度
				bundle.putString("lng", item.getChild_lng());//经度
				intent.setClass(getActivity(), DancheActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case 1:
				intent.setClass(getActivity(), WorkLogActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case 2:
				intent.setClass(getActivity(), SingleCarFaultWebActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
			case 3:
				if (systemconfig.hasAccessToTrack()) {
					intent.setClass(getActivity(), TrackQueryActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
				break;
			
				
			}
			
		}

		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Inflates a new header row spanning the list's full width; updatePinnedHeader fills it
		// for whichever group is on top.
		final View headerView = getActivity().getLayoutInflater().inflate(	R.layout.group_spin, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));  
		return headerView;
	}

	
	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		final RelativeLayout reLay = (RelativeLayout)headerView.findViewById(R.id.group_spin_top_lay);
		 final ImageView group_spin_image = (ImageView) headerView.findViewById(R.id.group_spin_image);
		 final TextView textView = (TextView) headerView.findViewById(R.id.group_spin_txt1);
		 final TextView group_show_txt = (TextView)headerView.findViewById(R.id.group_shuliang_txt);
		TypedArray expandableListViewStyle = getActivity().getTheme().obtainStyledAttributes(new int[] { android.R.attr.expandableListViewStyle });  
		TypedArray groupIndicator =  getActivity().getTheme().obtainStyledAttributes(expandableListViewStyle.getResourceId(0, 0),  
	            new int[] { android.R.attr.groupIndicator });  
	        if (firstVisibleGroupPos < 0) {  
	        	reLay.setVisibility(View.GONE);
                reLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white_al100));
	        	textView.setText("");  
                group_show_txt.setText("");
	        	group_spin_image.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));  
	        	expandableListViewStyle.recycle();
	        	groupIndicator.recycle();
	        } else {  
	        	
	        	GroupItem firstVisibleGroup = (GroupItem) adapter.getGroup(firstVisibleGroupPos);
	        	reLay.setVisibility(View.VISIBLE);
	            reLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
	            String title = firstVisibleGroup.getTitle();
	            String getShow = firstVisibleGroup.getShow();
	        	textView.setText(title);  
	        	if (exListView != null && firstVisibleGroupPos >= 0) {  
	        		 StateListDrawable drawable = (StateListDrawable) groupIndicator.getDrawable(0);  
	                   if (exListView.isGroupExpanded(firstVisibleGroupPos)) {  
	                	 drawable.setState(new int[] { android.R.attr.state_expanded });  
	                   } else {  
	                	 drawable.setState(null);
	                   }  
	               
	            	group_spin_image.setBackgroundDrawable(drawable.getCurrent());
	        	} 
	        	  group_show_txt.setText(getShow);
	        	expandableListViewStyle.recycle();  
	            groupIndicator.recycle(); 
	        }  
	}	
}
