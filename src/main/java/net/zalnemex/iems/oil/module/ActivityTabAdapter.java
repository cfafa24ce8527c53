/*
 * Lets an activity use FragmentTabAdapter's RadioGroup-driven tabs by passing it the activity's
 * own fragment manager instead of a parent fragment's child manager.
 */
package net.zalnemex.iems.oil.module;

import android.app.Activity;
import android.app.Fragment;
import android.widget.RadioGroup;

import java.util.List;

import net.zalnemex.iems.utils.FragmentTabAdapter;

/**
 * FragmentTabAdapter for tabs placed directly in an activity.
 */
public class ActivityTabAdapter extends FragmentTabAdapter {

	public interface OnRgsExtraCheckedChangedListener extends FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
	}

	public ActivityTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId,
			RadioGroup rgs, int index) {
		// index picks the fragment shown first and the button checked, so it must be below the
		// fragment count.
		super(activity.getFragmentManager(), fragments, fragmentContentId, rgs, index);
	}
}
