/* Stand-in for the Baidu map SDK (not served by any registry; a map is a renderer and a device service): it holds the overlays and items, passes taps to them and lays out its child views as a FrameLayout does, so the popup shows at the bottom centre. It draws no map and fetches nothing. */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
