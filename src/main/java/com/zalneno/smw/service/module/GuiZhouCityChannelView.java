/*
 * Builds a titled block whose child items scroll sideways in a two-row grid, from one
 * GroupResponse and its contents. Construction inflates or reuses the root view, then looks up its
 * child views and builds the image options. fillData sets the title row, trims the children to
 * contentShowNum when that count is in range, and binds them to a new adapter. In the adapter,
 * position 0 gets a tall image that fills both rows and pushes a GuiZhouFragment when tapped;
 * every later item gets a small image. All images load through the Universal Image Loader
 * singleton with the shared options.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.fragment.GuiZhouFragment;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.z012.xuzhou.sc.R;

import java.util.List;

/**
 * initViews must run before fillData, because fillData reads the child views and options that it
 * sets; both constructors call it.
 */
public class GuiZhouCityChannelView extends AbsServiceView implements ServiceView {

	private RecyclerView guizhou_city_channel_recyclerView;
	private ImageView guizhou_city_channel_icon;
	private TextView guizhou_city_channel_tv_title;
	private ImageView guizhou_city_channel_more;
	private LinearLayout guizhou_city_channel_title_linearLayout;
	private int itemWidth;
	/**
	 * Display options shared by the title icon and every adapter cell; built once in
	 * ininImageLoade.
	 */
	private DisplayImageOptions options;

