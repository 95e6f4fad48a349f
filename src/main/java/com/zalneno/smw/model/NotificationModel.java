/*
 * Serializable notification holding a type, id, link, text, creation time and an attached
 * MessageModel event. MsgType gives each category a fixed int code and turns codes back into
 * constants through a lookup table.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationModel implements Serializable {

	private static final long serialVersionUID = -3812656756396219313L;

	private MsgType mType;
	private long mMsgId;
	private String mMsgUrl;
	private String mMsgContent;
	private String mCreateTime;
	private MessageModel mEvent;

	public enum MsgType {
		SYSTEM(0), 
		SERVICE(1), 
		QUESTION(2), 
		NEWS(3), 
		INFORMATION(4), 
		REWARDTASK(5),
		GETTASK(6),
		WARNING(7);

		private int mType;

		MsgType(int type) {
			this.mType = type;
		}

		public int getInt() {
			return this.mType;
		}

		/**
		 * Declared above the static block, so the map already exists when that block fills it.
		 */
		private static final Map<Integer, MsgType> VALUES = new HashMap<Integer, MsgType>();

		static {
			// Each constant is stored under its own code, so codes 0 to 7 each map to exactly one
			// constant.
			MsgType[] values = MsgType.values();
			for (MsgType msgType : values) {
				VALUES.put(msgType.getInt(), msgType);
			}
		}

		/**
		 * Autoboxes the code for the map lookup: fromInt(3) returns NEWS, and a code with no
		 * constant, such as 8, returns null.
		 */
		public static MsgType fromInt(int type) {
			return VALUES.get(type);
		}
	}

	public MsgType getType() {
		return mType;
	}

	public void setType(MsgType type) {
		this.mType = type;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}

	public long getMsgId() {
		return mMsgId;
	}

	public void setMsgId(long msgId) {
		this.mMsgId = msgId;
	}

	public String getMsgUrl() {
		return mMsgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.mMsgUrl = msgUrl;
	}

	public String getMsgContent() {
		return mMsgContent;
	}

	public void setMsgContent(String msgContent) {
		this.mMsgContent = msgContent;
	}

	public MessageModel getEvent() {
		return mEvent;
	}

	public void setEvent(MessageModel event) {
		this.mEvent = event;
	}

}
