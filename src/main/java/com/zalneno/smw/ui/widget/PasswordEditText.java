/*
 * An EditText whose right compound drawable switches the text between masked and plain input.
 * Every constructor calls init, which loads both icons, gives them their intrinsic bounds and
 * applies the masked state. onTouchEvent flips the state when a touch lifts over the icon, and
 * then notifies the optional listener. setPasswordState changes the icon and the input type
 * together, so the two always match.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalneno.smw.utils.ResUtil;

public class PasswordEditText extends EditText {
	/**
	 * True while the password input type and hide_password icon are applied; this value is what
	 * the listener receives.
	 */
	boolean state;
	boolean touched;
	Drawable eye_drawable;
	Drawable password_drawable;
	OnPasswordStateChangedListener listener;

	public interface OnPasswordStateChangedListener{
		public void onPasswordStateChanged(boolean showPassword);
	}
	
	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PasswordEditText(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		ResUtil resUtil = ResUtil.getResofR(getContext());
		eye_drawable = getResources().getDrawable(resUtil.getDrawable("show_password"));
		password_drawable = getResources().getDrawable(resUtil.getDrawable("hide_password"));
		eye_drawable.setBounds(0, 0, eye_drawable.getIntrinsicWidth(), eye_drawable.getIntrinsicHeight());
		password_drawable.setBounds(0, 0, password_drawable.getIntrinsicWidth(), password_drawable.getIntrinsicHeight());
		// state starts false, so passing true gets past the early return in setPasswordState and
		// actually applies the masked input type and icon.
		setPasswordState(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			touched = false;
			// touch released over the right compound drawable
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && 
					(event.getX() < ((getWidth() - getPaddingRight())));
			// Only the x coordinate is tested. For example, with width 300, total right padding 60
			// and plain right padding 10, an ACTION_UP at any x between 240 and 290 toggles.
			if(touchable){
				setPasswordState(!state);
				if(listener!=null) listener.onPasswordStateChanged(state);
			}
		}
		
		// The event still reaches EditText either way, so a tap on the icon also gets the normal
		// text-field handling.
		return super.onTouchEvent(event);
	}
	
	public void setPasswordState(boolean showPassword){
		// Repeating the current value returns early, so the input type is not reset and the icon
		// is not swapped again.
		if(state==showPassword) return;
		
		state = showPassword;
		if(state){
			setCompoundDrawables(null, null, password_drawable, null);
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		}else{
			setCompoundDrawables(null, null, eye_drawable, null);
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * 设置文本状态监听器
	 * @param listener
	 */
	public void setOnPasswordStateChangedListener(OnPasswordStateChangedListener listener){
		this.listener = listener;
	}
}
