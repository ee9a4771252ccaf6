/*
 * Stand-in for the Google Maps add-on (com.google.android.maps); no map data. The Activity a
 * MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	/**
	 * Whether the screen shows a route.
	 */
	protected abstract boolean isRouteDisplayed();
}
