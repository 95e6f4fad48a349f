/*
 * Binds a city cursor to list rows grouped under letter headers. createSectionIndexer walks the
 * cursor, buckets each row by the first letter of city_name_key (anything else goes under "#"),
 * and installs a NewSectionIndexer. bindView uses that indexer to show a header only on the first
 * row of each section. configureLoader sets the query URI and projection. swapCursor rebuilds the
 * index for every non-empty cursor and tells the list item handler, by message code, whether the
 * result has rows.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalneno.smw.db.dbtable.DBTableCityList;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.CityListItemView;
import com.zalneno.smw.ui.widget.NewSectionIndexer;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends IndexerCursorAdapter {
	private Context mContext;
	private CityListDbAdapter mCityListDbAdapter;
	private UserProxy mUserProxy;
	
	private boolean mCombiningNewMessage = true;
	private Handler mListItemHandler;
	private RefreshHandler mHandler = new RefreshHandler();
	private ArrayList<CityListModel> mCityList;

	/**
	 * Created in a field initializer, so with the no-argument Handler constructor it runs on the
	 * looper of the thread that builds the adapter; REFRESH_VIEW re-notifies the list.
	 */
	private class RefreshHandler extends Handler {
		public static final int REFRESH_VIEW = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH_VIEW) {
				CityListAdapter.this.notifyDataSetChanged();
			}
		}
	}

	public CityListAdapter(Context context, Cursor c) {
		super(context, c, 0);
		// Builds the index from the initial cursor; a null or empty cursor gives a null indexer.
		setSectionIndexer(createSectionIndexer(c));
		mContext = context;
		mCityListDbAdapter = CityListDbAdapter.getInstance(context);
		mUserProxy = UserProxy.getInstance(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater factory = LayoutInflater.from(context);
		CityListItemView itemView = (CityListItemView) factory.inflate(ResUtil.getResofR(mContext).getLayout("city_list_item"), parent, false);
		return itemView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final CityListItemView itemView = (CityListItemView) view;
		final int position = cursor.getPosition();
		final int section = getSectionForPosition(position);
		// A header shows only on the first row of its section: with keys A, A, B, section B starts
		// at position 2, so row 2 shows "B" and row 1 hides its header.
		if (getPositionForSection(section) == position) {
			CharSequence title = (CharSequence) getSections()[section];
			itemView.showHeader(title);
		} else {
			itemView.hideHeader();
		}

		// city_code is read as an int here but as a string in getCityListModel.
		int cityCode = cursor.getInt(cursor
				.getColumnIndex("city_code"));

		itemView.setListItemHandler(mListItemHandler);
		itemView.setPosition(position);
		itemView.setCityCode(cityCode);
		itemView.setFriendName(
				cursor.getString(cursor
						.getColumnIndex("city_name")),
				cursor.getString(cursor
						.getColumnIndex("open_state")));
	}
	
	/**
	 * Moves the adapter's own cursor, so its position is left at this row afterwards.
	 */
	public CityListModel getCityListModel(int position){
		Cursor cursor =this.getCursor();
		cursor.moveToPosition(position);
		CityListModel cityListModel =new CityListModel();
		cityListModel.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
		cityListModel.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
		cityListModel.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
		cityListModel.setServiceTel(cursor.getString(cursor.getColumnIndex("service_tel")));
		cityListModel.setOpenState(cursor.getString(cursor.getColumnIndex("open_state")));
		
		return cityListModel;
	}
	
	
	/**
	 * Holds the columns read by bindView, getCityListModel and createSectionIndexer; level and
	 * service_tel are read only by getCityListModel.
	 */
	protected static final String[] PROJECTION_CITYS = { 
		"_id",
		"city_code", "city_name", "city_name_key",
		"service_tel", "level", "open_state"};

	/**
	 * Leaves the cursor after its last row; bindView is unaffected because the cursor is
	 * repositioned before each bind.
	 */
	protected SectionIndexer createSectionIndexer(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		List<String> sectionList = new ArrayList<String>();
		HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

		while (!cursor.isAfterLast()) {
			String display_name = cursor
					.getString(cursor
							.getColumnIndex("city_name_key"));
			// An empty key falls back to "#", so charAt(0) below never meets an empty string.
			if (TextUtils.isEmpty(display_name)) {
				display_name = "#";
			}
			char first = display_name.toUpperCase().charAt(0);
			String firstStr = Character.toString(first);

			// The key is upper-cased first, so "beijing" lands in "B"; a digit or non-Latin first
			// character lands in "#".
			if (first >= 'A' && first <= 'Z') {
				increaseAlphabetCount(indexMap, firstStr);
				addSection(sectionList, firstStr);
			} else {
				increaseAlphabetCount(indexMap, "#");
				addSection(sectionList, "#");
			}
			cursor.moveToNext();
		}

		// Sections keep the order in which each letter first appears in the cursor, not
		// alphabetical order.
		String[] sections = sectionList.toArray(new String[sectionList.size()]);
		
		// The counts line up index-for-index with sections: keys a, b, b, 1 give sections [A, B,
		// #] and counts [1, 2, 1].
		int[] counts = new int[sections.length];
		for (int i = 0; i < sections.length; i++) {
			Integer count = indexMap.get(sections[i]);
			if (count != null)
				counts[i] = count;
		}

		return new NewSectionIndexer(sections, counts);
	}

	private void addSection(List<String> sectionList, String first) {
		if (!sectionList.contains(first))
			sectionList.add(first);
	}

	/**
	 * Counts rows per section key, starting at 1 on first sight.
	 */
	private void increaseAlphabetCount(HashMap<String, Integer> indexMap,
			String letter) {
		if (indexMap.containsKey(letter)) {
			indexMap.put(letter, indexMap.get(letter) + 1);
		} else {
			indexMap.put(letter, 1);
		}
	}

	@Override
	protected void setPinnedHeaderTitle(View pinnedHeaderView, String pinnedHeaderText) {
		// Resolves the header text view id by name through ResUtil.
		TextView pinnedHeaderTextView = (TextView) pinnedHeaderView.findViewById(ResUtil.getResofR(mContext).getId("city_list_header_text"));
		pinnedHeaderTextView.setText(pinnedHeaderText);
	}

	public void setCombiningNewMessage(boolean newMessage) {
		mCombiningNewMessage = newMessage;
	}

	public boolean isCombiningNewMessage() {
		return mCombiningNewMessage;
	}
	
	public void setListItemHandler(Handler handler) {
		mListItemHandler = handler;
	}
	
	/**
	 * Must run before the loader starts; it queries the cities table URI with "list" appended.
	 */
	public void configureLoader(CursorLoader cursorLoader) {
		Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, "list");
		cursorLoader.setUri(uri);
		cursorLoader.setProjection(PROJECTION_CITYS);
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// A non-empty cursor rebuilds the index and posts what=8; an empty one posts what=9 and
		// keeps the previous index. A null cursor returns null without calling super, so the old
		// cursor stays bound.
		if (newCursor != null) {
			int count = newCursor.getCount();
			if (count > 0) {
				setSectionIndexer(createSectionIndexer(newCursor));
				if(mListItemHandler !=null){
					Message.obtain(mListItemHandler, 8).sendToTarget();
				}
				return super.swapCursor(newCursor);
			} else {
				if(mListItemHandler !=null){
					Message.obtain(mListItemHandler, 9).sendToTarget();
				}
				return super.swapCursor(newCursor);
			}
		}
		return null;
	}
}
