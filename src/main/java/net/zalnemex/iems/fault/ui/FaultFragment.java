/*
 * Shows the paginated list of current vehicle faults, filtered by four on/off toggles, and lets
 * the user follow or unfollow a vehicle by long-pressing its row. Requests go out through
 * FaultControlFactory with a callback method name, and the matching callBack method parses the
 * JSON reply, updates listData and rebinds the XListView. The fields page, listType, mapdata and
 * the isRefreshing/isLoadingMore pair are shared by the refresh, load-more, filter and callback
 * paths, so each path sets page and listType before it calls getFaultMessage. The host activity is
 * cast to MainActivity throughout, and it supplies the preset filter index, the pending-refresh
 * flag and the loading indicator.
 */
package net.zalnemex.iems.fault.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.adapter.CommonTipAdapter;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.fault.control.FaultControlFactory;
import net.zalnemex.iems.fault.module.FaultAdapter;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;
import net.zalnemex.iems.utils.xlist.XListView;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * 现行故障
 */
public class FaultFragment extends Fragment implements XListView.IXListViewListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        RefreshFragmentInterface {

    /**
     * Log tag, also used as the prefix of the message logged by toRefreshFragment.
     */
    private static String LOGTAG = FaultFragment.class.getSimpleName();

    private XListView mListView;
    private TextView tvEmpty;
    private TextView tvRed;
    private TextView tvBlue;
    private LinearLayout llYellowYes;
    private LinearLayout llYellowNo;
    private TextView tvYellowYes;
    private TextView tvYellowNo;
    private TextView tvYes;
    private TextView tvNo;
    private ISystemConfig systemconfig;
    private String noNetworkStr;
    private String requestFail;
    private String requestLinkFail;
    private String addAttentionStr;
    private String cancelAttentionStr;
    private String app_resultCode_107;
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
     * Rows of the fault list, each a map taken from the server's data array. FaultAdapter is built
     * on this same list, so it is changed in place with clear and addAll and never replaced. Row n
     * sits at list position n + 1 because of the XListView header.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private FaultAdapter mAdapter;
    private View view = null;
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Request body reused by every fault request. The four filter flags persist between calls,
     * while getFaultMessage rewrites PageCode, PageLength and AppspLan each time.
     */
    Map<String, Object> mapdata = new HashMap<>();
    /**
     * Filter states hold "1" for on and "0" for off. Each one mirrors the matching isRedFlt,
     * isYemFlt, isYenFlt or isElsFlt value in mapdata and decides which way the next tap flips it.
     */
    private String redstate = "1";
    private String yellowyesstate = "1";
    private String yellownotate = "1";
    private String bluestate = "1";
    /**
     * One-based page number sent as PageCode. onLoadMore advances it, and the callbacks step it
     * back when a page fails or comes back empty.
     */
    int page = 1;
    int pagesize = 10;
    int count;
    /**
     * Tells callBackFaultMessage whether to clear listData before adding the new rows (1) or to
     * append them (2).
     */
    private int listType = 1;// 1为刷新，2为加载更多
    /**
     * Both flags are set by getFaultMessage and cleared only at the end of callBackFaultMessage,
     * so pull gestures are ignored while a fault request is pending.
     */
    private boolean isRefreshing = false;// 是否正在刷新
    private boolean isLoadingMore = false;
    /**
     * showWaiting starts the list header animation only when this is true; load-more turns it off,
     * so the header stays still while the footer loads.
     */
    private boolean isShowHeader = true;
    private Button atn_btn;
    private Dialog dialog;
    /**
     * Holds the isatn value of the long-pressed row, and after sendToServer flips it, the value
     * sent to the server.
     */
    private int type;
    private String vclNum = "";
    private TextView tv_vclid;
    private TextView cancle_btn;
    /**
     * Vehicle id of the long-pressed row. callBackIsAtnFtn matches rows against it to flip their
     * isatn flag.
     */
    private int vclId;
    /**
     * Set when the follow button in the dialog is tapped. The next successful fault or follow
     * reply reports state 3 through MainActivity.setFreshState and then clears it.
     */
    private boolean check_click_state = false;

    private final String mPageName = "现行故障";
    /**
     * Set to 1 when the latest request is a fault-list request and to 2 after a follow request.
     * showWaiting animates the header only for 1.
     */
    private int loadState = 1;

