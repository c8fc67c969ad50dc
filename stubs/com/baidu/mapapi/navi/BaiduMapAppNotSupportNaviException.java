// Stand-in for Baidu Map SDK's BaiduMapAppNotSupportNaviException: no map app on the device takes the trip.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
