/*
 * Adds no members, giving a distinct type with every RoadStateDetails field.
 */
package com.selritra.common.bean.lukuang;

import com.selritra.common.bean.road.RoadStateDetails;

public class LuKuangGuangBoDetailsBean extends RoadStateDetails {

}
