/*
 * Plain holder for one vehicle row, filled by the activity from one entry of the reply's "more"
 * array. Every field is kept as the string read from the JSON map. vclID is the identity used to
 * mark and compare selected vehicles, while deviceCode and bestEcoZoneReal are what a list row
 * shows. bestEcoZoneExpected and difference are filled with an empty string when their keys are
 * absent, whereas the other fields may be null.
 */
package net.zalnemex.iems.drivingbehavior.model;

public class DrivingBehaviorCarEntity {

	private String vclID;
	private String deviceCode;
	private String bestEcoZoneReal;
	private String bestEcoZoneExpected;
	private String difference;
	
	public String getVclID() {
		return vclID;
	}
	public void setVclID(String vclID) {
		this.vclID = vclID;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	public String getBestEcoZoneReal() {
		return bestEcoZoneReal;
	}
	public void setBestEcoZoneReal(String bestEcoZoneReal) {
		this.bestEcoZoneReal = bestEcoZoneReal;
	}
	public String getBestEcoZoneExpected() {
		return bestEcoZoneExpected;
	}
	public void setBestEcoZoneExpected(String bestEcoZoneExpected) {
		this.bestEcoZoneExpected = bestEcoZoneExpected;
	}
	public String getDifference() {
		return difference;
	}
	public void setDifference(String difference) {
		this.difference = difference;
	}
}
