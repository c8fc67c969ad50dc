/*
 * Serializable group record: group and user ids, a name, create_date kept as a string, and a
 * member count.
 */
package com.selritra.common.bean.yhjs;

import java.io.Serializable;

public class BaseGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int group_id = 0;
	public int user_id = 0;
	public String group_name = "";
	public String create_date = "";
	public int member_num = 0;
}
