/*
 * Holds a list of markers for the Baidu map and, when the map moves focus to one of them, shows a
 * single shared popup view above it with that marker's title and snippet. Items enter through
 * addOverlay and removeOverlay, and the base class reads them back through size and createItem
 * after each populate call. The full constructor registers this object as the focus listener, and
 * onFocusChanged also makes it the popup button's click handler. A focus change must therefore
 * fill the popup's description view before a click can open the location screen with that text.
 * The hosting context is cast to BaiduLocationOverlay and starts every screen opened here.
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

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.dalretra.g3eye.activity.DeviceLocationInfo;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.tplayer.RecordPlayer;

import java.util.ArrayList;
import java.util.List;

public class BaiduMyItemizedOverlay extends ItemizedOverlay<OverlayItem>
        implements ItemizedOverlay.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "BaiduMyItemizedOverlay";
    /**
     * Backing list for the items; the base class sees a change only after populate runs.
     */
    private List<OverlayItem> overlays = new ArrayList<OverlayItem>();

    private GeoPoint point = null;
    private String desc = "";
    private String car_title = "";
    /**
     * These defaults hold only with the one-argument constructor; the full constructor recomputes
     * both offsets from the marker bounds.
     */
    private int layout_x = 0;
    private int layout_y = -30;

    private Drawable itemDrawable;
    private Drawable itemSelectDrawable;
    private BaiduLocationOverlay mContext;
    private MapView mMapView;
    private View mPopView;
    private MapController mMapCtrl;
    private OverlayItem selectItem;
    private TextView desc_TextView;
    private Button popBtn;
    private OverlayItem lastItem;
    private UserInfo mmUserInfo;

    /**
     * Sets only the marker, so the popup, map controller, context and user fields stay null;
     * onFocusChanged and the click handlers depend on the full constructor.
     */
    public BaiduMyItemizedOverlay(Drawable marker) {
        super(ItemizedOverlay.boundCenterBottom(marker));
    }

    /**
     * The context must be a BaiduLocationOverlay, because it is cast to that type and later used
     * to start activities.
     */
    public BaiduMyItemizedOverlay(Drawable marker, Context context, UserInfo userInfo,
                                  MapView map, View v, MapController mc) {
        super(ItemizedOverlay.boundCenterBottom(marker));
        itemDrawable = marker;
        itemSelectDrawable = marker;
        mContext = (BaiduLocationOverlay) context;
        setOnFocusChangeListener(this);
        // The bounds are read after super has passed the marker through boundCenterBottom, so they
        // are the bounds that call left on the drawable; for example, bounds (-20, -50, 20, 0)
        // give layout_x 0 and layout_y -50, which places the popup 50 px above the point.
        layout_x = itemDrawable.getBounds().centerX();
        layout_y = -itemDrawable.getBounds().height();
        mMapView = map;
        mPopView = v;
        mMapCtrl = mc;
        mmUserInfo = userInfo;
    }

    public void setItemSelectDrawable(Drawable drawable) {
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

    /**
     * populate must follow each change so the base class re-reads size() and createItem() for the
     * new item set.
     */
    public void addOverlay(OverlayItem overlay) {
        overlays.add(overlay);
        populate();
    }

    /**
     * location is a list index; an index out of range throws from the list before populate runs.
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
    protected boolean onTap(int index) {
        return super.onTap(index);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
    }

    @Override
    public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
        Log.v(TAG, "#################### >>>>>>>>>>>>> item focus changed!");
        // The popup is hidden first, so a null newFocus, meaning focus was cleared, leaves it
        // hidden.
        if (mPopView != null) {
            mPopView.setVisibility(View.GONE);
        }
        if (newFocus != null) {
            Log.d(TAG, "centerY : " + itemDrawable.getBounds().centerY() + "; centerX :" + itemDrawable.getBounds().centerX());
            Log.d(TAG, " height : " + itemDrawable.getBounds().height());
            // The popup's existing layout params are reused and anchored to the item's point with
            // the constructor's offset; updateViewLayout applies them below.
            MapView.LayoutParams params = (MapView.LayoutParams) mPopView.getLayoutParams();
            params.x = layout_x;
            params.y = layout_y;
            point = newFocus.getPoint();
            params.point = point;
            mMapCtrl.animateTo(point);
            TextView title_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleTitle);
            title_TextView.setText(newFocus.getTitle());
            desc_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleText);
            // A null or empty snippet hides the description row and clears its text, so a later
            // click passes an empty location instead of the previous item's text.
            if (newFocus.getSnippet() != null && !"".equals(newFocus.getSnippet())) {
                desc = newFocus.getSnippet();
                Log.v(TAG, "#################### >>>>>>>>>>>>> desc: " + desc);
                Log.v(TAG, "#################### >>>>>>>>>>>>> title: " + title_TextView);
                desc_TextView.setText(desc);
                desc_TextView.setVisibility(View.VISIBLE);
            } else {
                desc_TextView.setText("");
                desc_TextView.setVisibility(View.GONE);
            }
            RelativeLayout button = (RelativeLayout) mPopView.findViewById(R.id.map_bubblebtn);
            popBtn = (Button) mPopView.findViewById(R.id.popupbutton);
            // The button is hidden only for the fixed title compared here; INVISIBLE rather than
            // GONE keeps its space in the bubble layout.
            if (newFocus.getTitle().equals("我的位置")) {
                popBtn.setVisibility(View.INVISIBLE);
            } else {
                popBtn.setVisibility(View.VISIBLE);
            }
            popBtn.setOnClickListener(this);
            // The new params are applied before the popup becomes visible, so it appears at the
            // new point.
            mMapView.updateViewLayout(mPopView, params);
            mPopView.setVisibility(View.VISIBLE);
            // selectItem changes only on a non-null focus, so after focus clears it still holds
            // the last focused item.
            selectItem = newFocus;
        }
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG, "#################### >>>>>>>>>>>>> onClick ");
        switch (v.getId()) {
            // Writes fixed account values into the shared UserInfo.
            case R.id.devilocmap_bubblebtn:
                mmUserInfo.setUserNumer("USER_NUMBER_PLACEHOLDER");
                mmUserInfo.setPassword("PASSWORD_PLACEHOLDER");
                mmUserInfo.setDeviceName("G3大眼睛");
                Log.d(TAG, "Longpress onclice!");
                break;
            case R.id.popupbutton:
                Log.v(TAG, "#################### popupbutton >>>> my loction onClick!");
                toDeviceLocationInfolView();
                // falls through to the default log
            default:
                Log.d(TAG, "onClick!");
                break;
        }
    }

    /**
     * Opens the location screen with isLocation set and the description text as the location;
     * desc_TextView is assigned only in onFocusChanged, so a focus change must come first. The
     * result returns to the hosting activity under request code 1.
     */
    private void toDeviceLocationInfolView() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocation", true);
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
     * Opens SplashScreen with isFromFav set to true.
     */
    public void toSplashScreen() {
        Intent intent = new Intent();
        intent.putExtra("isFromFav", true);
        intent.setClass(mContext, SplashScreen.class);
        mContext.startActivity(intent);

    }
}
