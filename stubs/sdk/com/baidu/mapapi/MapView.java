/* Stand-in for the Baidu map SDK (not served by any registry; a map is a renderer and a device service): it holds the overlays and items, passes taps to them and lays out its child views as a FrameLayout does, so the popup shows at the bottom centre. It draws no map and fetches nothing. */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** Taps every overlay at the point, as a touch there would. */
	public boolean tap(GeoPoint point) {
		boolean handled = false;
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			handled |= overlay.onTap(point, this);
		}
		return handled;
	}

	/** Moving the map does nothing: the stand-in draws no map. */
	public static class MapController {
		public void animateTo(GeoPoint point) {
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		/**
		 * The point and offsets are kept but unused: children sit by FrameLayout gravity, not at a
		 * map point as in the SDK.
		 */
		public final GeoPoint point;
		public final int x;
		public final int y;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height, alignment);
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}
}
