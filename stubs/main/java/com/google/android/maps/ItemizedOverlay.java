/*
 * Stand-in for the Google Maps add-on (com.google.android.maps); no map data. An overlay of
 * markers: the subclass supplies the items, populate() takes them over, draw() paints the marker
 * at each item's point and a tap on a marker focuses that item.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay extends Overlay
{
	private final Drawable defaultMarker;
	// The items as read by the last populate().
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private OnFocusChangeListener focusChangeListener;

	public static interface OnFocusChangeListener
	{
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	/**
	 * defaultMarker is drawn for every item, its bounds taken relative to the item's pixel.
	 */
	public ItemizedOverlay(Drawable defaultMarker)
	{
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that the middle of its bottom edge is on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker)
	{
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again through size() and createItem().
	 */
	protected final void populate()
	{
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Point at = new Point();
		for (OverlayItem item : items)
		{
			mapView.getProjection().toPixels(item.getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Finds the marker under p (the one drawn last first) and hands its index to onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		Point tap = mapView.getProjection().toPixels(p, null);
		Point at = new Point();
		Rect bounds = defaultMarker.getBounds();
		for (int i = items.size() - 1; i >= 0; i--)
		{
			mapView.getProjection().toPixels(items.get(i).getPoint(), at);
			if (bounds.contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}

	/**
	 * A tap on the marker of item index: focuses that item.
	 */
	protected boolean onTap(int index)
	{
		setFocus(items.get(index));
		return true;
	}

	/**
	 * Focuses item and tells the focus listener.
	 */
	public void setFocus(OverlayItem item)
	{
		if (focusChangeListener != null)
			focusChangeListener.onFocusChanged(this, item);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		focusChangeListener = listener;
	}
}