    /**
     * 创建View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The call order matters here. bindWiget fills the view fields that setlistener and
        // initdata use, and initdata creates mAdapter and presets mapdata before the first request
        // reads them.
        view = inflater.inflate(R.layout.fragment_fault, container, false);
        bindWiget();// 绑定控件
        setlistener();// 设置监听器
        initdata();// 初始化数据
        getFaultMessage();// 获取故障消息
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        JournalRecordutils.setdata(getActivity(), mPageName);
        // Refetches page 1 whenever the list is empty on resume, for example when the previous
        // reply held no rows.
        if (listData.size() <= 0) {
            page = 1;
            getFaultMessage();
        }
        MobclickAgent.onPageStart(mPageName); // 统计页面
        // Registers this fragment with the activity as its RefreshFragmentInterface. A host that
        // is not MainActivity would throw ClassCastException on this cast.
        MainActivity act = (MainActivity) getActivity();
        act.setInterface(this);
        // fault_fresh is the activity's request for a refresh. It is consumed only while the
        // fragment is visible, so a hidden fragment leaves the request pending for a later resume.
        if (act.fault_fresh && this.isVisible()) {
            toRefreshFragment();
            act.fault_fresh = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * 获取故障消息
     */
    public void getFaultMessage() {
        // Setting both flags blocks onRefresh and onLoadMore until the reply arrives, whichever
        // kind of request this is.
        isRefreshing = true;
        isLoadingMore = true;
        String userMessage = this.getSystemconfig().getUserMessage();
        String accountId = "";
        // The account id is read from the stored user message JSON. When nothing is stored, an
        // empty accountId is sent.
        if (StringUtils.isNotBlank(userMessage)) {
            Map userMessageMap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(userMessage);
            accountId = MapUtils.getString(userMessageMap, "accountId");
        }

        Map params = new CaseInsensitiveMap();
        params.put("proVersion", this.getResources().getString(R.string.curtFlt_ver));
        params.put("accountId", accountId);

        // AppspLan carries the language check from CommonUtils.isEn. Page and size are sent as
        // strings; page 3 with pagesize 10 sends "3" and "10".
        mapdata.put("AppspLan", CommonUtils.isEn(getActivity()));
        mapdata.put("PageCode", String.valueOf(page));
        mapdata.put("PageLength", String.valueOf(pagesize));
        params.put("data", mapdata);// 参数中的data

        // Marks this as a list request, so showWaiting may animate the header.
        loadState = 1;
        // The whole params map, with proVersion from curtFlt_ver, is logged and sent as JSON. The
        // reply is routed to the method named callBackFaultMessage on this fragment.
        Log.e("现行故障请求 ", JsonUtils.toJson(params));
        // 请求获取故障信息
        FaultControlFactory.getControl().getFaultMessage("callBackFaultMessage",
                this, JsonUtils.toJson(params));

    }

    /**
     * Ends both the pull-refresh and the load-more animations and stamps the header's refresh time
     * with the ganggang string. Every fault reply ends here.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getActivity().getResources().getString((R.string.ganggang)));
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            Log.d("onRefresh", "onRefresh");
            isShowHeader = true;
            isRefreshing = true;
            page = 1;
            listType = 1;
            getFaultMessage();
            // This only redraws the rows already held; the new data arrives later in
            // callBackFaultMessage.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoadingMore) {
            isShowHeader = false;
            isLoadingMore = true;
            Log.d("onLoadMore", "onLoadMore");
            // page is advanced before the request is sent. callBackFaultMessage rolls it back on
            // failure or on an empty page. After a refresh, which may have failed and kept the old
            // rows, the next page follows the rows held.
            page = listType == 1 ? (listData.size() + pagesize - 1) / pagesize + 1 : page + 1;
            // listType changes only after page has been computed, because the formula above reads
            // the old value. With 23 rows held after a refresh, (23 + 10 - 1) / 10 + 1 = 4, so
            // page 4 is requested next.
            listType = 2;
            getFaultMessage();
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 绑定控件
     */
    public void bindWiget() {
        mListView = (XListView) view.findViewById(R.id.fault_xlv_main);

        tvRed = (TextView) view.findViewById(R.id.fault_tv_red);

        llYellowYes = (LinearLayout) view.findViewById(R.id.fault_ll_yellow_yes);

        llYellowNo = (LinearLayout) view.findViewById(R.id.fault_ll_yellow_no);

        tvYellowYes = (TextView) view.findViewById(R.id.fault_txt_yellow_yes);

        tvYes = (TextView) view.findViewById(R.id.fault_txt_yes);
        tvYellowNo = (TextView) view.findViewById(R.id.fault_tv_yellow_no);

        tvNo = (TextView) view.findViewById(R.id.fault_tv_no);
        tvBlue = (TextView) view.findViewById(R.id.fault_tv_blue);

        tvEmpty = (TextView) view.findViewById(R.id.fault_tv_empty);
    }

