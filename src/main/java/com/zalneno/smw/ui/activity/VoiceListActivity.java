/*
 * Shows a strip of channel tabs above a ViewPager of channel fragments, with the channel set
 * chosen from intent extras. onCreate reads the extras and calls init, which binds views,
 * configures the image loader and runs requestChannels. requestChannels fills mChannelList,
 * initNav adds one tab per channel, and initViewPager attaches an adapter whose fragments come
 * from VoiceFragmentFactory in the same order. Tab clicks, page changes and mTabOldPosition keep
 * the strip and pager in step. When the reorder screen returns OK, tabs and fragments are rebuilt
 * from the stored user list and the previously selected channel is selected again by name.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.VoiceFragmentFactory;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceListActivity extends BaseActivity implements View.OnClickListener {

	public static final String HAVE_TITLE_BAR = "HAVE_TITLE_BAR";
	public static final String TITLE_BAR_NAME = "TITLE_BAR_NAME";

	/**
	 * from notice
	 */
	public static final String FROM_NOTICE = "FROM_NOTICE";

	/**
	 * 栏目名称列表
	 */
	private List<ChannelItem> mChannelList;

	/** 栏目标签容器 */
	private LinearLayout mLinearLayout;

	private ViewPager mViewPager;

	private Button mBtnBack;

	private Button mBtnOrder;

	/** 栏目标签滚动条 **/
	private HorizontalScrollView mHorizontalScrollView;
	/** 当前选中的栏目 */
	private int mTabOldPosition;
	/** head xml */
	private ImageView rightImageButton = null;
	/** 每个item的宽度 **/
	private int mTabItemWidth;

	/**
	 * Read from the FROM_NOTICE extra and used only when a title bar is shown: it switches the
	 * source to notice channels, hides the reorder button and widens tabs when there are fewer
	 * than five.
	 */
	private boolean fromNotice = false;
	/** title Name **/
	String titleName = "城市头条";

	/** 是否需要 title bar */
	private boolean haveTitlebar = false;

	private TextView mTopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("citynews_main"));
		haveTitlebar = getIntent().getBooleanExtra(HAVE_TITLE_BAR, false);
		// The preset title is kept unless TITLE_BAR_NAME holds a non-empty string; the title is
		// shown on top and, without a title bar, also names the single channel.
		if (getIntent().getStringExtra(TITLE_BAR_NAME) != null
				&& !getIntent().getStringExtra(TITLE_BAR_NAME).isEmpty()) {
			titleName = getIntent().getStringExtra(TITLE_BAR_NAME);
		}
		fromNotice = getIntent().getBooleanExtra(FROM_NOTICE, false);
		init();

	}

	/** 初始化控件 **/
	private void init() {
		initImageLoader();
		// A fifth of the window, so about five tabs fit: on a 1080 px window each is 216 px.
		// addTabView computes its own width, which differs in notice mode, but scrolling always
		// uses this value.
		mTabItemWidth = CommonUtil.getWindowWidth(this) / 5;
		rightImageButton = (ImageView) findViewById(ResUtil.getResofR(this)
				.getId("right_imageButton"));
		mTopTitle = (TextView) findViewById(ResUtil.getResofR(this).getId(
				"top_title_tx"));
		mTopTitle.setText(titleName);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil
				.getResofR(this).getId("hsv_view"));

		mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(this)
				.getId("hsv_content"));
		mViewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId(
				"pager"));
		mBtnBack = (Button) findViewById(ResUtil.getResofR(this)
				.getId("btn_back"));
		mBtnOrder = (Button) findViewById(ResUtil.getResofR(this).getId(
				"btn_order"));
		// Its visibility follows HAVE_TITLE_BAR below, but initNav hides it again whenever the
		// list holds exactly one channel.
		titlebar = findViewById(ResUtil.getResofR(this).getId(
				"top_title_bar_rl"));
		View viewSplit = findViewById(ResUtil.getResofR(this).getId("view1"));

		mBtnBack.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);
		if (haveTitlebar) {
			titlebar.setVisibility(View.VISIBLE);
			viewSplit.setVisibility(View.VISIBLE);
		} else {
			titlebar.setVisibility(View.GONE);
			viewSplit.setVisibility(View.GONE);
		}
		if (rightImageButton != null) {
			rightImageButton.setVisibility(View.INVISIBLE);
		}
		// Must run after the views above are bound, because requestChannels, initNav and
		// addTabView use mBtnOrder, mTopTitle, mLinearLayout and mViewPager.
		requestChannels();
	}

	private View titlebar;

	// ==========================================================================================
	// 加载标签
	// =========================================================================================
	/*
	 * 初始化栏目内容
	 */
	private void requestChannels() {
		// Each screen has its own mChannelList; it is cleared and refilled here.
		if (mChannelList == null) {
			mChannelList = new ArrayList<ChannelItem>();
		}
		// Fetched before the clear but used only in the title-bar, non-notice branch.
		List<ChannelItem> userChannelList = ContentCustomizedFragment
				.getChannelList(this, true);
		mChannelList.clear();

		// Without a title bar the pager holds one built channel with id "12", a name made from the
		// stored selected_city_code plus "_myvoice", and titleName as its title, so initNav takes
		// the single-channel path.
		if (!haveTitlebar) {
			ChannelItem myItem = new ChannelItem();
			myItem.channelId = "12";
			myItem.channelName = SpUtils
					.getStringToSp(this, "selected_city_code") + "_myvoice";
			myItem.channelTitle = titleName;
			myItem.order = "1";
			mChannelList.add(myItem);
		} else {
			if (fromNotice) {
				mChannelList
						.addAll(ContentCustomizedFragment.getNoticeChannelList(this));
				mBtnOrder.setVisibility(View.GONE);
			} else {
				mChannelList.addAll(userChannelList);
			}
		}
		initNav();
	}

	// ============================================================================================
	// 设置顶部导航条
	// ===============================================================
	/**
	 * 初始化新闻栏目切换和tab
	 */
	private void initNav() {

		// With one channel no tabs are added and the strip stays empty; the title comes from that
		// channel and the bar is hidden.
		if (mChannelList.size() == 1) {
			mTopTitle.setText(mChannelList.get(0).channelTitle);
			titlebar.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < mChannelList.size(); i++) {
				addTabView(mChannelList.get(i), i == 0, i);
			}
		}

		initViewPager();
	}

	private void initViewPager() {
		// The adapter needs the fragment list and mChannelList to match index for index, since
		// getItemId reads mChannelList while getItem reads the fragments.
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(),
				VoiceFragmentFactory.getListFragments(mChannelList));

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> fragments) {
			super(fragmentManager);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 按频道区分页面：重排频道后不会在原位置取回另一个频道的 fragment
			return Long.parseLong(mChannelList.get(position).channelId);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		public void setFragments(List<Fragment> frag) {
			this.fragments = frag;
			this.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page on
			// notifyDataSetChanged, so setFragments shows the new list even when the page count is
			// unchanged.
			return POSITION_NONE;
		}
	}

	/** tab APP 头条数据 **/
	private void addTabView(ChannelItem pBean, boolean first, int pPosition) {
		RelativeLayout columnRL = (RelativeLayout) LayoutInflater
				.from(this).inflate(
						ResUtil.getResofR(this).getLayout("tab_main_item"),
						null);
		TextView mTextView = (TextView) columnRL.findViewById(ResUtil
				.getResofR(this).getId("tabname"));
		mTextView.setText(pBean.channelTitle);
		View tab_line = columnRL.findViewById(ResUtil.getResofR(this).getId(
				"tab_line"));
		int cWidth = 0;
		if (first) {
			tab_line.setVisibility(View.VISIBLE);
		}

		cWidth = CommonUtil.getWindowWidth(this) / 5;
		if (fromNotice) {
			if (mChannelList != null && mChannelList.size() > 0
					&& mChannelList.size() < 5) {
				// Notice mode with one to four channels splits the full width: three channels on a
				// 1080 px window get 360 px each, while five or more keep a fifth.
				cWidth = CommonUtil.getWindowWidth(this) / mChannelList.size();
			}
		}
		mLinearLayout.addView(columnRL, cWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		columnRL.setOnClickListener(this);
		// The index stored here is read back as an Integer in onClick to switch pages.
		columnRL.setTag(pPosition);
	}

	@Override
	public void onClick(View pView) {
		if (pView.getId() == ResUtil.getResofR(this).getId("btn_back")) {
			finish();
		} else if (pView.getId() == ResUtil.getResofR(this).getId("tabroot")) {
			int position = (Integer) pView.getTag();
			mViewPager.setCurrentItem(position);
		} else if (pView.getId() == ResUtil.getResofR(this)
				.getId("btn_order")) {
			showOrderPager();
		}
	}

	/** 显示栏目增删界面 **/
	private void showOrderPager() {
		Intent intent = new Intent(this, ContentCustomizedActivty.class);
		intent.putExtra("__NEWS_", true);
		// Request code 100 is the one onActivityResult checks before rebuilding the tabs.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 100) {
			mLinearLayout.removeAllViews();
			ChannelItem selectChannel = null;
			// The channel under the current tab is kept before the list is replaced, so it can be
			// found again by name.
			if (mChannelList != null && mChannelList.size() > 0)
				selectChannel = mChannelList.get(mTabOldPosition);
			ChannelItem tchannel = null;
			mChannelList.clear();
			mChannelList.addAll(ContentCustomizedFragment.getChannelList(this, true));
			// If the old channel is no longer present, the last tab is selected: with six
			// channels, index 5.
			int position = mChannelList.size() - 1;

			for (int i = 0; i < mChannelList.size(); i++) {
				tchannel = mChannelList.get(i);
				boolean isselected = false;
				// Names are compared ignoring case, and only the matching tab gets its underline
				// shown.
				if (selectChannel != null
						&& selectChannel.channelName.equalsIgnoreCase(
								tchannel.channelName)) {
					position = i;
					isselected = true;
				}
				addTabView(tchannel, isselected, i);
			}

			((MyFragmentPagerAdapter) mViewPager.getAdapter())
					.setFragments(VoiceFragmentFactory.getListFragments(mChannelList));
			mViewPager.setCurrentItem(position);
			final int smoothposition = position;
			// Posting defers the scroll until the newly added tabs have been laid out. The target
			// leaves the previous tab visible at the left edge.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView
							.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initImageLoader() {
		// Configures the process-wide ImageLoader singleton. It caches on disk under the app's own
		// cache directory with MD5 file names and loads the newest requests first (LIFO).
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "smwy/cache_images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 头条滑动监听器
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Scrolls so the tab before the selected one sits at the left edge: position 3 with
			// 216 px tabs gives 432 px.
			mHorizontalScrollView.smoothScrollTo((position - 1)
					* mTabItemWidth, 0);
			View tabItemLine = mLinearLayout.getChildAt(position)
					.findViewById(
							ResUtil.getResofR(VoiceListActivity.this)
									.getId("tab_line"));
			if (tabItemLine != null)
				tabItemLine.setVisibility(View.VISIBLE);
			View oldTabLine = null;
			View oldTab = mLinearLayout.getChildAt(mTabOldPosition);
			if (oldTab != null) {
				oldTabLine = oldTab.findViewById(ResUtil.getResofR(VoiceListActivity.this)
						.getId("tab_line"));
			}
			// The old underline is hidden only when the page actually changed, so selecting the
			// same page keeps its line visible.
			if (oldTabLine != null && mTabOldPosition != position) {
				oldTabLine.setVisibility(View.INVISIBLE);
			}
			// Updated only here; onActivityResult reads it to find the channel that was selected.
			mTabOldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

	}

	@Override
	protected void onDestroy() {
		// Dropping the list makes requestChannels create a new one the next time the activity is
		// created.
		mChannelList = null;
		// Clearing the factory cache means the next launch builds fresh fragments.
		VoiceFragmentFactory.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		addUmsAgent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		addUmsAgent();
	}

	private void addUmsAgent() {
	}

}
