/*
 * Builds and drives a home-screen weather card in either a lunar or a traffic layout, with a
 * slide-in panel of five TrafficMessageView rows. A constructor either inflates the root or
 * receives it, then calls initViews. initViews looks up the child views through ResUtil and parks
 * the panel off-screen to the right. Callers then push data through the setters, and each setter
 * returns quietly when the view it writes to was never found. A tap on the card opens
 * WeatherFragment with whatever service was last passed to setService.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

public class WeatherLunarStubView implements OnClickListener {

	View									root;
	BaseFragment							fragment;
	Context									context;

	TextView								tv_tempreture;
	TextView								tv_detail;
	TextView								tv_xianxing;
	TextView								tv_quality;
	ImageView								tv_icon;
	TextView								date_timetv;
	TextView								tv_xianxing_title;
	private GroupResponse					service;

	/**
	 * Resource id last drawn by setIcon; 0 means no icon is shown, and a repeat call with the same
	 * id skips decoding.
	 */
	private int								last_res;

	Paint									paint;

	View									fl_content;
	LinearLayout							hide_panel, hide_container;
	ImageView								hide_icon;

	/**
	 * Passed on to each TrafficMessageView row created in initViews.
	 */
	String									from;

	TrafficMessageView[]					messageViews;

	/**
	 * If the fragment has no activity, this returns before inflating, leaving root and every view
	 * field null; the setters then find their null guard and do nothing.
	 */
	public WeatherLunarStubView(BaseFragment fragment, boolean shouldShowLunar, String from) {
		this.fragment = fragment;
		context = fragment.getActivity();
		if (context == null) return;
		if (shouldShowLunar) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("weather_lunar_stub_view"), null);
		} else {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("weather_lunar_traffic_stub_view"), null);
		}
		this.from = from;
		initViews();
	}

	/**
	 * Wraps a root that is already inflated; its context must be a MainActivity or a BaseActivity
	 * or the cast throws, and navigation uses whichever fragment that activity holds at
	 * construction time.
	 */
	public WeatherLunarStubView(View root, String from) {
		this.root = root;
		this.context = root.getContext();
		if (context instanceof MainActivity) {
			fragment = ((MainActivity) context).activeFragment;
		} else {
			fragment = ((BaseActivity) context).currentFragment;
		}
		this.from = from;
		initViews();
	}

	private void initViews() {

		tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
		tv_detail = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_detail"));
		tv_xianxing = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing"));
		tv_quality = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality"));
		tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		tv_xianxing_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing_title"));
		fl_content = root.findViewById(ResUtil.getResofR(context).getId("fl_content"));

		hide_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_panel"));
		hide_container = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_container"));
		hide_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("hide_icon"));
		date_timetv = (TextView) root.findViewById(ResUtil.getResofR(context).getId("date_timetv"));

		// Moves the panel one window width to the right so it starts off-screen; the show and hide
		// animations then shift it by its own width from there.
		hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));

		root.setOnClickListener(this);

		// Empties the container before the five rows are added, so the panel holds only the rows
		// built below.
		hide_container.removeAllViews();
		hide_panel.setOnClickListener(null);
		hide_container.setOnClickListener(null);

		hide_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the panel right by its own width, starting after 100 ms and running 1000
				// ms; the move is relative, so it returns to off-screen only if the panel was
				// fully slid in.
				ViewPropertyAnimator animator = hide_panel.animate();
				animator.setStartDelay(100);
				animator.setDuration(1000);
				animator.translationXBy(hide_panel.getWidth());
				animator.start();
			}
		});

		// Destroys any earlier rows before the array is replaced.
		if (messageViews != null) {
			for (TrafficMessageView view : messageViews) {
				view.onDestroy();
			}
		}
		messageViews = new TrafficMessageView[5];

		// Builds rows for indices 0 to 4 and gives each a layout weight of 2; the cast relies on
		// the row having LinearLayout params once it sits in a LinearLayout.
		for (int i = 0; i < 5; i++) {
			TrafficMessageView messageView = new TrafficMessageView(context, from);
			messageView.fillData(i);
			hide_container.addView(messageView.getView());
			((LinearLayout.LayoutParams) messageView.getView().getLayoutParams()).weight = 2;
			messageViews[i] = messageView;
		}

	}

	public void setService(GroupResponse service) {
		this.service = service;
	}

	/**
	 * Handles taps on the whole card by pushing the shared WeatherFragment; the service passed to
	 * it is null if setService was never called.
	 */
	@Override
	public void onClick(View v) {
		WeatherFragment f = WeatherFragment.getOrCreateInstance();
		f.setService(this.service);
		fragment.pushFragment(f);
	}

	/**
	 * A null value or the literal text "null" becomes empty before joining with two spaces, so
	 * setInfo12(null, "Sunny") shows "  Sunny".
	 */
	public void setInfo12(String info1, String info2) {

		if (tv_detail == null) return;

		if (info1 == null || info1.equals("null")) {
			info1 = "";
		}
		if (info2 == null || info2.equals("null")) {
			info2 = "";
		}
		tv_detail.setText(info1 + "  " + info2);
	}

	/**
	 * A null dateTime leaves the current text in place, unlike the other setters, which blank the
	 * view.
	 */
	public void setDateTime(String dateTime) {
		if (dateTime != null && date_timetv != null) {
			date_timetv.setText(dateTime);
		}
	}

	/**
	 * Null, "null" or empty input hides the quality label with INVISIBLE, so the label keeps its
	 * space in the layout.
	 */
	public void setInfo3(String info3) {

		if (tv_quality == null) return;

		if (info3 == null || info3.equals("null")) {
			info3 = "";
		}
		if (info3 != null && info3.length() > 0) {
			tv_quality.setVisibility(View.VISIBLE);
			tv_quality.setText(info3);
		} else {
			tv_quality.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Non-empty text shows the limit and its title, and makes both the content area and the text
	 * open the side panel. Empty text hides the title and falls back to the service name, linking
	 * the content area to that service under "m01". With no service, the text is hidden.
	 */
	public void setXianxing(String info) {
		if (root == null) return;
		GroupResponse service = this.service;

		if (info == null || info.equals("null")) {
			info = "";
		}
		if (info.length() > 0) {
			tv_xianxing.setText(info);
			tv_xianxing.setVisibility(View.VISIBLE);
			// Adds 15 dp of right padding only while limit text is shown; the other branch sets it
			// back to zero.
			tv_xianxing.setPadding(0, 0, CommonUtil.dip2px(context, 15), 0);
			tv_xianxing_title.setVisibility(View.VISIBLE);
			fl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String citycode = SpUtils.getStringToSp(context, "selected_city_code");
					// 仅城市编码为110000时滑出限行面板
					if ("110000".equalsIgnoreCase(citycode)) {
						// Resets the panel to one window width right before sliding it left by its
						// width, so each tap starts from off-screen and offsets never add up
						// across taps.
						hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
						ViewPropertyAnimator animator = hide_panel.animate();
						animator.setStartDelay(100);
						animator.setDuration(1000);
						animator.translationXBy(-hide_panel.getWidth());
						animator.start();
					}
				}
			});

			tv_xianxing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String citycode = SpUtils.getStringToSp(context, "selected_city_code");
					// 仅城市编码为110000时滑出限行面板
					if ("110000".equalsIgnoreCase(citycode)) {
						// Same slide-in as the content-area handler, so a tap on the limit text
						// itself also opens the panel.
						hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
						ViewPropertyAnimator animator = hide_panel.animate();
						animator.setStartDelay(100);
						animator.setDuration(1000);
						animator.translationXBy(-hide_panel.getWidth());
						animator.start();
					}
				}
			});

		} else {
			tv_xianxing.setPadding(0, 0, 0, 0);
			tv_xianxing_title.setVisibility(View.GONE);
			if (service == null) {
				tv_xianxing.setVisibility(View.GONE);
			} else {
				tv_xianxing.setText(service.contentName);
				// Under the XUZHOU city configuration the service name is set but stays hidden,
				// while the content area still gets the service click handler.
				if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU) {
					tv_xianxing.setVisibility(View.GONE);
				}
				fl_content.setOnClickListener(ServiceOnClickLinstener.create(fragment, service, "m01"));
			}
		}
	}

	public void setTemperature(String info) {

		if (root == null) return;

		if (info == null || info.equals("null")) {
			info = "";
		}
		tv_tempreture.setText(info);
	}

	/**
	 * Decodes the drawable, draws it through the tinting paint into the reused weather_image,
	 * shows that bitmap and recycles the decoded source. An id of 0 clears the icon and resets
	 * last_res, so the next non-zero id is drawn again.
	 */
	public void setIcon(int id) {

		if (root == null) return;

		if (id == 0) {
			tv_icon.setImageBitmap(null);
			this.last_res = 0;
			return;
		}

		if (this.last_res == id) return;

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), id);

		// The output bitmap and the paint are made once, sized from the first icon decoded, and
		// reused by every later call.
		if (weather_image == null) {
			weather_image = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
					Bitmap.Config.ARGB_8888);
			paint = new Paint();
			paint.setAntiAlias(true);
			ColorMatrix matrix = new ColorMatrix();
			// Scales red, green and blue by fixed factors and leaves alpha unchanged, so white
			// pixels take on one fixed colour and darker pixels a darker shade of it.
			matrix.setScale(0.99215686f, 0.5058824f, 0.20392157f, 1f);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}

		Canvas canvas = new Canvas(weather_image);
		// Wipes the previous icon's pixels so they cannot show through the transparent areas of
		// the new one.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(bm, 0, 0, paint);

		tv_icon.setImageBitmap(weather_image);

		// The source is no longer needed here, because its pixels were already drawn into
		// weather_image.
		bm.recycle();

		this.last_res = id;
	}

	boolean			weather_done1;
	boolean			weather_done2;
	/**
	 * Tinted output bitmap shown in tv_icon; it stays null until the first non-zero setIcon.
	 */
	Bitmap			weather_image;

}
