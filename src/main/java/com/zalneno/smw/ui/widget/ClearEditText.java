/*
 * Shows the clear icon in the right-hand compound-drawable slot only while the field has focus and
 * holds text, and empties the field when a touch is released over that slot. Focus changes and
 * text changes both call setClearIconVisible, and hasFocus carries the last focus state into text
 * updates. The view registers itself as its own focus listener, so a listener set from outside is
 * stored and called after the icon is updated.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除图标，点图标清空内容。
 * 图标取布局里的 drawableRight，没有时用系统的清除图标。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable clearDrawable;
	private boolean hasFocus;
	private OnFocusChangeListener outerFocusListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of the compound drawables is the right-hand one. It is read once and kept here,
		// because hiding the icon later removes it from that slot.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The system icon is large; it is shown at the text's height.
			int size = (int) (getTextSize() * 1.2f);
			clearDrawable.setBounds(0, 0, size, size);
		} else if (clearDrawable.getBounds().isEmpty()) {
			// setCompoundDrawables draws a drawable with the bounds it already has, so a drawable
			// with empty bounds would not show; its intrinsic size is used instead.
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}
		setClearIconVisible(false);
		// super is called because the override below only stores the listener and does not
		// register anything.
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 外部设置的焦点监听照常收到回调，清除图标的显示由本类另行处理。
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		outerFocusListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slot is checked rather than clearDrawable, so while the icon is hidden, taps on that
		// area get the normal text handling.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// A tap between the icon's left edge and the right padding counts as a tap on the
			// icon.
			int right = getWidth() - getPaddingRight();
			int left = right - getCompoundDrawables()[2].getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
		if (outerFocusListener != null) {
			outerFocusListener.onFocusChange(v, hasFocus);
		}
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		super.onTextChanged(s, start, count, after);
		// Called by TextView before init() has run; clearDrawable is null then.
		if (clearDrawable != null) {
			setClearIconVisible(hasFocus && s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
