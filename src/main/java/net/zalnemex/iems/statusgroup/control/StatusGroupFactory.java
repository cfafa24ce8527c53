/*
 * Returns a new StatusGroupControl on every call, so no instance is shared.
 */
package net.zalnemex.iems.statusgroup.control;

/**
 * [用于获得STATUS工厂]
 *
 */
public class StatusGroupFactory {

	public static IStatusGroupControl getDataOfStatusGroup(){
		return new StatusGroupControl();
	}
}
