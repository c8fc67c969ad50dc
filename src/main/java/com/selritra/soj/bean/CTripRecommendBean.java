package com.selritra.soj.bean;

/**车队收藏推荐*/
public class CTripRecommendBean {

    /**
     * All fields start as 0 or empty strings, so none is null unless set to null.
     */
    public int id = 0;

    public String url = "";
    
    public String name= "";

    public String tag = "";
    
    public int start_date = 0;
    
    public int end_date = 0;
    
    public String start_position = "";
    
    public String end_position = "";
}
