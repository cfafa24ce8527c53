/*
 * Alternative control whose getCarMessage runs SingleCarRecordTask in-process instead of calling a
 * service; the other two requests return without starting any work.
 */
package net.zalnemex.iems.record.control;

import android.app.Activity;

import net.zalnemex.iems.record.module.SingleCarRecordTask;

public class SingleCarRecordControlTestImp implements ISingleCarRecordControl {

	@SuppressWarnings("unused")
	private static final String logTag = SingleCarRecordControlTestImp.class
			.getSimpleName();

	@Override
	public void getCarMessage(String callBackmethodName, Activity activity,
			String accessid) {

		SingleCarRecordTask task = new SingleCarRecordTask(activity,
				callBackmethodName);
		// execute uses AsyncTask's default executor, unlike the thread pool used by
		// SingleCarRecordControl; accessid becomes param[0] of doInBackground.
		task.execute(accessid);

	}

	@Override
	public void changeCarstate(String callBackmethodName, Activity activity,
			String arrayString) {

	}

	@Override
	public void XinXiLuRu(String callBackmethodName, Activity activity,
			String arrayString) {
		
	}
}
