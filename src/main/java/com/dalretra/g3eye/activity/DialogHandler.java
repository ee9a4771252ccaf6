/*
 * Routes progress-dialog work for one activity through a Handler, so callers on other threads can
 * ask for show or cancel while the dialog itself is touched only on the thread that built this
 * object. The three show requests differ only in message text and an optional key listener. Each
 * one cancels any dialog still showing before it creates a new one, so mProgressDialog tracks at
 * most one dialog. Cancel requests carry a result code in arg1. The error dialog skips the Handler
 * and runs on the caller's thread.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class DialogHandler {
	/**
	 * Nothing here sets this false; a cancel with result -1 sets it back to true.
	 */
	public boolean mShowNodataDialog = true;
	/**
	 * Static, so it is shared by all instances. Each show resets it to false.
	 */
	public static boolean mCanceled = false;
	private static final int SHOW_DIALOG = 1000;
	private static final int CANCEL_DIALOG = 1001;
	private static final int SHOW_LOG_DIALOG = 1002;
	private static final int SHOW_LOG_DIALOG_LISTEN = 1003;
	private Activity mContext;
	private ProgressDialog mProgressDialog;

	public DialogHandler(Activity context) {
		mContext = context;
	}

	/**
	 * Created during construction, so it binds to the looper of the constructing thread. Every
	 * dialog creation and cancel happens inside handleMessage.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				showDialog();
				break;
			case CANCEL_DIALOG:
				cancelDialog(msg.arg1, (DialogInterface.OnClickListener) msg.obj);
				break;
			case SHOW_LOG_DIALOG:
				showLoginDialog();
				break;
			case SHOW_LOG_DIALOG_LISTEN:
				showLoginDialogwithListener((DialogInterface.OnKeyListener) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	public void showProgressDialog() {
		mHandler.sendEmptyMessage(SHOW_DIALOG);
	}

	public void showLogDialog() {
		mHandler.sendEmptyMessage(SHOW_LOG_DIALOG);
	}
	public void showLogDialogwithListener(DialogInterface.OnKeyListener listener){
		// The listener travels in msg.obj; arg1 and arg2 carry nothing for this message.
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_LOG_DIALOG_LISTEN, 0, 0, listener));
	}

	private void showDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		mCanceled = false;
		// Passing cancelable as true lets the back key close the dialog, while
		// setCanceledOnTouchOutside(false) stops touches outside it from closing it.
		mProgressDialog = ProgressDialog.show(mContext, "", mContext
				.getResources().getString(R.string.waitting), false, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void showLoginDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		mCanceled = false;
		mProgressDialog = ProgressDialog.show(mContext, "", mContext
				.getResources().getString(R.string.get_server), false, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	private void showLoginDialogwithListener(DialogInterface.OnKeyListener keylistener) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		mCanceled = false;
		mProgressDialog = ProgressDialog.show(mContext, "", mContext
				.getResources().getString(R.string.get_server), false, true);
		// A key listener that returns true for a key consumes it, so the dialog's default back-key
		// cancel does not run.
		mProgressDialog.setOnKeyListener(keylistener);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	public void cancelProgressDialog(int result) {
		// With no listener, msg.obj is null. The listener argument plays no part in cancelDialog
		// either way.
		mHandler.sendMessage(mHandler.obtainMessage(CANCEL_DIALOG, result, 0));
	}

	public void cancelProgressDialog(int result, DialogInterface.OnClickListener listenter) {
		mHandler.sendMessage(mHandler.obtainMessage(CANCEL_DIALOG, result, 0,
				listenter));
	}

	private void cancelDialog(int result, DialogInterface.OnClickListener listenter) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		// Only -1 does anything beyond closing the dialog: it restores mShowNodataDialog to true.
		switch (result) {
		case -1:
			if (!mShowNodataDialog) {
				mShowNodataDialog = true;
			}
			break;
		default:
			break;
		}
	}

	public void showErrorDialog(int errorId, DialogInterface.OnClickListener listenter) {
		// Skipped when there is no activity or it is finishing, so no dialog is attached to a
		// window that is going away.
		if (mContext != null && !mContext.isFinishing()) {
			new AlertDialog.Builder(mContext).setTitle(R.string.timeout)
					.setMessage(mContext.getString(errorId))
					.setPositiveButton(R.string.connecting, listenter).create()
					.show();
		}
	}

}
