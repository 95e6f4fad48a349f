/*
 * After each edit, rewrites an EditText's text into an amount with one dot, at most two decimals,
 * a zero before a leading dot and no extra leading zeros. For example, "007.5.67" becomes "7.56":
 * the later dot is dropped, the decimals are cut to "56", and then two zeros are stripped.
 */
package com.zalneno.hce.numedittextwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框：最多两位小数，以"."开头时补"0"，去掉整数部分多余的前导0
 */
public class NumEditTextWatcher implements TextWatcher {

	private static final int DECIMAL_DIGITS = 2;

	private EditText editText;

	public NumEditTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String fixed = text;
		int dot = fixed.indexOf('.');
		if (dot >= 0) {
			// 只保留第一个小数点，小数最多两位
			String decimals = fixed.substring(dot + 1).replace(".", "");
			if (decimals.length() > DECIMAL_DIGITS) {
				decimals = decimals.substring(0, DECIMAL_DIGITS);
			}
			fixed = fixed.substring(0, dot + 1) + decimals;
		}
		if (fixed.startsWith(".")) {
			fixed = "0" + fixed;
		}
		// The loop stops at a zero that is followed by the dot, so "00.5" becomes "0.5" and a lone
		// "0" stays.
		while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
			fixed = fixed.substring(1);
		}
		if (!fixed.equals(text)) {
			// The listener is removed while the text is set so that the rewrite does not call back
			// into this method.
			editText.removeTextChangedListener(this);
			editText.setText(fixed);
			editText.setSelection(fixed.length());
			editText.addTextChangedListener(this);
		}
	}
}
