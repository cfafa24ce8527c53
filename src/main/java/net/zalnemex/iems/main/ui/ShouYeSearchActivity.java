/*
 * Hosts the home search screen, where SearchCarFragment is the only tab. ActivityTabAdapter places
 * it into shouye_tab_top_content and links it to the top RadioGroup. Index and state come from the
 * launching intent, and state decides which MainActivity tab the back icon returns to. showWaiting
 * and closeWaiting are what SearchCarFragment calls to show and hide the loading indicator.
 */
package net.zalnemex.iems.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.iems.R;
import net.zalnemex.iems.oil.module.ActivityTabAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * 首页搜索
 * 
 */
public class ShouYeSearchActivity extends BaseActivity implements
		View.OnClickListener,ActivityTabAdapter.OnRgsExtraCheckedChangedListener {
	/**tab内容试图集合**/
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**nav搜索的radio选择**/
	private RadioGroup mainRg;
	ActivityTabAdapter activityTabAdapter;
	/** 返回图标 **/
	private ImageView shouyesearch_back_img;
	public String Index;
	public int state;


	/**
	 * The no-title feature must be requested before setContentView, because Android throws once
	 * content has been added.
	 */
	@Override
	public void initSetContentView() {
		// 去掉窗口标题
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.shouyesearch);
	}

	@Override
	public void initBindWidget() {
		shouyesearch_back_img = (ImageView) findViewById(R.id.shouyesearch_back_img);
	mainRg = (RadioGroup) findViewById(R.id.shouye_tabs_top_rg);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}

	@Override
	public void initSetListener() {
		shouyesearch_back_img.setOnClickListener(this);

	}

	@Override
	public void initSetData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Index is only set by a non-blank extra, so otherwise it stays null.
			if(StringUtils.isNotBlank(bundle.getString("Index"))){
				Index = bundle.getString("Index");
			}
			// getInt returns 0 for a missing key, which equals the field default, so only non-zero
			// values need copying.
			if(bundle.getInt("state")!=0){
				state = bundle.getInt("state");
			}
		}
		fragmentList.add(new SearchCarFragment());
      
		activityTabAdapter = new ActivityTabAdapter(this, fragmentList, R.id.shouye_tab_top_content,
				mainRg,0);
		activityTabAdapter.setOnRgsExtraCheckedChangedListener(ShouYeSearchActivity.this);

		
	}

	@Override
	public void initRefreshWidget() {
		
	}

	@Override
	public void onClick(View v) {
		if(v == shouyesearch_back_img){
			// States 0 to 3 start MainActivity with the same number as tab_index; for example,
			// state 2 opens tab 2. This activity is not finished in those cases, and any other
			// state just finishes it.
			if(state == 1){
				Intent intent3 = new Intent(ShouYeSearchActivity.this,MainActivity.class);
				Bundle b=new Bundle();		
					b.putInt("tab_index",1);
				intent3.putExtras(b);
				startActivity(intent3);
			}else
			if(state == 2){
				Intent intent3 = new Intent(ShouYeSearchActivity.this,MainActivity.class);
				Bundle b=new Bundle();		
					b.putInt("tab_index",2);
				intent3.putExtras(b);
				startActivity(intent3);
			}else
			if(state == 3){
				Intent intent3 = new Intent(ShouYeSearchActivity.this,MainActivity.class);
				Bundle b=new Bundle();		
					b.putInt("tab_index",3);
				intent3.putExtras(b);
				startActivity(intent3);
			}else
			if(state == 0){
				Intent intent3 = new Intent(ShouYeSearchActivity.this,MainActivity.class);
				Bundle b=new Bundle();		
					b.putInt("tab_index",0);
				intent3.putExtras(b);
				startActivity(intent3);
			}else
				finish();
		}
	}

	/**
	 * Delegates to the base activity's loading indicator on behalf of SearchCarFragment.
	 */
	public void showWaiting() {
		showLoading();
	}

	public void closeWaiting() {
		hideLoading();
	}

	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		// Index 0 makes shouye_view1 opaque and shouye_view2 transparent; any other index swaps
		// them.
		if(index==0){
			findViewById(R.id.shouye_view1).setAlpha(100);
			findViewById(R.id.shouye_view2).setAlpha(0);
		}else {
			findViewById(R.id.shouye_view1).setAlpha(0);
			findViewById(R.id.shouye_view2).setAlpha(100);
		}
	}
}
