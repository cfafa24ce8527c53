/*
 * Shows the account's server-side list of vehicle time ranges for comparison analysis. The user
 * can select up to two rows, delete one row, clear the whole list, add rows through the car search
 * screen, or start a comparison with the selected rows. Each server request is a JSON message
 * holding proVersion, accountId and a data block whose "type" picks the operation. The request
 * names a public callback method on this fragment, and each callback parses a two-level response
 * before it touches the lists. listData backs the list adapter and carries a per-row selectstatue
 * flag, while compareList mirrors the selected rows, so any change to one must be matched in the
 * other.
 */
package net.zalnemex.iems.expert.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseFragment;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.module.ExpertListAdapter;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class ExpertFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used both as the analytics page name and as the log tag for every request and response
     * below.
     */
    private final String mPageName = "对比分析--列表";
    private SlideButton sbStart; // 开始对比分析
    private ListView lvCars; // 车列表
    private TextView txtEmpty; // 列表为空时的提示
    /**
     * Holds at most two entries, and onClick keeps that limit. Each entry has the keys vclId,
     * beTime, endTime, Position and vclNum. Entry 0 is the oldest selection, and it is the one
     * replaced when a third row is picked.
     */
    private List<Map> compareList = new ArrayList<Map>(); //对比分析list
    /**
     * Rows returned by the list query, handed to the adapter in initSetData. Every change here is
     * followed by adapter.notifyDataSetChanged() so the list view redraws.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    String accountId;
    MainActivity ra;
    private ExpertListAdapter adapter;
    /**
     * Written into every row's "selectstatue" on reload. It starts false and is never reassigned
     * in this class, so a reload always starts with nothing selected.
     */
    private Boolean selectstatue = false;
    private TextView gongneng;

    @Override
    public void initGetDataFromParent(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // [必须]手动统计页面(该页面被打开)
        // Runs on every resume, so the list is fetched again after returning from the car search
        // or comparison screens. That refetch also resets all selection flags.
        loadExpertList();
        JournalRecordutils.setdata(getActivity(), "专家");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public int initSetContentView() {
        return R.layout.fragment_expert;
    }

    @Override
    public void initBindWidget(Bundle savedInstanceState) {

        sbStart = (SlideButton) rootView.findViewById(R.id.expert_sb_start); // 开始对比分析
        lvCars = (ListView) rootView.findViewById(R.id.expert_lv_carlist); // 车列表
        txtEmpty = (TextView) rootView.findViewById(R.id.expert_tv_empty); // 列表为空时的提示
        gongneng = (TextView) rootView.findViewById(R.id.gongneng);
    }

    @Override
    public void initSetListener() {

        sbStart.setOnClickListener(this);
    }

    @Override
    public void initSetData() {
        // The account id comes from the stored user-message JSON. Each request sends whatever
        // accountId holds, so it is null until this method has run.
        String umJson = SystemConfigFactory.getInstance(getActivity())
                .getSystemConfig().getUserMessage();
        Map<String, Object> userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
        accountId = MapUtils.getString(userMessage, "accountId");
        // 车辆列表
        adapter = new ExpertListAdapter(listData, this);

        // The selection is emptied and the slide button is put in the same slid-out state that
        // onClick uses when nothing is selected.
        lvCars.setAdapter(adapter);
        compareList.clear();
        sbStart.slideOut();

    }

    @Override
    public void initRefreshWidget() {

    }

    public void showWaiting() {
        ((MainActivity) getActivity()).showLoading();
    }

    public void closeWaiting() {
        ((MainActivity) getActivity()).hideLoading();
    }

    /**
     * 获取专家列表数据
     */
    private void loadExpertList() {
        //message数据区
        Map<String, Object> data = new CaseInsensitiveMap();
        // Type 1 asks the server for the full list. Types 3 and 4, below, delete one row and clear
        // the list.
        data.put("type", 1);//1:查询列表
        //message报文区
        Map<String, Object> params = new CaseInsensitiveMap();
        // The protocol version string comes from resources, and the same value is sent with every
        // request in this class.
        params.put("proVersion", this.getResources()
                .getString(R.string.anayList_ver));
        params.put("accountId", accountId);
        params.put("data", data);
        String jsonParams = JsonUtils.toJson(params);
        Log.i(mPageName, "loadExpertList" + jsonParams);
        // The callback is named as a string together with this fragment. The string must equal the
        // public method's name, "loadExpertListCallback", or the response will not reach it.
        ExpertControlFactory.getControl().accessCompareListData(
                "loadExpertListCallback", this, jsonParams);
    }

    public void loadExpertListCallback(String resultData) {
        // 解析返回的数据
        Map<String, Object> resultmap = JsonUtils
                .fromJsonToCaseInsensitiveMap(resultData);
        Log.i(mPageName, "loadExpertListCallback" + resultData);
        // The outer resultCode defaults to 0 when it is missing, so a reply without it is treated
        // as transport success. Any non-zero value falls through to the no-network toast.
        int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
        if (resultcode == 0) {
            String resultContent = MapUtils.getString(resultmap,
                    "resultContent", "");
            // resultContent is itself a JSON string, so it is parsed a second time to reach the
            // business result code.
            Map<String, Object> contentmap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(resultContent);
            // The inner code defaults to 0 when it is absent. Zero matches no branch, so nothing
            // changes and no message is shown.
            int resultCode = MapUtils.getIntValue(contentmap, "resultCode");
            if (resultCode == 1) {
                listData.clear();
                // The reload resets every selectstatue flag, so the selection is cleared with it.
                compareList.clear();
                // The "data" value is cast unchecked to a list of maps. Every row then gets a
                // Boolean "selectstatue", which onClick later unboxes with a cast.
                listData.addAll((List<Map<String, Object>>) MapUtils.getObject(
                        contentmap, "data"));
                for (int i = 0; i < listData.size(); i++) {
                    listData.get(i).put("selectstatue", selectstatue);
                }
                // An empty result shows the empty-hint text. A non-empty one hides it; both
                // branches register txtEmpty as the list view's empty view.
                if (listData.size() < 1) {
                    txtEmpty.setVisibility(View.VISIBLE);
                    lvCars.setEmptyView(txtEmpty);
                    adapter.notifyDataSetChanged();
                } else {
                    txtEmpty.setVisibility(View.GONE);
                    lvCars.setEmptyView(txtEmpty);
                    adapter.notifyDataSetChanged();
                }
            } else if (resultCode == 110) {
                // Codes 110, 111, 107 and 230 each map to their own string resource. Any other
                // inner code is silently ignored.
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_110),
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 111) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_111),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 107) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_107),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 230) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_230),
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            // Reached only when the outer resultCode is non-zero.
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清空专家列表数据
     */
    private void clearExpertList() {
        //message数据区
        Map<String, Object> data = new CaseInsensitiveMap();
        // Type 4 clears the list on the server. This request carries no row fields, only the type.
        data.put("type", 4);//4:清空列表
        //message报文区
        Map<String, Object> params = new CaseInsensitiveMap();
        params.put("proVersion", this.getResources()
                .getString(R.string.anayList_ver));
        params.put("accountId", accountId);
        params.put("data", data);
        String jsonParams = JsonUtils.toJson(params);
        Log.i(mPageName, "clearExpertList" + jsonParams);
        ExpertControlFactory.getControl().accessCompareListData(
                "clearExpertListCallback", this, jsonParams);
    }

    public void clearExpertListCallback(String resultData) {
        // 解析返回的数据
        Map<String, Object> resultmap = JsonUtils
                .fromJsonToCaseInsensitiveMap(resultData);
        Log.i(mPageName, "clearExpertListCallback" + resultData);
        int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
        if (resultcode == 0) {
            String resultContent = MapUtils.getString(resultmap,
                    "resultContent", "");
            Map<String, Object> contentmap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(resultContent);
            int resultCode = MapUtils.getIntValue(contentmap, "resultCode");
            if (resultCode == 1) {
                // On success both lists are emptied together, so no selection can point at a row
                // that is gone. The empty hint is shown because the list is now known to be empty.
                listData.clear();
                compareList.clear();
                txtEmpty.setVisibility(View.VISIBLE);
                lvCars.setEmptyView(txtEmpty);
                adapter.notifyDataSetChanged();
            } else if (resultCode == 110) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_110),
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 111) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_111),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 107) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_107),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 230) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_230),
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by the delete click and read again in deleteItemFromExpertListCallback, which identifies
     * the affected row by this value alone.
     */
    private int position;

    /**
     * 根据列表位置删除专家列表中的数据
     * position:要删除的数据在列表中的位置
     */
    private void deleteItemFromExpertList(int position) {
        Map<String, Object> data = new CaseInsensitiveMap();
        // The row is copied into a case-insensitive map so the key lookups below ignore key case.
        Map<String, Object> mapData = new CaseInsensitiveMap(
                listData.get(position));
        data.put("type", 3);//3:删除列表中的一条
        // A row is identified by its vclId, beTime and endTime. The same three values are used to
        // match rows against compareList entries.
        data.put("vclId", MapUtils.getString(mapData, "vclId"));
        data.put("beTime", MapUtils.getString(mapData, "beTime"));
        data.put("endTime", MapUtils.getString(mapData, "endTime"));
        //message报文区
        Map<String, Object> params = new CaseInsensitiveMap();
        params.put("proVersion", this.getResources()
                .getString(R.string.anayList_ver));
        params.put("accountId", accountId);
        params.put("data", data);
        String jsonParams = JsonUtils.toJson(params);
        Log.i(mPageName, "deleteItemFromExpertList" + jsonParams);
        ExpertControlFactory.getControl().accessCompareListData(
                "deleteItemFromExpertListCallback", this, jsonParams);
    }

    public void deleteItemFromExpertListCallback(String resultData) {
        // 解析返回的数据
        Map<String, Object> resultmap = JsonUtils
                .fromJsonToCaseInsensitiveMap(resultData);
        // The row is read before listData.remove() further down, because its vclId, beTime and
        // endTime are needed to find the matching selection.
        Map<String, Object> mapData = new CaseInsensitiveMap(
                listData.get(position));
        Log.i(mPageName, "deleteItemFromExpertListCallback" + resultData);
        int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
        if (resultcode == 0) {
            String resultContent = MapUtils.getString(resultmap,
                    "resultContent", "");
            Map<String, Object> contentmap = JsonUtils
                    .fromJsonToCaseInsensitiveMap(resultContent);
            int resultCode = MapUtils.getIntValue(contentmap, "resultCode");
            if (resultCode == 1) {
                // Selections below the deleted row move up one index, so their stored Position
                // stays valid. For example, with selections at 2 and 5 and row 3 deleted, the 5
                // becomes 4 and the 2 is kept.
                for (int j = 0; j < compareList.size(); j++) {
                    if ((Integer) compareList.get(j).get("Position") > position) {
                        compareList
                                .get(j)
                                .put("Position",
                                        (Integer) compareList.get(j).get(
                                                "Position") - 1);
                    }
                }
                // Matching uses the identity triple, not Position, so it still works after the
                // shift above.
                for (int i = 0; i < compareList.size(); i++) {       //如果要删除的车辆已经选中了，将其从已选列表中删除
                    if (StringUtils.equalsIgnoreCase(compareList.get(i)
                                    .get("vclId").toString(),
                            MapUtils.getString(mapData, "vclId"))
                            && StringUtils.equalsIgnoreCase(compareList.get(i)
                            .get("beTime").toString(), MapUtils.getString(
                            mapData, "beTime"))
                            && StringUtils.equalsIgnoreCase(compareList.get(i)
                            .get("endTime").toString(), MapUtils.getString(
                            mapData, "endTime"))) {
                        compareList.remove(i);

                    }
                }
                // The row is removed only after compareList is adjusted, since both steps above
                // depend on the pre-removal index.
                listData.remove(position);
                adapter.notifyDataSetChanged();
            } else if (resultCode == 125) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_125),
                        Toast.LENGTH_SHORT).show();
            } else if (resultCode == 110) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_110),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 111) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_111),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 107) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_107),
                        Toast.LENGTH_SHORT).show();

            } else if (resultCode == 230) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.app_resultCode_230),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // 选中某一辆车，准备对比分析（不进行本地记录）
        if (v.getId() == R.id.compare_cb_check) {
            // The row view's tag map supplies the row's "position", "beTime" and "endTime". The
            // vclId and vclNum come from the listData row itself.
            Map map = (Map) v.getTag();
            String beTime = (String) map.get("beTime");
            String endTime = (String) map.get("endTime");
            int position = (Integer) map.get("position");
            Map<String, Object> mapData = new CaseInsensitiveMap(
                    listData.get(position));
            // With fewer than two selected, a click toggles the row. An unselected row is added,
            // and a selected row is removed by matching its identity triple.
            if (compareList.size() < 2) {    //已选择车辆小于2辆
                if (!(Boolean) listData.get(position).get("selectstatue")) {    //点击的是未选中的车
                    listData.get(position).put("selectstatue", true);
                    Map comparemap = new CaseInsensitiveMap();     //加到已选车list
                    comparemap.put("vclId", MapUtils.getString(mapData, "vclId"));
                    comparemap.put("beTime", beTime);
                    comparemap.put("endTime", endTime);
                    // The list index is stored so the row's flag can be cleared later when the
                    // entry is replaced. The delete callback keeps this index current.
                    comparemap.put("Position", position);
                    comparemap.put("vclNum", MapUtils.getString(mapData, "vclNum"));
                    compareList.add(comparemap);
                } else if ((Boolean) listData.get(position).get("selectstatue")) {    //如果点击的是已经选中的，执行取消
                    listData.get(position).put("selectstatue", false);        //更新list中选中的状态
                    for (int i = 0; i < compareList.size(); i++) {
                        // A deselection removes the compareList entry whose vclId, beTime and
                        // endTime equal the clicked row's, compared ignoring case.
                        if (StringUtils.equalsIgnoreCase(compareList.get(i)
                                        .get("vclId").toString(),
                                MapUtils.getString(mapData, "vclId"))
                                && StringUtils.equalsIgnoreCase(compareList.get(i)
                                .get("beTime").toString(), MapUtils.getString(
                                mapData, "beTime"))
                                && StringUtils.equalsIgnoreCase(compareList.get(i)
                                .get("endTime").toString(), MapUtils.getString(
                                mapData, "endTime"))) {
                            compareList.remove(i);                //将取消的车从comparelist中删除

                        }
                    }
                }
            } else { //已经选择了两辆了
                // With two already selected, picking a third drops the oldest. For example, after
                // selecting rows 0 and 3, clicking row 5 clears row 0's flag and leaves rows 3 and
                // 5 selected.
                if (!(Boolean) listData.get(position).get("selectstatue")) {    //未选中
                    // The stored Position finds the dropped row's flag in listData. This only
                    // works because the delete callback keeps Position in step with deletions.
                    listData.get((Integer) compareList.get(0).get("Position")).put("selectstatue", false);
                    compareList.remove(0);                            //删除之前选中的车辆

                    listData.get(position).put("selectstatue", true);  //更新
                    Map comparemap = new CaseInsensitiveMap();
                    comparemap.put("vclId", MapUtils.getString(mapData, "vclId"));
                    comparemap.put("beTime", beTime);
                    comparemap.put("endTime", endTime);
                    comparemap.put("Position", position);
                    comparemap.put("vclNum", MapUtils.getString(mapData, "vclNum"));
                    compareList.add(comparemap);    //加到已选车辆list中
                } else if ((Boolean) listData.get(position).get("selectstatue")) {    //如果点击的是已经选中的，执行取消
                    listData.get(position).put("selectstatue", false);        //更新list中选中的状态
                    for (int i = 0; i < compareList.size(); i++) {
                        if (StringUtils.equalsIgnoreCase(compareList.get(i)
                                        .get("vclId").toString(),
                                MapUtils.getString(mapData, "vclId"))
                                && StringUtils.equalsIgnoreCase(compareList.get(i)
                                .get("beTime").toString(), MapUtils.getString(
                                mapData, "beTime"))
                                && StringUtils.equalsIgnoreCase(compareList.get(i)
                                .get("endTime").toString(), MapUtils.getString(
                                mapData, "endTime"))) {
                            compareList.remove(i);                //将取消的车从comparelist中删除

                        }
                    }
                }
            }
            // Redraws the checkboxes, then puts the slide button and the "gongneng" label in step
            // with whether anything is selected.
            adapter.notifyDataSetChanged();
            if (compareList.size() < 1) {
                sbStart.slideOut();
                gongneng.setVisibility(View.VISIBLE);
            } else {
                sbStart.slideIn();
                gongneng.setVisibility(View.GONE);
            }

        }

        //列表中的点击事件（删除）
        if (v.getId() == R.id.compare_img_delect) {
            JournalRecordutils.setdata(getActivity(), "专家-删除");
            // The index is saved in the field because the asynchronous delete callback needs it to
            // find the row again.
            position = (Integer) (((Map) v.getTag()).get("position"));
            deleteItemFromExpertList(position);
        }

        //点击开始执行对比
        if (v == sbStart) {
            // Starting a comparison with no selection only shows a prompt.
            JournalRecordutils.setdata(getActivity(), "专家-对比分析");
            if (compareList.size() < 1) {    //没选中车辆
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.qingtianjiaduibicheliang));
            } else {                        //选择了车辆
                // The selection is serialised as {"comparelist": [...]} into the string extra
                // "comparelistmap". This happens before the clear below, so the intent keeps its
                // copy.
                Map comparelistmap = new CaseInsensitiveMap();
                comparelistmap.put("comparelist", compareList);
                Intent intent = new Intent(getActivity(), CompareResultActivity.class);
                Bundle b = new Bundle();
                b.putString("comparelistmap", JsonUtils.toJson(comparelistmap));
                intent.putExtras(b);
                // compareList is emptied, but the listData flags stay set until the reload in
                // onResume rewrites them.
                compareList.clear();
                sbStart.slideOut();
                startActivity(intent);
            }
        }

        //添加按钮
        if (v.getId() == R.id.iv_addcompair_icon) {
            JournalRecordutils.setdata(getActivity(), "专家-添加");
            // Adding is refused once the list holds 20 or more rows.
            if (listData.size() < 20) {
                Intent intent = new Intent(getActivity(), SearchCarActivity.class);
                Bundle bundle = new Bundle();
                // The search screen is opened with state 3 in its extras.
                bundle.putInt("state", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.zuiduoketianjiaershitai));
            }
        }

        //清空
        if (v.getId() == R.id.iv_clear_icon) {
            JournalRecordutils.setdata(getActivity(), "专家-全部删除");
            // Clearing asks for confirmation first, and only the positive button sends the clear
            // request.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getResources().getString(R.string.qingkong));
            builder.setMessage(getActivity().getResources().getString(R.string.quedingyaoquanbuqingkong));
            builder.setPositiveButton(getResources().getString(R.string.sure),
            		new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        	clearExpertList();
                        }
            		});
            // A null listener on the negative button just closes the dialog, so cancelling sends
            // nothing.
            builder.setNegativeButton(getActivity().getResources().getString(R.string.txt_cancel), null);
            builder.create().show();
        }

    }

}
