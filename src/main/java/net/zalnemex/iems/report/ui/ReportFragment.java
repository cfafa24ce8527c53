/*
 * Runs a report screen with two modes that share one layout. The auto-report mode fills the
 * pull-to-refresh list from a single data map and pages through weeks 1 to 4. The ranking mode
 * fills a second list from server rows chosen by period, ranking type and periods back. Every
 * server call goes through a control factory, which gets a callback method name and this fragment,
 * and the reply arrives as a JSON string at the public method of that name. Clicking a ranking row
 * opens a vehicle dialog that can follow the vehicle or add it to a comparison. Up to two rows can
 * also be ticked and sent together to the comparison screen.
 */
package net.zalnemex.iems.report.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseFragment;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.bases.xlistView.XItemScrollListView;
import net.zalnemex.bulb.ko.map.base.ToastUtil;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.control.ExpertControlFactory;
import net.zalnemex.iems.expert.ui.CompareResultActivity;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.oil.ui.OilConsumeActivity;
import net.zalnemex.iems.oildetail.ui.OilDetailActivity;
import net.zalnemex.iems.report.control.ReportControlFactory;
import net.zalnemex.iems.report.model.MyAdapter;
import net.zalnemex.iems.report.model.ReportAdapter;
import net.zalnemex.iems.utils.DateStringUtils;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.SlideButton;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

/**
 * One onClick serves every clickable widget, matched by view id or by field reference. One
 * onItemClick serves both lists, and the index flag tells it which list is active. The XListView
 * listener hooks pull-to-refresh on the auto-report list.
 */
@SuppressLint("InflateParams")
public class ReportFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XItemScrollListView.IXListViewListener {
	/**
	 * Passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so both calls must
	 * use this same label.
	 */
	private final String mPageName = "报告界面";
	private ListView report_lv;

	private LinearLayout emptytextview, dtime_lv;
	private Button atn_btn, addcompare_btn;
	private TextView tv_vclNum, tv_facName, tv_driveType, tv_esnNum, tv_esnTyp;
	private TextView cancle_btn;

	private Dialog dialog;
	/**
	 * Rows of the ranking now shown. After each load, every row gets an added Boolean under
	 * "selectstatue", which add_item clicks toggle and ReportAdapter draws.
	 */
	private List<Map<String, Object>> reportData = new ArrayList<Map<String, Object>>();
	private Map<String, List<Map<String, Object>>> allreportinfo = new HashMap<String, List<Map<String, Object>>>();
	private ReportAdapter reportAdapter;
	private PopupWindow mpop;
	private PopupWindow vcinfopop;
	/**
	 * Starting value copied into every freshly loaded row's "selectstatue"; it is false, so a new
	 * list starts with nothing ticked.
	 */
	private Boolean selectstatue = false;
	/**
	 * Rows ticked for comparison, at most two. Each map holds vclId, beTime, endTime and Position,
	 * and Position is the row's index in reportData. It is cleared whenever a non-empty ranking
	 * loads.
	 */
	private List<Map> comparelist = new ArrayList<Map>();
	private TextView title;
	private ImageView left_icon, search_icon, fresh_icon;

	private Button sure_btn;
	private TextView zhoubao_tv, youhaopaiming_tv;
	TextView vcount, veconomic;
	private TextView youhaopaiming_select_tv, lichengpaiming_select_tv, zhoubao_select_tv, yuebao_select_tv;
	/**
	 * dateType is 1 or 2 and is set by the tab handlers and the period picker. TYPE and sort
	 * always change as a pair, either 2 with 0 or 1 with 1. dateSec counts periods back from 1,
	 * and the code keeps dateSec + dateType at or below 5, so dateType 1 allows dateSec up to 4
	 * and dateType 2 up to 3.
	 */
	private int dateType = 1, TYPE = 1, dateSec = 1, sort = 0;
	private ImageView report_last, report_next;
	private TextView dtime_text;
	private SlideButton start_compair;
	private TextView lookmore;
	private View viewline;
	private String vclid;
	private ImageView report_img_tv;

	private String noNetworkStr;
	private String requestFail;
	private String requestLinkFail;
	private String app_resultCode_107;
	private String app_resultCode_110;
	private String app_resultCode_111;
	private String app_resultCode_112;
	private String app_resultCode_113;
	private String app_resultCode_114;
	private String app_resultCode_116;
	private String app_resultCode_230;
	String accountId;
	private LinearLayout ll_jg, ll_pj;
	ImageView last_img, next_img;
	private MainActivity ra;
	TextView time_week;
	/**
	 * Builds the request as {proVersion, accountId, data:{type "1", dttype, AppLan}}, with dttype
	 * taken from the week number. The account id is read again from the stored user message each
	 * time, into a local that hides the field of the same name.
	 */
	private void getautoReport(int dttype) {
		// 传值对象
		Map<String, Object> jsonmap = new HashMap<String, Object>();
		// 传值对象的data对象
		Map<String, Object> map = new HashMap<String, Object>();
		// 获取本地的accountid
		String account_info = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		Map<String, Object> infomap1 = new HashMap<String, Object>();
		infomap1 = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
		String accountId = MapUtils.getString(infomap1, "accountId");
		map.put("type", "1");
		map.put("dttype", dttype + "");
		map.put("AppLan", CommonUtils.isEn(getActivity()));
		jsonmap.put("proVersion", getResources().getString(R.string.autoReport_ver));
		jsonmap.put("accountId", accountId);
		jsonmap.put("data", map);
		// 1 tells showWaiting to use the list's own refresh header instead of the activity's
		// loading overlay.
		loadState = 1;
		Log.e("danche qingqiu ", JsonUtils.toJson(jsonmap));
		// The first argument matches the name of the public method aftergetautoReport below, so
		// renaming either one breaks the reply path.
		ReportControlFactory.getControl().getautoReport("aftergetautoReport", this, JsonUtils.toJson(jsonmap));

	}

