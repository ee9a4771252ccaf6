/*
 * Shows the saved screenshots whose paths are in the shared G3EyeMoreMainActivity.PicBitmaps list
 * as a three-column image grid, or a no-photo background when that list is null or empty.
 * bindPicList creates or refreshes GridImageAdapter over that same list. It runs again after each
 * deletion and whenever a launched PicturesShow activity returns. A tap, or the long-press view
 * item, opens PicturesShow with the picture folder and the grid position. The long-press delete
 * item asks for confirmation, then deletes the file and removes its path from the shared list;
 * leaving by the back button or back key also calls resetPicInfo on the main activity instance
 * when it is set.
 */
package com.dalretra.g3eye.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.ImageViewExt;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("ResourceAsColor")
public class LocalPictureBrowserActivity extends BaseActivity {
	private final static String DEBUG_TAG = "LocalPictureBrowserActivity";
	private Context mContext;
	private GridView gridViewLocalImgList = null;
	private RelativeLayout RelativeLinerBg = null;
	private ProgressDialog progressDialog = null;
	private Button btnReturn = null;
	private GridImageAdapter imgAdapter = null;
	/**
	 * Position of the last long press, kept here because the menu's view item runs later, after
	 * the long-press callback has returned.
	 */
	private int mPosition = 0;
	/**
	 * Grid cell of the last long press; the delete confirmation reads its tag to find which path
	 * to remove.
	 */
	private View mView = null;

	public static int picCount = 0;
	/**
	 * Screen metrics filled in onCreate; getView divides their width by the column count to size
	 * each cell.
	 */
	private DisplayMetrics dm;
	private ExecutorService pool = Executors.newFixedThreadPool(1); // 创建固定大小的线程池
	private Matrix matrix = new Matrix();
	private ExitCustomDialog cancelDialog;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(DEBUG_TAG, "############ onCreate");
		mContext = this;
		setContentView(R.layout.localpicture_browser_layout);
		Log.i(DEBUG_TAG, "############ onCreate 1");

