/*
 * ImageView that loops a frame animation as its background. The animation starts about 50 ms after
 * construction, through a posted runnable that messages MyHandler, whose handleMessage calls
 * start.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseApplication;

public class LoadPlay extends ImageView {	
	private AnimationDrawable mAnimation = null;
	private MyHandler handler;
	Bitmap bitmap;
	public LoadPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 按cpu个数加载不同帧动画
		int netCores = BaseApplication.cpuCores;
		// Exactly 4 cores selects load_play_cpu_four; every other core count uses load_play.
		if(netCores == 1 || netCores == 2){
			this.setBackgroundResource(R.anim.load_play);
		}else if(netCores == 4){
			this.setBackgroundResource(R.anim.load_play_cpu_four);
		}else{
			this.setBackgroundResource(R.anim.load_play);
		}
		
		mAnimation = (AnimationDrawable) this.getBackground();
		mAnimation.setOneShot(false);
		mAnimation.setVisible(true, true);
		this.setBackgroundDrawable(mAnimation);
        handler = new MyHandler();
		Start();
	}

	private void sendMsg(int what,int time)
	{
		Message msg=new Message();
		msg.what=what;
		handler.sendMessageDelayed(msg, time);
	}
	
	public void Start() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    Log.v("LoadView", "######### setLoadingAnimation  run");		  
				Log.v("LoadView", "######### setLoadingAnimation  Start");
				// The message is always sent, with no check on whether the animation is running.
				// Calling stop within the first 50 ms therefore does not prevent the later start.
				sendMsg(MyHandler.LOGIN_ANIMATION, 0);  
			}
		}, 50);
	}	
	
	/**
	 * Stops the frames; calling Start again restarts them.
	 */
	public void stop() {
		mAnimation.stop();
	}

    class MyHandler extends Handler
	{
		static final int LOGIN_ANIMATION=1;

		public MyHandler()
		{

		}
		public void handleMessage( Message msg)
		{
			switch(msg.what)
			{
			case LOGIN_ANIMATION:			   	
				mAnimation.start();	
				break;	
			}
			super.handleMessage(msg);
		}
	}
}
