/*
 * Shows a paged vehicle list for one status group, chosen by the launching intent's ItemId, and
 * lets the user open pages about a vehicle or change whether it is followed. onCreate reads the
 * extras and config, builds the list view and sends the first page request.
 * getAttentionVclListDetails sends a JSON request that names getAttentionVclListDetailsCallback
 * for the reply, and that callback fills mMessageList, which the adapter shows. Pull-down refresh
 * and load-more share the page counter, and each reply that is not a filled page steps it back. A
 * long press opens a dialog that sends an attention request, and getAtnFtn flips the flag on the
 * matching rows; the swipe menu starts other activities with the vehicle's id and number.
 */
package net.zalnemex.iems.statusgroup.ui;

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
 * 摘要：状态组网页获取详细列表
 *
 */
public class GroupDetails extends BaseActivity implements AdapterView.OnItemClickListener,XItemScrollListView.IXListViewListener,AdapterView.OnItemLongClickListener, SwipeMenuListView.OnMenuItemClickListener{
	private XItemScrollListView mListView;
	private DetailsAdapter mAdapter;
	/**
	 * Rows shown by mAdapter. The adapter is built over this same list instance, so the callbacks
	 * change it in place and then call notifyDataSetChanged.
	 */
	private List<ChildItem> mMessageList = new ArrayList<ChildItem>();
	private boolean check_click_state = false;
	ImageView details_img_back;
	TextView details_tv_title;
	private String accountId;
	/**
	 * 1 after a vehicle page request is sent, 2 after an attention request; showWaiting only
	 * animates for 1.
	 */
	private int loadState = 1;
	/**
	 * 1-based page number sent as PageCode. onLoadMore raises it, and the callback steps it back
	 * when a page fails or comes back empty.
	 */
	private int page = 1;
	private int	PageLength=10;
	private int listType = 1;//1 刷新，其他加载更多
	/**
	 * Status group id from the intent. The values 1, 2 and 3 choose the title, and the value is
	 * also sent with every page request.
	 */
	private int ItemId ;
	private String tv_title;
	/**
	 * Every page request sets both flags and its callback clears them, so onRefresh and onLoadMore
	 * ignore calls while any page request is pending.
	 */
	private Boolean isRefreshing=false,isLoadingMore=false;
	private Button atn_btn;
	/**
	 * Attention flag of the row last long-pressed: 0 not followed, 1 followed.
	 */
	private int isAtn;
	private Dialog dialog;
	private TextView cancle_btn,tv_vclid;
	/**
	 * Vehicle id of the row last long-pressed; getAtnFtn matches rows by this field rather than by
	 * the id it sent.
	 */
	private String vclId;
	/**
	 * Whether the track item is added to the swipe menu; read once in initData.
	 */
	boolean hasTruk;
	private ISystemConfig systemconfig;
	/**
	 * onLoadMore clears this and onRefresh sets it, so showWaiting draws the header animation only
	 * for the first load and for refreshes.
	 */
	private boolean isShowHeader=true;
	/**
	 * Toast texts for reply codes, read from resources once in onCreate.
	 */
	private String noNetworkStr,requestLinkFail,app_resultCode_107,app_resultCode_108;
	private String app_resultCode_110,app_resultCode_111,app_resultCode_112,app_resultCode_113;
	private String app_resultCode_114,app_resultCode_116,app_resultCode_200,app_resultCode_210;
	private String app_resultCode_220,app_resultCode_230;
	
