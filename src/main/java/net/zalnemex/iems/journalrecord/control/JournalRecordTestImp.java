/*
 * Recorder that discards every visit log; the factory picks it when its flag is false.
 */
package net.zalnemex.iems.journalrecord.control;

import android.app.Activity;

public class JournalRecordTestImp  implements IJournalRecord{

	@Override
	public void visitLogRecord(String callBackmethodName, Activity act, String jsonParams) {
		
	}

}
