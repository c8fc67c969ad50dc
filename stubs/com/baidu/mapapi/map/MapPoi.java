// Stand-in for Baidu Map SDK's MapPoi: the stand-in map has no points of interest, so none is ever reported.
package com.baidu.mapapi.map;

public class MapPoi {
}
