/*
 * Renders one row of the daily traffic restriction table: a weekday label and the restriction text
 * from TrafficeUtil, highlighted when that weekday is today. Rows are filled through
 * fillData(int); the generic fillData(Object, int), onResume and onDestroy do nothing here.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.TrafficeUtil;

 /**
  * 每日限行信息view
  * */
public class TrafficMessageView extends AbsServiceView{

    TextView tv_week_day; //星期几    
    TextView tv_traffic_day; //限行尾号
    
    ResUtil res;
    
    View divider;

    public TrafficMessageView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public TrafficMessageView(View rootview, String from) {
        super(rootview, from);
        initViews();
    }
    
    @Override
    public void refreshContent(ServiceViewManager svm, int position){
        super.refreshContent(svm, position);
    }

    @Override
    protected void initViews() {
        res=ResUtil.getResofR(context);
        // When root is already set it is reused; otherwise the row layout is inflated.
        if(root==null) {
        root = View.inflate(context, res.getLayout("day_traffic_view"), null);
        }
        tv_week_day = (TextView) root.findViewById(res.getId("tv_week_day"));
        tv_traffic_day = (TextView) root.findViewById(res.getId("tv_traffic_day"));
        divider=root.findViewById(res.getId("divider"));
    }
    
    String[] weekday = { "周一", "周二", "周三", "周四", "周五" , };
    
    // 填充第i个工作日的限行信息，当天高亮显示
    public void fillData(int i) {
        // i is a zero-based index into the five weekday labels, so only 0 to 4 are valid; the row
        // is highlighted when getWeekDay returns i + 2, e.g. 2 for i = 0.
        if (DateUtil.getWeekDay() == i + 2) {     	
            tv_week_day.setTextColor(Color.parseColor("#1EB6B7"));
            tv_traffic_day.setTextColor(Color.parseColor("#1EB6B7"));
        } else {
            tv_week_day.setTextColor(Color.parseColor("#555555"));
            tv_traffic_day.setTextColor(Color.parseColor("#555555"));
        }

        tv_week_day.setText(weekday[i]);
        tv_traffic_day.setText(TrafficeUtil.getTrafficLimit(i));
    }
    
	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void fillData(Object data, int width) {
	}

}
