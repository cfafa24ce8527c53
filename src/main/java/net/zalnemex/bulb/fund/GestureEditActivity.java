/*
 * Sets up a gesture password by having the pattern drawn twice on a grid in edit mode. Each
 * finished drawing goes to onGestureCodeInput. A drawing with too few points is rejected; the
 * first valid one is held in mFirstPassword; a second drawing that matches it is saved along with
 * lock state true, and then goOn routes onward. On a mismatch the first drawing is kept, and the
 * next attempt is checked against it again. The reset link drops the first drawing and starts
 * over.
 */
package net.zalnemex.bulb.fund;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.bulb.bases.util.CommonData;
import net.zalnemex.bulb.bases.util.SysApplication;
import net.zalnemex.bulb.fund.widget.GestureContentView;
import net.zalnemex.bulb.fund.widget.GestureDrawline;
import net.zalnemex.bulb.system.ISystemConfig;
import net.zalnemex.bulb.system.SystemConfigFactory;

/**
 * Gesture set-up screen. The pattern is drawn twice; when both drawings match it becomes the
 * gesture password and the user goes on the way a successful unlock goes on.
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {
	/** Fewest points a pattern must join. */
	private static final int MIN_POINTS = 4;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextTip;
	private TextView mTextReset;
	/** The first drawing, waiting for the second one to confirm it; null until drawn. */
	private String mFirstPassword;
	/**
	 * Where the confirmed pattern is stored and the gesture lock is switched on.
	 */
	private ISystemConfig systemconfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_edit);
		SysApplication.getInstance().addActivity(this);
		systemconfig = SystemConfigFactory.getInstance(this).getSystemConfig();
		setUpViews();
	}

	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setOnClickListener(this);
		mTextTip.setText(R.string.set_gesture_pattern);

		// False selects edit mode, so the empty password is never compared and the two check
		// callbacks are never called.
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						// Each joined point adds one digit from 0 to 8, so the length is the point
						// count; "012" joins only three points and is rejected.
						if (inputCode.length() < MIN_POINTS) {
							showError(R.string.zuishaolianjiesige);
							// The grid refuses new drawings after a finger lift until it is
							// cleared, so every branch must clear it or the grid stays frozen.
							mGestureContentView.clearDrawlineState(0L);
						} else if (mFirstPassword == null) {
							mFirstPassword = inputCode;
							mTextTip.setText(R.string.setup_gesture_pattern_again);
							mGestureContentView.clearDrawlineState(0L);
						} else if (inputCode.equals(mFirstPassword)) {
							// Saved only after two identical drawings.
							systemconfig.setGesturePwd(inputCode);
							systemconfig.setGestureLockState(true);
							mGestureContentView.clearDrawlineState(0L);
							goOn();
						} else {
							showError(R.string.password_not_equal);
							// The wrong path stays visible for 1300 ms and no input is taken until
							// then; mFirstPassword is kept, so the next drawing is checked against
							// it again.
							mGestureContentView.clearDrawlineState(1300L);
						}
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}
				});
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void showError(int resId) {
		// The message is wrapped in a red font tag and shaken.
		mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + getString(resId) + "</font>"));
		mTextTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	/**
	 * Same routing as a successful unlock in GestureVerifyActivity: a notification start opens the
	 * main tabs, another page's lock just closes, otherwise the home screen or the service terms.
	 */
	private void goOn() {
		try {
			Intent intent;
			if (CommonData.notificationinto) {
				// Cleared as it is used, so later set-ups skip this branch.
				CommonData.notificationinto = false;
				// Loaded by name; if the class is absent, the catch below logs the error and this
				// screen stays open.
				intent = new Intent(this,
						getClassLoader().loadClass("net.zalnemex.iems.main.ui.MainActivity"));
				Bundle bundle = new Bundle();
				bundle.putInt("tab_index", 2);
				intent.putExtras(bundle);
			} else {
				Bundle b = getIntent().getExtras();
				// When set-up was requested from another page, finishing returns the user to that
				// page.
				if (b != null && b.getBoolean("isotherpage")) {
					finish();
					return;
				}
				SharedPreferences myPreferences = getSharedPreferences("service", Activity.MODE_PRIVATE);
				// A stored isBreak of true leads to the home screen; otherwise the user goes to
				// the service item screen.
				if (myPreferences.getBoolean("isBreak", false)) {
					intent = new Intent(this,
							getClassLoader().loadClass("net.zalnemex.iems.main.ui.shouyeActivity"));
				} else {
					intent = new Intent(this, ServiceItemActivity.class);
				}
			}
			startActivity(intent);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTextReset) {
			// Dropping the first drawing makes the next valid drawing count as a new first one.
			mFirstPassword = null;
			mTextTip.setText(R.string.set_gesture_pattern);
			mGestureContentView.clearDrawlineState(0L);
		}
	}
}
