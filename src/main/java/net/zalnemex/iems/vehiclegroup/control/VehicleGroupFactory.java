/*
 * Returns a new VehicleGroupControl on each call, typed as its interface.
 */
package net.zalnemex.iems.vehiclegroup.control;

public class VehicleGroupFactory {
	public static IVehicleGroupControl getDataOfVehicleGroup() {
		return new VehicleGroupControl();
	}
}
