/*
 * Stand-in for the Google Maps add-on (com.google.android.maps); no map data. A layer of a
 * MapView: drawn over the map and offered its touches and taps; by default it draws nothing and
 * handles nothing.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/**
	 * A tap at point p; true when this overlay handled it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return false;
	}

	/**
	 * Every touch event on the map; true when this overlay consumed it.
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		return false;
	}
}
