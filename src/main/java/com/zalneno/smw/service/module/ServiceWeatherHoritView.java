/*
 * Fills a weather-and-traffic-limit card held by a WeatherNewLunarStubView, which owns the view
 * tree returned by getView. initViews picks the stub constructor: with no root it builds one from
 * the fragment, otherwise it wraps the given root. fillData writes weather text, temperature,
 * icon, weekday and date from a Params, then sets the limit line from vehicleLimit and the first
 * trafficLimits entry that applies today; null data blanks most fields. Params carries its style
 * number in viewType and compares the display fields in equals.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;

import java.util.Iterator;
import java.util.List;

/**
 *  天气view
 * */
public class ServiceWeatherHoritView extends AbsServiceView{

	/**
	 * Holds every widget this view writes to; both fillData and getView go through it, so the
	 * constructors run initViews before either can be called.
	 */
	WeatherNewLunarStubView weatherStubView;
	
	public ServiceWeatherHoritView(Context context, String serviceId) {
		super(context, serviceId);
		initViews();
	}

	public ServiceWeatherHoritView(View root, String serviceId) {
		super(root, serviceId);
		initViews();
	}

	@Override
	public void fillData(Object data, int dumb) {
		// Becomes true once a vehicle limit or a traffic limit entry applies to today.
		boolean isShowXianXing = false;
		// Non-null data must be this Params type, or the cast throws ClassCastException.
		if (data != null) {
			Params params = (Params) data;
			weatherStubView.setService(params.service);
			weatherStubView.setInfo12(params.weather, "");//未来几天的天气没有使用上
			// Air index and info3 are joined by one space, so 42 and "PM2.5" give "42 PM2.5".
			weatherStubView.setInfo3(params.airIndex + " " + params.info3);
			//限行的有两种表示方式
			if(params.vehicleLimit!=null&&!params.vehicleLimit.equals("")){
				weatherStubView.setXianxing(params.vehicleLimit);
				isShowXianXing = true;
			}

			weatherStubView.setTemperature(params.info1);
			// The icon is looked up by weatherIocn unless MyHomePageFragment.USE_WEATHER_NAME is
			// set, in which case the weather text is used.
			weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(!MyHomePageFragment.USE_WEATHER_NAME ? params.weatherIocn : params.weather));
			weatherStubView.setDateTime(WeatherFragment.getWeekName(DateUtil.getWeekDay()));
			weatherStubView.setFormatDate(DateUtil.now("MM/dd"));

			// Only the first entry whose isDayCurrentWk() is true is used. Its getBlankNm()
			// replaces any text set from vehicleLimit, and the loop stops whichever way the
			// getEndNm() test comes out. Entries for other days are skipped.
			if (params.trafficLimits != null) {
				Iterator<TrafficLimitResponse> iterator = params.trafficLimits.iterator();
				while (iterator.hasNext()) {
					TrafficLimitResponse trafficLimit = iterator.next();
					if(trafficLimit.isDayCurrentWk()) {
						isShowXianXing = true;
						if(TextUtils.isDigitsOnly(trafficLimit.getEndNm()) || trafficLimit.getEndNm().contains("/")) {
							weatherStubView.setXianxing(trafficLimit.getBlankNm());
							break;
						}
						weatherStubView.setXianxing(trafficLimit.getBlankNm());
						break;
					}
				}
			}
			// Inverted so that true now means no limit applies today, which shows the no-limit
			// title.
			isShowXianXing = !isShowXianXing;
			// When neither source applies today, the no-limit title is shown; otherwise the title
			// stays as the stub already had it.
			if(isShowXianXing) {
				weatherStubView.setXianxingtitle("今日不限行");
			}
		} else {
			// Null data clears the text fields and passes icon 0; the formatted date and the limit
			// title are not touched on this path.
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
		// Returns the stub's root, not this class's root, because with no root passed in the tree
		// is created inside the stub.
		return weatherStubView.root;
	}

	@Override
	protected void initViews() {
		if (root == null) {
			weatherStubView = new WeatherNewLunarStubView(fragment,true, from);
		} else {
			weatherStubView = new WeatherNewLunarStubView(root, from);
		}
	}

	/**
	 * The reported style is whatever viewType the producer sets, not a fixed number.
	 */
	public static class Params extends ServiceWeatherView.Params {
		public int viewType;
		public List<TrafficLimitResponse> trafficLimits;
		@Override
		public int getServiceViewStyle() {
			return viewType;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			// viewType is compared first, then each display field, the limit list, item and
			// service; hashCode is not overridden here, so the parent Params' version applies.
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
			if(!CommonUtil.equals(trafficLimits, other.trafficLimits))
				return false;
			if (!CommonUtil.equals(item, other.item))
				return false;
			if (!CommonUtil.equals(service, other.service))
				return false;
			return true;
		}
		
	}
}
