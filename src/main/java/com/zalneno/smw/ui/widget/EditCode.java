/*
 * Builds six one-digit numeric EditTexts in code and wires them so typing moves focus forward and
 * deleting moves it back. Each box's TextWatcher and key listener capture that box's index.
 * Filling a box focuses the next one; pressing delete in an empty box clears the previous box and
 * focuses it. getVerificationCode joins the boxes in order.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框：一行 6 个单字输入格。输入一位自动跳到下一格，在空格里按删除回到上一格并删掉它的字。
 */
public class EditCode extends LinearLayout {

	public static final int CODE_LENGTH = 6;

	private final EditText[] boxes = new EditText[CODE_LENGTH];

	public EditCode(Context context) {
		this(context, null);
	}

	public EditCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// Boxes are 44 dp squares with 4 dp side margins; at density 2 that gives 88 px boxes with
		// 8 px margins.
		int size = (int) (44 * density);
		int margin = (int) (4 * density);
		for (int i = 0; i < CODE_LENGTH; i++) {
			EditText box = new EditText(context);
			box.setGravity(Gravity.CENTER);
			box.setSingleLine(true);
			box.setInputType(InputType.TYPE_CLASS_NUMBER);
			// LengthFilter(1) keeps each box to a single character, and input beyond it is dropped
			// rather than carried into the next box.
			box.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			box.setTextSize(20);
			box.setTextColor(0xff333333);
			box.setPadding(0, 0, 0, 0);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xffffffff);
			// The stroke is at least 1 px, so the border still shows when density is below 1; for
			// example, density 0.75 gives 1 px.
			bg.setStroke((int) Math.max(1, density), 0xffcccccc);
			bg.setCornerRadius(4 * density);
			box.setBackgroundDrawable(bg);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			addView(box, lp);
			boxes[i] = box;
			// Copied into a final local so the anonymous listeners below can use this box's index.
			final int index = i;
			box.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The last box has no next box, so focus stays there once it is filled.
					// Clearing a box makes the length 0, which moves nothing.
					if (s.length() > 0 && index < CODE_LENGTH - 1) {
						focus(boxes[index + 1]);
					}
				}
			});
			box.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Delete in an empty box moves back one box and removes its digit.
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
							&& boxes[index].getText().length() == 0 && index > 0) {
						// Clearing the previous box fires its TextWatcher with empty text, and
						// that does not move focus.
						boxes[index - 1].setText("");
						focus(boxes[index - 1]);
						return true;
					}
					return false;
				}
			});
		}
	}

	private void focus(EditText box) {
		box.requestFocus();
		// Places the cursor after any digit already in the box.
		box.setSelection(box.getText().length());
	}

	/**
	 * 各格内容依次连起来；未填满时长度小于 6。
	 */
	public String getVerificationCode() {
		StringBuilder sb = new StringBuilder();
		for (EditText box : boxes) {
			sb.append(box.getText().toString().trim());
		}
		return sb.toString();
	}

	/**
	 * 所有格失去焦点并收起键盘。
	 */
	public void clearFocusAll() {
		for (EditText box : boxes) {
			box.clearFocus();
		}
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	/**
	 * 光标定位到最后一个有内容的格（都为空时第一格），并弹出键盘。
	 */
	public void setLastCursor() {
		EditText target = boxes[0];
		// Ends on the last box that has content, even if empty boxes come before it.
		for (EditText box : boxes) {
			if (box.getText().length() > 0) {
				target = box;
			}
		}
		focus(target);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 清空所有格，光标回到第一格。
	 */
	public void clear() {
		for (int i = CODE_LENGTH - 1; i >= 0; i--) {
			boxes[i].setText("");
		}
		focus(boxes[0]);
	}
}
