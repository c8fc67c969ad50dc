/*
 * Serializable payload that pairs one LKComplexBean summary with a list of LKRecommendedRoadBean
 * entries.
 */
package com.selritra.common.bean.lukuang;

import java.io.Serializable;
import java.util.List;

public class LKBaseRecommendedRoadBean implements Serializable {

	public LKComplexBean complex;
	
	public List<LKRecommendedRoadBean> msg_ld;
}
