/*
 * Shows a map where the user picks a device location and hands it back to the calling screen.
 * onCreate reads the starting address and coordinates from the intent extras and starts
 * G3LocationManager. The first location callback then pins either those coordinates or, if they
 * are absent, the current position. A long press (reported through mHandler) or a search query
 * (delivered to onNewIntent) starts a background thread that retries a Geocoder lookup and posts
 * the result back to mHandler, which moves the single pin in mLongPressOverlay and updates
 * popView. The fields strlat, strlng and straddr hold the latest choice, and the locback button
 * returns them with result code 2.
 */
package com.dalretra.g3eye.map;

import android.app.SearchManager;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dalretra.g3eye.activity.DeviceLocationInfo;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.data.UserInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 地图控件
 *
 */
public class G3LocMapActivity extends MapActivity implements G3LocationManager.LocationCallBack,
		View.OnClickListener {
	private final String TAG = "G3LocMapActivity";
	private MapController mMapCtrl;
	private MapView mapView;
	/**
	 * Live list obtained from mapView.getOverlays(); adding an overlay to it is what makes that
	 * overlay draw on the map.
	 */
	private List<Overlay> mapOverlays;
	private Drawable mylongPressDrawable;
	private Drawable myLocationDrawable;
	/**
	 * Marker for the device's own position; every path that fills it removes item 0 first, so it
	 * keeps a single item.
	 */
	private MyItemizedOverlay myLocationOverlay;
	/**
	 * Pin for the chosen location, shared by the start-up, long-press and search paths, each of
	 * which replaces item 0 rather than appending.
	 */
	private MyItemizedOverlay mLongPressOverlay;

	private G3LocationManager fzLocation;

	Button loction_Btn;
	Button search_Btn;
	Button locback_Btn;

	public UserInfo mUserInfo;
	/**
	 * Point the long-press lookup reverse-geocodes; searchLocationByName and
	 * MSG_VIEW_LOCATIONLATLNG also overwrite it.
	 */
	public GeoPoint locPoint;
	/**
	 * Static, so every instance of the activity shares it; it starts from the intent, is cleared
	 * on long press and is filled by successful lookups.
	 */
	public static String straddr;
	/**
	 * Latitude and longitude as decimal-degree strings, kept current by each lookup and returned
	 * to the caller by locback.
	 */
	public String strlat;
	public String strlng;
	private OverlayItem overlayitem = null;

	/**
	 * Codes that mHandler switches on; worker threads send the name and coordinate results and
	 * their failures.
	 */
	public final int MSG_VIEW_LONGPRESS = 10001;
	public final int MSG_VIEW_ADDRESSNAME = 10002;
	public final int MSG_VIEW_ADDRESSNAME_FAIL = 10004;
	public final int MSG_VIEW_LOCATIONLATLNG = 10003;
	public final int MSG_VIEW_LOCATIONLATLNG_FAIL = 10005;
	private View popView;
	private String query;
	/**
	 * Makes onCurrentLocation jump to the start location only once per activity instance.
	 */
	private boolean FirstIn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addlocation);

		Log.v(TAG, "#############################  G3LocMapActivity");

		// The logged-in user, passed to both overlays.
		mUserInfo = ((BaseApplication) this.getApplication()).mLoginInfo;

		loction_Btn = (Button) findViewById(R.id.loction);
		loction_Btn.setOnClickListener(this);
		search_Btn = (Button) findViewById(R.id.search);
		search_Btn.setOnClickListener(this);
		locback_Btn = (Button) findViewById(R.id.locback);
		locback_Btn.setOnClickListener(this);

		myLocationDrawable = getResources().getDrawable(R.drawable.point_where);
		mylongPressDrawable = getResources()
				.getDrawable(R.drawable.point_start);

		mapView = (MapView) findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(true);

		mapView.setClickable(true);
		initPopView();

		mMapCtrl = mapView.getController();

		// Both overlays share the same popup view and map controller, so whichever is used drives
		// the one bubble.
		myLocationOverlay = new MyItemizedOverlay(myLocationDrawable, this,
				mUserInfo, mapView, popView, mMapCtrl);

		mLongPressOverlay = new MyItemizedOverlay(mylongPressDrawable, this,
				mUserInfo, mapView, popView, mMapCtrl);

		mapOverlays = mapView.getOverlays();

		mapOverlays.add(new LongPressOverlay(G3LocMapActivity.this, mapView,
				mHandler, mMapCtrl));

		mapOverlays.add(new LongPressOverlay(G3LocMapActivity.this, mapView,
				mHandler, mMapCtrl));

		// 初始点 北京市
		GeoPoint cityLocPoint = new GeoPoint(39909230, 116397428);
		mMapCtrl.animateTo(cityLocPoint);
		mMapCtrl.setZoom(5);

		// init must run before getInstance, because the manager's constructor reads the context
		// stored here. Passing this as the callback makes onCurrentLocation the place where the
		// first map jump happens.
		G3LocationManager.init(this.getApplicationContext(), this);
		fzLocation = G3LocationManager.getInstance();

		// The extras under "devicelocation", "lat" and "lng" use the same keys that locback puts
		// in its result intent.
		Bundle bundle = getIntent().getExtras();
		straddr = bundle.getString("devicelocation");
		strlat = bundle.getString("lat");
		strlng = bundle.getString("lng");
		// A pin removed in an earlier map session does not carry over to this one.
		DeviceLocationInfo.REMOVE = false;

		Log.i(TAG, "#############################  strlat: " + strlat);
		Log.i(TAG, "#############################  strlat: " + strlng);
		Log.i(TAG, "#############################  straddr: " + straddr);
	}

	/**
	 * 跳转到设备位置；没有设备坐标时显示当前位置
	 */
	private void jumptodevicelocation(String strlat, String strlng,
			String straddr) {
		Log.i(TAG, "#############################  jumptodevicelocation");
		// The passed coordinates are used only when strlat is non-null and non-empty and no pin
		// has been removed; otherwise the method falls back to the last known fix.
		if (!"".equals(strlat) && null != strlat && !DeviceLocationInfo.REMOVE) {

			double lat = Double.parseDouble(strlat);
			double lng = Double.parseDouble(strlng);

			Log.i(TAG, "############################# jumptodevicelocation lat: "
					+ lat);
			Log.i(TAG, "############################# jumptodevicelocation lng: "
					+ lng);
			Log.i(TAG, "############################# jumptodevicelocation saddr: "
					+ straddr);

			// Degrees become the microdegrees GeoPoint uses: a latitude of 39.9 becomes 39900000.
			GeoPoint curPoint = new GeoPoint((int) (1E6 * lat),

			(int) (1E6 * lng));
			Log.v(TAG, "####################### >>>>>>>>>>>>>> onStatusChanged");

			// 构建一个覆盖对象
			overlayitem = new OverlayItem(curPoint, "地址名称", straddr);
			Log.v(TAG, "####################### >>>>>>>>>>>>>> onStatusChanged 1");

			if (mLongPressOverlay.size() > 0) {
				mLongPressOverlay.removeOverlay(0);
			}
			Log.v(TAG, "####################### >>>>>>>>>>>>>> onStatusChanged 2");
			mLongPressOverlay.addOverlay(overlayitem);
			Log.v(TAG, "####################### >>>>>>>>>>>>>> onStatusChanged 3");
			// Adding the overlay to the live list is what makes the device pin visible.
			mapOverlays.add(mLongPressOverlay);
			Log.v(TAG, "####################### >>>>>>>>>>>>>> onStatusChanged 4");
			mMapCtrl.animateTo(curPoint);
			mapView.invalidate();
			mMapCtrl.setZoom(15);

			return;
		} else {
			// With no coordinates and no fix yet, nothing is drawn and the map stays at its
			// initial view.
			if (null != DeviceMapModelActivity.lastLocation) {
				Log.v(TAG, "#############################  null != lastLocation");
				// Shifts the last fix by the same fixed offsets that the loction button applies.
				GeoPoint point = new GeoPoint(
						(int) ((DeviceMapModelActivity.lastLocation
								.getLatitude() - 0.0031) * 1E6),
						(int) ((DeviceMapModelActivity.lastLocation
								.getLongitude() + 0.00506) * 1E6));

				overlayitem = new OverlayItem(point, "我的位置", "");
				mMapCtrl.setZoom(15);
				if (myLocationOverlay.size() > 0) {

					myLocationOverlay.removeOverlay(0);
				}

				myLocationOverlay.addOverlay(overlayitem);
				mapOverlays.add(myLocationOverlay);
				mMapCtrl.animateTo(point);
				mMapCtrl.setZoom(15);

				// 构建一个覆盖对象
				overlayitem = new OverlayItem(point, "地址名称", "");

				if (mLongPressOverlay.size() > 0) {
					mLongPressOverlay.removeOverlay(0);
				}
				popView.setVisibility(View.GONE);
				mLongPressOverlay.addOverlay(overlayitem);
				mMapCtrl.animateTo(point);
				mapView.invalidate();
				mMapCtrl.setZoom(15);

			}
		}
	}

	private void initPopView() {
		if (popView == null) {
			// 创建popupView
			popView = (View) getLayoutInflater().inflate(
					R.layout.overlay_popup, null);

			MapView.LayoutParams params1 = new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					null, MapView.LayoutParams.BOTTOM_CENTER);

			// 将popupView添加到MapView中
			mapView.addView(popView, params1);
			// 初始时隐藏
			popView.setVisibility(View.GONE);
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 位置回调：保存当前位置，首次回调时跳转到设备位置
	 */
	@Override
	public void onCurrentLocation(Location location) {
		Log.i(TAG, "#############################  onCurrentLocation");
		/* lastLocation处理当前位置 */
		Log.d(TAG, "##################### onCurrentLocationy");
		if (location != null) {
			DeviceMapModelActivity.lastLocation = location;
			if(FirstIn){
				FirstIn = false;
				jumptodevicelocation(strlat, strlng, straddr);
			}
			
		}
	}

	/**
	 * 将GeoPoint类型的坐标转换为地址名称
	 * */
	private String getLocationAddress(GeoPoint p) {
		// Returns "" when there is no result or on an IOException, which makes the long-press
		// worker try again.
		String add = "";
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());

		// Side effect: the chosen coordinates are stored as strings even if the name lookup fails.
		// This runs on the worker thread.
		strlat = String.valueOf(p.getLatitudeE6() / 1E6);
		strlng = String.valueOf(p.getLongitudeE6() / 1E6);

		Log.i(TAG, "#############################  strlat: " + strlat);
		Log.i(TAG, "#############################  strlng: " + strlng);

		try {
			// Up to three candidates are requested, but only the first is read.
			List<Address> addresses = geoCoder.getFromLocation(
					p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6, 3);

			if (!addresses.isEmpty()) {
				Address address = addresses.get(0);
				int maxLine = address.getMaxAddressLineIndex();

				Log.i(TAG, "#############################  maxLine: " + maxLine);

				for (int i = 0; i < maxLine; i++) {
					Log.i(TAG, "#############################  address: "
							+ address.getAddressLine(i));
				}

				if (maxLine >= 2) {
					add = address.getAddressLine(1)
							+ address.getAddressLine(2);
				} else if (maxLine == 1) {
					add = address.getAddressLine(1);
				}

			} else {
				Log.i(TAG, "#############################  addresses.isEmpty ");
			}
		} catch (IOException e) {
			Log.i(TAG, "############################# getLocationAddress >>> IOException e");
			add = "";
			e.printStackTrace();
		}
		return add;
	}

	/**
	 * 将地址名称转化为经纬度坐标，返回包含坐标的Address对象，并更新locPoint
	 * */
	private Address searchLocationByName(String strLoc) {
		// Forward geocoding uses the Chinese locale whatever the device locale is.
		Geocoder coder = new Geocoder(getBaseContext(), Locale.CHINA);

		Address location = null;
		try {

			// At most one match is requested. An empty list returns null and leaves locPoint
			// unchanged, so the search worker retries.
			List<Address> addresslist = coder.getFromLocationName(strLoc, 1);
			for (Address address : addresslist) {
				location = address;
				locPoint = new GeoPoint(
						(int) (address.getLatitude() * 1E6),
						(int) (address.getLongitude() * 1E6));

				String addresstext = address.getAddressLine(1);
			}
			return location;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "#############################  onActivityResult");
		// When the returned-to screen removed the pin, the bubble is hidden and the pin item is
		// dropped from the overlay.
		if (DeviceLocationInfo.REMOVE) {
			popView.setVisibility(View.GONE);
			mLongPressOverlay.removeOverlay(0);
		}
	}

	/**
	 * Created on the UI thread, so messages posted by worker threads update views and overlays on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VIEW_LONGPRESS:
				Log.i(TAG, "#############################  MSG_VIEW_LONGPRESS");

				// Cleared first, so a failed lookup does not leave the previous name in place.
				straddr = "";
				if (locPoint != null) {
					// Retries every 500 ms until a name is found. On the 9th empty attempt (num1 >
					// 8) it reports failure and exits. num1 is then 9 with addressName empty, so the
					// success message below is not sent too.
					new Thread(new Runnable() {
						String addressName;

						public void run() {
							int num1 = 0;
							do {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								num1++;
								addressName = getLocationAddress(locPoint);
								Log.d(TAG, "获取地址名称");

								if ("".equals(addressName) && num1 > 8) {
									Message msg = new Message();
									msg.what = MSG_VIEW_ADDRESSNAME_FAIL;
									mHandler.sendMessage(msg);
									break;
								}

							} while ("".equals(addressName));

							if (!"".equals(addressName) || num1 < 8) {
								Message msg = new Message();
								msg.what = MSG_VIEW_ADDRESSNAME;
								msg.obj = addressName;
								straddr = addressName;
								mHandler.sendMessage(msg);
							}
						}
					}).start();
					Log.d(TAG, "正在地址加载..");

					// 构建一个覆盖对象
					overlayitem = new OverlayItem(locPoint, "地址名称", "正在地址加载...");

					if (mLongPressOverlay.size() > 0) {
						mLongPressOverlay.removeOverlay(0);
					}

					popView.setVisibility(View.GONE);
					mLongPressOverlay.addOverlay(overlayitem);
					mLongPressOverlay.setFocus(overlayitem);
					// The contains check keeps the overlay from being added to the map twice.
					if (!mapOverlays.contains(mLongPressOverlay)) {
						mapOverlays.add(mLongPressOverlay);
					}
					mMapCtrl.animateTo(locPoint);

					mapView.invalidate();
				}
				break;
			case MSG_VIEW_ADDRESSNAME:
				// Shows the resolved name in the bubble; straddr was already set by the worker.
				TextView desc = (TextView) popView
						.findViewById(R.id.map_bubbleText);
				desc.setText((String) msg.obj);
				popView.setVisibility(View.VISIBLE);
				break;

			case MSG_VIEW_ADDRESSNAME_FAIL:
				TextView text = (TextView) popView
						.findViewById(R.id.map_bubbleText);
				text.setText("获取地址失败");
				popView.setVisibility(View.VISIBLE);
				break;

			case MSG_VIEW_LOCATIONLATLNG:
				Log.i(TAG, "#############################  MSG_VIEW_LOCATION -> LATLNG");
				CommonHelper.closeProgress();
				// This Address is never null: the search worker sends this code only after a
				// lookup returns a result.
				Address at = (Address) msg.obj;
				strlat = String.valueOf(at.getLatitude());
				strlng = String.valueOf(at.getLongitude());
				straddr = at.getMaxAddressLineIndex() >= 1 ? at.getAddressLine(1) : "";

				locPoint = new GeoPoint((int) (at.getLatitude() * 1E6),
						(int) (at.getLongitude() * 1E6));

				// 构建一个覆盖对象
				overlayitem = new OverlayItem(locPoint, "地址名称",
						at.getAddressLine(1));

				if (mLongPressOverlay.size() > 0) {
					mLongPressOverlay.removeOverlay(0);
				}

				popView.setVisibility(View.GONE);
				mLongPressOverlay.addOverlay(overlayitem);
				mLongPressOverlay.setFocus(overlayitem);
				if (!mapOverlays.contains(mLongPressOverlay)) {
					mapOverlays.add(mLongPressOverlay);
				}
				mMapCtrl.animateTo(locPoint);
				mapView.invalidate();
				break;
			case MSG_VIEW_LOCATIONLATLNG_FAIL:
				// Closes the progress dialog opened in onNewIntent before telling the user that
				// the search failed.
				CommonHelper.closeProgress();
				Toast.makeText(G3LocMapActivity.this, "搜索地址失败",
						Toast.LENGTH_SHORT).show();

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locback:
			// 返回到参数画面
			Log.i(TAG, "#############################  locback");
			// Returns the pin's address and coordinates to the caller with result code 2, using
			// the same keys onCreate reads.
			Intent it = new Intent();

			/*
			 * 将设备的位置传递给调用设备模块处
			 */
			if (DeviceLocationInfo.REMOVE) {
				it.putExtra("devicelocation", "未填写");
			} else {
				it.putExtra("devicelocation", straddr);
				
			}
			it.putExtra("lat", strlat);
			it.putExtra("lng", strlng);
			setResult(2, it);
			finish();
			break;
		case R.id.loction:
			Log.v(TAG, "#############################  loction");

			// Nothing happens until G3LocationManager has delivered at least one fix.
			if (null == DeviceMapModelActivity.lastLocation) {
				Log.v(TAG,
						"#############################" + " >>>>>>>>>>>>>"
								+ "  lastLocation Failed");
			} else {
				Log.v(TAG, "#############################  loction OK");
				GeoPoint point = new GeoPoint(
						(int) ((DeviceMapModelActivity.lastLocation
								.getLatitude() - 0.0031) * 1E6),
						(int) ((DeviceMapModelActivity.lastLocation
								.getLongitude() + 0.00506) * 1E6));

				overlayitem = new OverlayItem(point, "我的位置", "");
				// Zooms closer (16) than the start-up jump (15).
				mMapCtrl.setZoom(16);

				Log.v(TAG, "#############################" + " >>>>>>>>>>>>>"
						+ "  lastLocation.size: " + myLocationOverlay.size());
				if (myLocationOverlay.size() > 0) {

					myLocationOverlay.removeOverlay(0);
				}

				myLocationOverlay.addOverlay(overlayitem);
				if (!mapOverlays.contains(myLocationOverlay)) {
					mapOverlays.add(myLocationOverlay);
				}
				mMapCtrl.animateTo(point);
				Log.i(TAG, "#############################  loction 2");
			}

			break;
		case R.id.search:
			// Opens the system search UI; the query comes back through onNewIntent.
			onSearchRequested();
			break;
			default:break;
		}
	}

	@Override
	public boolean onSearchRequested() {

		startSearch(null, false, null, false);

		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Log.d(TAG, "#############################  onNewIntent");

		// The search query arrives as the SearchManager.QUERY extra.
		query = intent.getStringExtra(SearchManager.QUERY);

		// Saves the query so it appears in the recent-search suggestions served under this
		// authority.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
				this, "com.dalretra.g3eye.map.SearchSuggestionProvider",
				1);

		suggestions.saveRecentQuery(query, null);

        // The progress dialog stays up until mHandler handles either the success code or the
        // failure code.
        CommonHelper.showProgress(G3LocMapActivity.this,"正在搜索: "+query);
        
		new Thread(new Runnable() {
			Address otherLocation;
			int num = 0;

			public void run() {

				// Makes up to six lookups 500 ms apart. On the sixth empty result (num > 5) it
				// reports failure and breaks; num is then 6 and otherLocation is null, so the
				// success message below is not sent.
				do {
					num++;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					otherLocation = searchLocationByName(query);
					Log.d(TAG, "############# 获取经纬度");
					if (otherLocation == null && num > 5) {
						Message msg = new Message();
						msg.what = MSG_VIEW_LOCATIONLATLNG_FAIL;
						mHandler.sendMessage(msg);
						break;
					}
				} while (otherLocation == null);

				if (otherLocation != null || num <= 5) {
					Message msg = new Message();
					msg.what = MSG_VIEW_LOCATIONLATLNG;
					msg.obj = otherLocation;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "##################### onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "##################### onPause");

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "##################### onDestroy");
		super.onDestroy();
		// Stops both provider subscriptions so no more callbacks reach this finished activity.
		fzLocation.destoryLocationManager();
	}
}
