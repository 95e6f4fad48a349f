/*
 * Builds a weather header card with a background image, a top image carousel and a search entry.
 * initViews looks up the views and sets the position label from a stored city code, and the
 * setters push temperature, detail, air quality with its number, and a weather icon into them.
 * setService starts a background image load whose completion callback paints ll_bg. setBannerImage
 * configures and starts the carousel, which opens a PluginActivity when a slide is tapped. A tap
 * on the search panel goes to the search screen when the owning fragment supports it; any other
 * view routed to this listener pushes a WeatherFragment.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class WeatherGuiZhouStubView implements View.OnClickListener {
	Context context;
	View root;
	TextView tv_tempreture;
	TextView tv_detail;
	TextView tv_quality_num;
	TextView tv_quality;
    TextView position_tv;
	ImageView tv_icon;
	LinearLayout ll_bg;
	String from;
	Paint paint;
	private int last_res;
	RelativeLayout start_search_panel;
	BaseFragment fragment;
	private QueryServiceGroupResponse.GroupResponse service;
	private DisplayImageOptions options;
	private Banner homeeFragmenttopbanner;
	String[] imageUrls = {"http://www.eoeandroid.com/data/attachment/forum/201107/18/142935bbi8d3zpf3d0dd7z.jpg",
			"http://www.eoeandroid.com/data/attachment/forum/201107/18/142935bbi8d3zpf3d0dd7z.jpg",
			"http://www.eoeandroid.com/data/attachment/forum/201107/18/142935bbi8d3zpf3d0dd7z.jpg"};


	/**
	 * Reused target bitmap for setIcon, created once at the size of the first icon.
	 */
	Bitmap weather_image;
	/**
	 * Memory and disk caching with RGB_565 decoding are set up only on this path. A null activity
	 * stops construction before inflating, leaving root null.
	 */
	public WeatherGuiZhouStubView(BaseFragment fragment, boolean is_home, String from) {
		super();
		this.fragment=fragment;
		context=fragment.getActivity();
		if(context==null)return;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		root=View.inflate(context, ResUtil.getResofR(context).getLayout("weather_guizhou_stub_view"), null);
		this.from=from;
		initViews();
	}

	/**
	 * The context must be a MainActivity or a BaseActivity because the else branch casts it. The
	 * navigation fragment is the one that activity reports.
	 */
	public WeatherGuiZhouStubView(View root, String from) {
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
		homeeFragmenttopbanner = (Banner)root.findViewById(ResUtil.getResofR(context).getId("homee_fragmenttopbanner"));
		tv_tempreture=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
		tv_detail=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_detail"));

		tv_quality=(TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality"));
		tv_icon=(ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		tv_quality_num= (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality_num"));
		ll_bg=(LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("ll_bg"));

		start_search_panel=(RelativeLayout)root.findViewById(ResUtil.getResofR(context).getId("start_search_panel"));
		// This object is the panel's listener, so onClick tells panel taps apart by view id.
		start_search_panel.setOnClickListener(this);
		position_tv=(TextView) root.findViewById(ResUtil.getResofR(context).getId("position_tv"));
		// Reads the stored location code through the fragment's activity. An empty or unknown code
		// keeps the default label, and five specific codes each pick a different name.
		String city_code=SpUtils.getStringToSp(fragment.getActivity(), "location_selected_city_code");
		String s="贵阳";
		if(!TextUtils.isEmpty(city_code)){
			if("520200".equals(city_code)){
				s="六盘水";
			}else if("520300".equals(city_code)){
				s="遵义";
			}else if("520400".equals(city_code)){
				s="安顺";
			}else if("520600".equals(city_code)){
				s="铜仁";
			}else if("520500".equals(city_code)){
				s="毕节";
			}else{
				s="贵阳";
			}
		}
		position_tv.setText(s);
	}

	public void setService(QueryServiceGroupResponse.GroupResponse service) {
		if(service!=null) {
			// The image URL is the image server base, then "image/get", then contentImage. The
			// load runs in the background, imageLoadingListener applies the result, and a null
			// service leaves the background unchanged.
			ImageLoader.getInstance().loadImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER +"image/get"+ service.contentImage,options,imageLoadingListener);
		}

	}
	
	@Override
	public void onClick(View v) {

		// Ids are resolved by name at runtime. If the fragment is not an AbsServiceFragment, the
		// search tap is ignored.
		if(v.getId()==ResUtil.getResofR(context).getId("start_search_panel")) {
			if(fragment instanceof AbsServiceFragment){
				((AbsServiceFragment)fragment).toSearchFragment();
			}
		}else {
			WeatherFragment frag = WeatherFragment.getOrCreateInstance();
			frag.setService(service);
			fragment.pushFragment(frag);
		}

	}
	
	/**
	 * Missing parts, whether null or the text "null", become empty, so s1="Cloudy" with s2=null
	 * gives "Cloudy  ".
	 */
	public void setInfo12(String s1,String s2){
		if(tv_detail==null) return;
		if(s1==null||s1.equals("null"))s1="";
		if(s2==null||s2.equals("null"))s2="";
		tv_detail.setText(s1+"  "+s2);
		
	}
	/**
	 * INVISIBLE keeps the badge's room in the layout, so missing quality text causes no shift.
	 */
	public void setInfo3(String s3){
		if(tv_quality==null) return;
		if(s3==null||s3.equals("null"))s3="";
		if(s3!=null && s3.length()>0){
			tv_quality.setVisibility(View.VISIBLE);
			tv_quality.setText(s3);	
		}else {
			tv_quality.setVisibility(View.INVISIBLE);
		}			
	}

	/**
	 * Follows the same rule as setInfo3 for the numeric reading: null or "null" hides the view
	 * without collapsing it, and other text is shown as given.
	 */
	public void setQualitynum(String number){
		if(tv_quality_num==null) return;
		if(number==null||number.equals("null"))number="";
		if(number!=null && number.length()>0){
			tv_quality_num.setVisibility(View.VISIBLE);
			tv_quality_num.setText(number);
		}else  {tv_quality_num.setVisibility(View.INVISIBLE);

		}
	}
	/**
	 * Null or "null" shows as empty text; other values appear unchanged, with no unit added.
	 */
	public void setTemperature(String wendu_s){
		if(root==null)return;
		 if(wendu_s==null||wendu_s.equals("null"))wendu_s="";
		 tv_tempreture.setText(wendu_s);
	}
    
    /**
     * Draws the drawable weather_state through the reused bitmap. A value of 0 clears the icon and
     * resets last_res, and a repeat of the last id returns without decoding.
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
					// Scaling every channel by 1 is the identity, so the icon keeps its own colors
					// while the paint still anti-aliases.
					colorMatrix.setScale(1f, 1f, 1f, 1.0f);
					paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				}				
				Canvas canvas=new Canvas(weather_image);
				// The shared bitmap is cleared before each draw so the previous icon does not
				// remain under the new one.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.drawBitmap(src, 0, 0, paint);
				tv_icon.setImageBitmap(weather_image);
				src.recycle();
				last_res=weather_state;
				break;
		}
	}

	/**
	 * Only completion has an effect: the bitmap, wrapped with the context's resources for density,
	 * becomes ll_bg's background. Failed or cancelled loads keep the old background.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ll_bg.setBackground(new BitmapDrawable(context.getResources(),loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * 界面上部轮播图
	 */
	public void setBannerImage(final List<QueryServiceGroupResponse.GroupResponse> contents){
		// URLs are built in the same order as contents, so a tapped banner position indexes
		// straight back into contents. An empty list gives an empty carousel.
		final List<String> images=new ArrayList<String>();
		for(int i=0;i<contents.size();i++){
			QueryServiceGroupResponse.GroupResponse sGroup = contents.get(i);
			images.add(ServerConfig.PRODUCTION_HTTP_IMG_SERVER +"image/get"+ sGroup.contentImage);
		}
		homeeFragmenttopbanner.setBannerStyle(1);
		homeeFragmenttopbanner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
			@Override
			public void displayImage(Context context, Object path, ImageView imageView) {
				// Slides are fetched with Glide from the URLs built above.
				Glide.with(context).load(path).into(imageView);
			}
		});
		homeeFragmenttopbanner.setImages(images);
		homeeFragmenttopbanner.isAutoPlay(true);
		// Auto-play moves to the next slide every 1500 ms.
		homeeFragmenttopbanner.setDelayTime(1500);
		homeeFragmenttopbanner.setIndicatorGravity(6);
		homeeFragmenttopbanner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// The tapped item's contentUrl goes to PluginActivity together with fixed display
				// flags.
				String url = contents.get(position).contentUrl;
				Intent i=new Intent(context,PluginActivity.class);
				i.putExtra("url",url);
				i.putExtra("is_micro_topic",true);
				i.putExtra("is_hide_right",true);
				i.putExtra("display_top_bar", true);
				i.putExtra("is_hide_collect",true);
				i.putExtra("superState", false);
				context.startActivity(i);
			}
		});
		// Called last, after images, loader, timing and click listener are set.
		homeeFragmenttopbanner.start();
	}
}
