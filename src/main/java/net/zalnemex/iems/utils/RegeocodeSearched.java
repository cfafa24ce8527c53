/*
 * Holds nothing; its constructor ignores the given context entirely.
 */
package net.zalnemex.iems.utils;

import android.content.Context;

public class RegeocodeSearched {
	public RegeocodeSearched(Context applicationContext) {

	}

}
