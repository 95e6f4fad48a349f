/*
 * List row that shows a name and an optional section header, keeps a checked flag, and can report
 * events to a Handler with the row's city code and list position. The child views are looked up by
 * resource name once inflation finishes, so the setters and header methods work only after
 * onFinishInflate has run. The handler and city code must be set before an event is sent, or
 * nothing is sent.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class CityListItemView extends RelativeLayout implements
		Checkable, View.OnClickListener{

	public static final int MSG_NEW_MESSAGE_IC_CLICKED = 1;
	public static final int MSG_ACCEPT_REQUEST = 1001;
	public static final int MSG_ADD_REQUEST = 1002;

	private TextView mFriendName;
	private TextView mHeaderView;
	private View mHeaderViewParent;
	private boolean mIsChecked = false;
	private int mPositionInListView;
	private int mCityCode;
	private Handler mHandler;
	
	private Context mcontext;

	public CityListItemView(Context context) {
		super(context);
		mcontext = context;
	}

	public CityListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	
	/**
	 * Ids are resolved by name through ResUtil rather than compiled constants, so the layout must
	 * contain views with exactly these names.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		mFriendName = (TextView) findViewById(ResUtil.getResofR(mcontext).getId("friend_name"));
		mHeaderViewParent = findViewById(ResUtil.getResofR(mcontext).getId("friends_item_header_parent"));
		mHeaderView = (TextView) findViewById(ResUtil.getResofR(mcontext).getId("friends_item_header_text"));
	}

	/**
	 * Level "2" gets the lighter grey; any other level, including null, gets the darker one,
	 * because equals is called on the literal.
	 */
	public void setFriendName(CharSequence friendname, String level) {
		mFriendName.setText(friendname);
		if ("2".equals(level)){
			mFriendName.setTextColor(0xFFAAAAAA);
		}else{
			mFriendName.setTextColor(0xFF555555);
		}
	}

	public void setPosition(int position) {
		mPositionInListView = position;
	}

	public void showHeader(CharSequence header) {
		mHeaderViewParent.setVisibility(View.VISIBLE);
		mHeaderView.setText(header);
	}

	public void hideHeader() {
		mHeaderViewParent.setVisibility(View.GONE);
	}


	public void showOnlineIcon() {
	}


	public void showOfflineIcon() {
	}


	public void setNewMessageIconVisible(boolean visible) {
	}
	@Override
	public void setChecked(boolean checked) {
		// Returns early when unchanged; the flag is only stored, and nothing is redrawn.
		if (mIsChecked == checked)
			return;
		mIsChecked = checked;
	}


	@Override
	public boolean isChecked() {
		return mIsChecked;
	}


	@Override
	public void toggle() {
		setChecked(!isChecked());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	public void setCityCode(int cityCode) {
		this.mCityCode = cityCode;
	}

	/**
	 * Sends msgId with the boxed city code in obj and the position in arg1; with no handler the
	 * event is dropped.
	 */
	private void onButtonClicked(int msgId) {
		if (mHandler != null) {
			Message m = mHandler.obtainMessage(msgId);
			m.obj = mCityCode;
			m.arg1 = mPositionInListView;
			m.sendToTarget();
		}
	}

	private void onNewMessageIconClicked() {
		if (mHandler != null) {
			// Uses the same constant value 1 as a click code, with the position boxed in obj and
			// no city code.
			Message m = Message.obtain(mHandler, MSG_NEW_MESSAGE_IC_CLICKED);
			m.obj = new Integer(mPositionInListView);
			m.sendToTarget();
		}
	}

	public void setListItemHandler(Handler handler) {
		mHandler = handler;
	}

}
