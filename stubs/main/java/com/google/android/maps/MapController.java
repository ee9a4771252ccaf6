/*
 * Stand-in for the Google Maps add-on (com.google.android.maps); no map data. Moves and zooms
 * its MapView; animateTo jumps to the point without animation.
 */
package com.google.android.maps;

public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point)
	{
		setCenter(point);
	}

	public void setCenter(GeoPoint point)
	{
		mapView.center = point;
		mapView.moved();
	}

	public void setZoom(int zoom)
	{
		mapView.zoom = zoom;
		mapView.moved();
	}
}
