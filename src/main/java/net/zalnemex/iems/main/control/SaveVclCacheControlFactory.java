package net.zalnemex.iems.main.control;

public class SaveVclCacheControlFactory {
	
	// true selects the networked implementation, false the empty test one
	private static Boolean flag = true;

	/**
	 * Returns a new instance on every call; nothing is cached or shared between callers.
	 */
	public static ISaveVclCacheControl getControl() {
		if (flag) {
			return new SaveVclCacheControl();
		} else {
			return new SaveVclCacheControlTestImp();
		}
	}
}
