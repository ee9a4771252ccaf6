package com.dalretra.g3eye.stubs;

/*
 * Stand-in for the platform's geocoding backend behind android.location.Geocoder (a Robolectric shadow, test class path
 * only; use with @Config(shadows = GeocoderStandIn.class)). It knows a small gazetteer of places: a coordinate gives the
 * nearest place within 20 km (else nothing), a name gives the places whose address contains it. Addresses come as a
 * Chinese geocoder gives them: line 0 country, line 1 city and district, line 2 street.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.location.Address;
import android.location.Geocoder;

@Implements(Geocoder.class)
public class GeocoderStandIn {

	/** country, city and district, street, latitude, longitude */
	private static final Object[][] PLACES = {
			{ "中国", "北京市东城区", "东长安街", 39.9087, 116.3975 },
			{ "中国", "北京市海淀区", "中关村大街", 39.9834, 116.3162 },
			{ "中国", "上海市黄浦区", "人民大道", 31.2304, 121.4737 },
			{ "中国", "广州市天河区", "天河路", 23.1291, 113.3245 },
	};

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> out = new ArrayList<Address>();
		Object[] best = null;
		double bestKm = 20;
		for (Object[] p : PLACES) {
			double km = distanceKm(latitude, longitude, (Double) p[3], (Double) p[4]);
			if (km <= bestKm) {
				bestKm = km;
				best = p;
			}
		}
		if (best != null && maxResults > 0) {
			out.add(address(best));
		}
		return out;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> out = new ArrayList<Address>();
		String q = locationName == null ? "" : locationName.replace(" ", "");
		for (Object[] p : PLACES) {
			String full = (String) p[0] + p[1] + p[2];
			if (!q.isEmpty() && out.size() < maxResults && (full.contains(q) || q.contains((String) p[1] + p[2]))) {
				out.add(address(p));
			}
		}
		return out;
	}

	private static Address address(Object[] p) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, (String) p[0]);
		a.setAddressLine(1, (String) p[1]);
		a.setAddressLine(2, (String) p[2]);
		a.setLatitude((Double) p[3]);
		a.setLongitude((Double) p[4]);
		return a;
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double x = (lng2 - lng1) * r * Math.cos((lat1 + lat2) / 2 * r);
		double y = (lat2 - lat1) * r;
		return Math.sqrt(x * x + y * y) * 6371;
	}
}
