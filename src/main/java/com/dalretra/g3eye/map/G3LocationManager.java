/*
 * Wraps the platform LocationManager so that one callback receives every fix from both the GPS and
 * network providers. init stores the context and callback in static fields and must run before
 * getInstance. The constructor reads those fields, registers the shared listener with both
 * providers and seeds networkLocation from the network provider's last known fix. Each later fix
 * passes through updateLocation to the callback, and destoryLocationManager unregisters the
 * listener from both providers.
 */
package com.dalretra.g3eye.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class G3LocationManager {
	/**
	 * Replaced by every getInstance call.
	 */
	private static G3LocationManager instance;
	private static Context mContext;
	private final String TAG = "G3LocationManager";
	/**
	 * Receives every fix; it must be set by init before any update arrives.
	 */
	private static LocationCallBack mCallback;
	private LocationManager gpsLocationManager;
	private LocationManager networkLocationManager;
	/**
	 * Minimum distance and time of zero ask the providers for updates as often as they produce
	 * them.
	 */
	private static final int MININSTANCE = 0;
	private static final int MINTIME = 0;
	private static int ENOUGH_LONG =  1 * 60 * 1000; // 间隔1分钟
	private Location lastLocation = null;
	private Location networkLocation = null;

	public interface LocationCallBack {
		void onCurrentLocation(Location location);
	}

	/**
	 * A single listener is registered with both providers, so GPS and network fixes arrive through
	 * the same path.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			Log.v(TAG, "#######################" + " >>>>>>>>>>>>>>"
					+ " onStatusChanged");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.v(TAG, "#######################" + " >>>>>>>>>>>>>>"
					+ " onProviderEnabled");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.v(TAG, "#######################" + " >>>>>>>>>>>>>>"
					+ " onProviderDisabled");
		}

		@Override
		public void onLocationChanged(Location location) {
			Log.v(TAG, "#######################" + " >>>>>>>>>>>>>>"
					+ " onLocationChanged");
			updateLocation(location);

			// This text is built only for the log.
			String tContent = String
					.format("\n緯度：%s\n經度：%s\n精度：%s\n標高：%s\n時間：%s\n速度：%s\n方位：%s\n",
							location.getLatitude(), location.getLongitude(),
							location.getAccuracy(), location.getAltitude(),
							location.getTime(), location.getSpeed(),
							location.getBearing());
			Log.v(TAG, "####### 他Content: " + tContent);
		}
	};

	private G3LocationManager() {

		Log.v(TAG,
				"#############################  G3LocationManager ###############");
		// Both manager fields hold the same system service; they are kept apart only by the
		// provider named in each call.
		gpsLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		lastLocation = gpsLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// An exception while registering for GPS is caught, so the network registration below
		// still runs.
		try {
			gpsLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, MININSTANCE, MINTIME,
					locationListener);

		} catch (final Exception e) {
			e.getMessage();
		}

		networkLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		networkLocation = networkLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (null == networkLocation) {
			Log.v("111111" + "", "#######################" + " >>>>>>>>>>>>>>"
					+ " networkLocation == null");
		} else {
			Log.v("111111" + "", "#######################" + " >>>>>>>>>>>>>>"
					+ " networkLocation != null");
		}

		networkLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, MININSTANCE, MINTIME,
				locationListener);
	}

	public static void init(Context c, LocationCallBack callback) {
		mContext = c;
		mCallback = callback;
	}

	public static G3LocationManager getInstance() {
		Log.v("111111" + "", "#######################" + " >>>>>>>>>>>>>>"
				+ " G3LocationManager");
		// Builds a fresh instance on every call, which runs the provider registration again.
		instance = new G3LocationManager();
		return instance;
	}

	private void updateLocation(final Location location) {

		// Despite its name, this field holds the newest fix from either provider.
		networkLocation = location;
		mCallback.onCurrentLocation(location);

	}

	public Location getMyLocation() {

		// Before any update, this is the network provider's last known fix, which may be null.
		return networkLocation;

	}

	public void destoryLocationManager() {
		Log.d(TAG, "################## destoryLocationManager");
		// Unregisters the shared listener from both providers.
		gpsLocationManager.removeUpdates(locationListener);
		networkLocationManager.removeUpdates(locationListener);
	}

}
