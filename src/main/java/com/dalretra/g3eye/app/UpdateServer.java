/*
 * A started Android service that, when created, gets the notification manager and builds a pending
 * intent for the SplashLoad activity in com.dalretra.g3eye.activity. It also makes an empty
 * notification, then starts a repeating timer whose task only writes a log line. onDestroy cancels
 * this app's notifications and stops the timer. The other lifecycle callbacks log, and the bind
 * callbacks also show a toast.
 */
package com.dalretra.g3eye.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateServer extends Service {

	private static String TAG = "MusicService";
	private NotificationManager m_NotificationManager;
	private Notification m_Notification;
	private Intent m_Intent;
	private PendingIntent m_PendingIntent;
	private Timer timerCheckUpdate;

	@Override
	public void onCreate() {
		Log.v(TAG, "###################### onCreate()");

		m_NotificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		m_Intent = new Intent();
		m_Intent.setComponent(new ComponentName("com.dalretra.g3eye.activity",
				"com.dalretra.g3eye.activity.SplashLoad"));
		m_PendingIntent = PendingIntent.getActivity(this, 0, m_Intent,
				131072);
		m_Notification = new Notification();

		CirculateCheckUpdate();

		super.onCreate();
	}

	private void CirculateCheckUpdate() {
		timerCheckUpdate = new Timer();
		// The task runs at once (delay 0), then every 5000 × 72000 = 360,000,000 ms, which is 100
		// hours, on the Timer's own background thread rather than the main thread.
		timerCheckUpdate.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.v(TAG, "###################### getUpdateInfoXml");
			}
		}, 0, 5000 * 72000L);
	}

	// 重新开始运行
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "########################## onStart()");

		super.onStart(intent, startId);
	}

	public void onDestroy() {
		Log.e(TAG, "MusicSerice onDestroy()");
		m_NotificationManager.cancelAll();
		// Setting the field to null after cancel lets a repeated onDestroy skip the timer.
		if (timerCheckUpdate != null) {
			timerCheckUpdate.cancel();
			timerCheckUpdate = null;
		}

		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		Toast.makeText(this, "MusicSevice onBind()", Toast.LENGTH_SHORT).show();
		Log.e(TAG, "MusicSerice onBind()");
		return null;
	}

	public boolean onUnbind(Intent intent) {
		Toast.makeText(this, "MusicSevice onUnbind()", Toast.LENGTH_SHORT)
				.show();
		Log.e(TAG, "MusicSerice onUnbind()");
		return super.onUnbind(intent);
	}
}
