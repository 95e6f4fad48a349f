/*
 * Shows a full-screen popup holding a grid of three share targets, a title text and a cancel
 * button. The constructor inflates the layout and makes both the popup and its content focusable,
 * so that the content's key listener receives Back. It then calls initViews to bind the grid
 * adapter and the cancel button. Tapping any of the three grid items, pressing cancel, or pressing
 * Back while the popup is showing closes it.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.ui.adapter.ShareGridViewAdapter;
import com.zalneno.smw.utils.ResUtil;

public class SharedMenu extends PopupWindow implements AdapterView.OnItemClickListener,
		View.OnKeyListener {

    /**
     * The order must match the icons array in initViews, since the adapter pairs names and icons
     * by index and onItemClick switches on the same positions.
     */
    public static String[] iconNames = {"微信", "QQ", "新浪微博"};
	private GridView gvContainer;
	private ShareGridViewAdapter adapter;
	private String sharetext = "";
	private Context mContext;

	private LayoutInflater inflater;

	private LinearLayout layout;
	private TextView tvText;
	private Button btnCancel;

	public SharedMenu(final Context context) {
		super();
		mContext = context;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("winning_gift_menu"), null);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setContentView(layout);
		// A focusable popup with focusable content lets key events reach onKey; without this, the
		// layout listener would not see Back.
		this.setFocusable(true);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(this);

		this.setAnimationStyle(ResUtil.getResofR(mContext).getStyle(
				"PopupAnimation"));

		initViews();
	}

	private void initViews() {
		gvContainer = (GridView) layout.findViewById(ResUtil.getResofR(mContext)
				.getId("gvContainer"));
		gvContainer.setFocusableInTouchMode(true);
		tvText = (TextView) layout.findViewById(ResUtil.getResofR(mContext)
				.getId("tvText"));
		btnCancel = (Button) layout.findViewById(ResUtil.getResofR(mContext).getId(
				"btnCancel"));

		int[] icons = new int[] {
				ResUtil.getResofR(mContext).getDrawable("weixin_login"),
				ResUtil.getResofR(mContext).getDrawable("qq_login"),
				ResUtil.getResofR(mContext).getDrawable("weibo_login") };

		adapter = new ShareGridViewAdapter(mContext, icons, iconNames);
		gvContainer.setAdapter(adapter);
		gvContainer.setOnItemClickListener(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置标题内容
	 */
	public void setTitleText(String titleText) {
		tvText.setText(titleText);
	}
	
	public void setShareText(String text){
		this.sharetext = text;
	}

	/**
	 * 显示取消按钮
	 */
	public void showCancelButton(boolean isShow) {
		if (isShow) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each of positions 0 to 2 only dismisses the popup; any other position leaves it open.
		switch (position) {
		case 0:
            //微信
            dismiss();
			break;

		case 1:
            //qq
            dismiss();
			break;

		case 2:
			//微博
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed only while the popup is showing; other keys return false so that normal
		// handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
			this.dismiss();
			return true;
		}
		return false;
	}
}
