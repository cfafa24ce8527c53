/*
 * Contract for submitting visit-log JSON on behalf of an activity.
 */
package net.zalnemex.iems.journalrecord.control;

import android.app.Activity;

public interface IJournalRecord {

	void visitLogRecord(String callBackmethodName,Activity act,String jsonParams);
}
