/*
 * Adapter for a drop-down list of saved user numbers, where each row shows one number and a delete
 * button. Tapping the number copies it into editText1. Tapping delete removes the number from
 * LoginConfig and from the list, then reports it to the IOnDelUserListener. The list passed to the
 * constructor is held by reference, so deletions change the caller's list too.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.interfaces.IOnDelUserListener;
import com.dalretra.g3eye.data.LoginConfig;

import java.util.List;

/**
 * AutoCompleteEditView自定义显示列表的适配器
 */
public class CustomedAutoCompleteAdapter extends BaseAdapter {
	private EditText editText1, editText2;
	private LayoutInflater mInflater;
	private Context mcContext;
	private List<String> mData;
	private int mResource;
	private View mconvertView;
	private LoginConfig mConfig = null;

	public CustomedAutoCompleteAdapter() {
	}

	public CustomedAutoCompleteAdapter(Context context, List<String> data,
			int resource, EditText editText1, EditText editText2,
			LoginConfig loginconfig) {
		super();
		mcContext = context;
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.editText1 = editText1;
		this.editText2 = editText2;
		mConfig = loginconfig;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view and ViewHolder are made only when convertView is null, and
		// otherwise the holder is read back from the view's tag.
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(mResource, null);
			mconvertView = convertView;
			mHolder.holderNum = (TextView) convertView
					.findViewById(R.id.login_item);
			mHolder.delBtn = (ImageButton) convertView
					.findViewById(R.id.login_del);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.holderNum.setText(mData.get(position));

		// Listeners are replaced on every bind so that they use this row's current position, not
		// the position a recycled view last showed.
		mHolder.holderNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText1.setText(mData.get(position));
				CustomedAutoCompleteAdapter.this.notifyDataSetChanged();
			}
		});

		mHolder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("", "--del number");
				// The number is read before removal because mData.remove shifts later items down
				// one place. setOnDelUserListener must be called before any delete tap, since the
				// listener is invoked without a null check.
				String userNum = mData.get(position);
				mConfig.deleteByUserNumber(userNum);
				mData.remove(position);
				mOnDelUserListener.onDelUser(userNum);
				CustomedAutoCompleteAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	IOnDelUserListener mOnDelUserListener = null;

	public void setOnDelUserListener(IOnDelUserListener listener) {
		mOnDelUserListener = listener;
	}
}
