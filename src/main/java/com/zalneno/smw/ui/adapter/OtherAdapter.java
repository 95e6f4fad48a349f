/*
 * Backs the second channel grid with the same list and last-item hiding as DragAdapter, but
 * without edit mode, dragging or highlighting. Titles come from DragAdapter.getTitle. addItem,
 * setRemove and remove refresh the grid, while setListDate and setVisible leave that to the
 * caller.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * “更多频道”网格的适配器。isVisible 为 false 时最后一项先隐藏（刚加入、飞入动画还没结束）。
 */
public class OtherAdapter extends BaseAdapter {

	private Context context;
	public List<ChannelItem> channelList;
	boolean isVisible = true;
	/** 待删除频道的位置 */
	public int remove_position = -1;

	public OtherAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(context);
		// A row is inflated on every call and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(res.getLayout("subscribe_category_item"), null);
		TextView item_text = (TextView) view.findViewById(res.getId("text_item"));
		View icon_new = view.findViewById(res.getId("icon_new"));
		if (icon_new != null) {
			// The badge is always hidden in this grid.
			icon_new.setVisibility(View.GONE);
		}
		ChannelItem channel = getItem(position);
		item_text.setText(DragAdapter.getTitle(channel));
		// INVISIBLE keeps the last row's space while it is not drawn.
		if (!isVisible && (position == -1 + channelList.size())) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除 setRemove 记下的频道，之后 remove_position 回到 -1。
	 */
	public void remove() {
		// setRemove must come first. With remove_position at -1, List.remove(int) throws an
		// IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 只替换列表，不刷新 */
	public void setListDate(List<ChannelItem> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
