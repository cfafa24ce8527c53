/*
 * Runs the InitInterface hooks in a fixed order from onCreate. Every created instance is tracked
 * in a shared static list, so clearActivity can finish them all at once.
 */
package net.zalnemex.bulb.base.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements
BaseInterface,InitInterface
{




	public static List<Activity> managerList;

	static {
		managerList = new ArrayList<Activity>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initGetDataFromParent();
		this.initSetContentView();

		this.initBindWidget();

		this.initSetListener();

		this.initSetData();

		this.initRefreshWidget();

		// An instance is added only after every hook has returned, so a hook that throws leaves
		// the activity untracked.
		managerList.add(this);

	}

	@Override
	protected void onDestroy() {
		managerList.remove(this);
		super.onDestroy();
	}

	public static  void clearActivity(){
		for (Activity act : managerList) {
			if (act!=null && !act.isFinishing()) {
				act.finish();
			}
		}
		managerList.clear();

	}

}
