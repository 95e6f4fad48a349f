/*
 * Turns a button into a 60-second countdown. start() runs the inner timer, which ticks once a
 * second, disables clicks and shows the remaining seconds; when it finishes it shows a retry label
 * and re-enables clicks. Detaching from the window cancels the timer and makes the button
 * clickable again.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountdownButton extends Button {

	
	/**
	 * One timer per button, fixed at 60000 ms in total with a tick every 1000 ms.
	 */
	private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
	
	public CountdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * 开始计时
	 */
	public void start(){
		myCountDownTimer.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops further ticks, and setClickable(true) undoes the disable from onTick,
		// because onFinish will no longer run.
		myCountDownTimer.cancel();
		setClickable(true);
		super.onDetachedFromWindow();
	}

	
	class MyCountDownTimer extends CountDownTimer{

		/**
		 * @param millisInFuture 倒计时总时长
		 * @param countDownInterval 倒计时间隔
		 */
		public MyCountDownTimer(long millisInFuture,long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			
			
			CountdownButton.this.setClickable(false);
			// Integer division drops the fraction, so 59400 ms remaining shows as "59s".
			CountdownButton.this.setText(millisUntilFinished / 1000 +"s"); 
		}

		@Override
		public void onFinish() {
			
			CountdownButton.this.setText("重新获取验证码");
			CountdownButton.this.setClickable(true);
		}
		
       }
}
