/*
 * Shows notification articles as pages in a SingleScrollView, with two articles stacked on each
 * page and item views reused through a CachedGroupView. fillData pads the list to an even length,
 * builds one vertical page per pair, flushes the scroller and then sets the page height. That
 * height is measured once, from the root's first layout, and kept in a static field shared by all
 * instances. Tapping the notification icon opens the full notice list.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.z012.xuzhou.sc.R;

import java.util.List;

/**
 * 「消息通知」视图（marquee_notification_stub_view.xml），每页两条通知滚动显示。
 */
public class ServiceNotificationGroupView extends AbsServiceView implements View.OnClickListener,
		View.OnLayoutChangeListener {
	/* 记录视图高度的值，只测量一次 */
	private static int viewHeight = -1;

	ImageView iv_notification_icon;
	SingleScrollView scrollView;
	/**
	 * Created on the first non-null fillData over the scroller's container, then prepared again on
	 * every fill.
	 */
	CachedGroupView cachedViews;

	public ServiceNotificationGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceNotificationGroupView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public void fillData(Object input, int width) {
		// Null input leaves the current pages as they are.
		if (input != null) {
			Params p = (Params) input;
			if (this.cachedViews == null) {
				cachedViews = new CachedGroupView(scrollView.getContainer(), this.from);
			}
			cachedViews.prepare();
			scrollView.prepare();
			List<ArticleBasicVo> articles = p.articles;
			LinearLayout.LayoutParams backupParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// One object shared by the second item of every page: full width, wrapped height and
			// weight 1 of the page's weightSum of 2.
			backupParams.weight = 1f;
			if (articles != null) {
				// The list is extended in place, e.g. A,B,C becomes A,B,C,A,B,C and gives three
				// pages. An empty list stays empty and builds no pages.
				while (articles.size() % 2 == 1) { // 奇数个时将列表重复一遍，使其为偶数个
					ArticleBasicVo[] objs = articles.toArray(new ArticleBasicVo[articles.size()]);
					for (ArticleBasicVo a : objs) {
						articles.add(a);
					}
				}
				int count = articles.size() / 2;
				/* 计算内部子项的参数 */
				LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				/* 该值用于下方包含公告内容的TextView */
				int dip2px = CommonUtil.dip2px(context, 1f);
				// Page i holds articles 2i and 2i+1; since the length is even, 2i+1 always falls
				// inside the list.
				for (int i = 0; i < count; i++) {
					// 此处的外层LinearLayout作为容器。
					LinearLayout lv = new LinearLayout(context);
					lv.setLayoutParams(childParam);
					lv.setOrientation(LinearLayout.VERTICAL);
					lv.setWeightSum(2); // 此高度也需要两个平分
					int ind = i * 2;

					// The first item keeps its own LayoutParams object, changed in place after
					// addView, so it takes half the page height and sits at the bottom.
					View v = cachedViews.retriveViewAndFillData(articles.get(ind));
					lv.addView(v); // 加第一个，其公告靠下显示
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
							.getLayoutParams();
					params.weight = 1;
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.gravity = Gravity.BOTTOM;
					TextView tv = (TextView) v.findViewById(R.id.tv_notification);
					LinearLayout.LayoutParams tvParam = (LinearLayout.LayoutParams) tv
							.getLayoutParams();
					tvParam.gravity = Gravity.BOTTOM;
					// The first text is pushed down and the second up, so the 1dp padding on each
					// leaves a 2dp gap between the two notices, e.g. 6px on a density-3 screen.
					tv.setPadding(0, 0, 0, dip2px);

					v = cachedViews.retriveViewAndFillData(articles.get(ind + 1));
					v.setLayoutParams(backupParams);
					lv.addView(v);
					// 第二个的公告靠上显示，与第一个之间留出少量间距。
					tv = (TextView) v.findViewById(R.id.tv_notification);
					tvParam = (LinearLayout.LayoutParams) tv.getLayoutParams();
					tvParam.gravity = Gravity.TOP;
					tv.setPadding(0, dip2px, 0, 0);
					scrollView.addView(lv);
				}
			}
			// All pages are added before flush, and the height is applied after it.
			scrollView.flush();
			/* 高度未测量时等待布局完成后测量，否则直接复用 */
			if (viewHeight == -1) {
				// Only a fill that runs before any measurement registers the listener; later fills
				// from any instance reuse the static height.
				root.addOnLayoutChangeListener(this);
				root.requestLayout();
			} else {
				scrollView.setChildrenHeight(viewHeight);
			}
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Height is the root's bottom minus top, e.g. top 0 and bottom 120 give 120px per page.
		viewHeight = bottom - top;
		scrollView.setChildrenHeight(viewHeight);
		root.removeOnLayoutChangeListener(this); // 移除监听器，只一次
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("marquee_notification_stub_view"),
					null);
		}
		iv_notification_icon = (ImageView) root.findViewById(res.getId("iv_notification_icon"));
		// 徐州使用大图标
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU){
			iv_notification_icon.setImageResource(ResUtil.getResofR(context).getDrawable("icon_notification_large"));
		}
		iv_notification_icon.setOnClickListener(this);
		scrollView = new SingleScrollView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == iv_notification_icon) {
			// Opens VoiceListActivity in notice mode, with its title bar shown and titled from the
			// extra.
			Intent intent = new Intent(context, VoiceListActivity.class);
			intent.putExtra("HAVE_TITLE_BAR", true);
			intent.putExtra("FROM_NOTICE", true);
			intent.putExtra("TITLE_BAR_NAME", "重要通知");
			context.startActivity(intent);
		}
	}

	/**
	 * Compared and hashed only by the article list, so two Params with equal lists count as equal;
	 * the style id is always 19.
	 */
	public static class Params extends CachedGroupView.ServiceViewStyle {
		public List<ArticleBasicVo> articles;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((articles == null) ? 0 : articles.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if(!CommonUtil.equals(articles, other.articles)) {
				return false;
			}
			return true;
		}


		@Override
		public int getServiceViewStyle() {
			return 19;
		}
	}

}
