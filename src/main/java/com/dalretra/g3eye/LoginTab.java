/*
 * Runs the app's main three-tab screen: an intent-started LoginActivity tab, a favourites tab and
 * a "more" tab, with highlighted indicators, swipe switching and a back-key exit prompt. Alongside
 * the tabs it posts login and logout records as comma-separated lines over HTTP from a Timer
 * thread. It shows client-update prompts driven by static flags from the splash and update
 * classes. It also runs a guided failure check whose progress comes back as messages to
 * FailureCheckerHandler. onCreate must run first: it builds the tab host, tab contents, timer and
 * progress dialog that every later callback uses, then publishes the activity through the static
 * instance field.
 */
package com.dalretra.g3eye;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.activity.DeviceApnDiagnostTipActivity;
import com.dalretra.g3eye.activity.DeviceCheck;
import com.dalretra.g3eye.activity.DeviceCostOverTipActivity;
import com.dalretra.g3eye.activity.FavoriteActivity;
import com.dalretra.g3eye.activity.G3EyeMoreMainActivity;
import com.dalretra.g3eye.activity.IDeviceAuthorizeValidate;
import com.dalretra.g3eye.activity.IFailureCheckerCallback;
import com.dalretra.g3eye.activity.ILoadedFavorityInfoCallback;
import com.dalretra.g3eye.activity.LoginActivity;
import com.dalretra.g3eye.activity.PlatformUpdateTipActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashLoad;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.activity.UpdateActivity;
import com.dalretra.g3eye.activity.help.FindDeviceHostStepOneActivity;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.FailureChecker;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.net.ClientUpdateResponseBean;
import com.dalretra.g3eye.util.Constants;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.view.CustomTabHost;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements the tab-change, touch and long-click listeners plus three callback interfaces, so the
 * favourites tab, the failure checker and device authorisation can call back into this activity.
 */
