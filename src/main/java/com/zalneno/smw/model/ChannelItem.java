/*
 * Serializable channel entry whose equality and hash both cover all five public fields, so it
 * behaves consistently as a key in hash-based collections.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

import java.io.Serializable;

public class ChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;

	public String channelId;

	public String channelName;

	public String channelTitle;

	public String order;

	/**
	 * A boxed Integer, so it can be null; hashCode counts a null as 0.
	 */
	public Integer selected;

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (null == o) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		ChannelItem other = (ChannelItem) o;

		// Fields are compared one at a time through CommonUtil.equals, and the first mismatch
		// returns false.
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
	public int hashCode() {
		// Seed 17 and multiplier 31 fold in the same five fields that equals checks, each null
		// adding 0, so items that are equal field by field hash alike.
		int result = 17;
		result = 31 * result + (channelId == null ? 0 : channelId.hashCode());
		result = 31 * result + (channelName == null ? 0 : channelName.hashCode());
		result = 31 * result + (channelTitle == null ? 0 : channelTitle.hashCode());
		result = 31 * result + (order == null ? 0 : order.hashCode());
		result = 31 * result + (selected == null ? 0 : selected.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Shows only the id, name and title; order and selected are left out.
		return "ChannelItem [channelId=" + channelId + ", channelName="
				+ channelName + ", channelTitle=" + channelTitle + "]";
	}

}
