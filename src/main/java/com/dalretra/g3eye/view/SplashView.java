/*
 * Draws the loading bitmap over the ImageView content and runs the translate animation on the view
 * in a loop from construction. Start clears mStopped and applies the animation; stop sets mStopped
 * and clears it. The animation's end callback restarts it only while mStopped is false.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalretra.g3eye.activity.R;

public class SplashView extends ImageView {
	Context mContext ;
	
	private Animation mAnimation =  null; 
	/**
	 * Read by onAnimationEnd; stop sets it before clearAnimation, so an end callback arriving
	 * after stop does not restart the animation.
	 */
	private boolean mStopped = false;
	Bitmap bitmap ;
	
	public SplashView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		// Decoded once here and reused on every draw.
		bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.loading)).getBitmap();

		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.traslate_anim);
		// -1 makes the animation repeat without end. onAnimationEnd also calls Start, so an
		// animation that does end is started again, unless stop() was called.
		mAnimation.setRepeatCount(-1);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {     
            @Override     
            public void onAnimationStart(Animation animation) {    
                
            }     

            @Override     
            public void onAnimationRepeat(Animation animation) {     

            }     

            @Override     
            public void onAnimationEnd(Animation animation) {  
            	 if (!mStopped) {
            		 Start();
            	 }
            }     
        });   
		Start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw at the view's top-left corner, so the bitmap sits above the
		// ImageView's own image.
		canvas.drawBitmap(bitmap, 0, 0, null);
		
	}
	public void Start(){
		mStopped = false;
		startAnimation(mAnimation);
	}
	
	public  void stop(){
		mStopped = true;
		clearAnimation();
	}
	
}
