/*
 * A notice popup that runs as an activity. Its layout is R.layout.gysdk_event, and view setup,
 * data, listeners, clicks and key presses go to native entry points. recordShown runs in Java. It
 * keeps a display count for each notice in PrefsHelper under the notice id, and once that count
 * reaches maxTimes it adds the id to an "&"-joined list stored under the key "notice".
 */
package com.brinevik.gysdk.lifeservice.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.basic.R;
import com.brinevik.log.AppLogger;
import com.brinevik.gysdk.lifeservice.entity.notice.NoticeVo;
import com.brinevik.gysdk.lifeservice.util.PrefsHelper;
import com.brinevik.util.StringUtil;

import java.util.ArrayList;
import java.util.List;


// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class EventDiaLog extends YTFragmentActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView contentView;
	private TextView messageView;
	private ImageView iconView;
	private Button okButton;
	private Button cancelButton;
	private Button closeButton;
	private LinearLayout buttonLayout;

	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private boolean isShowing = false;
	private boolean isClicked = false;
	/**
	 * The lastIndex and noticeIndex fields start at -1, while pageIndex starts at 0.
	 */
	private  int lastIndex = -1;
	private int noticeIndex = -1;
	private List<NoticeVo> noticeList = new ArrayList<NoticeVo>();
	private int pageIndex = 0;

	private String noticeId = "";
	private String countValue = "";
	private int displayCount = 0;
	private String  maxTimes = "";

	@Override
	protected int getLayoutId() {
		return R.layout.gysdk_event;
	}

	@Override
	protected void initViews() {
		JniLib1494237034.cV(new Object[]{this, 259});
	}

	@Override
	protected void initData() {
		JniLib1494237034.cV(new Object[]{this, 260});
	}

	@Override
	protected void initListeners() {
		JniLib1494237034.cV(new Object[]{this, 261});
	}

	// Counts this display of the notice and, once the maximum is reached, adds its id to the "notice" list.
	public void recordShown(){
		if(StringUtil.isEmpty(countValue)){
			PrefsHelper.putValue(noticeId,"1");

		}else{
			displayCount ++;
			PrefsHelper.putValue(noticeId,String.valueOf(displayCount));
			AppLogger.log("TAG","+++++++++++"+displayCount);
		}

		AppLogger.log("TAG","弹出次数+++++"+maxTimes);
		// The count is read back from PrefsHelper and parsed, so both fields match what was
		// stored. For example, a stored "2" becomes 3, is written as "3", and is read back as 3.
		countValue = PrefsHelper.getValue(noticeId);
		displayCount = Integer.valueOf(countValue);
		// Integer.valueOf throws NumberFormatException if maxTimes or the stored count is not a
		// decimal integer. With maxTimes "3", displays 1 and 2 skip this block and display 3
		// enters it.
		if(Integer.valueOf(maxTimes)<=displayCount){
			String notices =  PrefsHelper.getValue("notice");
			if(StringUtil.isEmpty(notices)) {
				PrefsHelper.putValue("notice",new StringBuffer().append(noticeId).toString());
			}else{
				String[] noticeArr = notices.split("&");
				if(noticeArr==null||noticeArr.equals("")){
					return;
				}else{
					// Each write is built from the notices string read before the loop, so every
					// element that differs from noticeId writes the same value. For example, "a&b"
					// with id "c" ends as "a&b&c".
					for(int i=0;i<noticeArr.length;i++){
						if(!noticeId.equals(noticeArr[i])){
							StringBuffer sb = new StringBuffer(notices);
							PrefsHelper.putValue("notice",sb.append("&"+noticeId).toString());

						}
					}
				}


			}
		}


	}

	@Override
	public void onClick(View v) {
		JniLib1494237034.cV(new Object[]{this, v, 262});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return JniLib1494237034.cZ(new Object[]{this, keyCode, event, 263});
	}

}
