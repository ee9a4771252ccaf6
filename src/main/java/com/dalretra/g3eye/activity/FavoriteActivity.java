/*
 * Builds the device-favorites tab: a pull-to-refresh list of the user's devices followed by public
 * video rows, plus the login and error handling reached from it. The host creates it with the
 * constructor and then calls createTabContent, which creates the handlers and starts the
 * public-video query through loadDataLayout. That query's callback posts INITIAL_PUBLIC_VIDEO, and
 * initialPublicVideo posts UPDATE_UI or UPDATE_138_UI. UPDATE_UI runs getlist on a worker thread:
 * getFavAllfromServer fetches the device XML, prarseXml rewrites the saved favorites in the shared
 * FavoriteConfig, and getlist rebuilds mList from those saved favorites plus publicVideoData.
 * UPDATE_LIST_SUCCESS then builds a FavoriteAdapter over mList on the UI thread. Nearly all
 * cross-thread work goes through mHandler, so it must exist before sendMessage is called.
 */
package com.dalretra.g3eye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.app.FailureChecker;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataFavListener;
import com.dalretra.g3eye.app.interfaces.IUpdataOnError;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.DeviceInfo;
import com.dalretra.g3eye.data.FavoriteConfig;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.data.LoginConfig;
import com.dalretra.g3eye.data.PersonalFav;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.map.DeviceMapModelActivity;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.login.LoginHelper;
import com.dalretra.g3eye.model.login.LoginPara;
import com.dalretra.g3eye.model.pubicvideo.VideoHelper;
import com.dalretra.g3eye.model.pubicvideo.VideoHelper.VideoMsgCallback;
import com.dalretra.g3eye.net.PublicVideo;
import com.dalretra.g3eye.tplayer.RecordPlayer;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.util.bean.PictureInfoBean;
import com.dalretra.g3eye.view.CustomListView;
import com.dalretra.g3eye.view.CustomListView.OnRefreshListener;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.LoadView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Used as tab content rather than a normal screen. The constructor stores the host activity, and
 * that activity does all inflation, toasts and activity starts. The class also acts as click
 * listener for the tab buttons and list rows, as favorites-update listener for DataMananger, and
 * as receiver of login error strings.
 */
