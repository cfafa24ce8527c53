/*
 * Screen that hosts two tabbed fragments, one for per-day and one for per-vehicle fuel use,
 * switched through a RadioGroup by ActivityTabAdapter. It reads the "dtime" extra from its
 * launching intent into a public field. Tab changes come back through OnRgsExtraCheckedChanged,
 * which moves the indicator under the chosen tab. Page start and end are reported to Umeng
 * analytics in onResume and onPause.
 */
package net.zalnemex.iems.oil.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.iems.R;
import net.zalnemex.iems.oil.module.ActivityTabAdapter;

public class OilConsumeActivity extends BaseActivity implements View.OnClickListener,
		ActivityTabAdapter.OnRgsExtraCheckedChangedListener {

	/**
	 * Page name reported to analytics, paired between onPageStart and onPageEnd.
	 */
	private final String mPageName = "油耗界面";
	
	private RadioGroup mainRg;
	private ImageView imag_back;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	String staname;
	String staaddress;
	String statel;
	int mapstate = 0;
	ActivityTabAdapter activityTabAdapter;
	
	public String dtime;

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
	public void initSetContentView() {
		setContentView(R.layout.activity_oilconsume);
	}

	@Override
	public void initBindWidget() {
		mainRg = (RadioGroup) this.findViewById(R.id.vclinfo_tabs_top_rg);
	}

	@Override
	public void initSetData() {
		Intent intent=getIntent();
		// Requires the launching intent to carry extras; a missing bundle would fail here.
		dtime = intent.getExtras().getString("dtime");
		
		// List order sets the tab index: 0 is per day, 1 is per vehicle, matching the index checks
		// in OnRgsExtraCheckedChanged.
		fragmentList.add(new OilPerDayFragment());
		fragmentList.add(new OilPerCarFragment());

		// Relies on mainRg having already been found in initBindWidget.
		activityTabAdapter = new ActivityTabAdapter(this, fragmentList, R.id.vclinfo_tab_top_content, mainRg,0);
		activityTabAdapter.setOnRgsExtraCheckedChangedListener(this);

		imag_back = (ImageView)findViewById(R.id.oil_img_back);
		imag_back.setOnClickListener(this);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
	}

	@Override
	public void initSetListener() {
	}

	@Override
	public void initRefreshWidget() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this runs
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		if(v==imag_back){
			finish();
		}
	}
	@Override 
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
			int checkedId, int index) {
		// Only the indicator under the selected tab is made visible; the other is set fully
		// transparent.
		if(index==0){
			findViewById(R.id.vclinfo_view1).setAlpha(100);
			findViewById(R.id.vclinfo_view2).setAlpha(0);
		}else{
			findViewById(R.id.vclinfo_view1).setAlpha(0);
			findViewById(R.id.vclinfo_view2).setAlpha(100);
		}
	}
}
