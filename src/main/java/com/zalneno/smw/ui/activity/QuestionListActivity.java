/*
 * Shows question-and-answer lists as a row of channel tabs above a ViewPager of list fragments.
 * onCreate reads the title-bar extras, then init binds the views and calls requestChannels, which
 * fills the static mChannelList; initNav then adds one tab per channel and attaches the pager
 * adapter. Tab clicks move the pager, and page changes scroll the tab strip and move the
 * underline, with mTabOldPosition recording the current tab. The order button opens the channel
 * customization screen, and a RESULT_OK reply rebuilds the tabs and fragments, reselecting the
 * previous channel by id. onDestroy resets the static list and the fragment factory cache
 * together.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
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

import com.baidu.mobstat.StatService;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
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

/**
 * 问答列表界面
 */
public class QuestionListActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager mViewPager; // 页卡内容
    /**
     * Index of the tab whose underline is shown; onPageSelected hides this tab's line before
     * moving the index, and onActivityResult uses it to find the previously selected channel.
     */
    private int mTabOldPosition;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    /**
     * Static, so it is shared by every instance of this activity; getItemId reads it by page
     * position, so it has to stay index-aligned with the adapter's fragment list.
     */
    public static List<ChannelItem> mChannelList;
    /**
     * One fifth of the window width, so five tabs fill the screen; for example, a 1080 px window
     * gives 216 px tabs, and scroll offsets are multiples of this.
     */
    private int mTabItemWidth;
    private Button mBtnBack, mBtnOrder;
    private ImageView rightImageButton = null;
    private TextView mTopTitle;
    /**
     * Decides both whether the title bar is shown and where the channels come from in
     * requestChannels.
     */
    private boolean haveTitlebar = false;
    public static final int REQUEST_CODE = 100;
    /**
     * Default title, kept unless the TITLE_BAR_NAME extra is present and non-empty.
     */
    String titleName = "问答互助";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(QuestionListActivity.this).getLayout("citynews_main"));
        Intent intent = getIntent();
        haveTitlebar = intent.getBooleanExtra("HAVE_TITLE_BAR", false);
        // A null or empty extra both keep the default title.
        if (getIntent().getStringExtra("TITLE_BAR_NAME") != null&&!getIntent().getStringExtra("TITLE_BAR_NAME").isEmpty()) {
            titleName=getIntent().getStringExtra("TITLE_BAR_NAME");
        }
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        initImageLoader();
        // Computed before any tab is added, because onPageSelected and onActivityResult scroll by
        // this width.
        mTabItemWidth = CommonUtil.getWindowWidth(this) / 5;
        rightImageButton = (ImageView) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("right_imageButton"));
        mTopTitle = (TextView) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("top_title_tx"));
        mTopTitle.setText(titleName);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("hsv_view"));
        mLinearLayout = (LinearLayout) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("hsv_content"));
        mViewPager = (ViewPager) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("pager"));
        mBtnBack = (Button) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("btn_back"));
        mBtnOrder = (Button) findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("btn_order"));
        View titleBar = findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("top_title_bar_rl"));
        View view = findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("view1"));

        mBtnBack.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(this);
        // The title bar and the view1 divider are shown or hidden as a pair.
        if (haveTitlebar) {
            titleBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
        }

        // Runs last, because building tabs and the pager needs mLinearLayout and mViewPager to be
        // bound already.
        requestChannels();

    }

    /**
     * 获取频道数据
     */
    private void requestChannels() {

        // The static list is created only once and is cleared below, so entries left by an earlier
        // instance never carry over.
        if (mChannelList == null) {
            mChannelList = new ArrayList<ChannelItem>();
        }

        List<ChannelItem> list = ContentCustomizedFragment.getChannelList(QuestionListActivity.this, false);
        mChannelList.clear();
        // Without a title bar there is one fixed channel with id 55555, named from the stored city
        // code plus "_myvoice" (a code of 123 gives "123_myvoice"); with a title bar the
        // customized channel list is used.
        if(!haveTitlebar){
            ChannelItem myVioce = new ChannelItem();
            myVioce.channelId = "55555";
            myVioce.channelName = SpUtils.getStringToSp(QuestionListActivity.this, "selected_city_code")+"_myvoice";
            myVioce.channelTitle = "问答";
            myVioce.order = "1";
            mChannelList.add(myVioce);
        }else{
            mChannelList.addAll(list);
        }
        initNav();

    }

    /**
     * 初始化导航控件
     */
    private void initNav() {
        // Only the first tab starts underlined, and each tab's index becomes its click tag.
        for (int i = 0, length = mChannelList.size(); i < length; i++) {
            addTabView(mChannelList.get(i), i == 0, i);
        }

        initViewPager();
    }

    private void initViewPager() {
        // The fragment list comes from the factory, and its order has to match mChannelList
        // because getItemId looks up the channel at the same index.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), QuestionFragmentFactory.getListFragments());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Page 0 matches the tab that initNav drew as selected.
        mViewPager.setCurrentItem(0);
    }

    /**
     * 内容VIewPager的适配器
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Replaced as a whole by setFragments when the channel order changes.
         */
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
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

        /**
         * The id is parsed as a decimal long, so "55555" gives 55555; an id that is not numeric
         * makes Long.parseLong throw NumberFormatException.
         */
        @Override
        public long getItemId(int position) {
            // 按频道区分页面：重排频道后不会在原位置取回另一个频道的 fragment
            return Long.parseLong(mChannelList.get(position).channelId);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Swaps in a new fragment list and tells the ViewPager to rebuild its pages.
         */
        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes notifyDataSetChanged drop and rebuild
            // all pages instead of keeping them at their old positions.
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * Tab监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The scroll target is one tab before the selected one: with 216 px tabs, position 3
         * scrolls to 432 px. Position 0 asks for -216, which HorizontalScrollView clamps to 0.
         */
        public void onPageSelected(int position) {


            // 居中
            mHorizontalScrollView.smoothScrollTo((position - 1) * mTabItemWidth, 0);
            // 选中UI
            View tabLine = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("tab_line"));
            if (tabLine != null) {
                tabLine.setVisibility(View.VISIBLE);
            }
            // 非选中UI
            View oldView = mLinearLayout.getChildAt(mTabOldPosition);
            // When the same page is selected again, the old and new tab are the same view, so this
            // skip keeps its just-shown underline visible.
            if (oldView != null && mTabOldPosition != position) {
                tabLine = oldView.findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("tab_line"));
                if (tabLine != null) {
                    tabLine.setVisibility(View.INVISIBLE);
                }
            }
            // Recorded for the next page change and for onActivityResult.
            mTabOldPosition = position;

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * false hidden
     */
    private void addTabView(ChannelItem channel, boolean isSelected, final int position) {
        // Inflated without a parent, so the width and height come from the addView call below.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(ResUtil.getResofR(QuestionListActivity.this).getLayout("tab_main_item"), null);
        TextView textView = (TextView) root.findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("tabname"));
        textView.setText(channel.channelTitle);
        View lineView = root.findViewById(ResUtil.getResofR(QuestionListActivity.this).getId("tab_line"));
        // Unselected tabs keep whatever visibility the layout gives the line.
        if (isSelected) {
            lineView.setVisibility(View.VISIBLE);
        }
        // Same one-fifth width as mTabItemWidth, recomputed from the window.
        mLinearLayout.addView(root, CommonUtil.getWindowWidth(QuestionListActivity.this) / 5, ViewGroup.LayoutParams.FILL_PARENT);

        // Clicks go to onClick, which matches the "tabroot" id and reads this Integer tag as the
        // page index.
        root.setOnClickListener(this);
        root.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved by name at run time through ResUtil rather than being constants, so
        // they are compared in an if chain instead of a switch.
        if (v.getId() == ResUtil.getResofR(QuestionListActivity.this).getId("btn_back")) {
            finish();
        } else if (v.getId() == ResUtil.getResofR(QuestionListActivity.this).getId("tabroot")) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        } else if (v.getId() == ResUtil.getResofR(QuestionListActivity.this).getId("btn_order")) {
            showOrderPager();
        } else if (v.getId() == ResUtil.getResofR(QuestionListActivity.this).getId("right_imageButton")) {
            publishQuestion();
        }
    }

    /**
     * With no active account the login screen opens; otherwise the publish fragment is shown.
     */
    private void publishQuestion(){
        final AccountsDbAdapter mAccountDbAdapter = AccountsDbAdapter.getInstance(QuestionListActivity.this);
        if (mAccountDbAdapter.getActiveAccount() == null) {
            toLoginPage();
        } else {
            toVoicePublicView();
        }
    }

    private void toLoginPage() {
        Intent intent = new Intent(QuestionListActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void toVoicePublicView() {
        VoicePublicFragment voicePublicFragment = VoicePublicFragment.getInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding it to the back stack lets Back pop the publish fragment and return to the list;
        // commitAllowingStateLoss commits even after state is saved, though the change may then be
        // lost on restore.
        ft.addToBackStack("VoiceFragment");
        ft.replace(ResUtil.getResofR(QuestionListActivity.this).getId("fragment_container"),voicePublicFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示排序界面
     */
    private void showOrderPager() {
        Intent it = new Intent(QuestionListActivity.this, ContentCustomizedActivty.class);
        it.putExtra("__NEWS_", false);
        // REQUEST_CODE lets onActivityResult recognize the reply from this screen.
        startActivityForResult(it, REQUEST_CODE);
    }

    /**
     * 频道排序返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result code goes straight to super.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUEST_CODE) {
                    // Old tabs are removed first so the rebuilt tab indices match the new channel
                    // order.
                    mLinearLayout.removeAllViews();

                    // The selected channel is captured before the list is cleared, because
                    // mTabOldPosition indexes the old order.
                    ChannelItem ci = null;
                    if (mChannelList != null && mChannelList.size() > 0) {
                        ci = mChannelList.get(mTabOldPosition);
                    }

                    if (mChannelList == null) {
                        mChannelList = new ArrayList<ChannelItem>();
                    }
                    mChannelList.clear();

                    List<ChannelItem> channels = ContentCustomizedFragment.getChannelList(QuestionListActivity.this, false);
                    mChannelList.addAll(channels);

                    // Falls back to the last tab when the old channel is gone: with 6 channels and
                    // no match, position is 5. With an empty list it is -1.
                    int position = mChannelList.size() - 1;
                    for (int i = 0, length = mChannelList.size(); i < length; i++) {
                        ChannelItem temp = mChannelList.get(i);

                        boolean isFound = false;
                        // Ids are compared case-insensitively. If the old channel moved from index
                        // 0 to 3, position becomes 3 and only that tab is underlined.
                        if (ci != null && ci.channelId.equalsIgnoreCase(temp.channelId)) {
                            position = i;
                            isFound = true;
                        }
                        addTabView(temp, isFound, i);
                    }

                    ((MyFragmentPagerAdapter) mViewPager.getAdapter()).setFragments(QuestionFragmentFactory.getListFragments());
                    // Set after the adapter is refreshed, so the index refers to the new fragment
                    // list.
                    mViewPager.setCurrentItem(position);

                    final int smoothposition=position;
                    // Posting runs the scroll on a later pass of the main loop, after the tabs
                    // added above have had a chance to be laid out; it uses the same offset
                    // formula as onPageSelected.
                    Handler handler=new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);
                        }
                    });
                }
                break;
            default:
                break;
        }

        // Still called for every result, so the base class can pass results on to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Configures the shared ImageLoader: images are cached in an app-owned directory with MD5 file
     * names, loaded last-in-first-out so the most recent requests go first, and run at thread
     * priority 3. The weak memory cache lets the garbage collector reclaim bitmaps.
     */
    private void initImageLoader() {
        File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "smwy/cache_images");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .discCache(new UnlimitedDiscCache(file))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }
    @Override
    protected void onDestroy() {
        // Resetting the static list together with the factory cache means the next instance
        // rebuilds both from scratch.
        mChannelList = null;
        QuestionFragmentFactory.clearCache();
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
        // Reports the page start to Baidu StatService under a fixed page name each time the
        // activity resumes.
        StatService.onPageStart(this,"APP_频道_我");
    }

    private void addUmsAgent() {
    }
}
