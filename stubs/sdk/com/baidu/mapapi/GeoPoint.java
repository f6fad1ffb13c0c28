/* Stand-in for the Baidu map SDK (not served by any registry; a map is a renderer and a device service): it holds the overlays and items, passes taps to them and lays out its child views as a FrameLayout does, so the popup shows at the bottom centre. It draws no map and fetches nothing. */
package com.baidu.mapapi;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
