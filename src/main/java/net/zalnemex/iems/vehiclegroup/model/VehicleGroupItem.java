package net.zalnemex.iems.vehiclegroup.model;

/** One of the account's own vehicle groups, with its vehicle count and how many run now. */
public class VehicleGroupItem {
	private String gpName;
	private String gpId;
	private String gpCount;
	private String gpEgnOnCount;

	public String getGpName() {
		return gpName;
	}

	public void setGpName(String gpName) {
		this.gpName = gpName;
	}

	public String getGpId() {
		return gpId;
	}

	public void setGpId(String gpId) {
		this.gpId = gpId;
	}

	public String getGpCount() {
		return gpCount;
	}

	public void setGpCount(String gpCount) {
		this.gpCount = gpCount;
	}

	public String getGpEgnOnCount() {
		return gpEgnOnCount;
	}

	public void setGpEgnOnCount(String gpEgnOnCount) {
		this.gpEgnOnCount = gpEgnOnCount;
	}
}
