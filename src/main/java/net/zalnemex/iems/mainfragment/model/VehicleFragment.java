/*
 * Shows the vehicle-list area as four top tabs (attention, status group, vehicle group, fault) and
 * handles the title-bar refresh and search clicks for them. onActivityCreated first looks up the
 * activity's tab views, then builds a FragmentTabAdapter that swaps the children into the content
 * container and reports each tab change back here. A one-second Timer posts to a Handler that
 * counts up mTime, and the refresh button uses that count to limit how often a refresh can run.
 * Refreshing and per-tab refresh flags are read from and delegated to MainActivity.
 */
package net.zalnemex.iems.mainfragment.model;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.attention.ui.AttentionFragment;
import net.zalnemex.iems.fault.ui.FaultFragment;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.ui.MainActivity;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;
import net.zalnemex.iems.statusgroup.ui.StatusGroupFragment2;
import net.zalnemex.iems.utils.FragmentTabAdapter;
import net.zalnemex.iems.vehiclegroup.ui.VehicleGroupFragment2;

/**
 * 车辆列表的主Fragmeng(继承 Fragment)
 */
public class VehicleFragment extends Fragment implements FragmentTabAdapter.OnRgsExtraCheckedChangedListener, View.OnClickListener {
	/**
	 * 标签
	 */
	String TAG = VehicleFragment.class.getSimpleName();
	/**
	 * Child fragments in tab order; their positions are the indexes the adapter reports and that
	 * currentTab, MainActivity.Vehicl_index and the refresh flags use.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	/**
	 * 标题栏 RadioGroup
	 */
	private RadioGroup mainRg;
	/**
	 * FragmentTabAdapter
	 */
	FragmentTabAdapter fragmentAdapter;
	/**
	 * activity
	 */
	MainActivity mainActivity;

	/**
	 * Tab position last reported by the adapter; 3 makes the search screen open with state 2.
	 */
	int currentTab;
	/**
	 * Read only by refreshCurrentFragment.
	 */
	int currentFragment;
	private ImageView search_btn;
	/**
	 * *********************自定义方法和对象********************************
	 */
	
