/*
 * Hosts the main bottom tabs (vehicles, cluster, malfunction, report, expert) and keeps a fault
 * badge on the malfunction tab. onCreate registers itself with MainActivity as the refresh
 * interface and the child-click target, and registers a receiver for MyApplication.alarmAction;
 * onDestroy unregisters that receiver. onActivityCreated builds a FragmentTabAdapter over the five
 * children, whose tab changes update index. That index then decides both which child receives
 * forwarded title-bar clicks and whether a push refreshes the screen or only raises the badge.
 */
package net.zalnemex.iems.mainfragment.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.expert.ui.ExpertFragment;
import net.zalnemex.iems.main.model.CommonLog;
import net.zalnemex.iems.main.model.LogFactory;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.mainfragment.model.MyRadioButton;
import net.zalnemex.iems.mainfragment.model.VehicleFragment;
import net.zalnemex.iems.malfunction.ui.MalfunctionFragment;
import net.zalnemex.iems.map.ui.ClusterActivity;
import net.zalnemex.iems.report.ui.ReportFragment;
import net.zalnemex.iems.utils.FragmentTabAdapter;
import net.zalnemex.iems.utils.MyApplication;

public class ParentFragment extends Fragment implements View.OnClickListener,
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener, RefreshFragmentInterface,
		MainActivity.GetChildOnClick {
	private static final CommonLog log = LogFactory.createLog();
	String loginmessage;
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * 标题栏的 TextView
	 */
	private TextView title;
	/**
	 * 标题栏的搜索按钮
	 */
	private ImageView search;
	/**
	 * 标题栏的刷新按钮
	 */
	private ImageView refresh;

	private RadioGroup mainRg;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	FragmentTabAdapter fragmentAdapter;

	/**
	 * 添加
	 */
	private ImageView add;
	/**
	 * 清空
	 */
	private ImageView clear;

	/**
	 * Bottom button for the malfunction tab; it can show or hide a badge.
	 */
	private MyRadioButton warn_btn;

	/**
	 * 设置
	 */
	private ImageView set;
	private ImageView menu;
	/**
	 * Separate red dot that toRefreshFragment shows when a fault state is stored.
	 */
	private ImageView red_point_img;

	/********************************** 自定义 **********************************************/
	String userid;

	/**
	 * Bottom-tab position last reported by the adapter, 0 until a change arrives; 2 is the
	 * malfunction tab.
	 */
	private int index = 0;

	/**
	 * Created with the fragment, registered in onCreate and unregistered in onDestroy.
	 */
	MalfunctionReceiver receiver = new MalfunctionReceiver();

	public class MalfunctionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("msg_push_type");
			// Type 1: if the malfunction tab is showing, the screen is refreshed and the stored
			// fault state is cleared; otherwise only the badge is shown.
			if (Integer.valueOf(type) == 1) {// 实时故障信息
				if (index == 2) {// 如果为故障信息
					MainActivity mac = (MainActivity) getActivity();
					mac.RefreshFragment();
					SystemConfigFactory.getInstance(getActivity())
							.getSystemConfig().setFaultState(false);
				} else {
					showBadge();
				}
			}
			// Type 5 only raises the badge, and only when the malfunction tab is not showing;
			// other types are ignored.
			if (Integer.valueOf(type) == 5) {// 报警更新

				if (index != 2) {// 如果不为故障信息
					showBadge();
				}
			}
		}
	}

	private final String mPageName = "底部菜单的 Fragment";

	/********************************** 生命周期管理 **********************************************/
	/**
	 * 判断当前是否有权限显示实时故障界面
	 */
	int faultFlag = 0;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.e("EquipmentAssessFragment onCreate");
		super.onCreate(savedInstanceState);
		MainActivity mac = (MainActivity) getActivity();
		if (mac != null) {
			mac.setInterface(this);
		}
		IntentFilter filter = new IntentFilter(MyApplication.alarmAction);
		// Registered on the activity, so alarm broadcasts arrive whichever child tab is current.
		getActivity().registerReceiver(receiver, filter);

		((MainActivity) getActivity()).setGetChildOnClick(this);

	}

	// 只要在onCreateView第一定要返回相应的view，如果是直接写了fragment中的layout布局的话，那么这个return语句一定不能再忘记了，
	// 要不然会出现异常。（当没有写layout文件而忘记了return这个view的话，出现的异常没有找到异常的指向出现问题）
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.e("EquipmentAssessFragment onCreateView");
		View v = inflater.inflate(R.layout.fragment_parent, container, false);
		return v;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("EquipmentAssessFragment onActivityCreated");

		// //查找控件
		warn_btn = (MyRadioButton) getActivity().findViewById(
				R.id.main_tab_rb_c);
		mainRg = (RadioGroup) getActivity().findViewById(R.id.main_tabs_rg);
		/**
		 * 红点
		 */
		red_point_img = (ImageView) getActivity().findViewById(
				R.id.parent_warn_malfunction_img);
		/**
		 * 填充聚类的Fragment 实现 添加Fragmen 的逻辑
		 */
		fragmentList.add(new VehicleFragment());// 车辆
		// List order fixes the tab indexes 0 to 4 that index, tab_index and the casts in
		// childOnClick depend on.
		fragmentList.add(new ClusterActivity());// 聚类
		fragmentList.add(new MalfunctionFragment());// 故障
		fragmentList.add(new ReportFragment());
		fragmentList.add(new ExpertFragment());//专家诊断
		MainActivity main = (MainActivity) getActivity();
		// Initial tab comes from MainActivity.tab_index.
		fragmentAdapter = new FragmentTabAdapter(ParentFragment.this, fragmentList, R.id.main_tab_content, mainRg, main.tab_index);
		fragmentAdapter.setOnRgsExtraCheckedChangedListener(this);// 这里需要添加监听
		faultFlag = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getFaultPermission();
		// A fault permission of 0 hides the malfunction button; any other value shows it.
		if (faultFlag == 0) {
			warn_btn.setVisibility(View.GONE);
		} else {
			warn_btn.setVisibility(View.VISIBLE);
		}
		boolean flag = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getFaultState();
		// A fault state left from earlier restores the badge when the view is rebuilt.
		if (flag) {
			this.showBadge();
		}
		onre();
	}

	private void onre() {
		// Page start is recorded here after the activity is created, while onPause records the
		// page end.
		MobclickAgent.onPageStart(mPageName);
		// 底部同步
		MainActivity main = (MainActivity) getActivity();
		Log.i("切换影响", index + "位置" + main.tab_index);
		// Index 2 selects the malfunction tab, clears its badge and unchecks the others. tab_index
		// is then reset to 0, so the next rebuild opens on the first tab unless the activity sets
		// it again.
		if (main.tab_index == 2) {
			mainRg.check(warn_btn.getId());
			warn_btn.setChecked(true);
			/**
			 * 清空显示
			 */
			warn_btn.hideBadge();
			RadioButton tab_a = (RadioButton) getActivity().findViewById(
					R.id.main_tab_rb_a);
			RadioButton tab_b = (RadioButton) getActivity().findViewById(
					R.id.main_tab_rb_b);
			RadioButton tab_d = (RadioButton) getActivity().findViewById(
					R.id.main_tab_rb_d);
			RadioButton tab_e = (RadioButton) getActivity().findViewById(
					R.id.main_tab_rb_e);
			tab_a.setChecked(false);
			tab_b.setChecked(false);
			tab_d.setChecked(false);
			tab_e.setChecked(false);
			main.tab_index = 0;
		} else {
			// Index 0 forces the first tab on and all others off; any other tab_index leaves
			// selection to the adapter.
			if (main.tab_index == 0) {
				RadioButton tab_a = (RadioButton) getActivity().findViewById(
						R.id.main_tab_rb_a);
				RadioButton tab_b = (RadioButton) getActivity().findViewById(
						R.id.main_tab_rb_b);
				RadioButton tab_d = (RadioButton) getActivity().findViewById(
						R.id.main_tab_rb_d);
				RadioButton tab_e = (RadioButton) getActivity().findViewById(
						R.id.main_tab_rb_e);
				mainRg.check(tab_a.getId());
				tab_a.setChecked(true);
				warn_btn.setChecked(false);
				tab_b.setChecked(false);
				tab_d.setChecked(false);
				tab_e.setChecked(false);
				main.tab_index = 0;
			}
		}
	}

	@Override
	public void onDestroy() {
		log.e("EquipmentAssessFragment onDestroy");
		super.onDestroy();
		fragmentList.clear();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// and the catch keeps teardown from failing.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************** Listener **********************************************/
	@Override
	public void onClick(View v) {

	}

	/**
	 * Keeps MainActivity's title bar, loading view and popup in step with the newly selected
	 * bottom tab, and stores the position for the receiver and childOnClick.
	 */
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		Log.i("切换影响", checkedId + "======" + index + "");
		((MainActivity) getActivity()).freshTitleLayout(index);
		this.index = index;
		((MainActivity) getActivity()).hideLoading();
		((MainActivity) getActivity()).popupWindow.dismiss();
	}

	/**
	 * Called through RefreshFragmentInterface; this method only makes the red dot visible, never
	 * hides it.
	 */
	@Override
	public void toRefreshFragment() {
		boolean flag = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getFaultState();
		if (flag) {
			red_point_img.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 实时显示当前圆点数
	 */
	private void showBadge() {
		warn_btn.showBadge();
	}

	/******************************** method ***************************************************/

	@Override
	public void onResume() {
		super.onResume();
		log.e("parentfragment onresum");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void childOnClick(View v) {
		// Forwards the title-bar click to the current child; each cast must match the fragmentList
		// order, and an index outside 0 to 4 is ignored.
		switch (index) {
		case 0:
			((VehicleFragment) fragmentList.get(index)).onClick(v);
			break;
		case 1:
			((ClusterActivity) fragmentList.get(index)).onClick(v);
			break;
		case 2:
			((MalfunctionFragment) fragmentList.get(index)).onClick(v);
			break;
		case 3:
			((ReportFragment) fragmentList.get(index)).onClick(v);
			break;
		case 4:
			((ExpertFragment) fragmentList.get(index)).onClick(v);
			break;
		}
	}
}
