/*
 * Vertical index bar that draws "#" and A to Z in equal rows and reports which letter a finger is
 * over. onMeasure sizes the rows and text from the view height, and draw lays out the letters.
 * onTouchEvent maps the touch position to a row, shows that letter in a centered popup and
 * notifies the listener. Lifting or cancelling the touch hides the popup and clears the current
 * letter.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class AlphabetScrollBar extends View {

	private Paint mPaint;
	private float mTextSize   = 0;
	private float mSingleHeight = 0;
	private String mCurrentAlphabet = null;
	private String mAlphabetArray[] = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private TextView mTextView;
	private PopupWindow mPopupWindow;
	private OnAlphabetTouchedListener mListener;
	
	public AlphabetScrollBar(Context context) {
		super(context);
		init(context);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("alphabet_text_color")));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        
        LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextView = (TextView) inflater.inflate(ResUtil.getResofR(context).getLayout("alphabet_popup"),
				null);
		int size = context.getResources().getDimensionPixelSize(ResUtil.getResofR(context).getDimen("alphabet_popup_size"));
		mPopupWindow = new PopupWindow(mTextView, size, size);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		final int width = getMeasuredWidth();
		for (int index = 0; index < mAlphabetArray.length; index++) {
			// Each letter is centered horizontally; with 20 px rows and 14.3 px text, the baseline
			// of row 0 is (14.3 + 20) / 2 ≈ 17.1 px and each following row sits 20 px lower.
			canvas.drawText(mAlphabetArray[index],
					width / 2.f,
					(mTextSize + mSingleHeight) / 2.f + index * mSingleHeight,
					mPaint);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each of the 27 rows gets an equal share of the height; for a height of 540 px a row is
		// 20 px and the text is 20 / 1.4 ≈ 14.3 px.
		mSingleHeight = getMeasuredHeight() * 1.f / mAlphabetArray.length;
		mTextSize  = mSingleHeight / 1.4f;
		mPaint.setTextSize(mTextSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(0);
			invalidate();
			// 按下时同样定位并显示提示
		case MotionEvent.ACTION_MOVE:
			moveToPostion(event.getY());
			mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;
		default:
			break;
		}

		// Every event is consumed so the bar keeps receiving the move and up events of the same
		// gesture.
		return true;
	}
	
	private void moveToPostion(float y) {
		int height = getMeasuredHeight();
		// Touches above or below the bar are ignored, which also keeps the row index inside the
		// array.
		if (y < 0 || y >= height) {
			return;
		}
		// With 20 px rows, y = 45 gives floor(2.25) = 2, which selects "B".
		int position = (int) Math.floor(y / mSingleHeight);
        String alphabet = mAlphabetArray[position];
        mTextView.setText(alphabet);
        setCurrentTouchedAlphabet(alphabet);
	}
	
	private void setCurrentTouchedAlphabet(String alphabet) {
		// The listener fires only when the letter changes, so sliding within one row reports it
		// once; reset sets null so the same letter fires again on the next touch.
		if (alphabet != null && !alphabet.equals(mCurrentAlphabet)) {
			if (mListener != null) {
				mListener.onAlphabetTouched(alphabet);
			}
		}
		mCurrentAlphabet = alphabet;
	}
	
	public void reset() {
		setBackgroundResource(0);
		mPopupWindow.dismiss();
		setCurrentTouchedAlphabet(null);
		invalidate();
	}
	
	public void setListener(OnAlphabetTouchedListener listener) {
		mListener = listener;
	}
	
	public static interface OnAlphabetTouchedListener {
		public void onAlphabetTouched(String alphabet);
	}


}
