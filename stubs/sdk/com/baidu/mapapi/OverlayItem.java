/* Stand-in for the Baidu map SDK (not served by any registry; a map is a renderer and a device service): it holds the overlays and items, passes taps to them and lays out its child views as a FrameLayout does, so the popup shows at the bottom centre. It draws no map and fetches nothing. */
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
