/*
 * Stand-in for the native video player SDK (TMPCPlayer); decodes nothing.
 * It keeps the player's states and its own clock, posts the callbacks on the main looper in the
 * order the player screens expect, paints one solid test frame into the display, hands that frame
 * out through getRawPicture32 and records it into a small file.
 */
package com.dalretra.android.player;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class TMPCPlayer
{
	public static boolean IS_DEBUG_MODE = false;
	// Seconds between the position lines logged in debug mode.
	public static int DEBUG_PRINT_INFO_DELAY = 10;

	private static final String TAG = "TMPCPlayer";

	// The stand-in's picture: CIF size, one colour.
	private static final int FRAME_WIDTH = 352;
	private static final int FRAME_HEIGHT = 288;
	private static final int FRAME_COLOR = 0xFF2E5C8A;
	// Milliseconds between frames (5 frames a second).
	private static final int FRAME_INTERVAL = 200;
	// Length of the stand-in's own clip, played for recordings (file:// and local files). Live
	// streams have no length (0).
	private static final int CLIP_LENGTH = 60000;
	// Time to open a source, and the buffering after a seek.
	private static final int OPEN_DELAY = 100;
	private static final int SEEK_BUFFER_TIME = 500;

	private static final int IDLE = 0;
	private static final int PREPARING = 1;
	private static final int PREPARED = 2;
	private static final int BUFFERING = 3;
	private static final int PLAYING = 4;
	private static final int PAUSED = 5;
	private static final int STOPPED = 6;
	private static final int COMPLETED = 7;
	private static final int RELEASED = 8;

	// Error code the next source opened fails with (0: none), as a real player raises it when the
	// network or the server fails; set by failNextOpen.
	private static int nextOpenError;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private String url;
	private SurfaceHolder holder;
	private int state = IDLE;
	private boolean startWanted;
	private int bufferTime = 1000;
	private boolean screenOnWhilePlaying;
	// Position reached when the clock was last stopped, and when it was started again.
	private int position;
	private long playStartedAt;
	private long lastInfoAt;
	private DataOutputStream record;

	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnVideoSizeChangedListener videoSizeListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnPreparedListener preparedListener;

	public static interface OnBufferingUpdateListener
	{
		void onBufferingBegin(TMPCPlayer player);

		void onBufferingComplete(TMPCPlayer player);

		void onBufferingUpdate(TMPCPlayer player, int percent);
	}

	public static interface OnCompletionListener
	{
		void onCompletion(TMPCPlayer player);
	}

	public static interface OnErrorListener
	{
		boolean onError(TMPCPlayer player, int what, int extra);
	}

	public static interface OnVideoSizeChangedListener
	{
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public static interface OnSeekCompleteListener
	{
		void onSeekComplete(TMPCPlayer player);
	}

	public static interface OnPreparedListener
	{
		void onPrepared(TMPCPlayer player);
	}

	public static class OperationException extends Exception
	{
		public OperationException(String message)
		{
			super(message);
		}
	}

	public static class ParamaterFormatException extends Exception
	{
		public ParamaterFormatException(String message)
		{
			super(message);
		}
	}

	private TMPCPlayer()
	{
	}

	/**
	 * A player for url showing in holder. The package name, mode and network interface name mean
	 * nothing to the stand-in.
	 */
	public static TMPCPlayer createPlayer(String packageName, String url, byte mode,
			String interfaceName, SurfaceHolder holder) throws ParamaterFormatException
	{
		TMPCPlayer player = new TMPCPlayer();
		player.setDataSource(url);
		player.holder = holder;
		return player;
	}

	public void setDataSource(String url) throws ParamaterFormatException
	{
		if (url == null || url.length() == 0)
			throw new ParamaterFormatException("empty url");
		this.url = url;
	}

	public void setDisplay(SurfaceHolder holder)
	{
		this.holder = holder;
		if (state == PLAYING || state == PAUSED)
			drawFrame();
	}

	public void SetShouldBufferTime(int ms)
	{
		bufferTime = ms;
	}

	public void SetDisplayOutside(boolean outside)
	{
		// The stand-in always paints through the SurfaceHolder's canvas.
	}

	public void SetRenderParam(String name, String value)
	{
		// The stand-in always paints through the SurfaceHolder's canvas.
	}

	public void SetInstantMode(boolean instant, int mode)
	{
		// Live sources are told apart by their URL; nothing else changes in instant mode.
	}

	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		screenOnWhilePlaying = screenOn;
		updateScreenOn();
	}

	public void setVolume(int percent)
	{
		// The stand-in decodes no sound, so there is no volume to set.
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
	{
		bufferingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener)
	{
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener)
	{
		errorListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
	{
		videoSizeListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
	{
		seekCompleteListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener)
	{
		preparedListener = listener;
	}

	/**
	 * Opens the source after a short delay, then posts onPrepared and onVideoSizeChanged. A start()
	 * made in the meantime begins buffering right after.
	 */
	public void prepareAsync()
	{
		if (state == RELEASED)
			return;
		state = PREPARING;
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (!sourceFound())
					return;
				state = PREPARED;
				if (preparedListener != null)
					preparedListener.onPrepared(TMPCPlayer.this);
				if (state == PREPARED && videoSizeListener != null)
					videoSizeListener.onVideoSizeChanged(TMPCPlayer.this, FRAME_WIDTH, FRAME_HEIGHT);
				if (state == PREPARED && startWanted)
					startBuffering(bufferTime, false);
			}
		}, OPEN_DELAY);
	}

	public void prepare()
	{
		if (state == RELEASED || !sourceFound())
			return;
		state = PREPARED;
		handler.post(new Runnable()
		{
			public void run()
			{
				if (state != RELEASED && videoSizeListener != null)
					videoSizeListener.onVideoSizeChanged(TMPCPlayer.this, FRAME_WIDTH, FRAME_HEIGHT);
			}
		});
	}

	public void start() throws OperationException
	{
		switch (state)
		{
		case RELEASED:
			throw new OperationException("player released");
		case IDLE:
			throw new OperationException("player not prepared");
		case PREPARING:
			startWanted = true;
			break;
		case PREPARED:
		case STOPPED:
		case COMPLETED:
			if (getDuration() > 0 && position >= getDuration())
				position = 0;
			startBuffering(bufferTime, false);
			break;
		case PAUSED:
			play();
			break;
		default:
			// Already buffering or playing.
			break;
		}
	}

	public void pause() throws OperationException
	{
		if (state == RELEASED)
			throw new OperationException("player released");
		if (state != PLAYING)
			return;
		position = getCurrentPosition();
		handler.removeCallbacksAndMessages(null);
		state = PAUSED;
		updateScreenOn();
	}

	public void stop() throws OperationException
	{
		if (state == RELEASED)
			throw new OperationException("player released");
		handler.removeCallbacksAndMessages(null);
		StopRecord();
		startWanted = false;
		position = 0;
		if (state != IDLE)
			state = STOPPED;
		updateScreenOn();
	}

	/**
	 * Moves the clip's position (clamped to the clip) and buffers again while playing, posting the
	 * buffering callbacks and then onSeekComplete. Live sources keep their position.
	 */
	public void seekTo(int ms) throws OperationException
	{
		if (state == RELEASED)
			throw new OperationException("player released");
		if (getDuration() > 0)
			position = Math.max(0, Math.min(ms, getDuration()));
		if (state == PLAYING || state == BUFFERING)
		{
			handler.removeCallbacksAndMessages(null);
			startBuffering(SEEK_BUFFER_TIME, true);
		} else
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					if (state != RELEASED && seekCompleteListener != null)
						seekCompleteListener.onSeekComplete(TMPCPlayer.this);
				}
			});
		}
	}

	/**
	 * Back to the idle state (also from released), keeping the listeners; setDataSource and
	 * prepare follow.
	 */
	public void reset()
	{
		handler.removeCallbacksAndMessages(null);
		StopRecord();
		startWanted = false;
		position = 0;
		state = IDLE;
		updateScreenOn();
	}

	public void release()
	{
		handler.removeCallbacksAndMessages(null);
		StopRecord();
		state = RELEASED;
		updateScreenOn();
	}

	public boolean isPlaying()
	{
		return state == PLAYING;
	}

	public int getVideoWidth()
	{
		return hasPicture() ? FRAME_WIDTH : 0;
	}

	public int getVideoHeight()
	{
		return hasPicture() ? FRAME_HEIGHT : 0;
	}

	public int getCurrentPosition()
	{
		if (state == RELEASED)
			return 0;
		if (state != PLAYING)
			return position;
		int now = position + (int) (SystemClock.uptimeMillis() - playStartedAt);
		return getDuration() > 0 ? Math.min(now, getDuration()) : now;
	}

	public int getDuration()
	{
		if (state == RELEASED || url == null)
			return 0;
		return isClip() ? CLIP_LENGTH : 0;
	}

	/**
	 * Copies the current frame (ARGB, one int a pixel, width*height pixels) into buffer.
	 * 
	 * @return 1 when a frame was copied, 0 when there is none or the buffer is too small
	 */
	public int getRawPicture32(int[] buffer)
	{
		if ((state != PLAYING && state != PAUSED) || buffer == null
				|| buffer.length < FRAME_WIDTH * FRAME_HEIGHT)
			return 0;
		Arrays.fill(buffer, 0, FRAME_WIDTH * FRAME_HEIGHT, FRAME_COLOR);
		return 1;
	}

	/**
	 * Starts recording the played frames into the file at path: a header, then one record per
	 * frame (position and one line of the picture). The option number means nothing to the
	 * stand-in.
	 */
	public void StartRecord(String path, int option) throws OperationException
	{
		if (state != PLAYING)
			throw new OperationException("not playing");
		StopRecord();
		try
		{
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			record = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			record.writeBytes("TMPC-STANDIN\n" + url + "\n" + System.currentTimeMillis() + "\n");
			record.writeInt(FRAME_WIDTH);
			record.writeInt(FRAME_HEIGHT);
		} catch (IOException e)
		{
			record = null;
			throw new OperationException(e.getMessage());
		}
	}

	public void StopRecord()
	{
		if (record == null)
			return;
		try
		{
			record.close();
		} catch (IOException e)
		{
			Log.w(TAG, "StopRecord: " + e.getMessage());
		}
		record = null;
	}

	// Local recordings are files ("/..."), device recordings "file://"; every other source is live.
	private boolean isClip()
	{
		return url.startsWith("/") || url.startsWith("file://");
	}

	private boolean hasPicture()
	{
		return state != IDLE && state != PREPARING && state != RELEASED;
	}

	/** The next source opened fails with error what (e.g. 7, network timeout) instead of playing. */
	public static void failNextOpen(int what)
	{
		nextOpenError = what;
	}

	// A local file that does not exist fails with error 3 (file not found), a source set to fail
	// by failNextOpen with its error.
	private boolean sourceFound()
	{
		final int what = url.startsWith("/") && !new File(url).exists() ? 3 : nextOpenError;
		if (what != 0)
		{
			nextOpenError = 0;
			state = IDLE;
			handler.post(new Runnable()
			{
				public void run()
				{
					if (state != RELEASED && errorListener != null)
						errorListener.onError(TMPCPlayer.this, what, 0);
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Posts onBufferingBegin, onBufferingUpdate 0, 25, 50, 75 and 100 spread over time ms, then
	 * starts playing and posts onBufferingComplete (and onSeekComplete after a seek).
	 */
	private void startBuffering(final int time, final boolean seek)
	{
		state = BUFFERING;
		startWanted = false;
		updateScreenOn();
		handler.post(new Runnable()
		{
			public void run()
			{
				if (bufferingListener != null)
					bufferingListener.onBufferingBegin(TMPCPlayer.this);
			}
		});
		for (int i = 0; i <= 4; i++)
		{
			final int percent = i * 25;
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					if (bufferingListener != null)
						bufferingListener.onBufferingUpdate(TMPCPlayer.this, percent);
				}
			}, Math.max(time, 0) * i / 4);
		}
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				play();
				if (bufferingListener != null)
					bufferingListener.onBufferingComplete(TMPCPlayer.this);
				if (seek && state != RELEASED && seekCompleteListener != null)
					seekCompleteListener.onSeekComplete(TMPCPlayer.this);
			}
		}, Math.max(time, 0));
	}

	private void play()
	{
		state = PLAYING;
		playStartedAt = SystemClock.uptimeMillis();
		lastInfoAt = playStartedAt;
		updateScreenOn();
		handler.post(frameTick);
	}

	// While playing: paints the frame, records it, logs in debug mode and ends the clip.
	private final Runnable frameTick = new Runnable()
	{
		public void run()
		{
			if (state != PLAYING)
				return;
			int now = getCurrentPosition();
			drawFrame();
			writeFrame(now);
			if (IS_DEBUG_MODE && SystemClock.uptimeMillis() - lastInfoAt >= DEBUG_PRINT_INFO_DELAY * 1000L)
			{
				lastInfoAt = SystemClock.uptimeMillis();
				Log.d(TAG, "position " + now + "/" + getDuration() + " " + url);
			}
			if (getDuration() > 0 && now >= getDuration())
			{
				position = getDuration();
				state = COMPLETED;
				updateScreenOn();
				if (completionListener != null)
					completionListener.onCompletion(TMPCPlayer.this);
				return;
			}
			handler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	private void drawFrame()
	{
		if (holder == null)
			return;
		Surface surface = holder.getSurface();
		if (surface == null || !surface.isValid())
			return;
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(FRAME_COLOR);
		holder.unlockCanvasAndPost(canvas);
	}

	private void writeFrame(int at)
	{
		if (record == null)
			return;
		try
		{
			record.writeInt(at);
			for (int x = 0; x < FRAME_WIDTH; x++)
				record.writeInt(FRAME_COLOR);
		} catch (IOException e)
		{
			Log.w(TAG, "record: " + e.getMessage());
			StopRecord();
		}
	}

	private void updateScreenOn()
	{
		if (holder != null)
			holder.setKeepScreenOn(screenOnWhilePlaying && state == PLAYING);
	}
}
