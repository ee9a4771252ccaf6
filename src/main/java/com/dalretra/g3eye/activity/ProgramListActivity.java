/*
 * Builds the channel tab for a TabHost. createTabContent inflates the list layout, loadDataLayout
 * turns the DataMananger channel list into adapter rows, and onItemClick starts the player for the
 * tapped row. Each row map carries a ChannelInfo under "channelInfo", and the field mList is the
 * same list the adapter shows, so a click position indexes straight into it. Video-source errors
 * reported through onErrorInfo are posted to an inner Handler that shows a toast. createTabContent
 * has to run first, because it creates the ListView and the handler that the later calls use.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.setting.adapter.CustomAdapter;
import com.dalretra.g3eye.tplayer.ActPlayer;
import com.dalretra.g3eye.view.ReconnectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramListActivity implements TabHost.TabContentFactory,AdapterView.OnItemClickListener,IUpdataError
{
	public static String TAG = "ProgramListActivity";
	
    private CustomAdapter favListAdapter = null;
    private ListView programListView = null;
    /**
     * Holds the latest prompt dialog so that its button listener can cancel it.
     */
    private ReconnectDialog mPromptDlg = null;
    private Activity mContext;
    private Handler mHandler;
    
    View viewChild;
    LinearLayout head;
    LinearLayout foot;
    LinearLayout layoutview;

    public ProgramListActivity(Activity context, ViewGroup rootViews)
	{
		mContext = context;

	}
    
    /**
     * Each call builds a new dialog with an empty title and replaces mPromptDlg, and the only
     * button just closes it.
     */
    private void ShowPromptDlg(String text) 
    {
        mPromptDlg = new ReconnectDialog(mContext, "", text);
        mPromptDlg.setYesListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPromptDlg.cancel();
                    }
                }
        );
        mPromptDlg.show();
    }
    
	@Override
	public View createTabContent(String context)
	{	
		layoutview = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.program_list_layout, null);

		programListView = (ListView) layoutview.findViewById(R.id.fav_list_view);
		programListView.setOnItemClickListener(this);
		programListView.setVisibility(View.VISIBLE);
		head = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.head_items, null);
		foot = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.foot_items, null);
		
		loadDataLayout();
		
		
		// The flag is reset through ReSetEditPwd before the account-security prompt is shown.
		if(1 == GhomeCommandControler.getInstance().getEditPwd())
		{
			GhomeCommandControler.getInstance().ReSetEditPwd();
			ShowPromptDlg(mContext.getResources().getString(R.string.account_security_tips));
		}

		// A Handler built with no looper argument is bound to the looper of the thread running
		// createTabContent, so queued error toasts are shown on that thread.
		mHandler = new ErrorHandler();
		return layoutview;
	}

	//refresh the program list
	public void loadDataLayout() {
		// With no channels the method returns before creating an adapter, so setAdapter is not
		// called and the list view keeps whatever adapter it already had.
		mList = getProgramList();
		if (mList == null || mList.size() == 0)
		{
			return;
		}
		// The keys title, desc and icon fill the two labels and the icon of each row; the
		// channelInfo key is not displayed and is read only on click.
		favListAdapter = new CustomAdapter(
				this.mContext,
				mList,
				R.layout.child_items,
				new String[] { "title", "desc", "icon" },
				new int[] { R.id.lable1, R.id.lable2, R.id.icon}
				);
		programListView.setAdapter(favListAdapter);
	}
	   
    /**
     * Read by onItemClick; it is the exact list handed to the adapter, so row positions line up.
     */
    ArrayList<Map<String,Object>> mList;;

	public ArrayList<Map<String,Object>> getProgramList() {
		// This local mList shadows the field of the same name and holds ChannelInfo objects, not
		// row maps.
		ArrayList<ChannelInfo> mList = DataMananger.getInstance().getChannelList();
                
        ArrayList<Map<String,Object>> myList = null;
        ChannelInfo channelInfo = null;
        
        Log.i(TAG,"Channel num = " + DataMananger.getInstance().getChannelLength());
        
        // Returns null when there is no list or the reported length is 0, and loadDataLayout
        // treats null as empty.
        if(mList == null || DataMananger.getInstance().getChannelLength() == 0)
        {
        	 Log.e(TAG,"mList is null");
        	 return null;
        }
                
        int i=0;
        myList = new ArrayList<Map<String,Object>>();        
        // Channels [type 0 A, type 5 B] give three rows: a tv copy of A, a monitor row for A, then
        // a digital row for B, so the click positions are 0, 1 and 2.
        while(i < mList.size())
        {
        	channelInfo = (ChannelInfo)mList.get(i);
        	Map<String,Object> map = null;
                        
           // A clone is used so that the tv row and the monitor row hold separate objects with
           // different channel types and titles.
           if((0 == channelInfo.getType()))
            {
            	    Log.i(TAG,"---tv---");
            	    
                    map = new HashMap<String, Object>();
                    
                    // a type 0 channel is listed twice: once as tv (copy) and once as monitor
                    ChannelInfo tvchannelInfo = new ChannelInfo();
                    // If clone throws, the stack trace is printed and the blank ChannelInfo
                    // created just above is used for the tv row.
                    try {
						tvchannelInfo = (ChannelInfo) channelInfo.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
                    tvchannelInfo.setChannelType("tv");
                    tvchannelInfo.setTitle(mContext.getResources().getString(R.string.tv_desc));
                    map.put("title", mContext.getResources().getString(R.string.tv_title));
                    map.put("icon", R.drawable.tv);
                    map.put("desc", mContext.getResources().getString(R.string.tv_desc));
                    map.put("channelInfo", tvchannelInfo);
                    Log.i(TAG, " TV channelInfo.setChannelType = " + channelInfo.getChannelType());
                    myList.add(map);
                }
           // The monitor type and title are set on the object taken from the DataMananger list,
           // not on a copy.
           if (0 == channelInfo.getType())
           {
           	Log.i(TAG,"---Moni monitor---");
               channelInfo.setChannelType("monitor");   
               channelInfo.setTitle(mContext.getResources().getString(R.string.mon_desc));
           	map = new HashMap<String, Object>();
           	map.put("icon", R.drawable.moniter);                       
           	map.put("title", mContext.getResources().getString(R.string.mon_desc));
           	map.put("desc", channelInfo.getDesc());
           	Log.i(TAG, " MONI channelInfo.setChannelType = " + channelInfo.getChannelType());
            }
            else //digital channel
            {
            	// Every type other than 0 becomes a single digital row, but its channel type is
            	// still set to monitor.
            	Log.i(TAG,"---digital monitor---");
                channelInfo.setChannelType("monitor");
                channelInfo.setTitle(mContext.getResources().getString(R.string.mon_desc));
                
            	map = new HashMap<String, Object>();            	
            	map.put("title", mContext.getResources().getString(R.string.digit_desc));
            	map.put("desc", channelInfo.getDesc());
            	map.put("icon", R.drawable.digit_icon);
            }
            // Both branches add the original object, so only tv rows carry a copy.
            map.put("channelInfo", channelInfo );
        	myList.add(map);
        	i++;
        }
		return myList;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
        Map<String,Object> map = mList.get(position);
        ChannelInfo channelInfo = (ChannelInfo)map.get("channelInfo");
        Log.d("111", "url = " + channelInfo.getUrl());
        Log.d("111", "type = " + channelInfo.getType());
        Log.d("111", "title = " + channelInfo.getTitle());
        Log.d("111", "desc = " + channelInfo.getDesc());
        Log.d("111", "ChannelType = " + channelInfo.getChannelType());
        
        // Users with authority 0 and all channels of a type other than 0 skip the video source
        // check and go straight to the player.
        if (DataMananger.getInstance().getAuthorityInt() != 0 && channelInfo.getType() == 0)
        {
        	sendVideoSourceMsg();
        	int type = DataMananger.getInstance().getVideoSourceType();
        	// A tv row needs video source type 0 and a monitor row needs type 1. Any mismatch
        	// shows the err208 toast instead of starting the player.
        	if (channelInfo.getChannelType().equalsIgnoreCase("tv"))
        	{
        		if (type == 0)
        		{
        			toActPlayer(channelInfo);
         		}
        		else
        		{
        			Toast.makeText(mContext, R.string.err208,Toast.LENGTH_SHORT).show();
        		}
        	}
        	else
        	{
        		if (1 == type)
        		{
        			toActPlayer(channelInfo);
        		}
        		else
        		{
        			Toast.makeText(mContext, R.string.err208,Toast.LENGTH_SHORT).show();
        		}
        	}
        }
        else
        {
        	toActPlayer(channelInfo);
        }
				
	}
	
	/**
	 * The result of the request is only logged on failure; callers go on either way.
	 */
	public void sendVideoSourceMsg()
	{
		if (!GhomeCommandControler.getInstance().videoSourceControl())
		{
			Log.e("", "------------get video source failed, return false");
		}
	}
	
	private void toActPlayer(ChannelInfo channelInfo)
	{
		Bundle b = new Bundle();
		// putParcelable requires ChannelInfo to be Parcelable so that ActPlayer can read it back
		// under the same key.
		b.putParcelable("channelInfo", channelInfo);
		Intent intent = new Intent(mContext, ActPlayer.class);
        intent.putExtras(b);
        mContext.startActivity(intent);
	}

	@Override
	public void onErrorInfo(String msg, int errorCode, int cmdId)
	{
		// 6: video source command
		if (6 == cmdId)
		{
			// Posted to the handler with a 100 ms delay rather than shown directly.
			sendMsg(ErrorHandler.VIDEO_SOURCE_ERROR, 100);
		}
		
	}
	
	/**
	 * Each call sends a new Message whose what field names the case handled by ErrorHandler.
	 */
	private void sendMsg(int msgType, int delay)
	{
		Message msg = new Message();
		msg.what = msgType;
		mHandler.sendMessageDelayed(msg, delay);
	}
	
	class ErrorHandler extends Handler
	{
		static final int VIDEO_SOURCE_ERROR = 1;
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case VIDEO_SOURCE_ERROR:
					Toast.makeText(mContext, R.string.video_source_error,Toast.LENGTH_SHORT).show();
					break;
				
				default:
					break;
			}
			// Messages with any other what value are passed to the base Handler.
			super.handleMessage(msg);
		}
		
	}
	
}
