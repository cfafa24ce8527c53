/*
 * Returns a new fault control on each call: the network implementation while flag is true,
 * otherwise the test one.
 */
package net.zalnemex.iems.singlecarfault.control;

public class SingleCarFaultControlFactory {
	private static Boolean flag=true;

	public static ISingleCarFaultControl getControl(){
		if(flag)
			return new SingleCarFaultControl();
		else
			return new SingleCarFaultControlTestImp();
	}
}
