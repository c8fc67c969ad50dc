/*
 * Adapter that supplies an icon resource for each page index, plus the page count.
 */
package com.selritra.soj.view.viewpager;

public interface IconPagerAdapter {
     int getIconResId(int index);
    
    int getCount();
}
