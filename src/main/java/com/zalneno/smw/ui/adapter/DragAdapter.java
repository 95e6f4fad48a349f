/*
 * Backs the editable channel grid from channelList, the list the caller passes in. Each getView
 * rebuilds a row from that list and from flags set elsewhere: the grid's edit state, the drop
 * position and one-shot flag left by exchange, and isVisible for the last entry. addItem,
 * exchange, setRemove and remove change state and call notifyDataSetChanged. setListDate,
 * setVisible and setShowDropItem do not, so the caller must refresh.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * “我的频道”网格（DragGrid）的适配器。编辑状态下除第一项外显示删除标记并加边框；
 * 拖动交换由 exchange 完成；isVisible 为 false 时最后一项先隐藏（刚加入、飞入动画还没结束）。
 */
public class DragAdapter extends BaseAdapter {

	private Context context;

	private DragGrid gridView;

	/** 频道列表 */
	public List<ChannelItem> channelList;

	/** 是否显示拖动放下的项 */
	private boolean isItemShow = false;

	/** 是否刚交换过 */
	private boolean isChanged = false;

	/** 拖动放下的位置 */
	private int holdPosition;

	/** false 时最后一项暂不显示 */
	boolean isVisible = true;

	/** 待删除频道的位置 */
	public int remove_position = -1;

	public DragAdapter(Context context, DragGrid gridView, List<ChannelItem> channelList) {
		this.context = context;
		this.gridView = gridView;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no rows.
		return channelList == null ? 0 : channelList.size();
	}

	/**
	 * 列表为空时返回 null，否则 position 须为有效下标。
	 */
	@Override
	public ChannelItem getItem(int position) {
		// On a non-empty list, an out-of-range position makes List.get throw an
		// IndexOutOfBoundsException.
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses channelTitle when it is non-null and non-empty, and channelName otherwise. The channel
	 * must be non-null. OtherAdapter uses this method for its titles too.
	 */
	static String getTitle(ChannelItem channel) {
		if (channel.channelTitle != null && channel.channelTitle.length() > 0) {
			return channel.channelTitle;
		}
		return channel.channelName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(context);
		// A fresh row every time, so no state of a recycled row (selection, badge) carries over.
		View view = LayoutInflater.from(context).inflate(res.getLayout("subscribe_category_item"), null);
		TextView item_text = (TextView) view.findViewById(res.getId("text_item"));
		View icon_new = view.findViewById(res.getId("icon_new"));

		ChannelItem channel = getItem(position);
		item_text.setText(getTitle(channel));

		// The first channel is fixed and drawn disabled.
		if (position == 0) {
			item_text.setEnabled(false);
		}
		// After an exchange the dropped item is drawn selected once.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setSelected(true);
			item_text.setEnabled(true);
			// The flag is cleared on first use, so only the first bind of holdPosition after an
			// exchange gets the selected look. setEnabled(true) also undoes the disabled look from
			// row 0 if the drop landed there.
			isChanged = false;
		}
		// INVISIBLE keeps the row's space in the grid, so the entry is not drawn but the layout
		// does not shift.
		if (!isVisible && (position == -1 + channelList.size())) {
			view.setVisibility(View.INVISIBLE);
		}
		if (icon_new != null) {
			// The badge shows on every entry except the first, and only while the grid is in edit
			// mode.
			icon_new.setVisibility(gridView.isEditable() && position != 0 ? View.VISIBLE : View.GONE);
		}
		if (gridView.isEditable()) {
			view.setBackgroundResource(res.getDrawable("border_corner_line"));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

	/** 添加频道到最后 */
	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * 把 dragPostion 的频道移到 dropPostion。例如 [A,B,C,D] 从 0 拖到 2 得到 [B,C,A,D]。
	 */
	public void exchange(int dragPostion, int dropPostion) {
		// Kept so that the next getView can highlight the dropped item.
		holdPosition = dropPostion;
		ChannelItem dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	/** 记下将要删除的位置 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除 setRemove 记下的频道 */
	public void remove() {
		// setRemove must come first. With remove_position at -1, List.remove(int) throws an
		// IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 只替换列表，不刷新 */
	public void setListDate(List<ChannelItem> list) {
		// No notifyDataSetChanged here, so the caller must refresh the grid.
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		// While this is true, getView skips the one-shot selected look after an exchange.
		isItemShow = show;
	}
}
