/*
 * Serializable merchant entry with a code, an int type, an icon, a title, content, a link and a
 * package name, each defaulting to zero or empty.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class BusinessCooperation implements Serializable {
    /**
     * 实体类
     */

    private static final long serialVersionUID = 1L;
    public String code = "";
    public int type = 0;
    public String icon = "";
    public String title = "";
    public String content = "";
    public String url = "";
    public String pkg = "";
}
