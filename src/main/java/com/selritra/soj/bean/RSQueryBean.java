/*
 * Query parameters for shared-item lists. Each static factory copies the caller's location and
 * region, then sets a type/typeval pair: hot 1/3, all 2/3, focus 3/3, broadcast 4/4, favourites
 * 3/4. category and favid stay 0 unless set afterwards, and paging starts at page 0 with size 10.
 */
package com.selritra.soj.bean;

/**封装查询人车共享数据*/
public class RSQueryBean {
	
	/**1--获取热门人车共享  2--获取全部人车共享 3--获取关注或收藏列表  4--获取广播列表*/
	public int type = 0;
	
	/**类型值   4--获取收藏或广播列表 3--获取人车共享列表*/
	public int typeval = 0;

	/**人车共享分类*/
	public int category = 0;
	
	/**人车共享的收藏id*/
	public int favid = 0;
	
	public int page_cur = 0;
	
	public int page_size = 10;
	
	/**人车共享位置信息*/
	public double lat = 0;
	public double lng = 0;
	
	/**省份名称*/
	public String province = "";
	/**城市名称*/
	public String city = "";
	
	/**获取热门人车共享*/
	public static RSQueryBean getRSQHot(double lat,double lng,String province,String city) {
		// The factories differ only in the type and typeval they set. lat, lng, province and city
		// are copied as given, so null strings stay null.
		RSQueryBean b = new RSQueryBean();
		b.lat = lat;
		b.lng = lng;
		b.province = province;
		b.city = city;
		b.type = 1;
		b.typeval = 3;
		return b;
	}
	
	/**获取全部人车共享*/
	public static RSQueryBean getRSQAll(double lat,double lng,String province,String city) {
		RSQueryBean b = new RSQueryBean();
		b.lat = lat;
		b.lng = lng;
		b.province = province;
		b.city = city;
		b.type = 2;
		b.typeval = 3;
		return b;
	}
	
	/**获取关注列表*/
	public static RSQueryBean getRSQFocus(double lat,double lng,String province,String city) {
		RSQueryBean b = new RSQueryBean();
		b.lat = lat;
		b.lng = lng;
		b.province = province;
		b.city = city;
		b.type = 3;
		b.typeval = 3;
		return b;
	}
	
	/**获取广播列表*/
	public static RSQueryBean getRSQGuangbo(double lat,double lng,String province,String city) {
		RSQueryBean b = new RSQueryBean();
		b.lat = lat;
		b.lng = lng;
		b.province = province;
		b.city = city;
		b.type = 4;
		b.typeval = 4;
		return b;
	}
	
	/**获取收藏列表*/
	public static RSQueryBean getRSQFav(double lat,double lng,String province,String city) {
		RSQueryBean b = new RSQueryBean();
		b.lat = lat;
		b.lng = lng;
		b.province = province;
		b.city = city;
		// Same type as getRSQFocus. Only typeval 4 instead of 3 separates the favourites list from
		// the focus list.
		b.type = 3;
		b.typeval = 4;
		return b;
	}
	
	
}