@SuppressLint("ParserError")
public class LoginTab extends BaseActivity implements OnTabChangeListener,
		OnTouchListener, OnLongClickListener,
		ILoadedFavorityInfoCallback, IFailureCheckerCallback,IDeviceAuthorizeValidate 
{
	/**
	 * Launcher broadcast action that addShortcut sends to request a home-screen shortcut.
	 */
	private final static String SHORTCUT_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static String TAG = "MianTabActivity";
	public static final int LOAD_GHOME = 101;
	public static final int EXIT_GHOME = 102;
	/**
	 * Tab tags that onTabChanged compares against; they must match the tags given to addTabSpec in
	 * initialization ("2" is index 1, "3" is index 2).
	 */
	private String tab2 = "2";
	private String tab3 = "3";

	/**
	 * Device elements from the most recent prarseXml call, shared statically across instances.
	 */
	private static NodeList nodes;
	public static LoadHelper loadHelper;
	public static Handler loadHandler;
	private Intent LoginManager;
	private FavoriteActivity favActivity;
	private G3EyeMoreMainActivity moreView;
	private HttpManager manager;
	private String mPraseResult;;
	private TimerTask mLogoutTimerTask;
	private TimerTask mLoginTimerTask;
	private Timer mTimer;
	long timeIn = 0;
	long timeOut = 0;
	public Calendar mCalendar;
	public int mHour;
	public int mMinutes;
	private LoginActivity LoginSelf;
	private ExitCustomDialog customDialog;
	/**
	 * Icon views of the three tab indicators, assigned in initTab and exposed statically.
	 */
	public static ImageView button1, button2, button3;
	private RelativeLayout tabIndicator1, tabIndicator2, tabIndicator3;
	/**
	 * Counts how many times tab "2" has been selected; only onTabChanged increments it.
	 */
	public static int iFlag = 0;
	public static boolean KEYDOWN = false;
	/**
	 * When true and the more view is instantiated, the next switch to tab "3" reloads its media
	 * data and clears the flag.
	 */
	public static boolean localPictureUpdate = false;
	private CustomTabHost localTabHost;
	private TabWidget tw;
	ViewGroup contentLayout;
	private String mPraseResultDesc;
	/**
	 * Buffer that both statistics methods overwrite with the record line before posting it.
	 */
	private StringBuffer url = null;
	/**
	 * Selected tab index, 0 to 2. onTabChanged and the fling handler keep it up to date, and
	 * onKeyDown reads it to decide whether the favourites tab needs cancelling first.
	 */
	private int currentTabID = 0;
	/**
	 * Kept so onDestroy can dismiss a still-open update prompt.
	 */
	private AlertDialog updateDialog = null;
	public ConnectivityManager connectivityManager = null;
	private ProgressDialog failureCheckDialog = null;
	/**
	 * Built during field initialisation on the thread creating the activity, so its messages are
	 * handled on the main thread, where the progress dialog and alerts are touched.
	 */
	private FailureCheckerHandler checkFailureHandler =new FailureCheckerHandler();
	/**
	 * Singleton; onActivityResult fetches it again and reconfigures it before each check.
	 */
	private FailureChecker failureChecker=FailureChecker.getInstance();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android refuses window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		setContentView(R.layout.tab_layout);
		Log.d(TAG, "################# OK  >>>>>> LoginTab~");
		localTabHost = (CustomTabHost) this.findViewById(R.id.tabhost);
		// TabHost needs the local activity manager to host intent-based tab content such as the
		// LoginActivity tab.
		localTabHost.setup(getLocalActivityManager());
		contentLayout = localTabHost.getTabContentView();

		// Both content objects must exist before initialization, which adds them as the second and
		// third tabs.
		favActivity = new FavoriteActivity(this, mInfo,
				mLoginConfig, mConfiguration, mFavoriteConfig);
		// Lets the favourites load report completion through showUpdateDialog(boolean).
		favActivity.loadedFavorityInfoCallback = this;
		moreView = new G3EyeMoreMainActivity(this, mRecordConfig);
		manager = new HttpManager();
		manager.setParams(false);

		 initialization();
		
		 mTimer = new Timer();
		 // The login record is posted from the Timer thread one second after creation, keeping the
		 // HTTP call off the main thread. That run also sets timeIn, the start of the logout
		 // duration.
		 mLoginTimerTask = new TimerTask() {
			
				public void run() {
					LoginStatisticsData();
				}
			};
			mTimer.schedule(mLoginTimerTask, 1000);
		setTabListner();
		// Prompts here only when the first tab is showing. Both this path and
		// showUpdateDialog(boolean) clear SplashLoad.showUpdate, so the prompt appears once per
		// time the flag is set.
		if (localTabHost.getCurrentTab() == 0 && SplashLoad.showUpdate) 
		{
			Log.v(TAG,"##################################### -----------------------showUpdate------------------------");
			if (ClientUpdateResponseBean.retcode == 0) 
			{
				showUpdateDialog();
				SplashLoad.showUpdate = false;
			}
		}
		
		// One indeterminate, user-cancelable progress dialog is reused by FailureCheckerHandler
		// for every check step.
		failureCheckDialog= new ProgressDialog(this);
		failureCheckDialog.setIndeterminate(true);
		failureCheckDialog.setCancelable(true);
	
		// Published only after all setup above, so code reading the static instance sees a fully
		// built activity.
		instance = this;
	}

	/**
	 * On each received broadcast, logs its "msg" extra and opens SplashScreen with
	 * isFromFav=false, using a bottom-to-top slide transition.
	 */
	public class AnimationReceiver extends BroadcastReceiver 
	{
		private static final String TAG = "MyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String msg = intent.getStringExtra("msg");
			Log.i(TAG, msg);
			Intent mintent = new Intent();
			mintent.putExtra("isFromFav", false);
			mintent.setClass(LoginTab.this, SplashScreen.class);
			startActivity(mintent);
			
			overridePendingTransition(R.anim.slide_bottom_to_top,R.anim.slide_static);
		}
	}

	public static LoginTab instance = null;

	/**
	 * Builds and posts a login record (subAction 100), e.g. "1,100,1,<phone>,msisdn,<yyyy-MM-dd
	 * HH:mm:ss>,1,android,2.3,<brand>,0". The phone number comes from mConfiguration.
	 */
	public void LoginStatisticsData() {
		timeIn = System.currentTimeMillis();
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(timeIn);
        Date date = mCalendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = df.format(date);    
        Log.v(TAG, "##########################################  Date now: " + nowTime);
        String logintype = "1";
        String operation = "1";
        String deviceOs = "android";
        String deviceVersion = "2.3";
        String deviceBrand = Build.BRAND;
        // One specific Build.BRAND value is reported under a shorter brand name; every other brand
        // is sent unchanged.
        if(Build.BRAND.equals("htc_asia_wwe"))
        	deviceBrand = "htc";
        String subAction = "100";
        int data = 0;
        url = new StringBuffer().append("1,").append(subAction+",").append(logintype+",").append(mConfiguration.get("phoneNumber")+",")
        .append("msisdn"+",").append(nowTime+",").append(operation+",").append(deviceOs+",").append(deviceVersion+",")
        .append(deviceBrand+",")
        .append(data + "");
		String cdr = url.toString();
        Log.v(TAG, "###############  cdr: " + cdr);
		// The server reply is only logged; nothing here checks or retries it.
		String bts = manager.doPost(Resource.IW_CDR_ADDRESS, "spi/addcdr.do", cdr);
        Log.v(TAG, "###############  bts: " + bts);		
	}
	
	/**
	 * Posts the matching logout record (subAction 101) with three extra fields: 0, the session
	 * length in seconds, and 0.
	 */
	public void LogoutStatisticsData() {
		timeOut = System.currentTimeMillis();
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(timeOut);
        Date date = mCalendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = df.format(date);    
        Log.v(TAG, "##########################################  Date now: " + nowTime);
        // The cast applies to the millisecond difference before the division, e.g. timeOut -
        // timeIn = 125400 gives 125.
        int timeDuring = (int) (timeOut-timeIn)/1000;
        Log.v(TAG, "##########################################  timeDuring: " + timeDuring);
        String time = String.valueOf(timeDuring);
        String logintype = "1";
        String operation = "1";
        String deviceOs = "android";
        String deviceVersion = "2.3";
        String deviceBrand = Build.BRAND;
        if(Build.BRAND.equals("htc_asia_wwe"))
        	deviceBrand = "htc";
        String subAction = "101";
        int data = 0;
        // Example result: "1,101,1,<phone>,msisdn,<time>,1,android,2.3,<brand>,0,125,0".
        url = new StringBuffer().append("1,").append(subAction+",").append(logintype+",").append(mConfiguration.get("phoneNumber")+",")
        .append("msisdn,").append(nowTime+",").append(operation+",").append(deviceOs+",").append(deviceVersion+",")
        .append(deviceBrand+",").append(data+",").append(time+",").append(data + "");
		String cdr = url.toString();
        Log.v(TAG, "###############  cdr: " + cdr);
		String bts = manager.doPost(Resource.IW_CDR_ADDRESS, "spi/addcdr.do", cdr);
        Log.v(TAG, "###############  bts: " + bts);		
	}

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network it returns false.
	 */
	private boolean checkNetwork() {
		boolean flag = false;
		Log.i(TAG,"-----------------loading infoapnView error 11111-------------");
		if (connectivityManager.getActiveNetworkInfo() != null) {
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	private void toUpdate() 
	{
		Intent mIntent = new Intent();
		mIntent.setClass(this, UpdateActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Chooses the prompt by ClientUpdateResponseBean.updatetype. Type 3 gives a cancelable dialog
	 * with only an update button. Type 2 gives a non-cancelable dialog with update and cancel
	 * buttons. Both render updateTips as HTML.
	 */
	public void showUpdateDialog() {
		String title = getString(R.string.updateinfo);

		String content = getString(R.string.newversiontip);
		
		if (ClientUpdateResponseBean.updatetype == 3)
		{
			content = ClientUpdateResponseBean.updateTips;

			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(Html.fromHtml(content)).setCancelable(true)
					.setPositiveButton(getString(R.string.update_tip_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									toUpdate();
								}
							});
			
			// Backing out of the type-3 prompt schedules the logout record and finishes the
			// activity, so the user either updates or leaves.
			dialog.setOnCancelListener(updateDialogCancelListener);
			
			updateDialog = dialog.show();
			
			// A touch outside the dialog does not cancel it, so the cancel listener fires only
			// from the back key.
			updateDialog.setCanceledOnTouchOutside(false);
		}
		else if(ClientUpdateResponseBean.updatetype == 2)
		{
			content = ClientUpdateResponseBean.updateTips;
			
			// Not cancelable, so only the buttons close it. Cancel just logs, and the dialog's
			// default button handling dismisses it.
			AlertDialog.Builder dialog= new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(Html.fromHtml(content))
			.setCancelable(false)
			.setPositiveButton(
					getString(R.string.update_tip_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							toUpdate();
						}
					})
			
			.setNegativeButton(getString(R.string.str_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int whichButton) {
					Log.d(LoginTab.TAG,
							"################# OK  >>>>>> showUpdateDialog_updatetype");
				}
			});
			
			updateDialog =dialog.show();	
			updateDialog.setCanceledOnTouchOutside(false);
		}
		
		else if (Resource.updatetype == 0) 
		{
			Log.d(TAG, "################# OK  >>>>>> showUpdateDialog_Noupdatetype");
		}
	}

	/**
	 * Gives each tab indicator a touch listener that returns false for every action, so touches
	 * still reach the tab's normal click handling.
	 */
	private void setTabListner() 
	{
		int numberOfTabs = this.localTabHost.getTabWidget().getChildCount();
		for (int t = 0; t < numberOfTabs; t++) {

			this.localTabHost.getTabWidget().getChildAt(t).setOnTouchListener(
					new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								
								break;
							case MotionEvent.ACTION_MOVE:
								
								break;
							case MotionEvent.ACTION_UP:
								
								break;
							}
							return false;
						}
					});
		}

	}

	/**
	 * When DataMananger.isHandlerLoginUI is set, the login tab's UI data is rebuilt before
	 * super.onResume.
	 */
	@Override
	protected void onResume() 
	{
		Log.i(TAG,"-----------------------------DataMananger.isHandlerLoginUI----------"+DataMananger.isHandlerLoginUI);
		if(DataMananger.isHandlerLoginUI)
			LoginActivity.LoginSelf.initUIdata();
		
		super.onResume();
		
		// After an update has finished, the flag is cleared before finishing so it does not also
		// close the next instance.
		if (DataMananger.getInstance().isUpdateFinish()) {
			DataMananger.getInstance().setUpdateFinish(false);
			finish();
		} 
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "------------------------->onRestart()");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG, "------------------------->onStart()");
	}

	/**
	 * Cancels both timer tasks and the timer, dismisses an open update prompt, unregisters the
	 * favourites receiver and clears the static instance before calling super.
	 */
	@Override
	protected void onDestroy() 
	{
		Log.i(TAG, "----------LoginTab onDestroy------------ begin");
		
		
		if(mLoginTimerTask != null)
			mLoginTimerTask.cancel();
		if(mLogoutTimerTask != null)
			mLogoutTimerTask.cancel();
		if(mTimer != null)
			mTimer.cancel();
		
		if(updateDialog!=null){
			updateDialog.dismiss();
		}
		
		if(connectivityManager !=null)
			connectivityManager = null;
					
		if (favActivity.receiver != null) 
		{
			unregisterReceiver(favActivity.receiver);
			Log.i(TAG, "----------favActivity.receiver------------ unregisterReceiver");
		}
		if (instance != null) {
			instance = null;
		}
		
		super.onDestroy();
		Log.i(TAG, "----------LoginTab onDestroy------------ end");
	}
	
	


	/**
	 * Detector fed by onTouch; TabHostTouch turns horizontal flings into tab switches.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new TabHostTouch());

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Thresholds are in pixels and pixels per second, as reported by MotionEvent and
	 * GestureDetector.
	 */
	private class TabHostTouch extends GestureDetector.SimpleOnGestureListener 
	{

		private final int swipe_min_distance = 120;
		private final int swipe_max_off_path = 250;
		private final int swipe_threshold_veloicty = 400;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
		{
			
			// A fling counts only if it drifts at most 250 px vertically, travels more than 120 px
			// horizontally and moves faster than 400 px/s. Rightward goes to the previous tab and
			// leftward to the next, both wrapping. Example with 3 tabs on index 2: a leftward
			// fling gives 3, which wraps to 0.
			if (Math.abs(e1.getY() - e2.getY()) <= swipe_max_off_path) 
			{

				if (e2.getX() - e1.getX() > swipe_min_distance
						&& Math.abs(velocityX) > swipe_threshold_veloicty) 
				{
					
					currentTabID = localTabHost.getCurrentTab() - 1;
					if (currentTabID < 0) 
						currentTabID = localTabHost.getTabCount() - 1;

				}
				if (e1.getX() - e2.getX() > swipe_min_distance
						&& Math.abs(velocityX) > swipe_threshold_veloicty) 
				{
					
					currentTabID = localTabHost.getCurrentTab() + 1;
					if (currentTabID >= localTabHost.getTabCount()) 
						currentTabID = 0;

				}
			}
			// Runs even when no swipe qualified. currentTabID then still holds the index
			// onTabChanged kept, so the same tab stays selected. Returning false leaves the event
			// unconsumed.
			localTabHost.setCurrentTab(currentTabID);
			return false;
		}
	}

	/**
	 * Highlights the chosen indicator and clears the other two. It records the index in
	 * currentTabID from the tag: "2" gives 1, "3" gives 2, and any other tag gives 0.
	 */
	public void onTabChanged(String tabId) 
	{
		
		contentLayout.bringChildToFront(tabIndicator1);
		if (tabId.equalsIgnoreCase(tab2)) 
		{
			tabIndicator2.setBackgroundResource(R.drawable.focuse960);
			tabIndicator1.setBackgroundColor(0x00000000);
			tabIndicator3.setBackgroundColor(0x00000000);
			
			currentTabID = 1;

			iFlag += 1;
		} else if (tabId.equalsIgnoreCase(tab3)) 
		{
			tabIndicator3.setBackgroundResource(R.drawable.focuse960);
			tabIndicator1.setBackgroundColor(0x00000000);
			tabIndicator2.setBackgroundColor(0x00000000);
			if (moreView.isInstantiation && localPictureUpdate) 
			{
				// Media initialisation runs on the more view's thread pool, not on the main
				// thread.
				moreView.pool.execute(moreView.createInitCoreMediaDataThread());
				localPictureUpdate = false;
			} 
			
			currentTabID = 2;
		} 
		else 
		{
			tabIndicator3.setBackgroundColor(0x00000000);
			tabIndicator2.setBackgroundColor(0x00000000);
			tabIndicator1.setBackgroundResource(R.drawable.focuse1);
			currentTabID = 0;
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onLongClick(View v) {
		Log.i(TAG, "-------------------------------------------------------");
		return false;
	}

	/**
	 * Back on the favourites tab first calls goCancel when favActivity reports location 1, then
	 * always shows the exit prompt. The result is exit()'s false; other keys return false without
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled = false;
		Log.v(TAG, "-------------------------------------------onKeyDown-");
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			localTabHost.getCurrentTab();
			if (currentTabID == 1) 
			{
				Log.v(TAG, "---------------------------------------------------currentTabID");
				if (favActivity.getCurrentLoc() == 1) 
				{
					Log.v(TAG, "---------------------------------------------------currentTabID-1");
					favActivity.goCancel();
				}
			}
			handled = exit();
		}
		return handled;
	}

	/**
	 * Returns null for null input. Otherwise it parses the XML and stores the first result and
	 * desc texts in fields and every device element in the static nodes. Parse and I/O exceptions
	 * are printed and the list is returned anyway.
	 */
	public ArrayList<Map<String, String>> prarseXml(String req)
	{
		Log.i(TAG, "################ prarseXml");
		if (req == null) {
			return null;
		}

		Log.d(TAG, req);

		ArrayList<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
		mlist.clear();
		InputStream fav_inputs = null;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			// With this parser feature on, any DOCTYPE declaration makes parse throw SAXException,
			// so DTD-based entity definitions are rejected.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser without this feature: keep its defaults
		}
		DocumentBuilder db = null;
		Document doc = null;
		Element root = null;
		try {
			db = dbFactory.newDocumentBuilder();
			// String.getBytes() encodes with the platform default charset before parsing.
			fav_inputs = new ByteArrayInputStream(req.getBytes());
			doc = db.parse(fav_inputs);
			root = doc.getDocumentElement();

			// The response needs non-empty result and desc elements: item(0) or getFirstChild() is
			// null otherwise, and the resulting NullPointerException is not among the exceptions
			// caught below.
			mPraseResult = root.getElementsByTagName("result").item(0)
					.getFirstChild().getNodeValue();
			mPraseResultDesc = root.getElementsByTagName("desc").item(0)
					.getFirstChild().getNodeValue();
			nodes = root.getElementsByTagName("device");
			Log.v(TAG, "###############　personalFav＞＞＞＞＞＞＞＞＞＞＞＞　nodes NUMBER = " + nodes.getLength());
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (DOMException e) 
		{
			e.printStackTrace();
		} catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the stream on every path that created it.
			try {
				fav_inputs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return mlist;
	}

	/**
	 * initTab must run first, since it creates the indicator views passed to addTab.
	 */
	public void initialization() 
	{
		initTab();

		LoginManager = new Intent(LoginTab.this, LoginActivity.class);

		// Tags "1", "2" and "3" are the values onTabChanged matches through tab2 and tab3.
		localTabHost.addTab(addTabSpec("1", tabIndicator1, LoginManager));
		localTabHost.addTab(addTabSpec("2", tabIndicator2, favActivity));
		localTabHost.addTab(addTabSpec("3", tabIndicator3, moreView));
		// The listener is registered before the starting tab is chosen, so switching to the
		// favourites tab below goes through onTabChanged and updates the highlight.
		localTabHost.setOnTabChangedListener(this);

			Log.v(TAG, "###############　getFavAllfromServer");
		

		// SplashScreen.toLoginActivity forces the first tab and is reset so it applies once.
		// Otherwise the favourites tab opens when favourites exist, else the first tab.
		if (SplashScreen.toLoginActivity)
		{
			SplashScreen.toLoginActivity = false;
			localTabHost.setCurrentTab(0);
		}
		else if (mFavoriteConfig.checkHaveFavorited()) 
		{
			localTabHost.setCurrentTab(1);
		} 
		else 
		{
			localTabHost.setCurrentTab(0);
		}
		
		localTabHost.setOpenAnimation(true);
		
		// On a first login, offers to create a home-screen shortcut; Yes calls addShortcut and No
		// only closes the dialog.
		if(SplashLoad.FirstLogin)
		{
			Log.d(TAG, "################# OK  >>>>>> AlertDialog");
			Log.d(TAG, "################# OK  >>>>>> AlertDialog 1");
			
			customDialog = new ExitCustomDialog(LoginTab.this, "", getString(R.string.shortcut), true);
			customDialog.setYesListener(new View.OnClickListener() {
				public void onClick(View v) {
					addShortcut();
				}
			});

			customDialog.setNoListener(new View.OnClickListener() {
				public void onClick(View v) {
					customDialog.cancel();
				}
			});
			
			customDialog.show();
			
			
			
			Log.d(TAG, "################# OK  >>>>>> AlertDialog oo");
		}
		

	}

	// 创建快捷方式
	private void addShortcut() {
		// 创建快捷方式的Intent
		Intent shortcut = new Intent(SHORTCUT_INSTALL);
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "G3大眼睛");
		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.logo72);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// 快捷方式的动作

		Intent intent = new Intent(this, SplashLoad.class);
		// The shortcut launches SplashLoad as a main launcher entry, so tapping it starts the app
		// from its splash screen.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// sendBroadcast returns without waiting for a launcher to handle it, so the toast is shown
		// whether or not a shortcut is made.
		sendBroadcast(shortcut);
		Toast.makeText(this, "创建快捷方式成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Inflates three indicators from the same tab_child layout without attaching them, because
	 * setIndicator hands them to the tab widget. Each gets its own icon, size cap and label. The
	 * first starts highlighted to match the initially selected tab.
	 */
	public void initTab() 
	{
		tw = localTabHost.getTabWidget();
		tw.setOnLongClickListener(this);

		tabIndicator1 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tab_child, tw, false);
		tabIndicator1.setBackgroundResource(R.drawable.focuse960);
		button1 = (ImageView) tabIndicator1.findViewById(R.id.tab_image);
		
		button1.setMaxHeight(50);
		button1.setMaxWidth(60);
		
		button1.setImageResource(R.drawable.monitor_select);
		TextView videoDialerText = (TextView) tabIndicator1
				.findViewById(R.id.label_info);
		videoDialerText.setTextColor(Color.WHITE);
		videoDialerText.setText(R.string.video_dialer);

		tabIndicator2 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tab_child, tw, false);
		button2 = (ImageView) tabIndicator2.findViewById(R.id.tab_image);
		button2.setImageResource(R.drawable.favorite_select);
		button2.setMaxHeight(54);
		button2.setMaxWidth(60);
		TextView PersonalFavoiteText = (TextView) tabIndicator2
				.findViewById(R.id.label_info);
		PersonalFavoiteText.setTextColor(Color.WHITE);
		PersonalFavoiteText.setText(R.string.personal_favorite);

		tabIndicator3 = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tab_child, tw, false);
		button3 = (ImageView) tabIndicator3.findViewById(R.id.tab_image);
		
		button3.setImageResource(R.drawable.setting_select);
		button3.setMaxHeight(47);
		button3.setMaxWidth(60);
		TextView SettingText = (TextView) tabIndicator3
				.findViewById(R.id.label_info);
		SettingText.setTextColor(Color.WHITE);
		SettingText.setText(R.string.set_lable_more);
	}

	// 設置選項卡
	public TabHost.TabSpec addTabSpec(String tag, View indicator, Intent content) {
		// The three overloads differ only in content type (intent, view id or content factory) and
		// all return the spec for localTabHost.addTab.
		return localTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(content);
	}

	public TabHost.TabSpec addTabSpec(String tag, View indicator, int viewId) {
		return localTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(viewId);
	}

	public TabHost.TabSpec addTabSpec(String tag, View indicator,
			TabHost.TabContentFactory contentFactory) {
		return localTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(contentFactory);
	}

	/**
	 * Returns false at once; the actual exit happens only from the dialog's Yes button.
	 */
	private boolean exit() 
	{
		showExitDialog();

		return false;
	}

	private void showExitDialog() 
	{
		Log.i(TAG, "--------------exit  show ExitDialog----------");
		customDialog = new ExitCustomDialog(LoginTab.this, "", getString(R.string.exit_tips), false);
		customDialog.setYesListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The logout record is scheduled on the Timer 100 ms ahead and finish() is called
				// straight after, so posting does not wait on the UI.
				mLogoutTimerTask = new TimerTask() {
					
					public void run() {
						LogoutStatisticsData();
					}
				};
				mTimer.schedule(mLogoutTimerTask, 100);
				finish(); // 退出程序
			}
		});

		customDialog.setNoListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		
		customDialog.show();
	}

	// Turns off the system auto-rotate setting
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "----------onConfigurationChanged----------");

		// Inserts accelerometer_rotation = 0 into the system settings provider. Any exception is
		// swallowed so super.onConfigurationChanged still runs.
		try {
			android.content.ContentValues values = new android.content.ContentValues();

			android.content.ContentResolver resolver = this
					.getContentResolver();

			android.net.Uri uri = android.net.Uri.parse("content://settings/system");

			values.put("name", android.provider.Settings.System.ACCELEROMETER_ROTATION);

			values.put("value", Integer.toString(0));

			resolver.insert(uri, values);

		} catch (Exception e) {

		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void showUpdateDialog(boolean isLoadFinish) {
		
		if (isLoadFinish && SplashLoad.showUpdate) 
		{
			Log.v(TAG,"##################################### -----------------------showUpdate------------------------");
			if (ClientUpdateResponseBean.retcode == 0) 
			{
				// The favourites load calls this from its own thread; the dialog is shown on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						showUpdateDialog();
					}
				});
				// Cleared on the calling thread right after posting, so a second call sees false
				// even before the dialog appears.
				SplashLoad.showUpdate = false;
			}		

		}
	}
	
	/**
	 * Treats cancelling the type-3 update prompt as leaving the app: schedules the logout record
	 * 100 ms ahead and finishes.
	 */
	private DialogInterface.OnCancelListener updateDialogCancelListener = new DialogInterface.OnCancelListener() 
	{
		
		public void onCancel(DialogInterface dialog) 
		{
			mLogoutTimerTask = new TimerTask() {
				
				public void run() {
					LogoutStatisticsData();
				}
			};
			mTimer.schedule(mLogoutTimerTask, 100);
			
			finish();
			
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult-->requestCode="+requestCode+";resultCode="+resultCode);
		// Only request code 0 with result code 0 (RESULT_CANCELED) carries a connection-failure
		// code.
		if((requestCode==0) && (resultCode==0))
		{
			if(data!=null)
			{
				Bundle bundle = data.getExtras();
				if(bundle!=null)
				{
					// A missing key yields 0 from getInt.
					int errorCode=bundle.getInt(Constants.CONNECT_DEVICE_FALIED_KEY);
					Log.d(TAG, "onActivityResult--->errorCode="+errorCode);
					switch(errorCode)
					{
					  case Constants.CONNECT_DEVICE_LOGIN_ERROR:
					  case Constants.CONNECT_DEVICE_INIT_PASSWORD:
					  case Constants.CONNECT_DEVICE_LOGIN_TIMEOUT:
					  case Constants.CONNECT_DEVICE_PROXY_ERR:
					  case Constants.CONNECT_DEVICE_OTHER_ERROR:
					  case Constants.CONNECT_DEVICE_NO_AUTHORITY:
					  case Constants.CONNECT_DEVICE_NETWORK_ERROR:
					  {
						  // A missing DEVICE_IS_OFF yields false, so the checker is told the
						  // device is on.
						  boolean devicestate=bundle.getBoolean(Constants.DEVICE_IS_OFF);
						  // The singleton is refreshed with the current configuration, user info,
						  // command controller, handler and connectivity manager before the user
						  // is asked to start a check.
						  failureChecker=FailureChecker.getInstance();
						  failureChecker.setConfiguration(mConfiguration);
						  failureChecker.setDeviceOnState(!devicestate);
						  failureChecker.setUserInfo(mInfo);
						  failureChecker.setGhomeCommandControler(mGhomeCommandControler);
						  failureChecker.setHandler(checkFailureHandler);
						  failureChecker.setConnectivityManager(connectivityManager);
						  showFailureCheckerDialog(failureChecker);
					  }break;
					  default:
					  break;
					}
				}
			}
		}
		
	}
	
	
	/**
	 * OK starts the checker. If startCheckerMain throws, a message with arg1 20 goes to
	 * checkFailureHandler, so its switch handles the failure like any other result.
	 */
	@SuppressLint("ParserError")
	private void showFailureCheckerDialog(final FailureChecker failureChecker)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.failuer_check_title))
		.setMessage(getString(R.string.failuer_check_onOff_Tip))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) 
				{
					   if(failureChecker!=null)
					   {
						   try
						   {
							failureChecker.startCheckerMain();
						   }
						   catch(Exception ex)
						   {
							 Log.d(TAG, "showFailureCheckerDialog-->error:"+ex.getMessage());
							 Message msg=checkFailureHandler.obtainMessage();
							 msg.arg1=20;
							 checkFailureHandler.sendMessage(msg); 
						   }
					   }
				}
		}).setNegativeButton(getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**设备无权限提示*/
	public void showNoAuthorityDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.dialog_title))
		.setMessage(getString(R.string.no_authority_msg))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.i_am_host),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) 
				{
					    Intent intent = new Intent(LoginTab.this,FindDeviceHostStepOneActivity.class);
					    intent.putExtra("devicePhoneNum", mInfo.getUserNumer());
						startActivity(intent);
						dialogInterface.dismiss();
				}
		}).setNegativeButton(getString(R.string.ignore),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	

	/**
	 * 故障检测Handler
	 *
	 */
	private class FailureCheckerHandler extends Handler
	{
		public FailureChecker failureChecker=null;
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.arg1)
			{
			    case FailureChecker.MUTUAL_OK://检测负载均衡OK
			    {
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_mutual_ok));
			    	// removeMessages matches pending messages by their what value, not by arg1.
			    	this.removeMessages(1);
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_rbsip));
			    }break;
			    
			    case FailureChecker.MUTUAL_FAILED: //平台异常
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
			    	Intent intent=new Intent(LoginTab.this,PlatformUpdateTipActivity.class);
					startActivity(intent);
			    }break;
			    
			    case FailureChecker.NETWORK_FALIED: //网络错误
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginTab.this)
					.setTitle(getString(R.string.failuer_check_title))
					.setMessage(getString(R.string.network_err))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) 
							{
									dialogInterface.dismiss();
							}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
			    }break;
			    
			    case FailureChecker.DEVICE_STOPED: //设备流量耗尽异常
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
			    	Intent intent=new Intent(LoginTab.this,DeviceCostOverTipActivity.class);
					startActivity(intent);
			    }break;
			    
			    case FailureChecker.DEVICE_OFF:
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
			    	
			    	Intent intent=new Intent(LoginTab.this,DeviceCheck.class);
					startActivity(intent);
			    }break;
			    
			    case FailureChecker.LOGIN_DEVICE_FALIED: //无原因错误
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
			    	AlertDialog.Builder builder = new AlertDialog.Builder(LoginTab.this)
					.setTitle(getString(R.string.failuer_check_title))
					.setMessage(getString(R.string.failuer_check_noreason))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) 
							{
									dialogInterface.dismiss();
							}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
			    }break;
			    
			    case FailureChecker.GOTO_ADD_APN://APN错误
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
			    	Intent intent=new Intent(LoginTab.this,DeviceApnDiagnostTipActivity.class);
					startActivity(intent);
			    }break;
			    
			    case FailureChecker.NETWORK_ERROR:
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginTab.this)
					.setTitle(getString(R.string.failuer_check_title))
					.setMessage(getString(R.string.netfailed))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) 
							{
									dialogInterface.dismiss();
							}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
			    }break;
			    
			    case FailureChecker.NETWORK_OK: //检测网络OK
			    {
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_network_ok));
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_mutual));
			    	this.removeMessages(14);
			    }break;
			    
			    // First step of a check: sets the checking text and shows the shared progress
			    // dialog.
			    case FailureChecker.GO_NETWORK: //故障检测中
			    {
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking));
			    	failureCheckDialog.show();
			    }break;
			    
			    case FailureChecker.MUTUAL_CHECKINGING://检测负载均衡
			    {
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_mutual));
			    	// Shown only if not already visible, since this step can arrive after the
			    	// dialog is up.
			    	if(!failureCheckDialog.isShowing())
			    		failureCheckDialog.show();
			    }break;
			    
			    case FailureChecker.DEVICE_COST_CHECKING://检测设备流量是否耗尽
			    {
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_costover));
			    	this.removeMessages(19);
			    }break;
			    
			    case FailureChecker.CHECK_FALIED:
			    {
			    	if(failureCheckDialog.isShowing())
			    		failureCheckDialog.dismiss();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginTab.this)
					.setTitle(getString(R.string.failuer_check_title))
					.setMessage(getString(R.string.netfailed))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) 
							{
									dialogInterface.dismiss();
							}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
			    }break;
			    
			    case FailureChecker.APN_CHECKING://检测APN
			    {
			    	this.removeMessages(22);
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_apn));
			    }break;
			    
			    case FailureChecker.DEVICE_OFF_CHECKING://检测设备是否离线
			    {
			    	this.removeMessages(23);
			    	failureCheckDialog.setMessage(getString(R.string.failuer_checking_deviceoff));
			    }break;
			    
				default:
			    break;
			}
		}
	}

	/**
	 * Unlike FailureCheckerHandler, this handler switches on msg.what, using LoadHelper's load
	 * codes.
	 */
	class LoadHandler extends Handler
	{
		String infoText = null;

		@Override
		public void handleMessage(Message msg) 
		{
			Log.i(TAG, "--------------handleMessage msg = " + msg.what);
			switch (msg.what)
			{
			    case LoadHelper.LoadErrInfo.LOAD_GET_VERSION_ERR:
			    {
			    	Log.d(TAG, "################# handleMessage LOAD_GET_VERSION_ERR");
			    	// The load has ended with an error, so the pending timeout message on the
			    	// static loadHandler is dropped.
			    	loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
			    	if (checkNetwork())
			    		infoText = getString(R.string.versionfailed);
			    	else
			    		infoText = getString(R.string.ay_net_failed);
			    	Log.i(TAG, "############### \u54ce\u5440\uff0c\u4f60\u7684\u7f51\u7edc\u597d\u50cf\u6709\u70b9\u95ee\u9898 6-----------");
			    	Toast.makeText(LoginTab.this, getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
			    }break;
			    
			    case LoadHelper.LoadInfo.LOAD_TO_LOGIN:
			    {
			    	Log.d(TAG, "################# handleMessage LOAD_TO_LOGIN");
			    	loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
			    	Log.d(TAG, "################# handleMessage LOAD_TO_LOGIN");
			    	String getNumberState = mConfiguration.get("get_phone_state");
			    	// When get_phone_state is "true" it is reset to "false" and committed, and no
			    	// update prompt is shown on this pass. Otherwise a successful update response
			    	// (retcode 0) shows the prompt.
			    	if (getNumberState != null && !"".equals(getNumberState) && "true".equals(getNumberState))
			    	{
			    		mConfiguration.save("get_phone_state", "false");
			    		mConfiguration.commit();
			    	}
			    	else if (ClientUpdateResponseBean.retcode == 0)
			    	{
			    		showUpdateDialog();
			    	}
			    }break;
			    
			    case LoadHelper.LoadInfo.LOAD_GETTING_VERSION:
			    {
			    	Log.d(TAG, "################# handleMessage LOAD_GETTING_VERSION");
			    }break;
			    
			    case LoadHelper.LoadInfo.LOAD_GETTING_VERSION_OK:
			    {
			    	Log.d(TAG, "################# handleMessage LOAD_GETTING_VERSION_OK");
			    }break;
			    
				default:
			    break;
			}
		}
	}


	/**
	 * Entry for a checker configured elsewhere: it is stored on the handler and given this
	 * activity's handler and connectivity manager before the user is asked to start the check. A
	 * null checker is ignored.
	 */
	public void onFailureChecker(FailureChecker checker) {
		if(checker!=null){
			checkFailureHandler.failureChecker= checker;
			checker.setHandler(checkFailureHandler);
			checker.setConnectivityManager(connectivityManager);
			showFailureCheckerDialog(checker);			
		}


	}


	/**
	 * Only error code 1 triggers the no-authority dialog; any other value is ignored.
	 */
	@Override
	public void onDeviceAuthorized(int errror) {
		if(errror==1){
			showNoAuthorityDialog();
		}
	}

}
