/*
 * Full-screen viewer that pages through image file paths in the shared static list
 * G3EyeMoreMainActivity.PicBitmaps, using an adapter that decodes each file into an ImageView.
 * Selecting a page sets currentPosition, currentPath and title, which drive the "n/total" counter
 * and the share and delete actions. A header and footer overlay is toggled by tapping a picture or
 * pressing MENU, and hides itself 6 seconds after each showing. Deleting removes the file and its
 * path from the list, then notifyDataSetChanged lets the registered observer refresh the labels.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.g3eye.view.GalleryExt;

import java.io.File;
import java.util.List;

/**
 * Handles clicks for the back, share and delete controls itself through onClick.
 */
public class PicturesShow extends Activity implements View.OnClickListener {
	public static final String TAG = "PicturesShow";
	
	private GalleryExt gallery;
	private ImageAdapter adapter;
	private RelativeLayout head;
	private LinearLayout foot;
	private TextView pictureNum;
	private TextView pictureTitle;
	private ImageView pictureShare;
	private ImageView pictureDelete;
	private Button backBtn;
	
	private Handler handler;
	/**
	 * Posted by showWindow with a 6000 ms delay; hides the overlay when it runs.
	 */
	private Runnable dimissPopWindow;
	private AlphaAnimation alpha_Animation_show;
	private AlphaAnimation alpha_Animation_dismiss;
	/**
	 * Index of the last selected page; reused to refresh labels and to reselect after a delete.
	 */
	private int currentPosition;
	/**
	 * True while the overlay is shown; taps and MENU toggle on this flag.
	 */
	private boolean isPopWindow = false;
	/**
	 * Size of the shared list, read here and again after each delete.
	 */
	private int totalNum = 0;
	
