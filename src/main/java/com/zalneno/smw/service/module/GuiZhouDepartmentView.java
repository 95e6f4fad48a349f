/*
 * Builds a titled block whose child items scroll sideways in a two-row grid of images sized from
 * the screen width. Construction inflates or reuses the root, looks up child views and builds the
 * image options. fillData sets the title row, trims the children to contentShowNum when that count
 * is in range, and binds them to a fresh adapter. Each cell loads its image through the Universal
 * Image Loader singleton and gets a click handler that ServiceOnClickLinstener builds from that
 * child item.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * initViews must run before fillData, which reads the views and options it sets; both constructors
 * call it.
 */
public class GuiZhouDepartmentView extends AbsServiceView implements ServiceView {

	private ImageView guizhou_department_more;
	private TextView guizhou_department_tv_title;
	private ImageView guizhou_department_icon;
	private RecyclerView guizhou_department_recyclerView;
	private LinearLayout guizhou_city_channel_title_linearLayout;

	private int itemWidth;

	private DisplayImageOptions options;

	public GuiZhouDepartmentView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public GuiZhouDepartmentView(View convertView, String from) {
		super(convertView, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// The layout is inflated only when root is still null after the superclass constructor;
		// otherwise the existing root is searched.
		if (root == null) {
			root = View.inflate(context,
					ResUtil.getResofR(context).getLayout("gui_zhou_city_department_item"), null);
		}
		guizhou_department_recyclerView = (RecyclerView) root
				.findViewById(ResUtil.getResofR(context).getId("guizhou_department_recyclerView"));
		guizhou_department_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("guizhou_department_icon"));
		guizhou_city_channel_title_linearLayout = (LinearLayout) root
				.findViewById(ResUtil.getResofR(context).getId("guizhou_department_layout"));
		guizhou_department_tv_title = (TextView) root
				.findViewById(ResUtil.getResofR(context).getId("guizhou_department_tv_title"));
		guizhou_department_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("guizhou_department_more"));
		ininImageLoade();
	}

	private void ininImageLoade() {
		// Empty or failed URLs show the loading drawable; images are cached in memory and on disk
		// and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("guizhou_com_loading_new_190"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("guizhou_com_loading_new_190")).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void showUserHead(ImageView imageView, String headpath) {
		ImageLoader.getInstance().displayImage(headpath, imageView, options);
	}

	@Override
	public void fillData(Object data, int length) {
		// Integer quarter of length, e.g. 1080 gives 270.
		this.itemWidth = length / 4;
		// data 为自定义的类
		GroupResponse groupResponse = (GroupResponse) data;
		setMoBanTitle(groupResponse);

		// Trims only when contentShowNum is between 1 and the list size: with 5 contents, 3 shows
		// 3 items, while 0 or 6 shows all 5. contents must be non-null.
		if (groupResponse.contentShowNum > 0 && groupResponse.contentShowNum <= groupResponse.contents.size()) {
			List<GroupResponse> lists = groupResponse.contents.subList(0, groupResponse.contentShowNum);
			setRecyclerViewData(lists);
		} else {
			setRecyclerViewData(groupResponse.contents);
		}
	}

	private void setRecyclerViewData(List<GroupResponse> lists) {
		int GridViewNum = 2;// 规定展示 GridView 的数
		settingRecyclerView(GridViewNum);
		// A new adapter on each fill, so no items from an earlier list remain.
		GuiZhouDepartmentAdapter departmentAdapter = new GuiZhouDepartmentAdapter(lists, context);
		guizhou_department_recyclerView.setAdapter(departmentAdapter);
	}

	/**
	 * 设置RecyclerView 的布局
	 * @param GridViewNum
	 */
	private void settingRecyclerView(int GridViewNum) {
		GridLayoutManager layoutManager = new GridLayoutManager(context, GridViewNum);// GridViewNum 行
		// Every item takes one span, so items fill the top and then the bottom row of a column
		// before moving right: 5 items give 3 columns, the last holding one item.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		layoutManager.setSmoothScrollbarEnabled(true);
		// Lets the layout manager measure its children when the RecyclerView wraps its content.
		layoutManager.setAutoMeasureEnabled(true);
		guizhou_department_recyclerView.setLayoutManager(layoutManager);
		guizhou_department_recyclerView.setHasFixedSize(true);// 高度固定
		// Stops this horizontal list from taking part in nested scrolling with an outer scrolling
		// parent.
		guizhou_department_recyclerView.setNestedScrollingEnabled(false);
	}

	/**
	 * 设置模块名称(标题)
	 * @param groupResponse
	 */
	private void setMoBanTitle(GroupResponse groupResponse) {
		// contentName must be non-null, as isEmpty is called on it directly; an empty name hides
		// the title row.
		if(groupResponse.contentName.isEmpty()) {
			guizhou_city_channel_title_linearLayout.setVisibility(View.GONE);
		}else {
			guizhou_city_channel_title_linearLayout.setVisibility(View.VISIBLE);
			guizhou_department_tv_title.setText(groupResponse.contentName);
			// Without a contentImage the icon keeps whatever it showed before.
			if (groupResponse.contentImage != null && !groupResponse.contentImage.isEmpty()) {
				String headpath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + groupResponse.contentImage;
				showUserHead(guizhou_department_icon, headpath);
			}
		}
	}

	/**
	 * Inner class, so cells can call the outer showUserHead and reach fragment for click handling.
	 */
	private class GuiZhouDepartmentAdapter extends RecyclerView.Adapter<GuiZhouDepartmentAdapter.ViewHolder> {

		private final Context context;
		private final List<GroupResponse> list;
		private LayoutInflater layoutInflater;

		public GuiZhouDepartmentAdapter(List<GroupResponse> list, Context context) {
			this.list = list;
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = layoutInflater.inflate(ResUtil.getResofR(context).getLayout("department_recyclerview_item_2"), null);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final GroupResponse groupResponse = list.get(position);
			String headpath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + groupResponse.contentImage;
			// The size is set on every bind and depends only on the screen width, so every cell
			// gets the same size.
			setImageWidth(holder.guizhou_department_twosmall_image_one);
			showUserHead(holder.guizhou_department_twosmall_image_one, headpath);
			// Rebuilt on each bind from the current item, so a recycled cell opens its new item's
			// target.
			holder.guizhou_department_twosmall_image_one.setOnClickListener(ServiceOnClickLinstener.create(fragment, groupResponse, "m"));
		}

		/**
		 *  设置图片的大小
		 * @param imageView
		 */
		private void setImageWidth(ImageView imageView) {
			// Integer division comes first: a 1080 px screen gives 1080/7 = 154, times 2 = 308 px
			// wide, and 308/1.5 = 205.33, cast to 205 px high. LinearLayout params require the
			// image's parent to be a LinearLayout.
			int WIDTH = getTheScreenSize() / 7 * 2; // 图片的 长
			double HEIGHT = WIDTH / 1.5;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WIDTH, (int) HEIGHT);
			imageView.setLayoutParams(layoutParams);
		}

		/**
		 * 获取 屏幕的 宽
		 * @return
		 */
		private int getTheScreenSize() {
			// Width in pixels of the display, read from the resources of the context the adapter
			// was given.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int w = dm.widthPixels; // 手机屏幕的 宽和高
			int h = dm.heightPixels;
			return w;
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		/**
		 * Caches the cell's child views, found by name through ResUtil.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			private LinearLayout guizhou_department_twosmall_imagell;
			private ImageView guizhou_department_twosmall_image_one;

			public ViewHolder(View itemView) {
				super(itemView);
				guizhou_department_twosmall_imagell = (LinearLayout) itemView
						.findViewById(ResUtil.getResofR(context).getId("guizhou_department_twosmall_imagell"));
				guizhou_department_twosmall_image_one = (ImageView) itemView
						.findViewById(ResUtil.getResofR(context).getId("guizhou_department_twosmall_image_one"));
			}
		}
	}

}
