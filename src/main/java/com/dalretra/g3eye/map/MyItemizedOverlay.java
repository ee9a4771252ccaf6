/*
 * Keeps a list of map markers for an ItemizedOverlay and shows a popup bubble view above whichever
 * marker gains focus. addOverlay and removeOverlay edit the backing list and then call populate,
 * so the base class re-reads the items through size and createItem. The full constructor registers
 * the overlay as its own focus listener. onFocusChanged then moves the popup to the focused item's
 * point, pans the map there, fills in the title and snippet, and wires the popup button to
 * onClick. onClick launches a location-detail activity that carries the description text on
 * display.
 */
package com.dalretra.g3eye.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.tplayer.RecordPlayer;

import java.util.ArrayList;
import java.util.List;

public class MyItemizedOverlay extends ItemizedOverlay implements
        ItemizedOverlay.OnFocusChangeListener, View.OnClickListener


{

    private final static String TAG = "MyItemizedOverlay";

    /**
     * Item that most recently got focus, recorded only after its popup has been laid out and
     * shown.
     */
    private OverlayItem selectItem;

    /**
     * Backing list for the overlay; the indexes passed to createItem and removeOverlay refer to
     * positions in it.
     */
    private List<OverlayItem> overlays = new ArrayList<OverlayItem>();
    /**
     * The constructor casts the given Context, so any other Context type fails with
     * ClassCastException when the overlay is built.
     */
    private G3LocMapActivity mContext;

    private UserInfo mmUserInfo;

    /**
     * Holds the point and snippet text of the last focused item; desc is reset to empty when that
     * item has no snippet.
     */
    private GeoPoint point = null;
    private String desc = "";
    private String car_title = "";

    /**
     * Popup offset in pixels from the anchor point; the full constructor replaces these defaults
     * with values taken from the marker bounds.
     */
    private int layout_x = 0;
    private int layout_y = -30;


    private View mPopView;
    private TextView desc_TextView;

    private MapController mMapCtrl;
    private MapView mMapView;

    private Drawable itemDrawable;
    private Drawable itemSelectDrawable;

    private OverlayItem lastItem;

    private Button popBtn;


    /**
     * Sets up only the marker; the popup, map and context fields stay null, and the focus listener
     * is not registered.
     */
    public MyItemizedOverlay(Drawable defaultMarker) {
        // boundCenterBottom sets the drawable's bounds so that its bottom centre sits on each
        // item's point.
        super(boundCenterBottom(defaultMarker));
    }

    public MyItemizedOverlay(Drawable defaultMarker, Context context, UserInfo userInfo, MapView mapView,
                              View popView, MapController mapCtrl) {
        super(boundCenterBottom(defaultMarker));
        itemDrawable = defaultMarker;
        itemSelectDrawable = defaultMarker;
        mContext = (G3LocMapActivity) context;
        setOnFocusChangeListener(this);
        // After boundCenterBottom the bounds are centred on x, so a 30x40 marker gives layout_x 0
        // and layout_y -40, lifting the popup by the marker's height.
        layout_x = itemDrawable.getBounds().centerX();
        layout_y = -itemDrawable.getBounds().height();
        mMapView = mapView;
        mPopView = popView;
        mMapCtrl = mapCtrl;
        mmUserInfo = userInfo;
    }

    /**
     * Replaces the drawable that the constructor set equal to the default marker.
     */
    public void setItemSelectDrawable(Drawable itemSelectDrawable) {
        this.itemSelectDrawable = itemSelectDrawable;
    }

    /**
     * The base class calls this with indexes 0 to size()-1 while populate runs.
     */
    @Override
    protected OverlayItem createItem(int i) {
        return overlays.get(i);
    }

    @Override
    public int size() {
        return overlays.size();
    }

    /**
     * populate must follow every change to the list so that the base class's cached items and
     * focus match it.
     */
    public void addOverlay(OverlayItem overlay) {
        overlays.add(overlay);
        populate();
    }

    /**
     * location is a list index; an index out of range throws IndexOutOfBoundsException before
     * populate is reached.
     */
    public void removeOverlay(int location) {
        overlays.remove(location);
        populate();
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {

        return super.onTap(p, mapView);
    }

    @Override
    protected boolean onTap(int i) {
        return super.onTap(i);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

    }

    /**
     * The popup is hidden first, so a focus change to null leaves it hidden; a non-null focus
     * rebuilds and reshows it.
     */
    public void onFocusChanged(ItemizedOverlay overlay,
                               OverlayItem newFocus) {
        Log.d(TAG, "item focus changed!");
        if (mPopView != null) {
            mPopView.setVisibility(View.GONE);
        }
        if (newFocus != null) {

            Log.d(TAG, "centerY : " + itemDrawable.getBounds().centerY()
                    + "; centerX :" + itemDrawable.getBounds().centerX());
            Log.d(TAG, " height : " + itemDrawable.getBounds().height());
            // The popup view must already be attached to the MapView with MapView.LayoutParams,
            // otherwise this cast throws.
            MapView.LayoutParams params = (MapView.LayoutParams) mPopView
                    .getLayoutParams();
            params.x = layout_x;
            params.y = layout_y;

            point = newFocus.getPoint();
            params.point = point;

            // Pans the map so the focused item comes into view at the centre.
            mMapCtrl.animateTo(point);

            TextView title_TextView = (TextView) mPopView
                    .findViewById(R.id.map_bubbleTitle);
            title_TextView.setText(newFocus.getTitle());

            desc_TextView = (TextView) mPopView
                    .findViewById(R.id.map_bubbleText);
            // A null or empty snippet hides the description row and clears desc and the hidden
            // view's text.
            if (newFocus.getSnippet() != null
                    && !"".equals(newFocus.getSnippet())) {
                desc = newFocus.getSnippet();
                desc_TextView
                        .setText(desc);
                desc_TextView.setVisibility(View.VISIBLE);
            } else {
                desc = "";
                desc_TextView.setText(desc);
                desc_TextView.setVisibility(View.GONE);
            }

            RelativeLayout layout = (RelativeLayout) mPopView
                    .findViewById(R.id.map_bubblebtn);

            popBtn = (Button) mPopView.findViewById(R.id.popupbutton);

            // The button is made INVISIBLE, which keeps its space, when the title equals the fixed
            // own-location title; the title must be non-null here.
            if (newFocus.getTitle().equals("我的位置")) {
                popBtn.setVisibility(View.INVISIBLE);
            } else {
                popBtn.setVisibility(View.VISIBLE);
            }
            popBtn.setOnClickListener(this);

            // Applies the new point and offset before the popup becomes visible, so it never shows
            // at the old position.
            mMapView.updateViewLayout(mPopView, params);
            mPopView.setVisibility(View.VISIBLE);

            selectItem = newFocus;

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.devilocmap_bubblebtn:
                mmUserInfo.setUserNumer("000000000000000");
                mmUserInfo.setPassword("PASSWORD_PLACEHOLDER");
                mmUserInfo.setDeviceName("G3大眼睛");
                Log.d(TAG, "Longpress onclice!");
                break;
            case R.id.popupbutton:
                toDeviceLocationInfolView();
                Log.d(TAG, "popupbutton >>>> my loction onClick!");
            default:
                Log.d(TAG, "onClick!");

        }

    }


    /**
     * Sends isLocation=true and the description on display to DeviceLocationInfo with request code
     * 1, so the result returns to the host activity's onActivityResult. desc_TextView is assigned
     * only in onFocusChanged, so this must run after a focus change.
     */
    private void toDeviceLocationInfolView() {
        Log.i(TAG, "#############################  toDeviceLocationInfolView");
        Log.i(TAG, "#############################  G3LocMapActivity.straddr " + G3LocMapActivity.straddr);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocation", true);
        bundle.putString("devicelocation", (String) desc_TextView.getText());
        intent.putExtras(bundle);
        intent.setClass(mContext, DeviceLocationInfo.class);
        mContext.startActivityForResult(intent, 1);
    }


    /**
     * Forwards the caller's bundle unchanged as extras to RecordPlayer.
     */
    private void startMediaPlayer(Bundle bundle) {
        Intent intent = new Intent(mContext, RecordPlayer.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Opens SplashScreen with the isFromFav flag set to true.
     */
    public void toSplashScreen() {


        Intent intent = new Intent();
        intent.putExtra("isFromFav", true);
        intent.setClass(mContext, SplashScreen.class);
        mContext.startActivity(intent);
    }
}
