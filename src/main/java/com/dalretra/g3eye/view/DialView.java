/*
 * ImageView whose background is a looping frame animation, started shortly after construction. The
 * constructor picks the animation resource by BaseApplication.cpuCores, then Start posts a
 * runnable for 50 ms later. That runnable sends a message to MyHandler, and handleMessage is what
 * actually calls start on the animation.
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

/**
 * 转盘动感画面处理类
 */
public class DialView extends ImageView {	
	/** 帧动画 */
	private AnimationDrawable mAnimation = null;
	/** 消息传递对象 */
	private MyHandler handler;
	Bitmap bitmap;
	/**
	 * 构造函数 
	 * @param context  上下文
	 * @param attrs  属性集合
	 */
	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//添加不同cpu个数加载不同帧动画
		int netCores = BaseApplication.cpuCores;
		// Exactly 4 cores selects dialing_four; 1, 2 and any other count, such as 0 or 8, use
		// dialing.
		if(netCores == 1 || netCores == 2){
			this.setBackgroundResource(R.anim.dialing);
		}else if(netCores == 4){
			this.setBackgroundResource(R.anim.dialing_four);
		}else{
			this.setBackgroundResource(R.anim.dialing);
		}
		// The cast requires the background resource to be an animation list, and setOneShot(false)
		// makes it loop.
		mAnimation = (AnimationDrawable) this.getBackground();
		mAnimation.setOneShot(false);
		mAnimation.setVisible(true, true);
		this.setBackgroundDrawable(mAnimation);
        handler = new MyHandler();
		Start();
	}

	/**
	 * 发送消息尽消息处理队列中
	 * @param what  消息标志类型
	 * @param time  消息延时
	 */
	private void sendMsg(int what,int time)
	{
		Message msg=new Message();
		msg.what=what;
		handler.sendMessageDelayed(msg, time);
	}
	
	/**
	 * 初始化线程，延时50毫秒后启动帧动画
	 */
	public void Start() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
			    Log.v("DialView", "######### setLoadingAnimation  run");		  
				// The running check skips the message when the animation is already playing. If
				// stop is called within the first 50 ms, this check still starts the animation
				// afterwards.
				if (mAnimation != null && !mAnimation.isRunning() ) {
					Log.v("DialView", "######### setLoadingAnimation  Start");
					sendMsg(MyHandler.LOGIN_ANIMATION, 0);  
				}
			}
		}, 50);
	}	
	
	/**
	 * 停止动画效果
	 */
	public void stop() {
		mAnimation.stop();
	}
	
	/**
	 * 异步消息响应
	 */
    class MyHandler extends Handler
	{
    	/** 转盘开启*/
		static final int LOGIN_ANIMATION = 1;

		public MyHandler()
		{

		}
		
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOGIN_ANIMATION:
				//启动帧动画
				mAnimation.start();
				break;	
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}
}
