/*
 * Builds the tab page for local screenshots and recordings and fills in their thumbnails and
 * counts. createTabContent inflates the layout, wires the buttons and queues initPicData on a
 * one-thread pool. That worker scans the SD card into the static path lists PicBitmaps and
 * RecBitmaps, reads the record count from RecordConfig, and reports each stage to a Handler as an
 * arg1 code. The Handler then updates the views and the progress dialog on the thread that built
 * this object. The static lists and instance pointer are shared by every instance and outlive it,
 * and resetPicInfo and resetRecInfo redraw from them later.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.activity.help.G3EyeHelpMainActivity;
import com.dalretra.g3eye.data.RecordConfig;
import com.dalretra.g3eye.setting.SettingActivity;
import com.dalretra.g3eye.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class G3EyeMoreMainActivity implements TabHost.TabContentFactory {
	private Activity mContext = null;

	/**
	 * Overwritten by each construction, so it points at the most recently built instance.
	 */
	public static G3EyeMoreMainActivity moreMainActivityInstance = null;

	/**
	 * These lists hold absolute file paths, not bitmaps. Each scan replaces them with new lists,
	 * and they stay null until the first scan.
	 */
	public static List<String> PicBitmaps = null;
	public static List<String> RecBitmaps = null;

	private ImageView imgLocalShot;
	private ImageView imgLocalVideo;
	private TextView tvLocalShotCount;
	private TextView tvLocalVideoCount;

	private Button setBtn = null;
	private Button helpBtn = null;

	private Button btn_LocalSreenShot = null;
	private Button btn_LocalVideo = null;

	public static Object key_arr[] = null;

	private static final String DEBUG_TAG = "G3EyeMoreMainActivity";

	private HashMap<String, Bitmap> localVideoList = null;

	/**
	 * Set true once initPicData finishes, whether or not the SD card was there. It stays false if
	 * initPicData throws.
	 */
	public boolean isInstantiation = false;

	/**
	 * A single worker thread, so repeated createTabContent calls queue their scans one after
	 * another instead of running them together.
	 */
	public ExecutorService pool = Executors.newFixedThreadPool(1);
	private ProgressDialog progressDialog;

	public RecordConfig mRecordConfig;

	/**
	 * Comes from RecordConfig rather than from RecBitmaps, so the video count can differ from the
	 * number of thumbnails found.
	 */
	private int RecordCount = 0;

	public G3EyeMoreMainActivity(Activity context, RecordConfig recordConfig) {
		mContext = context;
		Log.v(DEBUG_TAG, "run G3EyeMoreMainActivity(Activity context)");
		moreMainActivityInstance = this;
		mRecordConfig = recordConfig;
	}

	@Override
	public View createTabContent(String tag) {

		LinearLayout layoutContainer = (LinearLayout) mContext
				.getLayoutInflater().inflate(R.layout.g3eye_moremain_layout,
						null);

		imgLocalShot = (ImageView) layoutContainer
				.findViewById(R.id.image_LocalSreenShot);
		imgLocalShot.setOnClickListener(clickListener);
		setBtn = (Button) layoutContainer.findViewById(R.id.button_set_id);
		setBtn.setOnClickListener(SetClickListener);

		helpBtn = (Button) layoutContainer.findViewById(R.id.button_help_set_id);
		helpBtn.setOnClickListener(HelpClickListener);
		btn_LocalSreenShot = (Button) layoutContainer
				.findViewById(R.id.btn_LocalSreenShot);
		btn_LocalSreenShot.setOnClickListener(clickListener);
		btn_LocalVideo = (Button) layoutContainer
				.findViewById(R.id.btn_LocalVideo);
		btn_LocalVideo.setOnClickListener(clickListener);

		imgLocalVideo = (ImageView) layoutContainer
				.findViewById(R.id.image_LocalVideo);
		tvLocalShotCount = (TextView) layoutContainer
				.findViewById(R.id.text_localShotCount);
		tvLocalVideoCount = (TextView) layoutContainer
				.findViewById(R.id.text_localVideoCount);

		// Not cancelable, so only the LOAD_PIC_FINISH or SD_NOPICTURE handler branches close it.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);

		// the SD card is scanned off the UI thread
		pool.execute(new InitCoreMediaDataThread());
		return layoutContainer;

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_LocalSreenShot:
				// Screenshots need the SD card; the video screen opens without this check.
				boolean sdCardVisiable = Tools.isSDcardAvailable();
				if (!sdCardVisiable) {
					Toast.makeText(mContext,
							mContext.getString(R.string.no_SD), Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent mintent = new Intent(mContext,
							LocalPictureBrowserActivity.class);
					mContext.startActivity(mintent);
				}
				break;
			case R.id.btn_LocalVideo:
				Intent intent = new Intent(mContext, LocalRecordsActivity.class);
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener SetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SettingActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	private View.OnClickListener HelpClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, G3EyeHelpMainActivity.class);
			mContext.startActivity(intent);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The code is read from arg1, not what, because constructMessage fills only arg1.
			switch (msg.arg1) {
			case COREMEDIA_LOADING:
				progressDialog
						.setMessage("\u6b63\u5728\u4ecesd\u5361\u4e2d\u8bfb\u53d6\u6570\u636e...");
				progressDialog.setProgress(50);
				progressDialog.show();
				break;
			case LOAD_PIC_FINISH:
				progressDialog
						.setMessage("\u672c\u5730\u622a\u56fe\u8bfb\u53d6\u5b8c\u6bd5...");
				progressDialog.setProgress(100);
				progressDialog.dismiss();
				// The first path in scan order becomes the thumbnail, and the bracketed count is
				// the list size; for example, three files give "(3)".
				if (PicBitmaps != null && PicBitmaps.size() != 0) {
					imgLocalShot.setImageDrawable(BitmapDrawable
							.createFromPath(PicBitmaps.get(0)));
					imgLocalShot.setAdjustViewBounds(false);
					imgLocalShot
							.setScaleType(ImageView.ScaleType.FIT_XY);
					tvLocalShotCount.setText("("
							+ String.valueOf(PicBitmaps.size()) + ")");
				} else {
					imgLocalShot.setImageResource(R.drawable.onlinedevicehome);
					imgLocalShot
							.setScaleType(ImageView.ScaleType.FIT_XY);
					tvLocalShotCount.setText("(0)");
				}

				// A zero record count takes priority over any thumbnails found. With a nonzero
				// count but no thumbnail files, the default image shows next to the count.
				if (RecordCount == 0) {
					imgLocalVideo.setImageResource(R.drawable.onlinedevicehome);
					imgLocalVideo
							.setScaleType(ImageView.ScaleType.FIT_XY);
					tvLocalVideoCount.setText("(0)");
				} else {
					if (RecBitmaps != null && RecBitmaps.size() != 0) {
						imgLocalVideo.setImageDrawable(BitmapDrawable
								.createFromPath(RecBitmaps.get(0)));
					} else {
						imgLocalVideo.setImageResource(R.drawable.onlinedevicehome);
					}
					imgLocalVideo.setAdjustViewBounds(false);
					imgLocalVideo
							.setScaleType(ImageView.ScaleType.FIT_XY);
					tvLocalVideoCount.setText("("+RecordCount+")");
				}
				
				break;
			// Only the screenshot views are reset here; the video views keep what they showed
			// before.
			case SD_NOPICTURE:
				progressDialog.setMessage("\u6ca1\u6709\u672c\u5730\u622a\u56fe\u6570\u636e");
				progressDialog.setProgress(100);
				progressDialog.dismiss();
				imgLocalShot.setImageResource(R.drawable.onlinedevicehome);
				tvLocalShotCount.setText("(0)");
				break;
			// The progress dialog is never shown on this path, so there is nothing to dismiss.
			case SD_NONE_VISIABLE:
				imgLocalShot.setImageResource(R.drawable.onlinedevicehome);
				tvLocalShotCount.setText("(0)");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private static final int COREMEDIA_LOADING = 1;
	private static final int LOAD_PIC_FINISH = 2;
	private static final int SD_NOPICTURE = 3;
	private static final int SD_NONE_VISIABLE = -1;
	private static final int SD_NOVIDEO = 4;
	@SuppressWarnings("unused")
	private static final int LOAD_VIDEO_FINISH = 5;

	/**
	 * Runs on the pool thread, and every view change goes through handler messages. Each list is
	 * rebuilt from scratch, so files deleted since the last scan drop out. The one-second pause
	 * after each list keeps the loading dialog up for roughly two seconds at least.
	 */
	public void initPicData() {
		boolean sdCardVisiable = Tools.isSDcardAvailable();
		if (!sdCardVisiable) {
			Message msg = constructMessage(SD_NONE_VISIABLE);
			handler.sendMessage(msg);
		} else {
			Message msg = constructMessage(COREMEDIA_LOADING);
			handler.sendMessage(msg);
			PicBitmaps = new ArrayList<String>();
			File sdCardDir = Environment.getExternalStorageDirectory();

			// Builds <external storage>/Pictures/G3Eye/ with a trailing separator, which File
			// ignores.
			String snapShotPicPath = sdCardDir.toString() + File.separator
					+ "Pictures" + File.separator + "G3Eye" + File.separator;

			getSDPictures(PicBitmaps, new File(snapShotPicPath));
			if (PicBitmaps != null) {
				int picCount = PicBitmaps.size();
				Log.i(DEBUG_TAG, "local pic count:" + picCount);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			RecBitmaps = new ArrayList<String>();

			String RecordPicPath = sdCardDir.toString() + File.separator
					+ "Pictures" + File.separator + "G3Record" + File.separator;

			getSDPictures(RecBitmaps, new File(RecordPicPath));
			// Read on the worker thread and used later by the handler's LOAD_PIC_FINISH branch.
			RecordCount = mRecordConfig.getReocrdCount();

			Log.i(DEBUG_TAG,"local rec Count:"+RecordCount);
			
			if (RecBitmaps != null) {
				int picCount = RecBitmaps.size();
				
				Log.i(DEBUG_TAG, "local RecordPic count:" + picCount);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			msg = constructMessage(LOAD_PIC_FINISH);
			handler.sendMessage(msg);
		}
		isInstantiation = true;
	}

	/**
	 * Recurses into every subdirectory and appends matching paths to bitmaps in listFiles order,
	 * which is unspecified. A file matches when its path contains .png, .jpg or .gif anywhere, not
	 * only at the end; for example, a.jpg.bak matches. Files whose name before the last dot is
	 * "default" in any case, such as Default.png, are left out. A missing or empty directory adds
	 * nothing.
	 */
	private void getSDPictures(List<String> bitmaps, File dir) {
		if (dir != null) {
			File[] files = dir.listFiles();

			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						Log.i(DEBUG_TAG, "########   isDirectory : " + f
								.getPath()
								+ "/");
						String dirName = f.getName();
						getSDPictures(bitmaps, new File(f.getPath() + "/"));
					} else {
						if (f.getPath().indexOf(".png") != -1
								|| f.getPath().indexOf(".jpg") != -1
								|| f.getPath().indexOf(".gif") != -1) {
							String fileName = f.getName();
							if(!fileName.substring(0, fileName.lastIndexOf(".")).equalsIgnoreCase("default")){
								Log.i(DEBUG_TAG, "local shoot pic name:------>"
										+ fileName.substring(0,
												fileName.lastIndexOf(".")));
							bitmaps.add(f.getPath());
							}else{
								Log.i(DEBUG_TAG, "default image name:------>"
										+ fileName.substring(0,
												fileName.lastIndexOf(".")));
							}
							
						}
					}
				}
			}else{
				Log.i(DEBUG_TAG, "########   getSDPictures null");
			}
		}
	}

	public void releaseBitmapHeap() {
		// Leaves PicBitmaps null, so a later resetPicInfo shows the default image and "(0)".
		PicBitmaps.clear();
		PicBitmaps = null;

	}

	/**
	 * The message comes from the handler's pool, so it is already addressed to handler; the stage
	 * code goes in arg1.
	 */
	private Message constructMessage(int msg) {
		Message message = this.handler.obtainMessage();
		message.arg1 = msg;
		return message;
	}

	public class InitCoreMediaDataThread extends Thread {

		@Override
		public void run() {
			try {
				// Any exception is only logged, which leaves isInstantiation false.
				initPicData();
			} catch (Exception e) {
				Log.d("G3EyeMoreMainActivity", "init coremedia data exception:"
						+ e.getMessage());
			}
		}
	}

	/**
	 * Returns a fresh thread that has not been started; the caller decides whether to start it or
	 * hand it to a pool.
	 */
	public InitCoreMediaDataThread createInitCoreMediaDataThread() {
		return new InitCoreMediaDataThread();
	}
	
	/**
	 * Touches views directly, so unlike initPicData it must run on the thread that owns them.
	 */
	public void resetPicInfo(){
		Log.i(DEBUG_TAG,"################# resetPicInfo");
		if(PicBitmaps != null && PicBitmaps.size()>0){
			tvLocalShotCount.setText("("+String.valueOf(PicBitmaps.size())+")");
			imgLocalShot.setImageDrawable(BitmapDrawable.createFromPath(PicBitmaps.get(0)));
		}else{
			tvLocalShotCount.setText("(0)");
			imgLocalShot.setImageResource(R.drawable.onlinedevicehome);
		}
	}
	
	   public void resetRecInfo(){
		   // The count comes from LocalRecordsActivity.recList, not RecordCount, and the video
		   // thumbnail is left unchanged.
		   tvLocalVideoCount.setText("("+LocalRecordsActivity.recList.size()+")");
	   }

}