	// 智能周报本地数据存储
	Map<String, Object> zhinengMapData = new HashMap<String, Object>();

	/**
	 * Reads a two-layer reply. An outer resultCode of 0 means the transport worked and
	 * resultContent holds a JSON string whose own resultCode carries the business result. Outer
	 * codes 3 and -1 map to the no-network and request-failed messages, and any other outer code
	 * gets the link-failure message.
	 */
	public void aftergetautoReport(String result) {
		Log.e("trackquery", result);
		Map<String, Object> trackallinfo = JsonUtils.fromJsonToHashMap(result);
		int resultcode = MapUtils.getIntValue(trackallinfo, "resultCode");
		if (0 == resultcode) {
			Map<String, Object> maplist = new HashMap<String, Object>();
			String infostring = MapUtils.getString(trackallinfo, "resultContent");
			maplist = JsonUtils.fromJsonToCaseInsensitiveMap(infostring);
			int resultCode = MapUtils.getIntValue(maplist, "resultCode");
			switch (resultCode) {
			case 1:
				zhinengMapData.clear();
				// clear followed by putAll keeps the map object MyAdapter holds, so
				// notifyDataSetChanged redraws from the new week's values.
				zhinengMapData.putAll((Map) MapUtils.getObject(maplist, "data"));
				// This text is later passed as "dtime" to the detail screens in onItemClick, so it
				// must hold the range of the week on screen.
				time_week.setText(MapUtils.getString(zhinengMapData, "dtime", "--"));
				adapter.notifyDataSetChanged();
				break;
			case 107:
				Toast.makeText(getActivity(), app_resultCode_107, Toast.LENGTH_LONG).show();
				break;
			case 110:
				Toast.makeText(getActivity(), app_resultCode_110, Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(getActivity(), app_resultCode_111, Toast.LENGTH_LONG).show();
				break;
			case 230:
				Toast.makeText(getActivity(), app_resultCode_230, Toast.LENGTH_LONG).show();
				break;
			default:// 请求链接失败
				Toast.makeText(getActivity(), getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
				break;
			}
		} else if (3 == resultcode) {
			Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(getActivity(), requestFail, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.requestLinkfail), Toast.LENGTH_LONG).show();
		}
		// Runs on every outcome, success or error, so the pull-refresh header stops spinning
		// either way.
		onLoad();
	}

	/**
	 * Picks the busy indicator from the most recent request: loadState 1, set by getautoReport,
	 * uses the refresh header, and loadState 2, set by loadreportdata, uses MainActivity's
	 * overlay.
	 */
	public void showWaiting() {
		if (loadState == 1) {
			mListView.handleFresh();
		} else {
			((MainActivity) getActivity()).malshowLoading();
		}
	}

	/**
	 * Always hides the activity overlay, even when showWaiting chose the list's refresh header
	 * instead.
	 */
	public void closeWaiting() {
		((MainActivity) getActivity()).malhideLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the auto-report page on every resume, whichever mode was left open.
		JournalRecordutils.setdata(getActivity(), "报告-智能周报");
		MobclickAgent.onPageStart(mPageName);
		ra = (MainActivity) getActivity();
		// The cast assumes this fragment is always hosted by MainActivity; it enables the side
		// menu while the screen is visible.
		ra.setSlidingMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * true while the auto-report mode is shown, false after any ranking tab is picked; onItemClick
	 * reads it to decide whether position refers to the auto-report rows or to reportData.
	 */
	boolean index = true;
	/**
	 * 1 for an auto-report request, 2 for a ranking request; read only by showWaiting.
	 */
	private int loadState = 1;

	@Override
	public void onClick(View view) {

		// Auto-report tab: sets the header and tab, closes the activity's drop-down, and hides
		// every ranking widget. It also detaches report_lv's adapter before asking again for the
		// week in weekNum.
		if (view.getId() == R.id.report_tv_zn) {
			JournalRecordutils.setdata(getActivity(), "报告-智能周报");
			index = true;
			MainActivity activity = (MainActivity) getActivity();
			// 控制标题栏
			activity.getReporttxt(0);
			// 控制tab
			activity.setReportViewbackgroud(1);
			// 关闭下拉栏
			activity.popupWindow.dismiss();
			start_compair.setVisibility(View.GONE);
			lookmore.setVisibility(View.GONE);
			report_lv.setAdapter(null);
			ll_report_zn.setVisibility(View.VISIBLE);
			report_img_tv.setVisibility(View.GONE);
			dtime_lv.setVisibility(View.GONE);
			viewline.setVisibility(View.GONE);
			emptytextview.setVisibility(View.GONE);
			getautoReport(weekNum);
		}
		// Weekly ranking with TYPE 2 and sort 0. Like each ranking tab, it resets dateSec to 1 and
		// hides the compare button before loading.
		if (view.getId() == R.id.report_tv_zy) {
			JournalRecordutils.setdata(getActivity(), "报告-周报-油耗排名");
			index = false;
			MainActivity activity = (MainActivity) getActivity();
			// 控制标题栏
			activity.getReporttxt(1);
			// 控制tab
			activity.setReportViewbackgroud(2);
			// 关闭下拉栏
			activity.popupWindow.dismiss();
			ll_report_zn.setVisibility(View.GONE);
			youhaopaiming_tv.setText(getActivity().getResources().getString(R.string.youhaopaiming));
			start_compair.slideOut();
			dateType = 1;
			TYPE = 2;
			dateSec = 1;
			sort = 0;
			loadreportdata();
		}

		// Weekly ranking with TYPE 1 and sort 1, starting again at the latest period.
		if (view.getId() == R.id.report_tv_zl) {
			JournalRecordutils.setdata(getActivity(), "报告-周报-里程排名");
			index = false;
			MainActivity activity = (MainActivity) getActivity();
			// 控制标题栏
			activity.getReporttxt(2);
			// 控制tab
			activity.setReportViewbackgroud(3);
			// 关闭下拉栏
			activity.popupWindow.dismiss();
			ll_report_zn.setVisibility(View.GONE);
			youhaopaiming_tv.setText(getActivity().getResources().getString(R.string.lichengpaiming));
			start_compair.slideOut();
			// 加载周报里程排名
			dateType = 1;
			TYPE = 1;
			dateSec = 1;
			sort = 1;
			loadreportdata();
		}

		// Monthly ranking (dateType 2) with TYPE 2 and sort 0.
		if (view.getId() == R.id.report_tv_yy) {
			JournalRecordutils.setdata(getActivity(), "报告-月报-油耗排名");
			index = false;
			MainActivity activity = (MainActivity) getActivity();
			// 控制标题栏
			activity.getReporttxt(3);
			// 控制tab
			activity.setReportViewbackgroud(4);
			// 关闭下拉栏
			activity.popupWindow.dismiss();
			ll_report_zn.setVisibility(View.GONE);
			youhaopaiming_tv.setText(getActivity().getResources().getString(R.string.youhaopaiming));
			start_compair.slideOut();
			// 加载月报油耗排名
			dateType = 2;
			TYPE = 2;
			dateSec = 1;
			sort = 0;
			loadreportdata();
		}
		// Monthly ranking (dateType 2) with TYPE 1 and sort 1.
		if (view.getId() == R.id.report_tv_yl) {
			JournalRecordutils.setdata(getActivity(), "报告-月报-里程排名");
			index = false;
			MainActivity activity = (MainActivity) getActivity();
			// 控制标题栏
			activity.getReporttxt(4);
			// 控制tab
			activity.setReportViewbackgroud(5);
			// 关闭下拉栏
			activity.popupWindow.dismiss();
			ll_report_zn.setVisibility(View.GONE);
			youhaopaiming_tv.setText(getActivity().getResources().getString(R.string.lichengpaiming));
			start_compair.slideOut();
			// 加载月报里程排名
			dateType = 2;
			TYPE = 1;
			dateSec = 1;
			sort = 1;
			loadreportdata();

		}
		if (view == ll_pj) {

		}
		// weekNum never drops below 1. Starting from 4, three presses reach 1, and a fourth press
		// only shows a toast.
		if (view == last_img) {
			if (weekNum == 1) {
				ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.gengduobaogaoqing));
			} else {
				weekNum--;
				getautoReport(weekNum);
			}
		}
		// weekNum never rises above 4, the starting value, so next_img does nothing but show a
		// toast until last_img has been pressed.
		if (view == next_img) {
			if (weekNum == 4) {
				ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.gengduobaogaoqing));
			} else {
				weekNum++;
				getautoReport(weekNum);
			}
		}
		// Opens a 60dp drop-down below the label to choose the ranking type. Picking an option
		// only sets the label, TYPE and sort; nothing reloads until sure_btn is pressed.
		if (view == youhaopaiming_tv) {
			ViewGroup reportwindows = null;
			reportwindows = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.reportpopwindow, null);
			// Example: at density 2.0 this is 60 × 2.0 + 0.5 = 120.5, which truncates to 120 px.
			int height = dp2px(getActivity(), 60);
			mpop = new PopupWindow(reportwindows, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			mpop.setOutsideTouchable(true);
			mpop.setFocusable(true);
			mpop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mpop.showAsDropDown(youhaopaiming_tv, 0, 0);
			youhaopaiming_select_tv = (TextView) reportwindows.findViewById(R.id.youhaopaiming_select_tv);
			lichengpaiming_select_tv = (TextView) reportwindows.findViewById(R.id.lichengpaiming_select_tv);
			// The current choice is found by comparing the label's text to the string resources.
			// If the label matches neither, both options keep their layout backgrounds.
			if (StringUtils.equals(youhaopaiming_tv.getText().toString(), getActivity().getResources().getString(R.string.youhaopaiming))) {
				youhaopaiming_select_tv.setBackgroundResource(R.drawable.edtstyle);
				lichengpaiming_select_tv.setBackgroundResource(R.drawable.apptextstyle);
			} else if (StringUtils.equals(youhaopaiming_tv.getText().toString(), getActivity().getResources().getString(R.string.lichengpaiming))) {
				youhaopaiming_select_tv.setBackgroundResource(R.drawable.apptextstyle);
				lichengpaiming_select_tv.setBackgroundResource(R.drawable.edtstyle);
			}
			youhaopaiming_select_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					youhaopaiming_tv.setText(youhaopaiming_select_tv.getText());
					TYPE = 2;
					sort = 0;
					mpop.dismiss();
				}
			});

			lichengpaiming_select_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					youhaopaiming_tv.setText(lichengpaiming_select_tv.getText());
					TYPE = 1;
					sort = 1;
					mpop.dismiss();
				}
			});
		} else if (view == zhoubao_tv) {
			ViewGroup reportwindows = null;
			reportwindows = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.reportmouthpopwindow, null);
			int height = dp2px(getActivity(), 60);
			mpop = new PopupWindow(reportwindows, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
			mpop.setOutsideTouchable(true);
			mpop.setFocusable(true);
			mpop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mpop.showAsDropDown(youhaopaiming_tv, 0, 0);
			zhoubao_select_tv = (TextView) reportwindows.findViewById(R.id.zhoubao_select_tv);
			yuebao_select_tv = (TextView) reportwindows.findViewById(R.id.yuebao_select_tv);
			if (StringUtils.equals(zhoubao_tv.getText().toString(), getActivity().getResources().getString(R.string.zhoubao))) {
				zhoubao_select_tv.setBackgroundResource(R.drawable.edtstyle);
				yuebao_select_tv.setBackgroundResource(R.drawable.apptextstyle);
			} else if (StringUtils.equals(zhoubao_tv.getText().toString(), getActivity().getResources().getString(R.string.yuebao))) {
				yuebao_select_tv.setBackgroundResource(R.drawable.edtstyle);
				zhoubao_select_tv.setBackgroundResource(R.drawable.apptextstyle);
			}

			zhoubao_select_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					zhoubao_tv.setText(zhoubao_select_tv.getText());
					dateType = 1;
					mpop.dismiss();
				}
			});

			yuebao_select_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					zhoubao_tv.setText(yuebao_select_tv.getText());
					dateType = 2;
					// Keeps dateSec + dateType at or below 5 when switching to months. Example: a
					// weekly view 4 periods back (4 + 2 = 6) becomes dateSec 3.
					if (dateSec + dateType > 5) {
						dateSec = 5 - dateType;
					}
					mpop.dismiss();
				}
			});
		} else if (view == sure_btn) {
			start_compair.slideOut();
			loadreportdata();
		} else if (view == report_last) {
			// Steps one period further back while the sum stays under 5. Example: for months at
			// dateSec 2, 2 + 2 = 4, so dateSec becomes 3; at dateSec 3, 3 + 2 = 5, so only the
			// toast shows.
			if ((dateSec + dateType) < 5) {
				start_compair.slideOut();
				dateSec++;
				loadreportdata();
			} else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.gengduobaogaoqing), Toast.LENGTH_SHORT).show();
			}
		} else if (view == report_next) {
			// Steps toward the latest period, stopping at dateSec 1.
			if (dateSec > 1) {
				start_compair.slideOut();
				dateSec--;
				loadreportdata();
			} else {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.baogaoweishengcheng), Toast.LENGTH_SHORT).show();
			}
		} else if (view == lookmore) {
			Intent intent = new Intent(getActivity(), AllReportActivity.class);
			Bundle b = new Bundle();
			// The full-list screen receives dateType shifted by 2, so 1 is sent as 3 and 2 as 4;
			// the other three values pass through unchanged.
			b.putInt("dateType", dateType + 2);
			b.putInt("TYPE", TYPE);
			b.putInt("dateSec", dateSec);
			b.putInt("sort", sort);
			intent.putExtras(b);
			startActivity(intent);
		} else if (view.getId() == R.id.add_item) {
			int position = (Integer) ((Map) view.getTag()).get("position");
			if (comparelist.size() < 2) {
				if (!(Boolean) reportData.get(position).get("selectstatue")) {
					reportData.get(position).put("selectstatue", true);
					Map comparemap = new CaseInsensitiveMap();
					comparemap.put("vclId", reportData.get(position).get("vclid"));
					// The date range comes from splitting the text in dtime_text into start [0]
					// and end [1], with dots replaced by dashes. The comparison therefore uses the
					// period currently on screen.
					comparemap.put("beTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0]));
					comparemap.put("endTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]));
					// Kept so that evicting this entry later can clear the tick on the right row.
					comparemap.put("Position", position);
					comparelist.add(comparemap);
				} else if ((Boolean) reportData.get(position).get("selectstatue")) {
					reportData.get(position).put("selectstatue", false);
					for (int i = 0; i < comparelist.size(); i++) {
						if (StringUtils.equalsIgnoreCase(comparelist.get(i).get("vclId").toString(), reportData.get(position).get("vclid").toString()) && StringUtils.equalsIgnoreCase(comparelist.get(i).get("beTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0])) && StringUtils.equalsIgnoreCase(comparelist.get(i).get("endTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]))) {
							comparelist.remove(i);
						}
					}
				}

			} else {
				if (!(Boolean) reportData.get(position).get("selectstatue")) {
					// When two rows are already ticked, a new tick evicts the oldest entry and
					// clears its row's flag. Example: with rows 3 then 5 ticked, ticking row 7
					// unticks row 3 and leaves [5, 7].
					reportData.get((Integer) comparelist.get(0).get("Position")).put("selectstatue", false);
					comparelist.remove(0);
					reportData.get(position).put("selectstatue", true);
					Map comparemap = new CaseInsensitiveMap();
					comparemap.put("vclId", reportData.get(position).get("vclid"));
					comparemap.put("beTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0]));
					comparemap.put("endTime", DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]));
					comparemap.put("Position", position);
					comparelist.add(comparemap);
				} else if ((Boolean) reportData.get(position).get("selectstatue")) {
					reportData.get(position).put("selectstatue", false);
					for (int i = 0; i < comparelist.size(); i++) {
						if (StringUtils.equalsIgnoreCase(comparelist.get(i).get("vclId").toString(), reportData.get(position).get("vclid").toString()) && StringUtils.equalsIgnoreCase(comparelist.get(i).get("beTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0])) && StringUtils.equalsIgnoreCase(comparelist.get(i).get("endTime").toString(), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]))) {
							comparelist.remove(i);
						}
					}
				}
			}

			viewline.setVisibility(View.VISIBLE);
			// The adapter is rebuilt over the same reportData so the changed "selectstatue" flags
			// are drawn.
			reportAdapter = new ReportAdapter(reportData, TYPE, dateType, this);
			report_lv.setAdapter(reportAdapter);
			emptytextview.setVisibility(View.GONE);
			reportAdapter.notifyDataSetChanged();
			// The compare button shows only while at least one row is ticked.
			if (comparelist.size() < 1) {
				start_compair.slideOut();
			} else {
				start_compair.slideIn();
			}
		}
		// Sends the ticked entries as JSON of the form {"comparelist":[...]} under the extra
		// "comparelistmap". With nothing ticked it only shows a toast.
		if (view == start_compair) {
			JournalRecordutils.setdata(getActivity(), "对比分析");
			if (comparelist.size() < 1) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.qingtianjiaduibicheliang), Toast.LENGTH_SHORT).show();

			} else {
				Map comparelistmap = new CaseInsensitiveMap();
				comparelistmap.put("comparelist", comparelist);
				Intent intent = new Intent(getActivity(), CompareResultActivity.class);
				Bundle b = new Bundle();
				b.putString("comparelistmap", JsonUtils.toJson(comparelistmap));
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

	/**
	 * Sends the four ranking parameters through IOUtils.wrapToJson, using the accountId field set
	 * in initSetData. loadState 2 makes showWaiting use the activity overlay, and the reply goes
	 * to callbackgetreport.
	 */
	private void loadreportdata() {
		Map message = new CaseInsensitiveMap();
		message.put("dateType", dateType);
		message.put("TYPE", TYPE);
		message.put("dateSec", dateSec);
		message.put("sort", sort);
		loadState = 2;
		String ver = getResources().getString(R.string.report_ver);
		String jsonParams = IOUtils.wrapToJson(accountId, ver, message);
		Log.i("报告界面", "loadreportdata" + jsonParams);
		ReportControlFactory.getControl().getReport("callbackgetreport", ReportFragment.this, jsonParams);
	}

	/**
	 * When IOUtils.unwrapToMap returns null, the screen is left exactly as it was. A result code
	 * of 1 shows the range, the header image for TYPE and the rows. Any other code switches to the
	 * empty view and passes the code to ToastUtils.showDataError.
	 */
	public void callbackgetreport(String jsonResult) {

		Log.i("报告界面", "callbackgetreport" + jsonResult);
		Map content = IOUtils.unwrapToMap(getActivity(), jsonResult);
		if (content != null) {
			int code = MapUtils.getIntValue(content, "resultCode");
			if (code == 1) {
				Map<String, Object> data = (Map<String, Object>) MapUtils.getObject(content, "data");
				String dateStr = MapUtils.getString(data, "dtime");// 时间区间
				report_img_tv.setVisibility(View.VISIBLE);
				if (TYPE == 2) {
					report_img_tv.setBackgroundResource(R.drawable.vehicle_youhaobac);
				} else {
					report_img_tv.setBackgroundResource(R.drawable.vehicle_lichengbac);
				}
				dtime_lv.setVisibility(View.VISIBLE);
				dtime_text.setText(dateStr);
				// Replaces the row list outright. A reply with no "list" gives null, which falls
				// into the empty branch below.
				reportData = (List<Map<String, Object>>) MapUtils.getObject(data, "list");
				if (reportData == null || reportData.size() < 1) {
					emptytextview.setVisibility(View.VISIBLE);
					viewline.setVisibility(View.GONE);
					lookmore.setVisibility(View.GONE);
					report_lv.setVisibility(View.GONE);
				} else {
					emptytextview.setVisibility(View.GONE);
					viewline.setVisibility(View.VISIBLE);
					lookmore.setVisibility(View.VISIBLE);
					report_lv.setVisibility(View.VISIBLE);
					for (int i = 0; i < reportData.size(); i++) {
						// Every new row starts unticked, because ReportAdapter and the add_item
						// handler cast this value to Boolean.
						reportData.get(i).put("selectstatue", selectstatue);
					}
					// Earlier entries hold Position values that index the old list, so they are
					// dropped with it.
					comparelist.clear();
					reportAdapter = new ReportAdapter(reportData, TYPE, dateType, this);
					report_lv.setAdapter(reportAdapter);
					reportAdapter.notifyDataSetChanged();
				}
			} else {
				emptytextview.setVisibility(View.VISIBLE);
				viewline.setVisibility(View.GONE);
				lookmore.setVisibility(View.GONE);
				report_lv.setVisibility(View.GONE);
				ToastUtils.showDataError(getActivity(), code);
			}

		}
	}

	@Override
	public void initGetDataFromParent(Bundle savedInstanceState) {

	}

	@Override
	public int initSetContentView() {
		return R.layout.report_activity;
	}

	/**
	 * Depends on initBindWidget having filled every field used here. The two lists share this
	 * fragment's onItemClick.
	 */
	@Override
	public void initSetListener() {
		ll_pj.setOnClickListener(this);
		youhaopaiming_tv.setOnClickListener(this);
		zhoubao_tv.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		last_img.setOnClickListener(this);
		next_img.setOnClickListener(this);
		report_last.setOnClickListener(this);
		report_next.setOnClickListener(this);
		lookmore.setOnClickListener(this);
		report_lv.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		start_compair.setOnClickListener(this);
		// Pulling down the auto-report list calls onRefresh.
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	/**
	 * The order matters. The accountId field must be set before any loadreportdata call. The
	 * adapter must be attached over zhinengMapData before getautoReport, because the reply calls
	 * adapter.notifyDataSetChanged.
	 */
	@Override
	public void initSetData() {
		emptytextview.setVisibility(View.GONE);
		// 初始化字符串
		noNetworkStr = getResources().getString(R.string.nonetwork);
		requestFail = getResources().getString(R.string.requestLinkfail);
		// Both fields read the same string resource, so the request-failed and link-failure
		// messages look alike.
		requestLinkFail = getResources().getString(R.string.requestLinkfail);
		app_resultCode_107 = getResources().getString(R.string.app_resultCode_107);
		app_resultCode_110 = getResources().getString(R.string.app_resultCode_110);
		app_resultCode_111 = getResources().getString(R.string.app_resultCode_111);
		app_resultCode_230 = getResources().getString(R.string.app_resultCode_230);
		app_resultCode_112 = getResources().getString(R.string.app_resultCode_112);
		app_resultCode_113 = getResources().getString(R.string.app_resultCode_113);
		app_resultCode_114 = getResources().getString(R.string.app_resultCode_114);
		app_resultCode_116 = getResources().getString(R.string.app_resultCode_116);
		String umJson = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountId");
		adapter = new MyAdapter(getActivity(), zhinengMapData);
		mListView.setAdapter(adapter);
		getautoReport(weekNum);

	}

	/**
	 * Draws zhinengMapData in mListView; it is created once in initSetData.
	 */
	MyAdapter adapter;

	@Override
	public void initRefreshWidget() {

	}

	/**
	 * The pull-to-refresh list for the auto-report mode, separate from report_lv, which holds the
	 * rankings.
	 */
	XItemScrollListView mListView;

	/**
	 * Looks up every widget from rootView; all later setup and handlers dereference these fields,
	 * so this must run first.
	 */
	@Override
	public void initBindWidget(Bundle savedInstanceState) {
		zhoubao_tv = (TextView) rootView.findViewById(R.id.zhoubao_tv);
		youhaopaiming_tv = (TextView) rootView.findViewById(R.id.youhaopaiming_tv);
		sure_btn = (Button) rootView.findViewById(R.id.sure_tv);
		report_img_tv = (ImageView) rootView.findViewById(R.id.report_img_tv);
		report_lv = (ListView) rootView.findViewById(R.id.report_lv);
		mListView = (XItemScrollListView) rootView.findViewById(R.id.lv_zn);
		emptytextview = (LinearLayout) rootView.findViewById(R.id.empty);
		dtime_lv = (LinearLayout) rootView.findViewById(R.id.dtime_lv);
		report_last = (ImageView) rootView.findViewById(R.id.report_last);
		report_next = (ImageView) rootView.findViewById(R.id.report_next);
		dtime_text = (TextView) rootView.findViewById(R.id.dtime_text);
		lookmore = (TextView) rootView.findViewById(R.id.lookmore);
		viewline = (View) rootView.findViewById(R.id.viewline);
		start_compair = (SlideButton) rootView.findViewById(R.id.start_compair);
		ll_jg = (LinearLayout) rootView.findViewById(R.id.report_tv_jg);
		ll_pj = (LinearLayout) rootView.findViewById(R.id.report_tv_pj);
		last_img = (ImageView) rootView.findViewById(R.id.report_lastweek_img);
		next_img = (ImageView) rootView.findViewById(R.id.report_nextweek_img);
		time_week = (TextView) rootView.findViewById(R.id.report_week_time);
		vcount = (TextView) rootView.findViewById(R.id.report_tv_vcount);
		veconomic = (TextView) rootView.findViewById(R.id.report_tv_veconomic);
		ll_report_zn = (LinearLayout) rootView.findViewById(R.id.ll_report_zn);

	}

	/**
	 * Rounds to the nearest dp. Example: 90 px at density 3.0 gives 30 + 0.5 = 30.5, which
	 * truncates to 30.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Rounds to the nearest pixel. Example: 60 dp at density 2.75 gives 165 + 0.5 = 165.5, which
	 * truncates to 165.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	PopupWindow popupWindow;
	View pop;
	LinearLayout ll_report_zn;

	/**
	 * In auto-report mode only positions 2 and 3 react, and each opens a detail screen for the
	 * week in time_week. In ranking mode the position indexes reportData directly, and the row's
	 * vclid is kept in the field for the dialog buttons.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (index) {
			if (position == 2) {
				JournalRecordutils.setdata(getActivity(), "报告-智能周报-设备数量");
				Intent intent = new Intent(getActivity(), OilDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dtime", time_week.getText().toString());
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (position == 3) {
				JournalRecordutils.setdata(getActivity(), "报告-智能周报-平均百公里油耗");
				Intent intent = new Intent(getActivity(), OilConsumeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("dtime", time_week.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			vclid = (String) reportData.get(position).get("vclid");
			loadvcdata(vclid);
		}
	}

	/**
	 * Asks for one vehicle's details, wrapped as {proVersion, accountId, data:{vclId}}; the reply
	 * goes to callbackgetvcdata.
	 */
	private void loadvcdata(String vclid) {
		Map vcdata = new CaseInsensitiveMap();
		vcdata.put("vclId", vclid);
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.report_ver));
		params.put("accountId", accountId);
		params.put("data", vcdata);
		String jsonParams = JsonUtils.toJson(params);
		ReportControlFactory.getControl().getvcdata("callbackgetvcdata", this, jsonParams);
	}

	/**
	 * A missing outer resultCode counts as 0, meaning success. An inner code of 1 builds and shows
	 * the detail dialog. Inner codes 110, 111, 107 and 230 show their messages, and any other
	 * inner code shows nothing. A nonzero outer code shows the no-network message.
	 */
	public void callbackgetvcdata(String resultData) {
		Map resultmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
		Log.d("ReportActivity", resultData);
		int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(resultmap, "resultContent", "");
			Map contentmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(contentmap, "resultCode");
			if (resultCode == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				RelativeLayout vcinfowindows = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_cardetail, null);
				Map infomap = new CaseInsensitiveMap();
				Map mapdata = (Map) contentmap.get("data");
				atn_btn = (Button) vcinfowindows.findViewById(R.id.cardetail_btn_attent);
				addcompare_btn = (Button) vcinfowindows.findViewById(R.id.cardetail_btn_addcompare);
				tv_vclNum = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_title);
				cancle_btn = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_cancle);
				tv_facName = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_facName);
				tv_driveType = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_driveType);
				tv_esnNum = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_esnNum);
				tv_esnTyp = (TextView) vcinfowindows.findViewById(R.id.cardetail_tv_esnType);
				tv_vclNum.setText(MapUtils.getString(mapdata, "vclno", "--"));
				tv_facName.setText(MapUtils.getString(mapdata, "facname", "--"));
				tv_driveType.setText(MapUtils.getString(mapdata, "drivetype", "--"));
				tv_esnNum.setText(MapUtils.getString(mapdata, "vcltype", "--"));
				tv_esnTyp.setText(MapUtils.getString(mapdata, "esntype", "--"));
				builder.setView(vcinfowindows);
				// The shown dialog is kept in a field so its three button listeners can close it.
				dialog = builder.show();
				cancle_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.cancel();

					}
				});
				atn_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Following takes two calls: checkisatn first asks for the vehicle's
						// current state, and addatn is sent only if it is not already followed.
						// The vclid used is the field set by the latest row click.
						checkisatn(vclid);
						dialog.dismiss();
					}
				});
				addcompare_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The comparison entry uses the date range now in dtime_text, split and
						// converted the same way as in the add_item handler.
						addcompare(vclid, DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[0]), DateStringUtils.replaceDotToMinus(DateStringUtils.getString(dtime_text.getText().toString())[1]));
						dialog.dismiss();
					}
				});
			} else if (resultCode == 110) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_110), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 111) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_111), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 107) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_107), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 230) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_230), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for the vehicle's record so callBackCarMessage can read its isAtn flag.
	 */
	private void checkisatn(String vclid) {
		Map data = new CaseInsensitiveMap();
		data.put("vclId", vclid);
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.vclfiles_ver));
		params.put("accountId", accountId);
		params.put("data", data);
		ReportControlFactory.getControl().getCarMessage("callBackCarMessage", this, JsonUtils.toJson(params));
	}

	/**
	 * The keys are read as "resultcode", but both maps are CaseInsensitiveMaps, so they still
	 * match a "resultCode" key in the reply.
	 */
	public void callBackCarMessage(String jsonResult) {
		Map mapResult = JsonUtils.fromJsonToCaseInsensitiveMap(jsonResult);
		int resultcode = MapUtils.getIntValue(mapResult, "resultcode");
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(mapResult, "resultContent");

			Map datMap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(datMap, "resultcode");

			switch (resultCode) {
			case 1:
				mapResult = new CaseInsensitiveMap(MapUtils.getMap(datMap, "data"));
				// "1" means the vehicle is already followed and only a toast is shown; any other
				// value sends a follow request with type 1.
				String isatn = MapUtils.getString(mapResult, "isAtn");
				if (isatn.equals("1")) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.gaicheyibeiguanzhu), Toast.LENGTH_SHORT).show();
				} else {
					addatn(1, vclid);
				}
				break;
			case 107:
				Toast.makeText(getActivity(), app_resultCode_107, Toast.LENGTH_LONG).show();
				break;
			case 110:
				Toast.makeText(getActivity(), app_resultCode_110, Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(getActivity(), app_resultCode_111, Toast.LENGTH_LONG).show();
				break;

			default:// 请求链接失败
				Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_LONG).show();
				break;
			}
		} else if (3 == resultcode) {
			Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_LONG).show();
		} else if (-1 == resultcode) {
			Toast.makeText(getActivity(), requestFail, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends {vclId, type} under data. The one caller here passes type 1. The reply goes to
	 * getAtnFtn.
	 */
	private void addatn(int Atn, String vclid) {
		Map data = new CaseInsensitiveMap();
		data.put("vclId", vclid);
		data.put("type", Atn);
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.atnFtn_ver));
		params.put("accountId", accountId);
		params.put("data", data);
		String jsonParams = JsonUtils.toJson(params);
		ReportControlFactory.getControl().getAtnFtn("getAtnFtn", this, jsonParams);
	}

	/**
	 * A null result is ignored. The outer map is a plain HashMap, so its key must be exactly
	 * "resultCode", while the inner map is wrapped case-insensitively. An empty resultContent on
	 * outer code 0 shows nothing.
	 */
	public void getAtnFtn(String result) {
		if (result != null) {
			Map<String, Object> result_data = new HashMap<String, Object>();
			result_data = JsonUtils.fromJsonToHashMap(result);
			int resultCode = MapUtils.getIntValue(result_data, "resultCode");
			switch (resultCode) {
			case 0:// 0 请求 成功
				String result_content = MapUtils.getString(result_data, "resultContent", "");
				if (!result_content.equals("")) {
					Map<String, Object> result_content2 = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(result_content));
					int result_code = MapUtils.getIntValue(result_content2, "resultCode");
					switch (result_code) {
					case 1:
						ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.guanzhuchenggong));
						((MainActivity) getActivity()).setFreshState(4);
						break;
					case 107:
						Toast.makeText(getActivity(), app_resultCode_107, Toast.LENGTH_SHORT).show();
						break;
					case 110:
						Toast.makeText(getActivity(), app_resultCode_110, Toast.LENGTH_SHORT).show();
						break;
					case 111:
						Toast.makeText(getActivity(), app_resultCode_111, Toast.LENGTH_SHORT).show();
						break;
					case 112:
						Toast.makeText(getActivity(), app_resultCode_112, Toast.LENGTH_SHORT).show();
						break;
					case 113:
						Toast.makeText(getActivity(), app_resultCode_113, Toast.LENGTH_SHORT).show();
						break;
					case 114:
						Toast.makeText(getActivity(), app_resultCode_114, Toast.LENGTH_SHORT).show();
						break;
					case 116:
						Toast.makeText(getActivity(), app_resultCode_116, Toast.LENGTH_SHORT).show();
						break;
					case 230:
						Toast.makeText(getActivity(), app_resultCode_230, Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:// 1 请求链接失败
				Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
				break;
			case 3:// 3 无网络
				Toast.makeText(getActivity(), noNetworkStr, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getActivity(), requestLinkFail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adds one vehicle and date range to the comparison list through the expert control, with data
	 * type 2; the reply goes to callbackaddzhuanjiaxinfo.
	 */
	private void addcompare(String vclId, String Starttime, String endtime) {
		Map data = new CaseInsensitiveMap();
		data.put("type", 2);
		data.put("vclId", vclId);
		data.put("beTime", Starttime);
		data.put("endTime", endtime);
		Map params = new CaseInsensitiveMap();
		params.put("proVersion", getResources().getString(R.string.anayList_ver));
		params.put("accountId", accountId);
		params.put("data", data);
		String jsonparams = JsonUtils.toJson(params);
		ExpertControlFactory.getControl().accessCompareListData("callbackaddzhuanjiaxinfo", this, jsonparams);
	}

	/**
	 * Uses the same two-layer check as callbackgetvcdata: a missing outer code counts as 0. The
	 * inner codes listed get their own messages, and any other inner code shows nothing.
	 */
	public void callbackaddzhuanjiaxinfo(String resultData) {
		Map resultmap = JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
		Log.d("ZhuanjiaFragment", resultData);
		int resultcode = MapUtils.getIntValue(resultmap, "resultCode", 0);
		if (resultcode == 0) {
			String resultContent = MapUtils.getString(resultmap, "resultContent", "");
			Map datamap = JsonUtils.fromJsonToCaseInsensitiveMap(resultContent);
			int resultCode = MapUtils.getIntValue(datamap, "resultCode");
			if (resultCode == 1) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tianjiachenggong), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 122) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_122), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 123) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_123), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 124) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_124), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 110) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_110), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 111) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_111), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 107) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_107), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 230) {
				Toast.makeText(getActivity(), getResources().getString(R.string.app_resultCode_230), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Requests the week already in weekNum, so a pull-refresh reloads the current page and
		// leaves the week index alone.
		getautoReport(weekNum);
		onLoad();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Ends both refresh and load-more on the list and sets its last-refresh label to a fixed
	 * string resource.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getResources().getString(R.string.ganggang));
	}

	/**
	 * Asks the server again for the week in weekNum, with the same request that a pull-refresh
	 * sends.
	 */
	private void refreshCurrentFragment() {
		getautoReport(weekNum);
	}
/**
 * Week index for the auto report. It starts at 4 and is kept between 1 and 4 by the last and next
 * images; each change is sent as dttype.
 */
int weekNum=4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
