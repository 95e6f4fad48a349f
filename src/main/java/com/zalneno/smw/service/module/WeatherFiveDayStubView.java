/*
 * Builds and fills a weather header card. It either inflates its own layout or adopts an existing
 * one, then exposes setters that push temperature, detail text, air quality, a restriction string
 * and a weather icon into the views. A hidden side panel holds five TrafficMessageView rows; it
 * starts off-screen to the right and slides in or out with one-second animations. The service
 * passed to setService is used by the card click, which pushes a WeatherFragment, and by the
 * fallback branch of setXianxing, so setService should run before either. The text and icon
 * setters return early when nothing was inflated.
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
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

public class WeatherFiveDayStubView implements View.OnClickListener {
	Context context;
	View root;
	TextView tv_tempreture;
	TextView tv_detail;
	TextView tv_xianxing;
	TextView tv_xianxing_title;
	TextView tv_quality;
	ImageView tv_icon;
	String from;
	View fl_content;
	/**
	 * Reused drawing target for tinted icons. It is allocated once, together with paint, at the
	 * size of the first decoded icon.
	 */
	Bitmap weather_image;
	Paint paint;
	/**
	 * Resource id last drawn into tv_icon. A value of 0 means the icon is cleared, and a repeated
	 * id skips decoding.
	 */
	private int last_res;
	LinearLayout hide_container;
	ImageView hide_icon;
	BaseFragment fragment;
	private QueryServiceGroupResponse.GroupResponse service;
	
	boolean weather_done1=false;
	boolean weather_done2=false;
	LinearLayout hide_panel;
	TrafficMessageView [] messageViews;
	
	/**
	 * When the fragment has no activity, construction stops before inflating, leaving root and
	 * every view null.
	 */
	public WeatherFiveDayStubView(BaseFragment fragment,boolean is_home,String from) {
		super();
		this.fragment=fragment;
		context=fragment.getActivity();
		if(context==null)return;
		root=View.inflate(context, ResUtil.getResofR(context).getLayout("weather_five_day_stub_view"), null);		
		this.from=from;
		initViews();
	}

	/**
	 * The context must be a MainActivity or a BaseActivity because the else branch casts it.
	 * Navigation then uses whichever fragment that activity reports as active or current.
	 */
	public WeatherFiveDayStubView(View root,String from) {
		super();
		this.root=root;
		context=root.getContext();
		if(context instanceof MainActivity){
			fragment=((MainActivity) context).activeFragment;
		}else{
			fragment=((BaseActivity) context).currentFragment;
		}
		this.from=from;
		initViews();
	}
	
	private void initViews() {
		tv_tempreture=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
		tv_detail=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_detail"));
		tv_xianxing=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing"));
		tv_quality=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality"));
		tv_icon=(ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		tv_xianxing_title=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing_title"));
		
		fl_content=root.findViewById(ResUtil.getResofR(context).getId("fl_content"));
		
		hide_panel=(LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_panel"));
		hide_container=(LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_container"));
		hide_icon=(ImageView) root.findViewById(ResUtil.getResofR(context).getId("hide_icon"));
		
		// Parks the panel one window width to the right so it starts off-screen; the slide-in in
		// setXianxing resets to this same offset.
		hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
		root.setOnClickListener(this);
		hide_container.removeAllViews();
		//以避免事件穿透到上层
		hide_panel.setOnClickListener(null);
		hide_container.setOnClickListener(null);
		// Moves the panel right by its own width, starting after 100 ms and taking one second,
		// which returns a shown panel to off-screen.
		hide_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				ViewPropertyAnimator vpa = hide_panel.animate();
				vpa.setStartDelay(100);
				vpa.setDuration(1000);
				vpa.translationXBy(hide_panel.getWidth());
				vpa.start();
			}
		});
		if(messageViews!=null){
			for(TrafficMessageView v:messageViews)v.onDestroy();
		}
		// Creates five rows, filled with indexes 0 to 4. The cast assumes LinearLayout params, and
		// the equal weight of 2 gives every row the same share of space.
		messageViews=new TrafficMessageView[5];
		for(int i=0;i<5;i++){
			TrafficMessageView mv=new TrafficMessageView(context,from);
			mv.fillData(i);
			hide_container.addView(mv.getView());
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mv.getView().getLayoutParams();
			layoutParams.weight=2;
			messageViews[i]=mv;
		}	
	}

	
	public void setService(QueryServiceGroupResponse.GroupResponse service) {
		this.service = service;
	}
	
	/**
	 * Opens the shared WeatherFragment with whatever service was last set, which may be null.
	 */
	@Override
	public void onClick(View v) {
		WeatherFragment frag=WeatherFragment.getOrCreateInstance();
		frag.setService(service);
		fragment.pushFragment(frag);
	}
	
	/**
	 * Null or the literal text "null" become empty, so s1=null with s2="Light rain" shows "  Light
	 * rain" with the separator kept.
	 */
	public void setInfo12(String s1,String s2){
		if(tv_detail==null) return;
		if(s1==null||s1.equals("null"))s1="";
		if(s2==null||s2.equals("null"))s2="";
		tv_detail.setText(s1+"  "+s2);
		
	}
	
	public void setInfo3(String s3){
		if(tv_quality==null) return;
		// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when
		// quality is missing.
		if(s3==null||s3.equals("null"))s3="";
		if(s3!=null && s3.length()>0){
			tv_quality.setVisibility(View.VISIBLE);
			tv_quality.setText(s3);	
		}else {
			tv_quality.setVisibility(View.INVISIBLE);
		}			
	}
	
	/**
	 * A non-empty string shows the text and its title with 15 dp right padding, and makes both
	 * fl_content and the text open the panel. An empty string falls back to the service's name and
	 * click action.
	 */
	public void setXianxing(String s){
		if(root==null)return;
		
		QueryServiceGroupResponse.GroupResponse s_content =service;
		
		if(s==null||s.equals("null"))s="";
		if(s.length()>0) {
			tv_xianxing.setText(s);
			tv_xianxing.setVisibility(View.VISIBLE);
			tv_xianxing.setPadding(0,0, CommonUtil.dip2px(context, 15), 0);
			tv_xianxing_title.setVisibility(View.VISIBLE);
			fl_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel opens only when the stored selected_city_code equals "110000"; for
					// any other value the tap is ignored.
					if(!"110000".equalsIgnoreCase(SpUtils.getStringToSp(context,"selected_city_code")))return;
					
					// Resetting to the window width first makes each slide start off-screen. For
					// example, with a 1080 px window and a 1080 px panel, the slide ends at
					// translationX 0.
					hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
					ViewPropertyAnimator vpa = hide_panel.animate();
					vpa.setStartDelay(100);
					vpa.setDuration(1000);
					vpa.translationXBy(-hide_panel.getWidth());
					vpa.start();
				}
			});
			tv_xianxing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"110000".equalsIgnoreCase(SpUtils.getStringToSp(context,"selected_city_code")))return;
					
					hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
					ViewPropertyAnimator vpa = hide_panel.animate();
					vpa.setStartDelay(100);
					vpa.setDuration(1000);
					vpa.translationXBy(-hide_panel.getWidth());
					vpa.start();
				}
			});
		}else{
			tv_xianxing.setPadding(0, 0, 0, 0);
			tv_xianxing_title.setVisibility(View.GONE);
			// Without a service there is no fallback, so the view is hidden and fl_content keeps
			// any earlier listener.
			if(s_content==null){
				tv_xianxing.setVisibility(View.GONE);
				return;
			}
			tv_xianxing.setText(s_content.contentName);
			// Visibility is forced on only for XUZHOU; otherwise the view keeps its current
			// visibility.
			if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.XUZHOU){
				tv_xianxing.setVisibility(View.VISIBLE);
			}
			fl_content.setOnClickListener(ServiceOnClickLinstener.create(fragment, s_content,"m01"));
		}	
	}
	
	public void setTemperature(String wendu_s){
		if(root==null)return;
		 if(wendu_s==null||wendu_s.equals("null"))wendu_s="";
		 tv_tempreture.setText(wendu_s);
	}
    
    /**
     * weather_state is a drawable resource id, with 0 meaning no icon. Calling setIcon(id) twice
     * decodes only once, and setIcon(0) resets last_res so the next id is drawn again.
     */
    public void setIcon(int weather_state){
		if(root==null)return;
		switch (weather_state) {
			case 0: tv_icon.setImageBitmap(null);last_res=0;break;
			default:
				if(last_res==weather_state)return;

				Bitmap src=BitmapFactory.decodeResource(context.getResources(),weather_state);
				if(weather_image==null){
					weather_image=Bitmap.createBitmap(src.getWidth(), src.getHeight(),Bitmap.Config.ARGB_8888);
					paint=new Paint();
					paint.setAntiAlias(true); 
					
					ColorMatrix colorMatrix = new ColorMatrix();
					// The per-channel scale tints the icon, and alpha passes through unchanged.
					colorMatrix.setScale(0.9921568627450981F, 0.5058824F, 0.20392157F, 1.0f);
					paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				}				
				Canvas canvas=new Canvas(weather_image);
				// Clearing first stops the previous icon's pixels from showing, since the same
				// bitmap is reused.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.drawBitmap(src, 0, 0, paint);
				tv_icon.setImageBitmap(weather_image);
				// The decoded source is freed at once because its pixels are already copied into
				// weather_image.
				src.recycle();
				last_res=weather_state;
				break;
		}
	}
}