		dm = new DisplayMetrics();
		// Must run before bindPicList, because the adapter's getView reads dm.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		RelativeLinerBg = (RelativeLayout) findViewById(R.id.backLinear);
		btnReturn = (Button) this.findViewById(R.id.btn_ImgBrowserBack);
		btnReturn.setOnClickListener(clickListener);
		gridViewLocalImgList = (GridView) this.findViewById(R.id.gridView_LocalImgList);
		gridViewLocalImgList.setOnItemClickListener(new OnItemClick(this)); // 点击图片事件
		gridViewLocalImgList.setOnItemLongClickListener(itemLongClickListener);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		Log.i(DEBUG_TAG, "############ onCreate 2");
		// With no paths loaded the grid is hidden and bindPicList is never called, so no adapter
		// exists until later.
		if(null != G3EyeMoreMainActivity.PicBitmaps && G3EyeMoreMainActivity.PicBitmaps.size() != 0) {
			Log.i(DEBUG_TAG, "############ null != picList  ");
			RelativeLinerBg.setBackgroundColor(Color.WHITE);
			bindPicList();
		} else {
			Log.i(DEBUG_TAG, "############ null == picList  ");
			gridViewLocalImgList.setVisibility(View.INVISIBLE);
			RelativeLinerBg.setBackgroundResource(R.drawable.backbg);
			// This second call replaces the background set just above, so the no-photo image is
			// what shows.
			RelativeLinerBg.setBackgroundResource(R.drawable.nophoto_bg);
		}
	}

	/**
	 * getCount uses the list the adapter holds, while getView decodes the file at each position
	 * from the shared PicBitmaps list; bindPicList always hands it that same list.
	 */
	public class GridImageAdapter extends BaseAdapter {
		
		private List<String> listPic = null;
		private Context mContext;
		int imageCol = 3; // 每行3个图片
		public GridImageAdapter(List<String> list, Context c) {
			mContext = c;
			listPic = list;
			Log.i(DEBUG_TAG, "ready load pic count:" + String.valueOf(listPic.size()));
		}

		@Override
		public int getCount() {
			return listPic.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a path, so callers get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Only swaps the reference; bindPicList then calls setAdapter again, which makes the grid
		 * read the data anew.
		 */
		public void setDataSet(List<String> picList){
			listPic = picList;
		}

		@SuppressLint("ParserError")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewExt imageView;
			Bitmap bitmap = BitmapFactory.decodeFile(G3EyeMoreMainActivity.PicBitmaps.get(position)); // 读取本地的图片

			if (null != bitmap) {
				Log.i(DEBUG_TAG, "" + G3EyeMoreMainActivity.PicBitmaps.get(position));
				// Example: on a 1080-pixel-wide screen each cell is 360 wide; a 1280x720 picture
				// gives scale 360/1280 = 0.28125 and a cell height of 202.
				int imgRealWidth = dm.widthPixels / imageCol;
				
				float scale = (float) imgRealWidth / bitmap.getWidth();
				int imgRealHeight = (int) (bitmap.getHeight() * scale); // 图片的高度
				// Layout params are set on new views and again on recycled views, so each cell
				// gets the size of its current image.
				if (convertView == null) {
					imageView = new ImageViewExt(mContext);
					imageView.setLayoutParams(new GridView.LayoutParams(imgRealWidth, imgRealHeight)); // 用于父类GridView的对齐
					imageView.setAdjustViewBounds(true); // 设置边界对齐
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置刻度的类型
					imageView.setPadding(10, 10, 10, 10); // 设置间距
				} else {
					imageView = (ImageViewExt)convertView;
					imageView.setLayoutParams(new GridView.LayoutParams(imgRealWidth, imgRealHeight));
				}
			} else {
				// 图片读取失败时使用大小为0的视图
				if (convertView == null) {
					imageView = new ImageViewExt(mContext);
					imageView.setLayoutParams(new GridView.LayoutParams(0, 0));
					imageView.setAdjustViewBounds(true); // 设置边界对齐
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置刻度的类型
					imageView.setPadding(10, 10, 10, 10); // 设置间距
				}
				else {
					imageView = (ImageViewExt)convertView;
					imageView.setLayoutParams(new GridView.LayoutParams(0, 0));
				}
			}
			// The position tag lets the delete confirmation map the long-pressed view back to a
			// list index.
			imageView.setTag(position);
			// On a failed decode this sets a null bitmap, which also clears any image left in a
			// recycled view.
			imageView.setImageBitmap(bitmap);
			return imageView;
		}
	}

	// 写一个图片单击事件，点击图片之后生成新的Activity
	public class OnItemClick implements OnItemClickListener {
		private Context context;

		public OnItemClick(Context c) {
			this.context = c;
		}

		@Override
		public void onItemClick(AdapterView aview, View view, int position, long arg3) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 取SDCard根路径
			String filepath = sdCardDir.toString() + "/Pictures/G3Eye/";

			Log.i("gogogog", "#################################   filepath: " + filepath);
			Intent intent = new Intent();
			intent.putExtra("FilePath", filepath);
			intent.putExtra("picPosition", position);
			intent.setClass(mContext, PicturesShow.class);
			startActivityForResult(intent, 8);
		}
	}
	
	
	private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true below consumes the press, so the normal item click does not also
			// fire.
			mView = view;
			showLongClickList(position);
			return true;
		}
	};

	/**
	 * Back button: finishes this activity and asks the main activity, if its static instance is
	 * set, to reset its picture info.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LocalPictureBrowserActivity.this.finish();
			if(G3EyeMoreMainActivity.moreMainActivityInstance != null){
				G3EyeMoreMainActivity.moreMainActivityInstance.resetPicInfo();
			}
		}

		
	};
	
	/**
	 * Builds a new confirmation dialog on each call and keeps it in cancelDialog so the no
	 * listener can cancel it.
	 */
	public void showCancelDialog() {
		cancelDialog = new ExitCustomDialog(this, "", "确认删除该截图?", false);
		cancelDialog.setYesListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSdVisible = Tools.isSDcardAvailable();// 判断SDcard是否可用
				if (isSdVisible) {
					ImageView imgView = (ImageView) mView;
					// The tag set in getView gives the list index of the long-pressed cell.
					String position = imgView.getTag().toString();
					int index = Integer.parseInt(position);
					File picFile = new File(G3EyeMoreMainActivity.PicBitmaps.get(index));
					// A file that is already gone counts as deleted, so its path is still dropped
					// from the list.
					if (picFile.delete() || !picFile.exists()) {
						// Removes the first path equal to the one at index, then rebinds so the
						// grid and its tags match the shorter list.
						G3EyeMoreMainActivity.PicBitmaps.remove(G3EyeMoreMainActivity.PicBitmaps.get(index));
						bindPicList();
					} else {
						Toast.makeText(LocalPictureBrowserActivity.this, "删除失败...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast mToast = Toast.makeText(LocalPictureBrowserActivity.this, "SD卡不可用...",Toast.LENGTH_SHORT);
					mToast.show();
				}

			}
		});

		cancelDialog.setNoListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog.cancel();
			}
		});

		cancelDialog.show();
	}

	/**
	 * Its false result is ignored; the long-press listener returns true itself.
	 */
	public boolean showLongClickList(int position) {
		CharSequence[] items = { "查看", "删除"};
		mPosition = position;
		new AlertDialog.Builder(this)
				.setTitle("您的操作")
				.setIcon(R.drawable.logo72)
				.setCancelable(true)
				.setItems(items,
						new android.content.DialogInterface.OnClickListener() {
							// which is the index into items: 0 opens PicturesShow as a tap does
							// but with request code 9, and 1 asks to confirm deletion.
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									File sdCardDir = Environment.getExternalStorageDirectory();// 取SDCard根路径
									String filepath = sdCardDir.toString() + "/Pictures/G3Eye/";

									Log.i("gogogog", "#################################   filepath: " + filepath);
									Intent intent = new Intent();
									intent.putExtra("FilePath", filepath);
									intent.putExtra("picPosition", mPosition);
									intent.setClass(mContext, PicturesShow.class);
									startActivityForResult(intent, 9);
									break;

								case 1:
									showCancelDialog();// 删除
									break;

								}
							}
						}).create().show();

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("gogogog", "#################################   onActivityResult: " + resultCode);

		bindPicList();
	}
	
	/**
	 * Expects PicBitmaps to be non-null. The adapter is created on first use and otherwise pointed
	 * at the list again, and setting it every time makes the grid redraw all cells. When the last
	 * picture is removed the background switches to the no-photo image.
	 */
	public void bindPicList()
	{
		if (imgAdapter == null) {
			imgAdapter = new GridImageAdapter(G3EyeMoreMainActivity.PicBitmaps, this);
		}else{
			imgAdapter.setDataSet(G3EyeMoreMainActivity.PicBitmaps);
		}
		if (G3EyeMoreMainActivity.PicBitmaps.size() == 0) {
			RelativeLinerBg.setBackgroundResource(R.drawable.nophoto_bg);
		}
		gridViewLocalImgList.setAdapter(imgAdapter);// 设置图片Adapter
	}
	
	
	@Override
	public void onBackPressed() {
		if(G3EyeMoreMainActivity.moreMainActivityInstance != null){
			G3EyeMoreMainActivity.moreMainActivityInstance.resetPicInfo();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			if(G3EyeMoreMainActivity.moreMainActivityInstance != null){
				G3EyeMoreMainActivity.moreMainActivityInstance.resetPicInfo();
			}
		} 
		return super.onKeyDown(keyCode, event);
		
	}
	
    @Override
	protected void onDestroy() {
    	Log.i("LocalPictureBrowserActivity", "############ onDestroy");
    	 super.onDestroy();
    	 
	}
}
