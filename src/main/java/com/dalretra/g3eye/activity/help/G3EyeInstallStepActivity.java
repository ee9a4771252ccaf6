/*
 * Step-by-step install guide. Four step layouts are inflated once, then swapped one at a time into
 * a container. currentPage holds the index from 0 to 3. The two button labels act as the state:
 * clicks and the back key compare the label text to decide whether to move between pages or go
 * back to G3EyeHelpMainActivity. nextPage and prevPage set both the content and the labels, so the
 * labels must stay equal to the literals used in those comparisons.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalretra.g3eye.activity.R;

public class G3EyeInstallStepActivity extends Activity {

	/**
	 * Log Tag
	 */
	private static final String LOG_TAG = "G3EyeInstallStepActivity";
	/**
	 * 总步骤数
	 */
	private static final int STEP_COUNT = 4;
	
	/**
	 * The label texts mean "finish", "next step", "back" and "previous step". They must match the
	 * string literals compared in pageControlListener and onBackPressed.
	 */
	private static final String FINISH = "完成";
	
	private static final String NEXT = "下一步";
	
	private static final String BACK = "返回";
	
	private static final String PREV = "上一步";
	
	/**
	 * 当前步骤
	 */
	private int currentPage = 0;
	
	/**
	 * These are the step views, inflated without a parent so they can be moved in and out of the
	 * container many times.
	 */
	private LinearLayout layoutStep1;
	
	private LinearLayout layoutStep2;
	
	private LinearLayout layoutStep3;
	
	private LinearLayout layoutStep4;
	
	private Button btnNext;
	
	private Button btnBack;
	
	private RelativeLayout install_step_desc_container = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_step_browser);
		// Must run before nextPage(0), which needs the container, the buttons and the step views.
		findById();
		nextPage(0);
	}

	private void findById() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		
		this.btnNext = (Button) this.findViewById(R.id.btnNextPage);
		this.btnBack = (Button) this.findViewById(R.id.btn_PageBack);
		this.btnNext.setOnClickListener(pageControlListener);
		this.btnBack.setOnClickListener(pageControlListener);
		
		this.install_step_desc_container = (RelativeLayout) this
				.findViewById(R.id.install_step_desc_container);
		this.layoutStep1 = (LinearLayout)layoutInflater.inflate(R.layout.instal_step1, null);
		this.layoutStep2 = (LinearLayout) layoutInflater.inflate(R.layout.install_step2, null);
		this.layoutStep3 = (LinearLayout)layoutInflater.inflate(R.layout.install_step3, null);
		this.layoutStep4 = (LinearLayout)layoutInflater.inflate(R.layout.install_step4, null);
	}

	/**
	 * 显示第n页监听器，并控制上一页
	 */
	private View.OnClickListener pageControlListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_PageBack:
				// On the first page the back label is BACK, which returns to the help menu. On
				// later pages it is PREV, which steps back. For example, going back from page 3
				// sets currentPage to 2 and shows step 3.
				if(btnBack.getText().equals("上一步")){
					//上一页
					currentPage--;
					prevPage(currentPage);
				}
				else if(btnBack.getText().equals("返回")){
					//返回主菜单
					Intent intent = new Intent(G3EyeInstallStepActivity.this,
							G3EyeHelpMainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.btnNextPage:
				// From page 2, "next" makes currentPage 3, which nextPage treats as the last page
				// and labels FINISH. A tap on FINISH returns to the help menu.
				if(btnNext.getText().equals("下一步")){
					//下一页
					++currentPage;
					Log.i(LOG_TAG,String.valueOf(currentPage));
					nextPage(currentPage);
				}
				else if(btnNext.getText().equals("完成")){
					//返回主菜单
					Intent intent = new Intent(G3EyeInstallStepActivity.this,
							G3EyeHelpMainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
			
		}
	};

	/**
	 * 显示下一页详细步骤
	 * 
	 * @param page
	 *            当前页面编号，0表示第1页
	 */
	private void nextPage(int page) {
		// Pages 0 to 2 are handled in the switch, and page 3 or higher falls to the last-page
		// branch.
		if (page < STEP_COUNT-1) {
			switch(page) {
			case 0:
				// The container is emptied before each addView, because a view that already has a
				// parent cannot be added again.
				install_step_desc_container.removeAllViews();
				install_step_desc_container.addView(layoutStep1,
						new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
				
				this.btnBack.setText(BACK);
				break;
			case 1:
				install_step_desc_container.removeAllViews();
				install_step_desc_container.addView(layoutStep2,
						new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
				
				this.btnBack.setText(PREV);
				break;
			case 2:
				install_step_desc_container.removeAllViews();
				install_step_desc_container.addView(layoutStep3,new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				
				this.btnBack.setText(PREV);
				break;
			}
			
			this.btnNext.setText(NEXT);
		} else {
			// 最后一页
			install_step_desc_container.removeAllViews();
			install_step_desc_container.addView(layoutStep4,
					new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
			this.btnNext.setText(FINISH);
			this.btnBack.setText(PREV);
		}
	}

	/**
	 * 显示当前页面上一页内容
	 * 
	 * @param page
	 *            当前页面编号，0表示第1页
	 */
	private void prevPage(int page) {
		
		// Only pages 1 and 2 are handled here. Page 3 never reaches prevPage, because stepping
		// back from page 3 passes 2.
		if (page > 0) {
			Log.i(LOG_TAG,String.valueOf(page));
			switch (page) {
			case 1:
				install_step_desc_container.removeAllViews();
				// Unlike nextPage, no LayoutParams are passed here, so the container's default
				// layout parameters apply.
				install_step_desc_container.addView(layoutStep2);
				this.btnBack.setText(PREV);
				break;
			case 2:
				install_step_desc_container.removeAllViews();
				install_step_desc_container.addView(layoutStep3);
				this.btnBack.setText(PREV);
				break;
			}
			
			this.btnNext.setText(NEXT);
		} else {
			// 显示第1页详细步骤
			install_step_desc_container.removeAllViews();
			install_step_desc_container.addView(layoutStep1);
			
			this.btnBack.setText(BACK);
			this.btnNext.setText(NEXT);
		}
		
	}
	
	/**
	 * Does not call super, so the system back key follows the same rules as the back button: it
	 * steps back a page, or it reopens the help menu and finishes.
	 */
	public void onBackPressed() {
		if(btnBack.getText().equals("上一步")){
			//上一页
			currentPage--;
			prevPage(currentPage);
		}
		else if(btnBack.getText().equals("返回")){
			//返回主菜单
			Intent intent = new Intent(G3EyeInstallStepActivity.this,
					G3EyeHelpMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
