/*
 * Shows a three-page swipeable introduction with a row of indicator dots, and on the last page a
 * start button that records the guide as finished. onCreateView inflates the root, and findView
 * then looks up the pager, button and dot row and builds the pages, so root must exist before
 * findView runs. The page-change listener keeps currentSelected, the dot colours and the
 * button/dot visibility in step with the visible page. onkeyDown reads currentSelected to step
 * back one page. Completion is reported through the Handler passed to setHandler.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;

/**
 * 引导页（Fragment形式），页面与GuideActivity相同。点击"开始"后记录引导已完成，
 * 并向SplashActivity的Handler发送GUIDE_FINISH。
 */
public class GuideFrament extends BaseFragment implements View.OnClickListener {

	private View root;
	private ViewPager vpContainer;
	private Button btnGo;
	private LinearLayout llPoint;
	/**
	 * One dot per page, indexed like pageViews, so the page listener can recolour dot i for page
	 * i.
	 */
	private ImageView[] imageViews;
	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * The two name arrays are read pairwise by index and must be the same length;
	 * topImgArrays.length fixes the number of pages and dots.
	 */
	private String[] topImgArrays = { "top_guide_1", "top_guide_2", "top_guide_3" };
	private String[] centerImgArrays = { "center_guide_1", "center_guide_2", "center_guide_3" };
	/**
	 * Updated only by the page listener; starts at 0, matching the pager's first page.
	 */
	private int currentSelected;
	/**
	 * If it is still null when the start button is pressed, the finished flag is saved but no
	 * message is sent.
	 */
	private Handler sHandler;

	public void setHandler(Handler handler) {
		this.sHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("self_guide_fragment"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		vpContainer = (ViewPager) root.findViewById(ResUtil.getResofR(mContext).getId("vpContainer"));
		btnGo = (Button) root.findViewById(ResUtil.getResofR(mContext).getId("btnGo"));
		llPoint = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llPoint"));
		initViewPager();
	}

	@Override
	protected void setListener() {
		btnGo.setOnClickListener(this);
	}

	private void initViewPager() {
		// Clearing first lets the pager be rebuilt without duplicate pages or dots if findView
		// runs again.
		pageViews.clear();
		llPoint.removeAllViews();
		imageViews = new ImageView[topImgArrays.length];
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < topImgArrays.length; i++) {
			View view = inflater.inflate(ResUtil.getResofR(mContext).getLayout("introduce_item"), null);
			ImageView topImg = (ImageView) view.findViewById(ResUtil.getResofR(mContext).getId("guide_top_img"));
			ImageView centerImg = (ImageView) view.findViewById(ResUtil.getResofR(mContext).getId("guide_center_img"));
			topImg.setImageResource(ResUtil.getResofR(mContext).getDrawable(topImgArrays[i]));
			centerImg.setImageResource(ResUtil.getResofR(mContext).getDrawable(centerImgArrays[i]));
			pageViews.add(view);

			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.dip2px(mContext, 8), UIUtil.dip2px(mContext, 8));
			// These margins are raw pixels, while the dot size is converted from 8dp.
			params.setMargins(15, 0, 15, 0);
			point.setLayoutParams(params);
			// Page 0 is shown first, so only its dot starts white.
			point.setImageResource(ResUtil.getResofR(mContext).getDrawable(i == 0 ? "circle_image_white" : "circle_image_alpha"));
			imageViews[i] = point;
			llPoint.addView(point);
		}
		vpContainer.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is created once and reused; re-adding the same instance works
				// because destroyItem has already detached it from the container.
				container.addView(pageViews.get(position), 0);
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViews.get(position));
			}
		});
		vpContainer.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentSelected = position;
				// Every dot is reset, not only the old and new ones, so a jump of any distance
				// leaves exactly one white dot.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setImageResource(ResUtil.getResofR(mContext).getDrawable(
							i == position ? "circle_image_white" : "circle_image_alpha"));
				}
				// 最后一页显示"开始"按钮
				if (position == pageViews.size() - 1) {
					btnGo.setVisibility(View.VISIBLE);
					llPoint.setVisibility(View.INVISIBLE);
				} else {
					btnGo.setVisibility(View.INVISIBLE);
					llPoint.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnGo) {
			// The flag is written before the message is sent, so whatever the handler does next
			// already sees the guide as finished.
			SpUtils.putValueToSp(mContext, SplashActivity.GUIDE_IS_FINISH, true);
			if (sHandler != null) {
				sHandler.obtainMessage(SplashActivity.GUIDE_FINISH).sendToTarget();
			}
		}
	}

	@Override
	public String getUmsAgentPageName() {
		return "引导页";
	}

	/**
	 * Back steps to the previous page; on the first page it is left to the activity.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && currentSelected > 0) {
			vpContainer.setCurrentItem(currentSelected - 1, true);
			return true;
		}
		return false;
	}
}
