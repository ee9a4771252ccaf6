/*
 * Keeps at most one shared progress dialog. showProgress dismisses any earlier one before showing
 * a new indeterminate, cancellable dialog, and closeProgress does nothing when no dialog is open.
 */
package com.dalretra.g3eye.map;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 地图界面共用的进度框（搜索地点时显示）
 */
public class CommonHelper {

	private static ProgressDialog progressDialog = null;

	public static void showProgress(Context context, String message) {
		closeProgress();
		progressDialog = ProgressDialog.show(context, null, message, true, true);
	}

	public static void closeProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
