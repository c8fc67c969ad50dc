/*
 * Extends UserBaseInfo with pwd, gender, driver_age, model_name and tags, all held as strings.
 */
package com.selritra.common.bean;

public class UserInfo extends UserBaseInfo {

	public String pwd = "";
    public String gender = "";
    public String driver_age = "";
    public String model_name = "";
    public String tags = "";
}
