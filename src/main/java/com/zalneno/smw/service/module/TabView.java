/*
 * Builds one bottom tab for MainActivity and keeps its icon and label in step with the activity's
 * current page. setCategoty must run before updateChannel, updateImage or onClick, since each
 * reads category. A click disables the tab at the current page index in the same parent, enables
 * this one, switches the activity's page and reports the channel name to the statistics helper.
 * Icons come from the activity's bitmap arrays when present and from its selected or unselected
 * resource arrays otherwise.
 */
package com.zalneno.smw.service.module;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.NumImageView;
import com.zalneno.smw.utils.CityYouMengStatisticsUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

public class TabView implements View.OnClickListener {
	NumImageView imageView;
	TextView textView;
	View root;
	private Category category;
	private MainActivity context;
	private ChannelInformation channel;
	public enum Category {
		VOICE, GOVERMENT, LIFE, PAYMENT, ME
	}

	public TabView(MainActivity a) {
		context = a;
		selectedBg = context.getSelectedBG();
		unselectedBg = context.getUnselectedBG();
		ResUtil res = ResUtil.getResofR(context);
		root = View.inflate(a, res.getLayout("main_tab_view"), null);
		imageView = (NumImageView) root.findViewById(res.getId("nivTab"));
		textView = (TextView) root.findViewById(res.getId("tvTab"));
		root.setOnClickListener(this);
		// The tag lets onClick find the TabView behind a sibling view in the parent.
		root.setTag(this);
		// The icon size is static, so it is computed once and shared by every tab; if the height
		// comes to 100 px, the width is 100 * 33 / 25 = 132.
		if (image_width == 0) {
			image_height = CommonUtil.dip2px(a, 33.0F);
			image_width = image_height * 33 / 25;
		}
	}

	static private int image_width;
	static private int image_height;
	private int[] selectedBg;
	private int[] unselectedBg;

	public View getRoot() {
		return root;
	}

	/**
	 * 更新channel
	 */
	public void updateChannel() {
		ChannelInformation[] channels = context.getChannels();
		if (channels != null) {
			// Channels are indexed by category ordinal, so the array must list them in the enum's
			// order; without channels the label falls back to a fixed text per category.
			channel = channels[category.ordinal()];
			textView.setText(channel.tabName);
		} else {
			switch (category) {
			case VOICE:
				textView.setText("首页");
				break;
			case GOVERMENT:
				textView.setText("政府办事");
				break;
			case LIFE:
				textView.setText("生活服务");
				break;
			case PAYMENT:
				textView.setText("账单支付");
				break;
			case ME:
				textView.setText("我");
				break;
			default:
				break;
			}
		}

	}

	public Category getCategoty() {
		return category;
	}

	public void showRedBall(boolean showRedBall) {
		imageView.setShowRedBall(showRedBall);
	}

	/**
	 * 改变channel，刷新图标和文字
	 */
	public void setCategoty(Category c) {
		category = c;
		int curPager = context.getCurrentPage();
		// A tab counts as selected when the current page equals its ordinal; the resource array is
		// then indexed through tabIndex, not by the ordinal itself.
		int[] bgs = curPager == c.ordinal() ? selectedBg : unselectedBg;
		imageView.setImageResource(bgs[context.tabIndex(c.ordinal())]);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = image_width;
		layoutParams.height = image_height;
		imageView.invalidate();

		int color = curPager == c.ordinal() ? context.getSelectedColor()
				: context.getUnselectedColor();
		textView.setTextColor(color);
		updateChannel();
	}

	public void updateImage() {
		int category = this.category.ordinal();
		Bitmap bitmap = null;
		// When the chosen bitmap is null, the image already shown is left unchanged.
		if (context.getCurrentPage() == category) {
			bitmap = context.getSelectedBitmaps()[category];
		} else {
			bitmap = context.getUnselectedBitmaps()[category];
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void enable() {
		Bitmap[] selectedBitmaps = context.getSelectedBitmaps();
		Bitmap bitmap = selectedBitmaps != null ? selectedBitmaps[category
				.ordinal()] : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(selectedBg[context
					.tabIndex(category.ordinal())]);
		}
		textView.setTextColor(context.getSelectedColor());
	}

	private void disable() {
		Bitmap[] unselectedBitmaps = context.getUnselectedBitmaps();
		Bitmap bitmap = unselectedBitmaps != null ? unselectedBitmaps[category
				.ordinal()] : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(unselectedBg[context
					.tabIndex(category.ordinal())]);
		}
		textView.setTextColor(context.getUnselectedColor());
	}

	@Override
	public void onClick(View v) {
		int curPager = context.getCurrentPage();
		if (category.ordinal() == curPager)
			return;
		// Disabling is skipped when the current page is negative, when there are no channels, or
		// when the page is not below the channel count.
		if (curPager >= 0 && context.getChannels() != null
				&& curPager < context.getChannels().length) {
			TabView curTabView = (TabView) ((ViewGroup) root.getParent())
					.getChildAt(curPager).getTag();
			curTabView.disable();
		}
		enable();
		context.toTabView(category.ordinal());

		// umeng统计频道名称
		CityYouMengStatisticsUtil.channelName = (channel.tabName);
		context.getYouMengInstance().setYouMentPinDaoShiJianTongJi(
				context.getApplicationContext(), channel.tabName);
	}

}
