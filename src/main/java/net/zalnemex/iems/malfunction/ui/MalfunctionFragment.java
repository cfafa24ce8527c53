/*
 * Loads and shows a list of vehicle fault messages for the signed-in account, and on a row tap
 * fetches that fault's detail and shows it in a dialog. setupViews (run from onActivityCreated)
 * builds the pull-to-refresh list over the shared mMessageList and calls requestImplements. That
 * request's JSON reply comes back in getMsgList, which refills mMessageList and picks the list
 * adapter. A tap goes through onItemClick and requestthFltState, whose reply in getFltState marks
 * the row as viewed and opens malfunctiondialog. The fields loadState, click_num and fltvclid
 * carry state from each request to its reply handler, so those handlers rely on the matching
 * request having run first.
 */
package net.zalnemex.iems.malfunction.ui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.adapter.CommonTipAdapter;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.malfunction.control.MalFunctionFactory;
import net.zalnemex.iems.malfunction.model.MalfunctionListView;
import net.zalnemex.iems.malfunction.model.MalfunctionListViewAdapter;
import net.zalnemex.iems.malfunction.model.MalfunctionMessageBean;
import net.zalnemex.iems.notification.ui.NotificationsActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.utils.SlideView;
import net.zalnemex.iems.utils.xlist.XListView;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as the list's item, pull-refresh and XListView listener, and registers itself with
 * MainActivity as the RefreshFragmentInterface so the host can trigger a reload.
 */
