/*
 * Turns a Params record into the content of a WeatherLunarStubView, which owns the real views;
 * this class only picks the stub constructor and copies values into it. fillData formats the
 * temperature, chooses the weather icon, picks the vehicle-limit text by city and builds the date
 * line from the current date. Null input blanks every field.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CalendarUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

/**
 * 「天气与黄历」视图，显示天气、气温、限行及日期与农历。
 */
public class ServiceNewWeatherView extends AbsServiceView {
	/**
	 * Created in initViews. fillData and getView both delegate to it, and getView returns the
	 * stub's root, not the inherited one.
	 */
	WeatherLunarStubView weatherStubView ;

	public ServiceNewWeatherView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceNewWeatherView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public void fillData(Object d, int width) {
		if (d != null) {
			// Non-null input must be a Params; otherwise the cast throws ClassCastException.
			Params p = (Params) d;

			weatherStubView.setService(p.service);
			// Only info1 is shown; the second slot always gets an empty string, so info2 never
			// appears.
			weatherStubView.setInfo12(p.info1,"");
			weatherStubView.setInfo3(p.info3);
			// Checks the stored selected_city_code preference, not a Params field, so
			// p.vehicleLimit is ignored when that code matches.
			if("110000".equals(SpUtils.getStringToSp(context, "selected_city_code"))){
				// 北京的限行每天不同，需要单独计算。
				weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
			}else{
				weatherStubView.setXianxing(p.vehicleLimit);
			}
			// The unit is added here, e.g. a temperature of "23" shows as "23°C".
			weatherStubView.setTemperature(p.temperature+"°C");
			// MyHomePageFragment.USE_WEATHER_NAME decides whether the icon is looked up by the
			// weather name or by the weatherIocn value.
			int iconId = MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? p.weather : p.weatherIocn);
			weatherStubView.setIcon(iconId);
			// The date line uses the device clock (week name, month-day and lunar date); nothing
			// in it comes from Params.
			weatherStubView.setDateTime(WeatherFragment.getWeekName(DateUtil.getWeekDay())+ " " + DateUtil.new_now_MM_dd()+" "+CalendarUtil.solarToLunar());
		} else {
			weatherStubView.setService(null);
			weatherStubView.setInfo12("", "");
			weatherStubView.setInfo3("");
			weatherStubView.setXianxing("");
			weatherStubView.setTemperature("");
			weatherStubView.setIcon(0);
			weatherStubView.setDateTime("");
		}
	}
	@Override
	public View getView(){
		return weatherStubView.root;
	}

	@Override
	protected void initViews() {
		if (root == null) {
			// Without a supplied root, the stub builds its views from the host fragment; otherwise
			// it binds to the existing root.
			weatherStubView = new WeatherLunarStubView(fragment, true, from);
		} else {
			weatherStubView = new WeatherLunarStubView(root, from);
		}

	}

	/**
	 * Data for one weather card. viewType is set by the caller and returned as the style.
	 */
	public static class Params extends CachedGroupView.ServiceViewStyle {

		public String info1;
		public String info2;
		public String info3;
		public String temperature; // 气温
		public String weather; // 天气状态
		public String vehicleLimit; // 限行
		public String date_timetv;
		public String weatherIocn; // 天气icon
		public String airIndex; // 空气质量

		public int viewType;

		public QueryServiceGroupResponse.GroupResponse service;
		public QueryServiceGroupResponse.GroupResponse item;

		@Override
		public int getServiceViewStyle() {
			return viewType;
		}

		/**
		 * Hashes the same nine fields that equals compares, so equal objects get equal hashes.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((item == null) ? 0 : item.hashCode());
			result = prime * result + ((service == null) ? 0 : service.hashCode());
			result = prime * result + ((info1 == null) ? 0 : info1.hashCode());
			result = prime * result + ((info3 == null) ? 0 : info3.hashCode());
			result = prime * result + ((temperature == null) ? 0 : temperature.hashCode());
			result = prime * result + ((vehicleLimit == null) ? 0 : vehicleLimit.hashCode());
			result = prime * result + ((weather == null) ? 0 : weather.hashCode());
			result = prime * result + ((weatherIocn == null) ? 0 : weatherIocn.hashCode());
			result = prime * result + ((airIndex == null) ? 0 : airIndex.hashCode());
			return result;
		}

		/**
		 * Leaves out info2, date_timetv and viewType, so two Params that differ only in those
		 * fields count as equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if(!CommonUtil.equals(info1, other.info1)) {
				return false;
			}
			if(!CommonUtil.equals(info3, other.info3)) {
				return false;
			}
			if(!CommonUtil.equals(weather, other.weather)) {
				return false;
			}
			if(!CommonUtil.equals(temperature, other.temperature)) {
				return false;
			}
			if(!CommonUtil.equals(weatherIocn, other.weatherIocn)) {
				return false;
			}
			if(!CommonUtil.equals(vehicleLimit, other.vehicleLimit)) {
				return false;
			}
			if(!CommonUtil.equals(airIndex, other.airIndex)) {
				return false;
			}
			if(!CommonUtil.equals(item, other.item)) {
				return false;
			}
			if (!CommonUtil.equals(service, other.service)) {
				return false;
			}
			return true;
		}

	}
}
