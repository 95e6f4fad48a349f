/*
 * Holds one traffic restriction entry as text fields, checks it against the current time and
 * weekday, and gives two formatted views of endNm.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficLimitResponse {
	public String des;
	public String endNm;
	public String day;
	public String enddate;

	public TrafficLimitResponse() {

	}
	
	public boolean afterEndDay(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date nowdate = new Date();
		// enddate must hold epoch milliseconds as digits; a null or non-numeric value makes
		// Long.parseLong throw.
		Date endday = new Date(Long.parseLong(enddate));
		if(nowdate.after(endday)) {
			return true;
		}
		return false;
	}
	
	public boolean isDayCurrentWk() {		//判断是否为当前星期
		String[] dates=new String[] {"周日","周一","周二","周三","周四","周五","周六"};
		// Expects getWeekDay to return 1 to 7, where 1 picks the first label, Sunday; day must
		// match that label exactly.
		int cur=DateUtil.getWeekDay();
		if (day.equals(dates[cur-1])) {
			return true;
		}
		return false;
	}
	
	public String getEndNm() {
		return endNm.replaceAll(",", "/");
	}
	
	public String getBlankNm() {
        // For endNm "1,6" this yields " 1   6 ": each comma becomes three spaces and one space
        // pads each end. A null endNm throws.
        String blankNm=endNm.replaceAll(",", "   ");
        blankNm=" "+blankNm+" ";
        return blankNm;
    }
}
