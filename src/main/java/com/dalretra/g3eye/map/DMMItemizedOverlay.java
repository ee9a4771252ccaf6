/*
 * Holds markers for a Google map and, on focus, positions one shared popup at the marker and links
 * it to the pubList row whose coordinates match that marker. Rows typed G3ListItem supply a
 * device's user number, password and title, and rows typed PubViewListItem supply a public video
 * URL. These values are kept in fields until the popup is clicked. The popup view's own id chooses
 * which of three bubble layouts is filled and listened to. onClick then copies the device values
 * into the shared UserInfo and opens SplashScreen, opens the location screen, or plays the URL in
 * RecordPlayer, all started from the DeviceMapModelActivity the context is cast to.
 */
package com.dalretra.g3eye.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dalretra.g3eye.activity.DeviceLocationInfo;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.tplayer.RecordPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DMMItemizedOverlay extends ItemizedOverlay implements ItemizedOverlay.OnFocusChangeListener,View.OnClickListener{
	
	private static final String TAG = "MyItemizedOverlay";
	private TextView desc_TextView;
	private List<OverlayItem> overlays = new ArrayList<OverlayItem>(); 
	
	private GeoPoint point = null;
	private UserInfo mmUserInfo;
	/**
	 * Values from the last pubList row that matched a focused point; they persist across focus
	 * changes until another row matches, and onClick reads them.
	 */
	private String struserNmus;
	private String strpwd;
	private String strtitle;
	private String desc = "";
	private String car_title = "";
	private int	layout_x = 0;
	private int	layout_y = -30;
	
	private Drawable itemDrawable;
	private Drawable itemSelectDrawable;
	private DeviceMapModelActivity mContext;
	private MapView mMapView;
	private View mPopView;
	private MapController mMapCtrl;
	private OverlayItem selectItem;
	private OverlayItem lastItem;
	private String urlString;
   /**
    * Each row maps string keys to values: type, lat and lng, plus location, userNmus, pwd and
    * title, or pubViewURL, depending on the type.
    */
   private ArrayList<Map<String, String>> pubList;
	
	public DMMItemizedOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}
	
	/**
	 * mPublist is kept by reference, so rows the caller changes later are seen on the next focus
	 * change; the context must be a DeviceMapModelActivity.
	 */
	public DMMItemizedOverlay (Drawable marker, Context context, UserInfo userInfo,ArrayList<Map<String, String>> mPublist, MapView map, View v, MapController mc){
		super (boundCenterBottom(marker));
		itemDrawable = marker;
		itemSelectDrawable = marker;
		mContext = (DeviceMapModelActivity) context;
		setOnFocusChangeListener(this);
		// The offset comes from the bounds that boundCenterBottom left on the marker in super; for
		// example, bounds (-15, -40, 15, 0) give x 0 and y -40.
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		mMapView = map;
		mPopView = v;
		mMapCtrl = mc;
		mmUserInfo = userInfo;
		pubList =mPublist;
	}

	public void setItemSelectDrawable (Drawable drawable) {
		itemSelectDrawable = drawable;
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}
	
	public void addOverlay (OverlayItem overlay) {
		overlays.add(overlay);
		// populate must follow each change so the base class re-reads size() and createItem().
		populate();
	}
	
	public void removeOverlay (int location) {
		overlays.remove(location);
		populate();
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
	
		return super.onTap(p, mapView);
	}
	
	@Override
	protected boolean onTap(int index) {
		return super.onTap(index);
	}
	
	@Override
	public void draw (Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}
	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
		Log.v(TAG,"######################## item focus changed!");
		if (mPopView != null) {
			// Hiding first means a null newFocus, meaning focus was cleared, leaves the popup
			// hidden.
			mPopView.setVisibility(View.GONE);
		}
		if (newFocus != null) {
			Log.d(TAG,"centerY : "+itemDrawable.getBounds().centerY()+"; centerX :"+itemDrawable.getBounds().centerX());
			Log.d(TAG,  " height : "+itemDrawable.getBounds().height());
			MapView.LayoutParams params = (MapView.LayoutParams) mPopView.getLayoutParams();
			params.x = layout_x;
			params.y = layout_y;
			point = newFocus.getPoint();
			params.point = point;
		  // find the list entry at the focused point and remember its data
		  for (int i = 0; i < pubList.size(); i++) {
		         // Each row's degrees become microdegrees by truncating lat*1E6 to int, so lat
		         // 31.5 becomes 31500000, and the result must equal the focused point exactly.
		         // Every row is checked, so a later matching row overwrites values taken from an
		         // earlier one.
		         String type = pubList.get(i).get("type").toString();
		         // Device rows with an empty lat are skipped before parsing; public rows are
		         // parsed without that check.
		         if( ("G3ListItem").equals(type) && !"".equals(pubList.get(i).get("lat").toString())){
		                String location = pubList.get(i).get("location").toString();
		                double lat = Double.parseDouble(pubList.get(i).get("lat").toString());
		                double lng = Double.parseDouble(pubList.get(i).get("lng").toString());
		                GeoPoint p =
		                    new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		                
		                if(p.equals(point)){
		                  struserNmus =  pubList.get(i).get("userNmus").toString();
		                  strpwd =   pubList.get(i).get("pwd").toString();
		                  strtitle =   pubList.get(i).get("title").toString();
		                }
		                
		         }else  if( ("PubViewListItem").equals(type) ){
		           double lat = Double.parseDouble(pubList.get(i).get("lat").toString());
                double lng = Double.parseDouble(pubList.get(i).get("lng").toString());
                GeoPoint p =
                    new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
                if(p.equals(point)){
                  urlString = pubList.get(i).get("pubViewURL").toString();
                  
                }
		         }
		  }
			// Centres the map on the focused item with animation.
			mMapCtrl.animateTo(point);
	

	// The popup's own id tells which bubble layout this overlay was given; only the device bubble
	// fills a description, and an id matching no case still moves and shows the popup.
	switch (mPopView.getId()) {  
    case R.id.devilocmap_bubblebtn:
    	 TextView title_TextView = (TextView) mPopView.findViewById(R.id.devilocmap_bubbleTitle);
   			title_TextView.setText(newFocus.getTitle());	
		  desc_TextView = (TextView) mPopView.findViewById(R.id.devilocmap_bubbleText);
		// desc_TextView is assigned only in this case, and the location screen later reads its
		// text.
		if (newFocus.getSnippet() != null && !"".equals(newFocus.getSnippet())) {
			desc = newFocus.getSnippet();
			desc_TextView.setText(desc);
			desc_TextView.setVisibility(View.VISIBLE);
		} else {
			desc_TextView.setVisibility(View.GONE);
		}
    	  // The container found here carries the id this case matched, which is the id onClick
    	  // switches on.
    	  RelativeLayout button = (RelativeLayout) mPopView.findViewById(R.id.devilocmap_bubblebtn);
   			  button.setOnClickListener(this);
    	break;
   
    case R.id.mylocmap_bubblebtn:
   		title_TextView = (TextView) mPopView.findViewById(R.id.mylocmap_bubbleTitle);
			title_TextView.setText(newFocus.getTitle());
			button = (RelativeLayout) mPopView.findViewById(R.id.mylocmap_bubblebtn);
   			button.setOnClickListener(this);
          break;
    case R.id.publocmap_bubblebtn:
   		title_TextView = (TextView) mPopView.findViewById(R.id.publocmap_bubbleTitle);
			title_TextView.setText(newFocus.getTitle());
			button = (RelativeLayout) mPopView.findViewById(R.id.publocmap_bubblebtn);
   			button.setOnClickListener(this);
          break;
    default:  
           break;  
  }  

			
			mMapView.updateViewLayout(mPopView, params);
			mPopView.setVisibility(View.VISIBLE);
			// selectItem changes only on a non-null focus.
			selectItem = newFocus;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Copies the values saved from the matching G3ListItem row into the shared UserInfo
			// before opening SplashScreen; if no row has matched yet, they are null.
			case R.id.devilocmap_bubblebtn:
				 mmUserInfo.setUserNumer(struserNmus);
       	 mmUserInfo.setPassword(strpwd);
       	mmUserInfo.setDeviceName(strtitle);
				toSplashScreen();
				Log.d(TAG,"##################### Longpress onclice!");
			break;
			// The my-location bubble has no click action.
			case R.id.mylocmap_bubblebtn:
			break;
			case R.id.map_bubblebtn:
				toDeviceLocationInfolView();
			  Log.d(TAG,"####################  my loction onClick!");
			break;
			case R.id.publocmap_bubblebtn:
			  // The URL from the last matching PubViewListItem row is wrapped in a RecrodInfo
			  // marked as a public video channel with type 0 and passed as a parcelable under the
			  // key recrodInfo.
			  String url = urlString;
            Bundle bundle = new Bundle();
            RecrodInfo recrodInfo = new RecrodInfo();
            recrodInfo.setPubURL(url);
            recrodInfo.setPubChannelType("PUBLICVIDEO");
            recrodInfo.setPubType(0);
            bundle.putParcelable("recrodInfo", recrodInfo);
            startMediaPlayer(bundle);
				Log.d(TAG,"##################### Longpress onclice!");
			break;
			default:
				Log.d(TAG,"onClick!");
			break;
		}
	}
	 /**
	  * Passes the device bubble's description text as devicelocation, so a focus change on the
	  * device bubble must have set desc_TextView. Request code 1 returns the result to
	  * DeviceMapModelActivity.
	  */
	 private void toDeviceLocationInfolView() {
	    Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putString("devicelocation", (String) desc_TextView.getText());
	    intent.putExtras(bundle);
	    intent.setClass(mContext, DeviceLocationInfo.class);
	    mContext.startActivityForResult(intent, 1);
	  }
		  /**
		   * Starts RecordPlayer with the given bundle copied into the intent's extras.
		   */
		  private void startMediaPlayer(Bundle bundle) {
		    Intent intent = null;
		    intent = new Intent(mContext, RecordPlayer.class);
		    intent.putExtras(bundle);
		    mContext.startActivity(intent);
		  }
	/**
	 * Opens SplashScreen with isFromFav set to true, after onClick has filled the shared UserInfo.
	 */
	public void toSplashScreen () {
		Intent intent = new Intent();
		intent.putExtra("isFromFav", true);
		intent.setClass(mContext, SplashScreen.class);
		mContext.startActivity(intent);
	
	}
}