    @Override
    public void onClick(View v) {
        // "1" means the filter is on (solid blue background, white text) and "0" means off
        // (outlined, blue text). Each tap flips both the drawn state and the flag sent in mapdata,
        // then reloads from page 1, replacing the list.
        page = 1;
        listType = 1;
        // The four branches test distinct views, so one tap flips at most one filter and sends one
        // request.
        if (v == tvRed) {
            if (StringUtils.equals("1", redstate)) {
                tvRed.setBackgroundResource(R.drawable.edtstyle);
                tvRed.setTextColor(0xFF00AEE3);
                mapdata.put("isRedFlt", "0");
                redstate = "0";
            } else {
                tvRed.setBackgroundColor(0xFF00AEE3);
                tvRed.setTextColor(0xFFFFFFFF);
                mapdata.put("isRedFlt", "1");
                redstate = "1";
            }

            this.getFaultMessage();
        }
        if (v == llYellowYes) {
            if (StringUtils.equals("1", yellowyesstate)) {
                llYellowYes.setBackgroundResource(R.drawable.edtstyle);
                tvYellowYes.setTextColor(0xFF00AEE3);
                tvYes.setTextColor(0xFF00AEE3);
                mapdata.put("isYemFlt", "0");
                yellowyesstate = "0";
            } else {
                llYellowYes.setBackgroundColor(0xFF00AEE3);
                tvYellowYes.setTextColor(0xFFFFFFFF);
                tvYes.setTextColor(0xFFFFFFFF);
                mapdata.put("isYemFlt", "1");
                yellowyesstate = "1";
            }

            this.getFaultMessage();
        }
        if (v == llYellowNo) {
            if (StringUtils.equals("1", yellownotate)) {
                llYellowNo.setBackgroundResource(R.drawable.edtstyle);
                tvYellowNo.setTextColor(0xFF00AEE3);
                tvNo.setTextColor(0xFF00AEE3);
                mapdata.put("isYenFlt", "0");
                yellownotate = "0";
            } else {
                llYellowNo.setBackgroundColor(0xFF00AEE3);
                tvYellowNo.setTextColor(0xFFFFFFFF);
                tvNo.setTextColor(0xFFFFFFFF);
                mapdata.put("isYenFlt", "1");
                yellownotate = "1";
            }

            this.getFaultMessage();
        }
        if (v == tvBlue) {
            if (StringUtils.equals("1", bluestate)) {
                tvBlue.setBackgroundResource(R.drawable.edtstyle);
                tvBlue.setTextColor(0xFF00AEE3);
                mapdata.put("isElsFlt", "0");
                bluestate = "0";
            } else {
                tvBlue.setBackgroundColor(0xFF00AEE3);
                tvBlue.setTextColor(0xFFFFFFFF);
                mapdata.put("isElsFlt", "1");
                bluestate = "1";
            }

            this.getFaultMessage();
        }

    }