	public GuiZhouCityChannelView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public GuiZhouCityChannelView(View convertView, String from) {
		super(convertView, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// The layout is inflated only when root is still null after the superclass constructor;
		// otherwise the existing root is searched for the same child ids.
		if (root == null) {
			root = View.inflate(context,
					ResUtil.getResofR(context).getLayout("gui_zhou_city_channel_item"), null);
		}
		// Ids are resolved by name through ResUtil rather than R constants, so the layout must
		// contain views with these names.
		guizhou_city_channel_recyclerView = (RecyclerView) root
				.findViewById(ResUtil.getResofR(context).getId("guizhou_city_channel_recyclerView"));
		guizhou_city_channel_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("guizhou_city_channel_icon"));
		guizhou_city_channel_title_linearLayout = (LinearLayout) root
				.findViewById(ResUtil.getResofR(context).getId("guizhou_city_channel_layout"));
		guizhou_city_channel_tv_title = (TextView) root
				.findViewById(ResUtil.getResofR(context).getId("guizhou_city_channel_tv_title"));
		guizhou_city_channel_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("guizhou_city_channel_more"));
		ininImageLoade();
	}

	private void ininImageLoade() {
		// Empty or failed URLs show the same loading drawable. Images are cached in memory and on
		// disk and decoded as RGB_565, two bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("guizhou_com_loading_new_190"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("guizhou_com_loading_new_190")).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Loads headpath into imageView asynchronously through the ImageLoader singleton, which must
	 * already be initialised; the adapter calls this too, so cells share options.
	 */
	private void showUserHead(ImageView imageView, String headpath) {
		ImageLoader.getInstance().displayImage(headpath, imageView, options);
	}

	private void loadImageGlide(String headpath, ImageView imageView) {
		Glide.with(context).load(headpath).placeholder(R.drawable.guizhou_load_image_default)
				.error(R.drawable.guizhou_load_image_default).fitCenter().into(imageView);
	}

	@Override
	public void fillData(Object data, int length) {
		// Integer quarter of the given width, e.g. 1080 gives 270.
		this.itemWidth = length / 4;
		// data 为自定义的类
		GroupResponse groupResponse = (GroupResponse) data;
		// The title is set first because setMoBanTitle hides the more icon; the branch below then
		// sets its final visibility.
		setMoBanTitle(groupResponse);

		// Trims only when contentShowNum is between 1 and the list size. With 5 contents,
		// contentShowNum 3 shows 3 items and the more icon, while 0 or 7 shows all 5 and hides it.
		// contents must be non-null.
		if (groupResponse.contentShowNum > 0 && groupResponse.contentShowNum <= groupResponse.contents.size()) {
			// subList returns a view of contents rather than a copy; the adapter reads through it.
			List<GroupResponse> lists = groupResponse.contents.subList(0, groupResponse.contentShowNum);
			setRecyclerViewData(lists);
			guizhou_city_channel_more.setVisibility(View.VISIBLE);
		} else {
			setRecyclerViewData(groupResponse.contents);
			guizhou_city_channel_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置模块名称(标题)
	 * @param groupResponse
	 */
	private void setMoBanTitle(GroupResponse groupResponse) {
		// contentName must be non-null, since isEmpty is called on it directly; an empty name
		// hides the whole title row.
		if(groupResponse.contentName.isEmpty()) {
			guizhou_city_channel_title_linearLayout.setVisibility(View.GONE);
		}else {
			guizhou_city_channel_title_linearLayout.setVisibility(View.VISIBLE);
			guizhou_city_channel_tv_title.setText(groupResponse.contentName);
			// Without a contentImage the icon is left as it was, not cleared.
			if (groupResponse.contentImage != null && !groupResponse.contentImage.isEmpty()) {
				// The stored image path is appended straight after "image/get" with no separator
				// added.
				String headpath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + groupResponse.contentImage;
				showUserHead(guizhou_city_channel_icon, headpath);
			}
			// Hides the more icon whenever a title is shown; fillData overrides this right after.
			if (guizhou_city_channel_more.getVisibility() != View.GONE) {
				guizhou_city_channel_more.setVisibility(View.GONE);
			}
		}
	}

	private void setRecyclerViewData(List<GroupResponse> lists) {
		// Two spans; with the horizontal orientation set below, these act as rows, not columns.
		int GridViewNum = 2;// 规定展示 GridView 的数
		settingRecyclerView(GridViewNum);

		// A new adapter is created on every fill, so nothing from an earlier list is kept.
		guizhou_city_channel_recyclerView.setAdapter(new HuiZhouCityChannelAdapter(lists, context));
	}

	/**
	 * 设置RecyclerView 的布局
	 * @param GridViewNum
	 */
	private void settingRecyclerView(int GridViewNum) {
		GridLayoutManager layoutManager = new GridLayoutManager(context, GridViewNum);// GridViewNum 行
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Position 0 spans both rows and so fills a column alone; later items pair up. With 5
		// items, column 1 holds item 0, column 2 holds items 1 and 2, and column 3 holds items 3
		// and 4.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (position == 0) ? 2 : 1;
			}
		});
		guizhou_city_channel_recyclerView.setLayoutManager(layoutManager);
		// Tells RecyclerView that adapter changes don't alter its own size, so those changes need
		// no relayout of the list itself.
		guizhou_city_channel_recyclerView.setHasFixedSize(true);// 高度固定
	}

	/**
	 * Builds the tab settings for the pushed GuiZhouFragment: a fixed title and navigation shown;
	 * search, more and evaluation hidden; empty URLs and strings; zero search and type.
	 */
	private ChannelInformation getNewIntanceChannelInformation() {
		ChannelInformation channelInformation = new ChannelInformation();
		channelInformation.tabTitle = "贵州.筑民生频道";
		channelInformation.tabName = "";
		channelInformation.showSearch = false;
		channelInformation.showMore = false;
		channelInformation.showEvaluation = false;
		channelInformation.showNavigation = true;
		channelInformation.evaluationImg = "";
		channelInformation.evaluationUrl = "";
		channelInformation.search = 0;
		channelInformation.searchDes = "";
		channelInformation.type = 0;
		channelInformation.h5Url = "";
		return channelInformation;
	}

	/**
	 * Non-static inner class, so it can call the outer showUserHead with its options and reach
	 * fragment; it keeps the list it is given and reads its size on every call.
	 */
	class HuiZhouCityChannelAdapter extends RecyclerView.Adapter<HuiZhouCityChannelAdapter.ViewHolder> {

		private Context context;
		private LayoutInflater layoutInflater;
		private List<GroupResponse> list;

		public HuiZhouCityChannelAdapter(List<GroupResponse> list, Context context) {
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = layoutInflater.inflate(ResUtil.getResofR(context).getLayout("recyclerview_item_3"), null);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Every cell has both images, and the position picks which one is visible, so a
			// recycled holder is switched back correctly in either direction.
			final GroupResponse groupResponse = list.get(position);
			String headpath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + groupResponse.contentImage;
			if (position == 0) {
				holder.guizhou_twosmall_image_two.setVisibility(View.VISIBLE);
				holder.guizhou_twosmall_image_one.setVisibility(View.GONE);
				showUserHead(holder.guizhou_twosmall_image_two, headpath);
				// The listener is set again on each bind, so a recycled holder never keeps an
				// earlier item's target.
				holder.guizhou_twosmall_image_two.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 加载 贵州频道

						GuiZhouFragment guiZhouFragment = new GuiZhouFragment();
						guiZhouFragment.setChannelInformation(getNewIntanceChannelInformation()); // 赋值
						guiZhouFragment.setCityCode("520100");// 设置区域代码 贵阳市

						// Each tap builds a fresh fragment and pushes it through this view's host
						// fragment.
						fragment.pushFragment(guiZhouFragment);
					}
				});

			} else {
				holder.guizhou_twosmall_image_two.setVisibility(View.GONE);
				holder.guizhou_twosmall_image_one.setVisibility(View.VISIBLE);
				showUserHead(holder.guizhou_twosmall_image_one, headpath);
				holder.guizhou_twosmall_image_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		/**
		 * Caches the cell's child views, found by name through ResUtil.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			private LinearLayout guizhou_twosmall_imagell;
			private ImageView guizhou_twosmall_image_one;
			private ImageView guizhou_twosmall_image_two;

			public ViewHolder(View itemView) {
				super(itemView);
				guizhou_twosmall_imagell = (LinearLayout) itemView
						.findViewById(ResUtil.getResofR(context).getId("guizhou_twosmall_imagell"));
				guizhou_twosmall_image_one = (ImageView) itemView
						.findViewById(ResUtil.getResofR(context).getId("guizhou_twosmall_image_one"));
				guizhou_twosmall_image_two = (ImageView) itemView
						.findViewById(ResUtil.getResofR(context).getId("guizhou_twosmall_image_two"));
			}
		}
	}

}
