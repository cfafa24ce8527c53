/*
 * Keeps one static reference to the CompareResultActivity last registered so other screens can
 * finish it; registering a new one replaces the old.
 */
package net.zalnemex.iems.expert.module;

import net.zalnemex.iems.expert.ui.CompareResultActivity;

public class CompareActivityRegister {
	private static CompareResultActivity current = null;

	public static void finishCompareActCurrent() {
		if (current != null) {
			current.finish();
		}
	}
	public static void setCompareActCurrent(CompareResultActivity act) {
		current = act;
	}
}
