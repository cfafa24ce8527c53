/*
 * Returns a new recorder on each call: the network one while flag is true, otherwise the no-op
 * one.
 */
package net.zalnemex.iems.journalrecord.control;

public class JournalRecordFactory {
	private static Boolean flag = true;
	public static IJournalRecord getControl(){
		IJournalRecord control = null;
		if(flag){
			control = new JournalRecord();
		}else{
			control = new JournalRecordTestImp();
		}
		return control;	
}
}
