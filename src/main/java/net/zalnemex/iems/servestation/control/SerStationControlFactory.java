/*
 * Returns a service-station control: while the flag is true, the one that posts over HTTP;
 * otherwise the empty implementation.
 */
package net.zalnemex.iems.servestation.control;

public class SerStationControlFactory {
	private static Boolean isSimulation = true;

	public static ISerStationControl getControl() {
		ISerStationControl control = null;
		control = isSimulation ? new SerStationControl()
				: new SerStationControlTestImp();
		return control;
	}
}
