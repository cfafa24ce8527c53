/*
 * Chooses the IFaultControl implementation; flag is set true in the static initializer, so
 * getControl returns a new FaultControl on each call.
 */
package net.zalnemex.iems.fault.control;

public class FaultControlFactory {
	private static Boolean flag;
	
	static{
		flag = true;
	}
	
	public static IFaultControl getControl(){
		if(flag){
			return new FaultControl();
		}
		return new FaultControlTestImp();
	}
}
