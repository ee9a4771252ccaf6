/*
 * Shows a tab that lists video recordings, either those stored locally for the current user
 * through RecordConfig or those fetched from the device through GhomeCommandControler. For device
 * lists the controller is activated and DataMananger later calls back through onUpdata or
 * onErrorInfo. Those callbacks post codes to UiHandler, which turns the shared device record list
 * into pages of five rows behind a tappable "load more" footer. A calendar and time-picker panel
 * is laid over the list for date-filtered queries. A long press offers viewing or deletion, with a
 * 30-second timeout and a blocking wait dialog for device deletes. createTabContent must run
 * before anything else, because every view field is first assigned there.
 */
package com.dalretra.g3eye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.RecordConfig;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.setting.adapter.CustomAdapter;
import com.dalretra.g3eye.tplayer.RecordPlayer;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.CustomProgressDialog;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.LoadView;
import com.dalretra.g3eye.view.ViewManager;
import com.dalretra.g3eye.view.dataWidget.CalendarView;
import com.dalretra.g3eye.view.dataWidget.Cell;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Built directly with a host Activity and used as a TabHost content factory; every inflation,
 * dialog, toast and broadcast goes through mContext rather than this object's own Context.
 */
@SuppressLint({"ParserError","ParserError"})
public class RecrodsListActivity extends ListActivity implements
		TabHost.TabContentFactory, View.OnClickListener,IUpdataListener,
		AdapterView.OnItemClickListener ,CalendarView.OnCellTouchListener, AdapterView.OnItemLongClickListener,IUpdataError, AbsListView.OnScrollListener
		{
	// Used as the log tag and also as the owner key passed to ViewManager.setPageflag when the
	// calendar panel opens and closes.
	public static String TAG = "RecrodsListActivity";

	private final static int CWJ_HEAP_SIZE = 52428800;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	// Only loadMore uses this handler, to delay the next-page refresh by 2000 ms.
	private Handler handler = new Handler();
	// Set in onScroll as the adapter position of the last visible row, including the footer row
	// when it is on screen.
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount;
	// Replaced each time a list is shown; the click, long-click and scroll handlers read rows from
	// it, so they rely on one of the list-building paths having run first.
	private CustomAdapter favListAdapter=null;  //自定义适配器
	private Activity mContext;

	/* 控件资源 */
	private FrameLayout layoutview;

	private ListView recrodsListView = null;

	private LayoutInflater inflater;

	/* Map map对象，用于为列表项设置对象值 */
	private HashMap<String, Object> myMap = null;
	/** 设置每页显示的数量 **/
	private int everySize = 5;
	/** 设置第几页 ***/
	private int frequence = 1;

	// Holds whichever TimePickerDialog was opened last; each tap on a time field replaces it.
	private Dialog dialog=null;

	// Rows of the paged device list, accumulated across pages. getRecrodInfoList appends to this
	// same list and returns it, so the adapter shows it directly.
	private ArrayList<Map<String, Object>> arrayList;


	// Adapter count plus one for the footer, recomputed on every scroll-state change.
	int lastIndex = 0;// 最后的索引
	// True while the device list still has rows beyond the current page and the load-more footer
	// is attached; callers check it before removing the footer.
	private boolean isFooterExist = false;
	
	// Every UI update requested from DataMananger callbacks, timeouts and calendar touches is
	// posted through this handler.
	private UiHandler uiHandler;

	private GhomeCommandControler mControler;

	// True means the footer has not yet been added for the current query. getRecrodInfoList adds
	// the footer once when more than everySize records exist, then clears this flag.
	private boolean ClickQuery = true;



	// Chosen in onItemLongClick from the record URL; it decides whether a confirmed delete goes to
	// the device or to local storage.
	private boolean isDeviceRecrod = true;
	// True after the full local or newest-device listing, false after a date-filtered query. The
	// tab buttons and the local delete path use it to rerun the same kind of query.
	private boolean firstInRecordActivity = true;
	// Records whether the last device page build produced any rows.
	private boolean isRecrods = true;

	protected UserInfo mInfo = null;
	public RecordConfig mRecordConfig;
	// Local rows for the current user or query; cleared and dropped before each new query so a
	// stale list is not rebound.
	private ArrayList<Map<String, Object>> localRecList = null;
	
	/***************  #数据加载动画#    ******************/
	private LoadView mLoadView;
	private TextView loadingInfoTextView;
	
	/***************  #tab按钮#    ******************/
	private Button locRecBtn;
	private Button locRecBtnOk;
	private Button devRecBtn;
	private Button devRecBtnOk;
	private TextView textTitle;
	private RelativeLayout relativeLayout_ListViewContainer;

	/************** #日历选择控件按钮      ****************/
	private RelativeLayout calendarLayout;
	private TextView titleText;
	private TextView title;
	private ImageButton nextMonthBtn;
	private ImageButton preMonthBtn;
	protected RelativeLayout layout_controlPanel_portrait;
	private Button backBtn;          //返回按钮
	
	private Button chooseDateBtn ;
	private TextView startTimeTextview;
	private TextView endTimeTextview;
	private LinearLayout downloading_layout;
	private RelativeLayout recordLayout;
	private ImageView recordIcon;
	private TextView recordText;
	// Date of the filtered query. It is filled by setQueryTime from the calendar; mMonth is
	// one-based.
	int mYear;
	int mMonth;
	int mDay ;
	// Time window of a device query; it defaults to the whole day, 00:00 to 23:59.
	int sHour = 0;
	int sMinute= 0;
	int eHour = 23;
	int eMinute = 59;
	
	/********************** #底部查询提示文字#  ********************************/
	private TextView loadText;
	private View   loadMoreView;
	private ProgressBar mprogressBar;
	private Button   chooseBtn;
	private Button   loadMoreButton;
	
	/*********************  #非数据集合显示#  ***********************/
	private RecrodInfo recrodInfoLong;
	// Calendar widget inside calendarLayout; setQueryTime reads the shown year, month and date
	// from it.
	CalendarView  mView = null;
	// Last calendar cell touched; onTouch stores it so the UPDATA_INFO message can read its day.
	Cell cell = null;
	private ExitCustomDialog cancelDialog;
	
	/*********************  #删除录像 #  ***********************/
	private String delRecInfo =null;
	private RecrodInfo recrodDeleteInfo;
	// Row position of the last long-pressed item, or -1 before any long press; delRecords removes
	// the device record at this index.
	private int position = -1;
	
	// Wait dialog shown during a device delete; closed by each delete result case and by the
	// delete timeout.
	private CustomProgressDialog mProDialog;
	// 屏蔽返回键
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Consuming BACK keeps the wait dialog open until a delete result or timeout message
			// closes it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 监听到了系统的返回按钮
				return true;
			} else {
				return false;
			}
		}
	};

	// Only stores collaborators and creates the list and handler. No view exists until
	// createTabContent inflates the layout.
	public RecrodsListActivity(Activity context, ViewGroup parent,
			GhomeCommandControler controler,RecordConfig recordConfig,UserInfo userInfo) {

		Log.d(TAG, "###################### onClick To RecrodsListActivity");
		mContext = context;
		 uiHandler = new UiHandler();

		mControler = controler;
		arrayList = new ArrayList<Map<String, Object>>();
		mRecordConfig = recordConfig;
		mInfo = userInfo;
	
	}
	
	// / <summary>
	// / 按钮点击处理函数
	// / </summary>
	// / <param name="v"></param>
	@Override
	public void onClick(View v) {

	
		// Each button in the list layout and the calendar panel routes here by view id.
		switch (v.getId()) {
		// Only reached while this object is still the start field's click listener;
		// generateTimeLayout replaces it with a time-picker listener on the same view.
		case R.id.starttime_param_id:
			resetQueryTime(true);
			break;
		case R.id.select_date_id:
			
			Log.d(TAG, "###################### onClick To select_date_id");
			// ischildUI is true while the calendar panel is open or a device query is loading.
			// Opening the panel then only shows a toast.
			if(ischildUI){
				Toast.makeText(mContext, R.string.qureying, Toast.LENGTH_SHORT).show();
				textTitle.setText("录像查询结果");
				return;
			}
			
			// The list is disabled so taps under the overlaid calendar panel do not reach it. Page
			// flag 1 marks the panel as open for ViewManager.
			recrodsListView.setEnabled(false);
			 ViewManager.getInstance().setPageflag(1,TAG);
			 

			// calendarLayout was inflated detached in generateCalendarLayout and is only attached
			// here; removeAllView detaches it again.
			layoutview.addView(calendarLayout);
			
			// Passing 0 resets the shown date to the calendar's current date each time the panel
			// opens.
			setQueryTime(0);
			ischildUI = true;
			break;
		// Closes the panel without querying and gives touches back to the list.
		case R.id.return_setview:
			recrodsListView.setEnabled(true);
			removeAllView();
			break;
		// Runs a date-filtered query of local storage. Any previous local list is discarded and
		// paging restarts at page 1.
		case R.id.qeury_btn_id:
			if(localRecList!=null){
				Log.i(TAG, "##########################  localRecList size: "+localRecList.size());
				localRecList.clear();
				localRecList = null;
			}
			
			firstInRecordActivity=false;
			ClickQuery = true;
			frequence=1;
			
			// A positive compareTime result means the start time is after the end time; the query
			// is then refused with a toast and the panel stays open.
			if(Tools.compareTime(startTimeTextview.getText().toString(),endTimeTextview.getText().toString())>0){
				Toast.makeText(mContext, R.string.compareTime, Toast.LENGTH_SHORT).show();
			}else{
				recrodsListView.setEnabled(true);
				textTitle.setText("录像查询结果");
				// The footer belongs to the paged device list, so it is detached before switching
				// to the local result.
				if(isFooterExist){
					Log.i(TAG, "##########################  removeFooterView");
					recrodsListView.removeFooterView(loadMoreView);
				}	
				removeAllView();
				executeConditionQueryorRecrods(false);
			}
			
			break;
		case R.id.next_month:
			
			// Moving a month selects day 1 of the newly shown month; for example, going forward
			// from month index 4 gives mMonth 6 and mDay 1.
			mView.nextMonth();
			setQueryTime(1);
			
			break;
		case R.id.pre_month:
			
			mView.previousMonth();
			setQueryTime(1);
			
			break;
			
	    case R.id.endtime_param_id:	
	    	resetQueryTime(false);
		   	 break;
		// Asks for confirmation; Yes sends the CLOSETPLAYER broadcast and No does nothing further.
		case R.id.player_back_btn:
			final ExitCustomDialog customDialog = new ExitCustomDialog(mContext, "",mContext.getString(R.string.logout_info), false);

			customDialog.setYesListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Log.d(TAG, "###################### onClick To player_back_btn");
						Intent intent = new Intent("android.intent.action.CLOSETPLAYER");
						intent.putExtra("msg", "close TPlayer.");
						mContext.sendBroadcast(intent);
					}

				});

			customDialog.setNoListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}

				});
			customDialog.show();
			
			break;
		// downloading_layout sits inside the footer view, so tapping the footer loads the next
		// page.
		case R.id.downloading_layout:
			Log.i(TAG,
					"##########################  loadMoreButton");

			loadMore();
			
			break;
		case R.id.local_record_p:
			//浏览本地录像
			Log.i(TAG,
					"##########################  local_record");
			// Switches to the local tab. The refusal while ischildUI is set keeps a running query
			// or the open panel from being replaced.
			if(ischildUI){
				Toast.makeText(mContext, R.string.qureying, Toast.LENGTH_SHORT).show();
				textTitle.setText("录像查询结果");
				return;
			}
			// The pressed and highlighted variants of the two tab buttons are swapped so only the
			// inactive tab stays clickable.
			relativeLayout_ListViewContainer.setBackgroundResource(R.drawable.backbg);
			devRecBtn.setVisibility(View.VISIBLE);
			devRecBtnOk.setVisibility(View.GONE);
			locRecBtn.setVisibility(View.GONE);
			locRecBtnOk.setVisibility(View.VISIBLE);
			
			if(Tools.compareTime(startTimeTextview.getText().toString(),endTimeTextview.getText().toString())>0){
				Toast.makeText(mContext, R.string.compareTime, Toast.LENGTH_SHORT).show();
			}else{
				recrodsListView.setEnabled(true);
				if(isFooterExist){
					Log.i(TAG, "##########################  removeFooterView");
					recrodsListView.removeFooterView(loadMoreView);
				}
				removeAllView();
				// After the default listing the whole local list is shown again; after a filtered
				// query the same date filter is reapplied.
				if(firstInRecordActivity){
					executeQueryLocalRecrods();
				}else{
					textTitle.setText("录像查询结果");
					executeConditionQueryorRecrods(false);
				}
			}
			
			break;
		case R.id.device_record_p:
			Log.i(TAG,
					"##########################  device_record");
			
			// Switching to the device tab drops the local rows first, since RECORDS_OK would
			// otherwise bind them.
			if(localRecList!=null){
				Log.i(TAG, "##########################  localRecList size: "+localRecList.size());
				localRecList.clear();
				localRecList = null;
			}
			
			relativeLayout_ListViewContainer.setBackgroundResource(R.drawable.backbg);
			devRecBtn.setVisibility(View.GONE);
			devRecBtnOk.setVisibility(View.VISIBLE);
			locRecBtn.setVisibility(View.VISIBLE);
			locRecBtnOk.setVisibility(View.GONE);
			
			if(Tools.compareTime(startTimeTextview.getText().toString(),endTimeTextview.getText().toString())>0){
				Toast.makeText(mContext, R.string.compareTime, Toast.LENGTH_SHORT).show();
			}else{
				
				recrodsListView.setEnabled(true);
				Log.i(TAG, "##########################  device_record 1");
				if(isFooterExist){
					Log.i(TAG, "##########################  removeFooterView");
					recrodsListView.removeFooterView(loadMoreView);
				}
				
				removeAllView();
				// With no date filter the newest device records are requested; otherwise a device
				// query uses the chosen date and time window.
				if(firstInRecordActivity){
					executeQueryRecrods();
				}else{
					textTitle.setText("录像查询结果");
					executeConditionQueryorRecrods(true);
				}
				
			}
			
			
			
			break;
		}
	}

	private GradientDrawable leftGradientDrawable() {
		GradientDrawable gd = new GradientDrawable();
		// The eight values are x and y radii for the top-left, top-right, bottom-right and
		// bottom-left corners, giving 6 px rounding on the left side only.
		gd.setCornerRadii(new float[]{6,6,1,1,1,1,6,6});
		gd.setColor(0xFF1874CD);
		return gd;
	}


	// Resets both the start and the end fields to the full-day range, but rewrites only the label
	// for the side that was tapped.
	private void resetQueryTime(boolean isStart){
		
		sHour=0;
		sMinute=0;
		eHour = 23;
		eMinute = 59;
		
		if(isStart){
			startTimeTextview.setText("00:00");
		}else{
			endTimeTextview.setText("23:59");
		}
		
		
	}
	
	// Set while the calendar panel is open or the loading animation runs; the tab and date buttons
	// refuse to act while it is true.
	private boolean ischildUI = false;
	// Set only when the query timeout fires; RECORDS_LOADING just logs it.
	private boolean isTimeOut = false;

	// Detaches the calendar panel, clears ischildUI and sets the page flag back to 0. Callers run
	// it before building a new list so the overlay never covers fresh results.
	public void removeAllView() {

		 ViewManager.getInstance().setPageflag(0,TAG);
		 
		ischildUI = false;
		layoutview.removeView(calendarLayout);
	
	}
	
	// Inflates the tab once, finds and wires every control, shows the local list first, then
	// builds the detached calendar panel. All other methods dereference the fields assigned here.
	@Override
	public View createTabContent(String tag) {

		layoutview = (FrameLayout) mContext.getLayoutInflater().inflate(
				R.layout.recrods_list_layout, null);

		recrodsListView = (ListView) layoutview
				.findViewById(R.id.fav_list_view);
		
		layout_controlPanel_portrait = (RelativeLayout) layoutview.findViewById(R.id.layout_controlpanel_portrait);
		relativeLayout_ListViewContainer = (RelativeLayout) layoutview.findViewById(R.id.relativeLayout_ListViewContainer);
		
		mLoadView = (LoadView) layoutview.findViewById(R.id.Loading);
		loadingInfoTextView = (TextView) layoutview.findViewById(R.id.load_info);
		
		backBtn = (Button) layoutview.findViewById(R.id.player_back_btn);
		backBtn.setOnClickListener(this);
	
		locRecBtn = (Button) layoutview.findViewById(R.id.local_record_p);
		locRecBtn.setOnClickListener(this);
		
		locRecBtnOk = (Button) layoutview.findViewById(R.id.local_record_u);
		
		devRecBtn = (Button) layoutview.findViewById(R.id.device_record_p);
		devRecBtn.setOnClickListener(this);
		
		devRecBtnOk = (Button) layoutview.findViewById(R.id.device_record_u);
		
		/************** #查询提示文字	 ****************/
		textTitle = (TextView)layoutview.findViewById(R.id.textview_title);
		
	    chooseDateBtn = (Button) layoutview.findViewById(R.id.select_date_id);
	    chooseDateBtn.setOnClickListener(this);
	    
		// The list forwards taps to onItemClick (play) and long presses to onItemLongClick (view
		// or delete menu).
		this.recrodsListView.setOnItemClickListener(this);
		this.recrodsListView.setOnItemLongClickListener(this);

		recordLayout = (RelativeLayout) mContext.getLayoutInflater()
				.inflate(R.layout.recrods_items, null);
		
		recordIcon = (ImageView)recordLayout.findViewById(R.id.time_record_id);
		recordText = (TextView)recordLayout.findViewById(R.id.record_time_text_id);
		
		// The local list is loaded before the calendar panel is built, so the first screen never
		// waits on a device round trip.
		executeQueryLocalRecrods();
		
		generateCalendarLayout();
		
		Log.i("111",
				"##########################  mInfo.getUserNumer(): "+mInfo.getUserNumer());
		
		return layoutview;
	}
	
	
   /**
    * 日历布局
    */
	private void generateCalendarLayout() {

		Log.i("111",
				"##########################  Date select~~~~~");
		// generateTimeLayout needs calendarLayout, and setQueryTime(0) needs mView and titleText,
		// so both run only after this inflation.
		calendarLayout = (RelativeLayout) mContext.getLayoutInflater()
				.inflate(R.layout.calendar_layout, null);
		
		mView = (CalendarView)calendarLayout.findViewById(R.id.calendar);
		titleText = (TextView) calendarLayout.findViewById(R.id.date_text_id);
		title =(TextView) calendarLayout.findViewById(R.id.title_text_id);
		
		nextMonthBtn = (ImageButton)calendarLayout.findViewById(R.id.next_month);
		preMonthBtn = (ImageButton)calendarLayout.findViewById(R.id.pre_month);
		Button back = (Button)calendarLayout.findViewById(R.id.return_setview);
		Button query = (Button)calendarLayout.findViewById(R.id.qeury_btn_id);
		
		nextMonthBtn.setOnClickListener(this);
		preMonthBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		query.setOnClickListener(this);
		
		// Time fields are wired before setQueryTime fills the date title for the first time.
		generateTimeLayout();
		setQueryTime(0);

		// Touches on a day cell come back through onTouch, which defers the date update to the UI
		// handler.
		mView.setOnCellTouchListener(this);
	}

	// Fills mYear, mMonth and mDay and shows them as a Chinese-format date title.
	private void setQueryTime(int day) {
		// day 0 means use the calendar's own current date; getMonth is zero-based in both
		// branches, hence the +1.
		if(day==0){
			 mDay = mView.getDate().getTime().getDate();
			 mMonth = mView.getDate().getTime().getMonth() + 1;
			 mYear = mView.getYear();
			 titleText.setText(mYear + "年" + mMonth + "月"+mDay+"日");
		}else{
			 // A concrete day comes from a touched cell or a month change; for example, month
			 // index 2 and day 15 give mMonth 3 and a title ending "3月15日".
			 mDay = day;
			 mMonth = mView.getMonth() + 1;
			 mYear = mView.getYear();
			 titleText.setText(mYear + "年" + mMonth + "月"+day+"日");
		}
	
	}
	
	// Hooks the start and end labels to 24-hour TimePickerDialogs, which write sHour/sMinute or
	// eHour/eMinute and refresh the label.
	private void generateTimeLayout() {
		
		startTimeTextview = (TextView)calendarLayout.findViewById(R.id.starttime_param_id);
		endTimeTextview = (TextView)calendarLayout.findViewById(R.id.endtime_param_id);
		
		startTimeTextview.setOnClickListener(this);
		endTimeTextview.setOnClickListener(this);
		
		  // These look up the same two views as the labels above, so setting a listener on them
		  // replaces this object as their click listener.
		  Button button1 = (Button)calendarLayout.findViewById(R.id.starttime_param_id);
	      Button button2 = (Button)calendarLayout.findViewById(R.id.endtime_param_id);
		  
		  // Captured once when the panel is built, so each picker opens at that moment's time
		  // rather than at the time of the tap.
		  final Calendar calendar = Calendar.getInstance();
		  
		  //为第一个button增加监听事件处理;
		
		  button1.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		  //新建TimePickerDialog对象,通过监听事件处理获取时间;
		  
		  TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		  @Override
		  public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
		  
			  // Stored numerically for the device query, while the label text is what compareTime
			  // checks.
			  sHour=hourOfDay;
			  sMinute=minute;
			  
			  String temphourOfDay=hourOfDay+"";
		      String tempminute=minute+"";
			  // Hour or minute 0 becomes "00"; for example, hour 0 with minute 30 shows "00:30"
			  // and hour 14 with minute 0 shows "14:00".
			  if(hourOfDay==0){
				  temphourOfDay="00";
			  }
			  
			  if(minute==0){
				  tempminute="00";
			  }
		 
		      startTimeTextview.setText(temphourOfDay + ":" +tempminute);
		      
		  } 
		  };
		  //以当前时间作为初始时间;
		  dialog=new TimePickerDialog(mContext,timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		  // The chosen values arrive later in onTimeSet; cancelling the picker leaves the fields
		  // unchanged.
		  dialog.show();
		  } 
		  });
		  
		 button2.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		  //新建TimePickerDialog对象,通过监听事件处理获取时间;
		  
		  TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		  
		  @Override
		  public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
		 //将小时、分钟组合成字符串;
		  eHour=hourOfDay;
		  // Same handling as the start picker, writing the end fields and label.
		  eMinute=minute;
			
		  String temphourOfDay=hourOfDay+"";
		  String tempminute=minute+"";
		  if(hourOfDay==0){
			  temphourOfDay="00";
		  }
		  
		  if(minute==0){
			  tempminute="00";
		  }
		  
			  
		  endTimeTextview.setText(temphourOfDay + ":" +tempminute);
		  
		  } 
		  };
		  //以当前时间作为初始时间;
		  dialog=new TimePickerDialog(mContext,timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		  dialog.show();
		  } 
		  });
		 
		
	}

 
	/**
	 * 执行查询
	 */
 public void executeQueryLocalRecrods(){
	 
	 // Loads every local record for the current user and binds it on the handler through
	 // RECORDS_OK; an empty list hides the list and shows the no-video background.
	 Log.i(TAG,
				"##########################  executeQueryLocalRecrods");
	 
	recrodsListView.setEnabled(true);
	 
	 // Marks the unfiltered mode, so later tab switches and local deletes rerun this full listing.
	 firstInRecordActivity =true;
	
	devRecBtn.setVisibility(View.VISIBLE);
	devRecBtnOk.setVisibility(View.GONE);
	locRecBtn.setVisibility(View.GONE);
	locRecBtnOk.setVisibility(View.VISIBLE);
	 
	// Re-registering as listener makes DataMananger results come back to this tab again.
	DataMananger.getInstance().setListener(this);
	DataMananger.getInstance().setErrorListener(this);
	DataMananger.getInstance().setRecrodsListListener(this);
	 
	if(localRecList!=null){
		localRecList.clear();
		localRecList = null;
	}
	 // The user number selects whose records RecordConfig returns.
	 localRecList = mRecordConfig.getDeviceReocrdList(mInfo.getUserNumer());
	 
	 Log.i(TAG, "########################## localRecList.size: "+localRecList.size());
	 if(localRecList.size() ==0){
		 recrodsListView.setVisibility(View.GONE);
		 
		 relativeLayout_ListViewContainer.setBackgroundResource(R.drawable.novideo_bg);
		 mLoadView.setVisibility(View.GONE);
	 }else{
		 recordText.setVisibility(View.VISIBLE);
		 // The adapter is built in the RECORDS_OK handler case from localRecList, which was
		 // assigned just above.
		 sendMsg(UiHandler.RECORDS_OK, 1);
		recrodsListView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		relativeLayout_ListViewContainer.setBackgroundResource(R.drawable.backbg);
	 }
	 
	 
 }
	 
    /**
     * 查询录像列表
     */
	public void executeQueryRecrods() {
	
		// Requests the newest recordings from the device. The reply arrives through onUpdata,
		// which posts GET_RECORDS_LIST to build the first page.
		Log.e(TAG, "###### ----------------------executeQueryRecrods");
		frequence = 1;
		ClickQuery = true;
		// Paging restarts from an empty arrayList, with the list hidden until the new rows are
		// bound.
		if (arrayList != null) {
			recrodsListView.setVisibility(View.GONE);
			arrayList.clear();
		}
		
		// Starting the animation also sets ischildUI, so the tab and date buttons are refused
		// until the result or the timeout stops it.
		setLoadingAnimation(false);
		
		DataMananger.getInstance().setListener(this);
		DataMananger.getInstance().setErrorListener(this);
		DataMananger.getInstance().setRecrodsListListener(this);
		
		setNothingLists(false);
		// RECORDS_LOADING arms the 50-second TIMEOUT, which onUpdata cancels when data arrives.
		sendMsg(UiHandler.RECORDS_LOADING, 1);
		Log.e(TAG,
				"----------------------Send RECORDS_LOADING message");
		mControler.HomeCtrol_Active(IHomeCommand.IOP_NEWEST_RECORD_QUERY);

	}
	
	private void executeConditionQueryorRecrods(boolean isServer) {
		
		// isServer false queries local storage synchronously; true asks the device and waits for a
		// callback.
		Log.i(TAG, "条件查询录像:" +mDay+"天"+mMonth+"月"+mYear +"年"+sHour+sMinute+"   "+eHour+eMinute+"   "+mYear+mMonth+mDay);
		
		// In the local branch the result is bound immediately, with no handler message or timeout.
		if(!isServer){

			devRecBtn.setVisibility(View.VISIBLE);
			devRecBtnOk.setVisibility(View.GONE);
			locRecBtn.setVisibility(View.GONE);
			locRecBtnOk.setVisibility(View.VISIBLE);
			
			ArrayList<Map<String, Object>>  mmList =  new ArrayList<Map<String, Object>>();
			StringBuffer sBuilder = new StringBuffer();
			//查询本地数据;
			StringBuffer  searchDay = sBuilder.append(mYear).append(mMonth).append(mDay);
			// The search key is year, month and day concatenated without padding; for example,
			// month 3 and day 15 give the year digits followed by "315".
			Log.e(TAG,
					"######## ----------------------searchDay: "+searchDay.toString());
			 // The query is scoped to the current user's number.
			 mmList =  mRecordConfig.queryRecord(searchDay.toString(), mInfo.getUserNumer());
			 
			Log.e(TAG,
					"######## ----------------------mmList size: "+mmList.size());
			
			int itemLayout = R.layout.recrods_items;
			recrodsListView.setVisibility(View.VISIBLE);
			// Local rows also carry a "picture" thumbnail, bound to the item icon.
			favListAdapter = new CustomAdapter(mContext, mmList, itemLayout,
					new String[] { "desc", "date", "picture","during" }, new int[] {
							R.id.records_name_id, R.id.records_date_id,R.id.items_icons_record_id,R.id.record_time_text_id });
			recrodsListView.setAdapter(favListAdapter);
	
			// Only a true argument has any effect in setNothingLists; the following empty check
			// hides the list for zero rows.
			setNothingLists(false);
			if(mmList.size()==0){		
				setNothingLists(true);
				mLoadView.setVisibility(View.GONE);
				 relativeLayout_ListViewContainer.setBackgroundResource(R.drawable.novideo_bg);
			}
	
		}else{
			// The device query sends the date and time window to the controller before activating
			// the records query command.
			Log.e(TAG,
					"############ --------- executeConditionQueryorRecrods Device");
			// Paging restarts so the reply builds its first page with the footer added once.
			frequence = 1;
			ClickQuery = true;
			//真实设备查询录像
			mControler.requestDeviceRecords(mDay,mMonth,mYear,sHour,sMinute,eHour,eMinute);
			
			// Old rows are cleared and the list hidden while waiting.
			if (arrayList != null) {
				recrodsListView.setVisibility(View.GONE);
				arrayList.clear();
			}
			
			DataMananger.getInstance().setListener(this);
			DataMananger.getInstance().setErrorListener(this);
			setNothingLists(false);
			sendMsg(UiHandler.RECORDS_LOADING, 1);
			// The result returns through onUpdata or, without one, ends in the TIMEOUT message
			// after 50 s.
			mControler.HomeCtrol_Active(IHomeCommand.IOP_RECORDS_QUERY);
		
		}
		
		
	}
	
	private void test(){
		
		//真实设备查询录像

		mControler.requestDeviceRecords(8,5,2012,0,0,23,59);
		
		
		if (arrayList != null) {
			recrodsListView.setVisibility(View.GONE);
			arrayList.clear();
		}
		
		DataMananger.getInstance().setListener(this);
		DataMananger.getInstance().setErrorListener(this);
		setNothingLists(false);
		sendMsg(UiHandler.RECORDS_LOADING, 1);
		mControler.HomeCtrol_Active(IHomeCommand.IOP_RECORDS_QUERY);
	}
	

	// Only hides the list and shows the no-video background; a false argument leaves the views
	// unchanged.
	private void setNothingLists(boolean isEmpty) {

		if (isEmpty) {
			recrodsListView.setVisibility(View.GONE);

			relativeLayout_ListViewContainer.setBackgroundResource(R.drawable.novideo_bg);
		}

	}
	
	// Besides showing or hiding the spinner, this toggles ischildUI, which locks the tab and date
	// buttons while a query runs.
	private void setLoadingAnimation(boolean stop) {
		if (stop) {
			ischildUI = false;
			mLoadView.setVisibility(View.INVISIBLE);
			loadingInfoTextView.setVisibility(View.INVISIBLE);
			mLoadView.stop();
		} else {
			ischildUI = true;
			mLoadView.setVisibility(View.VISIBLE);
			loadingInfoTextView.setVisibility(View.VISIBLE);
			loadingInfoTextView.setText("正在查询，请稍等...");
			mLoadView.Start();
		}

	}
	
	// Builds a fresh footer view, then pulls the next page into arrayList and rebinds the whole
	// accumulated list.
	private void loadDataLayout(){
		Log.i("LOADMORE", "############# loadDataLayout...0");
		
		// loadMoreView must be assigned before getRecrodInfoList runs, because that method
		// attaches it as the footer and toggles downloading_layout.
		inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = (LinearLayout)inflater.inflate(R.layout.load_more, null);
		loadText = (TextView)loadMoreView.findViewById(R.id.load_text);
		mprogressBar = (ProgressBar)loadMoreView.findViewById(R.id.progress);
		downloading_layout = (LinearLayout)loadMoreView.findViewById(R.id.downloading_layout);
		// The footer stays disabled until getRecrodInfoList finds more records than the current
		// page holds.
		downloading_layout.setEnabled(false);
		downloading_layout.setOnClickListener(this);
		
		//List 动态加载。
		
		    recrodsListView.setOnScrollListener(RecrodsListActivity.this);  
		  
		    ArrayList<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();    //添加listItem
			// A null result means a reconnect is in progress or the device list is absent; an
			// empty result means no rows.
			mList =  getRecrodInfoList(); // 填充数据项
			
	
			// The footer was added inside getRecrodInfoList before this setAdapter; older Android
			// versions only accept footers added before the adapter is set.
			if (mList != null  && mList.size()>0) {

				isRecrods = true;
				

				int itemLayout = R.layout.recrods_items;
				recrodsListView.setVisibility(View.VISIBLE);
	
				 favListAdapter = new CustomAdapter(mContext,
	                            	mList,
									itemLayout,
									new String[] { "desc", "date",
											"during" }, new int[] {
											R.id.records_name_id,
											R.id.records_date_id,
											R.id.record_time_text_id });
				recrodsListView.setAdapter(favListAdapter);

			} else {
				// No rows: the list is hidden through the handler.
				isRecrods = false;
			
				sendMsg(UiHandler.NOT_RECORDS_LIST, 1);
			
			}
	}
	
	private void initAdapter(){

		ArrayList<String> items = new ArrayList<String>();
        for(int i = 0; i<10; i++)
        {
            items.add(String.valueOf(i+1));
        }
        
	}

	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,    
            int visibleItemCount, int totalItemCount) {  
		Log.v("LOADMORE", "############# onScroll");  
		this.visibleItemCount = visibleItemCount;
        // For example, first visible 3 with 4 visible rows gives a last visible index of 6.
        visibleLastIndex = firstVisibleItem + visibleItemCount-1;
        Log.i("onScroll", "####### visibleLastIndex ="+visibleLastIndex);
	} 
	
	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
		Log.v("LOADMORE", "############# onScrollStateChanged"); 
		 // The footer sits one position past the data rows; for example, 10 rows put the footer at
		 // position 10, the value stored in lastIndex.
		 int itemsLastIndex = favListAdapter.getCount() -1;    //数据集最后一项的索引  
		 lastIndex = itemsLastIndex+1;	                       //加上底部的loadMoreView项  
		Log.i("onScroll", "####### lastIndex ="+lastIndex);
		
		// An idle list whose last visible row is the footer is only logged here; loading is
		// started by tapping the footer.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
		        && visibleLastIndex == lastIndex){  
				
				Log.i("LOADMORE", "############# loading...");
				
		}  
	} 
	
	// Shows the footer's progress state, then after 2000 ms loads the next page and restores the
	// "next 5" label.
	public void loadMore(){
		
		Log.i("LOADMORE", "############# loadMore On Click...");  //加载更多
		
		// The footer is detached in loadData, and this flag lets getRecrodInfoList attach the new
		// footer view.
		ClickQuery = true;

	    mprogressBar.setVisibility(View.VISIBLE);  
		 loadText.setText("载入中...");  
		 // frequence is not reset, so the delayed reload appends the next page to the rows already
		 // shown.
		 handler.postDelayed(new Runnable() {  
		        @Override
		        public void run() { 
		            loadData();//加载更多数据  
		            favListAdapter.notifyDataSetChanged(); //数据集变化后,通知adapter  
		            
		            Log.i(TAG,"####### visibleLastIndex ="+visibleLastIndex+" visibleItemCount ="+visibleItemCount);
		             //设置状态  
		            loadText.setText("点击查看下5条");  
		            mprogressBar.setVisibility(View.INVISIBLE);
		        }  
	    }, 2000);  
	}
	
	private void loadData(){  
			//加载数据;
			recrodsListView.removeFooterView(loadMoreView);
			// Closes the calendar overlay if open, then rebuilds from the current page counter.
			removeAllView();
				loadDataLayout();
	}
	
	// Rebuilds the device list after a delete, refilling as many pages as were shown before.
	private void reLoadDataLayout(){

		ArrayList<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();    //添加listItem
		// Ceiling division: 12 rows with everySize 5 give (12 + 4) / 5 = 3 pages.
		int shownPages = (arrayList.size() + everySize - 1) / everySize;
		// mList is a new empty list, so the temporary adapter below shows nothing while the
		// shared arrayList is refilled from the first page up to the pages already shown.
		mList.clear();
		
		
			int itemLayout = R.layout.recrods_items;
			recrodsListView.setVisibility(View.VISIBLE);
			
			 favListAdapter = new CustomAdapter(mContext,
                        	mList,
							itemLayout,
							new String[] { "desc", "date",
									"during" }, new int[] {
									R.id.records_name_id,
									R.id.records_date_id,
									R.id.record_time_text_id });
		// Binding the empty list first clears the screen before the shared list is refilled.
		recrodsListView.setAdapter(favListAdapter);
		
		// Rows are regenerated from the shared device list starting at page 1.
		arrayList.clear();
		frequence = 1;
		mList = getRecrodInfoList(); // 填充数据项
		// Each call appends one page. For example, with 11 records and 3 pages shown before, the
		// calls add rows 0 to 4 and 5 to 9, then the final row 10, which clears isFooterExist and
		// ends the loop.
		while (mList != null && isFooterExist && frequence <= shownPages) {
			mList = getRecrodInfoList();
		}
		// A non-empty refill is bound to a new adapter; otherwise the list is hidden through the
		// handler.
		if (mList != null  && mList.size()>0) {
		
		isRecrods = true;
		
		recrodsListView.setVisibility(View.VISIBLE);

		 favListAdapter = new CustomAdapter(mContext,
                        	mList,
							itemLayout,
							new String[] { "desc", "date",
									"during" }, new int[] {
									R.id.records_name_id,
									R.id.records_date_id,
									R.id.record_time_text_id });
		recrodsListView.setAdapter(favListAdapter);

		favListAdapter.getCount();
		} else {
		isRecrods = false;
		sendMsg(UiHandler.NOT_RECORDS_LIST, 1);
		} 
		
	}
	
	// Appends the rows of page frequence to arrayList and returns that same shared list, adding or
	// removing the footer as needed. It returns null while a reconnect is in progress or when no
	// device list is present.
	public ArrayList<Map<String, Object>> getRecrodInfoList() {
		
		  ArrayList<RecrodInfo> recrodInfos;
		// 重连中不取数据
		if (DataMananger.getInstance().getReconnectState().isReConnecting()) {
			// No rows are taken during a reconnect; callers treat null as nothing to show.
			return null;
		} else {
			 
			 recrodInfos =  DataMananger.getInstance().getDeviceRecordList();
			if(recrodInfos==null){
				Log.e(TAG, "recrodInfos is Null");
				return null;
			}else{
				Log.i(TAG, "############# recrodInfos.size(): "+recrodInfos.size()+" CurrentSize: "+everySize*frequence);
				
				
				// The footer is attached once per query, and only when the records exceed one
				// page.
				if (recrodInfos.size()>everySize&&ClickQuery) {
					ClickQuery = false;
					this.recrodsListView.addFooterView(loadMoreView); 
				}
				
				
				
				// More records remain after this page. For example, with 12 records, page 2 covers
				// indexes 5 to 9, and 12 > 10 advances frequence to 3.
				if (recrodInfos.size()>everySize*(frequence)) {
					Log.i(TAG, "############# 后面还有");
					isFooterExist = true;
					downloading_layout.setVisibility(View.VISIBLE);
					downloading_layout.setEnabled(true);
					
					// Indexes run from (frequence − 1) × everySize up to, but not including,
					// frequence × everySize.
					for (int i = everySize*(frequence) - everySize; i < everySize*(frequence); i++) {
						
						myMap = new HashMap<String, Object>();
						RecrodInfo  recrodInfo = recrodInfos.get(i);
						// The RecrodInfo itself is kept in the row under "recrodInfo" so the click
						// handlers can read it back; "desc", "date" and "during" are bound to text
						// views.
						myMap.put("recrodInfo",recrodInfo);  //录像信息
						myMap.put("desc",recrodInfo.getDesc());  //名称
						myMap.put("date","录像时间："+recrodInfo.getDate() +" "
										  +recrodInfo.getStartTime()+"\n"
										  +getSize(recrodInfo)+" "
										  +getType(recrodInfo));
						myMap.put("during", getTime(recrodInfo));  //时长
						recrodInfo.setPersonalURL(null);
						arrayList.add(myMap);
						
					}
					
					
					// Incremented only when more pages remain, so the final page leaves frequence
					// on the last page number.
					frequence++;
					
				}else{
					
					Log.i(TAG, "############# 后面没了");
					
					// Final page: the footer is hidden, disabled and detached, and the remaining
					// records are all appended.
					downloading_layout.setVisibility(View.INVISIBLE);
					downloading_layout.setEnabled(false);

					if(isFooterExist){
						Log.i(TAG, "############# removeFooterView");
						this.recrodsListView.removeFooterView(loadMoreView); 
					}
					Log.i(TAG, "############# recrodsListView.getCount(): "+recrodsListView.getCount());
					
					isFooterExist = false;
							
					// For example, with 12 records and frequence 3 this appends indexes 10 and 11.
					for (int i = everySize*(frequence) - everySize; i < recrodInfos.size(); i++) {
						
						myMap = new HashMap<String, Object>();
						RecrodInfo  recrodInfo = recrodInfos.get(i);
						myMap.put("recrodInfo",recrodInfo);  //录像信息
						myMap.put("desc",recrodInfo.getDesc());  //名称
						
						myMap.put("date","录像时间："+recrodInfo.getDate() +" "
								  +recrodInfo.getStartTime() +"\n"
								  +getSize(recrodInfo) + "  "
								  +getType(recrodInfo));
		
					myMap.put("during", getTime(recrodInfo));  //时长
					arrayList.add(myMap);
					}

			}

			// Rows are appended in record order starting at index 0, so a row's list position
			// equals its index in the device record list.
			return arrayList;

		}
		
	  }
	}
	
	// Converts the byte size to megabytes rounded to two decimals; for example, 2621440 gives 2.5
	// and "大小:2.5M".
	private String getSize(RecrodInfo recrodInfo) {
		int size = recrodInfo.getSize();
			double ssize = Math.round(size/1048576.0*100)/100.0;
			return "大小:"+ssize+"M";
	}
	
	// Type "M" is labelled 手工; any other value, including null, is labelled 触发.
	private String getType(RecrodInfo recrodInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append("类型:");
		if("M".equals(recrodInfo.getType())){
			builder.append("手工");
		}else{
			builder.append("触发");
		}
		return builder.toString();
	}


	// Returns the recording length as minutes and seconds from the HH:mm:ss start and end strings.
	private String getTime(RecrodInfo recrodInfo) {

		StringBuffer builder = new StringBuffer();

		SimpleDateFormat myFormatter = new SimpleDateFormat("HH:mm:ss");
		try {
			Log.i("", "--recrodInfo.getEndTime()"+recrodInfo.getEndTime());
			Log.i("", "--recrodInfo.getStartTime()"+recrodInfo.getStartTime());
			Date date = myFormatter.parse(recrodInfo.getEndTime());
			Date mydate = myFormatter.parse(recrodInfo.getStartTime());
			// Difference in whole seconds; for example, start 10:00:00 and end 10:03:07 give 187.
			long day = (date.getTime() - mydate.getTime()) / 1000;

			long m = day / 60;

			// Minutes are padded to two digits; 187 s gives "03:", and lengths of 100 minutes or
			// more print all digits.
			if (m >= 10) {
				builder.append(m).append(":");
			} else if (m > 0) {
				builder.append("0").append(m).append(":");
			} else {
				builder.append("00").append(":");
			}

			// 187 % 60 = 7, padded to "07", so the result is "03:07".
			long s = day % 60;

			if (s >= 10) {
				builder.append(s);
			} else if (s > 0 && s < 10) {
				builder.append("0").append(s);
			} else {
				builder.append("00");
			}

		  System.out.println(builder);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If either time fails to parse, nothing has been appended yet, so the returned text is
		// empty.
		return builder.toString();

	}

	// DataMananger calls this with a flag; for the two handled values the pending timeout is
	// cancelled and the first page is built on the UI handler, and other flags are ignored.
	@Override
	public void onUpdata(int flag) {
		
		Log.i("111",
				"################# 如果有数据返\ufffd?通知去取数据");
			switch (flag) {
			case 87:
			case 101:
				Log.e(TAG, "-------------remove TIME OUT MSG--***-");
				uiHandler.removeMessages(UiHandler.TIMEOUT);
				sendMsg(UiHandler.GET_RECORDS_LIST, 1);
				break;
		
			}

	}
	
	// Posts a message code to uiHandler after count milliseconds; a delay of 1 is effectively
	// immediate. UI work therefore runs on the looper thread the handler was created on.
	private void sendMsg(int handle, long count) {
		Message message = new Message();
		message.what = handle;
		uiHandler.sendMessageDelayed(message, count);
	}
	
	
	// Message codes are arbitrary integers used only within this class; each case below performs
	// the view changes for one result.
	class UiHandler extends Handler {

		static final int RECORDS_LOADING = 3;
		static final int GET_RECORDS_LIST = 1;
		static final int NOT_RECORDS_LIST = 2;
		static final int RECORDS_OK = 13;
		static final int UPDATA_INFO = 4;
		static final int TIMEOUT = 5;
		static final int DEL_RECORD_TIMEOUT = 6;
		static final int DEL_RECORD_OK = 7;
		static final int DEL_RECORD_NO_EXIST = 8;
		static final int DEL_RECORD_IN_USE = 9;
		static final int DEL_RECORD_FORBID = 10;
		static final int DEL_RECORD_204 = 11;
		static final int DEL_RECORD_208 = 12;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Arms the 50-second timeout, then starts the loading animation.
			case RECORDS_LOADING:
				Log.i(TAG, "------------isTimeOut----------"+isTimeOut);
				timeOut();
				setLoadingAnimation(false);
				break;
			// Stops the animation, which also unlocks the tab buttons, then builds the first page.
			case GET_RECORDS_LIST:
				setLoadingAnimation(true);
				loadDataLayout();
				
				Log.e("111", "########################## -Send RECORDS_LOADING message");
				break;
			case NOT_RECORDS_LIST:
				setNothingLists(true);
				break;
			// Updates the date title from the cell that onTouch stored.
			case UPDATA_INFO:
				Log.i(TAG, "------------mView.getMonth()----------"+mView.getMonth());
				setQueryTime(cell.getDayOfMonth());
				break;
			// No reply arrived within 50 s: the loading state ends and the list is hidden.
			case TIMEOUT:
				Log.e(TAG, "------------收到time out msg----------");
				isTimeOut = true;
				setLoadingAnimation(true);
				setNothingLists(true);
				// Toasts only when tab 1 of MainActivity is current and the reconnect tip reports
				// visible; the same condition gates each delete result toast below.
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, R.string.timeout,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// No delete result within 30 s: the wait dialog is closed.
			case DEL_RECORD_TIMEOUT:
				stopWaittingDialog();
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, "删除录像超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Each delete result first cancels the pending 30-second timeout so it cannot fire
			// after the result.
			case DEL_RECORD_OK:
				uiHandler.removeMessages(DEL_RECORD_TIMEOUT);
				stopWaittingDialog();
				// The record is removed from the shared device list before the rebuild, so the
				// rebuilt pages no longer contain it.
				delRecords();
				reLoadDataLayout();

				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, "删除成功",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// A record already gone on the device is also removed locally, the same way as a
			// successful delete.
			case DEL_RECORD_NO_EXIST:
				uiHandler.removeMessages(DEL_RECORD_TIMEOUT);
				stopWaittingDialog();
				delRecords();
				reLoadDataLayout();
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, "该条录像文件已经被删除",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// In-use, forbidden and error results close the dialog but leave the list unchanged.
			case DEL_RECORD_IN_USE:
				uiHandler.removeMessages(DEL_RECORD_TIMEOUT);
				stopWaittingDialog();
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, "该条录像文件正在使用",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case DEL_RECORD_FORBID:
				uiHandler.removeMessages(DEL_RECORD_TIMEOUT);
				stopWaittingDialog();
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, "不允许删除该条录像",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case DEL_RECORD_204:
				uiHandler.removeMessages(DEL_RECORD_TIMEOUT);
				stopWaittingDialog();
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, R.string.err204,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case DEL_RECORD_208:
				uiHandler.removeMessages(DEL_RECORD_TIMEOUT);
				stopWaittingDialog();
				if ((((MainActivity) mContext).getCurrentTabID() == 1)&&DataMananger.getInstance().getReconnectTip().isVisible()) {
					Toast.makeText(mContext, R.string.err208,
							Toast.LENGTH_SHORT).show();
				}
				Log.i("", "---DEL-size="+DataMananger.getInstance().getDeviceRecordList().size());
				break;
				
			// Binds the local records, including their thumbnails; localRecList was assigned by
			// executeQueryLocalRecrods before this message was sent.
			case RECORDS_OK:
				
				int itemLayout = R.layout.recrods_items; 

				Log.i(TAG, "####### ------------localRecList size: "+localRecList.size());

				recrodsListView.setEnabled(true);
				favListAdapter = new CustomAdapter(mContext, localRecList, itemLayout, 
						new String[] { "desc", "date", "picture", "during" }, 
									new int[] {R.id.records_name_id, R.id.records_date_id, R.id.items_icons_record_id,R.id.record_time_text_id });
				recrodsListView.setAdapter(favListAdapter);
				
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	// TIMEOUT fires after 50000 ms unless onUpdata removes it first.
	private void timeOut() {
		sendMsg(UiHandler.TIMEOUT, 50000);
	}
	
	// Called from the calendar widget; the date update is deferred to the handler, which reads
	// this stored cell.
	@Override
	public void onTouch(Cell cell) {
		
		this.cell = cell;
		
		sendMsg(UiHandler.UPDATA_INFO, 1);
	}
	


	// Tapping a row opens the player with the RecrodInfo stored in the row map.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecrodInfo recrodInfo = 
			(RecrodInfo) ((HashMap<String, Object>) favListAdapter.getItem(position))
					.get("recrodInfo");

		Log.i(TAG, "------------RecrodInfo onChanged----------"+recrodInfo.getUrl());
		
		toRecordPlayer(recrodInfo);
	
	}

	/**
	 * 对单项录像进行查看
	 * @param recrodInfo
	 */
	private void toRecordPlayer(RecrodInfo recrodInfo) {
		 // putParcelable requires RecrodInfo to be Parcelable; RecordPlayer receives it under the
		 // "recrodInfo" key.
		 Bundle bundle = new Bundle();

		 bundle.putParcelable("recrodInfo",recrodInfo);
		 Intent intent = new Intent(mContext, RecordPlayer.class);
		 intent.putExtras(bundle);
		 Log.i(TAG, "------------ toRecordPlayer ----------"+recrodInfo.getUrl());
		 mContext.startActivity(intent);
	}
	
	// Picks how the record would be deleted, stores its position, and opens the view or delete
	// menu.
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		
		Log.i(TAG, "############ -DEL-RECORD-"+"position="+position+"-id="+id);
		this.position =position;

		 recrodDeleteInfo = 
			(RecrodInfo) ((HashMap<String, Object>) favListAdapter.getItem(position))
					.get("recrodInfo");
		 // A URL starting with "/" is a local file path used as is; any other URL is reduced to
		 // the device-side path by getDelRecInfo.
		 if(!recrodDeleteInfo.getUrl().startsWith("/")){
			 isDeviceRecrod = true;
			 delRecInfo = getDelRecInfo(recrodDeleteInfo.getUrl());
		 }else{
			 isDeviceRecrod = false;
			 delRecInfo = recrodDeleteInfo.getUrl();
		 }
		 Log.i(TAG, "-----DEL------delRecInfo="+delRecInfo);
		showLongClickList(position);
		
	
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	// Re-reads the record at position into recrodInfoLong for the menu's view action.
	public void showLongClickList(int position){

		// Item index 0 views the record and index 1 asks for delete confirmation.
		final CharSequence[] items = { "查看", "删除"};
		 recrodInfoLong =  (RecrodInfo) ((HashMap<String, Object>) favListAdapter.getItem(position)).get("recrodInfo");		
		 Log.i(TAG, "------------showLongClickList----------"+recrodInfoLong.getUrl());
		new AlertDialog.Builder(mContext).setTitle("您的操作")

		.setIcon(R.drawable.logo72).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		switch (which) {

		case 0:
			toRecordPlayer(recrodInfoLong);
			break;

		case 1:
			showCancelDialog();
			
			break;
		default:
			break;
		}
		}

		}).create().show();

	}
	
	/**
	 * 获取删除录像用参数"/"
	 * @param url
	 * @return
	 */
	private String getDelRecInfo(String url) {
		String[] dels = url.split(":");
		String[] del2 = dels[2].split("/");
		StringBuilder sb = new StringBuilder();
		for(int i=1;i<del2.length;i++){
			sb.append("/").append(del2[i]);
		}
		return sb.toString();
	}
	
	/**
	 * 删除确认对话框
	 */
	public void showCancelDialog(){
		
		// Yes deletes either on the device or locally, depending on isDeviceRecrod; No only
		// cancels the dialog.
		cancelDialog = new ExitCustomDialog(mContext, "",
				"确认删除录像?", false);

		cancelDialog.setYesListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The device delete passes the path through the controller parameters. The result
				// arrives through onErrorInfo, and the 30-second DEL_RECORD_TIMEOUT covers no
				// reply.
				if(isDeviceRecrod){
					mControler.getParamater().delRecord = delRecInfo;
					mControler.HomeCtrol_Active(IHomeCommand.IOP_DEL_RECORD);
					sendMsg(UiHandler.DEL_RECORD_TIMEOUT,30000);
					
					//弹出等待对话框;
					waittingDialog();
				}else{
					// A local delete removes the stored entry by its local number, then reruns
					// whichever local query is showing.
					Log.i(TAG, "############ DELETE -position: "+recrodDeleteInfo.getLocalNum());
					mRecordConfig.deleteByNumber(recrodDeleteInfo.getLocalNum());
					
					// false means a date-filtered list is showing, so the same filter is
					// reapplied.
					if(!firstInRecordActivity){
						 executeConditionQueryorRecrods(false);
					}else{
						executeQueryLocalRecrods();
					}
					
					// Record files are removed from the SD card only when it is available; a
					// failed removal is only logged.
					boolean isSdVisible  = Tools.isSDcardAvailable();
					if(isSdVisible){
						boolean isDel = Tools.deleteRecord(mInfo.getUserNumer(),recrodDeleteInfo.getLocalNum());
						if(!isDel){
							Log.d(TAG, "###  remove picture-record failed");
						}
					}
				
				}

			}

		});

		cancelDialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog.cancel();

			}

		});
		cancelDialog.show();
	}
	
	/*********************  #等待对话框#    ***********************/
	public void waittingDialog() {

		// Non-cancelable, with BACK consumed, so only a delete result or timeout message closes
		// it.
		mProDialog = new CustomProgressDialog(mContext, R.style.OppoTheme);
		
		TextView text = (TextView) mProDialog.findViewById(R.id.load_info);
		text.setText(R.string.waitting);

		mProDialog.setOnKeyListener(onKeyListener);
		mProDialog.setCancelable(false);// 不能用“返回键”取消
		mProDialog.show();
	}
	
	// Safe to call before any wait dialog exists; it then does nothing.
	private void stopWaittingDialog() {
		if (mProDialog != null) {
			mProDialog.cancel();
		}
	}

	// Only command code 112 is handled here. A non-zero errorCode goes to showDelInfo; zero means
	// the device replied, and its own result code is read from the controller parameters.
	@Override
	public void onErrorInfo(String errorInfo, int errorCode, int cmdCode) {
		
		Log.i("", "---onErrorInfo-errorCode="+errorCode+"-cmdCode="+cmdCode);
        switch (cmdCode) {
        case 112:
				if(errorCode!=0){
				//异常错误处理;
				showDelInfo(errorCode);
				}else{
					int code = mControler.getParamater().homeOpRespCode.errCode;
					Log.i("", "--DEL-code="+code);
					delRec(code);
				}
				return;
			}	
	}

	// Only error codes 204 and 208 post messages; any other code posts nothing, so the 30-second
	// delete timeout closes the dialog.
	private void showDelInfo(int errorCode) {
		switch (errorCode) {
		case 204:
			sendMsg(UiHandler.DEL_RECORD_204, 1);
			break;
		case 208:
			sendMsg(UiHandler.DEL_RECORD_208, 1);
			break;
		default:
			break;
		}
	}
	
	private void delRec(int errCode) {

		// Codes 1 and 2 both mean the record no longer exists; a code not listed posts nothing,
		// leaving the delete timeout to close the dialog.
		switch (errCode) {
		case 0:
			sendMsg(UiHandler.DEL_RECORD_OK, 1);
			break;
		case 1:
			sendMsg(UiHandler.DEL_RECORD_NO_EXIST, 1);
			break;
		case 2:
			sendMsg(UiHandler.DEL_RECORD_NO_EXIST, 1);
			break;
		case 3:
			sendMsg(UiHandler.DEL_RECORD_FORBID, 1);
			break;
		}
	}
	
	private void delRecords(){
		ArrayList<RecrodInfo> recrodInfos = DataMananger.getInstance()
				.getDeviceRecordList();

		// Removes in place from the shared device list; position equals the record index because
		// rows are appended in order from index 0.
		if (recrodInfos != null && recrodInfos.size() > 0) {
			if(position!=-1){
				recrodInfos.remove(this.position);
			}
			
		}
	}
	


}
