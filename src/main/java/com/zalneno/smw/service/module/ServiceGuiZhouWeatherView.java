/*
 * Shows the GuiZhou weather header by handing every field to a WeatherGuiZhouStubView, which
 * initViews creates either from the fragment or around a given root. fillData copies a Params
 * bundle of weather text, temperature, air index, icon and banner contents into the stub. getView
 * returns the stub's root rather than this view's own.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.CommonUtil;

public class ServiceGuiZhouWeatherView extends AbsServiceView {

	WeatherGuiZhouStubView weatherStubView;

	public ServiceGuiZhouWeatherView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceGuiZhouWeatherView(View root, String from) {
		super(root, from);
		initViews();
	}

	public void fillData(Object data, int maxWidth) {
		if (data != null) {
			Params p = (Params) data;
			weatherStubView.setService(p.item);
			weatherStubView.setInfo12(p.weather, "");
			weatherStubView.setInfo3(p.info3);
			weatherStubView.setTemperature(p.temperature + "°C");
			weatherStubView.setQualitynum("空气质量 " + p.airIndex);

			// USE_WEATHER_NAME decides whether the icon is looked up by the weather text or by the
			// separate icon name.
			String iconName = MyHomePageFragment.USE_WEATHER_NAME ? p.weather
					: p.weatherIocn;
			weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(iconName));
			weatherStubView.setBannerImage(p.item.contents);
		} else {
			// A null bundle blanks the texts and sets the icon to 0.
			weatherStubView.setService(null);
			weatherStubView.setInfo12("", "");
			weatherStubView.setInfo3("");
			weatherStubView.setTemperature("");
			weatherStubView.setIcon(0);
		}
	}

	@Override
	public View getView() {
		return weatherStubView.root;
	}

	protected void initViews() {
		if (root == null) {
			weatherStubView = new WeatherGuiZhouStubView(fragment, true, from);
		} else {
			weatherStubView = new WeatherGuiZhouStubView(root, from);
		}
	}

	/**
	 * Adds a view type that is reported as the service view style. equals requires the exact same
	 * class and compares the view type along with the weather texts, vehicle limit, item and
	 * service, each through CommonUtil.equals.
	 */
	public static class Params extends ServiceWeatherView.Params {
		public int viewType;

		public int getServiceViewStyle() {
			return viewType;
		}

		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if (viewType != other.viewType)
				return false;
			if (!CommonUtil.equals(info1, other.info1))
				return false;
			if (!CommonUtil.equals(info2, other.info2))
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
			if (!CommonUtil.equals(item, other.item))
				return false;
			if (!CommonUtil.equals(service, other.service))
				return false;
			return true;
		}
	}
}