    /**
     * 初始化数据
     */
    public void initdata() {

        // The system config has to be set here before the first getFaultMessage, which reads the
        // user message from it.
        setSystemconfig(SystemConfigFactory.getInstance(this.getActivity())
                .getSystemConfig());
        noNetworkStr = this.getResources().getString(R.string.nonetwork);
        requestFail = this.getResources().getString(R.string.requestLinkfail);
        requestLinkFail = this.getResources().getString(
                R.string.requestLinkfail);
        addAttentionStr = this.getResources().getString(R.string.addattention);
        cancelAttentionStr = this.getResources().getString(
                R.string.cancelattention);
        app_resultCode_107 = this.getResources().getString(
                R.string.app_resultCode_107);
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

        tvEmpty.setText(this.getResources().getString(R.string.no_fault));
        // The list's own empty view is cleared. callBackFaultMessage shows empty results instead
        // by swapping in a CommonTipAdapter row.
        mListView.setEmptyView(null);
        mAdapter = new FaultAdapter(getActivity(), listData);
        mListView.setAdapter(mAdapter);
        // Fault_index picks the starting filters. With 1, only yellow-no and the other-fault
        // filter are on. With 2, only red and yellow-yes are on. Any other value turns all four
        // on, which matches the "1" defaults of the state fields.
        MainActivity main = (MainActivity) getActivity();
        int i = main.Fault_index;

        // 按主页传入的故障类型预设筛选条件
        if (main.Fault_index == 1) {

            mapdata.put("isRedFlt", "0");
            mapdata.put("isYemFlt", "0");
            mapdata.put("isYenFlt", "1");
            mapdata.put("isElsFlt", "1");
            tvRed.setBackgroundColor(0xFFFFFFFF);
            tvRed.setTextColor(0xFF00AEE3);

            llYellowYes.setBackgroundColor(0xFFFFFFFF);
            tvYellowYes.setTextColor(0xFF00AEE3);
            tvYes.setTextColor(0xFF00AEE3);

            llYellowNo.setBackgroundColor(0xFF00AEE3);
            tvYellowNo.setTextColor(0xFFFFFFFF);
            tvNo.setTextColor(0xFFFFFFFF);

            tvBlue.setBackgroundColor(0xFF00AEE3);
            tvBlue.setTextColor(0xFFFFFFFF);

            // The edtstyle resource replaces the white background set above and gives the same off
            // look that onClick uses.
            tvRed.setBackgroundResource(R.drawable.edtstyle);
            llYellowYes.setBackgroundResource(R.drawable.edtstyle);

            redstate = "0";
            yellowyesstate = "0";
            yellownotate = "1";
            bluestate = "1";
        } else if (main.Fault_index == 2) {

            mapdata.put("isRedFlt", "1");
            mapdata.put("isYemFlt", "1");
            mapdata.put("isYenFlt", "0");
            mapdata.put("isElsFlt", "0");
            tvRed.setBackgroundColor(0xFF00AEE3);
            tvRed.setTextColor(0xFFFFFFFF);

            llYellowYes.setBackgroundColor(0xFF00AEE3);
            tvYellowYes.setTextColor(0xFFFFFFFF);
            tvYes.setTextColor(0xFFFFFFFF);

            llYellowNo.setBackgroundColor(0xFFFFFFFF);
            tvYellowNo.setTextColor(0xFF00AEE3);
            tvNo.setTextColor(0xFF00AEE3);

            tvBlue.setBackgroundColor(0xFFFFFFFF);
            tvBlue.setTextColor(0xFF00AEE3);

            tvBlue.setBackgroundResource(R.drawable.edtstyle);
            llYellowNo.setBackgroundResource(R.drawable.edtstyle);
            redstate = "1";
            yellowyesstate = "1";
            yellownotate = "0";
            bluestate = "0";
        } else {
            mapdata.put("isRedFlt", "1");
            mapdata.put("isYemFlt", "1");
            mapdata.put("isYenFlt", "1");
            mapdata.put("isElsFlt", "1");
            tvRed.setBackgroundColor(0xFF00AEE3);
            tvRed.setTextColor(0xFFFFFFFF);

            llYellowYes.setBackgroundColor(0xFF00AEE3);
            tvYellowYes.setTextColor(0xFFFFFFFF);
            tvYes.setTextColor(0xFFFFFFFF);

            llYellowNo.setBackgroundColor(0xFF00AEE3);
            tvYellowNo.setTextColor(0xFFFFFFFF);
            tvNo.setTextColor(0xFFFFFFFF);

            tvBlue.setBackgroundColor(0xFF00AEE3);
            tvBlue.setTextColor(0xFFFFFFFF);

        }

    }

    /**
     * 设置监听器
     */
    public void setlistener() {
        tvRed.setOnClickListener(this);
        llYellowYes.setOnClickListener(this);
        llYellowNo.setOnClickListener(this);
        tvBlue.setOnClickListener(this);

        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // The footer stays hidden until the first fault reply; callBackFaultMessage shows it
        // again.
        mListView.setFooterGone(true);

    }

