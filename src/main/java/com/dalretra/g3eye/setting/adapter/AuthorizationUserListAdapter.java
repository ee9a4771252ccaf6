/*
 * Lists authorized phone numbers as editable rows, backed by a key-to-value map plus a list of its
 * keys that fixes row order. Each row's EditText and delete button are tagged with the row key.
 * Delete removes the key from both collections and tells the delete callback. Enter validates the
 * typed number and hands the old and new values to the input callback, leaving the map to the
 * caller. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dalretra.g3eye.setting.adapter;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AuthorizationUserListAdapter extends BaseAdapter {

	public AuthorizationUserListAdapter(Context contxt,
			HashMap<String, String> maps) {
		context = contxt;
		userMaps = maps;
		inflater = LayoutInflater.from(context);

		transMapToList(userMaps);
	}

	/**
	 * Row order follows the HashMap's iteration order, not insertion order.
	 */
	private void transMapToList(HashMap<String, String> maps) {
		userList = new ArrayList<String>();
		Set<Map.Entry<String, String>> sets = maps.entrySet();
		Iterator<Map.Entry<String, String>> iterators = sets.iterator();
		while (iterators.hasNext()) {
			Map.Entry<String, String> entiy = iterators.next();
			userList.add(entiy.getKey());
		}

	}

	public class ViewHolder {
		EditText userPhoneNum;
		ImageButton btnDel;

	}

	private Context context = null;
	private LayoutInflater inflater = null;

	public HashMap<String, String> userMaps = null;
	public ArrayList<String> userList = null;

	public IGetInputValueCallback getEditTextValueCallback = null;
	public IDelSelectPhoneCallback isDelCallback = null;

	@Override
	public int getCount() {
		// This counts map entries while rows are read from userList by position, so both must stay
		// the same size.
		return userMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.authorization_user_singleline, null);
			holder.userPhoneNum = (EditText) convertView
					.findViewById(R.id.editText_AuthorizationUserNo);
			holder.btnDel = (ImageButton) convertView
					.findViewById(R.id.btn_DelUser);
			holder.btnDel.setOnClickListener(delClickListener);
			holder.userPhoneNum.setOnKeyListener(editTextKeyListener);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		displayData(holder, position);

		holder.userPhoneNum.clearFocus();
		return convertView;
	}

	private void displayData(ViewHolder holder, int position) {

		String userno = userList.get(position);
		// The text is the map value, while the tag is the key; the Enter handler compares the
		// typed text against that tag.
		holder.userPhoneNum.setText(userMaps.get(userno));

		holder.btnDel.setTag(userno);
		holder.userPhoneNum.setTag(userno);

	}

	private View.OnClickListener delClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String key = (String) v.getTag();

			userMaps.remove(key);

			// ArrayList.remove(Object) drops the matching key, then notifyDataSetChanged rebuilds
			// the rows from the shorter list.
			userList.remove(key);

			notifyDataSetChanged();

			if (isDelCallback != null) {
				isDelCallback.isDoDeleteAction(true);
			}

		}
	};

	private View.OnKeyListener editTextKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down is handled, so one Enter press is checked once, not on both down and
			// up.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return false;
			switch (keyCode) {

			case KeyEvent.KEYCODE_ENTER:

				EditText targetEditText = (EditText) v;
				String strOldTxt = (String) targetEditText.getTag();
				String strNewTxt = targetEditText.getText().toString();

				// The trimmed length must be exactly 11. For example, a 10-character entry
				// restores the tag text and shows a length warning.
				if (strNewTxt.trim().length() != 11) {

					targetEditText.setText(strOldTxt);

					Toast.makeText(context, "号码的长度应为11位...",
							Toast.LENGTH_SHORT).show();

				}

				else {
					// Returning here also skips hiding the keyboard.
					if (strNewTxt.equals(strOldTxt))// unchanged, nothing to do
						return false;

					if (userMaps.containsKey(strNewTxt)
							&& !strNewTxt.equals(strOldTxt)) {

						targetEditText.setText(strOldTxt);

						Toast.makeText(context, "列表已经包含了该号码，请重新输入...",
								Toast.LENGTH_SHORT).show();
					} else {
						Log.i("AuthorizationUserListAdapter", "get input text:"
								+ targetEditText.getText().toString());

						if (getEditTextValueCallback != null) {
							getEditTextValueCallback.callBackPhoneValue(
									strOldTxt, strNewTxt);
						}

					}

				}

				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}

				break;
			default:
				break;
			}

			// Returning false leaves the key to the EditText's default handling.
			return false;
		}
	};

	public interface IGetInputValueCallback {
		public void callBackPhoneValue(String oldValue, String newValue);
	}

	public interface IDelSelectPhoneCallback {
		public void isDoDeleteAction(boolean isDelete);
	}

}
