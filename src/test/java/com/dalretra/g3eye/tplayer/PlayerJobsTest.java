/*
 * Runs the live view, snapshots, recording on the phone and on the device, and playback of device
 * records, local records and public cameras. It uses a platform server, a shadowed device library
 * and a shadowed player. Most tests log in through the login form to MainActivity, take the
 * ActPlayer of tab 1, and report its video surface as created. They then wait with phone.settle
 * until the stream plays. The static helpers login, mainScreen and showSurface are public and
 * carry no instance state. idle only advances the main looper's clock, while settle is used where
 * background work must also run. Static player state (ActPlayer.IsTV) and the device setup are
 * reset around each test.
 */
package com.dalretra.g3eye.tplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.IHomeChannelRecord;
import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.MHomeControl.err_type;
import com.dalretra.android.mhomectrl.ShadowMHomeControl;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.Phone;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.RecordConfig;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.setting.DeviceSecurity;
import com.dalretra.g3eye.stubs.PlatformServer;
import com.dalretra.g3eye.view.ReconnectDialog;

/**
 * Live view (tab 1 of the main screen), snapshot, recording on the phone and on the device, and playback of
 * a recording, with the device and player stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.TabActivities.class })
public class PlayerJobsTest {

	public static final String DEVICE = "13900000001";
	public static final String PASSWORD = "654321";

	private Phone phone;
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 1);
		phone = new Phone().onWifi();
		// Snapshots and recordings write under external storage, so it must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
		// IsTV is static, so it is reset here to keep one test's TV mode from reaching the next.
		ActPlayer.IsTV = false;
	}

	/** Logs in to the device through the app's controller as SplashScreen does, to set the device up before the app's own login. */
	public static GhomeCommandControler login(Phone phone) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The controller is set up only once for DEVICE. A second call skips straight to returning
		// the existing instance.
		if (!DEVICE.equals(app.mLoginInfo.getUserNumer())) {
			app.mConfiguration.save("phoneNumber", "13800000000");
			app.mConfiguration.commit();
			app.mLoginInfo.setUserNumer(DEVICE);
			app.mLoginInfo.setPassword(PASSWORD);
			app.mLoginInfo.setDeviceName("客厅");
			GhomeCommandControler.getInstance().init("203.0.113.10", DEVICE, "vision-net.example", "cmnet", PASSWORD,
					0, "", 0, 1, "13800000000");
			phone.settle(600, 3000);
		}
		return GhomeCommandControler.getInstance();
	}

	/** The main screen after logging in to the device from the login form (platform stand-in running); tab 1 holds the live view. */
	public static MainActivity mainScreen(Phone phone) throws Exception {
		phone.loginToMainScreen(DEVICE, PASSWORD);
		phone.settle(1500, 5000);
		return (MainActivity) phone.current;
	}

	/** The screen's video surface appears, as Android reports it to its callbacks. */
	public static void showSurface(Activity screen, int id) {
		SurfaceView surface = (SurfaceView) screen.findViewById(id);
		// Robolectric's fake surface holder keeps the callbacks the screen registered. Calling
		// surfaceCreated on each of them is what lets the player open its stream.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
	}

	private GhomeCommandControler loggedIn() {
		return login(phone);
	}

	private MainActivity mainScreen() throws Exception {
		return mainScreen(phone);
	}

	private ActPlayer livePlayer(MainActivity main) {
		ActPlayer player = openSurface(main);
		// Up to 10 s are allowed for the stream to buffer and start playing.
		phone.settle(4000, 10000);
		return player;
	}

	/** Tab 1's screen once its surface is there: the stream is opening. */
	private ActPlayer openSurface(MainActivity main) {
		// Tab 1's activity is looked up by its tab id "1" in MainActivity's local activity
		// manager.
		ActPlayer player = (ActPlayer) main.getLocalActivityManager().getActivity("1");
		showSurface(player, R.id.surfaceView);
		return player;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Failing on visibility with the resource name shows which button was hidden, instead of
		// clicking a view the user could not reach.
		assertEquals("visible " + a.getResources().getResourceEntryName(id), View.VISIBLE, v.getVisibility());
		v.performClick();
	}

	@Test
	public void liveViewPlaysAndSteersTheCamera() throws Exception {
		ActPlayer player = livePlayer(mainScreen());
		assertEquals("正在播放", text(player, R.id.default_textview));
		click(player, R.id.up_button);
		phone.settle(500, 2000);
		assertTrue(ShadowToast.showedToast("向上转动"));
		assertEquals("向上转动", text(player, R.id.textview_title_landscape));
		player.findViewById(R.id.hor_mirror_id).performClick();
		phone.settle(500, 2000);
		assertTrue(ShadowToast.showedToast("画面镜像"));
	}

	@Test
	public void liveViewOfADeviceWithOnlyATvInputOpensTheTvControl() throws Exception {
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 0);
		livePlayer(mainScreen());
		assertTrue(ActPlayer.IsTV);
		// With the device's third setup argument set to 0, the player switches to TV mode and the
		// controller's active input reads 0.
		assertEquals(0, GhomeCommandControler.getInstance().getParamater().activeTVorCam);
		ActPlayer.IsTV = false;
	}

	@Test
	public void armWithoutAlarmNumbersPromptsForThemAndDisarmFollows() throws Exception {
		ActPlayer player = livePlayer(mainScreen());
		click(player, R.id.items_leftbar_right);
		phone.settle(1000, 3000);
		assertTrue(ShadowToast.showedToast("操作成功"));
		assertEquals(1, DataMananger.getInstance().getWarningstatus());
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已开启布防，但还没有设置安全联系人，报警时将无法通知您。是否现在设置？", shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so the dialog button's start of DeviceSecurity is recorded before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent security = shadowOf(player).getNextStartedActivity();
		assertEquals(DeviceSecurity.class.getName(), security.getComponent().getClassName());
		assertTrue(security.getBooleanExtra("fromActplayer", false));

		click(player, R.id.items_leftbar_left);
		phone.settle(1000, 3000);
		assertEquals(0, DataMananger.getInstance().getWarningstatus());
	}

	@Test
	public void armKeepsTheDevicesAlarmNumbers() throws Exception {
		GhomeCommandControler device = loggedIn();
		// The device already holds one alarm number before the live view opens, so arming must
		// keep it and must not ask for numbers.
		device.setDeviceAlarmInfo(new String[] { "13700000000", "", "", "" }, (byte) 2, (byte) 0);
		device.HomeCtrol_Active(84);
		ActPlayer player = livePlayer(mainScreen());
		click(player, R.id.items_leftbar_right);
		phone.settle(1000, 3000);
		assertEquals(1, DataMananger.getInstance().getWarningstatus());
		assertEquals("13700000000", DataMananger.getInstance().getPhoneNumber()[0]);
		// A null latest alert dialog means the missing-numbers prompt never appeared.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void snapshotSavesThePictureAndNeedsPlaying() throws Exception {
		ActPlayer player = openSurface(mainScreen());
		click(player, R.id.items_shot);
		// The first shot is taken before the stream plays and must be refused. The same button
		// works after the settle.
		assertEquals("视频未播放，无法截图", ShadowToast.getTextOfLatestToast());
		phone.settle(4000, 10000);
		click(player, R.id.items_shot);
		assertTrue(ShadowToast.showedToast("正在截图..."));
		assertEquals("截图成功，已保存到相册", ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/G3Eye/" + DEVICE);
		// Exactly one picture lands in the device's folder under Pictures/G3Eye.
		assertEquals(1, dir.listFiles().length);
	}

	@Test
	public void commandBeforeBufferingAndDeviceErrorAreShown() throws Exception {
		// the device is already recording (started earlier through the app's controller)
		loggedIn().recordControl(15);
		// The wait lets the device register the recording before the live view opens.
		phone.settle(300, 1000);
		ActPlayer player = openSurface(mainScreen());
		// The fling comes before buffering has finished, so the player answers with a please-wait
		// toast instead of acting.
		fling(player.findViewById(R.id.surfaceView));
		assertEquals("请在视频缓冲完成后再操作", ShadowToast.getTextOfLatestToast());
		phone.settle(4000, 10000);
		RuntimeEnvironment.getApplication().getSharedPreferences("dalretra_config", 0).edit()
				.putBoolean("remrecord", false).commit();
		// With "remrecord" false the record key records on the device, and because the device is
		// already recording, each tap gets the busy toast.
		click(player, R.id.items_rightbar_left);
		tapRecordExpectingBusy(player);
		tapRecordExpectingBusy(player); // the record key answers again after the error
		// a failure status the app has no text for (the device is busy) is not shown as a success
		GhomeCommandControler.getInstance().NOTIFY_CALLBACK_MHOME(IHomeCommand.IOP_RECORD_START, err_type.IERR_CONTROL);
		// The error is sent straight into the controller's callback. A status with no text of its
		// own must show the generic error string, not a success.
		phone.settle(300, 1000);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknow_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tvRecordKeyAnswersAgainAfterADeviceError() throws Exception {
		ShadowMHomeControl.setDevice(DEVICE, PASSWORD, 1, 1);
		// the device is already recording (started earlier through the app's controller)
		loggedIn().recordControl(15);
		// The device was set up with a fourth argument that puts the player in TV mode, and the
		// same busy answer is expected there.
		phone.settle(300, 1000);
		ActPlayer player = livePlayer(mainScreen());
		assertTrue(ActPlayer.IsTV);
		click(player, R.id.items_rightbar_left);
		tapRecordExpectingBusy(player);
		tapRecordExpectingBusy(player);
	}

	private void tapRecordExpectingBusy(ActPlayer player) {
		// Clearing the toasts first makes sure the assertion sees this tap's toast, not the one
		// left by the previous tap.
		ShadowToast.reset();
		click(player, R.id.items_recording);
		phone.settle(1000, 3000);
		assertEquals("录像繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordOnThePhoneSavesFileThumbnailAndRow() throws Exception {
		ActPlayer player = livePlayer(mainScreen());
		click(player, R.id.items_rightbar_left);
		click(player, R.id.items_recording);
		// The label changes at once on the tap, before any frame is written.
		assertEquals("准备录制...", text(player, R.id.record_text));
		phone.settle(2500, 5000);
		click(player, R.id.items_recording);
		assertEquals("录像已停止", ShadowToast.getTextOfLatestToast());
		File sd = Environment.getExternalStorageDirectory();
		File[] records = new File(sd, "Record/" + DEVICE).listFiles();
		assertEquals(1, records.length);
		assertTrue(records[0].length() > 0);
		// The thumbnail and the list row are keyed by the recording's file name without ".mp4".
		String name = records[0].getName().replace(".mp4", "");
		assertTrue(new File(sd, "Pictures/G3Record/" + DEVICE + "/" + name + ".png").exists());
		List<Map<String, Object>> rows = new RecordConfig(player).getDeviceReocrdList(DEVICE);
		assertEquals(1, rows.size());
		assertEquals(records[0].getPath(), ((RecrodInfo) rows.get(0).get("recrodInfo")).getUrl());
	}

	@Test
	public void aSecondRecordOnThePhoneIsNotCutByTheFirstOnesLimit() throws Exception {
		ActPlayer player = livePlayer(mainScreen());
		RuntimeEnvironment.getApplication().getSharedPreferences("dalretra_config", 0).edit()
				.putString("record_value", "1").commit();
		// "record_value" set to "1" is the recording limit. The existing comment below names it
		// the one-minute limit.
		click(player, R.id.items_rightbar_left);
		click(player, R.id.items_recording);
		idle(2500);
		click(player, R.id.items_recording);
		// The looper clock only moves here. The first recording runs from 0 to 2.5 s and the
		// second starts at 2.5 s. After 30 s more, the second is stopped and restarted at 32.5 s,
		// and the final 30 s bring the clock to 62.5 s. This is past the first recording's 60 s
		// limit, yet the third recording, only 30 s old, must still be running.
		idle(30000);
		click(player, R.id.items_recording);
		idle(30000); // the first recording's one-minute limit has passed
		assertEquals("recording", player.findViewById(R.id.items_recording).getTag());
		// Only the first stopped recording is saved as a row, so a limit timer left from the first
		// one cannot have added a second row.
		assertEquals(1, new RecordConfig(player).getDeviceReocrdList(DEVICE).size());
	}

	@Test
	public void recordOnTheDeviceStartsAndStopsIt() throws Exception {
		// With "remrecord" false the key records on the device, not on the phone.
		RuntimeEnvironment.getApplication().getSharedPreferences("dalretra_config", 0).edit()
				.putBoolean("remrecord", false).commit();
		ActPlayer player = livePlayer(mainScreen());
		click(player, R.id.items_rightbar_left);
		click(player, R.id.items_recording);
		phone.settle(1500, 3000);
		assertEquals("recording", player.findViewById(R.id.items_recording).getTag());
		click(player, R.id.items_recording);
		phone.settle(1500, 3000);
		GhomeCommandControler device = GhomeCommandControler.getInstance();
		device.HomeCtrol_Active(101);
		phone.settle(300, 1000);
		// After the query, the device reports one channel record of type "M" with a non-empty
		// file.
		IHomeChannelRecord[] made = device.getParamater().channelRecordArray;
		assertEquals(1, made.length);
		assertEquals("M", made[0].type);
		assertTrue(made[0].recordInfoList[0].iSize > 0);
	}

	@Test
	public void fullScreenAndBackThenLeavingLogsOut() throws Exception {
		MainActivity main = mainScreen();
		ActPlayer player = livePlayer(main);
		click(player, R.id.fullscreen_btn);
		phone.settle(300, 1000);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		// Robolectric does not rotate on its own after the orientation request, so the qualifiers
		// are changed and onConfigurationChanged is called by hand.
		RuntimeEnvironment.setQualifiers("+land");
		player.onConfigurationChanged(player.getResources().getConfiguration());
		assertEquals(View.VISIBLE, player.findViewById(R.id.fullscreen_btn_landscape).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.fullscreen_btn).getVisibility());
		tap(player.findViewById(R.id.surfaceView));
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_controlpanel_horiz).getVisibility());
		// After 6.5 s of looper time without a touch, the landscape control panel and the title
		// hide themselves.
		idle(6500);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.layout_controlpanel_horiz).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.layout_toptitle_landscape).getVisibility());
		player.findViewById(R.id.fullscreen_btn_landscape).performClick();
		phone.settle(300, 1000);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		player.onConfigurationChanged(player.getResources().getConfiguration());
		assertEquals(View.VISIBLE, player.findViewById(R.id.fullscreen_btn).getVisibility());

		click(player, R.id.player_back_btn);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出当前设备吗？", ((TextView) exit.findViewById(R.id.text)).getText().toString());
		// Confirming the exit dialog must finish MainActivity, which logs out of the device.
		exit.findViewById(R.id.button_yes).performClick();
		phone.settle(1000, 3000);
		assertTrue(main.isFinishing());
	}

	@Test
	public void localRecordingPlaysBackUntilItsEnd() throws Exception {
		MainActivity main = mainScreen();
		File mp4 = new File(Environment.getExternalStorageDirectory(), "Record/" + DEVICE + "/20240102030405.mp4");
		mp4.getParentFile().mkdirs();
		// An empty mp4 is enough for the player to find the file. The expected one-minute length
		// comes from the player, not from the file.
		new FileOutputStream(mp4).close();
		// the row the live view saves when a recording on the phone stops
		new RecordConfig(main).saveRecordNumber(DEVICE, "客厅", "2024-01-02 03:04:05", "12", "20240102030405", "202412", "00:05");
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		main.findViewById(R.id.local_record_p).performClick();
		phone.settle(500, 2000);
		ListView list = (ListView) main.findViewById(R.id.fav_list_view);
		list.performItemClick(null, 0, 0);
		phone.settle(500, 2000);
		RecordPlayer player = (RecordPlayer) phone.current;
		showSurface(player, R.id.surfaceView);
		phone.settle(4500, 8000);
		assertEquals("00:01:00", text(player, R.id.textview_totaltime));
		tap(player.findViewById(R.id.tplayer_play_and_pause));
		phone.settle(300, 1000);
		assertEquals("已暂停", text(player, R.id.textview_title));
		tap(player.findViewById(R.id.tplayer_play_and_pause));
		// Fast-forwarding twice runs the clip to its end, after which the player closes itself.
		tap(player.findViewById(R.id.tplayer_quickforward));
		phone.settle(1000, 2000);
		tap(player.findViewById(R.id.tplayer_quickforward));
		phone.settle(2500, 5000);
		assertTrue(player.isFinishing());

		// The row stays in the list after the file is deleted, so opening it must report that the
		// video file is missing.
		mp4.delete();
		list.performItemClick(null, 0, 0);
		phone.settle(500, 2000);
		player = (RecordPlayer) phone.current;
		showSurface(player, R.id.surfaceView);
		phone.settle(1000, 3000);
		assertEquals("视频文件不存在", text(player, R.id.textview_title));
	}

	@Test
	public void deviceRecordAndPublicCameraPlayWithSeekAndVolume() throws Exception {
		long begin = System.currentTimeMillis() - 3600000L;
		// The device holds one 60 s "M" record that starts an hour before now.
		ShadowMHomeControl.addRecord(1, "M", begin, begin + 60000L);
		MainActivity main = mainScreen();
		RecordPlayer player = playDeviceRecord(main);
		assertEquals("正在获取视频信息...", text(player, R.id.textview_title));
		idle(1000);
		assertTrue(text(player, R.id.textview_title).startsWith("正在缓冲"));
		idle(3000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_tplayer_play_time).getVisibility());
		assertEquals("00:01:00", text(player, R.id.textview_totaltime));
		// Dragging to the middle seeks, and the player buffers again before resuming.
		drag((SeekBar) player.findViewById(R.id.tplayer_playrecord_progress), 0.5f);
		idle(100);
		assertTrue(text(player, R.id.textview_title).startsWith("正在缓冲"));
		idle(1500);
		// The time reads as zero-padded HH:MM:SS, so comparing the strings works the same as
		// comparing the times. For example, "00:00:31" sorts after "00:00:30".
		assertTrue(text(player, R.id.textview_currenttime).compareTo("00:00:30") >= 0);
		player.findViewById(R.id.surfaceView).performClick();
		SeekBar volume = (SeekBar) player.findViewById(R.id.tplayer_progress);
		drag(volume, 0.4f);
		AudioManager audio = (AudioManager) player.getSystemService(Activity.AUDIO_SERVICE);
		assertTrue(volume.getProgress() > 0);
		// The stream volume must be the maximum times the bar's percent, with integer division.
		// For instance, a maximum of 15 and a progress of 40 give 15*40/100 = 6.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume.getProgress() / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(player.isFinishing());

		// a public camera, opened as the favourites list and the map open it
		RecrodInfo camera = new RecrodInfo();
		// A public camera is opened from a RecrodInfo with a URL, the PUBLICVIDEO channel type and
		// pub type 0, with no device involved.
		camera.setPubURL("rtsp://127.0.0.1:554/live/xihu");
		camera.setPubChannelType("PUBLICVIDEO");
		camera.setPubType(0);
		player = (RecordPlayer) phone.open(new Intent(main, RecordPlayer.class).putExtra("recrodInfo", camera));
		showSurface(player, R.id.surfaceView);
		idle(1000);
		assertTrue(text(player, R.id.textview_title).startsWith("正在缓冲"));
		idle(3000);
		assertEquals("正在播放", text(player, R.id.textview_title));
		assertEquals(View.VISIBLE, player.findViewById(R.id.textview_title).getVisibility());
	}

	@Test
	public void publicCameraThatTimesOutReopensIt() throws Exception {
		MainActivity main = mainScreen();
		RecrodInfo camera = new RecrodInfo();
		camera.setPubURL("rtsp://127.0.0.1:554/live/xihu");
		camera.setPubChannelType("PUBLICVIDEO");
		camera.setPubType(0);
		// The next open fails with this code. The player first shows the timeout text, then
		// reopens the stream and plays.
		TMPCPlayer.failNextOpen(7);
		RecordPlayer player = (RecordPlayer) phone.open(new Intent(main, RecordPlayer.class).putExtra("recrodInfo", camera));
		showSurface(player, R.id.surfaceView);
		idle(200);
		assertEquals("连接超时，请重新登录", text(player, R.id.textview_title));
		phone.settle(4500, 10000);
		assertEquals("正在播放", text(player, R.id.textview_title));
		assertEquals("00:00:00", text(player, R.id.textview_totaltime)); // the live camera, not a recording clip
	}

	@Test
	public void playerErrorsShowTheirTextsAndALostDeviceTheReconnectDialog() throws Exception {
		long begin = System.currentTimeMillis() - 3600000L;
		ShadowMHomeControl.addRecord(1, "M", begin, begin + 60000L);
		MainActivity main = mainScreen();
		// This code must give the can't-reach-video-server text, which the player then leaves on
		// screen.
		TMPCPlayer.failNextOpen(12);
		RecordPlayer player = playDeviceRecord(main);
		idle(500);
		assertEquals("无法连接视频服务器", text(player, R.id.textview_title));
		player.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		// the stream times out: the app logs in to the device again and reopens the record
		TMPCPlayer.failNextOpen(7);
		player = openFirstRow(main);
		idle(200);
		assertEquals("连接超时，请重新登录", text(player, R.id.textview_title));
		phone.settle(4500, 10000);
		assertEquals("正在播放", text(player, R.id.textview_title));
		assertTrue(player.findViewById(R.id.tplayer_play_and_pause).isEnabled());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		// the device is gone: logging in again fails and after 30 s the dialog sends the user back
		ShadowMHomeControl.setDevice("13900000009", PASSWORD, 1);
		TMPCPlayer.failNextOpen(7);
		player = openFirstRow(main);
		phone.settle(1000, 3000);
		// A further 30 s of looper time is needed before the reconnect dialog appears.
		idle(30000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReconnectDialog);
		assertEquals("与设备的连接已断开，请重新登录", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.button_yes).performClick();
		assertTrue(player.isFinishing());
		// Confirming the dialog finishes the player and flags the main screen to close.
		assertTrue(DataMananger.getInstance().isCloseMain());
	}

	/** The records tab's device list: its first row opens in RecordPlayer, whose surface then shows. */
	private RecordPlayer playDeviceRecord(MainActivity main) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		main.findViewById(R.id.device_record_p).performClick();
		phone.settle(1000, 3000);
		return openFirstRow(main);
	}

	// Opens row 0 of the current list, waits for RecordPlayer to become the current screen, and
	// reports its surface.
	private RecordPlayer openFirstRow(MainActivity main) {
		((ListView) main.findViewById(R.id.fav_list_view)).performItemClick(null, 0, 0);
		phone.settle(500, 2000);
		RecordPlayer player = (RecordPlayer) phone.current;
		showSurface(player, R.id.surfaceView);
		return player;
	}

	// Only advances the main looper's fake clock, with no real sleep, so timers run but background
	// threads get no extra time.
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// The touch lands at the same fraction of the track inside the bar's padding. For example,
	// width 200 with padding 10 on each side and fraction 0.5 give 10 + 180*0.5 = 100.
	private void drag(SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
	}

	// The down and up events go straight to the view, so the point (5, 5) is relative to the view
	// itself.
	private void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	// Moves 200 pixels to the right in 40 ms, which the surface treats as a swipe command rather
	// than a tap.
	private void fling(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 100, 0));
	}

}
