/*
 * Robolectric tests for the records tab of MainActivity, running against the ShadowMHomeControl
 * device. setUp seeds one channel with seven one-minute recordings, starting at 08:00 today and
 * ten minutes apart. recordsTab opens the main screen through PlayerJobsTest.mainScreen and
 * switches to the second tab, and rows counts list items without footers. Each test clicks a
 * control, then calls phone.settle so the background query can finish before counting. The tests
 * cover paging, deletion reaching the device, records that share a start time, and the date and
 * time query form.
 */
package com.dalretra.g3eye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.IHomeChannelRecord;
import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.tplayer.PlayerJobsTest;

/** The records tab (RecrodsListActivity as tab 2 of the main screen) with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class RecordsListTest {

	private Phone phone;
	private PlatformServer server;
	private long today;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		// A one-channel device with the PlayerJobsTest credentials. The records added below go to
		// channel 1.
		ShadowMHomeControl.setDevice(PlayerJobsTest.DEVICE, PlayerJobsTest.PASSWORD, 1);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 0);
		// Only the hour and minute are set, so seconds and milliseconds keep the values the
		// Calendar was created with.
		today = c.getTimeInMillis();
		// With i going from 0 to 6, the starts are today, today+600000 and so on up to
		// today+3600000, and each ends 60000 ms after it starts.
		for (int i = 0; i < 7; i++) {
			// recordings the device made this morning, one a minute long every ten minutes
			ShadowMHomeControl.addRecord(1, "A", today + i * 600000L, today + i * 600000L + 60000L);
		}
		// onWifi returns the Phone, so creating it and setting the network happen in one
		// expression.
		phone = new Phone().onWifi();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MainActivity recordsTab() throws Exception {
		MainActivity main = PlayerJobsTest.mainScreen(phone);
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		// Tab index 1 is the second tab, which holds the records list.
		return main;
	}

	private int rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.fav_list_view);
		// A null adapter means nothing has been loaded yet, which gives 0. Footer views are
		// subtracted so that only record rows are counted.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void deviceRecordsComeFiveAtATimeAndOneIsDeleted() throws Exception {
		MainActivity main = recordsTab();
		main.findViewById(R.id.device_record_p).performClick();
		phone.settle(1000, 3000);
		// Only the first 5 of the 7 seeded records arrive with the first query.
		assertEquals(5, rows(main));
		main.findViewById(R.id.downloading_layout).performClick();
		phone.settle(3000, 5000);
		// Clicking downloading_layout fetches the remaining 2, which makes 7.
		assertEquals(7, rows(main));

		ListView list = (ListView) main.findViewById(R.id.fav_list_view);
		// The view argument is null, so the long-press handling must work from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Index 1 selects the second entry of the long-press menu.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认删除录像?", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
		confirm.findViewById(R.id.button_yes).performClick();
		phone.settle(1000, 3000);
		// The list goes from 7 rows to 6.
		assertEquals(6, rows(main));
		GhomeCommandControler device = GhomeCommandControler.getInstance();
		// Queries the device again through the command controller, so that the list the device
		// itself holds can be read back.
		device.HomeCtrol_Active(101);
		phone.settle(300, 1000);
		IHomeChannelRecord[] left = device.getParamater().channelRecordArray;
		// The deletion reached the device: its first channel now holds 6 records.
		assertEquals(6, left[0].recordInfoList.length);
	}

	@Test
	public void backToTheDeviceRecordsListsFromTheFirstAgain() throws Exception {
		MainActivity main = recordsTab();
		main.findViewById(R.id.device_record_p).performClick();
		phone.settle(1000, 3000);
		main.findViewById(R.id.downloading_layout).performClick();
		phone.settle(3000, 5000);
		main.findViewById(R.id.local_record_p).performClick();
		main.findViewById(R.id.device_record_p).performClick();
		phone.settle(1000, 3000);
		// Leaving for the local list and coming back starts again from the first page of 5, not
		// from all 7.
		assertEquals(5, rows(main));
	}

	@Test
	public void recordsOfTwoCamerasStartingTogetherAreBothListed() throws Exception {
		// Two channels. The asserted count of 2 shows that the seven records from setUp are not
		// listed after this setDevice call.
		ShadowMHomeControl.setDevice(PlayerJobsTest.DEVICE, PlayerJobsTest.PASSWORD, 1, 1);
		ShadowMHomeControl.addRecord(1, "A", today, today + 60000L);
		ShadowMHomeControl.addRecord(2, "A", today, today + 60000L);
		MainActivity main = recordsTab();
		main.findViewById(R.id.device_record_p).performClick();
		phone.settle(1000, 3000);
		// Both records are listed even though they share the same start time.
		assertEquals(2, rows(main));
	}

	@Test
	public void dayQueryTakesTheHoursAndRefusesStartAfterEnd() throws Exception {
		MainActivity main = recordsTab();
		main.findViewById(R.id.select_date_id).performClick();
		TextView date = (TextView) main.findViewById(R.id.date_text_id);
		Calendar now = Calendar.getInstance();
		// The date label uses the form year 年 month 月, with a one-based month.
		String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		main.findViewById(R.id.next_month).performClick();
		Calendar next = Calendar.getInstance();
		// The day is set to 1 before adding a month, so add cannot clamp a late day to a shorter
		// month. next_month also shows the first day, which is why the expected text ends in 1日.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月1日", date.getText().toString());
		main.findViewById(R.id.pre_month).performClick();
		// Only the year and month prefix is checked, because the day shown after pre_month is not
		// fixed here.
		assertTrue(date.getText().toString().startsWith(thisMonth));

		main.findViewById(R.id.starttime_param_id).performClick();
		setTime(9, 0);
		main.findViewById(R.id.endtime_param_id).performClick();
		// A start of 9:00 and an end of 8:30 make the start later than the end, so the query is
		// refused with a toast.
		setTime(8, 30);
		main.findViewById(R.id.qeury_btn_id).performClick();
		assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.starttime_param_id).performClick();
		// Moving the start to 8:05 makes the range valid for the second query.
		setTime(8, 5);
		main.findViewById(R.id.qeury_btn_id).performClick();
		phone.settle(1000, 3000);
		// 08:05-08:30 of the first of this month holds today's 08:10 and 08:20 only when today is the 1st
		assertEquals(now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 0, rows(main));
	}

	private void setTime(int hour, int minute) {
		// The latest dialog is the time picker opened by the click just before this call.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's callback, which writes the chosen time into the form.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
