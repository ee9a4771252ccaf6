/*
 * An activity screen for listing alarm records of one chosen day, with an inflated calendar panel
 * for picking the date and the start and end time of day. onCreate sets the layout and calls init,
 * which binds the list, placeholder and loading views and then builds the calendar panel, which
 * builds the time pickers and fills in the initial query date. The query is held in
 * mYear/mMonth/mDay plus sHour/sMinute and eHour/eMinute. UiHandler turns message codes into
 * loading, empty-list, title and timeout changes on screen.
 */
package com.dalretra.g3eye.setting;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.setting.adapter.CustomAdapter;
import com.dalretra.g3eye.view.CustomProgressDialog;
import com.dalretra.g3eye.view.LoadView;
import com.dalretra.g3eye.view.dataWidget.CalendarView;
import com.dalretra.g3eye.view.dataWidget.Cell;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 智能报警历史
 */
public class AlarmHistory extends BaseActivity implements View.OnClickListener,
		IUpdataListener, AdapterView.OnItemClickListener, CalendarView.OnCellTouchListener {
	private LinearLayout calendarLayout;
	/**
	 * Assigned in generateCalendarLayout; setQueryTime reads it, so it must be set before any
	 * title update.
	 */
	CalendarView mView = null;
	private CustomAdapter alarmListAdapter = null;
	private ListView alarmListView = null;
	private Button chooseDateBtn;
	private CustomProgressDialog mProDialog;
	private ImageButton nextMonthBtn;
	private ImageButton preMonthBtn;
	private TextView startTimeTextview;
	private TextView endTimeTextview;
	private TextView titleText;
	private GhomeCommandControler mControler;
	private HashMap<String, Object> myMap = null;
	private Dialog dialog = null;
	private ImageView icon8;
	private TextView textView_icon8, loadingInfoTextView;
	private LoadView mLoadView;
	int mDay;
	int mYear;
	int mMonth;
	int sHour;
	int sMinute;
	/**
	 * The end time defaults to 23:59 and the start to 0:00, so until the user picks times the
	 * query covers the whole day.
	 */
	int eHour = 23;
	int eMinute = 59;
	/**
	 * Read by UiHandler on UPDATA_INFO, so it must be non-null before that message is handled.
	 */
	Cell cell = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_history_layout);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 初始化数据
	private void init() {
		alarmListView = (ListView) findViewById(R.id.fav_list_view);
		icon8 = (ImageView) findViewById(R.id.icon8_id);
		textView_icon8 = (TextView) findViewById(R.id.icon8_desc_id);
		mLoadView = (LoadView) findViewById(R.id.Loading);
		loadingInfoTextView = (TextView) findViewById(R.id.load_info);
		// 选择日期按钮
		chooseDateBtn = (Button) findViewById(R.id.select_date_id);
		chooseDateBtn.setOnClickListener(this);
		alarmListView.setOnItemClickListener(this);
		// Runs last; the calendar panel is inflated separately from this activity's layout.
		generateCalendarLayout();
	}

	private void getAlarmHistoryList() {
	}

	// 设置加载动画
	private void setLoadingAnimation(boolean state) {
		// True means loading has finished, so the spinner and text are hidden and stopped; false
		// shows "请稍等..." and starts it.
		if (state) {
			mLoadView.setVisibility(View.INVISIBLE);
			loadingInfoTextView.setVisibility(View.INVISIBLE);
			mLoadView.stop();
		} else {
			mLoadView.setVisibility(View.VISIBLE);
			loadingInfoTextView.setVisibility(View.VISIBLE);
			loadingInfoTextView.setText("请稍等...");
			mLoadView.Start();
		}
	}

	// 设置暂无图片
	private void setNothingLists(boolean state) {
		// True hides the list and shows the placeholder; false hides only the placeholder and does
		// not make the list visible again.
		if (state) {
			alarmListView.setVisibility(View.GONE);
			icon8.setVisibility(View.VISIBLE);
			textView_icon8.setVisibility(View.VISIBLE);
		} else {
			icon8.setVisibility(View.GONE);
			textView_icon8.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onUpdata(int flag) {
	}

	@Override
	public void onTouch(Cell cell) {
	}

	// 显示日History 调用此方法更新界面
	private void setQueryTime(int exDay) {
		// Zero means take the calendar's selected date; any other value is a day of month from a
		// touched cell, combined with the calendar's displayed month. Date.getMonth is zero-based,
		// hence the +1: with exDay 15 and mView.getMonth() 2 the title reads year + "年3月15日". The
		// zero branch shows the month as DateUtils' long month name.
		if (exDay == 0) {
			mDay = mView.getDate().getTime().getDate();
			mMonth = mView.getDate().getTime().getMonth() + 1;
			mYear = mView.getYear();
			titleText.setText(this.mYear + "年"
					+ DateUtils.getMonthString(mView.getDate().getTime()
							.getMonth(), DateUtils.LENGTH_LONG) + mDay + "日");
		} else {
			mDay = exDay;
			mMonth = mView.getMonth() + 1;
			mYear = mView.getYear();
			titleText.setText(this.mYear + "年" + mMonth + "月" + exDay + "日");
		}
	}

	// 设置日历空间
	private void generateCalendarLayout() {
		// Inflated with no parent, so the panel's own root layout params take effect only once it
		// is attached somewhere.
		calendarLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.calendar_layout, null);
		mView = (CalendarView) calendarLayout.findViewById(R.id.calendar);
		titleText = (TextView) calendarLayout.findViewById(R.id.date_text_id);
		nextMonthBtn = (ImageButton) calendarLayout.findViewById(R.id.next_month);
		preMonthBtn = (ImageButton) calendarLayout.findViewById(R.id.pre_month);
		Button returnBtn = (Button) calendarLayout.findViewById(R.id.return_setview);
		Button queryBtn = (Button) calendarLayout.findViewById(R.id.qeury_btn_id);
		nextMonthBtn.setOnClickListener(this);
		preMonthBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		generateTimeLayout();
		// Must come after titleText is found above, since it writes the title.
		setQueryTime(0);
		mView.setOnCellTouchListener(this);
	}

	private void generateTimeLayout() {
		startTimeTextview = (TextView) calendarLayout
				.findViewById(R.id.starttime_param_id);
		endTimeTextview = (TextView) calendarLayout.findViewById(R.id.endtime_param_id);
		startTimeTextview.setOnClickListener(this);
		endTimeTextview.setOnClickListener(this);

		ImageButton startTimeChooseBtn = (ImageButton) calendarLayout
				.findViewById(R.id.btn1_id);
		ImageButton endTimeChooseBtn = (ImageButton) calendarLayout
				.findViewById(R.id.btn2_id);
		// Captured once when the panel is built, so both pickers always open preset to that
		// moment, not to the current time or the last chosen value.
		final Calendar cal = Calendar.getInstance();

		startTimeChooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(final TimePicker timerPicker,
							final int hourOfDay, final int minute) {
						sHour = hourOfDay;
						sMinute = minute;
						// Plain concatenation with no zero padding: 9 and 5 shows "9:5".
						startTimeTextview.setText(hourOfDay + ":" + minute);
					}
				};
				// The dialog field keeps only the latest picker; the final true selects 24-hour
				// mode.
				dialog = new TimePickerDialog(AlarmHistory.this, time,
						cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), true);
				dialog.show();
			}
		});
		endTimeChooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(final TimePicker timerPicker,
							final int hourOfDay, final int minute) {
						// Overwrites the 23:59 default end time.
						eHour = hourOfDay;
						eMinute = minute;
						endTimeTextview.setText(hourOfDay + ":" + minute);
					}
				};

				dialog = new TimePickerDialog(AlarmHistory.this, time,
						cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), true);
				dialog.show();
			}
		});
	}

	/**
	 * A non-static inner Handler built with the default constructor, so it runs on the creating
	 * thread's looper and can touch this activity's views.
	 */
	class UiHandler extends Handler {
		static final int GET_RECORDS_LIST = 1;
		static final int NOT_RECORDS_LIST = 2;
		static final int RECORDS_LOADING = 3;
		static final int UPDATA_INFO = 4;
		static final int TIMEOUT = 5;

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case GET_RECORDS_LIST:
				setLoadingAnimation(true);
				break;

			case NOT_RECORDS_LIST:
				setNothingLists(true);
				break;
			case RECORDS_LOADING:
				setLoadingAnimation(false);
				break;
			case UPDATA_INFO:
				setQueryTime(cell.getDayOfMonth());
				break;
			// Stops the loading display, shows the placeholder and then toasts the timeout text.
			case TIMEOUT:
				setLoadingAnimation(true);
				setNothingLists(true);
				Toast.makeText(AlarmHistory.this, R.string.timeout,
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}
}
