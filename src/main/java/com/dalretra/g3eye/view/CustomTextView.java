/*
 * Compound RelativeLayout built in code from five children: a header label with a check box laid
 * over its right end, a one-pixel divider, and an edit field with a second label drawn over it.
 * Each constructor runs initUI, which styles the children and gives them ids 1 to 5, before
 * initLayout, whose positioning rules name those ids as anchors. Callers then drive it through
 * setters for labels, text, check state and visibility, and read the typed text back.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.util.StringUtils;

/**
 * 登陆结束、开通业务页面
 * 旧版
 */
public class CustomTextView extends RelativeLayout implements OnCheckedChangeListener {
	/**
	 * Anchor ids for the sibling rules in initLayout; they must stay distinct from one another.
	 */
	private static final int ID_BTN1 = 1;
	private static final int ID_BTN2 = 2;
	private static final int ID_BTN3 = 3;
	private static final int ID_BTN4 = 4;
	private static final int ID_BTN5 = 5;

	private TextView textView1;
	private TextView textView2;
	private TextView lineView;
	private CheckBox checkBox;
	private EditText editText;
	private Object mobject;
	private OnCheckedChangeListener changeListener;
	private int resid, resid1,checkBoxResid;

	/**
	 * Namespace under which the attrs constructor reads textInfo1, textInfo2 and checkBtn;
	 * attributes declared under any other namespace read as 0.
	 */
	private final String namespace = "http://net.custom.com";
	GradientDrawable radiusBottom = new GradientDrawable();
	GradientDrawable radiusTop = new GradientDrawable();
	GradientDrawable radiusTop1 = new GradientDrawable();

	public CustomTextView(Context context) {
		super(context);
		textView1 = new TextView(context);
		textView2 = new TextView(context);
		lineView = new TextView(context);
		editText = new EditText(context);
		checkBox = new CheckBox(context);
		initUI(context);
		initLayout();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A missing attribute yields the default 0, and a 0 label id is skipped below.
		resid = attrs.getAttributeResourceValue(namespace, "textInfo1", 0);
		resid1 = attrs.getAttributeResourceValue(namespace, "textInfo2", 0);
		checkBoxResid = attrs.getAttributeResourceValue(namespace, "checkBtn", 0);

		textView1 = new TextView(context);
		textView2 = new TextView(context);
		lineView = new TextView(context);
		editText = new EditText(context);
		checkBox = new CheckBox(context);
		initUI(context);
		if (resid != 0) {
			setLableFirst(resid);
		}
		if (resid1 != 0) {
			setLableSecond(resid1);
		}
		// Unlike the labels, the check box drawable is applied even when checkBtn is absent and
		// checkBoxResid is 0.
		setButtonDrawable(checkBoxResid);
		initLayout();
	}
	
	private void initUI(Context context) {

		intiTextView(context);
		/**
		 * 为控件设置id 用来标记控件
		 */
		textView1.setId(ID_BTN1);
		checkBox.setId(ID_BTN2);
		editText.setId(ID_BTN3);
		textView2.setId(ID_BTN4);
		lineView.setId(ID_BTN5);
	}
	
