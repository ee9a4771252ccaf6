package com.dalretra.android.player;

public class MediaInfo {
	public int videoWidth; 		// 视频的宽
	public int videoHeight; 	// 视频的高
	public int format;			// 编码格式
	public int dwDuration;		// 流持续时间（单位：毫秒） 
	public int  video_available; 	// 视频接收是否成功
	public int  audio_available; 	// 音频接收是否成功
	public int  fps; 				// 视频帧率
	public int  freq; 				// 音频频率
	public int  channels;		 	// 音频通道数
	   
	public int  skipped;        	// 记录丢包情况
	public int  delivered;       	// 记录到达情况
	   
	public int  cur_play_pos;    	// 历史：当前播放时间
	public int 	already_buffer_time;// 缓冲百分比
}
