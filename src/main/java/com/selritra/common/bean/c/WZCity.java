/*
 * Serializable violation-lookup city with a code, a name and four int settings; toString lists
 * every field as name=value pairs inside brackets.
 */
package com.selritra.common.bean.c;

import java.io.Serializable;

/**
 * 违章城市实体类bean
 */
public class WZCity implements Serializable {
    /**
     * 城市实体类
     */
    private static final long serialVersionUID = 1L;
    public String city_code;
    public String city_name;
    public int engine;
    public int engineno;
    public int classa;
    public int classno;

    @Override
    public String toString() {
        // A null code or name prints as the text null, e.g. WZCity [city_code=null,
        // city_name=null, engine=0, engineno=0, classa=0, classno=0].
        return "WZCity [city_code=" + city_code + ", city_name=" + city_name + ", engine="
                + engine + ", engineno=" + engineno + ", classa=" + classa + ", classno="
                + classno + "]";
    }

}
