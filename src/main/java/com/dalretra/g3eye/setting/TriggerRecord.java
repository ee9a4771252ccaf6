/*
 * Binds a checkbox and a save-location label inside a given layout to a record setting from the
 * data manager. updateTriggerUI loads the current setting and resetTriggerUI loads the temporary
 * one into recordSche. The checkbox writes EREnable back into whichever object was loaded last.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.data.DataMananger;

public class TriggerRecord {
	private CheckBox moveRecord;
	private TextView saveLoc;
	private LinearLayout triggerLayout;
	private Activity context;

	private MHomectrlParamater.IHG3RecordSetting recordSche;
	
	/**
	 * Until update or reset has set recordSche, toggles change nothing.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(recordSche!=null){
				recordSche.EREnable = (short) (isChecked?1:0);
			}
		}
	};
	
	public TriggerRecord(Activity context, LinearLayout triggerLayout){
		this.context = context;
		this.triggerLayout = triggerLayout;
        saveLoc = (TextView)triggerLayout.findViewById(R.id.text_name_id);
        moveRecord = (CheckBox)triggerLayout.findViewById(R.id.checkbox_proxy_id);
        moveRecord.setOnCheckedChangeListener(changeListener);
	}
	
	public void updateTriggerUI(){
		recordSche = DataMananger.getInstance().getRecordSetting();
		updateUI();
	}
	
	public void resetTriggerUI(){
		recordSche = DataMananger.getInstance().getTempRecordSche();
		updateUI();
	}
	
	/**
	 * recordSche must already be set by updateTriggerUI or resetTriggerUI. An ERFlag other than 1
	 * or 2 keeps the local-save text. setChecked can fire changeListener, which writes the same
	 * EREnable back.
	 */
	private void updateUI(){
		String saveLocTip = context.getString(R.string.set_local_save);
		switch (recordSche.ERFlag) {
		case 1://本地存储
			saveLocTip = context.getString(R.string.set_local_save);
			break;
		case 2://网络存储
			saveLocTip = context.getString(R.string.set_net_save);
			break;
		}
		saveLoc.setText(saveLocTip);
		moveRecord.setChecked(recordSche.EREnable==1?true:false);
		triggerLayout.postInvalidate();
	}
}
