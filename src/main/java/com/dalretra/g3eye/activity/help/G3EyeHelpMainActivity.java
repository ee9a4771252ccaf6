/*
 * Help menu. Each item opens its own screen and closes this one. The update item starts
 * CheckUpdateAsyncTask, which calls VersionUpdate.requestVersion off the UI thread. It then reads
 * the static fields of ClientUpdateResponseBean (retcode, updatetype, updateTips) to show a toast
 * or an update dialog. The isClicked flag stops a second check from starting while one is running
 * or its dialog is open. Each outcome that ends the check clears the flag again.
 */
package com.dalretra.g3eye.activity.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.UpdateActivity;
import com.dalretra.g3eye.net.ClientUpdateResponseBean;
import com.dalretra.g3eye.net.VersionUpdate;

@SuppressLint({ "ParserError", "ParserError", "ParserError" })
public class G3EyeHelpMainActivity extends Activity {

	private static final String TAG = "G3EyeHelpMainActivity";

	/**
	 * button of Back
	 */
	private Button btnBack;
	/**
	 * button of menu item "GoHome install"
	 */
	private Button btnInstall;
	/**
	 * button of menu item "FAQ"
	 */
	private Button btnFaq;
	/**
	 * button of menu item "Contact Us"
	 */
	private Button btnLinkPhone;
	/**
	 * button of menu item "About"
	 */
	private Button btnAbout;
	/**
	 * button of menu Update Button
	 */
	private Button BtnUpdate;
	// True from the update tap until a result toast appears or the update dialog is cancelled.
	// While it is set, further update taps are ignored.
	private boolean isClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_main_listoptions);

		btnInstall = (Button) findViewById(R.id.btn_g3eye_install);
		btnFaq = (Button) findViewById(R.id.btn_FAQ);
		btnLinkPhone = (Button) findViewById(R.id.btn_linkphone);
		btnBack = (Button) findViewById(R.id.help_back_btn);
		btnAbout = (Button) findViewById(R.id.btn_about);
		BtnUpdate = (Button) findViewById(R.id.btn_g3eye_checkupdate);

		regClickListener();

	}

	private void regClickListener() {
		btnInstall.setOnClickListener(clickListener);
		btnFaq.setOnClickListener(clickListener);
		btnLinkPhone.setOnClickListener(clickListener);
		btnAbout.setOnClickListener(clickListener);
		BtnUpdate.setOnClickListener(clickListener);

		// The back button gets its own listener instead of clickListener, but both paths call
		// back().
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				back();

			}

		});
	}

	/**
	 * click listener
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Each menu item starts its target and calls finish(), so this screen does not stay on the
		// back stack. G3EyeInstallStepActivity, for example, starts this activity again to come
		// back.
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.help_back_btn:
				back();
				break;
			case R.id.btn_g3eye_install:
				Intent intent = new Intent(G3EyeHelpMainActivity.this,
						G3EyeInstallStepActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_FAQ:

				Intent intentFAQ = new Intent(G3EyeHelpMainActivity.this,
						G3EyeFAQBrowserActivity.class);
				startActivity(intentFAQ);
				finish();
				break;
			case R.id.btn_linkphone:
				Intent intentContactus = new Intent(G3EyeHelpMainActivity.this,
						G3EyeContactsServicesActivity.class);
				startActivity(intentContactus);
				finish();
				break;
			case R.id.btn_about:
				Intent intentAbout = new Intent(G3EyeHelpMainActivity.this,
						G3EyeAboutActivity.class);
				startActivity(intentAbout);
				finish();
				break;
			case R.id.btn_g3eye_checkupdate:

				Log.i(TAG, "~~~~~~~~~~~~~~~ btn_g3eye_checkupdate");
				// Starts a new check only when none is pending, so repeated taps do not start
				// several requests.
				if (! isClicked) {
					isClicked = true;
					CheckUpdateAsyncTask checkUpdateAsyncTask = new CheckUpdateAsyncTask();
					checkUpdateAsyncTask
							.execute((Void) null);
				}
				
				break;

			default:
				break;
			}

		}

	};

	/**
	 * back method
	 */
	private void back() {
		finish();
	}

	/**
	 * 跳转到下载界面
	 */
	private void toUpdate() {
		Intent mIntent = new Intent();
		mIntent.setClass(G3EyeHelpMainActivity.this, UpdateActivity.class);
		startActivity(mIntent);
		finish();

	}

	/**
	 * @describe 联网判断是否需要升级，不升级提示当前已经是最新版本
	 */
	@SuppressLint("ParserError")
	private class CheckUpdateAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.i(TAG, "~~~~~~~~~~~~~~~ doInBackground =");
			isClicked = true;
			VersionUpdate vu = new VersionUpdate(G3EyeHelpMainActivity.this,
					null, false);
			// A false result leads to the update_check_tip3 toast in onPostExecute. A true result
			// leads to the static response fields being read.
			return vu.requestVersion();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			Log.i(TAG, "~~~~~~~~~~~~~~~onPostExecute result =" + result);
			if (!result) {
				Toast.makeText(G3EyeHelpMainActivity.this,
						getString(R.string.update_check_tip3),
						Toast.LENGTH_SHORT).show();
				isClicked = false;
				
			} else {
				// The outcome is read from static fields, not from the task result, so those
				// fields must be set by the time onPostExecute runs.
				int responseCode = ClientUpdateResponseBean.retcode;
				Log.i(TAG, "~~~~~~~~~~~~~~~onPostExecute result.responseCode ="
						+ responseCode);
				// retcode 404 shows update_check_tip1 and ends the check.
				if (responseCode == 404) {
					isClicked = false;
					Toast.makeText(G3EyeHelpMainActivity.this,
							getString(R.string.update_check_tip1),
							Toast.LENGTH_SHORT).show();
				} else {
					if (responseCode == 0) {
						// With retcode 0, status 1 and 4 both show newversiontip and clear the
						// flag, and status 2 and 3 open showUpdateDialog. For any other status
						// nothing is shown and isClicked stays true, so later taps do nothing.
						byte status = ClientUpdateResponseBean.updatetype;
						Log.i(TAG, "~~~~~~~~~~~~~~~onPostExecute result.status ="
								+ status);
						if (status == 1) { 
							isClicked = false;
							Toast.makeText(G3EyeHelpMainActivity.this,
									getString(R.string.newversiontip),
									Toast.LENGTH_SHORT).show();
						} else if (status == 3) {
							showUpdateDialog();
						} else if (status == 2) {
							showUpdateDialog();
						} else if (status == 4) {
							Toast.makeText(G3EyeHelpMainActivity.this, 
									getString(R.string.newversiontip),
									Toast.LENGTH_SHORT).show();
							isClicked = false;
						}
					} else {
						// Any retcode other than 0 or 404 is reported with update_check_tip3.
						Toast.makeText(G3EyeHelpMainActivity.this,
								getString(R.string.update_check_tip3),
								Toast.LENGTH_SHORT).show();
						isClicked = false;
					}
				}
			}
		}
	}

	/**
	 * 判断是否需要升级,并且弹出升级提示框
	 */
	public void showUpdateDialog() {
		// Reads updatetype again to choose the dialog. Type 3 gives a dialog that the back key can
		// cancel, and only a cancel clears isClicked. Type 2 gives a dialog that cannot be
		// cancelled, with update and cancel buttons. Type 0 only logs. In each dialog, the update
		// button calls toUpdate, which opens UpdateActivity and closes this screen.
		String title = getString(R.string.updateinfo);
		String message = getString(R.string.newversiontip);
		String tip = null;
		if (ClientUpdateResponseBean.updatetype == 3) {
			tip = ClientUpdateResponseBean.updateTips;
			AlertDialog.Builder ab = new AlertDialog.Builder(
					G3EyeHelpMainActivity.this)
					.setTitle(title)
					.setMessage(Html.fromHtml(tip))
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							isClicked = false;
						}
					})
					.setPositiveButton(getString(R.string.update_tip_ok),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,
										int i) {
									toUpdate();
								}
							});
			AlertDialog alertDialog = ab.show();
			// Touching outside does not close the dialog, so the only ways out are the update
			// button or a cancel through the back key.
			alertDialog.setCanceledOnTouchOutside(false);
		} else if (ClientUpdateResponseBean.updatetype == 2) {
			tip = ClientUpdateResponseBean.updateTips;
			AlertDialog.Builder ab = new AlertDialog.Builder(
					G3EyeHelpMainActivity.this)
					.setTitle(title)
					.setMessage(Html.fromHtml(tip))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.update_tip_ok),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,
										int i) {

									toUpdate();

								}
							})
					.setNegativeButton(getString(R.string.str_cancel),
							new DialogInterface.OnClickListener() {								
								public void onClick(DialogInterface dialog, int which) {
									Log.d(TAG,
											"################# OK  >>>>>> showUpdateDialog_updatetype");

								// Choosing cancel in the type 2 dialog ends the check, so the
								// update button works again.
								isClicked = false;
								}
							});
			AlertDialog alertDialog = ab.show();
			alertDialog.setCanceledOnTouchOutside(false);
			// Keeps the guard set while this dialog is showing, so it stays set until one of its
			// buttons is pressed.
			isClicked = true;
		} else if (ClientUpdateResponseBean.updatetype == 0) {
			Log.d(TAG,
					"################# OK  >>>>>> showUpdateDialog_Noupdatetype");
		}
	}

}
