/*
 * Draws the flux_point bitmap at offset (x, y), rotated by angleB degrees about the bitmap's own
 * centre. The offset comes from the first two integers of the PointPostion styleable and defaults
 * to 86 and 56. The public fields can be changed afterwards, and new values apply on the next
 * onDraw.
 */
package com.dalretra.g3eye.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class FluxPointImageView extends View{
	private Bitmap mBitmap = null;
	public int x = 86;
	public int y = 56;
	public float angleB = 0.0f;
	private Matrix mMatrix = new Matrix();
	
	public FluxPointImageView(Context context) {
		super(context);
		mBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.flux_point)).getBitmap();
	}
	
	public FluxPointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.flux_point)).getBitmap();
		TypedArray myAttr = context.obtainStyledAttributes(attrs, R.styleable.PointPostion);
		// Indexes 0 and 1 are positions inside the PointPostion styleable array, not attribute
		// ids.
		x = myAttr.getInteger(0, 86);
		y = myAttr.getInteger(1, 56);
		myAttr.recycle();
	}
	
	public FluxPointImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.flux_point)).getBitmap();
		TypedArray myAttr = context.obtainStyledAttributes(attrs, R.styleable.PointPostion);
		x = myAttr.getInteger(0, 86);
		y = myAttr.getInteger(1, 56);
		myAttr.recycle();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setTranslate replaces the whole matrix, so transforms do not pile up across draws.
		// preRotate then applies the rotation first, about the bitmap centre, before the shift.
		// For example, a 20x20 bitmap at the default offset keeps its centre at (96, 66) at any
		// angle.
		mMatrix.setTranslate(x, y);
		mMatrix.preRotate(angleB,mBitmap.getWidth()/2.0f, mBitmap.getHeight()/2.0f);
		canvas.drawBitmap(mBitmap,mMatrix,null);
	}
}
