package com.selritra.common.util;

/**手机的静态变量,这些变量是稳定不会变,所已定义为常量 */
public class Phone {
	/** 手机型号   */
	public static final String Model = android.os.Build.MODEL;
	/** 手机的SDK版本号 */
	public static final String VsSDK = android.os.Build.VERSION.SDK;
	/**  当前手机Android系统的版本号 */
	public static final String VsRelease = android.os.Build.VERSION.RELEASE;
	/** 当前手机的IMEI值 */
	public static String IMEI = "";
}
