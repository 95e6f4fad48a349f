/*
 * Builds a service block with a title bar, one large central image and a grid of the remaining
 * service items. fillData sets the title bar, takes the first child as the central image with its
 * own click handler, wires the more label to open PluginActivity on a fixed page, and gives the
 * rest to a ServiceGridViewAdapter. The grid's cell width is a quarter of the width passed in.
 * showUserHead prefixes every image path with the image server address, so callers pass the bare
 * contentImage.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.z012.xuzhou.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * initViews must run before fillData, which reads the views and options it sets; both constructors
 * call it.
 */
public class GuiZhouFuWuView extends AbsServiceView implements ServiceView {
	private LinearLayout guizhou_fuwu_titlebar;
	private ImageView guizhou_fuwu_titleimage;
	private TextView guizhou_fuwu_title;
	private ImageView guizhou_fuwu_morimage;
	private TextView guizhou_fuwu_gengduo;
	private ImageView guizhou_fuwu_zhong_image;
	private ExtendGridview guizhou_fuwu_extendGridview;
	private int itemWidth;
	private DisplayImageOptions options;

	public GuiZhouFuWuView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public GuiZhouFuWuView(View convertView, String from) {
		super(convertView, from);
		initViews();
	}

	@Override
	protected void initViews() {
		if (root == null) {
			// Layout and ids here come straight from R, not from name lookup through ResUtil.
			root = View.inflate(context, R.layout.guizhoupindaofuwu_item_8, null);
		}
		guizhou_fuwu_titlebar = (LinearLayout) root.findViewById(R.id.guizhou_fuwu_titlebar);

		guizhou_fuwu_titleimage = (ImageView) root.findViewById(R.id.guizhou_fuwu_titleimage);
		guizhou_fuwu_title = (TextView) root.findViewById(R.id.guizhou_fuwu_title);
		guizhou_fuwu_morimage = (ImageView) root.findViewById(R.id.guizhou_fuwu_morimage);
		guizhou_fuwu_gengduo = (TextView) root.findViewById(R.id.guizhou_fuwu_gengduo);
		guizhou_fuwu_zhong_image = (ImageView) root.findViewById(R.id.guizhou_fuwu_zhong_image);
		guizhou_fuwu_extendGridview = (ExtendGridview) root.findViewById(R.id.guizhou_fuwu_extendGridview);
		// Grid colour and mode are fixed once at construction; fillData only replaces the adapter.
		guizhou_fuwu_extendGridview.setGridColor(Color.LTGRAY);
		guizhou_fuwu_extendGridview.setGridMode(ExtendGridview.NONE);
		// Empty or failed URLs show AppConfig's default service image; images are cached in memory
		// and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void fillData(Object data, int length) {
		GroupResponse lastgroupResponse = (GroupResponse) data;

		setTitleData(lastgroupResponse);

		// e.g. length 1080 gives 270, passed to the grid adapter as the cell width.
		itemWidth = length / 4;
		// A copy: remove(0) leaves the response's own contents list whole, so filling again with
		// the same data shows the same items. It must run before setAdapter so the grid excludes
		// the central item.
		List<GroupResponse> groupslist = new ArrayList<GroupResponse>(lastgroupResponse.contents);
		// contents must hold at least one item, or remove(0) throws IndexOutOfBoundsException.
		// With 9 contents, the centre gets item 0 and the grid gets items 1 to 8.
		sethongJianTuPian(groupslist.remove(0)); // 第一项作为中间的图片
		isXianShiGengDuoBtn(groupslist, lastgroupResponse);
		setAdapter(itemWidth, groupslist);
	}

	/**
	 * 设置中间的图片及其点击事件
	 * @param bean
	 */
	private void sethongJianTuPian(GroupResponse bean) {
		showUserHead(guizhou_fuwu_zhong_image, bean.contentImage);
		guizhou_fuwu_zhong_image.setOnClickListener(ServiceOnClickLinstener.create(fragment, bean, "m"));
	}

	/**
	 * 设置更多按钮
	 * 直接跳转到服务页面
	 * @param list
	 * @param groupResponse
	 */
	private void isXianShiGengDuoBtn(List<GroupResponse> list, GroupResponse groupResponse) {
		// The listener is set again on each fill; a tap opens PluginActivity with a fixed page and
		// flags passed as extras.
		guizhou_fuwu_gengduo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PluginActivity.class);
				String url = "http://uat.cityservice.example/ht/YSGZ/YSGZindex/pages/service-list.html";
				intent.putExtra("url", url);
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("is_hide_right", true);
				intent.putExtra("display_top_bar", true);
				intent.putExtra("is_hide_collect", true);
				intent.putExtra("superState", false);
				context.startActivity(intent);
			}
		});
	}

	/**
	 *  为 GridView 设置适配器
	 * @param width
	 * @param groupslist
	 */
	private void setAdapter(int width, List<GroupResponse> groupslist) {
		// A new adapter on each fill, given the host fragment and the from value along with the
		// items and cell width.
		ServiceGridViewAdapter adapter = new ServiceGridViewAdapter(fragment, groupslist, width, from);
		guizhou_fuwu_extendGridview.setAdapter(adapter);
	}

	/**
	 * 设置 模块的标题、和图片
	 * 
	 * @param groupResponse
	 */
	private void setTitleData(GroupResponse groupResponse) {
		// A null or empty name hides the whole bar, icon included.
		if (groupResponse.contentName != null && !groupResponse.contentName.isEmpty()) {
			guizhou_fuwu_titlebar.setVisibility(View.VISIBLE);
			// An empty or null contentImage hides the title icon. A set one shows it again.
			if (groupResponse.contentImage != null && !groupResponse.contentImage.isEmpty()) {
				guizhou_fuwu_titleimage.setVisibility(View.VISIBLE);
				showUserHead(guizhou_fuwu_titleimage, groupResponse.contentImage);

			} else {
				guizhou_fuwu_titleimage.setVisibility(View.GONE);
			}
			guizhou_fuwu_title.setText(groupResponse.contentName);
		} else {
			guizhou_fuwu_titlebar.setVisibility(View.GONE);
		}
	}

	private void showUserHead(ImageView imageView, String headpath) {
		// Callers pass the bare contentImage and the server address and "image/get" are prepended
		// here, so callers must not add them.
		headpath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER  +  "image/get" + headpath;
		ImageLoader.getInstance().displayImage(headpath, imageView, options);
	}

}
