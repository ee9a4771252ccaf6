/*
 * Stand-in for the Google Maps add-on (com.google.android.maps); no map data. Converts between
 * points and the MapView's pixels.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection
{
	GeoPoint fromPixels(int x, int y);

	/**
	 * The pixel of point in, written into out (a new Point when out is null) and returned.
	 */
	Point toPixels(GeoPoint in, Point out);
}
