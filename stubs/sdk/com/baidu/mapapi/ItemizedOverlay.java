/* Stand-in for the Baidu map SDK (not served by any registry; a map is a renderer and a device service): it holds the overlays and items, passes taps to them and lays out its child views as a FrameLayout does, so the popup shows at the bottom centre. It draws no map and fetches nothing. */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	/**
	 * The map SDK draws items with this marker; this stub drops it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Anchors the marker at its bottom centre. */
	public static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again from createItem. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on an item's exact point taps that item. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// Near taps miss here, unlike the SDK's hit test on marker bounds.
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			if (p.getLatitudeE6() == point.getLatitudeE6() && p.getLongitudeE6() == point.getLongitudeE6()) {
				return onTap(i);
			}
		}
		return false;
	}
}
