// Stand-in for Baidu Map SDK's OverlayOptions: describes an overlay before it is added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
