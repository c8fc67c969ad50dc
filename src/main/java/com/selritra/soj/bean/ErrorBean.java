/*
 * Error report holding device and version details; fields default to 0 or empty.
 */
package com.selritra.soj.bean;

public class ErrorBean {

    public int sid = 0;
    public String error = "";
    public String imei = "";
    public String phonename = "";
    public String softversion = "";
    public String systemversion = "";
}
