/*
 * String module IDs for feature areas, each held in its own nested class. YHJS also names the
 * group key yhjsgroup_id.
 */
package com.selritra.common;

/**
 * 常量
 * 
 * */
public class SOJModule {
	public  static class Parking {
		public interface Type {

		}

		public static final String MODULE_ID = "20";
	}

	public static class YHJS {
		public interface Type {

		}
		public static final String MODULE_ID = "30";
		public static final String GROUP_KEY = "yhjsgroup_id";


	}

	public static class Rescue {

		public static final String MODULE_ID = "40";
	}

	public static class CTrip {

		public static final String MODULE_ID = "60";
	}
	public static class RouteState{
		/**
		 * This is the same "60" as CTrip, so the ID alone does not tell the two apart.
		 */
		public static final String MODULE_ID="60";
	}
	public static class RidersHelp {

		public static final String MODULE_ID = "70";
	}


}
