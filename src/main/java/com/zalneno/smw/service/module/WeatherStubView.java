/*
 * Plain weather card: it inflates one of two layouts, finds its text and icon views, and opens
 * WeatherFragment with the current service when the card is tapped. Callers fill it through the
 * setters, and each returns early when its view is missing, such as after the constructor found no
 * activity. When limit text is present, setXianxing makes the content area unclickable instead of
 * opening a panel. setIcon tints each weather icon into one reused bitmap.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

public class WeatherStubView implements OnClickListener {

	View								root;
	BaseFragment						fragment;
	Context								context;

	TextView							tv_tempreture;
	TextView							tv_detail;
	TextView							tv_xianxing;
	TextView							tv_quality;
	ImageView							tv_icon;
	TextView							tv_xianxing_title;
	private GroupResponse				service;

	private int							last_res;

	/**
	 * isNeedOper picks "weather_stub_view" when true and "weather_stub_view2" when false; with no
	 * activity the constructor returns early and root stays null.
	 */
	public WeatherStubView(BaseFragment fragment, boolean isNeedOper) {
		this.fragment = fragment;
		context = fragment.getActivity();
		if (context == null) return;
		root = View.inflate(context, ResUtil.getResofR(context).getLayout(isNeedOper ? "weather_stub_view" : "weather_stub_view2"), null);
		initViews();
	}

	/**
	 * The context must be a MainActivity or a BaseActivity or the cast throws; the fragment used
	 * later is the one that activity holds right now.
	 */
	public WeatherStubView(View root) {
		this.root = root;
		this.context = root.getContext();
		if (context instanceof MainActivity) {
			fragment = ((MainActivity) context).activeFragment;
		} else {
			fragment = ((BaseActivity) context).currentFragment;
		}
		initViews();
	}

	/**
	 * Content area whose click behaviour setXianxing switches between none and a service link.
	 */
	View	fl_content;

	private void initViews() {

		tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
		tv_detail = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_detail"));
		tv_xianxing = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing"));
		tv_quality = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality"));
		tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		tv_xianxing_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing_title"));
		fl_content = root.findViewById(ResUtil.getResofR(context).getId("fl_content"));
		root.setOnClickListener(this);
				
	}

	public void setService(GroupResponse service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		WeatherFragment f = WeatherFragment.getOrCreateInstance();
		f.setService(this.service);
		fragment.pushFragment(f);
	}

	/**
	 * Null or "null" parts become empty before being joined with two spaces.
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
	 * Null, "null" or empty input hides the label with INVISIBLE, so it keeps its space in the
	 * layout.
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
	 * Makes the text visible first, then chooses one of three cases. Non-empty text shows the
	 * title and turns the content area off. Empty text with a service shows the service name and
	 * links the area under "m01". With neither, the text is hidden.
	 */
	public void setXianxing(final String streaming_limit_info) {
		if (root == null) return;
		GroupResponse service = this.service;
		String info = streaming_limit_info;
		if (info == null || info.equals("null")) {
			info = "";
		}
		tv_xianxing.setVisibility(View.VISIBLE);
		if (info.length() > 0) {
			tv_xianxing.setText(info);
			tv_xianxing.setPadding(0, 0, CommonUtil.dip2px(context, 15), 0);
			tv_xianxing_title.setVisibility(View.VISIBLE);
			//不可点击
			fl_content.setOnClickListener(null);
			// Clearing the listener alone leaves the view clickable, so the area would still take
			// touches; setClickable(false) stops that.
			fl_content.setClickable(false);
		} else {
			tv_xianxing.setPadding(0, 0, 0, 0);
			tv_xianxing_title.setVisibility(View.GONE);
			if (service == null) {
				tv_xianxing.setVisibility(View.GONE);
			} else {
				tv_xianxing.setText(service.contentName);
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
	 * An id of 0 clears the image and resets last_res; the same id as last time returns without
	 * decoding. Any other id is decoded, tinted into the reused bitmap and then recycled.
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

		// Made once from the first icon's size and reused by later calls.
		if (weather_image == null) {
			weather_image = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
					Bitmap.Config.ARGB_8888);
			paint = new Paint();
			paint.setAntiAlias(true);
			ColorMatrix matrix = new ColorMatrix();
			matrix.setScale(0.99215686f, 0.5058824f, 0.20392157f, 1f);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}

		Canvas canvas = new Canvas(weather_image);
		// Wipes the previous icon so it does not show through the transparent areas of the new
		// one.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(bm, 0, 0, paint);

		tv_icon.setImageBitmap(weather_image);

		bm.recycle();

		this.last_res = id;
	}

	/**
	 * Tinting paint, created together with weather_image on the first non-zero setIcon.
	 */
	Paint	paint;

	boolean	weather_done1;
	boolean	weather_done2;
	Bitmap	weather_image;
}
