/*
 * Shows one vehicle's work log: a chart page loaded into a WebView and a list of dated log rows
 * fetched from the server, plus a detail dialog for the vehicle. Each request method wraps its
 * parameters with IOUtils.wrapToJson and passes them to a control along with the name of a public
 * ...Callback method in this class, which unwraps the reply and treats resultCode 1 as success.
 * Tapping a row's compare icon toggles that date in compareList, which holds at most two entries.
 * The slide button then opens CompareResultActivity with that list as JSON. Tapping a row opens
 * the detail dialog, whose buttons follow the vehicle or add the row's date to the expert compare
 * list.
 */
package net.zalnemex.iems.worklog.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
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
import net.zalnemex.bulb.bases.url.UrlFactory;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.MyApplication;
import net.zalnemex.iems.utils.ShowWebView;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;
import net.zalnemex.iems.worklog.control.WorkLogControlFactory;
import net.zalnemex.iems.worklog.module.WorkLogListAdapter;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

@SuppressLint("InflateParams")
public class WorkLogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private WebView wvChart;
    private ListView lvMain;
    private TextView tvEmpty, tvMore;
    private ImageView imgBack;
    private SlideButton sbStart;

    /**
     * Rebuilt on every successful detail reply; the dialog buttons and the follow and add
     * callbacks cancel it, so it stays null until a row has been tapped once.
     */
    private Dialog pwDetail;
    private TextView pwDetail_tvTitle, pwDetail_tvCancle;
    private Button pwDetail_btnAtn, pwDetail_btnAdd;
    private TextView pwDetail_tvFacName, pwDetail_tvDriveType, pwDetail_tvESNNum, pwDetail_tvESNType;
    private AlertDialog.Builder builder;

    /**
     * Both come from the launching intent's extras in initSetData and are forwarded unchanged to
     * WorkLogMoreActivity.
     */
    private int vclId;
    private String vclNum;
    private WorkLogListAdapter adapter;
    /**
     * Selected compare entries, each a case-insensitive map of vclId, beTime, endTime (both the
     * row date) and Position, the row index in listData used to clear that row's flag when it is
     * dropped.
     */
    private List<Map> compareList = new ArrayList<Map>();
    /**
     * Never reassigned: it is the list given to the adapter, so replies refresh it in place with
     * clear and addAll before notifyDataSetChanged.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private String accountId;
    /**
     * Date of the last tapped row, read later by the detail dialog's add button.
     */
    private String workitemdate;

    private String url;
    private final String mPageName = "工作日志";

    /**
     * 接口请求
     */
    // 获取车辆工作日志
    private void getWorkLog() {
        Map message = new CaseInsensitiveMap();
        message.put("vclId", vclId);
        // Each request names its own version resource; this one is vclLogbook_ver.
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.vclLogbook_ver), message);
        Log.i(mPageName, "getWorkLog" + jsonParams);
        // "getWorkLogCallback" names the public method below that handles the JSON reply.
        WorkLogControlFactory.getControl().getWorkLogMessage("getWorkLogCallback", this, jsonParams);
    }

    public void getWorkLogCallback(String jsonResult) {
        Log.i(mPageName, "getWorkLogCallback" + jsonResult);
        // A null result means there is nothing to handle, so the method does nothing; any code
        // other than 1 goes to ToastUtils.showDataError.
        Map content = IOUtils.unwrapToMap(this, jsonResult);
        if (content != null) {
            int code = MapUtils.getIntValue(content, "resultCode");
            if (code == 1) {
                listData.clear();
                listData.addAll((List<Map<String, Object>>) MapUtils.getObject(content, "data"));
                // Every freshly loaded row starts unselected; the adapter and onClick read and
                // flip "selectstatue" to track the compare icons.
                for (int i = 0; i < listData.size(); i++) {
                    listData.get(i).put("selectstatue", false);
                }
                // With zero rows the empty text is shown and, because tvEmpty has this activity as
                // its click listener, tapping it calls getWorkLog again.
                if (listData.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    lvMain.setEmptyView(tvEmpty);
                    adapter.notifyDataSetChanged();
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    lvMain.setEmptyView(tvEmpty);
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showDataError(this, code);
            }
        }
    }

    /**
     * 加载提示
     */
    public void showWaiting() {
        showLoading();
    }

    public void closeWaiting() {
        hideLoading();
    }

    /**
     * 状态监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 参数页面名称
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 参数页面名称
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        // When the shared flag is set, a "关闭" journal record is written once and the flag is
        // cleared so later pauses skip it.
        if (MyApplication.flg) {
            JournalRecordutils.setdata(this, "关闭");
            MyApplication.flg = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Not an else-chain: each branch below tests the view on its own, and only the matching
        // one acts.
        if (view == imgBack) {
            this.finish();
        }
        // 选择或取消对比日期
        if (view.getId() == R.id.worklog_item_img_pk) {
            // The tag map on the icon supplies the row's workDate and its index into listData.
            Map map = (Map) view.getTag();
            String workDate = (String) map.get("workDate");
            int position = (Integer) map.get("position");
            // Case-insensitive copy, so the "workdate" lookups below find the row's "workDate"
            // value.
            Map<String, Object> mapData = new CaseInsensitiveMap(listData.get(position));
            // Under two selections a tap either adds the row or, if it is already selected,
            // unflags it and drops the compare entry whose beTime and endTime equal its date.
            if (compareList.size() < 2) {
                if (!(Boolean) listData.get(position).get("selectstatue")) {
                    listData.get(position).put("selectstatue", true);
                    Map comparemap = new CaseInsensitiveMap();
                    comparemap.put("vclId", vclId + "");
                    comparemap.put("beTime", workDate);
                    comparemap.put("endTime", workDate);
                    comparemap.put("Position", position);
                    compareList.add(comparemap);
                } else {
                    if ((Boolean) listData.get(position).get("selectstatue")) {
                        listData.get(position).put("selectstatue", false);
                        for (int i = 0; i < compareList.size(); i++) {
                            if (StringUtils.equalsIgnoreCase(compareList.get(i).get("beTime").toString(), MapUtils.getString(mapData, "workdate"))
                                    && StringUtils.equalsIgnoreCase(compareList.get(i).get("endTime").toString(), MapUtils.getString(
                                    mapData, "workdate"))) {
                                compareList.remove(i);
                            }
                        }
                    }
                }
            } else {
                // At two selections, choosing a new row evicts the oldest entry: with rows 3 and 5
                // selected, tapping row 7 unflags row 3, removes index 0 and appends row 7,
                // leaving [5, 7].
                if (!(Boolean) listData.get(position).get("selectstatue")) {
                    listData.get((Integer) compareList.get(0).get("Position")).put("selectstatue", false);
                    compareList.remove(0);
                    listData.get(position).put("selectstatue", true);
                    Map comparemap = new CaseInsensitiveMap();
                    comparemap.put("vclId", vclId + "");
                    comparemap.put("beTime", workDate);
                    comparemap.put("endTime", workDate);
                    comparemap.put("Position", position);
                    compareList.add(comparemap);
                } else {
                    if ((Boolean) listData.get(position).get("selectstatue")) {
                        listData.get(position).put("selectstatue", false);
                        for (int i = 0; i < compareList.size(); i++) {
                            if (StringUtils.equalsIgnoreCase(compareList.get(i).get("beTime").toString(), MapUtils.getString(mapData, "workdate"))
                                    && StringUtils.equalsIgnoreCase(compareList.get(i).get("endTime").toString(), MapUtils.getString(
                                    mapData, "workdate"))) {
                                compareList.remove(i);
                            }
                        }
                    }
                }
            }
            // Redraws the icons from the updated flags before the slide button is adjusted to the
            // new count.
            adapter.notifyDataSetChanged();

            // Zero entries hide the slide button; one or two entries show it.
            if (compareList.size() < 1) {
                // 滑块隐藏
                sbStart.slideOut();
            } else if (compareList.size() == 1) {
                // 判断权限
                boolean hasAuthority = false;
                // hasAuthority is the local false set just above, so this branch sets
                // txt_slide_button as the text.
                if (hasAuthority) {
                    sbStart.setText(getResources().getString(R.string.duibimubiao));
                } else {
                    sbStart.setText(getResources().getString(R.string.txt_slide_button));
                }
                // 滑块出现
                sbStart.slideIn();
            } else {
                sbStart.setText(getResources().getString(R.string.txt_slide_button));
                // 滑块出现
                sbStart.slideIn();
            }
        }

        if (view == sbStart) {// 开始对比
            // A size check is kept here as well, so a tap with an empty list shows a prompt
            // instead of starting the comparison.
            if (compareList.size() < 1) {
                Toast.makeText(this, getResources().getString(R.string.qingtianjiaduibicheliang), Toast.LENGTH_SHORT).show();
            } else {
                JournalRecordutils.setdata(this, "工作日志-开始对比");
                Map comparelistmap = new CaseInsensitiveMap();
                // compareList is wrapped under "comparelist" and sent as one JSON string in the
                // "comparelistmap" extra.
                comparelistmap.put("comparelist", compareList);
                Bundle b = new Bundle();
                b.putString("comparelistmap", JsonUtils.toJson(comparelistmap));
                Intent intent = new Intent(this, CompareResultActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }

        }
        if (view == tvEmpty) {
            getWorkLog();
        }
        if (view == tvMore) {
            Intent i = new Intent(this, WorkLogMoreActivity.class);
            Bundle b = new Bundle();
            b.putInt("vclId", vclId);
            b.putString("vclNum", vclNum);
            i.putExtras(b);
            startActivity(i);
        }
    }

    /**
     * 初始界面
     */
    @Override
    public void initSetContentView() {
        setContentView(R.layout.activity_worklog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBindWidget() {
        tvTitle = (TextView) findViewById(R.id.worklog_tv_title);
        wvChart = (WebView) findViewById(R.id.worklog_wv_chart);
        lvMain = (ListView) findViewById(R.id.worklog_lv_main);
        tvEmpty = (TextView) findViewById(R.id.worklog_tv_empty);
        imgBack = (ImageView) findViewById(R.id.worklog_img_back);
        sbStart = (SlideButton) findViewById(R.id.worklog_sb_startcompare);
        tvMore = (TextView) findViewById(R.id.worklog_tv_more);
    }

    @Override
    public void initSetListener() {
        // Every click source shares this activity's onClick, which picks the branch by comparing
        // the view.
        imgBack.setOnClickListener(this);
        sbStart.setOnClickListener(this);
        lvMain.setOnItemClickListener(this);
        sbStart.setOnClickListener(this);
        tvEmpty.setOnClickListener(this);
        tvMore.setOnClickListener(this);
    }

    @Override
    public void initSetData() {
        // Kept so each detail reply can set a fresh view on the same builder and show it.
        builder = new AlertDialog.Builder(WorkLogActivity.this);
        // The launching intent must carry the vclId and vclNum extras; without extras b is null.
        Bundle b = this.getIntent().getExtras();
        vclId = b.getInt("vclId");
        vclNum = b.getString("vclNum");
        tvTitle.setText(getResources().getString(R.string.gongzuorizhi) + "（" + vclNum + "）");
        // accountId comes from the stored user message JSON and is sent with every request.
        String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
        Map umMap = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
        accountId = MapUtils.getString(umMap, "accountId");
        DisplayMetrics dm = new DisplayMetrics();
        // The default display's pixel width only chooses one of two chart sizes: 1080 px gives
        // 1000×650 and 720 px gives 700×650.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dm_width = dm.widthPixels;
        int dm_height;
        if (dm_width > 1000) {
            dm_width = 1000;
            dm_height = 650;
        } else {
            dm_width = 700;
            dm_height = 650;
        }
        // Chart URL built from the services base, the tubiao path and query parameters for
        // vehicle, account, chart size and the language flag from CommonUtils.isEn.
        url = UrlFactory.getInstance(this).getServicesURL().tuBiaoUrl() + getString(R.string.tubiao) + "vclid=" + vclId + "&accountid="
                + accountId + "&proVersion='2.0'&chartswidth=" + dm_width + "&chartsheight=" + dm_height + "&AppspLan="
                + CommonUtils.isEn(this);
        Log.i(mPageName, "图表url==" + url);
        // Needs the widgets from initBindWidget; the adapter and list are set up before getWorkLog
        // so the reply has an adapter to notify.
        adapter = new WorkLogListAdapter(listData, this);
        lvMain.setAdapter(adapter);

        getWorkLog();

        // loadwebview runs before setWebpageView loads the chart URL into the same WebView.
        ShowWebView.loadwebview(wvChart);
        ShowWebView.setWebpageView(url, wvChart);
    }

    @Override
    public void initRefreshWidget() {
    }

    @Override
    public void MapinitBindWidget(Bundle savedInstanceState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped row's date for the dialog's add button; the row itself is not sent,
        // since the detail request only needs vclId.
        workitemdate = MapUtils.getString(new CaseInsensitiveMap(listData.get(position)), "workdate");

        // 获取车辆属性信息;
        getDetailInfo(vclId);
    }

    private void getDetailInfo(int vclId) {
        Map message = new CaseInsensitiveMap();
        message.put("vclId", vclId);
        // Sends the language flag with the request, alongside report_ver as the version.
        message.put("AppLan", CommonUtils.isEn(this));
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.report_ver), message);
        Log.i(mPageName, "getDetailInfo" + jsonParams);
        WorkLogControlFactory.getControl().getvcdata("getDetailInfoCallback", this, jsonParams);
    }

    public void getDetailInfoCallback(String jsonResult) {
        Log.i(mPageName, "getDetailInfo" + jsonResult);
        Map content = IOUtils.unwrapToMap(this, jsonResult);
        if (content != null) {
            int code = MapUtils.getIntValue(content, "resultCode");
            if (code == 1) {

                // A new dialog layout is inflated for each reply, and the pwDetail_ fields are
                // rebound to its views.
                RelativeLayout vcinfowindows = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_cardetail, null);
                pwDetail_tvTitle = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_title);
                pwDetail_tvCancle = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_cancle);
                pwDetail_btnAtn = (Button) vcinfowindows.findViewById(R.id.cardetail_btn_attent);
                pwDetail_btnAdd = (Button) vcinfowindows.findViewById(R.id.cardetail_btn_addcompare);
                pwDetail_tvFacName = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_facName);
                pwDetail_tvDriveType = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_driveType);
                pwDetail_tvESNNum = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_esnNum);
                pwDetail_tvESNType = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_esnType);

                Map map = new CaseInsensitiveMap();
                Map mapdata = (Map) content.get("data");
                // Each field falls back to "--" when its key is missing from data.
                pwDetail_tvTitle.setText(MapUtils.getString(mapdata, "vclno", "--"));
                pwDetail_tvFacName.setText(MapUtils.getString(mapdata, "facname", "--"));
                pwDetail_tvDriveType.setText(MapUtils.getString(mapdata, "drivetype", "--"));
                pwDetail_tvESNNum.setText(MapUtils.getString(mapdata, "vcltype", "--"));
                pwDetail_tvESNType.setText(MapUtils.getString(mapdata, "esntype", "--"));
                builder.setView(vcinfowindows);
                // show() both builds and displays the dialog; the returned instance is kept so the
                // listeners and callbacks can cancel it.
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
                        // Follow status is checked first; the request to follow is only sent from
                        // checkAtnStateCallback if the vehicle is not yet followed.
                        checkAtnState(vclId);
                        pwDetail.cancel();
                    }
                });
                pwDetail_btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row date, with dots turned into minus signs, is sent as both begin
                        // and end, so the entry covers that single day.
                        addItemToExpertList(vclId, DateStringUtils.replaceDotToMinus(workitemdate), DateStringUtils
                                .replaceDotToMinus(workitemdate));
                        pwDetail.cancel();
                    }
                });
            } else {
                ToastUtils.showDataError(this, code);
            }
        }
    }

    private void checkAtnState(int vclid) {
        Map message = new CaseInsensitiveMap();
        message.put("vclId", vclid);
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.vclfiles_ver), message);
        Log.i(mPageName, "checkAtnState" + jsonParams);
        ReportControlFactory.getControl().getCarMessage("checkAtnStateCallback", this, jsonParams);
    }

    public void checkAtnStateCallback(String jsonResult) {
        Log.i(mPageName, "checkAtnStateCallback" + jsonResult);
        Map content = IOUtils.unwrapToMap(this, jsonResult);
        if (content != null) {
            int code = MapUtils.getIntValue(content, "resultCode");
            if (code == 1) {
                Map mapData = new CaseInsensitiveMap(MapUtils.getMap(content, "data"));
                // "1" means already followed, so only a toast is shown; any other value sends a
                // follow request with type 1 and clears the record-change state.
                if (MapUtils.getString(mapData, "isAtn").equals("1")) {
                    ToastUtil.show(this, getResources().getString(R.string.gaicheyibeiguanzhu));
                } else {
                    setAtn(1, vclId);
                    SystemConfigFactory.getInstance(this).getSystemConfig().setRecordChangeState(false);
                }
            } else {
                ToastUtils.showDataError(this, code);
            }
        }
    }

    /**
     * Uses the vclId argument, not the field; the caller passes the field, so both match.
     */
    public void setAtn(int Atn, int vclId) {
        Map message = new CaseInsensitiveMap();
        message.put("vclId", vclId);
        message.put("type", Atn);
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.atnFtn_ver), message);
        Log.i(mPageName, "setAtn" + jsonParams);
        WorkLogControlFactory.getControl().getAtnFtn("setAtnCallback", this, jsonParams);
    }

    public void setAtnCallback(String jsonResult) {
        Log.i(mPageName, "setAtnCallback" + jsonResult);
        Map content = IOUtils.unwrapToMap(this, jsonResult);
        if (content != null) {
            int code = MapUtils.getIntValue(content, "resultCode");
            if (code == 1) {
                ToastUtil.show(this, getResources().getString(R.string.guanzhuchenggong));
                // Sets the record-change state back to true once the follow succeeds, after
                // checkAtnStateCallback cleared it.
                SystemConfigFactory.getInstance(this).getSystemConfig().setRecordChangeState(true);
                pwDetail.cancel();
            } else {
                ToastUtils.showDataError(this, code);
            }
        }
    }

    public void addItemToExpertList(int vclId, String begintime, String endtime) {
        Map message = new CaseInsensitiveMap();
        // Type 2 is the value this activity sends when adding a single-day entry from the dialog.
        message.put("type", 2);
        message.put("vclId", vclId);
        message.put("beTime", begintime);
        message.put("endTime", endtime);
        String jsonParams = IOUtils.wrapToJson(accountId, getResources().getString(R.string.anayList_ver), message);
        Log.i(mPageName, "addItemToExpertList" + jsonParams);
        ExpertControlFactory.getControl().accessCompareListData("addItemToExpertListCallback", this, jsonParams);
    }

    public void addItemToExpertListCallback(String jsonResult) {
        Log.i(mPageName, "addItemToExpertListCallback" + jsonResult);
        Map content = IOUtils.unwrapToMap(this, jsonResult);
        if (content != null) {
            int code = MapUtils.getIntValue(content, "resultCode");
            if (code == 1) {
                ToastUtil.show(this, getResources().getString(R.string.tianjiachenggong));
                pwDetail.cancel();
            } else {
                ToastUtils.showDataError(this, code);
            }
        }
    }

    /**
     * 浏览记录回调
     */
    public void VisitLogRecordback(String result) {
        // Only logs the result under the JournalRecordBroadcast tag.
        Log.i("JournalRecordBroadcast", result);

    }
}
