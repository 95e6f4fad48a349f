package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

import java.io.Serializable;

/**
 * Two items are equal only when id, name, title, order and selected all match, each compared
 * through CommonUtil.equals.
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;

	public String channelId;

	public String channelName;

	public String channelTitle;

	public String order;

	public Integer selected;

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (null == o) {
			return false;
		}
		// Exact class match rather than instanceof, so a subclass instance never equals a plain
		// ChannelItem.
		if (getClass() != o.getClass()) {
			return false;
		}
		ChannelItem other = (ChannelItem) o;

		if (!CommonUtil.equals(channelId, other.channelId)) {
			return false;
		}
		if (!CommonUtil.equals(channelName, other.channelName)) {
			return false;
		}
		if (!CommonUtil.equals(channelTitle, other.channelTitle)) {
			return false;
		}
		if (!CommonUtil.equals(order, other.order)) {
			return false;
		}
		if (!CommonUtil.equals(selected, other.selected)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// order and selected are not printed.
		return "ChannelItem [channelId=" + channelId + ", channelName="
				+ channelName + ", channelTitle=" + channelTitle + "]";
	}

}