	/**
	 * Reads ItemId and accountId from the launching extras and caches the reply texts. It then
	 * sets up the config, the view and the first page request, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdetails);
		Bundle bundle = getIntent().getExtras();			//获取bundle数据
		ItemId = bundle.getInt("ItemId");
		accountId = bundle.getString("accountId");
		
		// Any other ItemId leaves tv_title null, so the title view shows no text.
		if(ItemId==1){
		tv_title = getResources().getString(R.string.kaiji);
		}else if(ItemId==2){
		tv_title = getResources().getString(R.string.guanji);
		}else if(ItemId==3){
		tv_title = getResources().getString(R.string.lixian);
		}
		noNetworkStr=getResources().getString(R.string.nonetwork);
		requestLinkFail=getResources().getString(R.string.requestLinkfail);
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
		// The config must be stored before initData reads the track permission from it, and
		// hasTruk must be set before the swipe menu is built.
		setSystemconfig(SystemConfigFactory.getInstance(this).getSystemConfig());
		initData();
		initView();
		
		// page and listType are both 1 here, so the first successful reply fills the empty list.
		getAttentionVclListDetails();
	}
	/**
	 * Caches whether the account may view tracks; this decides whether the swipe menu gets its
	 * track item.
	 */
	public void initData(){
		hasTruk=getSystemconfig().hasAccessToTrack();
	}
	public ISystemConfig getSystemconfig() {
		return systemconfig;
	}
	public void setSystemconfig(ISystemConfig systemconfig) {
		this.systemconfig = systemconfig;
	}
	/**
	 * Makes this activity the list's listener for item clicks, long presses, refresh and
	 * load-more, and swipe-menu taps, then binds the adapter over mMessageList.
	 */
	private void initView(){
		mListView = (XItemScrollListView) findViewById(R.id.status_details_list);//当前车辆列表
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnMenuItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setMenuCreator(creator);		
        // The footer starts hidden, and the first callback shows it.
        mListView.setFooterGone(true);
        mAdapter = new DetailsAdapter( mMessageList, this);
        mListView.setAdapter(mAdapter,true);
		
		details_img_back = (ImageView)findViewById(R.id.details_img_back);
		details_img_back.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupDetails.this.finish();
			}
		});
		details_tv_title = (TextView)findViewById(R.id.details_tv_title);
		details_tv_title.setText(tv_title);
	}
	/*
	 * 状态组：互联网方式获取详细信息，生成列表
	 */
	private void getAttentionVclListDetails() {
		// Sends one page request for the current page and ItemId; setting both busy flags blocks
		// further refresh and load-more until the callback clears them. The JSON is {proVersion,
		// accountId, data:{TYPE, AppLan, PageCode, PageLength, ItemId}}; for example, page 2 sends
		// PageCode "2" with PageLength "10".
		isRefreshing=true;
		isLoadingMore=true;
		Map<String,Object> datas=new HashMap<String,Object>();
		Map<String,Object> data=new HashMap<String,Object>();
		datas.put("proVersion",getResources().getString(R.string.vclListDetail_ver));
		datas.put("accountId", accountId);
		data.put("TYPE", "2");
		data.put("AppLan", CommonUtils.isEn(this));
		data.put("PageCode", String.valueOf(page));
		data.put("PageLength", String.valueOf(PageLength));
		data.put("ItemId", ItemId);
		datas.put("data", data);
		String jsonData=JsonUtils.toJson(datas);
		// Marks the pending request as a list load so showWaiting may draw the header animation.
		loadState = 1;
		// The first argument names getAttentionVclListDetailsCallback, the method below that
		// handles this reply.
		StatusDetailsFactory.getDataOfStatusDetails().getVclListDetail("getAttentionVclListDetailsCallback",this, jsonData);
		
	}

	/**
	 *  状态组：获取车辆列表回调函数
	 */
	public void getAttentionVclListDetailsCallback(String result) {
		//解析返回数据
		if (result != null){ 	
			// The reply has two levels: the outer resultCode reports the transport result, and
			// resultContent holds a JSON string whose own resultCode 1 means data. Every path
			// other than a filled page steps page back by one when it is above 1, so the next
			// load-more asks for the same page again.
			Map<String,Object> result_data=new HashMap<String,Object>();//返回数据解析结果
			result_data=JsonUtils.fromJsonToHashMap(result);   
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");     		  
	 		List<Map<String,Object>> resList=new ArrayList<Map<String,Object>>();	
			switch(resultCode){
			case 0://请求数据成功
				String resultContents = MapUtils.getString(result_data, "resultContent","");
				if(!resultContents.equals("")){
					Map<String,Object> resultContent=new HashMap<String,Object>();
					// Keys are matched without regard to case, so both resultCode and RESULTCODE
					// are read.
					resultContent= new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(resultContents));
					int result_code = MapUtils.getIntValue(resultContent, "resultCode");
		    		switch(result_code){
					case 1://数据成功
						// A refresh clears the old rows only here, after a successful reply, so a
						// failed refresh keeps them on screen.
						resList=(List<Map<String,Object>>) MapUtils.getObject(resultContent, "data");
						if(listType == 1 ){
							mMessageList.clear();
						}
						if(resList.size()>0)
						{
							for (Map<String,Object> map:resList){//格式
								@SuppressWarnings("unchecked")
								Map<String,Object> maps= new CaseInsensitiveMap(map);
								ChildItem item=new ChildItem(); 
								item.setChild_vclId(MapUtils.getString(maps, "vclid"));
								item.setChild_vclNum(MapUtils.getString(maps, "vclnum", ""));
								item.setChild_esnNum(MapUtils.getString(maps, "esnnum", ""));
								item.setSpeed(MapUtils.getString(maps, "vclspeed", ""));
								item.setChild_lat(MapUtils.getString(maps, "lat"));		
								item.setChild_lng(MapUtils.getString(maps, "lng"));		
								// These flags default to 0 when the key is absent.
								item.setKeySta(MapUtils.getIntValue(maps, "keysta",0));		
								item.setIsAtn(MapUtils.getIntValue(maps, "isatn",0));
								item.setIsFlt(MapUtils.getIntValue(maps, "isflt",0));
								item.setTime(MapUtils.getString(map, "pstime","" ));
								item.setMap(map);	
								mMessageList.add(item);
								
							}	
						}else{//取到数据为0条
							// An empty page undoes the requested page: for example, page 3
							// returning nothing goes back to 2, so a later load-more asks for 3
							// again.
							if(page>1){
								page = page-1;//恢复页
								mListView.stop();
							} 
						}
						break;
		    		case 107:
		    			Toast.makeText(this, app_resultCode_107, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		case 108:
		    			Toast.makeText(this, app_resultCode_108, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		case 110:
		    			Toast.makeText(this, app_resultCode_110, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		case 111:
		    			Toast.makeText(this, app_resultCode_111, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		case 200:
		    			Toast.makeText(this, app_resultCode_200, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		case 230:
		    			Toast.makeText(this, app_resultCode_230, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		default:
		    			Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
			    		if(page>1){
			    			page = page-1;//恢复页
						} 
		    			break;
		    		}
				}
				// An empty resultContent leaves both the list and page unchanged.
				break;
			case 1://Token无效或已过期
	    		Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
	    		if(page>1){
	    			page = page-1;//恢复页
				} 
		    	break;		
			case 2://请求失败
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				if(page>1){		
					page = page-1;
				} 
		    	break;	
			case 3://没有网络
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				if(page>1){
					page = page-1;//恢复页
				} 
				break;				
			default:
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
	    		if(page>1){
	    			page = page-1;//恢复页
				} 
				break;
				}
		}else{
			if(page>1){
				page = page-1;//恢复页
			} 
		}
		// This runs after every reply, including a null one: it reopens refresh and load-more,
		// shows the footer and redraws the list.
		isRefreshing=false;
		isLoadingMore=false;
		mListView.setFooterGone(false);
		mAdapter.notifyDataSetChanged();
		onLoad();
		// When fewer rows are held than the requested pages imply, stop() is called on the list
		// view. For example, page 2 with 17 rows gives 20 > 17, but page 2 with 20 rows does not,
		// so loading stays open.
		if(page*PageLength>mMessageList.size()){
			mListView.stop();
		}
	}

	
	//侧滑菜单
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        public void create(SwipeMenu menu) {

        	createMenu1(menu);

        }

        private void createMenu1(SwipeMenu menu) {

            // set item background

        	SwipeMenuItem item1 = new SwipeMenuItem(
                    getApplicationContext());

            item1.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));

            item1.setWidth(CommonUtils.dp2px(GroupDetails.this,80));

            item1.setIcon(R.drawable.yincangbutton2);

            item1.setTitle(getResources().getString(R.string.zuixinweizhi2));

            item1.setTitleSize(20);

            menu.addMenuItem(item1);



            SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());

            item2.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));

            item2.setWidth(CommonUtils.dp2px(GroupDetails.this,80));

            item2.setIcon(R.drawable.yincangbutton3);

            item2.setTitle(getResources().getString(R.string.gongzuorizhi1));

            menu.addMenuItem(item2);

            

            SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());

            item3.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));

            item3.setWidth(CommonUtils.dp2px(GroupDetails.this,80));

            item3.setIcon(R.drawable.yincangbutton4);

            item3.setTitle(getResources().getString(R.string.xianxingitem1));

            menu.addMenuItem(item3);
            // Without track access the back item takes index 3 instead of 4.
            if(hasTruk){

	            SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());

	            item4.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_other_bg)));

	            item4.setWidth(CommonUtils.dp2px(GroupDetails.this,80));

	            item4.setIcon(R.drawable.yincangbutton5);

	            item4.setTitle(getResources().getString(R.string.guijiitem));

	            menu.addMenuItem(item4);
            }

            SwipeMenuItem item5 = new SwipeMenuItem(getApplicationContext());

            item5.setBackground(new ColorDrawable(getResources().getColor(R.color.yincang_menu_back_bg)));

            item5.setWidth(CommonUtils.dp2px(GroupDetails.this,50));

            item5.setIcon(R.drawable.yincang_menu_back);

            item5.setTitle(getResources().getString(R.string.fanhuiitem));

            item5.setTitleColor(getResources().getColor(R.color.blue));

            menu.addMenuItem(item5);

        }

    };
    
    /**
     * Finds the row's ChildItem through the tag stored on the row view under
     * attention_adapter_tag. It then starts the activity for the tapped menu index, passing vclId
     * and vclNum; with no view or no tag, nothing happens.
     */
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

    	View converView =menu.getConverView();
       	ChildItem item=null;
       	if(converView!=null)
       	{
    	    if((converView.getTag(R.id.attention_adapter_tag))!=null)
    	    {
        		 item=(ChildItem)converView.getTag(R.id.attention_adapter_tag);
    	    }
       	}
    	
    	if(item!=null)
    	{    		
    		Intent intent =new Intent();
            Bundle bundle = new Bundle();
            // The id string is parsed as a float and truncated, so "1024.0" and "1024" both give
            // 1024; an id that is not numeric throws NumberFormatException here.
            bundle.putInt("vclId", (int)Float.valueOf(item.getChild_vclId()).floatValue());
            bundle.putString("vclNum", item.getChild_vclNum());

    		switch(index){
    		case 0:
    			//最新位置
    			bundle.putString("lat", item.getChild_lat());
    			bundle.putString("lng", item.getChild_lng());
    			intent.setClass(this, DancheActivity.class);
            	intent.putExtras(bundle);
            	startActivity(intent);
            	
    			break;
    		case 1:
    			//工作日志
    			intent.setClass(this, WorkLogActivity.class);
            	intent.putExtras(bundle);
            	startActivity(intent);
    			break;
    		case 2:
    			//单车故障
    			intent.setClass(this, SingleCarFaultWebActivity.class);
            	intent.putExtras(bundle);
            	startActivity(intent);
    			break;
    		case 3:
    			//车辆轨迹
    			if(systemconfig.hasAccessToTrack())
    			{
	    			intent.setClass(this, TrackQueryActivity.class);
	            	intent.putExtras(bundle);
	            	startActivity(intent);
    			}
    			break;   			
    		}

    	}
    	
        return false;

    }
    /**
     * @Title: onItemLongClick
     * @Description: 监听ListView中的item长按事件
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return boolean
     */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Adapter positions are one ahead of mMessageList, so position 0 is ignored and row i is
		// read at position i+1.
		try {
			if(position>0 && mMessageList.size()>position-1){
				isAtn=  mMessageList.get(position-1).getIsAtn();//获取车辆为已关注或未关注
				final String  vclNum= mMessageList.get(position-1).getChild_vclNum();
				vclId =mMessageList.get(position-1).getChild_vclId();
				//弹出包含myview显示框
				if(isAtn==0){
					// Both branches pass the same arguments; the dialog itself chooses the button
					// text from isAtn.
					this.MyAlertDialot(isAtn,vclNum,vclId);
				}else{
					this.MyAlertDialot(isAtn,vclNum,vclId);
				}
			}	
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// Returning true consumes the long press, so onItemClick is not also called for it.
		return true;
	}
	
	/**
	 * Shows the vehicle number and one button that adds or cancels attention, depending on isAtn.
	 * Its click sends requestAtnFtn with the captured isAtn and vclId and closes the dialog.
	 */
	public void MyAlertDialot(final int isAtn, final  String child_vclNum, final String vclId){
		//对话框初始化
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		//自定义布局文件
		RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater().inflate( R.layout.statusdia, null);
		//开始初始化布局中所有控件
		cancle_btn=(TextView) vcinfowindows.findViewById(R.id.cancle_btn);
		atn_btn=(Button)vcinfowindows.findViewById(R.id.atn_btn);
		tv_vclid = (TextView) vcinfowindows.findViewById(R.id.tv_vclid);
		builder.setView(vcinfowindows);
		// builder.show() creates and shows the dialog before the texts are set. The field keeps
		// the dialog so both listeners can cancel it.
		dialog=builder.show();//显示对话框
		//布局初始化完毕
		tv_vclid.setText(child_vclNum);
		String isAttention;
		if(isAtn==0){
			isAttention = getResources().getString(R.string.addattention);
		}else{
			isAttention = getResources().getString(R.string.cancelattention);
		}
		atn_btn.setText(isAttention);
		//给按钮添加监听器用完销毁对话框
		atn_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				requestAtnFtn(isAtn, vclId);
				check_click_state=true;
				dialog.cancel();//对话框销毁
			}
		});
		cancle_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.cancel();							
			}
		});//取消按钮点击事件的监听
	}
	
	/**
	 * Sends the attention change: type 1 adds attention when isAtn is 0, and type 0 removes it
	 * when isAtn is 1; any other isAtn also sends 0. For example, isAtn 0 with vclId "57" gives
	 * data {vclId:"57", type:"1"}.
	 */
	public void requestAtnFtn(int isAtn,String vclId){//设定所选车辆的关注与否状态	
		// 设置发送请求Map
				int type =0;           // 设置Data参数Map
				if(isAtn==1){
					type=0;
				}else if(isAtn==0){
					type=1;
				}
				Map<String, Object> data = new CaseInsensitiveMap();
				data.put("vclId", vclId);
				data.put("type", String.valueOf(type));

				Map<String, Object> params = new CaseInsensitiveMap();
				params.put("proVersion", getResources().getString(R.string.atnFtn_ver));
				params.put("accountId", accountId);
				params.put("data", data);
		// Marks the pending request as an attention change so showWaiting draws no header
		// animation.
		loadState = 2;
		// The reply goes to getAtnFtn below, which the first argument names.
		FaultControlFactory.getControl().getAtnFtn("getAtnFtn", this, JsonUtils.toJson(params));		
	}
	
	/*
	 *  设置关注状态回调函数
	 */
	public void getAtnFtn(String result ) {
		//解析返回数据
		if (result != null) {
			// Reads the same two-level reply as the list callback, but no page is undone. On inner
			// code 1, every row whose id equals the vclId field has its flag flipped between 0 and
			// 1, so rows with the same id all flip.
			Map<String,Object> result_data=new HashMap<String,Object>();//返回数据解析结果
			result_data=JsonUtils.fromJsonToHashMap(result); 
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch(resultCode){
			case 0://请求数据成功
				String result_content = MapUtils.getString(result_data, "resultContent","");
				if(!result_content.equals("")){
					Map<String,Object> resultContent=new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
					int result_code = MapUtils.getIntValue(resultContent, "resultCode");
		    		switch(result_code){
		    		case 1://数据成功
		    			//判断参数
		    			for(int i = 0 ; i<mMessageList.size() ; i ++)
		    			{
		    				String vclidmap = mMessageList.get(i).getChild_vclId();
		    				if(vclidmap != null && vclidmap.equals(vclId))
		    				{
		    					if(mMessageList.get(i).getIsAtn() ==  1)
		    					{
		    						mMessageList.get(i).setIsAtn(0);
		    					}else{
		    						  mMessageList.get(i).setIsAtn(1);
		    					}
		    				}
		    				
		    			}
		    			mAdapter.notifyDataSetChanged();
		    			// Tells the vehicle tabs to reload when the user is back on them.
		    			systemconfig.setRecordChangeState(true);
		    			break;
		    		case 107:
		    			Toast.makeText(this, app_resultCode_107, Toast.LENGTH_SHORT).show();
		    			break;
		    		case 110:
		    			Toast.makeText(this, app_resultCode_110, Toast.LENGTH_SHORT).show();
		    			break; 
		    		case 111:
		    			Toast.makeText(this, app_resultCode_111, Toast.LENGTH_SHORT).show();
		    			break;  		    				    			
		    		case 112:
		    			Toast.makeText(this, app_resultCode_112, Toast.LENGTH_SHORT).show();
			    		break;
		    		case 113:
		    			Toast.makeText(this, app_resultCode_113, Toast.LENGTH_SHORT).show();
			    		break;
		    		case 114:
		    			Toast.makeText(this, app_resultCode_114, Toast.LENGTH_SHORT).show();
			    		break;
		    		case 116:
		    			Toast.makeText(this, app_resultCode_116, Toast.LENGTH_SHORT).show();
			    		break;
		    		case 230:
		    			Toast.makeText(this, app_resultCode_230, Toast.LENGTH_SHORT).show();
		    			break;		    			    			
		    		default:
		    			Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
		    			break;
		    		}			
				}
				break;
			case 1://Token无效或已过期
		    	Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
		    	break;				    	
			case 2://请求失败
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
		    	break;
			case 3://没有网络
				Toast.makeText(this, noNetworkStr, Toast.LENGTH_SHORT).show();
				break;		
			default:	
				Toast.makeText(this, requestLinkFail, Toast.LENGTH_SHORT).show();
				break;
			}	
		}
		// The list is redrawn and the pull animations are stopped on every reply, including a null
		// one.
		mAdapter.notifyDataSetChanged();
		onLoad();
	}
	
	/**
	 * BaseActivity hooks left empty; the setup happens directly in onCreate.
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
	/**
	 * @Title: onRefresh
	 * @Description: 下拉刷新方法
	 * @return void
	 */
	@Override
	public void onRefresh() {
		// Resets to page 1 in replace mode; the old rows stay until a successful reply clears
		// them.
		if(isRefreshing==false)
		{
			Log.d("onRefresh", "onRefresh");
			isShowHeader=true;
			isRefreshing=true;
			page = 1;
			listType = 1 ;
			getAttentionVclListDetails();
			// The rows change only when the reply arrives; this redraw shows the current rows.
			mAdapter.notifyDataSetChanged();
		}	
	}
	/**
	 * @Title: onLoadMore
	 * @Description: 上滑到图标后加载更多方法
	 * @return void
	 */
	@Override
	public void onLoadMore() {
		if(isLoadingMore==false)
		{
			isShowHeader=false;
			isLoadingMore=true;
			Log.d("onLoadMore", "onLoadMore");
			// The page is incremented before the request. The callback decrements it again if the
			// page fails or comes back empty. After a refresh, which may have failed and kept the
			// old rows, the next page follows the rows held.
			page = listType == 1 ? (mMessageList.size() + PageLength - 1) / PageLength + 1 : page + 1;
			// From here each load-more adds one to page until the next refresh sets listType back
			// to 1.
			listType = 2;
			getAttentionVclListDetails();
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * @Title: onLoad
	 * @Description: 刷新完成停止下拉刷新缓冲动画及刷新时间
	 * @return void
	 */
	private void onLoad() {
		// Ends both the pull-down and load-more animations and sets the last-refresh label; both
		// callbacks call this after every reply.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getResources().getString(R.string.ganggang));
	}
	/**
	 * Draws the header refresh animation only for list requests (loadState 1) and only while
	 * isShowHeader is set, which onLoadMore clears.
	 */
	public void showWaiting() {
		if (loadState == 1) {//动画开启并在点击下拉后下移切开启刷新
			if(isShowHeader){
				mListView.handleFresh();
			}
		}
	}
	
	/**
	 * Nothing is hidden here; the callbacks stop the animations through onLoad.
	 */
	public void closeWaiting() {

	}
	/**
	 * @Title: onItemClick
	 * @Description:跳转到单车查询页面
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @return void
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens the single-vehicle record for the row at position-1. Unlike the swipe menu, this
		// path parses the id with Integer.parseInt, so an id such as "12.0", or a position of 0,
		// throws; the catch absorbs the exception and nothing starts.
		try{
			Intent intent = new Intent(GroupDetails.this, SingleCarRecordActivity.class);
			Bundle bundle = new Bundle();
			if(mMessageList.size()>position-1){
				bundle.putInt("vclId", Integer.parseInt(mMessageList.get(position-1).child_vclId));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
