/*
 * Shows the work-log dates of one vehicle, passed in as the intent extras vclId and vclNum, as a
 * selectable list. The user can pick up to two dates and send them as JSON to
 * CompareResultActivity. Tapping a row instead asks the server for vehicle details and shows a
 * dialog with actions to follow the vehicle or add that date to an expert compare list. Each
 * request wraps a message with accountId and a version string through IOUtils.wrapToJson, and its
 * reply comes back in a matching public *Callback method that acts only when resultCode is 1.
 * listData, compareList, workitemdate and the current pwDetail dialog are the state these handlers
 * share.
 */
package net.zalnemex.iems.worklog.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.worklog.control.WorkLogControlFactory;
import net.zalnemex.iems.worklog.module.WorkLogListAdapter;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * Needed because getDetailInfoCallback inflates the dialog layout with a null parent.
 */
@SuppressLint("InflateParams") 
public class WorkLogMoreActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Serves both as the log tag and as the analytics page name reported in onResume and onPause.
	 */
	private final String mPageName = "工作日志--更多";
	private TextView tvTitle;
	private ImageView imgBack;
	private ListView lvMain;
	private TextView tvEmpty;
	private WorkLogListAdapter adapter;
	private int vclId;
	private String vclNum;
	private String accountId;
	private SlideButton sbStart;
	/**
	 * Holds selected dates as maps of vclId (as a string), beTime and endTime (both the row's
	 * date) and Position (the row index); onClick keeps its size at two or fewer.
	 */
	private List<Map> compareList = new ArrayList<Map>();
	private AlertDialog.Builder builder;
	
	private Dialog pwDetail;
	private TextView pwDetail_tvCancle;
	private TextView pwDetail_tvFacName;
	private TextView pwDetail_tvDriveType;
	private TextView pwDetail_tvESNNum;
	private TextView pwDetail_tvESNType;
	private TextView pwDetail_tvTitle;
	private Button pwDetail_btnAtn;
	private Button pwDetail_btnAdd;
	/**
	 * Set by onItemClick before the detail request and read later by the dialog's add button.
	 */
	private String workitemdate;
	/**
	 * Rows from the server, shared with the adapter; each row also carries a boolean
	 * "selectstatue" flag added on load.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	
	
	/**
	 * Loads the log list for vclId; it runs once from initSetData and again whenever the empty
	 * view is tapped.
	 */
	private void getWorkLogMore(){
		Map message = new CaseInsensitiveMap();
		message.put("vclId", vclId);

		String jsonParams = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.moreVclLogbook_ver), message);

		Log.i(mPageName, "getWorkLogMore" + jsonParams);
		// The first argument is the name of the public callback below, so the string and the
		// method name must be kept in step.
		WorkLogControlFactory.getControl().getWorkLogMoreMessage("getWorkLogMoreCallback", this, jsonParams);
	}
	
	public void getWorkLogMoreCallback(String jsonResult) {
		Log.i(mPageName, "getWorkLogMoreCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);

		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				listData.clear();
				// The list is cleared and refilled in place, and "data" must be a list of maps or
				// this cast fails.
				listData.addAll((List<? extends Map<String, Object>>) MapUtils.getObject(content, "data"));
				for(int i=0;i<listData.size();i++){
					// Every freshly loaded row starts unselected.
					listData.get(i).put("selectstatue", false);
				}
				// Both branches register the empty view and refresh the adapter; only the empty
				// view's visibility differs.
				if(listData.size()==0){
					tvEmpty.setVisibility(View.VISIBLE);
					lvMain.setEmptyView(tvEmpty);
					adapter.notifyDataSetChanged();
				}else{
					tvEmpty.setVisibility(View.GONE);
					lvMain.setEmptyView(tvEmpty);
					adapter.notifyDataSetChanged();
				}
			}else{
				ToastUtils.showDataError(this, code);
			}
		}
	}
	
	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}
	

	@Override
	public void onClick(View v) {
		if(v==imgBack){
			finish();
		}
		
		// The tapped view's tag is expected to be a map holding workDate and position for its row.
		if(v.getId()==R.id.worklog_item_img_pk){
			Map map = (Map)v.getTag();
			String workDate = (String)map.get("workDate");
			int position = (int)map.get("position");
			// The case-insensitive copy lets the later lookups of "workdate" match a key stored as
			// "workDate".
			Map<String,Object> mapData = new CaseInsensitiveMap(listData.get(position));
			
			// With fewer than two selections, a tap simply toggles the row in or out.
			if(compareList.size()<2){
				//点击的当前Item没有被选中
				if(!(boolean) listData.get(position).get("selectstatue")){
					listData.get(position).put("selectstatue", true);

					Map comparemap =new CaseInsensitiveMap();
					comparemap.put("vclId", vclId+"");
					comparemap.put("beTime", workDate);
					comparemap.put("endTime",workDate);
					comparemap.put("Position", position);
					compareList.add(comparemap);
				}
				//点击的当前Item被选中
				else if((boolean) listData.get(position).get("selectstatue")){
					listData.get(position).put("selectstatue", false);
					for(int i = 0;i<compareList.size();i++){
						// Drops the entry whose begin and end times both equal this row's date.
						if(StringUtils.equalsIgnoreCase(compareList.get(i).get("beTime").toString(),MapUtils.getString(mapData, "workdate") )&&StringUtils.equalsIgnoreCase(compareList.get(i).get("endTime").toString(),MapUtils.getString(mapData, "workdate") ))
						compareList.remove(i);
					}
				}
			}
			else{
				//点击的当前Item没有被选中
				if(!(boolean) listData.get(position).get("selectstatue")){
					listData.get((int) compareList.get(0).get("Position")).put("selectstatue", false);
					compareList.remove(0);
					listData.get(position).put("selectstatue", true);

					Map comparemap =new CaseInsensitiveMap();
					comparemap.put("vclId", vclId+"");
					comparemap.put("beTime", workDate);
					comparemap.put("endTime",workDate);
					comparemap.put("Position", position);
					compareList.add(comparemap);
					
				}
				//当前的Item被选中
				else if((boolean) listData.get(position).get("selectstatue")){
					listData.get(position).put("selectstatue", false);
					for(int i = 0;i<compareList.size();i++){
						if(StringUtils.equalsIgnoreCase(compareList.get(i).get("beTime").toString(),MapUtils.getString(mapData, "workdate") )&&StringUtils.equalsIgnoreCase(compareList.get(i).get("endTime").toString(),MapUtils.getString(mapData, "workdate") ))
						compareList.remove(i);
					}
				}
			}
			adapter.notifyDataSetChanged();

			// The slide button hides when nothing is selected and slides in with one or two
			// selections.
			if (compareList.size() < 1) {
				sbStart.slideOut();
			} else if(compareList.size()==1){
				boolean hasAuthority= false;
				if(hasAuthority){
					sbStart.setText(getResources().getString(R.string.duibimubiao));
				}else{
					sbStart.setText(getResources().getString(R.string.txt_slide_button));
				}
				sbStart.slideIn();
			}else{
				sbStart.setText(getResources().getString(R.string.txt_slide_button));
				sbStart.slideIn();
			}
			
		}
		
		// Wraps compareList under the key "comparelist" and passes it as JSON in the
		// "comparelistmap" extra.
		if(v==sbStart){
			
			// With no selection there is nothing to compare, so only a toast is shown.
			if(compareList.size()<1){
				Toast.makeText(this, getResources().getString(R.string.qingtianjiaduibicheliang), Toast.LENGTH_SHORT).show();
			}else{
				Map comparelistmap = new CaseInsensitiveMap();
				comparelistmap.put("comparelist", compareList);
				Bundle b = new Bundle();
				b.putString("comparelistmap", JsonUtils.toJson(comparelistmap));
				Intent intent = new Intent(this, CompareResultActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
			
		}
		
		// The empty view doubles as a retry control.
		if(v==tvEmpty){
			getWorkLogMore();
		}
	}
	

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_worklogmore);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initBindWidget() {
		tvTitle = (TextView) findViewById(R.id.worklogmore_tv_title);
		lvMain = (ListView) findViewById(R.id.worklogmore_lv_main);
		tvEmpty = (TextView) findViewById(R.id.worklogmore_tv_empty);

		imgBack = (ImageView) findViewById(R.id.worklogmore_img_back);
		sbStart = (SlideButton) findViewById(R.id.worklogmore_sb_startcompare);
	}

	@Override
	public void initSetListener() {
		imgBack.setOnClickListener(this);
		sbStart.setOnClickListener(this);
		lvMain.setOnItemClickListener(this);
		sbStart.setOnClickListener(this);
		tvEmpty.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		// One builder is kept and reused for every detail dialog.
		builder =  new AlertDialog.Builder(this);
		Bundle b = getIntent().getExtras();
		// The starting intent must carry extras; without them b is null and this line throws.
		vclId = b.getInt("vclId");
		vclNum = b.getString("vclNum");
		tvTitle.setText(getResources().getString(R.string.gongzuorizhi)+"（"+vclNum+"）");
		
		
		// accountId comes from the stored user message JSON and is sent with every request in this
		// screen.
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		Map mapd = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		accountId = MapUtils.getString(mapd, "accountId");
		adapter = new WorkLogListAdapter(listData, this);
		lvMain.setAdapter(adapter);

		getWorkLogMore();
	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row's date case-insensitively and keeps it for the dialog's add button.
		workitemdate = MapUtils.getString(new CaseInsensitiveMap(listData.get(position)), "workdate");
		getDetailInfo(vclId);
	}
	
	private void getDetailInfo(int vclId) {

		Map message = new CaseInsensitiveMap();

		message.put("vclId", vclId);
		// Passes the language flag from CommonUtils.isEn along with the vehicle id.
		message.put("AppLan", CommonUtils.isEn(this));

		String jsonParams = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.report_ver), message);

		Log.i(mPageName, "getDetailInfo" + jsonParams);
		WorkLogControlFactory.getControl().getvcdata("getDetailInfoCallback", this, jsonParams);
	}
	public void getDetailInfoCallback(String jsonResult) {
		
		Log.i(mPageName, "getDetailInfo" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);

		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				// A fresh layout is inflated for each reply, and the pwDetail_ fields are rebound
				// to its views.
				final RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.dialog_cardetail, null);
				pwDetail_tvTitle=(TextView)vcinfowindows.findViewById(R.id.cardetail_tv_title);
				pwDetail_tvCancle = (TextView)vcinfowindows.findViewById(R.id.cardetail_tv_cancle);
				pwDetail_btnAtn = (Button)vcinfowindows.findViewById(R.id.cardetail_btn_attent);
				pwDetail_btnAdd = (Button)vcinfowindows.findViewById(R.id.cardetail_btn_addcompare);
				
				pwDetail_tvFacName = (TextView)vcinfowindows.findViewById(R.id.cardetail_tv_facName);
				pwDetail_tvDriveType = (TextView)vcinfowindows.findViewById(R.id.cardetail_tv_driveType);
				pwDetail_tvESNNum = (TextView)vcinfowindows.findViewById(R.id.cardetail_tv_esnNum);
				pwDetail_tvESNType = (TextView)vcinfowindows.findViewById(R.id.cardetail_tv_esnType);
				
				Map<String, Object> map = new CaseInsensitiveMap();
				Map mapdata = (Map) content.get("data");
				// Any missing field shows "--" instead of an empty text.
				pwDetail_tvTitle.setText(MapUtils.getString(mapdata, "vclno", "--"));
				pwDetail_tvFacName.setText(MapUtils.getString(mapdata, "facname", "--"));
				pwDetail_tvDriveType.setText(MapUtils.getString(mapdata, "drivetype", "--"));
				pwDetail_tvESNNum.setText(MapUtils.getString(mapdata, "vcltype", "--"));
				pwDetail_tvESNType.setText(MapUtils.getString(mapdata, "esntype", "--"));
				
				// Setting a new view on the shared builder and showing it makes pwDetail refer to
				// the latest dialog, which the other callbacks cancel.
				builder.setView(vcinfowindows);
				pwDetail = builder.show();

				pwDetail_tvCancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pwDetail.cancel();
					}
				});
				
				pwDetail_btnAtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Following starts with a state check; the dialog closes right away,
						// without waiting for the reply.
						checkAtnState(vclId);
						pwDetail.cancel();
					}
				});
				
				pwDetail_btnAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both ends of the range use the same converted date, so the entry covers
						// a single day.
						addItemToExpertList(vclId, DateStringUtils.replaceDotToMinus(workitemdate) , DateStringUtils.replaceDotToMinus(workitemdate));
						pwDetail.cancel();
					}
				});
				
			}else{
				ToastUtils.showDataError(this, code);
			}
			
		}
		
	}
	
	/**
	 * 验证关注状态，
	 */
	private void checkAtnState(int vclid){

		Map message = new CaseInsensitiveMap();
		message.put("vclId", vclid);

		String jsonParams = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.vclfiles_ver), message);

		Log.i(mPageName, "checkAtnState" + jsonParams);
		ReportControlFactory.getControl().getCarMessage("checkAtnStateCallback", this, jsonParams);
	}
	

	/**
	 * Shows a toast if the vehicle is already followed; otherwise it sends a follow request.
	 */
	public void checkAtnStateCallback(String jsonResult){
		Log.i(mPageName, "checkAtnStateCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);

		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				Map map = new CaseInsensitiveMap();
				map= new CaseInsensitiveMap( MapUtils.getMap(content, "data"));
				String isAtn = MapUtils.getString(map, "isAtn");
				// An isAtn value of "1" marks a vehicle that is already followed.
				if(isAtn.equals("1"))
					ToastUtil.show(this, getResources().getString(R.string.gaicheyibeiguanzhu));
				else{	
					// Uses the activity's vclId field, not the parameter of checkAtnState.
					setAtn(1, vclId);
					// The record-change flag is set to false here and flipped to true in
					// setAtnCallback once the follow succeeds.
					SystemConfigFactory.getInstance(this).getSystemConfig().setRecordChangeState(false);
					
				}
					
			}else{
				ToastUtils.showDataError(this, code);
			}
		}
	}
	
	/**
	 * Sends the value of Atn as "type"; the only caller here passes 1.
	 */
	public void setAtn(int Atn,int vclId){
		Map message = new CaseInsensitiveMap();


		message.put("vclId", vclId);
		message.put("type", Atn);
		String jsonParams = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.atnFtn_ver), message);

		Log.i(mPageName, "setAtn" + jsonParams);
		WorkLogControlFactory.getControl().getAtnFtn("setAtnCallback", this, jsonParams);
	}
	
	public void setAtnCallback(String jsonResult){
		Log.i(mPageName, "setAtnCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);

		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				ToastUtil.show(this, getResources().getString(R.string.guanzhuchenggong));
				// Marks stored records as changed after a successful follow.
				SystemConfigFactory.getInstance(this).getSystemConfig().setRecordChangeState(true);
				pwDetail.cancel();
			}else{
				ToastUtils.showDataError(this, code);
			}
		}
	}
	
	/**
	 * Sends the date range with type 2 for the given vehicle.
	 */
	public void addItemToExpertList(int vclId,String begintime,String endtime){
		Map message = new CaseInsensitiveMap();

		message.put("type", 2);
		message.put("vclId", vclId);
		message.put("beTime",begintime);
        message.put("endTime",endtime);

		String jsonParams = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.anayList_ver), message);

		Log.i(mPageName, "addItemToExpertList" + jsonParams);
		ExpertControlFactory.getControl().accessCompareListData("addItemToExpertListCallback", this, jsonParams);
	}
	
	public void addItemToExpertListCallback(String jsonResult) {
		Log.i(mPageName, "addItemToExpertListCallback" + jsonResult);
		Map content = IOUtils.unwrapToMap(this, jsonResult);

		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				// On success a toast confirms the addition and the detail dialog is closed.
				ToastUtil.show(this, getResources().getString(R.string.tianjiachenggong));
				pwDetail.cancel();
			}else{
				ToastUtils.showDataError(this, code);
			}
		}
	}
}
