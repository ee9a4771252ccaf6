/*
 * Shows a map of the devices and public-view points passed in through the starting intent, and
 * lets the user pin their own position or search an address. onCreate turns the "ARRAYLIST" extra
 * into overlay items in two passes, adds each overlay only if it got an item, and centres on the
 * last located entry. The location callback stores the latest fix in the static lastLocation,
 * which the location button reads. A search result arrives in onNewIntent, is geocoded on a worker
 * thread and is handed to mHandler, which pins it on the UI thread. onDestroy returns the last
 * found address line with result code 2.
 */
package com.dalretra.g3eye.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.data.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceMapModelActivity extends  MapActivity  implements G3LocationManager.LocationCallBack, View.OnClickListener{
	
	private final String TAG = "DeviceMapModelActivity";
	/**
	 * Static, so the last fix is shared by every instance and outlives the activity; it stays null
	 * until the first non-null callback.
	 */
	public static Location lastLocation = null;
	private G3LocationManager fzLocation;
	private DMMItemizedOverlay myLocationOverlay;
	private DMMItemizedOverlay mDeviceLocationOverlay;
	private DMMItemizedOverlay mPubLocationOverlay;
	private Drawable myLocationDrawable;
    private Drawable mylongPressDrawable;
    /**
     * Reused as scratch for whichever item was built last: a public point, the own-position pin or
     * the search pin.
     */
    private OverlayItem overlayitem = null;

	private MapView mapView;
	private MapController mMapCtrl;
	/**
	 * Fallback centre, used only when no entry has coordinates; otherwise each located entry
	 * overwrites it, so the map centres on the last one.
	 */
	private double latcentre = 23.123567;
	private double lngcentre = 123.11222;
	private View publocpopView;
	private View g3popView;
	private View mylocpopView;
	/**
	 * Set in the second pass of onCreate, so an overlay joins the map only if it holds at least
	 * one item.
	 */
	private boolean bpublay;
	private boolean bdeivelay;
	private List<Overlay> mapOverlays;
	
	Button loction_Btn, search_Btn, locback_Btn;

	public final int MSG_VIEW_LONGPRESS = 10001;
	public final int MSG_VIEW_ADDRESSNAME = 10002;
	public final int MSG_VIEW_ADDRESSNAME_FAIL = 10004;
	public final int MSG_VIEW_LOCATIONLATLNG = 10003;
	public final int MSG_VIEW_LOCATIONLATLNG_FAIL = 10005;
	private String straddr;
	/**
	 * True once a search pin sits as the last item of mDeviceLocationOverlay, so the next result
	 * replaces it instead of adding another.
	 */
	private boolean hasSearchPin = false;
	private String query;
	private ArrayList<Map<String, String>> deviList = null;
	/**
	 * Written both by searchLocationByName on the worker thread and by the handler on the UI
	 * thread.
	 */
	public GeoPoint locPoint;
	
	private Intent list_intent;
	public UserInfo mUserInfo;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);     
	    setContentView(R.layout.devicelocation);     
	    
	    //set global login_info
		BaseApplication app = (BaseApplication) this.getApplication();
		mUserInfo = app.mLoginInfo;
		
        loction_Btn = (Button) findViewById(R.id.loction);
        loction_Btn.setOnClickListener(this);
        search_Btn = (Button) findViewById(R.id.search);
        search_Btn.setOnClickListener(this);
        locback_Btn = (Button) findViewById(R.id.locback);
        locback_Btn.setOnClickListener(this);

		myLocationDrawable =this.getResources().getDrawable(R.drawable.point_where);
		mylongPressDrawable =this.getResources().getDrawable(R.drawable.point_start);
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		
		initPopView();

		mMapCtrl = mapView.getController();

		Bundle bundler =this.getIntent().getExtras();
        // The starting intent must carry extras, or getExtras gives null and this line throws.
        deviList =  (ArrayList<Map<String, String>>)bundler.getSerializable("ARRAYLIST");
		// Holds the device entries as they are and copies of the public-view entries with lat/lng
		// rewritten in microdegrees. The list
		// passed to mPubLocationOverlay keeps degrees.
		ArrayList<Map<String, String>> deviList2 = new ArrayList<Map<String, String>>();
		deviList2.clear();
		if (deviList != null) {
			Log.v(TAG, "#############################  toMapModelView deviList.size : "+deviList.size());
			for (int i = 0; i < deviList.size(); i++) {
				// Every entry needs a "type" key, since toString on a missing value throws.
				String type = deviList.get(i).get("type").toString();
				Log.v(TAG, "#############################  toMapModelView type: "+type);
				if ("G3ListItem".equals(type)) {
					deviList2.add(deviList.get(i));
				}else if("PubViewListItem".equals(type)){
															
					double lat = Double.parseDouble(deviList.get(i).get("lat").toString());
					double lng = Double.parseDouble(deviList.get(i).get("lng").toString());
					latcentre = lat;
					lngcentre = lng;
					// Degrees become integer microdegrees, truncated toward zero: 23.123567 gives
					// 23123567.
					GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
					HashMap<String, String> myMap = new HashMap<String, String>();
					myMap.put("type", "PubViewListItem");
					myMap.put("lat", String.valueOf(p.getLatitudeE6()));	
					myMap.put("lng", String.valueOf(p.getLongitudeE6()));
					myMap.put("pubViewURL", deviList.get(i).get("pubViewURL").toString());
					deviList2.add(myMap);
				
				}
							
			}	
		}
		Log.v(TAG, "#############################  toMapModelView out");
		// All three overlays share the same map controller; each gets its own popup view.
		myLocationOverlay = new DMMItemizedOverlay(myLocationDrawable, this, mUserInfo, deviList2, mapView, mylocpopView, mMapCtrl);
		mDeviceLocationOverlay = new DMMItemizedOverlay(mylongPressDrawable, this, mUserInfo, deviList2, mapView, g3popView, mMapCtrl);	
		mPubLocationOverlay = new DMMItemizedOverlay(mylongPressDrawable, this, mUserInfo, deviList, mapView, publocpopView, mMapCtrl);
		
		// The second pass fills the overlays; a device entry with a missing or empty "lat" is
		// skipped and leaves the centre alone.
		if (deviList != null) {
			for (int i = 0; i < deviList.size(); i++) {
				String type = deviList.get(i).get("type").toString();
				if ("G3ListItem".equals(type)) {
					String lat = deviList.get(i).get("lat");
					if (lat != null && !"".equals(lat)) {
						bdeivelay = true;
						latcentre = Double.parseDouble(lat);
						lngcentre = Double.parseDouble(deviList.get(i).get("lng"));
						GeoPoint p = new GeoPoint((int) (latcentre * 1E6), (int) (lngcentre * 1E6));
						mDeviceLocationOverlay.addOverlay(new OverlayItem(p,
								deviList.get(i).get("title"), deviList.get(i).get("location")));
					}
				}else if("PubViewListItem".equals(type)){
					bpublay = true;
					// Public entries are parsed with no empty check, so they must carry
					// "pubViewName", "lat" and "lng".
					String name = deviList.get(i).get("pubViewName").toString();															
					double lat = Double.parseDouble(deviList.get(i).get("lat").toString());
					double lng = Double.parseDouble(deviList.get(i).get("lng").toString());
					latcentre = lat;
					lngcentre = lng;
					GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));	
					overlayitem = new OverlayItem(p, name, "");
					mPubLocationOverlay.addOverlay(overlayitem);						
				}
							
			}
		}			
		
		GeoPoint pcentre = new GeoPoint((int) (latcentre * 1E6), (int) (lngcentre * 1E6));
		mapOverlays= mapView.getOverlays();
		if(bdeivelay)
		   mapOverlays.add(mDeviceLocationOverlay); //添加我的设备位置层
		if(bpublay)
		   mapOverlays.add(mPubLocationOverlay);
		
		// The zoom is set after centring, so the view opens at level 12 on the chosen point.
		mMapCtrl.animateTo(pcentre);
		mMapCtrl.setCenter(pcentre);
		mMapCtrl.setZoom(12);
			
		// init must run before getInstance, and registers this activity as the callback that fills
		// lastLocation.
		G3LocationManager.init(getApplicationContext(), this);
		fzLocation = G3LocationManager.getInstance();
		
	}
	
	/**
	 * Each popup is inflated once, attached at bottom centre with no map point and hidden until an
	 * overlay shows it; the null checks make repeat calls do nothing.
	 */
	private void initPopView(){
		if (mylocpopView == null) {
			mylocpopView = getLayoutInflater().inflate(R.layout.mylocationoverlay_popup, null);
			mapView.addView(mylocpopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
			mylocpopView.setVisibility(View.GONE);						
		}
		
		if (publocpopView == null) {
			publocpopView = getLayoutInflater().inflate(R.layout.publocationoverlay_popup, null);
			mapView.addView(publocpopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
			publocpopView.setVisibility(View.GONE);						
		}
		if (g3popView == null) {
			g3popView = getLayoutInflater().inflate(R.layout.devicelocationoverlay_popup, null);

			mapView.addView(g3popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
			g3popView.setVisibility(View.GONE);						
		}
	}
	
	/**
	 * MapActivity requires this; false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCurrentLocation(Location location) {

		Log.d(TAG, "onCurrentLocationy");
		// Null fixes are ignored, so the last good fix is kept.
		if (null != location) {
			lastLocation = location;
		}

	}
	
	
	private String getLocationAddress(GeoPoint p) {

		Geocoder gc = new Geocoder(this.getBaseContext(), Locale.getDefault());
		String address = null;
		try {
			List<Address> addrar = gc.getFromLocation(
					p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6, 1);
			Address addre = addrar.get(0);
			int maxindex = addre.getMaxAddressLineIndex();
			if (maxindex>=2)
			    address = addre.getAddressLine(1)+addre.getAddressLine(2);
			else
				address = addre.getAddressLine(1);

		} catch (IOException e) {
			// A geocoder I/O failure gives an empty string, not null.
			address = "";
			e.printStackTrace();
		}

		return address;
	}
	
	/**
	 * Asks for at most one match in the Chinese locale and, as a side effect, stores its point in
	 * locPoint; gives null when the list is empty or an I/O error occurs.
	 */
	private Address searchLocationByName(String name) {
		Geocoder gc = new Geocoder(this.getBaseContext(), Locale.CHINA);
		Address addre = null;
		try {
		  List<Address> addrar = gc.getFromLocationName(name, 1);
		  for(Iterator itr = addrar.iterator(); itr.hasNext();)   {    
			   addre = (Address)itr.next();	
			   locPoint = new GeoPoint( (int)(addre.getLatitude()*1e6), (int)(addre.getLongitude()*1e6));
			   String address = addre.getAddressLine(1);				
		  } 	
		} catch (IOException e) {
			addre = null;
			e.printStackTrace();
		}
		return addre;		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.loction:
			Log.v(TAG, "############################# >>>>>>>>>>>>>  loction");
			GeoPoint locationPoint = null;
			// Without a fix the button only logs; nothing is pinned.
			if (lastLocation != null) {
				Log.v(TAG, "############################# >>>>>>>>>>>>>  lastLocation OK");
				// fixed offset applied to the GPS fix before it is shown on the map
				locationPoint = new GeoPoint(
				(int) ((lastLocation.getLatitude() - 0.0031) * 1E6),
				(int) ((lastLocation.getLongitude() + 0.00506) * 1E6));
				
				overlayitem = new OverlayItem(locationPoint, "我的位置", "");

				mMapCtrl.setZoom(16);
				// Removing index 0 first keeps at most one own-position pin.
				if (myLocationOverlay.size() > 0)
					myLocationOverlay.removeOverlay(0);
				Log.v(TAG, "############################# >>>>>>>>>>>>> myLocationOverlay.size(): "+myLocationOverlay.size());
				myLocationOverlay.addOverlay(overlayitem);			
				// The contains check keeps the overlay from being added to the map twice.
				if (!mapOverlays.contains(myLocationOverlay))
					mapOverlays.add(myLocationOverlay);
				mMapCtrl.animateTo(locationPoint);
			}else{
				Log.v(TAG, "############################# >>>>>>>>>>>>>  lastLocation Failed");
			}
			
			break;
		case R.id.search:
			onSearchRequested();
			break;
		case R.id.locback:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onSearchRequested() {

		// Opens the search UI with no initial text and as a local, not global, search.
		startSearch(null, false, null, false);
	    return true;
	  }

	@Override
    public void onNewIntent(Intent intent){
	super.onNewIntent(intent);
	Log.d(TAG, "#############################  onNewIntent");
    query = intent.getStringExtra("query");
	// Records the query in recent suggestions under that provider authority, using mode 1.
	SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
            "com.dalretra.g3eye.map.SearchSuggestionProvider", 1);	
	suggestions.saveRecentQuery(query, null);	
	CommonHelper.showProgress(this, "正在搜索: " + query);
	
	new Thread(new Runnable() {
		public void run() {	
			int count = 0;
			Address addr = null;
			// Each try waits 500 ms before geocoding; a null result on the sixth try (count 6 > 5)
			// posts the failure message, so a failed search takes at least 3 seconds.
			while(true){
				count++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				addr = searchLocationByName(query);
				Log.d(TAG, "############# 获取经纬度");					
				if(addr == null && count >5){
					Message msg1 = new Message();
					msg1.what = MSG_VIEW_LOCATIONLATLNG_FAIL;
					mHandler.sendMessage(msg1);
					break;
				 }	
				if( addr != null) break;					
			}
			// After the loop either addr is non-null, or the failure message has already gone out;
			// only the first case posts a success.
			if(addr != null || count <= 5){			
			    Message msg = new Message();
			    msg.what = MSG_VIEW_LOCATIONLATLNG;
			    msg.obj = addr;
			    mHandler.sendMessage(msg);
			}
		  }

	   }).start();	
}
	/**
	 * Built as a field initializer while the activity is created, so it runs messages on the UI
	 * thread, where overlays and views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_VIEW_LOCATIONLATLNG_FAIL:
			{	
				// Both branches close the progress dialog opened in onNewIntent.
				CommonHelper.closeProgress();
				Toast.makeText(DeviceMapModelActivity.this, "搜索地址失败", Toast.LENGTH_SHORT).show();
				
			}
				break;
			case MSG_VIEW_LOCATIONLATLNG: {
				Log.i(TAG, "#############################  MSG_VIEW_LOCATION -> LATLNG");		
				CommonHelper.closeProgress();
				Address addr = (Address)msg.obj;
				// Kept in straddr so onDestroy can return it to the caller.
				straddr = addr.getAddressLine(1);
				locPoint = new GeoPoint((int)(addr.getLatitude()*1e6), (int)(addr.getLongitude()*1e6));
								
				overlayitem = 
				new OverlayItem(locPoint, "地址名称", addr.getAddressLine(1));
				// The device pins stay; the latest search result, always the last item, replaces the one before.
				if(hasSearchPin){
					// Depends on the search pin being the last item; nothing else adds to this
					// overlay after onCreate.
					mDeviceLocationOverlay.removeOverlay(mDeviceLocationOverlay.size() - 1);				
				}
				hasSearchPin = true;
				publocpopView.setVisibility(View.GONE);
				mDeviceLocationOverlay.addOverlay(overlayitem);
				// Focusing the new item lets the overlay bring up its popup, with the public popup
				// hidden first so that only one shows.
				mDeviceLocationOverlay.setFocus(overlayitem);
				if (!mapOverlays.contains(mDeviceLocationOverlay))
					mapOverlays.add(mDeviceLocationOverlay);
				
				mMapCtrl.animateTo(locPoint);
				mapView.invalidate();				
			}
			break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates from the manager set up in onCreate.
		fzLocation.destoryLocationManager();
		Intent it = new Intent();
		it.putExtra("devicelocation", straddr);
		// "devicelocation" holds the last search's address line, or null if no search succeeded.
		setResult(2, it);		
	}
}
