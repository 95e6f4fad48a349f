/*
 * Shows two grid pages in a pager. fillData takes the first two children of the bound group,
 * setViewPager builds the two pages once, and setGrideView0 and setGrideView1 fill or refresh one
 * grid each. A grid tap goes through jianChaYongHuQuanXian, which checks the item's
 * accessAuthority against the active account. It then opens the item's URL in PluginActivity,
 * sends the user to login, or offers real-name verification. The tuijian and shoucang buttons
 * switch pages. Adapters and listeners are created on the first fill, and later fills only refresh
 * the lists they read.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.service.module.adapter.SixtyGridViewAdapter;
import com.zalneno.smw.service.module.adapter.SixtyGridViewAdapter1;
import com.zalneno.smw.service.module.adapter.SixtyViewPagerAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.CustomServiceFragment;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.NoScrollViewPager;
import com.zalneno.smw.utils.DialogUtil;
import com.z012.xuzhou.sc.R;

import java.util.ArrayList;
import java.util.List;

public class SixtyView extends AbsServiceView implements ServiceView {

    @BindView(R.id.viewpage)
    NoScrollViewPager viewpage;
    @BindView(R.id.tuijian)
    Button tuijian;
    @BindView(R.id.shoucang)
    Button shoucang;
    @BindView(R.id.shangyizhang)
    Button shangyizhang;
    @BindView(R.id.xiayizhang)
    Button xiayizhang;

    private View viewItem0;
    private View viewItem1;
    private SixtyGridViewAdapter adapter0;
    private SixtyGridViewAdapter1 adapter1;
    private GridView gridview0;
    private GridView gridview1;
    private SixtyViewPagerAdapter adapter;
    private Dialog sDialog;
    /**
     * Backing list of the second grid's adapter. It is refilled on each fill and always ends with
     * a placeholder entry.
     */
    List<QueryServiceGroupResponse.GroupResponse> myShouCangList = new ArrayList<>();
    private final List<QueryServiceGroupResponse.GroupResponse> myTuiJianList = new ArrayList<>();
    /**
     * A quarter of the width passed to fillData, so 800 becomes 200. It is forwarded to
     * CustomServiceFragment.
     */
    private int itemWidth;
    /**
     * The second child of the bound group, which the second grid's last-cell click reads.
     */
    private QueryServiceGroupResponse.GroupResponse groupResponse;

    public SixtyView(Context context, String fromTag) {
        super(context, fromTag);
        initViews();
    }

    public SixtyView(View view, String fromTag) {
        super(view, fromTag);
        initViews();
    }

    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, R.layout.sixty_item, null);
            ButterKnife.bind(this, root);
            // Runs only on first inflation, after binding has set viewpage.
            viewpage.setNoScroll(true);
        }
    }

    @Override
    public void fillData(Object bindItem, int itemWidth) {
        this.itemWidth = itemWidth / 4;
        QueryServiceGroupResponse.GroupResponse body = (QueryServiceGroupResponse.GroupResponse) bindItem;
        if (body != null) {
            // With fewer than two children nothing changes, and the pages keep their previous
            // content.
            if (body.contents != null && body.contents.size() >= 2) {
                List<QueryServiceGroupResponse.GroupResponse> contents = body.contents;
                List<QueryServiceGroupResponse.GroupResponse> listTuiJian = contents.get(0).contents;
                List<QueryServiceGroupResponse.GroupResponse> listShouCang = contents.get(1).contents;
                groupResponse = contents.get(1);
                setViewPager(listTuiJian, listShouCang);
            }
        }
    }

    private void setViewPager(List<QueryServiceGroupResponse.GroupResponse> listTuiJian, List<QueryServiceGroupResponse.GroupResponse> listShouCang) {
        // Both pages are inflated from the same layout and created only once. Each page holds its
        // own GridView.
        if (adapter == null) {
            viewItem0 = View.inflate(context, R.layout.sixty_recler_item, null);
            viewItem1 = View.inflate(context, R.layout.sixty_recler_item, null);
            List<View> listView = new ArrayList<View>();
            listView.add(viewItem0);
            listView.add(viewItem1);
            adapter = new SixtyViewPagerAdapter(listView);
            viewpage.setAdapter(adapter);
        }
        // A null or empty list skips its page, and that grid keeps whatever it showed.
        if (listTuiJian != null && listTuiJian.size() > 0) {
            setGrideView0(viewItem0, listTuiJian);
        }
        if (listShouCang != null && listShouCang.size() > 0) {
            setGrideView1(viewItem1, listShouCang);
        }
    }

    private void setGrideView1(View viewItem, List<QueryServiceGroupResponse.GroupResponse> listShouCang) {
        myShouCangList.clear();
        for (int i = 0; i < listShouCang.size(); i++) {
            QueryServiceGroupResponse.GroupResponse item = listShouCang.get(i);
            // Only entries whose isGroup is "01" are kept, and collection stops at nine.
            if ("01".equals(item.isGroup)) {
                myShouCangList.add(item);
            }
            if (myShouCangList.size() == 9) {
                break;
            }
        }
        // The size is at most nine here, so the placeholder with locationPic set is always
        // appended. For example, 12 entries of which 5 are "01" give 5 items plus the placeholder
        // at position 5.
        if (myShouCangList.size() < 10) {
            QueryServiceGroupResponse.GroupResponse groupResponse = new QueryServiceGroupResponse.GroupResponse();
            groupResponse.locationPic = true;
            myShouCangList.add(groupResponse);
        }
        if (adapter1 == null) {
            // The listener is attached once and reads myShouCangList at click time, so it sees
            // each refill.
            gridview1 = (GridView) viewItem.findViewById(R.id.sixty_recler_item_gridview);
            adapter1 = new SixtyGridViewAdapter1(context, myShouCangList);
            gridview1.setAdapter(adapter1);
            gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
                    // The last position is always the placeholder. For a logged-in user it opens
                    // CustomServiceFragment for the groupResponse field set by fillData, since the
                    // local of that name above is out of scope here. Without a user it goes to
                    // login.
                    if (position == myShouCangList.size() - 1) {
                        if (user != null) {
                            fragment.pushFragment(new CustomServiceFragment(groupResponse, groupResponse.contentName, itemWidth, groupResponse.contentId, from, true));
                        } else {
                            toLoginActivity();
                        }
                    } else {
                        QueryServiceGroupResponse.GroupResponse item = myShouCangList.get(position);
                        jianChaYongHuQuanXian(user, item);
                    }
                }
            });
        } else {
            // Later calls reuse the adapter from the first call, which holds the list object that
            // was just refilled.
            adapter1.notifyDataSetChanged();
        }
    }

    private void setGrideView0(View viewItem, final List<QueryServiceGroupResponse.GroupResponse> listTuiJian) {
        // The adapter and the click listener use myTuiJianList, which is cleared and refilled on
        // each call, so notifyDataSetChanged picks up the new items.
        myTuiJianList.clear();
        myTuiJianList.addAll(listTuiJian);
        if (adapter0 == null) {
            gridview0 = (GridView) viewItem.findViewById(R.id.sixty_recler_item_gridview);
            adapter0 = new SixtyGridViewAdapter(context, myTuiJianList);
            gridview0.setAdapter(adapter0);
            gridview0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
                    QueryServiceGroupResponse.GroupResponse item = myTuiJianList.get(position);
                    jianChaYongHuQuanXian(user, item);
                }
            });
        } else {
            adapter0.notifyDataSetChanged();
        }
    }

    private void startPluginActivity(QueryServiceGroupResponse.GroupResponse item) {
        // Extras: url and title come from the item, serviceid from contentId, and is_micro_topic
        // and shared_tag are both false.
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", item.contentUrl);
        intent.putExtra("title", item.contentName);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("serviceid", item.contentId);
        intent.putExtra("shared_tag", false);
        context.startActivity(intent);
    }

    private void toLoginActivity() {
        // Login starts from the host fragment's activity, so the fragment must be attached.
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tuijian, R.id.shoucang})
    public void onViewClicked(View view) {
        // Each button shows its page, makes one of shangyizhang and xiayizhang visible and hides
        // the other.
        switch (view.getId()) {
            case R.id.tuijian:
                viewpage.setCurrentItem(0);
                xiayizhang.setVisibility(View.INVISIBLE);
                shangyizhang.setVisibility(View.VISIBLE);
                break;
            case R.id.shoucang:
                viewpage.setCurrentItem(1);
                shangyizhang.setVisibility(View.INVISIBLE);
                xiayizhang.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void toRealNameFragment() {
        // Compares enum ordinals to pick the GUIYANG-specific real-name fragment for that city.
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            fragment.pushFragment(new GuiYangRealNameFragment());
        } else {
            fragment.pushFragment(new RealNameFragment());
        }
    }

    //判断该用户是否具有权限
    private void jianChaYongHuQuanXian(UserModel user, QueryServiceGroupResponse.GroupResponse item) {
        // Cases 3 and 4 share one check. A value outside 1 to 4 matches no case, and the tap does
        // nothing.
        switch (item.accessAuthority) {
            case 1:
                startPluginActivity(item); //非登陆可用
                break;
            case 2: //仅需登陆
                if (user == null) {
                    toLoginActivity();
                } else {
                    startPluginActivity(item);
                }
                break;
            case 3: //实名制使用需要登陆并且是实名认证
            case 4: //强实名制使用需要登陆并且是强实名
                if (user == null) {
                    toLoginActivity();
                } else {
                    // The accepted levels are 02, 0203, 0204, 0205 and 03, compared ignoring case.
                    // Any other level gets the confirm dialog instead of the item.
                    if (!user.getmLevel().equalsIgnoreCase("02") && !user.getmLevel().equalsIgnoreCase("0203")
                            && !user.getmLevel().equalsIgnoreCase("0204") && !user.getmLevel().equalsIgnoreCase("0205")
                            && !user.getmLevel().equalsIgnoreCase("03")) {
                        // sDialog keeps the dialog so both listeners can dismiss it. The first
                        // listener opens the real-name fragment and then dismisses, and the second
                        // only dismisses.
                        sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                });
                    } else {
                        startPluginActivity(item);
                    }
                }
                break;
        }
    }

    public void onClick(View v) {
        v.getId();
    }
}
