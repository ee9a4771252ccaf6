/*
 * Map overlay that passes every touch to a GestureDetector and reacts only to a long press. The
 * press position is converted from screen pixels to a map point, stored in the activity's locPoint
 * field, and then MSG_VIEW_LONGPRESS goes to the handler.
 */
package com.dalretra.g3eye.map;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * 长按地图：把按下的位置交给G3LocMapActivity.locPoint，并通知其handler(MSG_VIEW_LONGPRESS)
 */
public class LongPressOverlay extends Overlay {

	private G3LocMapActivity mContext;
	private MapView mMapView;
	private Handler mHandler;
	private GestureDetector mGestureDetector;

	public LongPressOverlay(G3LocMapActivity context, MapView mapView, Handler handler,
			MapController mapCtrl) {
		mContext = context;
		mMapView = mapView;
		mHandler = handler;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				// The point is stored before the message is sent, so the handler reads the new
				// location.
				mContext.locPoint = mMapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
				mHandler.sendEmptyMessage(mContext.MSG_VIEW_LONGPRESS);
			}
		});
	}

	/**
	 * 只检测长按，不消费事件，地图和标注仍可拖动、点击
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		mGestureDetector.onTouchEvent(e);
		return false;
	}
}
