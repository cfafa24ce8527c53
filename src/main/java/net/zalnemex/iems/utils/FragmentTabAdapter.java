package net.zalnemex.iems.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs made of a RadioGroup and a list of fragments: the n-th RadioButton of the group shows the
 * n-th fragment in the container and hides the others. A fragment is added the first time its
 * tab is shown. Used inside a fragment, so the tabs are its child fragments.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    private List<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentManager fragmentManager;
    private int fragmentContentId;
    /**
     * Index of the fragment shown now.
     */
    private int currentTab;
    /**
     * Fragments already handed to the manager; a commit runs later, so isAdded() is not enough.
     */
    private List<Fragment> addedFragments = new ArrayList<Fragment>();
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(Fragment fragment, List<Fragment> fragments, int fragmentContentId,
            RadioGroup rgs, int index) {
        this(fragment.getChildFragmentManager(), fragments, fragmentContentId, rgs, index);
    }

    protected FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments,
            int fragmentContentId, RadioGroup rgs, int index) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        this.currentTab = index;
        showTab(index);
        // Checked before the listener is set, so the first tab is not shown twice.
        RadioButton button = getRadioButton(index);
        if (button != null) {
            rgs.check(button.getId());
        }
        rgs.setOnCheckedChangeListener(this);
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int index = 0;
        for (int i = 0; i < rgs.getChildCount(); i++) {
            View child = rgs.getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            if (child.getId() == checkedId) {
                // An unchecked group (-1) or an id outside the group changes nothing.
                if (index < fragments.size()) {
                    showTab(index);
                    if (onRgsExtraCheckedChangedListener != null) {
                        onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                    }
                }
                return;
            }
            index++;
        }
    }

    private RadioButton getRadioButton(int index) {
        int n = 0;
        for (int i = 0; i < rgs.getChildCount(); i++) {
            View child = rgs.getChildAt(i);
            if (child instanceof RadioButton) {
                if (n == index) {
                    return (RadioButton) child;
                }
                n++;
            }
        }
        return null;
    }

    private void showTab(int index) {
        Fragment target = fragments.get(index);
        if (index != currentTab) {
            // Hidden fragments stay resumed, so the tabs get onPause and onResume here; they
            // register their refresh target and page statistics there.
            Fragment current = fragments.get(currentTab);
            if (current.isResumed()) {
                current.onPause();
            }
            if (target.isResumed()) {
                target.onResume();
            }
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!addedFragments.contains(target)) {
            addedFragments.add(target);
            ft.add(fragmentContentId, target);
        }
        for (Fragment fragment : addedFragments) {
            if (fragment == target) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commit();
        currentTab = index;
    }
}
