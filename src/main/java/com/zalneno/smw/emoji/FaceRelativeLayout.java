/*
 * Input bar that swaps the soft keyboard for an emoji picker and edits its EditText from picker
 * taps. onFinishInflate finds the child views by resource name and wires the face button.
 * ensurePages builds the pages on the first opening, one GridView per page from
 * FaceConversionUtil's page lists, each with PAGE_SIZE emoji cells plus a delete cell. A ViewPager
 * shows the grids while dot indicators follow the selected page. A tap either puts an image-span
 * emoji over the selection or deletes the character or whole emoji before the cursor.
 */
package com.zalneno.smw.emoji;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入栏（带表情面板）。布局中需含：
 * chat_edit_input（EditText 输入框）、btn_face（表情按钮）、ll_facechoose（表情面板，初始隐藏）、
 * vp_contains（面板里的 ViewPager）、iv_image（面板下方放页码圆点的 LinearLayout）。
 * 点表情按钮开/关面板；点表情插入到光标处，点每页末尾的删除键删掉光标前一个字或一个表情。
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * With PAGE_SIZE+1 = 21 cells per page, seven columns give three full rows.
	 */
	private static final int COLUMNS = 7;

	private Context context;
	private EditText etInput;
	private View btnFace;
	private View faceChooseView;
	private ViewPager vpFace;
	private LinearLayout layoutPoint;

	private final List<View> pageViews = new ArrayList<View>();
	private final List<ImageView> pointViews = new ArrayList<ImageView>();
	/**
	 * Null until the panel first opens with a pager present; ensurePages treats null as not yet
	 * built.
	 */
	private List<List<ChatEmoji>> emojis;

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ResUtil res = ResUtil.getResofR(context);
		// An id absent from the layout leaves its field null, and each later use checks for that.
		etInput = (EditText) findViewById(res.getId("chat_edit_input"));
		btnFace = findViewById(res.getId("btn_face"));
		faceChooseView = findViewById(res.getId("ll_facechoose"));
		vpFace = (ViewPager) findViewById(res.getId("vp_contains"));
		layoutPoint = (LinearLayout) findViewById(res.getId("iv_image"));
		if (btnFace != null) {
			btnFace.setOnClickListener(this);
		}
		if (faceChooseView != null) {
			faceChooseView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Closing hides the panel only; the keyboard is not shown again.
		if (v == btnFace && faceChooseView != null) {
			if (faceChooseView.getVisibility() == View.VISIBLE) {
				faceChooseView.setVisibility(View.GONE);
			} else {
				// The panel takes the keyboard's place.
				hideSoftInput();
				ensurePages();
				faceChooseView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏表情面板。
	 *
	 * @return 面板原来是显示的则返回 true
	 */
	public boolean hideFaceView() {
		if (faceChooseView != null && faceChooseView.getVisibility() == View.VISIBLE) {
			faceChooseView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses this layout's window token, which hides the keyboard for the whole window
			// whatever view has focus.
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	/**
	 * 第一次打开面板时建好各页表情和页码圆点。
	 */
	private void ensurePages() {
		// Guard for a single build: without a pager it returns with emojis still null, so the next
		// opening tries again.
		if (emojis != null || vpFace == null) {
			return;
		}
		// Reads the emoji table here on the UI thread if no earlier call has loaded it.
		emojis = FaceConversionUtil.getInstace().getEmojiLists(context);
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < emojis.size(); i++) {
			GridView grid = new GridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setGravity(Gravity.CENTER);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			// 6dp padding and row spacing, truncated to whole pixels.
			int pad = (int) (6 * density);
			grid.setPadding(pad, pad, pad, pad);
			grid.setVerticalSpacing(pad);
			// Transparent selector, so a tapped cell shows no highlight.
			grid.setSelector(new android.graphics.drawable.ColorDrawable(0));
			grid.setAdapter(new FaceAdapter(emojis.get(i)));
			grid.setOnItemClickListener(this);
			pageViews.add(grid);
		}
		// Pages are the stored grids: instantiateItem attaches one and destroyItem only detaches
		// it, so each grid keeps its adapter while off screen.
		vpFace.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = pageViews.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (layoutPoint != null) {
			layoutPoint.removeAllViews();
			// Each dot is 6dp with half that as left and right margin; the first page's dot starts
			// highlighted.
			int dot = (int) (6 * density);
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView point = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
				lp.setMargins(dot / 2, 0, dot / 2, 0);
				layoutPoint.addView(point, lp);
				pointViews.add(point);
			}
			selectPoint(0);
		}
		// Added once, since ensurePages returns early after the first build.
		vpFace.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	/**
	 * Repaints every dot with a new oval: dark grey for index, light grey for the rest.
	 */
	private void selectPoint(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == index ? 0xff888888 : 0xffd4d4d4);
			pointViews.get(i).setImageDrawable(d);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (etInput == null) {
			return;
		}
		FaceAdapter adapter = (FaceAdapter) parent.getAdapter();
		ChatEmoji emoji = adapter.getItem(position);
		// A null item is the delete cell; empty cells are disabled, so they never reach here.
		if (emoji == null) {
			deleteBeforeCursor();
			return;
		}
		SpannableString face = FaceConversionUtil.getInstace().addFace(context, emoji.getId(), emoji.getCharacter());
		if (face == null) {
			return;
		}
		// Negative selection values become 0 and the ends are ordered, so a selection from 5 back
		// to 2 replaces 2..5 with the emoji.
		int start = Math.max(etInput.getSelectionStart(), 0);
		int end = Math.max(etInput.getSelectionEnd(), 0);
		etInput.getText().replace(Math.min(start, end), Math.max(start, end), face);
	}

	/**
	 * 删除光标前的一个表情（整段表情文字）或一个字。
	 */
	private void deleteBeforeCursor() {
		Editable text = etInput.getText();
		int cursor = etInput.getSelectionStart();
		if (cursor <= 0) {
			return;
		}
		// Looks for an image span ending right at the cursor: an emoji spanning 3..7 with the
		// cursor at 7 is removed whole; otherwise one char before the cursor goes.
		ImageSpan[] spans = text.getSpans(cursor - 1, cursor, ImageSpan.class);
		for (ImageSpan span : spans) {
			if (text.getSpanEnd(span) == cursor) {
				text.delete(text.getSpanStart(span), cursor);
				return;
			}
		}
		text.delete(cursor - 1, cursor);
	}

	/**
	 * 一页表情：PAGE_SIZE 个表情格，最后一格是删除键（getItem 返回 null）。
	 */
	private class FaceAdapter extends BaseAdapter {
		private final List<ChatEmoji> data;

		FaceAdapter(List<ChatEmoji> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Every page has PAGE_SIZE+1 cells, so the delete key sits in the same last cell even
			// on a short final page.
			return FaceConversionUtil.PAGE_SIZE + 1;
		}

		@Override
		public ChatEmoji getItem(int position) {
			// Positions past this page's emojis, including the delete cell, give null.
			return position < data.size() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Empty cells on the last page do nothing; the delete key is the last cell.
			return position < data.size() || position == getCount() - 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(context);
				// Cell is 32dp tall; its width comes from the grid's stretched columns.
				int size = (int) (32 * getResources().getDisplayMetrics().density);
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			if (position == getCount() - 1) {
				int del = ResUtil.getResofR(context).getDrawable("face_del_icon");
				// Falls back to the platform delete icon when no face_del_icon drawable exists.
				image.setImageResource(del != 0 ? del : android.R.drawable.ic_input_delete);
			} else if (position < data.size()) {
				image.setImageResource(data.get(position).getId());
			} else {
				// Clears an image left in a reused view for the blank cells of a short page.
				image.setImageDrawable(null);
			}
			return image;
		}
	}
}
