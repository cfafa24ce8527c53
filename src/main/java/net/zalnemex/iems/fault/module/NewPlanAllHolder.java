/*
 * Caches the child views of one fault list row, so FaultAdapter can rebind a recycled row without
 * looking its views up again.
 */
package net.zalnemex.iems.fault.module;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class NewPlanAllHolder {
	public TextView time,txtChepaihao,txtPosition;
	public TextView txtGzidRed,txtGzidYellowYes,txtGzidYellowNo,txtGzidBlue;
	public ImageView imgRed,imgYellow,imgGreen;
	public LinearLayout gzLinear;
}