public class FavoriteActivity extends BaseActivity implements
		TabHost.TabContentFactory, OnClickListener, OnItemClickListener,
		IUpdataFavListener, IUpdataOnError {
	/**
	 * Replaced with a new adapter each time UPDATE_LIST_SUCCESS or UPDATE_138_UI runs. It is not
	 * updated in place.
	 */
	private FavoriteAdapter favListAdapter = null;
	/**
	 * Rows behind the list view. Device rows come first, then an optional separator and the public
	 * video rows. Row i sits at list view position i + 1.
	 */
	private ArrayList<Map<String, String>> mList = null;
	private CustomListView mListView = null;
	protected UserInfo mInfo = null;
	protected LoginConfig mLoginConfig = null;
	protected ConfigManager mConfiguration = null;
	/**
	 * Static so that the static getFavAll can read it. The constructor sets it, so getFavAll fails
	 * until one instance has been built.
	 */
	public static FavoriteConfig mFavoriteConfig = null;

	private Activity mContext;

	private static final String TAG = "FavoriteActivity";

	private int LogCount = 0;
	public ArrayList<DeviceInfo> deviceInfoList = null;

	private int num = 0;
	private int mUseProxy = 0;

	/* 登录线程回调错误 */
	private String errorInfo = null;

	private boolean isLogin = false;

	/* 用于判断是否是第一次登录失败，防止多次进入提示框 */
	private boolean FirstErr = true;

	public static boolean isFromSplash = false;

	/************* For G3 Login Layout Start ******************************/
	private LinearLayout mLoginLayout;
	private boolean isFromFav = false;

	public static ChannelInfo channelInfo;
	/**
	 * Static; connectServer sets it. cancelLaunch and cutOffLogin call cutOffLogin(true) on it, so
	 * they need connectServer to have run first.
	 */
	public static LoginHelper loginHelper;
	private Message mMsg;

	/* 判断是否进入初始化密码 */
	private boolean isGoto_INIT_PWD = false;

	private SimpleAdapter mAdapter;
	private ArrayList<String> mArrayData = null;

	protected boolean isHistoryexpand = false;
	private LoadView fLoadView;
	private TextView fLoadingInfoTextView;
	public static RelativeLayout loadingFav;

	/**
	 * 通知handlder类型，刷新UI.
	 */
	public UpdateHandler mHandler;

	public boolean isDisplayFlux = false;
	private Matrix matrix = new Matrix();
	/**
	 * Holds the flux_point drawable. Its width and height give the pivot for the flux pointer
	 * rotation in getView.
	 */
	private Bitmap mBitmap;
	private Bitmap bitmap;

	private int REQUEST_CODE = 0;
	/**
	 * Static handle to the last instance whose createTabContent has run. It is set after the whole
	 * view has been built.
	 */
	public static FavoriteActivity $this;

	public static Object[] key_arr = null;
	public static int picCount = 0;

	/**
	 * Handles the login flow. sendMes, cancelLaunch, cutOffLogin paths and MyHandler's own cases
	 * post to it or remove messages from it.
	 */
	private MyHandler handler;
	private TextView infoTextView;
	private Button mMapModelBtn;
	private RelativeLayout pub_video;

	OnClickListener favListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	/**
	 * Keeps the host activity and the config objects, and publishes favoriteConfig through the
	 * static field. It gives FavoriteConfig its own HttpManager. createTabContent later puts a new
	 * HttpManager in manager, and doGet uses that one, while FavoriteConfig keeps the instance
	 * made here.
	 */
	public FavoriteActivity(Activity context, UserInfo info,
			LoginConfig mConfig, ConfigManager mConfiguration,
			FavoriteConfig favoriteConfig) {
		Log.v(TAG, "###############　>>>>>> FavoriteActivity 1");
		this.mContext = context;
		this.mInfo = info;
		this.mLoginConfig = mConfig;
		this.mConfiguration = mConfiguration;
		mFavoriteConfig = favoriteConfig;
		 manager = new HttpManager();
		 mFavoriteConfig.setHttpManager(manager);
		
		// Only the size of this bitmap is used: getView rotates the flux pointer about its centre.
		Bitmap mBp = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.flux_point)).getBitmap();
		mBitmap = mBp;
	}

	/**
	 * Inflates the favorites layout and wires the add, map and refresh controls, the broadcast
	 * receiver and both dialog handlers. It then starts the public-video query. The list stays
	 * invisible until STOP_ANIMATION_UI or UPDATE_LIST_SUCCESS shows it, and UPDATE_LIST_FAILED
	 * shows the tip text instead.
	 */
	public View createTabContent(String tag) {
		parentView = (ViewGroup) mContext.getLayoutInflater().inflate(
				R.layout.favorites, null);

		tipTxtView = (TextView) parentView.findViewById(R.id.fav_tips_id);

		mListView = (CustomListView) parentView.findViewById(R.id.fav_list_view);
		mListView.setVisibility(View.INVISIBLE);

		mListView.setOnItemClickListener(this);

		mAddFavBtn = (Button) parentView.findViewById(R.id.add_fav_btn);
		mAddFavBtn.setOnClickListener(this);
		LogCount = 0;
		
		Log.v(TAG, "###############　createTabContent  in");
		mMapModelBtn = (Button) parentView.findViewById(R.id.map_fav_btn);
		mMapModelBtn.setOnClickListener(this);
		Log.v(TAG, "###############　createTabContent  out");

		loadingFav = (RelativeLayout) parentView
				.findViewById(R.id.loading_framwork);
		fLoadView = (LoadView) parentView.findViewById(R.id.loading);
		fLoadingInfoTextView = (TextView) parentView
				.findViewById(R.id.load_info);

		// Registers the REFRESH receiver on each call. The same MyReceiver instance is reused if
		// it already exists.
		resisterMyRecerver();
			
		// Pull to refresh waits 1 s on a background thread, then posts UPDATE_UI with a 100 ms
		// delay. onPostExecute only notifies the adapter in place at that moment and ends the
		// refresh animation. The reloaded rows arrive later, when UPDATE_LIST_SUCCESS installs a
		// new adapter.
		mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Log.v(TAG, "########## >>>>>>>>>>>>   getFavAllfromServer in");
						sendMessage(UPDATE_UI, 100);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						favListAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

				}.execute();
			}

		});


		// isFromServer true makes each UPDATE_UI resync the device list from the server before it
		// reads the saved favorites.
		mHandler = new UpdateHandler();
		mHandler.isFromServer = true;
		
		mDialogHandler = new DialogHandler(mContext);
		
		/** 获取控制实例 */
		commandControler = GhomeCommandControler.getInstance();
		
		// After this, DataMananger calls onUpdata on this object, and onUpdata posts a list
		// rebuild.
		DataMananger.getInstance().setFavListener(this);
		
		manager = new HttpManager();
		
		// Must follow the creation of mDialogHandler above, because loadDataLayout shows its
		// progress dialog at once.
		loadDataLayout();

		$this = this;
		return parentView;
	}
	
	/**
	 * Turns the comma-separated authorized numbers into a map whose keys equal their values, so
	 * callers can test membership with containsKey. It returns null for null, an empty string or
	 * "0". For example "111,222" gives {111=111, 222=222}, and a repeated number collapses into
	 * one key.
	 */
	private HashMap<String, String> getCurrentDeviceAnthorzationUserList(
			String authorizedUserStr) {
		HashMap<String, String> authorizedUserMap = null;
		
		if(authorizedUserStr != null && authorizedUserStr.length() > 0 && !authorizedUserStr.equals("0")) {
			Log.d(TAG, "get the current device authorization user str list " + authorizedUserStr);
		}else {
			return authorizedUserMap;
		}
		
		if(authorizedUserStr != null && authorizedUserStr.length() > 0) {
			authorizedUserMap = new HashMap<String, String>();
			
			// The substring covers the whole string, so it changes nothing. String.split drops
			// trailing empty parts, so "111,222," still gives two keys.
			String[] tempArr = authorizedUserStr.substring(0, authorizedUserStr.length()).split(",");
			Log.d(TAG, "get the current device authorization user list " + tempArr.length);
			for(String phoneNo : tempArr) {
				authorizedUserMap.put(phoneNo, phoneNo);
			}
		}

		return authorizedUserMap;
	}

	private VideoHelper videoHelper;
	VideoHandler videoHandler = new VideoHandler();
	private ViewGroup parentView;
	private TextView tipTxtView;
	/**
	 * Starts the public-video query and then attaches the callback. sendMsg passes each message id
	 * to videoHandler after 1 ms. notifyVideos stores the list in DataMananger and posts
	 * INITIAL_PUBLIC_VIDEO after 10 ms, unless the user has cancelled and cleared showPubVideo.
	 */
	private void getVideo() {
		videoHelper = UtilFactory.createVideoHelper(mContext);
		videoHelper.startGetVideo();
		videoHelper.setVideoCallback(new VideoMsgCallback() {

			@Override
			public void sendMsg(Msg msg) {
				sendVideoMsg(msg.getMsgId(), 1);
			}

			@Override
			public void notifyVideos(ArrayList<PublicVideo> videos,
					String interfaceName) {
				DataMananger.getInstance().setPubVideo(videos);
				Log.i(TAG, ">>>>>>>>>>>>   setPubVideo");
				if (showPubVideo) {
					Log.i(TAG, ">>>>>>>>>>>>-2");
					sendMessage(INITIAL_PUBLIC_VIDEO, 10);
				}
			}
		});

	}

	/**
	 * 管理视频的Handler.
	 */
	class VideoHandler extends Handler {
		/**
		 * Runs on the thread that created videoHandler. That thread is the one that constructed
		 * this object, because the field is set up as the object is built.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A network error stops the query and its timeout and closes both dialogs. The list is
			// not rebuilt in this case, so it stays hidden.
			case VideoHelper.VideoInfo.NET_ERR:
				videoHelper.cancelPubVideo();
				mHandler.removeMessages(VIDEO_TIME_OUT);
				mDialogHandler.cancelProgressDialog(0);
				if (cancelDialog != null) {
					cancelDialog.dismiss();
				}
				Toast.makeText(mContext, R.string.ativatefailed,
						Toast.LENGTH_LONG).show();
				break;
			// A failed query still shows the favorites: a worker builds the rows from the saved
			// favorites alone with getlist(false). It posts success or failure, with
			// STOP_ANIMATION_UI (100) used as a 100 ms delay.
			case VideoHelper.VideoInfo.VIDEO_FAIL:
				/* 取消查询公共视频请求,取消查询超时信息，隐藏进度框，显示错误信息提示框,更新当前列表*/
				videoHelper.cancelPubVideo();
				mHandler.removeMessages(VIDEO_TIME_OUT);
				mDialogHandler.cancelProgressDialog(0);
				
				// Only logs. The saved-favorites check does not change what happens next.
				if (mFavoriteConfig.checkHaveFavorited()) {
					Log.e(TAG, "################ VIDEO_FAIL UPDATE_LIST_SUCCESS");
				} 
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						//从现有已经保存的列表获取数据重新显示列表,不用连接服务端
						mList = getlist(false);
						if (mList != null) {
							Log.i(TAG, "########   UpdateHandler UPDATE_LIST_SUCCESS");
							FavoriteActivity.this.sendMessage(UPDATE_LIST_SUCCESS, STOP_ANIMATION_UI);
						} else {
							Log.i(TAG, "########   UpdateHandler UPDATE_LIST_FAILED");
							FavoriteActivity.this.sendMessage(UPDATE_LIST_FAILED, STOP_ANIMATION_UI);	
						}
						
						mDialogHandler.cancelProgressDialog(0);
					}
				}).start();
				
				Toast.makeText(mContext, R.string.query_pub_fail,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Message id handled by UpdateHandler. The video cancel paths remove it from the queue.
	 */
	private static final int VIDEO_TIME_OUT = 5;
	public ArrayList<PublicVideo> videos;
	private int count;
	/**
	 * One map per public video, keyed by ItemTitle, URL, IMG, LNG and LAT. getlist turns these
	 * into list rows, and setExpVideo binds them to the separate public list.
	 */
	private ArrayList<Map<String, Object>> publicVideoData;
	private DialogHandler mDialogHandler;
	private FrameLayout pubLayout;

	private static final String ItemTitle = "ItemTitle";
	private GhomeCommandControler commandControler;

	private ProgressDialog queryDialog;
	private static final String LNG = "lng";
	private static final String LAT = "lat";
	private static final String IMG = "img";
	private static final String URL = "url";
	/**
	 * Used by doGet for the device-list request. createTabContent replaces the instance the
	 * constructor created.
	 */
	private HttpManager manager;
	/**
	 * First <result> text from the last parsed server reply. A non-null value makes prarseXml post
	 * STOP_ANIMATION_UI.
	 */
	private String mPraseResult;
	private String mPraseResultDesc;
	/**
	 * Static list that the edit-button handler sets to null before it opens the device edit
	 * screen.
	 */
	public static ArrayList<PictureInfoBean> devicePicList = null;
	
	/**
	 * Copies the videos stored in DataMananger into publicVideoData, using the count field as the
	 * loop index. It then picks the refresh message. With the default phone number, UPDATE_138_UI
	 * shows only the saved favorites. Any other number gets UPDATE_UI with a server sync. Both are
	 * posted after 100 ms.
	 */
	private void initialPublicVideo() {
		currentLoc = PUB_VIDEO_LOC;
		videos = DataMananger.getInstance().getPubVideos();

		publicVideoData = new ArrayList<Map<String, Object>>();

		for (count = 0; count < videos.size(); count++) {
			Map<String, Object> bufferConfig = new HashMap<String, Object>();
			bufferConfig.put(ItemTitle, videos.get(count).getName());
			bufferConfig.put(URL, videos.get(count).getUrl());
			bufferConfig.put(IMG, videos.get(count).getPurl());
			bufferConfig.put(LNG, videos.get(count).getLng());
			bufferConfig.put(LAT, videos.get(count).getLat());
			publicVideoData.add(bufferConfig);
			Log.v(TAG, ">>>>>>>>>>>>--Purl=" + videos.get(count).getPurl());
		}
		
		String phoneNum = mConfiguration.get("phoneNumber");
		if(LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum)) {
			sendMessage(UPDATE_138_UI, STOP_ANIMATION_UI);
		}else {
			Log.v(TAG, "-------------------------------------initialPublicVideo--onUpdata-");
			sendMessage(UPDATE_UI, STOP_ANIMATION_UI);
		}
	}

	public int getCurrentLoc() {
		return currentLoc;
	}

	/**
	 * 0 means the favorites view is in front and 1 means the public-video overlay is. goCancel
	 * acts only on 1.
	 */
	private int currentLoc = 0;
	private final int PUB_VIDEO_LOC = 1;
	private final int FAV_VIDEO_LOC = 0;

	/**
	 * Runs on LOAD_PUB_VIDEO. It stacks the public-video layout on top of the favorites view. Its
	 * back button leads to goCancel, and goCancel removes the layout again.
	 */
	private void loadPublicVideo() {
		
		pubLayout = (FrameLayout) mContext.getLayoutInflater().inflate(
				R.layout.pubvideo, null);
		parentView.addView(pubLayout);
		
		cancelBtn = (Button)pubLayout.findViewById(R.id.fav_pub_back);
		cancelBtn.setOnClickListener(clickListener);
		publicVideo = (ListView) pubLayout.findViewById(R.id.pubvideo);
	}

	private ExitCustomDialog cancelDialog;
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			goCancel();
		}
	};
	Button cancelBtn;

	/**
	 * Any broadcast with action android.intent.action.REFRESH triggers a list rebuild from the
	 * server 100 ms later. The extra is read but plays no part in the refresh.
	 */
	public class MyReceiver extends BroadcastReceiver {
		private static final String TAG = "MyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("msg");
			Log.d(TAG, "###################### BroadcastReceiver to refresh");
			sendMessage(UPDATE_UI, STOP_ANIMATION_UI);
		}
	}

	/**
	 * Creates a new queryDialog on each call. Type 1 shows the query-wait message, and its back
	 * key opens the cancel confirmation. Type 2 shows the sync message with no key listener. Any
	 * other type creates the dialog without showing it.
	 */
	private void showProgressDialog(int type) {
		queryDialog = new ProgressDialog(mContext);

		switch (type) {
		case 1:
			queryDialog.setMessage(mContext
					.getString(R.string.querywaitting));
			queryDialog.setIndeterminate(true);
			queryDialog.setCancelable(true);
			queryDialog.setOnKeyListener(onKeyListener);
			queryDialog.show();
			break;
		case 2:
			queryDialog.setMessage(mContext.getResources().getString(
					R.string.synchronising_fav).toString());
			queryDialog.setIndeterminate(true);
			queryDialog.setCancelable(true);
			queryDialog.show();
			break;
		default:
			break;
		}
	}

	private static final int MAX_TIMEOUT = 50000;

	/**
	 * Yes stops the video query and dismisses queryDialog, so showProgressDialog must have run
	 * before. It clears showPubVideo so a late notifyVideos does not post INITIAL_PUBLIC_VIDEO,
	 * and it drops every pending video message. No only closes the confirmation.
	 */
	public void showCancelDialog() {
		cancelDialog = new ExitCustomDialog(mContext, "",
				mContext.getString(R.string.set_cancel_query), false);
		cancelDialog.setYesListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoHelper.cancelPubVideo();
				queryDialog.dismiss();
				showPubVideo = false;
				mHandler.removeMessages(INITIAL_PUBLIC_VIDEO);
				mHandler.removeMessages(GET_PUB_VIDEO);
				mHandler.removeMessages(LOAD_PUB_VIDEO);
				mHandler.removeMessages(VIDEO_TIME_OUT);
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
	 * Needs publicVideo, which loadPublicVideo sets. Each row shows the video title, and a tap
	 * plays that row's URL in RecordPlayer as a PUBLICVIDEO record of type 0. It also saves
	 * interfaceName under InterfaceName in the configuration.
	 */
	private void setExpVideo() {
		mAdapter = new SimpleAdapter(mContext, publicVideoData,
				R.layout.pub_list_item, new String[] { ItemTitle },
				new int[] { R.id.pubname });
		publicVideo.setAdapter(mAdapter);
		publicVideo.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String url = publicVideoData.get(position).get(URL).toString();
				Bundle bundle = new Bundle();
				RecrodInfo recrodInfo = new RecrodInfo();
				recrodInfo.setPubURL(url);
				recrodInfo.setPubChannelType("PUBLICVIDEO");
				recrodInfo.setPubType(0);
				bundle.putParcelable("recrodInfo", recrodInfo);
				startMediaPlayer(bundle);
			}
		});
		if (mConfiguration != null) {
			mConfiguration.save("InterfaceName", interfaceName);
			mConfiguration.commit();
		}
	}

	/**
	 * Cleared by a cancel or a timeout. It stops notifyVideos from posting INITIAL_PUBLIC_VIDEO.
	 */
	private boolean showPubVideo = true;
	private static final int UPDATE_LIST_SUCCESS = 101;
	private static final int UPDATE_LIST_FAILED = 102;
	/**
	 * Serves as a message id, showing the list, and also as a 100 ms delay in many sendMessage
	 * calls.
	 */
	private static final int STOP_ANIMATION_UI = 100;
	/**
	 * Message id for refreshing from the saved favorites only. Used when the phone number is the
	 * default number.
	 */
	private static final int UPDATE_138_UI = 105;
	private ListView publicVideo = null;
	private String interfaceName;
	private static final int INITIAL_PUBLIC_VIDEO = 6;
	private Message videoMsg;

	/**
	 * RecordPlayer reads the record from the bundle under the key "recrodInfo".
	 */
	private void startMediaPlayer(Bundle bundle) {
		Intent intent = new Intent(mContext, RecordPlayer.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	private Button mAddFavBtn;

	/**
	 * The two tab buttons share this listener and are told apart by view id. Other ids are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_fav_btn:
			toNewFavorityView();
			break;
		case R.id.map_fav_btn:
			toMapModelView();
			break;
		default:
			break;
		}

	}

	/**
	 * Passes the whole current list to the map screen under ARRAYLIST, public video rows included.
	 */
	private void toMapModelView() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ARRAYLIST", mList);
		intent.putExtras(bundle);
		intent.setClass(mContext, DeviceMapModelActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * jump to add camira
	 */
	private void toNewFavorityView() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", "addDevice");
		bundle.putString("number", "");
		bundle.putString("password", "");
		bundle.putString("deviceName", "");
		bundle.putString("deviceLocation", "");
		bundle.putString("lat", "");
		bundle.putString("lng", "");
		intent.putExtras(bundle);		
		intent.setClass(mContext, NewFavActivity.class);
		mContext.startActivityForResult(intent, 0);
	}

	/**
	 * Opens NewFavActivity in modify mode with request code 1. The password in the bundle comes
	 * from the saved favorites, looked up by device number.
	 */
	private void toManageFavorityView(String deviceLocation, String lat,
			String lng, String name, String num, String pwd) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", "modifyDevice");
		bundle.putString("number", num);
		String gohomepwd = mFavoriteConfig.findDevicePwdByUserNumber(num);
		bundle.putString("password", gohomepwd);
		bundle.putString("deviceName", name);
		bundle.putString("deviceLocation", deviceLocation);
		bundle.putString("lat", lat);
		bundle.putString("lng", lng);
		intent.putExtras(bundle);
		intent.setClass(mContext, NewFavActivity.class);
		mContext.startActivityForResult(intent, 1);
	}

	/**
	 * The favorites list loads only after this query answers: success leads to
	 * INITIAL_PUBLIC_VIDEO, failure to VIDEO_FAIL. The progress dialog stays up until a list
	 * result or an error closes it.
	 */
	public void loadDataLayout() {
		//开始查询公共视频
		Log.v(TAG, "########## >>>>>>>>>>>>   getPUBVideo in");
		getVideo();
		mDialogHandler.showProgressDialog();
	}

	public void setErrorlistener() {
		Log.v(TAG, "########## >>>>>>>>>>>>   setErrorlistener");
		DataMananger.getInstance().setOnErrorListener(this);
	}

	/**
	 * Back on the wait dialog opens the cancel confirmation. It returns true, which consumes the
	 * key, so the dialog is not dismissed by it.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean ruturnState = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showCancelDialog();
				ruturnState = true;
				break;

			default:
				break;
			}
			return ruturnState;
		}
	};

	/**
	 * Reads the favorites saved in FavoriteConfig and contacts no server. prarseXml rewrites these
	 * rows each time a server sync runs.
	 */
	public static ArrayList<Map<String, String>> getFavAll() throws Exception {
		Log.v(TAG, "################ getFavAll");
		return mFavoriteConfig.getFavNumberList();
	}

	/**
	 * 从服务端获取设备列表.
	 */
	private ArrayList<Map<String, String>> getFavAllfromServer() {
		Log.v(TAG, "################ getFavAllfromServer");
		
		String phoneNum = mConfiguration.get("phoneNumber");
		String imsi = mConfiguration.get("imsi");
		
		phoneNum = Tools.getInstance().encryptString(phoneNum);
		imsi = Tools.getInstance().encryptString(imsi);
		
		String sysAccout = Tools.getInstance().encryptString("SYS_ACCOUNT_PLACEHOLDER");
		String pwd = sysAccout;
		
		String deviceListBaseURL = "http://auth.service.example:8080/deviceservice/MobileInterfaceAction"
				+ "?methodAciont=getDeviceList4Mobile";
		String deviceListURL = deviceListBaseURL
				+"&sysAccount="+ sysAccout
				+"&sysPassword="+ pwd
				+"&account="+phoneNum;
		
		// Logs the base address only, so the account parameters stay out of the log.
		Log.v(TAG, "################ deviceListURL = " +deviceListBaseURL);
		
		String xml = doGet(deviceListURL);
		if (xml == null) {
			return null;
		}
		
		return prarseXml(xml);
	}
	
	/**
	 * 获取设备列表
	 * @param getFlag 是否先从服务端同步
	 * 	
	 * @return
	 */
	private ArrayList<Map<String, String>> getlist(boolean getFlag) {
		
		Log.v(TAG, "################ getlist");
		ArrayList<Map<String, String>> mmList = null;
		if (getFlag) 
		{
			getFavAllfromServer();
		}
		
		Log.v(TAG, "################ getFavAllfromServer out");
		Log.v(TAG, "################ getFavAll");
		try {
			mmList = getFavAll();
		} catch (Exception ex) {
			Log.e(TAG, "getlist() getFlag=" +String.valueOf(getFlag) + "------>exception:" + ex.getMessage());
		}
		
		if (publicVideoData != null && publicVideoData.size() > 0) {
			Log.v(TAG, "################ publicVideoData != NULL");
			Log.i(TAG, "PublicVideo start 1");
			HashMap<String, String> myMap = new HashMap<String, String>();
			myMap.put("type", "Separator");
			// The adapter's isEnabled returns false for this row, so it cannot be tapped.
			mmList.add(myMap);

			Log.i(TAG, "PublicVideo start 2");

			for (int i = 0; i < publicVideoData.size(); i++) {
				Log.i(TAG, "PublicVideo start 2 -" + i);
				HashMap<String, String> myMap1 = new HashMap<String, String>();
				myMap1.put("type", "PubViewListItem");
				myMap1.put("pubViewName", publicVideoData.get(i).get(ItemTitle)
						.toString());
				myMap1.put("pubViewURL", publicVideoData.get(i).get(URL)
						.toString());
				// img and pubViewPURL are set only when the video has a picture URL. getView then
				// uses default_icon for rows without one.
				if (publicVideoData.get(i).get(IMG) != null) {
					myMap1.put("img", publicVideoData.get(i).get(IMG)
							.toString());
					myMap1.put("pubViewPURL", publicVideoData.get(i).get(IMG)
							.toString());
					Log.v(TAG, "################ pubViewPURL: " + publicVideoData.get(i).get(IMG)
							.toString());
				}
				myMap1.put("lng", publicVideoData.get(i).get(LNG).toString());
				myMap1.put("lat", publicVideoData.get(i).get(LAT).toString());
				mmList.add(myMap1);
			}

		}
		
		return mmList;
	}

	/**
	 * Chooses one of four proxy error texts in MyHandler's PROXY_ERR case. Any other value shows
	 * nothing.
	 */
	private int proxyCode = 0;
	/**
	 * When this or isFirstRecvErr is true, MyHandler ignores LOGIN_ERROR.
	 */
	private boolean isproxyErr = false;
	private boolean isFirstRecvErr = false;

	/**
	 * Subtracts one from the list view position to index mList, so position 3 reads mList.get(2).
	 * Type strings are compared with ==, which matches only the same string instance. The default
	 * phone number may open any device row. Other numbers open only rows marked isonline "true",
	 * and offline rows are only logged. Public video rows play their URL. Any exception is logged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FirstErr = true;
		String phoneNum = mConfiguration.get("phoneNumber");
		
		Log.d(TAG, "################# OK  >>>>>> onItemClick");

		int buf2 = position - 1;
		
		String type = mList.get(buf2).get("type").toString();
		
		try {
			
			if ("G3ListItem" == type) {
				if(LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum))
				{
					// Replaces mList with the saved favorites alone before reading the row. Device
					// rows come first in both lists, so the index still points at the same device.
					mList = getFavAll();
					
					String userNmus = mList.get(buf2).get("userNmus").toString();
					String pwd = mList.get(buf2).get("pwd").toString();
					String devicename = mList.get(buf2).get("title").toString();
					mInfo.setUserNumer(userNmus);
					mInfo.setPassword(pwd);
					mInfo.setDeviceName(devicename);
					toSplashScreen();
				}
				else if (mList.get(buf2).get("isonline").equalsIgnoreCase("true")) 
				{
					String userNmus = mList.get(buf2).get("userNmus").toString();
					String pwd = mList.get(buf2).get("pwd").toString();
					String devicename = mList.get(buf2).get("title").toString();
					mInfo.setUserNumer(userNmus);
					mInfo.setPassword(pwd);
					mInfo.setDeviceName(devicename);
					toSplashScreen();
					
				}
				else 
				{
					Log.e(TAG, "Deivce is not online");
				}
			} else if ("PubViewListItem" == type) {
				
				String pubViewURL = mList.get(buf2).get("pubViewURL").toString();
				Bundle bundle = new Bundle();
				RecrodInfo recrodInfo = new RecrodInfo();
				recrodInfo.setPubURL(pubViewURL);
				recrodInfo.setPubChannelType("PUBLICVIDEO");
				recrodInfo.setPubType(0);
				bundle.putParcelable("recrodInfo", recrodInfo);
				startMediaPlayer(bundle);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "onItemClick error------->:" + ex.getMessage());
		}
	}

	/**
	 * To Splash Screen.
	 */
	@SuppressLint("ParserError")
	public void toSplashScreen() {
		LoginActivity.fromLoginActivity = false;
		LoginActivity.FirstErr = true;
		Intent intent = new Intent();
		intent.putExtra("isFromFav", true);
		intent.setClass(LoginTab.instance, SplashScreen.class);
		LoginTab.instance.startActivityForResult(intent, 0);
		mContext.overridePendingTransition(R.anim.slide_bottom_to_top,
				R.anim.slide_static);
	}

	/**
	 * Sets up a fresh LoginHelper with the configuration, loginPara and user info, and clears any
	 * earlier cut-off. Login errors reach MyHandler after 50 ms through sendMes, and success
	 * messages are ignored. When the helper calls startLogin, the parameters are stored and passed
	 * to loginGhome. loginStart must come last, after both callbacks are attached.
	 */
	private void connectServer() {
		loginHelper = UtilFactory.createLoginHelper(mContext);
		loginHelper.setConfiguration(mConfiguration);
		loginHelper.setLoginPara(loginPara);
		loginHelper.setUserInfo(mInfo);
		loginHelper.cutOffLogin(false);
		loginHelper.setLoginMessage(new LoginHelper.LoginMessageCallback() {
			@Override
			public void okMsg(Msg msg) {
			}

			@Override
			public void ErrMsg(Msg msg) {
				sendMes(msg.getMsgId(), 50);
			}
		});
		loginHelper.setLoginCallback(new LoginHelper.LoginCallback() {
			@Override
			public void startLogin(LoginPara loginPara) {
				Log.i(TAG, "################# setLoginCallback 0");
				FavoriteActivity.this.loginPara = loginPara;
				loginGhome(loginPara);
				Log.i(TAG, "################# setLoginCallback 1");
			}
		});
		Log.d(TAG, "################# OK  >>>>>> connectServer");
		loginHelper.loginStart();
		Log.i("", "################# setLoginCallback 2");
	}

	/**
	 * Only logs when the video-source command fails. Nothing is retried.
	 */
	public void sendVideoSourceMsg() {
		if (!GhomeCommandControler.getInstance().videoSourceControl()) {
			Log.e("", "------------get video source failed, return false");
		}
	}

	/**
	 * Writes the user, password and remember values and commits them together. It does nothing
	 * when there is no configuration.
	 */
	private void saveUserInfo2Config(String userNum, String password, String remNum) {
		if (mConfiguration != null) {
			mConfiguration.save("user", userNum);
			mConfiguration.save("password", password);
			mConfiguration.save("remmber", remNum);
			mConfiguration.commit();
		}
	}

	/**
	 * Initialises the command controller with every login parameter plus the locally stored phone
	 * number. It skips this when the phone number is null or empty, or when there is no
	 * controller.
	 */
	private void loginGhome(LoginPara loginPara) {
		Log.i("111", "################### ---apnType=" + loginPara.getApnType());
		String phonenum = mConfiguration.get("phoneNumber");
		Log.i("111", "loginGhome 0 dns=" + loginPara.getDns() + ";userNumer" + loginPara.getUserNumer()
				+ ";domain=" + loginPara.getDomain() + ";apnName=" + loginPara.getApnType()
				+ ";useProxy=" + loginPara.getUseProxy() + ";proxyAdd=" + loginPara.getProxyAdd()
				+ ";proxyPort=" + loginPara.getProxyPort() + ";wifiState=" + loginPara.getWifiState()
				+ ";phonenum=" + phonenum);
		if (phonenum != null && !"".equals(phonenum)) {
			Log.i("111", "loginGhome 1");
			if (commandControler != null) {
				Log.i("111", "################ loginGhome 1");
				commandControler.init(loginPara.getDns(), loginPara.getUserNumer(), loginPara.getDomain(),
						loginPara.getApnType(), loginPara.getPwd(), loginPara.getUseProxy(),
						loginPara.getProxyAdd(), loginPara.getProxyPort(), loginPara.getWifiState(), phonenum);
				Log.i("111", "################ loginGhome 2");
			}
		}
	}

	/**
	 * Shuts down the controller, drops the pending login timeout, marks the reconnect state as
	 * logged out and cuts off the login helper before finishing. It needs handler and loginHelper
	 * to be set.
	 */
	public void cancelLaunch() {
		Log.i("PPP", "---XXX-HomeCtrol_UnInit-cancelLaunch");
		GhomeCommandControler.getInstance().unInit();
		handler.removeMessages(MyHandler.LOGIN_TIMEOUT);
		DataMananger.getInstance().getReconnectState().setLogin(false);
		loginHelper.cutOffLogin(true);
		finish();
	}

	/**
	 * true shows the loading overlay at background alpha 170 of 255, brings it to the front, sets
	 * the wait text and starts the loader. false hides it and stops the loader.
	 */
	private void setLoadingAnimation(boolean bool) {
		if (bool) {
			Log.i(TAG, "######### setLoadingAnimation  True");
			loadingFav.getBackground().setAlpha(170);
			loadingFav.setVisibility(View.VISIBLE);
			loadingFav.bringToFront();
			Log.i(TAG, "######### setLoadingAnimation  True 1");
			fLoadingInfoTextView.setText("正在查询，请稍等...");
			Log.i(TAG, "######### setLoadingAnimation  True 2");
			fLoadView.Start();
		} else {
			Log.i(TAG, "######### setLoadingAnimation  False");
			loadingFav.setVisibility(View.INVISIBLE);
			Log.i(TAG, "######### setLoadingAnimation  False 1");
			fLoadView.stop();
		}
	}

	/**
	 * Shows the rows built by getlist in three layouts: devices, the separator and public videos.
	 * The row's "type" string picks the layout.
	 */
	public class FavoriteAdapter extends BaseAdapter {
		/**
		 * These values must stay within 0 to getViewTypeCount() - 1, as Android's adapter contract
		 * requires. They are 0, 1 and 2 for a count of 3.
		 */
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;

		public LayoutInflater listContainer;
		ArrayList<Map<String, String>> listItem;
		private RotateAnimation rotateAnimation;
		public Context context;

		public FavoriteAdapter(Context context,
				ArrayList<Map<String, String>> listItem) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.listItem = listItem;

		}

		public int getCount() {
			return listItem.size();
		}

		/**
		 * A missing or unknown type falls back to the device layout. The comparison is by
		 * reference, as in onItemClick.
		 */
		@Override
		public int getItemViewType(int position) {
			String type = listItem.get(position).get("type");

			if (type == "G3ListItem") {
				return TYPE_1;
			} else if ("Separator" == type) {
				return TYPE_2;
			} else if ("PubViewListItem" == type) {
				return TYPE_3;
			}

			return TYPE_1;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Returns no item and id 0. Click handling reads mList directly instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Separator rows are disabled. Every other row follows BaseAdapter's default.
		 */
		public boolean isEnabled(int position) {
			//separator items cannot be clicked
			return "Separator" == listItem.get(position).get("type") ? false : super
					.isEnabled(position);
		}

		/**
		 * ListView hands back only a convertView made for the same view type, so the holder taken
		 * from the tag matches the type. Device rows bind name, number, picture, online light,
		 * flux gauge, authorization badge and edit button. The separator gets its title. Video
		 * rows get a picture and a name.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			final int selectID = position;
			final int type = getItemViewType(position);

			ListItemView listItemView = null;
			PubListItemView pubListItemView = null;
			ViewHolderSeparator viewHolderSeparator = null;

			if (convertView == null) {

				switch (type) {

				case TYPE_1: {
					listItemView = new ListItemView();

					convertView = listContainer.inflate(
							R.layout.favor_item, null);

					/* convertView->中的控件 为image和text */
					listItemView.image = (ImageView) convertView
							.findViewById(R.id.icon);
					listItemView.imageOnline = (ImageView) convertView
							.findViewById(R.id.icon_online);

					listItemView.devideName = (TextView) convertView
							.findViewById(R.id.fav_name);

					listItemView.imageView_authorizedState = (ImageView) convertView
							.findViewById(R.id.imageView_authorizedState);
					listItemView.textView_authorizedState = (TextView) convertView
							.findViewById(R.id.textView_authorizedState);

					listItemView.deviceNum = (TextView) convertView
							.findViewById(R.id.fav_number);
					// The default text colours are saved here so that online rows can get them
					// back after an offline row greyed out this reused view.
					listItemView.nameTextColors = listItemView.devideName.getTextColors();
					listItemView.numTextColors = listItemView.deviceNum.getTextColors();

					listItemView.toEditIbtn = (ImageButton) convertView
							.findViewById(R.id.fav_to_edit);
					
					listItemView.relativeLayout_deviceFlux_Bg = (RelativeLayout) convertView
							.findViewById(R.id.relativeLayout_deviceFlux_Bg);
					listItemView.imageView_FluxPoint = (ImageView) convertView
							.findViewById(R.id.imageView_FluxPoint);
					listItemView.imageView_FluxPoint_Center = (ImageView) convertView
							.findViewById(R.id.imageView_FluxPoint_Center);
					listItemView.textView_FluxValue = (TextView) convertView
							.findViewById(R.id.textView_FluxValue);

					convertView.setTag(listItemView);
				}

					break;
				case TYPE_2:
					viewHolderSeparator = new ViewHolderSeparator();

					convertView = listContainer.inflate(
							R.layout.separator_item, null);

					viewHolderSeparator.separatorTitle = (TextView) convertView
							.findViewById(R.id.sep_title);

					convertView.setTag(viewHolderSeparator);
					break;
				case TYPE_3:
					pubListItemView = new PubListItemView();

					convertView = listContainer.inflate(
							R.layout.pubview_item, null);

					/* convertView->中的控件 为image和text */
					pubListItemView.image = (ImageView) convertView
							.findViewById(R.id.icon);

					pubListItemView.pubViewName = (TextView) convertView
							.findViewById(R.id.pubname);

					convertView.setTag(pubListItemView);
					break;
				default:
					break;
				}

			} else {
				switch (type) {
				case TYPE_1:
					listItemView = (ListItemView) convertView.getTag();
					break;
				case TYPE_2:
					viewHolderSeparator = (ViewHolderSeparator) convertView
							.getTag();
					break;
				case TYPE_3:
					pubListItemView = (PubListItemView) convertView.getTag();
					break;
				default:
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				final Map<String, String> deviceInfoMap = listItem.get(position);
	
				String title = deviceInfoMap.get("title");
				listItemView.devideName.setText(title);
				
				String userNmus = deviceInfoMap.get("userNmus");
				listItemView.deviceNum.setText(userNmus);
				
				// Uses the device's saved picture when Tools finds one. Otherwise it shows the
				// default home image. Both are stretched to fill the view.
				String filePath = Tools.getInstance().getDevicePicture(deviceInfoMap.get("userNmus"));
				if(filePath != null) {
					listItemView.image.setImageDrawable(BitmapDrawable.createFromPath(filePath));
					listItemView.image.setAdjustViewBounds(false);
					listItemView.image.setScaleType(ScaleType.FIT_XY);
				}else {
					listItemView.image.setImageResource(R.drawable.onlinedevicehome);
					listItemView.image.setAdjustViewBounds(false);
					listItemView.image.setScaleType(ScaleType.FIT_XY);
				}
				
				String isOnlineStr = deviceInfoMap.get("isonline");
				// Only "false", in any case, counts as offline. A missing or other value shows the
				// row as online.
				if("false".equalsIgnoreCase(isOnlineStr)) {
					listItemView.imageOnline.setBackgroundResource(R.drawable.light_off);
					listItemView.devideName.setEnabled(false);
					listItemView.deviceNum.setEnabled(false);
					listItemView.devideName.setTextColor(0xff888888);
					listItemView.deviceNum.setTextColor(0xff888888);
				}else {
					listItemView.imageOnline.setBackgroundResource(R.drawable.light_on);
					listItemView.devideName.setEnabled(true);
					listItemView.deviceNum.setEnabled(true);
					listItemView.devideName.setTextColor(listItemView.nameTextColors);
					listItemView.deviceNum.setTextColor(listItemView.numTextColors);
				}
				
				// Per-device flux is stored in the configuration under the device number followed
				// by device_total_flux or device_current_flux. The gauge shows only when the total
				// is set to something other than "" or "0".
				String total_flux = mConfiguration.get(deviceInfoMap.get("userNmus") + "device_total_flux");//device_total_flux
				String current_flux = mConfiguration.get(deviceInfoMap.get("userNmus") + "device_current_flux");//device_current_flux
				Log.i(TAG, "device phone number:----->"+deviceInfoMap.get("userNmus"));
				if(total_flux != null && !total_flux.equals("") && !total_flux.equals("0")) {
					
					listItemView.relativeLayout_deviceFlux_Bg.setVisibility(View.VISIBLE);
					//set device flux percent value
					double totalFlux = Integer.parseInt(total_flux);
					// An empty current value is treated as equal to the total, which gives 100%.
					double currentFlux = Integer.parseInt(current_flux.equals("") ? total_flux : current_flux);
					Log.i(TAG, "getView()----->device phone number"+deviceInfoMap.get("userNmus")+":totalFluxValue;" +totalFlux);
					Log.i(TAG, "getView()----->device phone number"+deviceInfoMap.get("userNmus")+":remainFluxValue;" +currentFlux);
					// The ratio goes through Tools.SicenToComm, is parsed back and truncated to an
					// int, then clamped to 0 to 100. A current of 75 out of 500 gives a raw 15.0
					// before formatting.
					int fluxPercent = (int) Double.parseDouble(Tools.SicenToComm(currentFlux/totalFlux*100, 1));
					if(fluxPercent >= 100) {
						fluxPercent = 100;
					}
					
					if(fluxPercent <= 0) {
						fluxPercent = 0;
					}
					
					listItemView.textView_FluxValue.setText(fluxPercent + "%");
					Log.i(TAG, "getView()----->fluxPercent;" +fluxPercent);
					// Bands: 20 to 100 uses the normal background, 1 to 19 the second and exactly
					// 0 the third.
					if(fluxPercent >= 20 && fluxPercent <= 100) {
						listItemView.relativeLayout_deviceFlux_Bg.setBackgroundResource(R.drawable.device_flux_bg);
					}else if(fluxPercent > 0 && fluxPercent < 20) {
						listItemView.relativeLayout_deviceFlux_Bg.setBackgroundResource(R.drawable.device_flux_bg2);
					}else if(fluxPercent == 0) {
						listItemView.relativeLayout_deviceFlux_Bg.setBackgroundResource(R.drawable.device_flux_bg3);
					}
					
					// Each percent is 1.8 degrees, so 0 to 100 maps to 0 to 180, and 50% gives 90.
					// From and to are the same angle, and fillAfter keeps the pointer there once
					// the 10 ms animation ends.
					float angleB = (float) (fluxPercent * 1.8);
					
					int width = mBitmap.getWidth();
			        int height = mBitmap.getHeight();
					
			        float fromDegrees = (float) angleB;  
			        float toDegrees   = (float) angleB;  
			        
			        rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, width/2f, height/2f);
			        rotateAnimation.setDuration(10);
			        rotateAnimation.setFillAfter(true); 
			        
			        listItemView.imageView_FluxPoint.startAnimation(rotateAnimation);
					
				}else {
					listItemView.relativeLayout_deviceFlux_Bg.setVisibility(View.GONE);
				}

				setDeviceAuthorizedState(deviceInfoMap, listItemView);
				
				// With the default number, edit opens with the row's own location, lat and lng.
				// Otherwise only online rows open. They re-read the saved favorites at this
				// position and take location, lat and lng from configuration keys made from the
				// device number, for example number + "lat". Device rows come first in getlist, so
				// selectID is also the device's index in the saved list.
				listItemView.toEditIbtn
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String phoneNum = mConfiguration.get("phoneNumber");

								try {
									if(LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum)) {
										toManageFavorityView(
												deviceInfoMap
														.get("location"),
												deviceInfoMap
														.get("lat"),
												deviceInfoMap
														.get("lng"),
												deviceInfoMap
														.get("title"),
												deviceInfoMap
														.get("userNmus"),
												deviceInfoMap
														.get("pwd"));
									}else{
										if (listItem.get(selectID).get("isonline").equalsIgnoreCase("true")) {
											ArrayList<Map<String, String>> tempList = getFavAll();
											int number = tempList.size();
											int reverseIndex = number - 1 - selectID;
											devicePicList = null;
											toManageFavorityView(mConfiguration.get(tempList.get(selectID).get("userNmus")),
													mConfiguration.get(tempList.get(selectID).get("userNmus") + LAT),
													mConfiguration.get(tempList.get(selectID).get("userNmus") + LNG),
													tempList.get(selectID).get("title"),
													tempList.get(selectID).get("userNmus"),
													tempList.get(selectID).get("pwd"));
										} else {
											Log.e(TAG, "############### Deivce is not online");
										}
									}
								} catch (Exception ex) {
									Log.e(TAG, "listItemView.toEditIbtn.setOnClickListener  onClick() error:" +ex.getMessage());
								}
							}
						});

				break;
			case TYPE_2:
				// Fixed separator heading for the public video section.
				viewHolderSeparator.separatorTitle.setText("公共视频");
				break;
			case TYPE_3:
				// getVideoPicture may download and cache the picture on this call. If it returns
				// no bitmap, or the row has no picture URL, default_icon is shown.
				if (listItem.get(position).get("pubViewPURL") != null) {
					Bitmap bm = getVideoPicture(listItem.get(position)
							.get("pubViewPURL"));
					if (bm != null) {
						pubListItemView.image.setImageBitmap(bm);
					} else {
						pubListItemView.image
								.setImageResource(R.drawable.default_icon);
					}
				} else {
					pubListItemView.image
							.setImageResource(R.drawable.default_icon);
				}
				pubListItemView.pubViewName.setText(listItem.get(position).get(
						"pubViewName"));
				break;
			default:
				break;
			}

			return convertView;
		}
		
		/**
		 * authorizeMode is parsed, and the authorized list built, only when the mode is present.
		 * With mode 1, a deviceHome equal to the current phone number shows the owner badge.
		 * Another deviceHome shows authorized when the current number is in the list, and
		 * unauthorized otherwise. A null or "0" deviceHome hides the badge. For example, home A,
		 * current B and list "B,C" show authorized.
		 */
		public void setDeviceAuthorizedState(Map<String, String> deviceInfoMap, ListItemView listItem) {
			
			Log.d(TAG, "setDeviceAuthorizedState-->deviceNum=" +deviceInfoMap.get("userNmus"));
			
			HashMap<String, String> authorizedUserMap = null;
			String currentPhoneNum = mConfiguration.get("phoneNumber");
			String devHome = deviceInfoMap.get("deviceHome");
			
			String authorizedUserStr = deviceInfoMap.get("authorizeNum");
			int authorizedMode = 0;
			String authorizeMode =  deviceInfoMap.get("authorizeMode");
			if(authorizeMode != null && !authorizeMode.equals("")) {
				authorizedMode = Integer.parseInt(authorizeMode);
				authorizedUserMap = getCurrentDeviceAnthorzationUserList(authorizedUserStr);
			}
			
			Log.d(TAG,"setDeviceAuthorizedState print device anthorize info:deviceNo=" +deviceInfoMap.get("userNmus") 
							+";home=" +devHome +";authorizeUserStr=" +authorizedUserStr +";authorizeMode="
							+authorizedMode+";current phone num=" +currentPhoneNum);
			
			if(devHome != null && devHome.equals(currentPhoneNum) 
					&& authorizedMode == 1) {
				//show device owner state icon
				listItem.imageView_authorizedState.setVisibility(View.VISIBLE);
				listItem.textView_authorizedState.setVisibility(View.VISIBLE);
				listItem.imageView_authorizedState.setImageResource(R.drawable.device_home_icon);
				listItem.textView_authorizedState.setText("主人");
				listItem.textView_authorizedState.setTextColor(Color.rgb(35, 110, 216));
			}else if(devHome != null 
					&& !devHome.equals(currentPhoneNum)
					&& authorizedMode == 1) {
				//show device anthorized state icon
				if(authorizedUserMap != null) {
					if(authorizedUserMap.containsKey(currentPhoneNum)) {
						//authorized user
						listItem.imageView_authorizedState.setVisibility(View.VISIBLE);
						listItem.textView_authorizedState.setVisibility(View.VISIBLE);
						listItem.imageView_authorizedState.setImageResource(R.drawable.device_anthoirze_icon);
						listItem.textView_authorizedState.setText("已授权");
						listItem.textView_authorizedState.setTextColor(Color.rgb(40, 167, 24));
					}else {
						//no authorized user
						listItem.imageView_authorizedState.setVisibility(View.VISIBLE);
						listItem.textView_authorizedState.setVisibility(View.VISIBLE);
						listItem.imageView_authorizedState.setImageResource(R.drawable.device_unanthoirze_icon);
						listItem.textView_authorizedState.setText("未授权");
						listItem.textView_authorizedState.setTextColor(Color.rgb(187, 187, 187));
					}					
				}else {
					//no authorized user
					listItem.imageView_authorizedState.setVisibility(View.VISIBLE);
					listItem.textView_authorizedState.setVisibility(View.VISIBLE);
					listItem.imageView_authorizedState.setImageResource(R.drawable.device_unanthoirze_icon);
					listItem.textView_authorizedState.setText("未授权");
					listItem.textView_authorizedState.setTextColor(Color.rgb(187, 187, 187));					
				}
			}else if(devHome == null || devHome.equals("0")) {
				//show default state
				listItem.imageView_authorizedState.setVisibility(View.GONE);
				listItem.textView_authorizedState.setVisibility(View.GONE);
			}
		}

		/**
		 * Holds the views of a device row, kept in the row's tag so a reused view can skip
		 * findViewById.
		 */
		public final class ListItemView { // 自定义控件集合
			public ImageView image;
			public ImageView imageOnline;
			public TextView devideName;
			public ImageView imageView_authorizedState;
			public TextView textView_authorizedState;
			public TextView deviceNum;
			public TextView devicePwd;
			public ColorStateList nameTextColors;
			public ColorStateList numTextColors;
			public ImageButton toEditIbtn;
			
			public LinearLayout linearLayout_authorizedState;
			public RelativeLayout relativeLayout_deviceFlux_Bg;
			public ImageView imageView_FluxPoint;
			public ImageView imageView_FluxPoint_Center;
			public TextView textView_FluxValue;

		}

		/**
		 * Holds the views of a public video row. Only image and pubViewName are bound in getView.
		 */
		public final class PubListItemView { // 自定义控件集合
			public ImageView image;
			public TextView pubViewName;
			public TextView pubViewURL;
			public TextView pubViewPURL;
		}

		/**
		 * Holds the title of the separator row.
		 */
		public final class ViewHolderSeparator {
			public TextView separatorTitle;

		}
	}

	/**
	 * 当登录 回调中,如果有错误解析出来 call the functions.
	 */
	public void onError(String error) {
		Log.i(TAG, "########################## onError：" + error);
		errorInfo = error;
		if (isGoto_INIT_PWD == false) {
			if (error.equalsIgnoreCase("PASSWORD_ERR")) {
				Log.i(TAG, "########################## cmdCode == PASSWORD_ERR");
				if (FirstErr) {
					FirstErr = false;
					Log.i(TAG, "#################  》》》》》 PASSWORD_ERR");
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.err_account), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (error.equalsIgnoreCase("PROXY_ERR")) {
				Log.i(TAG, "########################## cmdCode==IOP_NETERR_PROXY_ERROR");
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.netfailed), Toast.LENGTH_LONG)
						.show();
			} else if (error.equalsIgnoreCase("NO_AUTHORITY")) {
				Log.i(TAG, "########################## cmdCode==IOP_NETERR_PROXY_ERROR");
			} else if (error.equalsIgnoreCase("AUTHORIZE_DATA_FALIED")) {
				Log.i(TAG, "########################## cmdCode==OK");
				Toast.makeText(mContext,
						R.string.authorize_data_falied, Toast.LENGTH_LONG).show();
			} else if (error.equalsIgnoreCase("LOGIN_TIMEOUT")) {
				Log.i(TAG, "########################## cmdCode==OK");
				Toast.makeText(mContext,mContext.getResources().getString(R.string.load_timeout), Toast.LENGTH_LONG).show();
			} else if (error.equalsIgnoreCase("操作成功")) {
				Log.i(TAG, "########################## cmdCode==OK");
			} else {
				Log.i(TAG, "########################## cmdCode==LOGIN_ERROR");
				if (LoginActivity.fromLoginActivity == false) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.netfailed), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * 关闭系统的重力感应自动旋转.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "----------onConfigurationChanged----------");
		try {
			ContentValues values = new ContentValues();

			ContentResolver resolver = FavoriteActivity.this
					.getContentResolver();

			Uri uri = Uri.parse("content://settings/system");

			values.put("name", "accelerometer_rotation");

			values.put("value", Integer.toString(0));

			resolver.insert(uri, values);
		} catch (Exception e) {

		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 向UpdateHandler发送延迟消息.
	 * 
	 * @param what 对应消息码
	 * @param delayed 在多长时间之后启动
	 */
	private void sendMessage(int what, int delayed) 
	{
		mMsg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(mMsg, delayed);
	}

	private Message hMsg;

	/**
	 * Sends login-flow codes to MyHandler. The login callbacks use it with a 50 ms delay.
	 */
	private void sendMes(int what, int delayed) {
		hMsg = handler.obtainMessage(what);
		handler.sendMessageDelayed(hMsg, delayed);
	}

	/**
	 * Sends codes from VideoHelper to videoHandler, where NET_ERR and VIDEO_FAIL are handled.
	 */
	private void sendVideoMsg(int what, long delayed) {
		videoMsg = videoHandler.obtainMessage(what);
		videoHandler.sendMessageDelayed(videoMsg, delayed);
	}
	
	//get the file
	public Bitmap getVideoPicture(String filepath) {
		String Path = "";
		Log.i(TAG, "############# filepath: " + filepath);
		
		if(Tools.isSDcardAvailable()) {
			Log.i(TAG, "############# isSDcardAvailable");
		}
		
		Path = getImagePath(mContext, filepath);
		Log.i(TAG, "############# getImagePath end");
		Bitmap videoPic = BitmapFactory.decodeFile(Path);
		Options opts = new Options();
		opts.inSampleSize = 2;
		videoPic = BitmapFactory.decodeFile(Path, opts);
		return videoPic;
	}
	
	// 传入的是picture的URL
	public String getImagePath(Context context, String url) {
		if (url == null) {
			return "";
		}

		// 初始化图片名
		String fileName = "";
		String imagePath = null;

		// 获取文件名称
		if (url != null && url.length() != 0) {
			fileName = url.substring(url.lastIndexOf("/") + 1);
		}

		// 得到图片路径
		imagePath = context.getCacheDir() + "/" + fileName;
		
		Log.i(TAG, "imagePath = " + imagePath);

		File file = new File(context.getCacheDir(), fileName);
		
		if (file.exists() == false) { // 图片文件是否存在:不存在则创建新文件
			Log.i(TAG, "file 不存在 ");
			try {
				byte[] data = readInputStream(getRequest(url));
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}

				imagePath = file.getAbsolutePath(); // 更新图片路径

				Log.i(TAG, "imagePath : file.getAbsolutePath() = " + imagePath);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		return imagePath;
	}

	/**
	 * GET with a 5 s connect timeout. Any status other than 200 returns null, and readInputStream
	 * then throws, which getImagePath catches.
	 */
	public InputStream getRequest(String path) throws Exception {
		URL url = new URL(path);
		// 得到连接对象
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);

		if (conn.getResponseCode() == 200) {

			// 得到的是输入流
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * Copies the stream in 4 KB chunks until read returns -1, closes both streams and returns the
	 * bytes.
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int len = 0;

		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "-------------------------------------------onResume()...");
	}

	protected void onStart() {
		super.onStart();
		Log.i(TAG, "-------------------------------------------onStart()...");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The error listener is registered again each time the activity restarts.
		DataMananger.getInstance().setOnErrorListener(this);
		Log.i(TAG, "-------------------------------------------onReStart()...");
	}

	/**
	 * Picks the same refresh message as initialPublicVideo. The default phone number reloads the
	 * saved favorites only, and any other number syncs from the server. Both refreshes run after
	 * 100 ms.
	 */
	@Override
	public void onUpdata(int flag) {
		
		String phoneNum = mConfiguration.get("phoneNumber");
		
		if(LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum)) {
			sendMessage(UPDATE_138_UI, STOP_ANIMATION_UI);
		}else {
			Log.v(TAG, "-------------------------------------------onUpdata-");
			sendMessage(UPDATE_UI, STOP_ANIMATION_UI);
		}
	}
	
	/**
	 * Back cancels the login and finishes before the key is passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(TAG, "---------------------------------------------------onKeyDown-");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLaunch();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the public-video overlay can be closed. In the favorites view nothing happens.
	 */
	public void goCancel() {
		switch (currentLoc) {
		case PUB_VIDEO_LOC:
			backToFav(pubLayout);
			break;
		default:
			break;
		}
	}

	private void backToFav(ViewGroup layout) {
		currentLoc = FAV_VIDEO_LOC;
		parentView.removeView(layout);
	}

	/**
	 * Asks the manager for the reply bytes and decodes them as UTF-8. A null buffer or any
	 * exception gives null, which getFavAllfromServer treats as a failed sync.
	 */
	private String doGet(String reqName) {
		String resultText = null;
		try {
			manager.setParams(true);
			byte[] mBuffer = manager.doGet(reqName);
			if (mBuffer == null) {
				return null;
			}
			int length = mBuffer.length;
			String resultString = new String(mBuffer, "UTF-8");
			
			resultText = resultString;// 获取到的返回文本字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultText;
	}

	/**
	 * prase xml.
	 * @param xml
	 * @return
	 */
	@SuppressLint("ParserError")
	public ArrayList<Map<String, String>> prarseXml(String xml) {

		ArrayList<Map<String, String>> items = null;
		if (xml == null) {
			return null;
		}
		Log.d(TAG, "#### prarseXml: length=" + xml.length());
		
		items = new ArrayList<Map<String, String>>();
		items.clear();
		// 实例化一个文档构建器工厂
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		InputStream inputStream = null;
		try {
			// 通过文档构建器工厂获取一个文档构建器
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();
			Element root = null;
			
			inputStream = new ByteArrayInputStream((xml).getBytes());

			root = builder.parse(inputStream).getDocumentElement();

			NodeList resultlist = root.getElementsByTagName("result");  
			mPraseResult = resultlist.item(0).getFirstChild().getNodeValue();
			NodeList descresultlist = root.getElementsByTagName("desc");
			mPraseResultDesc = descresultlist.item(0).getFirstChild().getNodeValue();
			
			if(mPraseResult != null) {
				// STOP_ANIMATION_UI acts as both message and delay here: the list becomes visible
				// 100 ms later.
				sendMessage(STOP_ANIMATION_UI, 100);
			}
			
			NodeList nodes = root.getElementsByTagName("device");

			// The server reply replaces the saved favorites entirely, so devices missing from the
			// reply disappear from the list.
			mFavoriteConfig.DeleteAllFavorited();
			for (int i = 0; i < nodes.getLength(); i++) {
				PersonalFav info = new PersonalFav();
				
				Element node = (Element) nodes.item(i);
				
				Element deviceCodeNode = (Element) node
						.getElementsByTagName("deviceCode").item(0);
				info.setDeviceCode(deviceCodeNode.getFirstChild()
						.getNodeValue());
				
				Element nameNode = (Element) node.getElementsByTagName(
						"deviceName").item(0);
				info.setDeviceName(nameNode.getFirstChild().getNodeValue());

				Element passwordNode = (Element) node.getElementsByTagName(
						"devicePassword").item(0);
				info.setDevicePassword(passwordNode.getFirstChild()
						.getNodeValue());
				
				Element deviceHomeNode = (Element) node.getElementsByTagName(
						"deviceHome").item(0);
				info.setDeviceHome(deviceHomeNode.getFirstChild().getNodeValue());
				
				Element authorizeModeNode = (Element) node.getElementsByTagName(
						"authorizeMode").item(0);
				int authorizeMode  = 0;
				// An empty mode stays 0. A non-numeric one throws NumberFormatException, which
				// none of the catch clauses below handle.
				if(authorizeModeNode.getFirstChild().getNodeValue() != null 
						&& !authorizeModeNode.getFirstChild().getNodeValue().equals("")) {
					authorizeMode =  Integer.parseInt(authorizeModeNode.getFirstChild().getNodeValue());
				}
				info.setAuthorizeMode(authorizeMode);				
				
				Element authorizeNumNode = (Element) node.getElementsByTagName(
						"authorizeNum").item(0);
				info.setAuthorizeNum(authorizeNumNode.getFirstChild().getNodeValue());
				
				Element favoritesNode = (Element) node.getElementsByTagName(
						"favorites").item(0);
				info.setFavorites(favoritesNode.getFirstChild().getNodeValue());
				
				String title = nameNode.getFirstChild().getNodeValue();
				String deviceCode = deviceCodeNode.getFirstChild().getNodeValue();
				String devicePwd = passwordNode.getFirstChild().getNodeValue();				
				Log.v(TAG, "##############  BEFORe = deviceCodestr = " + deviceCode + 
						"name = " + title);
				
				// Code and password arrive encrypted and are stored in clear form. The title is
				// used as sent.
				deviceCode = Tools.getInstance().decryptString(deviceCode);
				devicePwd = Tools.getInstance().decryptString(devicePwd);
				
				String deviceHome = deviceHomeNode.getFirstChild().getNodeValue();
				String authorizeModeStr = String.valueOf(authorizeMode);
				String authorizeNum = authorizeNumNode.getFirstChild().getNodeValue();
				String favorites = favoritesNode.getFirstChild().getNodeValue();
				
				Log.v(TAG, "############ AFTER = deviceCodestr = " + deviceCode
						+";deviceHomeStr="+deviceHome+";authorizeModeStr="+authorizeModeStr+";authorizeNumStr="+authorizeNum+";deviceFavoritesStr="
							+ favorites);
						
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "G3ListItem");
				map.put("isonline", "true");
				map.put("title", title);
				map.put("userNmus", deviceCode);
				map.put("pwd", devicePwd);
				map.put("location", "");
				map.put("lat", "");
				map.put("lng", "");	
				
				map.put("deviceHome",deviceHome);
				map.put("authorizeMode", authorizeModeStr);
				map.put("authorizeNum", authorizeNum);
				map.put("favorites", favorites);

				items.add(map);
				// A favorite is saved only when absent. Authorization data is always written,
				// inserted the first time and updated afterwards.
				if (!mFavoriteConfig.checkFavorited(deviceCode)) {
					mFavoriteConfig.saveFavNumber(null, null, null, title, deviceCode, devicePwd,true);
				}
				
				if(!mFavoriteConfig.checkDeviceAuthorizeInfo(deviceCode)) {
					mFavoriteConfig.saveDeviceAuthorizeInfo(deviceCode, deviceHome, 
							authorizeModeStr, authorizeNum, favorites, true);
				}else {
					mFavoriteConfig.updateDeviceAuthorizeInfo(deviceCode, deviceHome, 
							authorizeModeStr, authorizeNum, favorites, true);
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Creates the receiver once and registers it for the custom REFRESH action. It is called from
	 * createTabContent.
	 */
	private void resisterMyRecerver() {
		if (receiver == null) {
			receiver = new MyReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.REFRESH");
		mContext.registerReceiver(receiver, filter);
	}
	public MyReceiver receiver;

	private static final int UPDATE_UI = 3;
	private static final int GET_PUB_VIDEO = 2;
	private static final int LOAD_PUB_VIDEO = 4;

	/**
	 * Runs every UI change of the list and the public-video overlay on the thread that created it
	 * in createTabContent. Worker threads report back here through sendMessage.
	 */
	public class UpdateHandler extends Handler {

		/**
		 * Passed to getlist by UPDATE_UI. When true, each rebuild first resyncs from the server.
		 */
		public boolean isFromServer = true;

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Binds the public list and closes both dialogs. queryDialog must have been created by
			// showProgressDialog.
			case GET_PUB_VIDEO:
				setExpVideo();
				if (cancelDialog != null) {
					cancelDialog.dismiss();
				}
				queryDialog.dismiss();
				break;

			case LOAD_PUB_VIDEO:
				loadPublicVideo();
				break;
			// On timeout it closes the dialogs, blocks any later INITIAL_PUBLIC_VIDEO through
			// showPubVideo, drops the pending video steps and shows the timeout toast.
			case VIDEO_TIME_OUT:
				queryDialog.dismiss();
				if (cancelDialog != null) {
					cancelDialog.dismiss();
				}
				showPubVideo = false;

				mHandler.removeMessages(INITIAL_PUBLIC_VIDEO);
				mHandler.removeMessages(GET_PUB_VIDEO);
				mHandler.removeMessages(LOAD_PUB_VIDEO);
				Toast.makeText(mContext, R.string.timeout, Toast.LENGTH_LONG)
						.show();
				break;
			case INITIAL_PUBLIC_VIDEO:
				initialPublicVideo();
				break;
			case STOP_ANIMATION_UI:
				mListView.setVisibility(View.VISIBLE);
				break;
			case UPDATE_UI:
				Log.i(TAG, "########   UpdateHandler UPDATE_UI");
				// Network and parsing run on a worker thread. That thread assigns mList and then
				// posts the result, so the adapter is built on the handler thread. After another
				// 500 ms the worker calls showUpdateDialog(true) on the callback, when one is set.
				new Thread(new Runnable() {
					public void run() {
						mList = getlist(isFromServer);
						if (mList != null) {
							Log.i(TAG, "########   UpdateHandler UPDATE_LIST_SUCCESS");
							FavoriteActivity.this.sendMessage(UPDATE_LIST_SUCCESS, STOP_ANIMATION_UI);
						} else {
							Log.i(TAG, "########   UpdateHandler UPDATE_LIST_FAILED");
							FavoriteActivity.this.sendMessage(UPDATE_LIST_FAILED, STOP_ANIMATION_UI);	
						}
						
						mDialogHandler.cancelProgressDialog(0);
						
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if(loadedFavorityInfoCallback != null) {
							loadedFavorityInfoCallback.showUpdateDialog(true);
						}
						
					}
				}).start();
				
				break;
				
			// Reads only the saved favorites, on the handler thread. An empty list hides the list
			// view and shows the tip text, and exceptions are logged.
			case UPDATE_138_UI:
				Log.i(TAG, "########   UpdateHandler UPDATE_138_UI");
				try {
					mList = getFavAll();
					
					if(mList.size() != 0 && mList != null) {
						favListAdapter = new FavoriteAdapter(mContext, mList);
						mListView.setAdapter(favListAdapter);
						
						tipTxtView.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}else {
						tipTxtView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
					}
				}catch (Exception ex) {
					Log.e(TAG, "UpdateHandler-->UPDATE_138_UI exception..."+ex.getMessage());
				}
				
				break;
			// Builds a new adapter over the mList assigned by the worker thread and shows the
			// list.
			case UPDATE_LIST_SUCCESS:
				Log.i(TAG, "########   UpdateHandler UPDATE_LIST_SUCCESS");
				favListAdapter = new FavoriteAdapter(mContext, mList);
				mListView.setAdapter(favListAdapter);
				
				tipTxtView.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				break;
			case UPDATE_LIST_FAILED:
				Log.i(TAG, "########   UpdateHandler UPDATE_LIST_FAILED");

				tipTxtView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);	
				
				break;
			}
			super.handleMessage(msg);
		}
	}

	private FailureChecker failureChecker = null;

	public IFailureCheckerCallback failureCheckerCallback = null;

	/**
	 * When set, it is told through showUpdateDialog(true) after each UPDATE_UI rebuild.
	 */
	public ILoadedFavorityInfoCallback loadedFavorityInfoCallback = null;
	
	public interface UpdateListener {
		void onUpdateUI();
	}
	
	/**
	 * Handles login and query outcome codes sent through sendMes. The negative codes are query
	 * failures and only toast. The rest cut or redirect the login flow.
	 */
	class MyHandler extends Handler {
		static final int SHOW_LOG_DIALOG = 9;
		static final int PASSWORD_ERR = 8;
		static final int LOCK_PASSWORD = 7;
		static final int PROXY_ERR = 6;// 代理错误
		static final int HIDE_BACK = 5;
		static final int LOGIN_TIMEOUT = 4;// 登录超时
		static final int LOGIN_ERROR = 2;// 登录错误
		static final int INIT_PASSWORD = 3; //进入初始化密码模式
		private static final int DELETE_RESPONSE_PARSE_FALIED = 13;
		private static final int DELETE_SERVER_RESPONSE_FALIED = 12;
		private static final int SAVE_SERVER_RESPONSE_FALIED = 16;
		private static final int SAVE_RESPONSE_PARSE_FALIED = 17;
		private static final int QUERY_SERVER_FALIED = -1;
		private static final int QUERY_NO_DATA = -4;
		private static final int QUERY_PARSE_FALIED = -2;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_SERVER_FALIED:
				Toast.makeText(mContext, "从服务端获取数据失败,请检查网络是否正常",
						Toast.LENGTH_SHORT).show();
				break;
			case QUERY_NO_DATA:
				Toast.makeText(mContext, "无设备信息返回...", Toast.LENGTH_SHORT)
						.show();
				break;
			case QUERY_PARSE_FALIED:
				Toast.makeText(mContext, "解析服务端返回数据失败...",
						Toast.LENGTH_SHORT).show();
				break;
			// proxyCode picks which proxy text errtip uses. Values outside 1 to 4 do nothing.
			case PROXY_ERR:
				Log.i("PPP", "########  ----147--proxy-err");
				switch (proxyCode) {
				case 1:
					errtip(R.string.proxy_err_1);
					break;
				case 2:
					errtip(R.string.proxy_err_2);
					break;
				case 3:
					errtip(R.string.proxy_err_3);
					break;
				case 4:
					errtip(R.string.proxy_err_4);
					break;
				default:
					break;
				}
				break;
			case LOGIN_ERROR:
				Log.i("PPP", "########  ---XXX-HomeCtrol_UnInit-LOGIN_ERROR");
				// Ignored while a proxy error, a first receive error or the init-password screen
				// is active. When onError has stored an error it also closes the dialog and cuts
				// the login. The network-failure toast is shown either way.
				if (isproxyErr || isFirstRecvErr || isGoto_INIT_PWD) {
					return;
				}
				
				if (errorInfo != null) {
					DataMananger.isHandlerLoginUI = false;
					mDialogHandler.cancelProgressDialog(0);
					cutOffLogin();
					handler.removeMessages(LOGIN_TIMEOUT);
				}
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.netfailed),
						Toast.LENGTH_LONG).show();
				break;
			case PASSWORD_ERR:
				// Acts only on the first password error after a row tap, then cuts the login and
				// toasts once.
				if (FirstErr) {
					FirstErr = false;
					Log.i(TAG, "#################   PASSWORD_ERR");
					DataMananger.isHandlerLoginUI = false;
					mDialogHandler.cancelProgressDialog(0);
					cutOffLogin();
					handler.removeMessages(LOGIN_TIMEOUT);
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.err_account), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case LOCK_PASSWORD:
				Log.i("PPP", "########  ---LOCK_PASSWORD");
				errtip(R.string.err213);
				break;
			// The login dialog's back key, on key down, cancels the launch. It returns false so
			// the dialog still handles the key itself.
			case SHOW_LOG_DIALOG:
				Log.i(TAG, "########   showProgressDialog");
				mDialogHandler
						.showLogDialogwithListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (KeyEvent.KEYCODE_BACK == keyCode
										&& event.getAction() == KeyEvent.ACTION_DOWN) {
									Log.i(TAG, "KEYCODE_BACK cancelLaunch");
									cancelLaunch();
								}
								return false;
							}
						});
				Log.i(TAG, "########   showProgressDialog OK ");
				break;

			case HIDE_BACK:
				Log.i("PPP", "#########################  ---HIDE_BACK");
				break;

			case LOGIN_TIMEOUT: // 登录超时
				Log.i(TAG, "########  ---XXX-HomeCtrol_UnInit-LOGIN_TIMEOUT");
				handler.removeMessages(LOGIN_TIMEOUT);
				mDialogHandler.cancelProgressDialog(0);
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.load_timeout),
						Toast.LENGTH_LONG).show();
				break;

			case SAVE_RESPONSE_PARSE_FALIED:
				Log.i("PPP", "########  ---LOGIN_NET_ERR");
				handler.removeMessages(LOGIN_TIMEOUT);
				mDialogHandler.cancelProgressDialog(0);
				Log.i("111", "####################### check Device");
				cutOffLogin();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.netfailed),
						Toast.LENGTH_LONG).show();
				break;

			// Sets the flag that silences onError and LOGIN_ERROR, drops the timeout, opens
			// InitPwdActivity and finishes.
			case INIT_PASSWORD:// 进入系统强制修改默认密码
				isGoto_INIT_PWD = true;
				handler.removeMessages(LOGIN_TIMEOUT);
				Intent mIntent = new Intent(FavoriteActivity.this,
						InitPwdActivity.class);
				startActivity(mIntent);
				finish();
				break;
			default:
				Log.i("PPP", "########  ---default");

				break;
			}
			super.handleMessage(msg);
		}

		/**
		 * 断开登录并进入设备检查界面
		 * @param errID
		 */
		private void errtip(int errID) {
			handler.removeMessages(LOGIN_TIMEOUT);
			mDialogHandler.cancelProgressDialog(0);
			Log.i("111", "####################### check Device");
			cutOffLogin();
			Intent nIntent = new Intent(mContext, DeviceCheck.class);
			mContext.startActivity(nIntent);
		}
	}

	/**
	 * Shuts down the command controller, stops the login helper and marks the reconnect state as
	 * logged out. Unlike cancelLaunch, it does not finish.
	 */
	private void cutOffLogin() {
		Log.i(TAG, "---XXX-HomeCtrol_UnInit-cutOffLogin");
		GhomeCommandControler.getInstance().unInit();
		loginHelper.cutOffLogin(true);
		
		DataMananger.getInstance().getReconnectState().setLogin(false);
	}

	/**
	 * Given to LoginHelper by connectServer and replaced with the helper's parameters when
	 * startLogin is called back.
	 */
	private LoginPara loginPara;
	
}
