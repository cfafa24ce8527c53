/*
 * Shows the activity_answer layout without a title bar; tapping its back image finishes the
 * activity. On each resume and pause it reports page start and end, and session resume and pause,
 * to Umeng analytics under one fixed page name.
 */
package net.zalnemex.iems.expert.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.iems.R;

public class AnswerActivity extends BaseActivity implements OnClickListener {

	/**
	 * “友盟”相关，页面名字
	 */
	private final String mPageName = "答疑";

	private ImageView img_back;

	@Override
	protected void onResume() {
		super.onResume();
		// This name must match the one passed to onPageEnd in onPause, since the two calls are
		// paired by this string.
		MobclickAgent.onPageStart(mPageName); // 手动统计页面(“页面页面名字”为自定义的参数)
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
		setContentView(R.layout.activity_answer);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature is requested before super.onCreate, because Android only accepts window
		// features before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initBindWidget() {
		img_back = (ImageView) findViewById(R.id.answer_img_back);

	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {

	}

	@Override
	public void initSetListener() {
		img_back.setOnClickListener(this);
	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void initSetData() {

	}

	@Override
	public void onClick(View v) {
		if(img_back==v){
			finish();
		}
	}

}
