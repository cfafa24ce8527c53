// Compile-only placeholder (issue 5's branch): the real MainActivity is in src/main/java but does not
// compile yet in this branch (issue 4 brings it in). It lets the vehicle lists, which start it or are
// hosted by it, compile and run in tests. Delete stubs/pending at merge once the real class compiles.
package net.zalnemex.iems.main.ui;

import net.zalnemex.iems.main.model.RefreshFragmentInterface;

/** The members the vehicle-list fragments call on their host. */
public class MainActivity extends SlidingFragmentBaseActivity {
	public boolean attention_fresh;
	public boolean status_fresh;
	public boolean vehicle_fresh;
	public boolean fault_fresh;
	RefreshFragmentInterface refreshInterface;

	/** Marks every vehicle tab but the one at index for a refresh (0 followed, 1 state, 2 group, 3 fault). */
	public void setFreshState(int index) {
		attention_fresh = index != 0;
		status_fresh = index != 1;
		vehicle_fresh = index != 2;
		fault_fresh = index != 3;
	}

	public void RefreshFragment() {
		if (refreshInterface != null) {
			refreshInterface.toRefreshFragment();
		}
	}

	public void setInterface(RefreshFragmentInterface refreshInterface) {
		this.refreshInterface = refreshInterface;
	}
}
