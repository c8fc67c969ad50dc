/*
 * Serializable violation detail with a numeric ID; date, area, act, code, fen, money and handled
 * are all strings that default to empty.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

public class WZDetails implements Serializable {
    /**
     * 违章详情实体类
     */
    private static final long serialVersionUID = 1L;
    public int rid = 0;
    public String date = "";
    public String area = "";
    public String act = "";
    public String code = "";
    public String fen = "";
    public String money = "";
    public String handled = "";
}
