/*
 * Response wrapper extending BasePageJson whose data holds a list of RidersHelpDiscussBean.
 */
package com.selritra.common.bean.ridershelp;

import com.selritra.common.bean.json.BasePageJson;

import java.util.List;

public class RidersHelpDiscussJson extends BasePageJson {

	public List<RidersHelpDiscussBean> data;
}
