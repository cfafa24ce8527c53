package net.zalnemex.iems.singlecarfault.ui;

import android.widget.TextView;

/**
 * Caches a row's views in the row's tag, so findViewById runs only once per inflated row.
 */
class NewPlanAllHolder {
	public TextView bjid;// 故障ID
	public TextView bjstate;// 故障状态
	public TextView bjdate;// 故障时间
	public TextView gums;// 描述
	public TextView fxxx;// 风险信息
}
