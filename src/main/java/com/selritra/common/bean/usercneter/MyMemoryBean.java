/*
 * Serializable entry whose integer ids, counters and flags default to 0, while its title, content
 * and tm strings and its RidersHelpMediaFile list all start as null.
 */
package com.selritra.common.bean.usercneter;

import com.selritra.common.bean.ridershelp.RidersHelpMediaFile;

import java.io.Serializable;
import java.util.List;

public class MyMemoryBean implements Serializable {
	public int dataid = 0;
	public int discuss_num = 0;
	public int yy = 0;
	public int mm = 0;
	public int dd = 0;
	public String tm;
	public int datatype = 0;
	public String title;
	public String content;
	public int display_num = 0;
	public int press_num =0 ;
	public List<RidersHelpMediaFile> file_ld;
	public int is_solve =0;
}
