/*
 * Builds a tabbed panel: a title with an icon, a row of tabs in a horizontal scroll view, a
 * ViewPager beneath them and an empty-data panel. initTab creates one tab per name and a page
 * listener that moves the underline, scrolls the tab row and shows or hides the empty panel from
 * the ActiveAdapter's load state. Tab clicks set the pager page through the tab's id.
 * mTabOldPosition is shared by the listener, initTab and setViewPagerAdapter, so the last selected
 * tab survives rebuilding the tabs and changing the adapter.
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
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActiveView implements View.OnClickListener {
	DisplayImageOptions options;
	Context context;

	ImageView iv_publish;
	ImageView tvIcon;
	HorizontalScrollView hsv_view;
	LinearLayout iv_more_service = null;
	TextView iv_more_service_title = null;
	LinearLayout hsv_content;
	TextView titleView;
	ViewPager pager;
	/**
	 * Row count behind the container height, starting at 3. setItemCount only resizes when the
	 * count changes.
	 */
	int mItemCount = 3;

	ImageButton order;
	View rl_question;
	View ll_cagerate_bar;

	ImageView no_more_data_img;
	TextView no_more_data_tv;
	LinearLayout item_content_layout;

	/**
	 * Width of one tab in pixels, computed in initTab and used to lay out the tabs and scroll the
	 * tab row.
	 */
	int mTabItemWidth;
	/**
	 * Index of the currently underlined tab. It is not reset by initTab, only clamped to the new
	 * tab count.
	 */
	int mTabOldPosition;

	View fl_container;

	View root;
	View no_more_data_panel;

	public ActiveView(Context context) {
		this.context = context;
		root = View.inflate(context, ResUtil.getResofR(context).getLayout("active_view"), null);
		initViews();
	}

	/**
	 * Built once and shared by every instance through the static field, so the first caller's
	 * context decides its resources.
	 */
	private static Bitmap publish_icon;
	public static Bitmap getPushlishIcon(Context context){
		if(publish_icon == null){
			// A 26dp square, so each side is 78px on a density-3 screen.
			int size = CommonUtil.dip2px(context, 26);
			publish_icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint=new Paint();
			paint.setAntiAlias(true);
			ColorMatrix cm = new ColorMatrix();
			// Scales red, green and blue to 20% and keeps alpha, darkening the icon: a white pixel
			// of 255 becomes 51.
			cm.setScale(0.2f, 0.2f, 0.2f, 1);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			Rect rect = new Rect(0, 0,size, size);
			Bitmap publishBmp = BitmapFactory.decodeResource(context.getResources(), ResUtil.getResofR(context).getDrawable("icon_publish"));
			Canvas canvas = new Canvas(publish_icon);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// A null source rectangle draws the whole decoded icon, scaled into the square.
			canvas.drawBitmap(publishBmp, null, rect, paint);
			// Only the scaled copy is kept, so the decoded source bitmap is released right away.
			publishBmp.recycle();
		}
		return publish_icon;
	}

	public Context getContext() {
		return context;
	}

	public ActiveView(View view) {
		this.root = view;
		this.context = root.getContext();
		initViews();
	}

	private void initViews() {
		// The same options serve every setIcon call, and the default button drawable shows for an
		// empty URI or a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		fl_container = root.findViewById(ResUtil.getResofR(context).getId("fl_container"));
		hsv_view = (HorizontalScrollView) root.findViewById(ResUtil.getResofR(context).getId("hsv_view"));
		hsv_content = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hsv_content"));
		pager = (ViewPager) root.findViewById(ResUtil.getResofR(context).getId("pager"));
		item_content_layout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		titleView = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
		iv_more_service = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		iv_more_service_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
		// The more-service title is shown only for ZHANGJIAGANG, and its visibility is left
		// unchanged for any other city.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.ZHANGJIAGANG){
			iv_more_service_title.setVisibility(View.VISIBLE);
		}
		ll_cagerate_bar = root.findViewById(ResUtil.getResofR(context).getId("ll_cagerate_bar"));
		tvIcon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		order = (ImageButton) root.findViewById(ResUtil.getResofR(context).getId("btn_order"));
		rl_question = root.findViewById(ResUtil.getResofR(context).getId("rl_question"));
		iv_publish = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("iv_publish"));
		iv_publish.setImageBitmap(getPushlishIcon(context));
		TextView tv_middle = (TextView)root.findViewById(ResUtil.getResofR(context).getId("tv_middle"));
		// Picks the publish label by city: WEIHAI and RUSHAN share one text, FUZHOU gets its own,
		// and every other city gets the default.
		tv_middle.setText(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.WEIHAI|| AppConfig.CURRENT_CITY==AppConfig.CITYLIST.RUSHAN?"我也来发表":
				  (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.FUZHOU?"我要提问":"我也来一发"));
		no_more_data_img = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("no_more_data_img"));
		no_more_data_tv = (TextView) root.findViewById(ResUtil.getResofR(context).getId("no_more_data_tv"));
		no_more_data_panel = root.findViewById(ResUtil.getResofR(context).getId("no_more_data_panel"));
		no_more_data_img.setAlpha(0.7f);
	}

	/**
	 * Ignores zero, negative and unchanged counts. Otherwise the height is 67dp per row: 4 rows
	 * give 268dp, or 804px at density 3.
	 */
	public void setItemCount(int item_count) {
		if (item_count > 0 && mItemCount != item_count) {
			mItemCount = item_count;
			fl_container.getLayoutParams().height = CommonUtil.dip2px(context, item_count * 67);
			fl_container.requestLayout();
			
		}
	}

	public int getItemCount() {
		return mItemCount;
	}

	public LinearLayout getMoreView() {
		return iv_more_service;
	}

	public ImageButton getOrderView() {
		return order;
	}
	public View getQuestionView(){
		return rl_question;
	}

	//隐藏快速指标菜单栏
	public void hideCagerateBar() {
		ll_cagerate_bar.setVisibility(View.GONE);
	}

	/**
	 * A null or empty icon hides the icon view. Otherwise the image is loaded from the image
	 * server path with the shared options.
	 */
	public void setIcon(String icon) {
		if (icon == null || icon.isEmpty()) {
			tvIcon.setVisibility(View.GONE);
		} else {
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + icon;
			ImageLoader.getInstance().displayImage(url, tvIcon, options);
		}
	}

	/**
	 * visibleTabCount is the number of tabs that fit across the width, so it must be positive.
	 */
	public void initTab(final String[] names, final int visibleTabCount, final int index_flag, final int index) {
		// The window width minus 30dp is split evenly: a 1080px window at density 3 gives (1080 -
		// 90) / 3 = 330px per tab. visibleTabCount of zero would divide by zero.
		mTabItemWidth = (CommonUtil.getWindowWidth(context) - CommonUtil.dip2px(context, 30)) / visibleTabCount;
		// Login state is read once here and captured by the listener, so a later login or logout
		// does not change its message.
		UserModel model = AccountsDbAdapter.getInstance(context).getActiveAccount();
		final boolean logined = model != null;
		// Keeps the saved tab inside the new list. An empty names array leaves it at -1, so no tab
		// is underlined.
		if (mTabOldPosition > names.length - 1)
			mTabOldPosition = names.length- 1;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Scrolls so the tab before the selected one sits at the left edge: with 330px
				// tabs, selecting page 3 scrolls to x = 660.
				hsv_view.smoothScrollTo((position-1)* mTabItemWidth, 0);
				//选中状态
				View item = hsv_content.getChildAt(position);
				View tab_line = item.findViewById(ResUtil.getResofR(context).getId("tab_line"));
				if (tab_line != null) {
					tab_line.setVisibility(View.VISIBLE);
				}
				View oldItem = hsv_content.getChildAt(mTabOldPosition);

				//原先状态
				if (oldItem != null) {
					// The old underline is hidden only when the page actually changed, so
					// reselecting the same page keeps it visible.
					if(mTabOldPosition != position) {
						View tab_line_old = oldItem.findViewById(ResUtil.getResofR(context).getId("tab_line"));
						if (tab_line_old != null) {
							tab_line_old.setVisibility(View.INVISIBLE);
						}
					}
				}
				mTabOldPosition = position;
				// The pager's adapter must be an ActiveAdapter, or this cast fails on the first
				// page change.
				ActiveAdapter adapter = (ActiveAdapter) pager.getAdapter();
				// The empty panel shows only for a page that has finished loading with zero
				// children, and stays hidden while a page is still loading.
				if(!adapter.isLoaded(position)){
					setNomorePanelVisible(false);
				}else {
					setNomorePanelVisible(adapter.getChildCount(position)==0?true:false);
				}
				// The empty-data message is replaced only for a non-news adapter with a logged-in
				// user: page 0 gets one prompt and every other page gets another.
				if(!adapter.isNews && logined ){
					String nomoreInfo="有困惑别憋着，让大家来帮你";
					if(position != 0) {
						nomoreInfo="空空一片啊，赶紧来开荒吧...";
					}
					no_more_data_tv.setText(nomoreInfo);
				}
				String city_code = SpUtils.getStringToSp(context, "selected_city_code");
                UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				String userId = "";

				if (userModel != null){
					userId = userModel.getmUserid();
				}

			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Old tabs are removed first, so calling initTab again rebuilds the row rather than adding
		// to it.
		hsv_content.removeAllViews();

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			RelativeLayout item =(RelativeLayout) LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("tab_main_item"), null);
			TextView tab = (TextView) item.findViewById(ResUtil.getResofR(context).getId("tabname"));
			tab.setText(name);		
			View tab_line = item.findViewById(ResUtil.getResofR(context).getId("tab_line"));
			// The tab at the saved position starts underlined, which matches the page that
			// setViewPagerAdapter restores.
			if(i == mTabOldPosition){
				tab_line.setVisibility(View.VISIBLE);
			}			
			// The id holds the tab's index, and onClick reads it back as the page number.
			item.setId(i);
			item.setOnClickListener(this);
			hsv_content.addView(item, mTabItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		}

	}

	public void setNormoreData(int icon, String title) {
		no_more_data_img.setImageResource(icon);
		no_more_data_tv.setText(title);
	}

	/**
	 * Restores the saved tab's page after the adapter is set, so the pager and the tab underline
	 * agree.
	 */
	public void setViewPagerAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
		pager.setCurrentItem(mTabOldPosition);
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the panel keeps its space in the layout when hidden.
	 */
	public void setNomorePanelVisible(boolean flag){
		if(no_more_data_panel != null)
		no_more_data_panel.setVisibility(flag?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * Removes every tab and detaches the adapter, and keeps mTabOldPosition for the next initTab.
	 */
	public void clear() {
		hsv_content.removeAllViews();
		pager.setAdapter(null);
	}

	public ViewPager getViewPager(){
		return pager;
	}
	/**
	 * Only an empty string hides the content layout. A null title leaves it visible.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
		if(title != null && title.isEmpty()){
			item_content_layout.setVisibility(View.GONE);
		}
	}

	public View getRoot() {
		return root;
	}

	/**
	 * Only the tab items, which are RelativeLayouts, respond here, and each one's id is its page
	 * index.
	 */
	@Override
	public void onClick(View v) {
		if(v instanceof RelativeLayout){
			int index = v.getId();
			pager.setCurrentItem(index);
		}
	}
}
