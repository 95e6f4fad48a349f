/*
 * Builds one section of a search results screen: a titled list of at most five ServiceInfo rows,
 * plus a "more" control that pushes a fragment holding the full list. The constructor creates the
 * adapter and calls initViews to inflate and bind the views, so fillData can then set the title,
 * the visible rows and the click handling. A row click goes to handleClickedListener, which checks
 * the active account against the service's access value. It then opens the login screen, shows a
 * confirm dialog leading to a real-name verification fragment, or calls toPluginActivity, which
 * packs the service fields into a PluginActivity intent. The int type fixed at construction
 * selects the title, whether access is checked at all, and which ServiceInfo fields are sent.
 */
package com.zalneno.smw.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.service.module.AbsServiceView;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.MoreSearchFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class SearchListItemView extends AbsServiceView {

    TextView titleTV = null;
    ImageView online_group_icon = null;
    LinearLayout item_content_layout = null;
    TextView iv_more_service = null;
    ExpandListView result_listview = null;

    Context context = null;
    /**
     * Types 1 and 2 each get a title and their own plugin fields; 0 and any other value get an
     * empty title and send no service fields.
     */
    int type;
    /**
     * Used only to pass on to MoreSearchFragment when the "more" control is clicked.
     */
    String searchText;
    SearchRecommandAdapter resultAdapter;

    public SearchListItemView(Context context, String title, int type, String searchText) {
        super(context, title);
        this.context = context;
        this.type = type;
        this.searchText = searchText;

        // The adapter must exist before initViews runs, because initViews attaches it to the list
        // view.
        resultAdapter = new SearchRecommandAdapter(context, false, this.type);
        initViews();
    }

    @Override
    protected void initViews() {
        Log.i("ViewPager", this.toString() + " initViews called!");
        ResUtil resUtil = ResUtil.getResofR(context);

        // root belongs to AbsServiceView; inflating only when it is null means a root that is
        // already set is reused, not replaced.
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("search_result_list_layout"), null);
        }

        titleTV = (TextView) root.findViewById(resUtil.getId("title_tv"));
        online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
        iv_more_service = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        result_listview = (ExpandListView) root.findViewById(resUtil.getId("result_listview"));
        item_content_layout = (LinearLayout) root.findViewById(resUtil.getId("item_content_layout"));

        result_listview.setAdapter(resultAdapter);
    }

    /**
     * A null list returns at once and leaves the views as they were. Example: 8 items show the
     * first five rows and make "more" visible, carrying all 8; exactly 5 items show all five rows
     * and hide "more".
     */
    public void fillData(final List<ServiceInfo> items) {
        if (items == null) {
            return;
        }
        String title = "";
        switch(type) {
            case 1:
                title = "服务";
                break;

            case 2:
                title = "服务体验报告";
                break;

            case 0:
            default:
                break;
        }
        titleTV.setText(title);
        online_group_icon.setVisibility(View.GONE);

        // The fixed prefix plus the section title, so type 0 yields the prefix alone.
        final String moreTitle = "关于"+title;
        List<ServiceInfo> subItems = items;
        if (items != null && items.size() > 5) {
            // subList returns a view backed by items, so the adapter shows the first five entries
            // of the same list.
            subItems = items.subList(0,5);
            iv_more_service.setVisibility(View.VISIBLE);
            iv_more_service.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Hands over the full list, not the five-row sublist.
                    fragment.pushFragment(new MoreSearchFragment(items, moreTitle, searchText, type));
                }
            });
        } else {
            iv_more_service.setVisibility(View.GONE);
        }

        if (resultAdapter == null) {
            resultAdapter = new SearchRecommandAdapter(context, false, type);
        }
        resultAdapter.setServiceList(subItems);
        resultAdapter.notifyDataSetChanged();
        // The listener reads the adapter's list at click time, so position indexes into the at
        // most five visible rows.
        result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleClickedListener(resultAdapter.getServiceList().get(position));
            }
        });

        // After a voice search with exactly one result, that result opens at once. Clearing the
        // static flag keeps later fills from opening results automatically.
        if (items.size() == 1 && SearchFragment.isVoiceSearch) {
            handleClickedListener(resultAdapter.getServiceList().get(0));
            SearchFragment.isVoiceSearch = false;
        }
    }

    /**
     * Type 2 skips every access check. For other types, accessAuthority must parse as an integer,
     * or parseInt throws NumberFormatException. A value of 1 opens directly, 2 needs any logged-in
     * account, and 3 or 4 need a logged-in, verified account. Any other value does nothing.
     */
    void handleClickedListener(ServiceInfo info) {
        UserModel accountModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if(type == 2) {
            toPluginActivity(info, accountModel);
        } else {
            final int accessType = Integer.parseInt(info.accessAuthority);

            switch (accessType) {
                case 1:
                    //直接访问
                    toPluginActivity(info, accountModel);
                    break;

                case 2:
                    //要求用户登陆
                    if (accountModel == null) {
                        toLoginActivity();
                    } else {
                        toPluginActivity(info, accountModel);
                    }
                    break;
                case 3:
                case 4: //搜索页不做单独区分

                    // With no account, the login screen opens. If getmLevel() matches one of the
                    // six listed codes, ignoring case, the plugin opens. Any other level gets a
                    // confirm dialog. getmLevel() must be non-null here, or the first comparison
                    // throws.
                    if (accountModel == null) {
                        //用户没有登陆则打开登陆页面
                        toLoginActivity();
                    } else if (accountModel.getmLevel().equalsIgnoreCase("0201")
                            || accountModel.getmLevel().equalsIgnoreCase("02")
                            || accountModel.getmLevel().equalsIgnoreCase("0203")
                            || accountModel.getmLevel().equalsIgnoreCase("0204")
                            || accountModel.getmLevel().equalsIgnoreCase("0205")
                            || accountModel.getmLevel().equalsIgnoreCase("03")) {
                        //如果用户已经完成实名认证，则往下进行
                        toPluginActivity(info, accountModel);
                    } else {
                        //否则要先去实名认证
                        sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm button opens the verification fragment and then
                                // dismisses the dialog held in sDialog.
                                toRealNameFragment();
                                if(sDialog != null) {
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
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Holds the latest confirm dialog so that its own button listeners can dismiss it; it is
     * assigned when DialogUtil.confirm returns, before any button can be pressed.
     */
    Dialog sDialog = null;

    /**
     * 打开登陆页面
     */
    private void toLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Casts context to FragmentActivity, so this view must be built with such an activity.
     * Replaces the content of fragment_container with a city-specific verification fragment and
     * adds it to the back stack, so Back returns to the search screen. commitAllowingStateLoss
     * lets the commit run after the activity has saved its state, though the change can then be
     * lost on restore.
     */
    private void toRealNameFragment() {
      if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack("GuiYangRealNameFragment");
            fragmentTransaction.replace(ResUtil.getResofR(context).getId("fragment_container"), new GuiYangRealNameFragment());
            fragmentTransaction.commitAllowingStateLoss();
        } else {
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack("RealNameFragment");
        fragmentTransaction.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
        fragmentTransaction.commitAllowingStateLoss();
            }
      }
    /**
     * Three service names are handled before the generic path. One opens an external app by
     * package name, passing a download link as well. One appends a from tag, plus a phone
     * parameter when the account has a non-empty mobile number. One starts LoadActivity. The first
     * and third return early and never reach PluginActivity.
     */
    private void toPluginActivity(ServiceInfo info, UserModel account) {

        String fromTag = "";

        if("北京交警".equals(info.serviceName)){

            String packageName = "com.zcbl.bjjj_driving";
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving";
            AppUtil.openApp(getActivity(), packageName,url);
            return;
        }else if("药品快送".equals(info.serviceName)){
            fromTag = "?from=12";
            if(account != null&&!TextUtils.isEmpty(account.getmMobileNum())){
                fromTag += "&phone=" + account.getmMobileNum();
            }
        }else if("充值".equals(info.serviceName)){
            Intent intent = new Intent(getActivity(),LoadActivity.class);
            getActivity().startActivity(intent);
            return;
        }

        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId;
        if(account == null) {
            userId = "";
        } else {
            userId = account.getmUserid();
        }
        // the tag is appended to the service url for type 1
        String url = "";
        String title = "";
        String desc = "";
        String imageUrl = "";
        boolean isMicoStore =  false;
        boolean isHideComment = false;
        Intent intent = new Intent(context, PluginActivity.class);
        // Type 1 sends the service URL with fromTag appended, along with its detail fields. Type 2
        // sends the ugc fields, hides comments and collecting, and sends an empty serviceid. Type
        // 0 leaves url and title empty.
        switch(type) {
            case 1:
                url = info.serviceUrl + fromTag;
                title = info.serviceName;
                desc = info.serviceDescription;
                imageUrl = info.serviceImage;
                intent.putExtra("serviceid", info.serviceId);
                intent.putExtra("service_tel", info.serviceTel);
                intent.putExtra("service_provider", info.serviceProvider);
                // Sent as a boolean that is true only when superState equals "1"; a null value
                // gives false.
                intent.putExtra("superState", "1".equals(info.superState));
                intent.putExtra("serviceSuperUrl", info.serviceSuperUrl);
                intent.putExtra("serviceSuperImage", info.serviceImage);
                intent.putExtra("serviceSuperNav", info.serviceSuperNav);
                intent.putExtra("serviceSuperShareDes", info.serviceSuperShareDes);

                break;

            case 2:
                isHideComment = true;
                url = info.ugcUrl;
                title = info.title;
                desc = info.subtitle;
                imageUrl = info.imageUrl;
                intent.putExtra("serviceid", "");
                intent.putExtra("is_hide_collect", true);
                break;

            case 0:
            default:
                break;
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_micro_topic", isMicoStore);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_comment", isHideComment);
        // Whether the share button is hidden depends only on the configured city.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU) //徐州版本隐藏“分享”
            intent.putExtra("is_hide_right", true);
        else
            intent.putExtra("is_hide_right", false);

        intent.putExtra("shared_tag", true);
        intent.putExtra("shared_url", url);
        intent.putExtra("shared_content", desc);
        intent.putExtra("shared_title", title);
        // The image server base, "image/get" and imageUrl are joined with no separator added
        // between them.
        intent.putExtra("shared_image", ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imageUrl);

        context.startActivity(intent);
        Log.i("Adapter","toPluginActivity done!");
    }

    /**
     * This AbsServiceView overload is empty; data enters only through fillData(List).
     */
    @Override
    public void fillData(Object dataBean, int width) {

    }

    @Override
    public View getView() {
        return root;
    }
}
