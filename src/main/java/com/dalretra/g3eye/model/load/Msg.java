/*
 * Immutable value: both fields are set once in a constructor and are only read afterwards.
 */
package com.dalretra.g3eye.model.load;

/**
 * 流程向界面发送的消息：消息编号及延迟发送的毫秒数（默认0）
 */
public class Msg {
	private int msgId;
	private long delayTime;

	public Msg(int msgId) {
		this(msgId, 0);
	}

	public Msg(int msgId, long delayTime) {
		this.msgId = msgId;
		this.delayTime = delayTime;
	}

	public int getMsgId() {
		return msgId;
	}

	public long getDelayTime() {
		return delayTime;
	}
}
