// Stand-in for Baidu Location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Only one mode exists here; the SDK's LocationMode also offers Battery_Saving and
		 * Device_Sensors.
		 */
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	boolean needAddress;
	String coorType = "gcj02";

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
