/*
 * Stand-in for the Google Maps add-on (com.google.android.maps); no map data. Keeps a centre, a
 * zoom level and a list of overlays; draws a plain background with the overlays on it, places
 * child views at their points and passes touches and taps to the overlays. Its projection is
 * linear: at zoom z the 360 degrees of longitude are 256 * 2^z pixels wide, latitude uses the
 * same scale, and the centre is the middle of the view.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class MapView extends ViewGroup
{
	private static final int BACKGROUND = 0xFFE8E4D8;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	// Set on touch down, cleared once the finger moves away: the touch may still end as a tap.
	private boolean tapping;
	private float downX;
	private float downY;

	private final Projection projection = new Projection()
	{
		public GeoPoint fromPixels(int x, int y)
		{
			double scale = scale();
			return new GeoPoint(
					center.getLatitudeE6() + (int) Math.round((getHeight() / 2 - y) / scale),
					center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale));
		}

		public Point toPixels(GeoPoint in, Point out)
		{
			if (out == null)
				out = new Point();
			double scale = scale();
			out.x = getWidth() / 2
					+ (int) Math.round((in.getLongitudeE6() - (long) center.getLongitudeE6()) * scale);
			out.y = getHeight() / 2
					- (int) Math.round((in.getLatitudeE6() - (long) center.getLatitudeE6()) * scale);
			return out;
		}
	};

	/**
	 * A child view placed at a point: (x, y) pixels away from the point's pixel, aligned there
	 * by alignment (BOTTOM_CENTER: the middle of the child's bottom edge). Without a point the
	 * offset is taken from the view's top left.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment)
		{
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setBuiltInZoomControls(boolean on)
	{
		// The stand-in shows no zoom buttons.
	}

	public MapController getController()
	{
		return controller;
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public Projection getProjection()
	{
		return projection;
	}

	// Pixels a micro-degree at the current zoom.
	private double scale()
	{
		return 256.0 * Math.pow(2, zoom) / 360e6;
	}

	// Centre or zoom changed: the overlays and the placed children move.
	void moved()
	{
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams)
			{
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.point != null)
				{
					projection.toPixels(params.point, at);
					x = at.x;
					y = at.y;
				}
				x += params.x;
				y += params.y;
				if (params.alignment == LayoutParams.BOTTOM_CENTER)
				{
					x -= width / 2;
					y -= height;
				}
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : overlays.toArray(new Overlay[0]))
			overlay.draw(canvas, this, false);
	}

	/**
	 * Offers the event to the overlays, the one added last first. If none consumes it, a touch
	 * that ends near where it began and before a long press is a tap, offered to the overlays'
	 * onTap in the same order until one handles it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		Overlay[] list = overlays.toArray(new Overlay[0]);
		for (int i = list.length - 1; i >= 0; i--)
		{
			if (list[i].onTouchEvent(e, this))
			{
				tapping = false;
				return true;
			}
		}
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (e.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			tapping = true;
			downX = e.getX();
			downY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop)
				tapping = false;
			break;
		case MotionEvent.ACTION_UP:
			if (tapping && e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout())
			{
				GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
				for (int i = list.length - 1; i >= 0; i--)
				{
					if (list[i].onTap(p, this))
						break;
				}
			}
			tapping = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			break;
		}
		return isClickable();
	}
}
