/*
 * Report tab fragment shown inside MainActivity, built like the map fragment. It reuses one
 * inflated fragment_report view across view recreation and turns off the host's sliding menu on
 * create and on resume. It reports analytics page start and end in onResume and onPause, and
 * writes a journal record each time it resumes.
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
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.main.ui.MainActivity;

public class ReportFragment extends Fragment{

	String TAG = ReportFragment.class.getSimpleName();
	private final String mPageName = "\u62a5\u544aFragment";
	MainActivity mainActivity = null;
	private View contentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "SimpleAssessFragment onCreate");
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
		// Writes a journal record on every resume, using the activity captured in onCreate.
		JournalRecordutils.setdata(mainActivity, "\u62a5\u544a");
		if (mainActivity == null) {
			mainActivity = (MainActivity) getActivity();
			mainActivity.setSlidingMenu(false);
		} else {
			mainActivity.setSlidingMenu(false);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "SimpleAssessFragment onCreateView");
		if (null == contentView) {
			contentView = inflater.inflate(R.layout.fragment_report, null);
		}
		// The cached view may still be attached to a previous container; removing it lets the same
		// view be returned again.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (null != parent) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "SimpleAssessFragment onActivityCreated");
		setupViews();
	}

	private void setupViews() {
	}
	@Override
	public void onDestroy() {
		Log.e(TAG, "SimpleAssessFragment onDestroy");
		super.onDestroy();
	}
}
