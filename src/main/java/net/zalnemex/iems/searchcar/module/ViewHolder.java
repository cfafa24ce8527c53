/*
 * Groups three public TextView fields, for chassis code, device code and ESN text.
 */
package net.zalnemex.iems.searchcar.module;

import android.widget.TextView;

class ViewHolder {
	public  TextView txtChassisCode;
	public  TextView txtDeviceCode;
	public  TextView txtESN;
}
