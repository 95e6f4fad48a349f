/*
 * Binds a weather summary into a WeatherFiveDayStubView. initViews builds the stub, either around
 * a supplied root or from the fragment, and fillData copies a Params bundle into it or blanks
 * every field when given null. getView hands out the stub's root. Params carries the values plus a
 * fixed style id, and its equals and hashCode let callers tell whether the data has changed.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

public class ServiceWeatherView extends AbsServiceView{
	/**
	 * initViews runs after super returns; weatherStubView has no initializer, so field
	 * initialization cannot reset what initViews assigns.
	 */
	public ServiceWeatherView(Context c, String from) {
		super(c, from);
		initViews();
	}

	public ServiceWeatherView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// root is null when the Context constructor was used, so the stub builds its own view from
		// fragment; otherwise it wraps the existing root.
		if (null == root){
			weatherStubView = new WeatherFiveDayStubView(fragment, true, from);
		} else {
			weatherStubView = new WeatherFiveDayStubView(root, from);
		}
		
	}

	@Override
	public void fillData(Object data, int width) {
		if (null != data){
			// Any non-null data must be a Params, or this cast throws ClassCastException.
			Params p = (Params) data;
			weatherStubView.setService(p.service);
			
			// info2 is never shown; the second slot of setInfo12 always gets an empty string.
			weatherStubView.setInfo12(p.info1, "");
			weatherStubView.setInfo3(p.info3 + " " + p.airIndex);
			// When the stored selected_city_code equals "110000", the vehicle limit comes from
			// TrafficeUtil.getTodayLimit() instead of p.vehicleLimit; any other or missing code
			// uses the Params value.
			if ("110000".equals(SpUtils.getStringToSp(context,
					"selected_city_code"))) {
				weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
			} else {
				weatherStubView.setXianxing(p.vehicleLimit);
			}


			weatherStubView.setTemperature(p.temperature + "°");
			// The USE_WEATHER_NAME flag picks whether the icon is looked up by the weather text or
			// by the weatherIocn value.
			int weatherIconid = MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? p.weather : p.weatherIocn);
			weatherStubView.setIcon(weatherIconid);
		} else {
			// Null data clears every field and sets icon 0, so a reused view shows none of the
			// previous values.
			weatherStubView.setService(null);
			
			weatherStubView.setInfo12("", "");
			weatherStubView.setInfo3("");
			weatherStubView.setXianxing("");

			weatherStubView.setTemperature("");
			weatherStubView.setIcon(0);
		}
	}

	@Override
	public View getView() {
		return weatherStubView.root;
	}
	
	WeatherFiveDayStubView weatherStubView;

	@SuppressWarnings("serial")
	public static class Params extends CachedGroupView.ServiceViewStyle{
		public QueryServiceGroupResponse.GroupResponse item;
		public QueryServiceGroupResponse.GroupResponse service;
		public String info1;
		public String info2;
		public String info3;
		public String temperature;
		public String vehicleLimit;
		public String weather;
		public String weatherIocn;
		public String airIndex;
		
		@Override
		public int getServiceViewStyle() {
			return 17;
		}

		/**
		 * Mixes every field except info2 with the usual 31-multiplier scheme, a null field
		 * counting as 0; this matches equals, which also leaves out info2.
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

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			
			// Compares all fields except info2 through CommonUtil.equals, so two Params that
			// differ only in info2 count as equal.
			Params other = (Params) obj;
			if (!CommonUtil.equals(info1, other.info1))
				return false;
			if (!CommonUtil.equals(info3, other.info3))
				return false;
			if (!CommonUtil.equals(weather, other.weather))
				return false;
			if (!CommonUtil.equals(temperature, other.temperature))
				return false;
			
			if (!CommonUtil.equals(weatherIocn, other.weatherIocn))
				return false;
			if (!CommonUtil.equals(vehicleLimit, other.vehicleLimit))
				return false;
			if (!CommonUtil.equals(airIndex, other.airIndex))
				return false;
			
			if (!CommonUtil.equals(item, other.item))
				return false;
			if (!CommonUtil.equals(service, other.service))
				return false;

			return true;
		}
		
	}
}
