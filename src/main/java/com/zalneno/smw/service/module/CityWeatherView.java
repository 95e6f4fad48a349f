/*
 * Builds the weather slot of the city banner: today's weather icon, temperature range, air index,
 * the current day's traffic limit, and the date with its lunar date. The constructor only inflates
 * the layout and stores the data, while load binds the widgets and fills them.
 * setFragmentandService must be called before a click can open the weather detail screen.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CalendarUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

import java.util.List;

/**
 * 当前城市天气和限行情况+日历
 */
public class CityWeatherView extends BaseView implements View.OnClickListener{

	private ImageView iv_weather;
	private TextView tv_tempreture;
	private TextView tv_weather;
	private TextView tv_desc;
	private TextView tv_limit;
	private TextView tv_limit_desc;
	private TextView tv_limitnum;
	private List<TrafficLimitResponse> trafficLimits;
	private TextView tv_month;
	private TextView tv_date;
	private TextView tv_nli;
	private WeatherInfoRESModel weatherModel;
	
	
	/**
	 * Stays true unless a traffic entry for today is found; while true, fillDatas switches the
	 * panel to its no-limit layout.
	 */
	private boolean nolimitFlag = true;
	BaseFragment fragment;
	private GroupResponse service;
	
	public CityWeatherView(Context context, List<TrafficLimitResponse> trafficLimits, WeatherInfoRESModel weatherModel, ViewGroup parent) {
		super(context);
		// Inflated with the pager as parent for layout params but not attached; the banner adapter
		// adds it.
		root = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("view_city_weather"), parent,false);
		this.trafficLimits = trafficLimits;
		this.weatherModel = weatherModel;
		root.setOnClickListener(this);
	}
	
	public void setFragmentandService(BaseFragment fragment,GroupResponse service){
		this.service = service;
		this.fragment = fragment;
	}
	
	/**
	 * Must run before the widgets are used, since they are looked up only in initViews.
	 */
	public void load(){
		initViews();
		fillDatas();
	}
	
	/**
	 * This view holds no timers or requests, so its lifecycle hooks have no work to do.
	 */
	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	
	public void toWeatherDetail() {
		// Clicks do nothing until setFragmentandService has supplied both values.
		if (service == null || fragment == null) {
			return;
		}
		WeatherFragment f = WeatherFragment.getOrCreateInstance();
		f.setService(service);
		fragment.pushFragment(f);
		
	}
	
	/**
	 * 填充天气和限行数据
	 */
	private void fillDatas() {
		// Without weather data or today's entry nothing is filled, including the traffic and
		// calendar parts.
		if(weatherModel == null){
			return;
		}
		if(weatherModel.today == null){
			return;
		}
		iv_weather.setImageResource(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME?weatherModel.today.weather:weatherModel.today.weatherIcon));
		//只显示最低和最高温度的范围
		tv_tempreture.setText(WeatherFragment.getNewRangeTemperature(weatherModel.today.temperatureLow,weatherModel.today.temperatureHigh));
		tv_weather.setText(weatherModel.today.weather);
		
		tv_desc.setText(weatherModel.today.airIndex + " " + WeatherFragment.getNewAirClass(weatherModel.today.airIndex));
		
		// trafficLimits must be non-null here, and CityBannerView only constructs this view when
		// it is. The first entry for the current weekday wins.
		for(TrafficLimitResponse t : trafficLimits){
			if(t.isDayCurrentWk()){//当天的限行
				if(TextUtils.isDigitsOnly(t.getEndNm()) || t.getEndNm().contains("/")){//纯数字或包含"/"（如"3/8"）
					tv_limitnum.setText(t.getEndNm());
				}else{
					tv_limit.setText("今日限行" + t.getEndNm() + "尾号");
				}
				// The first ten characters of des are read as a start-end range split on '-', with
				// colons made full-width, and the rest goes on a new line. Example: a prefix
				// "7:00-20:00" becomes " 7：00 - 20：00".
				String[] temp = t.des.substring(0, 10).replaceAll(":", "：").split("-");
				StringBuilder sb = new StringBuilder(" " + temp[0]).append(" - ").append(temp[1]);
				tv_limit_desc.setText(sb.toString() +"\n" + t.des.substring(10));
				nolimitFlag = false;
				break;
			}
		}
		if(nolimitFlag){
			tv_limit.setText("");
			tv_limitnum.setText("今日不限行");
			tv_limitnum.setTextSize(19f);
			// The margin is changed on the existing params object, moving the enlarged text down
			// by 15dp.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_limitnum.getLayoutParams();
			params.setMargins(0, UIUtil.dip2px(context, 15f), 0, 0);
			tv_limit_desc.setVisibility(View.GONE);
		}
		
		// The last two characters of the formatted date are shown as the day, and the rest as the
		// month part.
		String dateNow = CommonUtil.dataMonthFormat();
		tv_month.setText(dateNow.substring(0, dateNow.length() - 2));
		tv_date.setText(dateNow.substring(dateNow.length() - 2));
		tv_nli.setText(CalendarUtil.solarToLunar());
		
	}
	private void initViews() {
		iv_weather = (ImageView)root.findViewById(resUtil.getId("iv_weather"));
		tv_tempreture = (TextView)root.findViewById(resUtil.getId("tv_tempreture"));
		tv_weather = (TextView)root.findViewById(resUtil.getId("tv_weather"));
		tv_desc = (TextView)root.findViewById(resUtil.getId("tv_desc"));
		
		tv_limit = (TextView)root.findViewById(resUtil.getId("tv_limit"));
		tv_limit_desc = (TextView)root.findViewById(resUtil.getId("tv_limit_desc"));
		tv_limitnum = (TextView)root.findViewById(resUtil.getId("tv_limitnum"));
		
		tv_month = (TextView)root.findViewById(resUtil.getId("tv_month"));
		tv_date = (TextView)root.findViewById(resUtil.getId("tv_date"));
		tv_nli = (TextView)root.findViewById(resUtil.getId("tv_nli"));
	}

	@Override
	public void onClick(View v) {
		toWeatherDetail();
	}
}
