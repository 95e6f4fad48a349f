/*
 * Fills a weather card with a traffic-limit line through a WeatherLunarStubView, whose root is
 * what getView returns. fillData reads a ServiceNewWeatherView.Params and writes weather text,
 * temperature with a °C suffix, icon and a combined weekday, date and lunar-date line; null data
 * blanks the fields.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CalendarUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

/**
 *  天气view，带限行信息
 * */
public class ServiceWeatherTrafficView extends AbsServiceView{

	/**
	 * Built in initViews from the fragment when no root is given, otherwise around that root;
	 * every write in fillData goes through it.
	 */
	WeatherLunarStubView weatherStubView;
	
	public ServiceWeatherTrafficView(Context context, String serviceId) {
		super(context, serviceId);
		initViews();
	}

	public ServiceWeatherTrafficView(View root, String serviceId) {
		super(root, serviceId);
		initViews();
	}

	@Override
	public void fillData(Object data, int dumb) {
		if (data != null) {
			// Data must be a ServiceNewWeatherView.Params; any other non-null type throws
			// ClassCastException.
			ServiceNewWeatherView.Params params = (ServiceNewWeatherView.Params)data;
			weatherStubView.setService(params.service);
			weatherStubView.setInfo12(params.info1, "");//未来几天的天气没有使用上
			weatherStubView.setInfo3(params.info3);
			// When the stored selected_city_code equals "110000", the limit comes from
			// TrafficeUtil.getTodayLimit(); for any other or missing code it comes from
			// params.vehicleLimit.
			if("110000".equals(SpUtils.getStringToSp(context, "selected_city_code"))){//北京的可以这样取值
				weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());	
			}else{
				weatherStubView.setXianxing(params.vehicleLimit);	
			}

			// The unit is appended as text, so temperature "25" shows as "25°C".
			weatherStubView.setTemperature(params.temperature+"°C");
			weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(!MyHomePageFragment.USE_WEATHER_NAME ? params.weatherIocn : params.weather));
			 //格式：周日 4月17日 农历三月十二
			weatherStubView.setDateTime(WeatherFragment.getWeekName(DateUtil.getWeekDay())+" "+DateUtil.new_now_MM_dd()+" "+CalendarUtil.solarToLunar());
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
	public View getView() {
		// Returns the stub's root, which exists even when this view was created from a context
		// without a root.
		return weatherStubView.root;
	}

	@Override
	protected void initViews() {
		if (root == null) {
			weatherStubView = new WeatherLunarStubView(fragment,false, from);
		} else {
			weatherStubView = new WeatherLunarStubView(root, from);
		}
	}

}