	private void intiTextView(Context context){

		// The box is not clickable, so taps on it do not toggle it; its state changes only through
		// setChecked.
		checkBox.setClickable(false);
		editText.setPadding((int) getResources().getDimension(
				R.dimen.videolabel_custom_textview_padding), 0, 0, 5);
		editText.setTextSize(16);
		editText.setSingleLine(true);
		// Overriding filter means the limit comes from StringUtils.getCharacterNum rather than
		// from LengthFilter's plain char count.
		InputFilter[] filters = {new InputFilter.LengthFilter(10)
		{

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend)
			{

				// dest is the whole current text. When its count plus the inserted text's count
				// exceeds 10, the insertion is dropped entirely rather than cut to fit. With 8
				// already counted, a 3-count paste makes 11 and is refused, while a 2-count paste
				// makes 10 and is kept.
				int destLen = StringUtils.
						getCharacterNum(dest.toString());
				int sourceLen = StringUtils.
						getCharacterNum(source.toString());
				if (destLen + sourceLen > 10)
				{
					return "";
				}
				return source;
			}			
		}};
		editText.setFilters(filters);
		textView1.setTextSize(18);
		textView1.setTextColor(Color.WHITE);
		textView1.setPadding(10, 10, 0, 0);
		textView2.setTextSize(16);
		textView2.setTextColor(Color.BLACK);
		textView2.setPadding(10, 10, 0, 0);
		editText.setBackgroundDrawable(setRadiusBottom());
	}

	/**
	 * Updates and returns the shared radiusBottom field, so each call hands back the same drawable
	 * object.
	 */
	private GradientDrawable setRadiusBottom() {
		radiusBottom.setColor(Color.WHITE);

		// 参数数组含义：
		// a) 长度必须为8
		// b) 8个float值为4个角的x轴y轴半径
		// top left
		// top right
		// bottom right
		// bottom left
		radiusBottom.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10
		, 10, 10});
		return radiusBottom;
	}

	/**
	 * Radius 10 goes on the top-left and top-right corners, and 1 on the bottom two.
	 */
	private GradientDrawable setRadiusTop() {
		radiusTop.setColor(Color.WHITE);
		radiusTop.setCornerRadii(new float[] { 10, 10, 10, 10, 1, 1, 1,
				1 });
		return radiusTop;
	}

	private GradientDrawable setRadiusTop1() {
		radiusTop1.setColor(0xFF7EC0EE);
		radiusTop1.setCornerRadii(new float[] { 10, 10, 10, 10, 1, 1, 1,
				1 });
		return radiusTop1;
	}

	private void initLayout() {

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)getResources().getDimension(R.dimen.videolabel_custom_textview_width));
		// 将控件按照之前设置的规则，放置到布局当中
		addView(textView1, lp1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Taking the header's top, bottom and right edges places the check box inside the header
		// row at its right end.
		lp2.addRule(RelativeLayout.ALIGN_BOTTOM, ID_BTN1);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT, ID_BTN1);
		lp2.addRule(RelativeLayout.ALIGN_TOP, ID_BTN1);
		// 将控件按照之前设置的规则，放置到布局当中
		addView(checkBox, lp2);

		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		// Each rule verb holds one anchor, so this second BELOW takes the place of the first. The
		// divider therefore sits below the check box, which spans the header's height.
		lp5.addRule(RelativeLayout.BELOW, ID_BTN1);
		lp5.addRule(RelativeLayout.BELOW, ID_BTN2);

		// 将控件按照之前设置的规则，放置到布局当中
		addView(lineView, lp5);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.FILL_PARENT, (int)getResources().getDimension(R.dimen.videolabel_custom_textview_width));
		lp3.addRule(RelativeLayout.BELOW, ID_BTN5);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, ID_BTN4);
		// 将控件按照之前设置的规则，放置到布局当中
		addView(editText, lp3);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Sharing the edit field's left, top, bottom and baseline puts textView2 over the field's
		// left part, and because it is added later it draws on top.
		lp4.addRule(RelativeLayout.BELOW, ID_BTN5);
		lp4.addRule(RelativeLayout.ALIGN_BOTTOM, ID_BTN3);
		lp4.addRule(RelativeLayout.ALIGN_LEFT, ID_BTN3);
		lp4.addRule(RelativeLayout.ALIGN_TOP, ID_BTN3);

		lp4.addRule(RelativeLayout.ALIGN_BASELINE, ID_BTN3);

		// 将控件按照之前设置的规则，放置到布局当中
		addView(textView2, lp4);
		
	}

	public void setLableFirst(int text) {

		textView1.setText(text);
	}

	public void setLableFirst(String text) {
		textView1.setText(text);
	}

	public void setLableSecond(int text) {

		textView2.setText(text);
	}

	public void setEditTextVaule(CharSequence text) {

		editText.setText(text);
	}

	public void bindData(Object object) {

		mobject = object;
	}

	public Object getBindData() {
		return mobject;
	}

	public Editable getEditTextVaule() {

		return editText.getText();
	}

	public void setButtonDrawable(int resid) {
		checkBox.setButtonDrawable(resid);
	}

	public void setChecked(boolean bool) {
		checkBox.setChecked(bool);
	}

	public void setCheckeBox(int params) {

		checkBox.setVisibility(params);
	}

	/**
	 * Stores the caller's listener and registers this view on the check box, which then forwards
	 * each change through onCheckedChanged.
	 */
	public void addCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
		changeListener = listener;
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override	
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		changeListener.onCheckedChanged(buttonView, isChecked);
		
	}

}
