/*
 * Unread conversation entry. isGroup marks group entries; numeric ids default to 0 and strings to
 * empty.
 */
package com.selritra.soj.bean;

public class UnreadBean {

    public boolean isGroup;
    
    public String title = "";
    public String content = "";
    public String icon = "";
    public String name = "";

    public int groupId = 0;

    public int ruid = 0;
    public int suid = 0;

}
