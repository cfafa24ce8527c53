/*
 * Builds the home screen from feature flags in the system config and the stored user message. At
 * bind time they become an ordered list of entry codes 1 to 6, which ShouyeAdapter shows in the
 * GridView. Clicks on grid cells come back to onClick with the cell position as the view tag, and
 * that position is mapped through the same list to the screen to open. The repair entry first
 * probes the camera and offers the system settings when the camera cannot be opened.
 */
package net.zalnemex.iems.main.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseFragment;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.faultcode.ui.FaultCodeActivity;
import net.zalnemex.iems.good_query.ui.GoodQueryActivity;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.model.ShouyeAdapter;
import net.zalnemex.iems.map.ui.FuwuzhanActivity;
import net.zalnemex.iems.operate.OperateActivity;
import net.zalnemex.iems.searchcar.ui.SearchCarActivity;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class ShouYeFragment extends BaseFragment implements View.OnClickListener {
	private long mExitTime;

	/** 导航栏搜索框 ***/
	private EditText shouye_et;
	/** 菜单 **/
	private ImageView iv_leftMenu;
	/** 网站 **/
	private LinearLayout shouye_ll_cheliangjiankong;
	/** 电话 **/
	private LinearLayout shouye_ll_dianhua;
	/** 服务站 **/
	private LinearLayout shouye_ll_fuwuzhan;
	/** 故障码 **/
	private LinearLayout shouye_ll_guzhangma;
	/** 搜索 **/
	private LinearLayout shouye_ll_search;
	/** shouyeAdapter **/
	private ShouyeAdapter adapter;
	/**
	 * 中部选项
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private GridView gridView;

	@Override
	public int initSetContentView() {
		return R.layout.shouyefragment;
	}

	@Override
	public void initBindWidget(Bundle savedInstanceState) {

		String account_info = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getUserMessage();
		int isVclTeamMa = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getisVclTeamMa();
		int isFltCode = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getisFltCode();
		int isSvStation = SystemConfigFactory.getInstance(getActivity())
				.getSystemConfig().getisSvStation();
		// These defaults apply when there is no user message: isQuality 3 keeps entry 5 out, and
		// operateAllScan 0 keeps entry 2 out.
		int isQuality = 3;
		int operateAllScan = 0;
		if (StringUtils.isNotBlank(account_info)) {
			Map<String, Object> mapData = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
			operateAllScan = MapUtils.getIntValue(mapData, "operateAllScan");
			// A missing isQuality key also falls back to 3 rather than 0, so entry 5 appears only
			// for an explicit 1.
			isQuality = MapUtils.getIntValue(mapData, "isQuality",3);
			
		}
		Log.d("-----ShouYeFragment-------isVclTeamMa---isFltCode---isSvStation----",isVclTeamMa+"-------"+isFltCode+"-------"+isSvStation+"----------");
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData = JsonUtils.fromJsonToCaseInsensitiveMap(account_info);
		shouye_ll_search = (LinearLayout) rootView
				.findViewById(R.id.shouye_ll_search);
		// Clearing first keeps a second bind from appending the entries again.
		list.clear();
		// For example, isVclTeamMa 1, operateAllScan 0, isFltCode 1, isSvStation 0 and isQuality 1
		// give [1, 3, 5, 6]. Entry 6 is added on every path, and the two branches below differ
		// only in entry 2.
		if (isVclTeamMa == 1) {
			// 网站
			list.add(1);
			// Only this path makes the search bar visible; otherwise it keeps the visibility set
			// in the layout.
			shouye_ll_search.setVisibility(View.VISIBLE);
		}
		if (operateAllScan == 1) {
			// 扫码
			list.add(2);
			// 故障码
			if (isFltCode == 1)
				list.add(3);
			// 服务站
			if (isSvStation == 1)
				list.add(4);
			// 维修
			if (isQuality == 1)
				list.add(5);
			// 联系我们
			list.add(6);
		} else {
			// 故障码
			if (isFltCode == 1)
				list.add(3);
			// 服务站
			if (isSvStation == 1)
				list.add(4);
			// 维修
			if (isQuality == 1)
				list.add(5);
			// 联系我们
			list.add(6);
		}
		gridView = (GridView) rootView.findViewById(R.id.shouye_gv);

		shouye_et = (EditText) rootView.findViewById(R.id.shouye_et);
		// 导航栏菜单按钮
		iv_leftMenu = (ImageView) rootView.findViewById(R.id.shouye_back_img);
		// This scan button opens GoodQueryActivity with a title extra, while grid entry 5 opens
		// the same activity without one.
		rootView.findViewById(R.id.shouye_saosao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								GoodQueryActivity.class).putExtra("title",
								getString(R.string.saomadenglu) // 车辆扫码登入
						));
					}
				});

		// onClick below treats a view with id shouye_img_tupian as a grid cell whose Integer tag
		// is its index in list.
		adapter = new ShouyeAdapter(list, ShouYeFragment.this);
		gridView.setAdapter(adapter);

	}

	@Override
	public void initSetListener() {
		// 菜单
		iv_leftMenu.setOnClickListener(this);
		// 导航栏搜索框
		shouye_et.setOnClickListener(this);

	}

	@Override
	public void initSetData() {

	}

	public void showWaiting() {

	}

	public void closeWaiting() {

	}

	@Override
	public void onClick(View v) {
		if (v == shouye_et) {
			Intent intent = new Intent(getActivity(), SearchCarActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 菜单
		if (v == iv_leftMenu) {
			// The host must be shouyeActivity, which opens the side menu.
			shouyeActivity shouyeActivity = (shouyeActivity) getActivity();
			shouyeActivity.showLeftMenu();
		}
		// 网站
		if (v == shouye_ll_cheliangjiankong) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tab_index", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 服务站
		if (v == shouye_ll_fuwuzhan) {
			Intent intent = new Intent(getActivity(), FuwuzhanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tab_index", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 电话
		if (v == shouye_ll_dianhua) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in, so it places no call
			// and needs no call permission.
			Uri uri = Uri.parse("tel:400-000-0000");
			intent.setData(uri);
			startActivity(intent);
		}
		// 故障码
		if (v == shouye_ll_guzhangma) {

			Intent intent = new Intent(getActivity(), FaultCodeActivity.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.shouye_img_tupian) {
			// The tag must be an Integer. The size check ignores positions outside the current
			// list, such as a tag of 5 when list holds four entries.
			int position = (Integer) v.getTag();
			if (position < list.size()) {
				int type = list.get(position);
				Bundle bundle = new Bundle();
				Intent intent;

				// The codes are those chosen in initBindWidget, so a cell's meaning depends on
				// which flags were on when the list was built.
				switch (type) {
				// 网站
				case 1:
					intent = new Intent(getActivity(), MainActivity.class);
					bundle.putInt("tab_index", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				// integrated_operate
				case 2:
					startActivity(new Intent(getActivity(),
							OperateActivity.class));
					break;
				// 故障码
				case 3:
					intent = new Intent(getActivity(), FaultCodeActivity.class);
					startActivity(intent);
					break;
				// 服务站
				case 4:
					intent = new Intent(getActivity(), FuwuzhanActivity.class);
					bundle.putInt("tab_index", 1);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				// 维修
				case 5:
					// The camera probe runs first; if it fails, a dialog offers cancel or the
					// system settings screen instead of opening the repair screen.
					if (booleanisCameraUseable()==true) {
					JournalRecordutils.setdata(getActivity(),
							getString(R.string.good_query));// 维修单
					startActivity(new Intent(getActivity(),
							GoodQueryActivity.class));
					} else {
						new AlertDialog.Builder(getActivity())
								.setTitle("提示")
								.setMessage("相机权限已被禁止，请在权限管理中开启")
								.setNegativeButton(
										getString(R.string.txt_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setPositiveButton(
										"去设置",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 去设置
												Intent intents = new Intent(
														android.provider.Settings.ACTION_SETTINGS);
												startActivity(intents);
											}
										}).create().show();
						;
					}

					break;
				// 联系我们
				case 6:
					// The contact label goes to JournalRecordutils.setdata before the dialer
					// opens, as entry 5 does with its own label.
					JournalRecordutils.setdata(getActivity(),
							getString(R.string.contact_us));
					intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					Uri uri = Uri.parse("tel:400-000-0000");
					intent.setData(uri);
					startActivity(intent);
					break;
				}

			}
		}

	}

	@Override
	public void initGetDataFromParent(Bundle savedInstanceState) {

	}

	@Override
	public void initRefreshWidget() {

	}

	/*
	 * 判断相机权限是否有相应权限及被禁用
	 */
	public static boolean booleanisCameraUseable() {
		// The result is true only if the camera opens and its parameters can be read and written
		// back. Any exception yields false, including the null pointer that follows when
		// Camera.open finds no back-facing camera.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters(); 
			mCamera.setParameters(mParameters); 
		} catch (Exception e) {
			canUse = false;
		}
		// Release runs after both outcomes, so a successful probe does not keep the camera held
		// for the screen opened next.
		if (mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}

}
