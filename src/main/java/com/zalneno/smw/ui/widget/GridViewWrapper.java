/*
 * Builds a three-column grid of city names from a list of models, each label cut to its first four
 * characters, and reports a tap as the model at the tapped position. The constructor stores the
 * context and list and builds the grid at once, so the list must be non-null and filled before
 * construction; the labels are copied into row maps then and do not follow later changes to it.
 * Callers place the grid from getView and receive taps through the listener set with
 * setSelectListener.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表
 **/
public class GridViewWrapper {
	private ExtendGridview mGridView;
	private Context context;
	private SelectListener listener;
	private List<CityListModel> beanList;

	public GridViewWrapper(Context context, List<CityListModel> list) {
		this.context = context;
		beanList = list;
		init();
	}

	private void init() {
		mGridView = new ExtendGridview(context);
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(30);
		mGridView.setVerticalSpacing(30);

		// Each row map holds one entry under "ItemText", which the SimpleAdapter binds by that key
		// to the gridview_item text view.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < beanList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// A six-character name keeps its first four characters, while a name of four or fewer
			// passes whole.
			int count = beanList.get(i).getCityName().length();
			if (count > 4)
				count = 4;
			map.put("ItemText", beanList.get(i).getCityName().substring(0, count));
			listItem.add(map);
		}
		// Layout and id are resolved by name at runtime through ResUtil, so the
		// adapter_gridview_item layout must contain a view with id gridview_item.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(context, listItem, ResUtil
				.getResofR(context).getLayout("adapter_gridview_item"), new String[] { "ItemText" },
				new int[] { ResUtil.getResofR(context).getId("gridview_item") });
		mGridView.setAdapter(mSimpleAdapter);
		// A fully transparent colour (0) as selector stops any pressed highlight from showing on a
		// cell.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes beanList directly, which holds because one row was built per
				// model in the same order.
				if (beanList != null) {
					listener.onSelectListener(beanList.get(position));
				}
			}
		});
	}

	/**
	 * Gives the same truncated labels by creating a new centred TextView on each call and ignoring
	 * convertView.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beanList.size();
		}

		@Override
		public Object getItem(int position) {
			return beanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityListModel mCityListModel = beanList.get(position);
			TextView contentView = new TextView(context);
			contentView.setGravity(Gravity.CENTER);
			String cityName = mCityListModel.getCityName();
			int cityNameLength = cityName.length();
			cityNameLength = cityNameLength > 4 ? 4 : cityNameLength;
			contentView.setText(cityName.substring(0, cityNameLength));
			return contentView;
		}
	}

	public View getView() {
		return mGridView;
	}

	public void setSelectListener(SelectListener listener) {
		this.listener = listener;
	}

	public interface SelectListener {
		void onSelectListener(CityListModel cityListModel);
	}
}
