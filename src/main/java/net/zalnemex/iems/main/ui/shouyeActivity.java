/*
 * Home screen activity that puts a fragment under a left sliding menu and, on creation, asks the
 * server for cached vehicle data and the current advertisement. The ad details from the reply are
 * stored in the CurrentAdvDetail shared preferences. onCreate runs its steps in a fixed order:
 * first the content view, then widget binding and the listener, then the slide-menu layout with
 * the vehicle cache request, and last the ad request. The string CurrentAdvDetailback passed with
 * the ad request matches the name of the handler method further down. A broadcast with the
 * SHOU_ACTIVITY_FINISH action closes the activity, and the back key either closes the open menu or
 * needs two presses within three seconds to exit.
 */
package net.zalnemex.iems.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.shared.login.control.LoginControlFactory;
import net.zalnemex.bulb.androidstandard.shared.login.module.ImageUtils;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.base.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.control.SaveVclCacheControlFactory;
import net.zalnemex.iems.main.model.RefreshFragmentInterface;
import net.zalnemex.iems.utils.MyApplication;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class shouyeActivity extends SlidingFragmentBaseActivity  implements OnClickListener,LeftMenuFragment.IntentDemo, Callback  {
    /**
     * Intent action the broadcast receiver listens for; any broadcast with this action finishes
     * the activity. The field is public and not final, so other code can read or reassign it.
     */
    public static  String SHOU_ACTIVITY_FINISH="NET.ZALNEMEX.ZHINENGWEI.SHOUYEACTIVITY";
    MainActivity.GetChildOnClick getChildOnClick;
    RefreshFragmentInterface refreshInterface;
    private LinearLayout shouye_ll_cheliangjiankong;
    private LinearLayout shouye_ll_ditu;
    private LinearLayout shouye_ll_tixing;
    private LinearLayout shouye_ll_guzhangma;
    private LinearLayout shouye_ll_baogao;
    private ImageView iv_leftMenu;
    private long mExitTime;
    private Handler mHandler;
    /**
     * Registered in onResume and unregistered in onDestroy; each matching broadcast finishes this
     * activity.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shouyeActivity.this.finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏首页的ActinoBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before any content view is set, so it comes
        // before super.onCreate and the init steps.
        super.onCreate(savedInstanceState);
	        // Binding in initBindWidget looks up views in the shouye layout set here, so this call
	        // must come first.
	        initSetContentView();
	        initBindWidget();
	        initSetListener();
	        initSetData();
	        getAd();
	        // Created after getAd has sent its request; CurrentAdvDetailback uses it to start the
	        // image download.
	        mImageutils =new ImageUtils();
    }


    public void initSetContentView() {
        this.setContentView(R.layout.shouye);
    }


    public void initBindWidget() {
        iv_leftMenu = (ImageView) findViewById(R.id.shouye_back_img);
    }


    public void initSetListener() {
        iv_leftMenu.setOnClickListener(this);
    }


    public void initSetData() {
        // 使用slidingMenu
        setContentView(R.layout.activityfragment_main_slidemenu_layout);
        initData();// 初始化数据
        initSlideMenu();
    }

    public void initData() {
        getVclCache();
    }

    /**
     * 获取车辆缓存信息
     */
    public void getVclCache() {
        // Stays empty when no user message is stored, so the request is still sent with a blank
        // account id.
        String accountId = "";
        String umJson = SystemConfigFactory.getInstance(shouyeActivity.this)
                .getSystemConfig().getUserMessage();
        if (StringUtils.isNotBlank(umJson)) {
            // The stored user message is JSON parsed into a case-insensitive map, so the accountId
            // lookup ignores key case.
            accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountId");
        }
        // Request body: protocol version from resources, the account id and an empty data string,
        // serialised to JSON.
        Map param = new CaseInsensitiveMap();
        param.put("proVersion", getResources().getString(R.string.vclCache_ver));
        param.put("accountId", accountId);
        param.put("data", "");
        // The first argument is an empty string here, while getAd passes a handler method name in
        // the same position.
        SaveVclCacheControlFactory.getControl().getVclCache("", shouyeActivity.this, JsonUtils.toJson(param));
    }
    
    
    /**
     * Assigned in CurrentAdvDetailback and used again inside the download listener when it runs
     * later.
     */
    SharedPreferences sharedPreferences;
	@Override
	protected void onResume() {
		super.onResume();
		 // A new filter is built and the receiver registered on every resume.
		 IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(SHOU_ACTIVITY_FINISH);
	        registerReceiver(broadcastReceiver, intentFilter);
		Log.d("***********", "shouyeActivity");
		
		
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    SlidingMenu slidingMenu;

    /**
     * The home fragment goes into content_frame first, then the menu is attached to the activity
     * content and LeftMenuFragment fills left_menu_frame inside the menu layout.
     */
    private void initSlideMenu() {
        // 配置滑动菜单
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new ShouYeFragment()).commit();
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);// 设置左菜单
        // Full-screen touch mode lets a swipe anywhere on the content open the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT moves the content view rather than the whole window.
        slidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.left_menu_frame);// 为侧滑菜单设置布局
        getFragmentManager().beginTransaction().replace(R.id.left_menu_frame, new LeftMenuFragment()).commit();
    }

    /**
     * Needs initSlideMenu to have run first, otherwise slidingMenu is null.
     */
    public void setSlidingMenu(boolean b) {
        slidingMenu.setSlidingEnabled(b);
    }

    public void showLeftMenu() {
        slidingMenu.toggle();// 切换菜单显示状态 （显示/隐藏）
    }
    
    
    /**
     * Each branch compares the clicked view by reference with a stored field; the tab_index extra
     * tells MainActivity which tab to open (0 monitoring, 1 map, 2 reminders, 3 report).
     */
    @Override
    public void onClick(View v) {
        // 左侧菜单按钮点击响应
        if (v == iv_leftMenu) {
            slidingMenu.toggle();
        }
        // 实时监控点击响应
        if (v == shouye_ll_cheliangjiankong) {
            Intent intent = new Intent(shouyeActivity.this,
                    MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tab_index", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // 地图点击响应
        if (v == shouye_ll_ditu) {
            Intent intent = new Intent(shouyeActivity.this,
                    MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tab_index", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // 提醒点击响应
        if (v == shouye_ll_tixing) {
            Intent intent = new Intent(shouyeActivity.this,
                    MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tab_index", 2);
            intent.putExtras(bundle);
            startActivity(intent);

        }
        // 故障码点击响应
        if (v == shouye_ll_guzhangma) {
            Intent intent = new Intent(shouyeActivity.this,
                    MainActivity.class);
            // This bundle carries no tab_index, so MainActivity starts without one.
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // 报告点击响应
        if (v == shouye_ll_baogao) {
            Intent intent = new Intent(shouyeActivity.this,
                    MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tab_index", 3);
            intent.putExtras(bundle);
            startActivity(intent);
        }
       


    }
    // 如果触发的是返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is handled here; the matching key-up falls through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // An open menu is closed first, and that press is consumed without counting toward
            // exit.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
            // A journal entry is recorded on every back press that reaches this line, whether or
            // not the app then exits.
            JournalRecordutils.setdata(this, "\u5173\u95ed");
            // mExitTime starts at 0, so the first press always shows the toast; a second press
            // within 3000 ms, for example 1500 ms later, calls clearActivity and finishes.
            if ((System.currentTimeMillis() - mExitTime) > 3000)
            { // 如果两次按键时间间隔大于3秒，则不退出
                Toast.makeText(this, this.getResources().getString(R.string.login_exit), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();// 更新mExitTime
            }
            else
            { // 否则退出程序
                BaseActivity.clearActivity();
                finish();
            }
            // 拦截返回键事件
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    

	@Override
	public void hide() {

		// Reached through LeftMenuFragment.IntentDemo; toggle flips the state, so it opens the
		// menu if it was hidden.
		slidingMenu.toggle();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves the message to the Handler's own handleMessage.
		return false;
	}
	
	
	public void VisitLogRecordback(String jsonResult) {
		// Only logs the result of a visit-log request.
		Log.i("JournalRecordBroadcast", jsonResult);
		
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// MyApplication.flg is a shared static flag; clearing it after recording means one entry
		// per time it is set.
		if(MyApplication.flg)
		{
		 JournalRecordutils.setdata(this, "\u5173\u95ed");
         MyApplication.flg = false;
		}
	}

	/**
	 * 获取当前要显示的广告信息
	 */
	public void getAd() {
		// 获取缓存数据
		String umJson = SystemConfigFactory.getInstance(shouyeActivity.this)
				.getSystemConfig().getUserMessage();
		// No ad request is sent when no user message is cached.
		if (!StringUtils.isBlank(umJson)) {
			Map<?, ?> um = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
			// 获取账户id
			String accountId = MapUtils.getString(um, "accountId");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("accountId", accountId);
			param.put("proVersion", getResources().getString(R.string.currentAdvDetail_ver));
			// Unlike getVclCache, data is sent as an empty JSON object, not an empty string.
			param.put("data", new HashMap<String, Object>());
			String themeParam = JsonUtils.toJson(param);
			// The first argument names the CurrentAdvDetailback method below.
			LoginControlFactory.getControl().currentAdvDetail(
					"CurrentAdvDetailback", shouyeActivity.this, themeParam);
		}

	}

	public void showWaiting() {

	}

	ImageUtils mImageutils;
	public void CurrentAdvDetailback(String jsonResult) {
		Log.d("CurrentAdvDetailback", jsonResult.toString());
		// The reply is parsed in two stages: resultcontent is itself a JSON string, and its data
		// map holds the ad fields.
		String result = MapUtils.getString(JsonUtils
				.fromJsonToCaseInsensitiveMap(jsonResult), "resultcontent");
		Map<?, ?> data_listMap = MapUtils.getMap(JsonUtils
				.fromJsonToCaseInsensitiveMap(result), "data");
		String advshowtime = MapUtils.getString(data_listMap, "advshowtime");
		final String advlink = MapUtils.getString(data_listMap, "advlink");
		String advlintitle = MapUtils.getString(data_listMap, "advlintitle");
		final String advversion = MapUtils.getString(data_listMap, "advversion");
		final String advimagename = MapUtils.getString(data_listMap, "advimagename");
		String advimagesize = MapUtils.getString(data_listMap, "advimagesize");
		sharedPreferences= getSharedPreferences("CurrentAdvDetail",MODE_PRIVATE);
		// Empty when no ad version has been stored yet, which forces the download branch.
		String advold = sharedPreferences.getString("advversion", "");
	    //如果版本与保存的版本不一样，就重新下载图片
		if(advold.equals("")||!advold.equals(advversion))
		{
			// Nothing is saved when the reply has no image name.
			if (advimagename!=null) {
				final Editor editor = sharedPreferences.edit();
				// The download runs asynchronously. When it finishes, the listener stores
				// hasloadover and the new advversion, so a failed download still records the
				// version, with hasloadover false.
				mImageutils.new Task(new ImageUtils.MyListener() {
					@Override
					public void myListener(boolean isget,Bitmap bt) {
						
						Editor veditor = sharedPreferences.edit();
						veditor.putBoolean("hasloadover", isget);
						veditor.putString("advversion", advversion);
						veditor.commit();
					}
				
				}).execute(advimagename);
				// 做保存，
				editor.putString("advshowtime", advshowtime);
				// The ad fields are committed here without waiting for the download.
				editor.putString("advlink", advlink);
				editor.putString("advlintitle", advlintitle);
				editor.putString("advimagename", advimagename);
				editor.putString("advimagesize", advimagesize);
				editor.commit();
			}
			
		}
		//如果版本相同，只更新广告信息，不更新版本号
		else if(advold.equals(advversion))
		{
			// Reached only when advold is non-empty and equal to advversion; a null advversion
			// always takes the first branch.
			Editor veditor = sharedPreferences.edit();
			veditor.putString("advshowtime", advshowtime);
			veditor.putString("advlink", advlink);
			veditor.putString("advlintitle", advlintitle);
			veditor.putString("advimagename", advimagename);
			veditor.putString("advimagesize", advimagesize);
			veditor.commit();
		}
		
		
		
	}

	public void closeWaiting() {
		
	}
	

}