public class MalfunctionFragment extends Fragment implements AdapterView.OnItemClickListener,MalfunctionListView.OnRefreshListener, View.OnClickListener,RefreshFragmentInterface,XListView.IXListViewListener {
	String TAG=MalfunctionFragment.class.getSimpleName();
	TextView malfunction_fragment_show_txt;
	private View contentView;// 内容布局view
	private ISystemConfig systemconfig;
	private XListView mListView;
	private MalfunctionListViewAdapter mAdapter;
	/**
	 * The same name is passed to onPageStart in onResume and onPageEnd in onPause, so the two
	 * calls pair up for page statistics.
	 */
	private final String mPageName = "提醒--故障界面";
	MainActivity ra=null;
	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter only
	 * needs notifyDataSetChanged to pick up new rows.
	 */
	List<MalfunctionMessageBean> mMessageList=new ArrayList<MalfunctionMessageBean>();
	private String requestLinkFail;
	/**
	 * Filled in onCreate from the string resource of the same name; getMsgList and getFltState
	 * show some of these as toasts for the matching inner result code.
	 */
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
	private String noNetworkStr;
	/**
	 * Vehicle id of the last tapped row, set in requestthFltState and later parsed by the dialog's
	 * view button; it stays empty until a row is tapped.
	 */
	private String fltvclid="";
	private TextView chepai;
	private TextView guzhangdaima;
	private TextView guzhangshijian;
	private TextView guzhangzhuangtai;
	private TextView jiechushijian;
	private TextView guzhangmiaoshu;
	private TextView guzhangfengxian;
	private LinearLayout jiechu;
	private TextView guanbi;
	private Button chakan;
	/**
	 * Raw list position from onItemClick; getFltState uses click_num - 1 as the index into
	 * mMessageList.
	 */
	private int click_num;
	/**
	 * 1 while a list request is in flight and 2 during a fault-state request; showWaiting reads it
	 * to choose which loading indicator to show.
	 */
	private int loadState=1;
	/**
	 * Sent as msg.what with each reply; it starts at 12, and loadData(13) from toRefreshFragment
	 * changes it to 13.
	 */
	int currentRefreshStatus=12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "SimpleAssessFragment onCreate");
		super.onCreate(savedInstanceState);
		// Clears the fault-state flag on the shared system config each time this fragment is
		// created.
		SystemConfigFactory.getInstance(getActivity()).getSystemConfig().setFaultState(false);
		// Only the first creation looks up the host; onResume repeats the registration so the host
		// always points back at this fragment.
		if (ra == null) {
			ra = (MainActivity) getActivity();
			// 显示侧边栏
			ra.setSlidingMenu(true);
			ra.setInterface(this);
		}
		// All toast texts are loaded here once, before any request is sent, so the reply handlers
		// can use them.
		noNetworkStr =getResources().getString(R.string.nonetwork);
		requestLinkFail =getResources().getString(R.string.requestLinkfail);
		app_resultCode_107 =getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110 =getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111 =getResources().getString(R.string.app_resultCode_111);
		app_resultCode_200 =getResources().getString(R.string.app_resultCode_200);
		app_resultCode_210 =getResources().getString(R.string.app_resultCode_210);
		app_resultCode_220 =getResources().getString(R.string.app_resultCode_220);
		app_resultCode_230 =getResources().getString(R.string.app_resultCode_230);
		app_resultCode_112 =getResources().getString(R.string.app_resultCode_112);
		app_resultCode_113 =getResources().getString(R.string.app_resultCode_113);
		app_resultCode_114 =getResources().getString(R.string.app_resultCode_114);
		app_resultCode_116 =getResources().getString(R.string.app_resultCode_116);
		// Must be set before setupViews runs requestImplements, which reads the config; onCreate
		// always runs before onActivityCreated, so this order holds.
		setSystemconfig(SystemConfigFactory.getInstance(getActivity()).getSystemConfig());

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// Records a journal entry for this screen on every resume.
		JournalRecordutils.setdata(getActivity(),"提醒");
		// Both branches enable the side menu and re-register this fragment, so toRefreshFragment
		// reaches the visible instance; only the first branch has to fetch the activity.
		if (ra == null) {
			ra = (MainActivity) getActivity();
			ra.setSlidingMenu(true);
			ra.setInterface(this);
		} else {
			ra.setSlidingMenu(true);
			ra.setInterface(this);
		}
	}

	/**
	 * 页面统计结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "SimpleAssessFragment onCreateView");
		// The layout is inflated once and reused; a view can have only one parent, so it is
		// detached from the old container, or adding it again would throw IllegalStateException.
		if (contentView == null)
			contentView = inflater.inflate(
					R.layout.fragment_malfunction,
					null);

		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "SimpleAssessFragment onActivityCreated");
		// Runs after onCreateView, so contentView already exists when setupViews looks up its
		// children.
		setupViews();
	}

	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}

	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}

	private void setupViews() {
		malfunction_fragment_show_txt=(TextView)contentView.findViewById(R.id.malfunction_fragment_show_txt);
		mListView = (XListView) contentView.findViewById(R.id.malfunctionListView);
		mListView.setOnItemClickListener(this);
		// Pull-down refresh is routed through setXListViewListener to onRefresh.
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new MalfunctionListViewAdapter(getActivity(), mMessageList);
		// Placeholder text is set before the first reply arrives.
		malfunction_fragment_show_txt.setText(getResources().getString(R.string.no_data));
		mListView.setAdapter(mAdapter);
		// The initial load starts as soon as the views are wired.
		requestImplements();
	}
	/**
	 * Builds the list request from the stored user JSON and sends it. Example payload:
	 * {"proVersion":"1.0","accountId":"42","data":{"TYPE":"1","AppLan":...}}.
	 */
	public void requestImplements(){
		String userMessage = getSystemconfig().getUserMessage();
		String accountId="";
		if(StringUtils.isNotBlank(userMessage)){
			Map<String,Object>userData =JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			// MapUtils.getString returns null when the key is absent, so accountId can be null
			// instead of empty.
			accountId = MapUtils.getString(userData, "accountId");
		}
		Map<String,Object>datas=new HashMap<String, Object>();
		Map<String,Object>data=new HashMap<String, Object>();
		datas.put("proVersion", "1.0");
		datas.put("accountId", accountId);
		data.put("TYPE", "1");
		data.put("AppLan", CommonUtils.isEn(getActivity()));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		Log.e("jsonData = ", ""+jsonData);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		Log.d("----------当前时间------------",str);
		// Marks this as a list load, so showWaiting uses the list's own refresh header.
		loadState=1;
		// The name "getMsgList" matches the method below that receives the reply string.
		MalFunctionFactory.getDataOfMsgList().getMsgList("getMsgList",this, jsonData);
	}
	//显示加载的进度
	public void showWaiting() {
		if(loadState==1){
			mListView.handleFresh();
		}else{
			((MainActivity)getActivity()).malshowLoading();
		}
	}
	//不显示加载的进度条
	public void closeWaiting(){
		((MainActivity)getActivity()).malhideLoading();
	}
	/**
	 * Handles the list reply, which nests one result code inside another: outer resultCode 0 means
	 * the call went through, and the inner code read from the resultContent JSON string says
	 * whether the data is valid. Each path ends by choosing an adapter and calling onLoad.
	 */
	public void getMsgList(String result){
		Log.e(TAG+" = result = ", result);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		Log.d("----------返回时间------------",str);
		// A null result skips parsing, but the adapter choice and onLoad below still run and keep
		// the current rows.
		if (result!=null) {
			Map<String,Object> data=new HashMap<String, Object>();
			Map<String,Object>result_data =JsonUtils.fromJsonToHashMap(result);
			// getIntValue returns 0 when the key is missing or not numeric, so a reply without
			// resultCode is handled like success.
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			List<MalfunctionMessageBean> dataList = new ArrayList<MalfunctionMessageBean>();
			Message msg;
			switch (resultCode) {
				case 0:
					String result_content = MapUtils.getString(result_data, "resultContent", "");
					// An empty resultContent leaves mMessageList untouched.
					if (!result_content.equals("")) {
						// Wrapped case-insensitively so that keys such as resultCode or RESULTCODE
						// both match.
						Map<String, Object> resultContent = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
						int result_code = MapUtils.getIntValue(resultContent, "resultCode");
						switch (result_code) {
							case 1:
								// Only a successful inner reply clears the old rows; every failure
								// path keeps what was shown before.
								mMessageList.clear();
								List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
								Map<String,Object> map = new HashMap<String, Object>();
								Map<String, Object>  Msgmap=(Map<String, Object>)MapUtils.getObject(resultContent,"data");
								resList = (List<Map<String, Object>>) MapUtils.getObject(Msgmap,"msgList");
								// appFltID defaults to "0" when absent, so every row with a
								// positive fltId then counts as unviewed.
								String appfltId=MapUtils.getString(Msgmap,"appFltID","0");
								// An empty msgList leaves mMessageList cleared, which later
								// selects the tip adapter.
								if(resList.size()>0){
									MalfunctionMessageBean base  = null;
									for(Map<String, Object> temp : resList){
										Map<String, Object> maps= new CaseInsensitiveMap(temp);
										base = new MalfunctionMessageBean();
										base.setVclId(MapUtils.getString(maps, "vclId",""));
										base.setVclNum(MapUtils.getString(maps, "vclNum",""));
										base.setEsnNum(MapUtils.getString(maps, "esnNum",""));
										base.setFltCode(MapUtils.getString(maps, "fltCode",""));
										base.setFltCont(MapUtils.getString(maps, "fltCont",""));
										base.setFltLev(MapUtils.getString(maps, "fltLev",""));
										base.setFltTime(MapUtils.getString(maps, "fltTime",""));
										String fltid;
										fltid =MapUtils.getString(maps, "fltId","");
										base.setfltId(MapUtils.getString(maps, "fltId",""));
										base.setfltFmi(MapUtils.getString(maps, "fltFmi",""));
										base.setfltSpn(MapUtils.getString(maps, "fltSpn",""));
										// State rule: with appFltID 120, a row with fltId 118 gets
										// "1" and one with fltId 125 gets "0"; if either value is
										// empty the row gets "2".
										if(!"".equals(appfltId)&&!"".equals(fltid)){
											// Both ids must be decimal integers, since
											// Integer.valueOf throws NumberFormatException
											// otherwise.
											int a = Integer.valueOf(appfltId);
											int b = Integer.valueOf(fltid);

											if (a>=b){
												base.setState("1");
											}else {
												//0代表未查看
												base.setState("0");
											}
										}else {
											//2代表数据未获取
											base.setState("2");
										}



										mMessageList.add(base);
									}
									msg = handler.obtainMessage();
									msg.what = currentRefreshStatus;
									msg.obj = dataList;
									handler.sendMessage(msg);
								}else{
									msg = handler.obtainMessage();
									msg.what = currentRefreshStatus;
									msg.obj = dataList;
									handler.sendMessage(msg);
								}

								break;
							// Known inner error codes show their own text, and unknown ones show
							// requestLinkFail; the rows are not changed.
							case 107:
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(getActivity(), app_resultCode_107, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;
							case 110:
								Toast.makeText(getActivity(), app_resultCode_110, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;
							case 111:
								Toast.makeText(getActivity(), app_resultCode_111, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;
							case 200:
								Toast.makeText(getActivity(), app_resultCode_200, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;
							case 210:
								Toast.makeText(getActivity(), app_resultCode_210, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;
							case 220:
								Toast.makeText(getActivity(), app_resultCode_220, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;
							default:
								Toast.makeText(getActivity(), requestLinkFail, 0).show();
								msg = handler.obtainMessage();
								msg.what = currentRefreshStatus;
								msg.obj = dataList;
								handler.sendMessage(msg);
								break;

						}

					}
					break;
				// Outer codes 1, 2 and unknown values show requestLinkFail, while 3 shows the
				// no-network text.
				case 1:
					Toast.makeText(getActivity(), requestLinkFail, 0).show();
					msg = handler.obtainMessage();
					msg.what = currentRefreshStatus;
					msg.obj = dataList;
					handler.sendMessage(msg);
					break;
				case 2:
					Toast.makeText(getActivity(), requestLinkFail, 0).show();
					msg = handler.obtainMessage();
					msg.what = currentRefreshStatus;
					msg.obj = dataList;
					handler.sendMessage(msg);
					break;
				case 3:
					Toast.makeText(getActivity(), noNetworkStr, 0).show();
					msg = handler.obtainMessage();
					msg.what = currentRefreshStatus;
					msg.obj = dataList;
					handler.sendMessage(msg);
					break;
				default:
					Toast.makeText(getActivity(), requestLinkFail, 0).show();
					msg = handler.obtainMessage();
					msg.what = currentRefreshStatus;
					msg.obj = dataList;
					handler.sendMessage(msg);
					break;

			}
		}
		// Keeps the message adapter when it is already set and rows exist, puts it back when rows
		// exist but another adapter is set, and otherwise shows a one-message tip adapter.
		if(mListView.getAdapter()instanceof MalfunctionListViewAdapter&&mMessageList.size()>0){
			mAdapter.notifyDataSetChanged();
		} else if (mMessageList.size() > 0) {
			mAdapter = new MalfunctionListViewAdapter(getActivity(), mMessageList);
			// The divider is 2 for message rows and 0 for the tip row.
			mListView.setDividerHeight(2);
			mListView.setAdapter(mAdapter);
			}

			else {
			// With no rows, a single tip using the dakaitongzhikaiguan text replaces the list
			// content.
			CommonTipAdapter tipAdapter =new CommonTipAdapter(getActivity(),getResources().getString(R.string.dakaitongzhikaiguan));
			mListView.setDividerHeight(0);
			mListView.setAdapter(tipAdapter);
			}
		// Runs on every path, so the pull-refresh header is always reset once a reply arrives.
		onLoad();
	}

	private Handler handler = new Handler() {
	};
	/**
	 * Stores the refresh status for the reply messages, then reloads the list.
	 */
	private void loadData(int load) {
		currentRefreshStatus = load;
		requestImplements();
	}
	@Override
	public void onDestroy() {
		Log.e(TAG, "SimpleAssessFragment onDestroy");
		super.onDestroy();
	}

	/**
	 * @param arg0
	 * @param view
	 * @param arg2 position
	 * @param arg3
	 * Item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Log.e(TAG+"position = ", ""+arg2);
		try {
			if (view instanceof SlideView) {
				MalfunctionMessageBean item = new MalfunctionMessageBean();
				item = (MalfunctionMessageBean) view.getTag(R.id.malfunction_adapter_tag);
				Log.e("提醒  点击",""+item+"listshuliang"+mMessageList.size()+"dianjihuoqu"+arg2);
				click_num = arg2;
				// Exceptions from the cast or the request are caught and printed, so a bad row
				// does not crash the screen.
				requestthFltState(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the fault-detail request from the tapped bean's vehicle and fault fields; the
	 * protocol version comes from a string resource rather than the fixed "1.0".
	 */
	public void requestthFltState(MalfunctionMessageBean item){
		String userMessage = getSystemconfig().getUserMessage();
		String accountId="";
		if(StringUtils.isNotBlank(userMessage)){
			Map<String,Object>userData =JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			accountId = MapUtils.getString(userData, "accountId");
		}
		Map<String,Object>datas=new HashMap<String, Object>();
		Map<String,Object>data=new HashMap<String, Object>();
		datas.put("proVersion",getResources().getString(R.string.thFltState_ver));
		datas.put("accountId", accountId);
		// Saved here because the dialog's view button needs the vehicle id after the reply
		// arrives.
		fltvclid = item.getVclId();
		data.put("vclId", item.getVclId());
		data.put("vclNum", item.getVclNum());
		data.put("fltFmi", item.getfltFmi());
		data.put("fltSpn",item.getfltSpn());
		data.put("fltTime",item.getFltTime());
		data.put("AppLan", CommonUtils.isEn(getActivity()));
		datas.put("data", data);
		String jsonData = JsonUtils.toJson(datas);
		// Marks this as a detail load, so showWaiting shows MainActivity's loading view.
		loadState=2;
		// The name "getFltState" matches the callback method just below.
		MalFunctionFactory.getDataOfMsgList().getthFltStateString("getFltState",this, jsonData);
	}
	@SuppressWarnings("unchecked")
	public void getFltState(String jsondata){
		Log.e(TAG+" = jsondata = ", jsondata);
		Log.e("提醒 显示",jsondata);
		if(jsondata!=null){
			Map<String,Object> data = new HashMap<String, Object>();
			Map<String,Object> result_data = JsonUtils.fromJsonToHashMap(jsondata);
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();
				switch (resultCode) {
				case 0:
					String result_content = MapUtils.getString(result_data, "resultContent", "");
			if(!result_content.equals("")){
				Map<String,Object> resultContent = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
				int result_code = MapUtils.getIntValue(resultContent, "resultCode");
				switch (result_code) {
					case 1:
						Map<String,Object> map = new HashMap<String, Object>();
						Map<String, Object>  FltState=(Map<String, Object>)MapUtils.getObject(resultContent,"data");
						// The saved position minus one is the list index, so tapping position 3
						// marks mMessageList index 2 as viewed.
						mMessageList.get(click_num-1).setState("1");
						mAdapter.notifyDataSetChanged();
						// The row is marked and redrawn before the dialog opens, so it already
						// shows as viewed behind the dialog.
						malfunctiondialog(FltState);
						break;
					case 107:
						Toast.makeText(getActivity(), app_resultCode_107, 0).show();
						break;
					case 110:
						Toast.makeText(getActivity(), app_resultCode_110, 0).show();
						break;
					case 111:
						Toast.makeText(getActivity(), app_resultCode_111, 0).show();
						break;
					case 200:
						Toast.makeText(getActivity(), app_resultCode_200, 0).show();
						break;
					case 210:
						Toast.makeText(getActivity(), app_resultCode_210, 0).show();
						break;
					case 220:
						Toast.makeText(getActivity(), app_resultCode_220, 0).show();
						break;
					default:
						Toast.makeText(getActivity(), requestLinkFail, 0).show();
						break;
				}

			}
					break;
				case 1:
					Toast.makeText(getActivity(), requestLinkFail, 0).show();
					break;
				case 2:
					Toast.makeText(getActivity(), requestLinkFail, 0).show();
					break;
				case 3:
					Toast.makeText(getActivity(), noNetworkStr, 0).show();
					break;
				default:
					Toast.makeText(getActivity(), requestLinkFail, 0).show();
					break;


		}
		}
	}

	/**
	 * Shows the fault detail in a custom dialog: vehicle number, code, time, state, description
	 * (fltAddr) and risk come from the reply map, looked up case-insensitively.
	 */
	public void malfunctiondialog(Map<String, Object>  fltState){


		// Declared final because the view button's listener reads vclNum from it after this method
		// returns.
		final CaseInsensitiveMap map = new CaseInsensitiveMap(fltState);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LinearLayout malfunction = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_malfunction_more, null);
		chepai =(TextView) malfunction.findViewById(R.id.dialog_malfunction_chepai);
		guzhangdaima=(TextView) malfunction.findViewById(R.id.dialog_malfunction_guzhangdaima);
		guzhangshijian=(TextView) malfunction.findViewById(R.id.dialog_malfunction_guzhangshijian);
		guzhangzhuangtai=(TextView) malfunction.findViewById(R.id.dialog_malfunction_guzhangzhuangtai);
		jiechushijian=(TextView) malfunction.findViewById(R.id.dialog_malfunction_jiechushijian);
		guzhangmiaoshu= (TextView) malfunction.findViewById(R.id.dialog_malfunction_guzhangmiaoshu);
		guzhangfengxian=(TextView) malfunction.findViewById(R.id.dialog_malfunction_guzhangfengxian);
		guanbi=(TextView) malfunction.findViewById(R.id.dialog_malfunction_btn_guanbi);
		chakan=(Button) malfunction.findViewById(R.id.dialog_malfunction_btn_chakan);
		MapUtils.getString(map, "vclNum","");
		chepai.setText(MapUtils.getString(map, "vclNum",""));
		guzhangdaima.setText(MapUtils.getString(map, "fltCode",""));
		guzhangshijian.setText(MapUtils.getString(map, "fltTime",""));
		guzhangzhuangtai.setText(MapUtils.getString(map, "fltState",""));
		guzhangmiaoshu.setText(MapUtils.getString(map, "fltAddr",""));
		guzhangfengxian.setText(MapUtils.getString(map, "fltRisk",""));

		builder.setView(malfunction);
		// builder.show() returns the shown dialog, which is kept so both buttons can cancel it.
		final Dialog dialog = builder.show();
		guanbi.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		chakan.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JournalRecordutils.setdata(getActivity(), "提醒-现行故障");
				Intent intent = new Intent(getActivity(),
						SingleCarFaultWebActivity.class);
				Bundle bundle = new Bundle();
				// vclId comes from the tapped row (fltvclid), not from the reply, and must be a
				// decimal integer or Integer.valueOf throws.
				bundle.putInt("vclId",Integer.valueOf(fltvclid));
				bundle.putString("vclNum",MapUtils.getString(map, "vclNum",""));
				intent.putExtras(bundle);
				startActivity(intent);
				// The detail screen is started before the dialog is cancelled.
				dialog.cancel();
			}
		});
	}

	/**
	 * Pulling up to load more does nothing here.
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * Opens the notifications screen when the view with id iv_set_icon is clicked.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_set_icon:
				Intent intent = new Intent(getActivity(), NotificationsActivity.class);
				startActivity(intent);
				break;
		}
	}
	/**
	 * 实现接口，调用刷新
	 */
	@Override
	public void toRefreshFragment() {
		loadData(13);
	}
	/**
	 * 完成加载
	 * */

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// 下拉时处理
		Log.d("onRefresh","onRefresh");
		requestImplements();
		mAdapter.notifyDataSetChanged();
	}
}