	private String currentPath;
	private String title;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "-------------------------------onCreate 1----------------------------");
		setContentView(R.layout.pictureshow);
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getIntent().getStringExtra("FilePath");
		// Page to open on; defaults to 0 when the extra is absent.
		int mPosition = getIntent().getIntExtra("picPosition", 0);
		Log.i(TAG, "------------------------bitmaps.size: " + G3EyeMoreMainActivity.PicBitmaps.size());
		// The adapter works over the shared static list, so any change to that list must be
		// followed by notifyDataSetChanged.
		adapter = new ImageAdapter(this,G3EyeMoreMainActivity.PicBitmaps);
		gallery = (GalleryExt) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);
		gallery.setSelection(mPosition);
		head = (RelativeLayout) findViewById(R.id.picturesHead);
		foot = (LinearLayout) findViewById(R.id.picturesFoot);
		pictureNum = (TextView) findViewById(R.id.picture_num);
		pictureTitle = (TextView) findViewById(R.id.picture_title);
		pictureShare = (ImageView) findViewById(R.id.picture_share);
		pictureDelete = (ImageView) findViewById(R.id.picture_delete);
		backBtn = (Button) findViewById(R.id.player_back_btn);
		backBtn.setOnClickListener(this);
		pictureShare.setOnClickListener(this);
		pictureDelete.setOnClickListener(this);
		
		totalNum = G3EyeMoreMainActivity.PicBitmaps.size();
		handler = new Handler();
		dimissPopWindow = new Runnable() {
			public void run() {
				dimissWindow();
			}
		};
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isPopWindow) {
					showWindow();
				} else {
					dimissWindow();
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;
				// Counter is 1-based: index 2 of 5 paths shows "3/5".
				pictureNum.setText(position + 1 + "/" + totalNum);
				currentPath = G3EyeMoreMainActivity.PicBitmaps.get(position);
				// Title is the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg"; a
				// path with no slash gives -1 + 1 = 0 and keeps the whole string.
				title = currentPath.substring(currentPath.lastIndexOf("/")+1);
				pictureTitle.setText(title);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		// Runs after notifyDataSetChanged in the delete handler so the counter and title match the
		// shortened list. The guard skips the refresh when currentPosition is now past the end,
		// e.g. deleting the last of 3 pictures leaves index 2 with totalNum 2.
		adapter.registerDataSetObserver(new DataSetObserver(){
			@Override
			public void onChanged() {
				if(currentPosition  < totalNum){
				pictureNum.setText(currentPosition + 1 + "/" + totalNum);
				currentPath = G3EyeMoreMainActivity.PicBitmaps.get(currentPosition);
				title = currentPath.substring(currentPath.lastIndexOf("/")+1);
				pictureTitle.setText(title);
				}
			}
			
		});
		// Both fades last 300 ms and are shared by head and foot.
		alpha_Animation_show = new AlphaAnimation(0f, 1f);
		alpha_Animation_show.setDuration(300L);
		alpha_Animation_dismiss = new AlphaAnimation(1f, 0f);
		alpha_Animation_dismiss.setDuration(300L);
		// Showing the overlay on open also arms the auto-hide timer.
		showWindow();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU is consumed here; every key, BACK included, is still passed to super and its result
        // is OR-ed in.
        boolean bRet = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!isPopWindow) {
                showWindow();
            } else {
                dimissWindow();
            }
            bRet = true;
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Log.v(TAG, "######################  >>> KEYCODE_BACK");
            finish();
        } 

        bRet = bRet || super.onKeyDown(keyCode, event);
        return bRet;
    }
	/**
	 * Hide the popup window
	 */
	private void dimissWindow() {
			// Only a visible panel is faded, so a repeated call, such as the timer firing after a
			// manual hide, only resets the flag.
			if (head != null&& head.getVisibility() == View.VISIBLE) {
				head.startAnimation(alpha_Animation_dismiss);
				head.setVisibility(View.INVISIBLE);
			}
			if (foot != null && foot.getVisibility() == View.VISIBLE) {
				foot.startAnimation(alpha_Animation_dismiss);
				foot.setVisibility(View.INVISIBLE);
			}
			
			isPopWindow = false;
	}

	/**
	 * Show popup window
	 */
	private void showWindow() {
		// Removing before posting restarts the 6-second countdown on each call instead of stacking
		// several timers.
		if (dimissPopWindow != null) {
			handler.removeCallbacks(dimissPopWindow);
			handler.postDelayed(dimissPopWindow, 6000);
		}
			if (head != null && head.getVisibility() == View.INVISIBLE) {
				head.startAnimation(alpha_Animation_show);
				head.setVisibility(View.VISIBLE);
			}
			if (foot != null && foot.getVisibility() == View.INVISIBLE) {
				foot.startAnimation(alpha_Animation_show);
				foot.setVisibility(View.VISIBLE);
			}
		isPopWindow = true;
	}
	/**
	 * Walks mFile depth-first, recursing into subdirectories and appending each file whose path
	 * contains ".png", ".jpg" or ".gif" anywhere, so "x.jpg.bak" also matches. A null or empty
	 * listing only logs and adds nothing.
	 */
	private void getSDPictures(List<String> bitmaps,File mFile) {
		if(mFile != null){
			File[] files = mFile.listFiles();
			if(files != null && files.length > 0){
				for (File file2 : files) {
					if(file2.isDirectory()){
						Log.i(TAG, "########   isDirectory : " + file2.getPath() + "/");
						String fileName = file2.getName();
						getSDPictures(bitmaps,new File(file2.getPath()+ "/"));
					}else{
						if ((file2.getPath().indexOf(".png") != -1) || (file2.getPath().indexOf(".jpg") != -1) || (file2.getPath().indexOf(".gif") != -1)) {
							bitmaps.add(file2.getPath());
						}
					}
				}
			}else{
				Log.i(TAG, "########   getSDPictures null");
			}
		}
	}
	private void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setMessage("是否删除 " + title + " ?")
    	.setTitle("删除")
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			try {
    				dialog.dismiss();
    				File mFile = new File(currentPath);
    				// Stops only when deleting failed and the file still exists; a file already
    				// gone from disk still has its path removed from the list.
    				if (!mFile.delete() && mFile.exists()) {
    					return;
    				}
    				G3EyeMoreMainActivity.PicBitmaps.remove(currentPath);
    				adapter.bitmpas.remove(currentPath);
    				totalNum = G3EyeMoreMainActivity.PicBitmaps.size();
    				// With no pictures left the activity finishes; the remaining steps still run
    				// on the empty list.
    				if(totalNum == 0){
    					finish();
    				}
    				// Triggers the observer registered in onCreate; reselecting the same index
    				// then shows the picture that followed the deleted one.
    				adapter.notifyDataSetChanged();
    				gallery.setSelection(currentPosition);
    			} catch (Exception e) {
    				
    			}
    		}
    	})
    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
	}
	private void pictureShare(String filePath){
		// Skips a null path, and an empty one, for which "".endsWith returns true.
		if (filePath != null && !"".endsWith(filePath)) {
			File mFile = new File(filePath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
			startActivity(intent);
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Count comes from the list it was given, while views are decoded from the shared static list;
	 * getItem and getItemId return null and 0.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> bitmpas;

		public ImageAdapter(Context c, List<String> bitmaps) {
			mContext = c;
			this.bitmpas = bitmaps;

		}
		public int getCount() {
			return bitmpas.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = null;
			// A recycled view is returned unchanged; only a new view decodes the file at this
			// position from its path.
			if (convertView == null) {
				i = new ImageView(mContext);
				i.setImageDrawable(BitmapDrawable.createFromPath(G3EyeMoreMainActivity.PicBitmaps.get(position)));
				i.setAdjustViewBounds(true);
				i.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				return convertView;
			}
			return i;
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; other ids are ignored.
		switch (v.getId()) {
		case R.id.player_back_btn:
			finish();
			break;
		case R.id.picture_share:
			pictureShare(currentPath);
			break;
		case R.id.picture_delete:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}
}
