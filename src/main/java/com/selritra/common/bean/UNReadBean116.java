/*
 * Serializable plain data holder; every String field starts empty and every int starts at 0, so
 * unset values never read as null.
 */
package com.selritra.common.bean;

import java.io.Serializable;

public class UNReadBean116 implements Serializable
{
    public int rid = 0;
    public int tm = 0;
    public String head = "";
    public String title = "";
    public String msg = "";
    public int qty = 0;
    public String mt = "";
    public int dataid = 0; //consultation_id和race_id
    public int own_id = 0;//话题的发布人
    public String msg_type = "";
}
