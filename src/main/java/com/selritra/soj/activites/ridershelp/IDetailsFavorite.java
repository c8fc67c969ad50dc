/*
 * Declares one callback, doFavorite, for a details page's favorite action.
 */
package com.selritra.soj.activites.ridershelp;

/**
 * @description 车况详情收藏接口
 * 
 */
public interface IDetailsFavorite {
	public void doFavorite();
}
