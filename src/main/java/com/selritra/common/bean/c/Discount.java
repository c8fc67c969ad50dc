/*
 * Serializable discount item with an int ID, a title, a link and a time value kept as a string.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class Discount implements Serializable {
    /**
     * 优惠实体类
     */
    private static final long serialVersionUID = 1L;
    public int rid = 0;
    public String title = "";
    public String url = "";
    public String tm = "";
}
