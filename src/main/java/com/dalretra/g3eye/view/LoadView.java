/*
 * Shows a looping frame animation taken from the loading animation resource as this view's
 * background, starting it 50 ms after construction; stop() halts the frames.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dalretra.g3eye.activity.R;

public class LoadView extends ImageView {
	
	
	private AnimationDrawable mAnimation =  null; 
	Bitmap bitmap ;
	public LoadView(Context context,AttributeSet attrs) {
		super(context,attrs);
		setBackgroundResource(R.anim.loading);
		// The cast requires the loading resource to inflate to an AnimationDrawable;
		// setOneShot(false) makes its frames repeat.
		mAnimation = (AnimationDrawable) getBackground();
		mAnimation.setOneShot(false);
		mAnimation.setVisible(true,true);
		setBackgroundDrawable(mAnimation);
		Start();
		
		
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so Start must run on a thread
	 * that has one, usually the UI thread.
	 */
	public void Start(){
		Handler h = new Handler();
		// 延迟启动帧动画
		h.postDelayed(new Runnable() 
		{
		    public void run() 
		    {
		    	Log.v("LoadView","######### setLoadingAnimation  run");
		    	Log.v("LoadView","######### setLoadingAnimation  Start");
				mAnimation.start();
		    }
		}, 50);
	}
	public  void stop(){
		mAnimation.stop();
	}
	
}