    /**
     * 获取数据回调
     */
    public void callBackFaultMessage(String jsonResult) {
        // The reply has two levels. The outer resultcode reports the transport: 0 is success, 3
        // means no network and -1 a request exception. Inside the resultContent JSON string, a
        // server resultCode of 1 means rows were returned.
        Log.e("现行故障返回 ", jsonResult);
        // 将请求结果字符串转为map
        Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
        // 从map提取结果编码，获取成功后码值为0。失败或其他码值
        int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
        if (resultcode == 0) {
            String resultContent = MapUtils.getString(mapResult,
                    "resultContent", "");
            Map datMap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(resultContent);
            int resultCode = MapUtils.getIntValue(datMap, "resultCode");
            // The clear runs before the switch. A refresh answered with any server error code
            // therefore also empties the list and shows the tip row, while a transport failure
            // leaves the old rows in place.
            if (listType == 1) {

                listData.clear();
            }
            switch (resultCode) {

                case 1:

                    List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
                    resList = (List<Map<String, Object>>) MapUtils.getObject(
                            datMap, "data", new ArrayList<Map<String, Object>>());
                    // An empty page after the first means the previous load-more went past the
                    // end. page steps back to the last page that had rows, and further loading is
                    // stopped.
                    if (resList.size() == 0 && page > 1) {
                        page--;
                        mListView.stop();

                    }

                    listData.addAll(resList);
                    // count keeps its previous value when the list ends up empty.
                    if (listData.size() > 0)
                        count = listData.size();
                    mAdapter.notifyDataSetChanged();
                    if (check_click_state) {

                        MainActivity ma = (MainActivity) getActivity();
                        ma.setFreshState(3);
                        check_click_state = false;
                    }
                    break;

                // Each server error code shows its own message loaded in initdata and steps page
                // back, so a failed load-more retries the same page. page never goes below 1.
                case 107:
                    Toast.makeText(this.getActivity(), app_resultCode_107,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 110:
                    Toast.makeText(this.getActivity(), app_resultCode_110,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 111:
                    Toast.makeText(this.getActivity(), app_resultCode_111,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 200:
                    Toast.makeText(this.getActivity(), app_resultCode_200,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 210:
                    Toast.makeText(this.getActivity(), app_resultCode_210,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 220:
                    Toast.makeText(this.getActivity(), app_resultCode_220,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 230:
                    Toast.makeText(this.getActivity(), app_resultCode_230,
                            Toast.LENGTH_LONG).show();
                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    // 处理请求结果编码错误等
                    Toast.makeText(this.getActivity(),
                            this.getResources().getString(R.string.requestLinkfail),
                            Toast.LENGTH_LONG).show();

                    if (page > 1) {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();

                    break;
            }

        } else {

            // Transport failures show a message and roll page back like the server errors, but
            // listData was not cleared on this path.
            if (3 == resultcode) {
                // 无网络
                Toast.makeText(this.getActivity(), noNetworkStr,
                        Toast.LENGTH_LONG).show();
                if (page > 1) {
                    page--;
                }

            } else if (-1 == resultcode) {
                // 处理请求发生异常情况等
                Toast.makeText(this.getActivity(), requestFail,
                        Toast.LENGTH_LONG).show();
                if (page > 1) {
                    page--;
                }
            } else {
                Toast.makeText(this.getActivity(),
                        this.getResources().getString(R.string.requestLinkfail),
                        Toast.LENGTH_LONG).show();
                if (page > 1) {
                    page--;
                }
            }

        }

        // While FaultAdapter is attached, an empty result swaps it for a CommonTipAdapter row with
        // the no_fault text and no divider. mAdapter stays bound to listData, and rows put it back.
        if (mListView.getAdapter() instanceof FaultAdapter) {
            if (listData.size() > 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                CommonTipAdapter cmTipAdapter = new CommonTipAdapter(
                        getActivity(),
                        getResources().getString(R.string.no_fault));
                mListView.setDividerHeight(0);
                mListView.setAdapter(cmTipAdapter);

            }
        } else {
            if (listData.size() > 0) {
                mListView.setAdapter(mAdapter);
                mListView.setDividerHeight(2);
            } else {
                CommonTipAdapter cmTipAdapter = new CommonTipAdapter(
                        getActivity(),
                        getResources().getString(R.string.no_fault));
                mListView.setDividerHeight(0);
                mListView.setAdapter(cmTipAdapter);

            }
        }
        // Clearing both flags re-enables the pull gestures. Every branch above reaches this point.
        isRefreshing = false;
        isLoadingMore = false;
        mListView.setFooterGone(false);
        onLoad();
        // Stops further loading when the rows held do not fill the pages requested. Page 1 with 7
        // rows gives 10 > 7, so loading stops. Page 2 with 20 rows gives 20 > 20, which is false,
        // so load-more stays on.
        if (page * pagesize > listData.size()) {
            mListView.stop();
        }

    }

    /**
     * Starts the header refresh animation only for list requests from the refresh, filter or
     * resume paths. Load-more requests and follow requests do not start it.
     */
    public void showWaiting() {
        if (loadState == 1 && isShowHeader)
            mListView.handleFresh();
    }

    /**
     * Hides the loading indicator that MainActivity owns.
     */
    public void closeWaiting() {
        MainActivity ma = (MainActivity) getActivity();
        ma.hideLoading();
    }

    public ISystemConfig getSystemconfig() {
        return systemconfig;
    }

    public void setSystemconfig(ISystemConfig systemconfig) {
        this.systemconfig = systemconfig;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the list header, so row n of listData is read at position n + 1.
        if (position == 0)
            return;

        if (listData.size() > 0) {
            Map map = new HashMap<String, Object>();
            map = listData.get(position - 1);
            int vclId = MapUtils.getIntValue(listData.get(position - 1),
                    "vclid");
            Log.i(LOGTAG, "vclId: " + vclId);
            Intent intent = new Intent(getActivity(),
                    SingleCarFaultWebActivity.class);

            // The detail screen receives the vehicle id, the whole row as JSON and the row's
            // vclnum value.
            Bundle bundle = new Bundle();
            bundle.putInt("vclId", vclId);
            bundle.putString("mapdata", JsonUtils.toJson(map));
            bundle.putString("vclNum",
                    MapUtils.getString(map, "vclnum"));
            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // 列表头、列表尾和空提示行不对应数据
        if (position < 1 || position > listData.size()) {
            return false;
        }
        // The row's vclid, vclnum and isatn are stored in fields because the dialog button and
        // sendToServer read them after this method has returned.
        vclId = MapUtils.getIntValue(listData.get(position - 1), "vclid");
        vclNum = MapUtils.getString(
                listData.get(position - 1), "vclnum");
        type = MapUtils.getIntValue(listData.get(position - 1), "isatn");
        showDialog();
        return true;
    }

    /**
     * 发送关注/取消关注请求给服务器
     */
    public void sendToServer() {

        // Flips the row's follow flag into the requested state. A row with isatn 1 sends 0, and a
        // row with 0 sends 1; any other value is sent unchanged. The field itself is flipped, so
        // each request needs a fresh long-press to reload it.
        if (type == 1) {
            type = 0;
        } else if (type == 0) {
            type = 1;
        }

        String userId = "";
        String userMessage = this.getSystemconfig().getUserMessage();
        if (StringUtils.isNotBlank(userMessage)) {
            Map userMessageMap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(userMessage);
            userId = MapUtils.getString(userMessageMap, "accountId");
        }

        // data carries vclId and the new type. proVersion comes from atnFtn_ver, and the reply is
        // routed to callBackIsAtnFtn.
        Map data = new CaseInsensitiveMap();
        data.put("vclId", vclId);
        data.put("type", type);

        Map params = new CaseInsensitiveMap();
        params.put("proVersion", this.getResources().getString(R.string.atnFtn_ver));
        params.put("accountId", userId);
        params.put("data", data);

        // Marks the latest request as a follow request, so showWaiting leaves the list header
        // alone.
        loadState = 2;
        FaultControlFactory.getControl().getAtnFtn("callBackIsAtnFtn", this,
                JsonUtils.toJson(params));

    }

    /**
     * 关注状态回调
     */
    public void callBackIsAtnFtn(String jsonResult) {
        // Here the outer reply is parsed with fromJsonToMap, not the case-insensitive variant that
        // callBackFaultMessage uses. resultContent is still parsed case-insensitively.
        Map mapResult = JsonUtils.fromJsonToMap(jsonResult);
        int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
        if (resultcode == 0) {
            String resultContent = MapUtils.getString(mapResult,
                    "resultContent");
            Map content = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
            int resultCode = MapUtils.getIntValue(content, "resultCode");
            switch (resultCode) {
                case 1:
                    int vclidmap;
                    // Every row with the same vclid is flipped, not just the pressed one. Each
                    // flip toggles the row's current isatn rather than copying the type that was
                    // sent.
                    for (int i = 0; i < listData.size(); i++) {
                        vclidmap = MapUtils.getIntValue(listData.get(i), "vclid");
                        if (vclidmap == vclId) {
                            if (MapUtils.getIntValue(listData.get(i), "isatn") == 1) {
                                listData.get(i).put("isatn", 0);
                            } else {
                                listData.get(i).put("isatn", 1);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (check_click_state) {
                        MainActivity ma = (MainActivity) getActivity();
                        ma.setFreshState(3);
                        check_click_state = false;
                    }
                    break;

                // Server errors here only show a message. listData, page and the refresh flags
                // stay as they were, and check_click_state stays set until a later successful
                // reply.
                case 110:
                    Toast.makeText(this.getActivity(), app_resultCode_110,
                            Toast.LENGTH_LONG).show();
                    break;
                case 111:
                    Toast.makeText(this.getActivity(), app_resultCode_111,
                            Toast.LENGTH_LONG).show();
                    break;
                case 112:
                    Toast.makeText(this.getActivity(), app_resultCode_112,
                            Toast.LENGTH_LONG).show();
                    break;
                case 113:
                    Toast.makeText(this.getActivity(), app_resultCode_113,
                            Toast.LENGTH_LONG).show();
                    break;
                case 114:
                    Toast.makeText(this.getActivity(), app_resultCode_114,
                            Toast.LENGTH_LONG).show();
                    break;
                case 116:
                    Toast.makeText(this.getActivity(), app_resultCode_116,
                            Toast.LENGTH_LONG).show();
                    break;
                case 200:
                    Toast.makeText(this.getActivity(), app_resultCode_200,
                            Toast.LENGTH_LONG).show();
                    break;
                case 210:
                    Toast.makeText(this.getActivity(), app_resultCode_210,
                            Toast.LENGTH_LONG).show();
                    break;
                case 220:
                    Toast.makeText(this.getActivity(), app_resultCode_220,
                            Toast.LENGTH_LONG).show();
                    break;
                case 230:
                    Toast.makeText(this.getActivity(), app_resultCode_230,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    // 处理请求结果编码错误等
                    Toast.makeText(this.getActivity(), requestLinkFail,
                            Toast.LENGTH_LONG).show();

                    break;

            }

        } else {

            // Transport failures use the same three messages as the fault callback, but no page
            // rollback is needed for a follow request.
            if (3 == resultcode) {
                // 无网络
                Toast.makeText(this.getActivity(), noNetworkStr,
                        Toast.LENGTH_LONG).show();

            } else if (-1 == resultcode) {
                // 处理请求发生异常情况等
                Toast.makeText(this.getActivity(), requestFail,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.getActivity(), requestLinkFail,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    public void showDialog() {
        String isAttention;
        // The button label follows the row's current isatn: 1 offers to cancel following, and any
        // other value offers to follow.
        if (type == 1) {
            isAttention = cancelAttentionStr;
        } else {
            isAttention = addAttentionStr;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                FaultFragment.this.getActivity());

        RelativeLayout vcinfowindows = (RelativeLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.statusdia, null);
        cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cancle_btn);
        atn_btn = (Button) vcinfowindows.findViewById(R.id.atn_btn);
        tv_vclid = (TextView) vcinfowindows.findViewById(R.id.tv_vclid);

        builder.setView(vcinfowindows);
        // The shown dialog is kept in a field so that both button listeners can cancel it.
        dialog = builder.show();
        tv_vclid.setText(this.vclNum);
        atn_btn.setText(isAttention);
        atn_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendToServer();
                // The flag is raised after sendToServer returns. The reply handlers read it and
                // clear it.
                check_click_state = true;

                dialog.cancel();

            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

    }

    @Override
    public void toRefreshFragment() {
        Log.d(LOGTAG, LOGTAG + " refresh");
        // This is the RefreshFragmentInterface entry point, and onResume also calls it. Unlike
        // onRefresh, it does not check isRefreshing and leaves isShowHeader unchanged.
        page = 1;
        listType = 1;
        this.getFaultMessage();

    }

}
