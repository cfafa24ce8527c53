/*
 * Map tab fragment shown inside MainActivity. It inflates fragment_map once and reuses that view,
 * and it turns off the host's sliding menu on create and on every resume. It reports page start in
 * onResume and page end in onPause to the analytics agent.
 */
package net.zalnemex.iems.mainfragment.model;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import net.zalnemex.iems.R;
import net.zalnemex.iems.main.ui.MainActivity;

public class MapFragment extends Fragment {
	
	String TAG = MapFragment.class.getSimpleName();
	private final String mPageName = "\u5730\u56feFragment";
	MainActivity mainActivity = null;
	private View contentView;
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "MessageCenterFragment onCreate");
		super.onCreate(savedInstanceState);
		if (mainActivity == null) {
			// getActivity is cast to MainActivity, so this fragment must be hosted by that
			// activity.
			mainActivity = (MainActivity) getActivity();
			mainActivity.setSlidingMenu(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		if (mainActivity == null) {
			mainActivity = (MainActivity) getActivity();
			mainActivity.setSlidingMenu(false);
		} else {
			// Sliding is turned off again on every resume, not only on the first.
			mainActivity.setSlidingMenu(false);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "MessageCenterFragment onCreateView");
		if (null == contentView) {
			contentView = inflater.inflate(R.layout.fragment_map, null);
		}
		// contentView is kept across view recreation; detaching it from its old parent lets the
		// same view be returned again without a parent conflict.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (null != parent) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "MessageCenterFragment onActivityCreated");
		setupViews();
	}
	private void setupViews() {
	}
	@Override
	public void onDestroy() {
		Log.e(TAG, "MessageCenterFragment onDestroy");
		super.onDestroy();
	}
}
