/*
 * Package-private holder of three TextView references for one row.
 */
package net.zalnemex.iems.main.model;

import android.widget.TextView;

class ViewHolder {
    public TextView txtESN;
    public TextView txtChassisCode;
    public TextView txtDeviceCode;
}
