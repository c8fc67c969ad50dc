/*
 * Integer codes for road-condition reports, grouped by what they select: list type, hot-list
 * period, category, direction, and report versus broadcast.
 */
package com.selritra.common;

/**
 * 路况上报相关标志位
 * */
public class RoadState {

	/**
	 * 热点(1)
	 * 分类(2)
	 * 焦点(3)
	 * 广播(4)
	 * */
	public static class Type {
		
		/** 热点  */
		public static final  int HOT = 1;
		
		/** 分类  */
		public static final  int CATEGORY = 2;
		
		/** 焦点  */
		public static final  int FOCUS = 3;
		
		/** 广播 */
		public static final  int GUANG_BO = 4;
	}
	
	/**
	 * 被选中的热点
	 * type=HOT 
	 * */
	public static class TypeVal{
		public static final  int HOUR24 = 1;
		public static final  int WEEK = 2;
		/**
		 * Numbering restarts in each nested class, so TypeVal.HOT is 3 while Type.HOT is 1.
		 * Compare codes only within their own class.
		 */
		public static final  int HOT = 3;
		public static final  int NEW = 4;
	}
	
/**
 * 被选中的分类
 * type=CATEGORY
 * */
public static class TypeCategory{
	/**
	 * Only this set starts at 0, which is ALL.
	 */
	public static final  int ALL 		 = 0;
	public static final  int ACCIDENTS 	 = 1;
	public static final  int JAM 		 = 2;
	public static final  int POLICE 	 = 3;
	public static final  int OTHER 		 = 4;
}
	
	/**
	 * 方向
	 */
	public static class Direction {
		/**
		 * Directions run clockwise from east, 1 to 4.
		 */
		public static final int EAST = 1;
		public static final int SOUTH = 2;
		public static final int WEST = 3;;
		public static final int NORTH = 4;
		
		
	}
	
	
	/**
	 * 路况或者广播
	type=1 路况
	type=2 广播*/
	public static class Flag {
		public static final int LUKUANG = 1;
		public static final int GUANGBO = 2;
	}
}
