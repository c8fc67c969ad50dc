/*
 * Serializable province record with code and name strings, plus recId, create_date and tm as ints
 * that default to 0.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

/**
 * 违章省实体类bean
 */
public class WZProvince implements Serializable {
    /**
     * 省实体类
     */
    private static final long serialVersionUID = 1L;
    public String province_code;
    public String province;
    public int recId;
    public int create_date;
    public int tm;

}
