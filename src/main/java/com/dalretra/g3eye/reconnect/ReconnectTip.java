/*
 * Shows connTip in a repeating toast. startTip starts a thread whose only job is to post the first
 * message to the handler. Each handled message builds a long toast from the reconnect_panel layout
 * and reposts itself 3.5 seconds later, until stopTip clears running and removes the pending
 * messages. setVisible hides or shows the current toast's view without stopping the loop.
 */
package com.dalretra.g3eye.reconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;

public class ReconnectTip implements Runnable {

    private int RECONNECT = 1;
    private Message msg;
    private Toast toast;
    private String connTip = "正在重连";
    private Context context;
    private volatile boolean running = false;


    public ReconnectTip(Context con) {
        context = con;
    }

    public void startTip() {
        msg = new Message();
        msg.what = RECONNECT;
        // Each call starts another thread and another message chain; stopTip's removeMessages
        // cancels every queued chain at once.
        running = true;
        new Thread(this).start();
    }

    public void stopTip() {
        running = false;
        if (toast != null) {
            toast.cancel();
        }
        // Removing the queued RECONNECT messages ends the repost chain; cancel only removes the
        // toast currently on screen.
        reconnectTip.removeMessages(RECONNECT);
    }

    /**
     * Created during construction, so it runs on the constructing thread's Looper; the worker
     * thread only posts to it, which keeps all toast work on that thread.
     */
    Handler reconnectTip = new Handler() {
        public void handleMessage(Message msg) {
            // Checked first so that a message handled after stopTip does no work and is not
            // reposted.
            if (!running) {
                return;
            }
            View v = View.inflate(context, R.layout.reconnect_panel, null);
            TextView tv = (TextView) v.findViewById(R.id.message);
            tv.setText(connTip);
            toast = new Toast(context);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 200);
            toast.setDuration(Toast.LENGTH_LONG);
            // When hidden, the toast is built but not shown, and the loop keeps going, so it
            // reappears within 3.5 s after setVisible(true).
            if (isVisible) {
                if (toast != null) {
                    toast.getView().setVisibility(View.VISIBLE);
                }
                toast.show();
            } else {
                if (toast != null) {
                    toast.getView().setVisibility(View.INVISIBLE);
                }
            }

            msg = reconnectTip.obtainMessage(RECONNECT);
            // Reposting every 3500 ms keeps a fresh toast coming until stopTip runs.
            reconnectTip.sendMessageDelayed(msg, 3500);
        }
    };

    @Override
    public void run() {
        msg = reconnectTip.obtainMessage(RECONNECT);
        reconnectTip.sendMessageDelayed(msg, 1);
    }

    private boolean isVisible = false;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
        if (visible) {
            if (toast != null) {
                toast.getView().setVisibility(View.VISIBLE);
            }
        } else {
            if (toast != null) {
                toast.getView().setVisibility(View.INVISIBLE);
            }
        }

    }
}
