/*
 * One decoded GIF frame holds its bitmap and delay, and links to the next frame through nextFrame,
 * which starts null.
 */
package com.dalretra.g3eye.util.gifutil;

import android.graphics.Bitmap;

/** 
 *每一帧的bitmap等信息 
 */
public class GifFrame{
    /** 每一帧的bitmap */
    public Bitmap image;
    /** 每一帧的延迟 */
    public int delay;
    /**
     * 每一帧对下一帧的链接 
     */
    public GifFrame nextFrame = null;
	
	public GifFrame(Bitmap im , int del){
        image = im;
        delay = del;
	}
}
