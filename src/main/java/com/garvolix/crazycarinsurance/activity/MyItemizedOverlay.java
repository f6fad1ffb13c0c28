/*
 * Draws a list of map markers and manages one shared pop-up view for them. Every change to the
 * list is followed by populate() so the base overlay reads it again through size() and
 * createItem(). Tapping a marker moves the pop-up above that point, fills it from the item's
 * "name@@address" snippet and centers the map there. Clicking the pop-up hides it and sends the
 * item title to the handler. setMapView and setmPopView must be called before any tap, and the
 * pop-up's tag must hold its title TextView.
 */
package com.garvolix.crazycarinsurance.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.garvolix.crazycarinsurance.AppConstant;
import com.garvolix.crazycarinsurance.R;

import java.util.ArrayList;
import java.util.List;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	
	private Context mContext = null;
	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	
	private MapView mapView;
	private View mPopView = null;
	private Drawable marker;
	private Handler handler = null;
	public MyItemizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom anchors each marker's bottom center on its map point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
        marker = defaultMarker;
	}
	
	public MyItemizedOverlay(Drawable defaultMarker, Context context, ArrayList<OverlayItem> list) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
        marker = defaultMarker;
		this.overlayItems = list;
		// populate() must follow the list swap so the base class learns the new size.
		populate();
	}
     
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}
	 
	public void setmPopView(View mPopView) {
		this.mPopView = mPopView;
	}
	
	public void addOverlay(OverlayItem overlay) {
		this.overlayItems.add(overlay);
		populate();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Sets the bottom-center bounds on the shared marker again after drawing.
		boundCenterBottom(marker);
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
      
	@Override
	protected boolean onTap(final int i) {
		if(overlayItems != null && i <= overlayItems.size()) {
			GeoPoint geoPoint = overlayItems.get(i).getPoint();
			int dy = marker.getIntrinsicHeight();
			dy = marker.getIntrinsicWidth();
			
			// The pop-up's bottom sits above the point by the marker width plus 28; a 40 px wide
			// marker gives -68.
			int offset = - dy - 28;
			
			MapView.LayoutParams mapLayoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,   
	                MapView.LayoutParams.WRAP_CONTENT, geoPoint, MapView.LayoutParams.WRAP_CONTENT, offset,MapView.LayoutParams.BOTTOM_CENTER);  
			
			mapView.updateViewLayout(mPopView, mapLayoutParams);
			mPopView.setVisibility(View.VISIBLE);
			mapView.getController().animateTo(geoPoint);
			
			
			TextView title  = (TextView) mPopView.getTag();
			TextView address  = (TextView) mPopView.findViewById(R.id.address);
			// 摘要格式：名称@@地址
			String[] snippnetArray = overlayItems.get(i).getSnippet().split("@@");
			// A snippet without "@@" gives only one part, so both fields show the load-failure
			// text.
			if (snippnetArray != null && snippnetArray.length > 1) {
				title.setText(snippnetArray[0]);
				address.setText(snippnetArray[1]);
			} else {
				title.setText("加载失败...");
				address.setText("加载失败...");
			}
			// The click listener keeps this item's index; with no handler set, a click does
			// nothing and the pop-up stays open.
			mPopView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String value = overlayItems.get(i).getTitle();
					if (handler != null) {
						mPopView.setVisibility(View.GONE);
						Message message = handler.obtainMessage();
						message.arg1 = AppConstant.HANDLER_MAP_TAP_CLICK;
						message.obj = value;
						handler.sendMessage(message);
					}
					
				}
			});
		}
		// Returning false reports the tap as not handled.
		return false;
	}
	
	@Override 
	public boolean onTap(GeoPoint geoPoint, MapView mapView){   

	   // Every tap on the map first hides the pop-up, and the base class then handles the tap.
	   mPopView.setVisibility(View.GONE);
	   return super.onTap(geoPoint,mapView);    
	  
	}  
}
