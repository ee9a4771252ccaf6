/*
 * Relative layout that builds a TextView with id 1 and a Button with id 2. Only the button is
 * added, filling the parent's width at 60 pixels high.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TabChildView extends RelativeLayout {

	private final String namespace = "http://net.custom.com";
	private final int ID_BTN1 = 1;
	private final int ID_BTN2 = 2;

	private TextView textView1;
	private Button button;

	public TabChildView(Context context) {
		super(context);
		init(context);
		// init must run first because initLayout adds the button that init creates.
		initLayout();
	}

	public TabChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initLayout();
	}

	private void init(Context context) {
		textView1 = new TextView(context);
		button = new Button(context);
		textView1.setId(ID_BTN1);
		button.setId(ID_BTN2);
	}

	private void initLayout() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 60);
		addView(button, lp);
	}
}
