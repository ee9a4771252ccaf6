/*
 * Steps through a three-page reset guide by replacing the whole content view, with page holding
 * the index into PAGES. Next moves forward. Return or Back moves one page back, or closes the
 * guide from the first page, and the finish button on the last page closes it.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalretra.g3eye.activity.R;

/**
 * 忘记密码：分步显示摄像头密码重置步骤，完成后回到登录页
 */
public class G3EyeFindResetActivity extends Activity implements View.OnClickListener {

	private static final int[] PAGES = { R.layout.find_device_reset,
			R.layout.find_device_reset1, R.layout.find_device_end };
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(0);
	}

	private void showPage(int index) {
		page = index;
		// setContentView replaces every view, so the buttons have to be looked up and given
		// listeners again after each page change.
		setContentView(PAGES[page]);
		Button returnBtn = (Button) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(this);
		// 最后一页为“完成”，其余为“下一步”
		Button nextBtn = (Button) findViewById(page == PAGES.length - 1 ? R.id.finish_id
				: R.id.next_btn);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			showPage(page + 1);
			break;
		case R.id.finish_id:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (page == 0) {
			finish();
		} else {
			showPage(page - 1);
		}
	}
}
