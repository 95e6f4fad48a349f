/*
 * Puts together a service card that stacks a WeatherStubView above a notification strip inside a
 * SingleScrollView, plus a grid of services shown only for type 9. fillData takes a Params object
 * and passes its weather fields to the stub. It also sets the notification title and tap target
 * and fills the grid with up to four services. A null argument blanks the stub and the
 * notification and clears the grid. The nested Params class defines equality over every field that
 * fillData reads.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

import java.util.List;

public class WeatherNotificationView extends AbsServiceView implements OnClickListener {

	View				notification_root;
	View				iv_notification_icon;
	TextView			tv_notification;
	GridView			service_list_gridview;
	/**
	 * Only the value 9 keeps service_list_gridview visible; initViews hides the grid for any other
	 * value.
	 */
	int					type;

	WeatherStubView		weatherStubView;
	SingleScrollView	scrollView;

	public WeatherNotificationView(Context context, String from, int type) {
		super(context, from);
		this.type = type;
		initViews();
	}

	public WeatherNotificationView(View root, String from, int type) {
		super(root, from);
		this.type = type;
		initViews();
	}

	@Override
	protected void initViews() {

		ResUtil r = ResUtil.getResofR(context);

		// Inflates the default layout only when no root came from the constructor.
		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("weather_notification_view"), null);
		}

		// false selects the stub's second layout; the stub takes its fragment and context from
		// this view's fragment.
		weatherStubView = new WeatherStubView(fragment, false);

		notification_root = View.inflate(context, r.getLayout("notification_stub_view"), null);
		iv_notification_icon = notification_root.findViewById(r.getId("iv_notification_icon"));
		tv_notification = (TextView) notification_root.findViewById(r.getId("tv_notification"));

		service_list_gridview = (GridView) root.findViewById(r.getId("service_list_gridview"));
		service_list_gridview.setBackgroundColor(Color.WHITE);//初始化为背景色为白色
		// Builds the scroll container only once, so running initViews again does not add the stub
		// and the notification strip a second time.
		if (scrollView == null) {
			scrollView = new SingleScrollView(root);
			scrollView.addView(weatherStubView.root);
			scrollView.addView(notification_root);
			scrollView.done();
		}
		iv_notification_icon.setOnClickListener(this);

		if (type != 9) {
			service_list_gridview.setVisibility(View.GONE);
		}
	}

	@Override
	public void fillData(Object object, int width) {
		// Stays true unless a service list reaches the grid, and then the grid adapter is cleared
		// at the end.
		boolean needReset = true;
		if (object != null) {
			Params param = (Params) object;

			weatherStubView.setService(param.service);
			weatherStubView.setInfo12(param.info1, param.info2);
			weatherStubView.setInfo3(param.info3);
			// For the city code 110000, today's limit comes from TrafficeUtil instead of the
			// vehicleLimit carried in Params.
			if ("110000".equals(SpUtils.getStringToSp(context, "selected_city_code"))) {//当日限行
				weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
			} else {
				weatherStubView.setXianxing(param.vehicleLimit);
			}
			// Appends a degree sign, so a temperature of "25" shows as "25°".
			weatherStubView.setTemperature(param.temperature + "°");
			// USE_WEATHER_NAME picks whether the icon lookup uses the weather name or the
			// weatherIocn code.
			weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? param.weather
					: param.weatherIocn));

			final ArticleBasicVo abv = param.notification;
			if (abv != null) {
				tv_notification.setText(abv.getName());
				tv_notification.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ServiceOnClickLinstener.gotoArticleDetail(fragment.getActivity(), abv);
					}
				});
			} else {
				tv_notification.setText("");
				tv_notification.setOnClickListener(null);
			}

			if (param.item != null && param.item.contents != null) {
				List<QueryServiceGroupResponse.GroupResponse> data = param.item.contents;
				// Keeps the first four services, one per grid column, each given width / 4; a
				// width of 1080 gives cells 270 wide.
				if (data.size() > 4) {
					data = data.subList(0, 4);
				}
				service_list_gridview.setAdapter(new ServiceGridViewAdapter(fragment, data, width / 4, from));
				needReset = false;
			}

		} else {
			weatherStubView.setService(null);
			weatherStubView.setInfo12("", "");
			weatherStubView.setInfo3("");
			weatherStubView.setXianxing("");
			weatherStubView.setTemperature("");
			weatherStubView.setIcon(0);
			tv_notification.setText("");
			tv_notification.setOnClickListener(null);
		}
		// Clears the grid whenever no service list was supplied, including the null-argument case,
		// so cells from an earlier fill do not stay.
		if (needReset) {
			service_list_gridview.setAdapter(null);
		}

	}

	/**
	 * A tap on the stub root opens WeatherFragment without a service; a tap on the notification
	 * icon starts VoiceListActivity with a title bar, a notice flag and a fixed title.
	 */
	@Override
	public void onClick(View v) {
		if (v == weatherStubView.root) {
			fragment.pushFragment(WeatherFragment.getOrCreateInstance());
		} else if (v == iv_notification_icon) {
			Intent intent = new Intent(context, VoiceListActivity.class);
			intent.putExtra("HAVE_TITLE_BAR", true);
			intent.putExtra("FROM_NOTICE", true);
			intent.putExtra("TITLE_BAR_NAME", "市民头条");
			context.startActivity(intent);
		}
	}

	public static class Params extends ServiceWeatherView.Params {

		public int					viewType;

		public ArticleBasicVo		notification;

		@Override
		public int getServiceViewStyle() {
			return viewType;
		}

		/**
		 * Two Params are equal only when they have exactly the same class and match in viewType
		 * and in each field fillData reads, each compared through CommonUtil.equals.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null) return false;
			if (getClass() != o.getClass()) return false;
			Params p = (Params) o;

			if (viewType != p.viewType) return false;
			if (!CommonUtil.equals(info1, p.info1)) return false;
			if (!CommonUtil.equals(info2, p.info2)) return false;
			if (!CommonUtil.equals(info3, p.info3)) return false;
			if (!CommonUtil.equals(weather, p.weather)) return false;
			if (!CommonUtil.equals(temperature, p.temperature)) return false;
			if (!CommonUtil.equals(weatherIocn, p.weatherIocn)) return false;
			if (!CommonUtil.equals(vehicleLimit, p.vehicleLimit)) return false;
			if (!CommonUtil.equals(notification, p.notification)) return false;
			if (!CommonUtil.equals(item, p.item)) return false;
			if (!CommonUtil.equals(service, p.service)) return false;

			return true;
		}
	}

}