	int mTime = 0;
	/**
	 * Created on the first refresh click and cancelled in onDestroy; while both it and mTimerTask
	 * are non-null, refresh clicks are throttled.
	 */
	Timer timer = null;
	private MyTimerTask mTimerTask=null;
	/**
	 * 是否有权限显示实时故障页签
	 */
	int faultFlag = 0;
	/**
	 * Runs on the looper of the thread that builds the fragment, so mTime is only incremented
	 * there and not on the Timer's background thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mTime++;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fired by the Timer every 1000 ms after a 1000 ms delay, so mTime grows by about one per
	 * second.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	// /创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "DeviceNumberFragment onCreate -->" + this);
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		mainActivity.setSlidingMenu(true);
	}

	// /创建布局
	View contentView;
	private TextView mTitleTextView;
	private ImageView mRightIcon;
	private ImageView mLeftIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "DeviceNumberFragment onCreateView");
		// 设置内容区域布局
		contentView = inflater.inflate(R.layout.fragment_vehicle, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "DeviceNumberFragment onActivityCreated");
		setupViews();
		// Must follow setupViews, because it reads mainRg and faultBut, which setupViews fills in.
		intitData();
	}

	private void intitData() {
		MainActivity main = (MainActivity) getActivity();
		fragmentList.add(new AttentionFragment());
		fragmentList.add(new StatusGroupFragment2());
		fragmentList.add(new VehicleGroupFragment2());
		fragmentList.add(new FaultFragment());
		// Starts on MainActivity.Vehicl_index, so the activity can choose which top tab opens
		// first.
		fragmentAdapter = new FragmentTabAdapter(VehicleFragment.this, fragmentList, R.id.main_tab_top_content, mainRg, main.Vehicl_index);
		fragmentAdapter.setOnRgsExtraCheckedChangedListener(this);
		faultFlag = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getFaultPermission();
		// A permission of 0 hides the fault tab; any other value shows it.
		if (faultFlag == 0) {
			faultBut.setVisibility(View.GONE);
		} else {
			faultBut.setVisibility(View.VISIBLE);
		}
	}

	//初始化控件
	private void setupViews() {
		// Looked up on the activity rather than contentView, so these views belong to the
		// activity's layout.
		mainRg = (RadioGroup) getActivity().findViewById(R.id.main_tabs_top_rg);
		faultBut = (RadioButton) getActivity().findViewById(R.id.main_tab_rb_top_d);
	}

	private final String mPageName = "车辆Fragment";
	private RadioButton faultBut;

	@Override
	public void onResume() {
		Log.e(TAG, "DeviceNumberFragment onResume");
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		mainActivity = (MainActivity) getActivity();
		mainActivity.setSlidingMenu(true);
		/**
		 * 更新日志
		 */
		JournalRecordutils.setdata(mainActivity, "车辆列表");
		// 底部同步
		MainActivity main = (MainActivity) getActivity();
		// When the activity asks for the fault tab (index 3), it is selected and the other three
		// top tabs stop taking clicks.
		if (main.Vehicl_index == 3) {
			mainRg.check(faultBut.getId());
			faultBut.setChecked(true);
			getActivity().findViewById(R.id.main_tab_rb_top_c).setClickable(false);
			getActivity().findViewById(R.id.main_tab_rb_top_a).setClickable(false);
			getActivity().findViewById(R.id.main_tab_rb_top_b).setClickable(false);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "DeviceNumberFragment onDestroy");	
		// Stops the counting ticks so no more messages reach the handler after the fragment is
		// gone.
		if(timer!=null){
			timer.cancel();		
			if(mTimerTask!=null)
				mTimerTask.cancel();
		}
	}

	// 刷新按钮监听
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_fresh_icon) {
			// 判断mTime值是否大于设置刷新时间
			if (timer != null && mTimerTask != null) {
				// mTime is roughly the seconds since the last refresh; if the resource held 10, a
				// click after 11 ticks refreshes and resets mTime to 1, while an earlier click
				// only shows the wait toast.
				if (mTime > Integer.valueOf(this.getResources().getString(R.string.vehicle_top_menu_refresh))) {
					mTime = 1;
					// 刷新当前Fragment
					refreshCurrentFragment();
				} else {
					Toast to = Toast.makeText(getActivity(), getResources().getString(R.string.waitrefresh), Toast.LENGTH_SHORT);
					to.show();
				}
			} else {
				// First refresh click: the refresh always runs and the counter starts at 1.
				timer = new Timer();
				mTimerTask = new MyTimerTask();
				timer.schedule(mTimerTask, 1000, 1000);
				mTime = 1;
				// 刷新当前Fragment
				refreshCurrentFragment();
			}

		} else {
			// 搜索
			if (view.getId() == R.id.iv_search_icon) {
				if (currentTab != 3) {
					Intent intent = new Intent(getActivity(), SearchCarActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), SearchCarActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("state", 2);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}
	
	private void refreshCurrentFragment() {
		// Values 0 to 3 all end in the same MainActivity.RefreshFragment() call; any other value
		// does nothing.
		switch (currentFragment) {
		case 0:
			if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.RefreshFragment();
			}
			break;
		case 1:
			if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.RefreshFragment();
			}
			break;
		case 2:
			if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.RefreshFragment();
			}
			break;
		case 3:
			if (getActivity() instanceof MainActivity) {
				MainActivity ma = (MainActivity) getActivity();
				ma.RefreshFragment();
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * *****************************
	 **********2,内部Fragment之间的切换*****************************
	 */
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
		currentTab = index;
		// 下拉刷新时间,每次点击当前Fragment的时候清空刷新时间
		mTime = 600000;
		MainActivity ma = (MainActivity) getActivity();
		// Each tab's flag on MainActivity is used once: when the selected tab's flag is set, the
		// activity refreshes and the flag is cleared.
		if (index == 0 && ma.attention_fresh) {
			ma.RefreshFragment();
			ma.attention_fresh = false;

		}
		if (index == 1 && ma.status_fresh) {
			ma.RefreshFragment();
			ma.status_fresh = false;
		}
		if (index == 2 && ma.vehicle_fresh) {
			ma.RefreshFragment();
			ma.vehicle_fresh = false;
		}
		if (index == 3 && ma.fault_fresh) {
			ma.RefreshFragment();
			ma.fault_fresh = false;
		}
	}

}
