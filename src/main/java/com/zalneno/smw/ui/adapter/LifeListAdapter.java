/*
 * Builds a list of service groups, each row a title over a grid of that group's services, and
 * sends a tap on a service to the login screen, a real-name certification fragment, or
 * PluginActivity. getView picks the row layout from each group's slidetype. A slidetype of 1 gives
 * a vertical grid whose child adapter receives a quarter of the screen width. Any other value
 * gives a single-row grid inside a horizontal scroll layout, with columns sized from two fifths of
 * the screen width. Widths come from the DisplayMetrics given to the constructor, and rows appear
 * only after setGroupList supplies a list. Each bound grid gets a new child adapter and a click
 * listener over that group's contents.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class LifeListAdapter extends BaseAdapter {

    /**
     * These values go into ViewHolder.viewType, so a recycled row can be checked against the
     * layout the current item needs.
     */
    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_TYPE_2 = 2;
    private Context context = null;
    private List<GroupResponse> groupList = null;
    /**
     * Holds the open real-name dialog so that its button handlers can dismiss it.
     */
    private Dialog sDialog = null;
    private int screenwidth;
    private int length;
    private int itemWidth;
    private int horizonwidth;

    /**
     * Sizes are fixed here from the given metrics; with a null context they all stay 0. Example: a
     * 1080-pixel-wide screen gives screenwidth 1080, length and itemWidth 270, and horizonwidth
     * 432.
     */
    public LifeListAdapter(Context context, DisplayMetrics displaymetrics) {
        super();
        this.context = context;
        if (this.context != null) {
            screenwidth = displaymetrics.widthPixels;
            length = displaymetrics.widthPixels / 4;
            horizonwidth = displaymetrics.widthPixels * 2 / 5;
            itemWidth = length;

        }
    }

    public List<GroupResponse> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupResponse> list) {
        groupList = list;
    }

    @Override
    public int getCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public GroupResponse getItem(int position) {
        return groupList != null ? groupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows with slidetype 1 use the vertical layout; every other value uses the horizontal one.
     * item is dereferenced directly, so the list must not hold null entries.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupResponse item = getItem(position);
        if (item.slidetype == 1) {
            return popupItem1View(convertView, item, position, parent);
        } else {
            return popupItem2View(convertView, item, parent);
        }
    }

    /**
     * Reuses convertView only when its holder was created for VIEW_TYPE_1. A view left from a
     * horizontal row has different children, so a new vertical row is inflated instead and given a
     * new holder.
     */
    private View popupItem1View(View convertView, GroupResponse item, int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            holder.viewType = VIEW_TYPE_1;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("service_list_vertical_item"), parent, false);
            holder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
            holder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context).getId(
                    "service_list_gridview"));
            convertView.setTag(holder);
        } else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
            if (tag.viewType != VIEW_TYPE_1) {
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("service_list_vertical_item"), parent, false);
                holder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
                holder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context).getId(
                        "service_list_gridview"));
                convertView.setTag(holder);
            } else {
                holder = tag;
            }
        }

        // Title and grid are bound only when contents is non-null. Otherwise the title is set and
        // the grid is cleared.
        if (item.contents != null) {
            holder.titleTV.setText(item.contentName);
            // The child adapter receives itemWidth, a quarter of the screen width.
            ServiceGridViewAdapter itemServiceAdapter = new ServiceGridViewAdapter(context, item.contents, itemWidth);
            holder.serviceGridview.setAdapter(itemServiceAdapter);
            GirdViewOnClickListener gridViewListener = new GirdViewOnClickListener(item.contents);
            holder.serviceGridview.setOnItemClickListener(gridViewListener);
        } else {
            holder.titleTV.setText(item.contentName);
            holder.serviceGridview.setAdapter(null);
            holder.serviceGridview.setOnItemClickListener(null);
        }
        return convertView;
    }

    /**
     * Counterpart of popupItem1View for the horizontal layout, whose holder also keeps the scroll
     * view around the grid. A recycled vertical row is replaced by a newly inflated horizontal
     * one.
     */
    private View popupItem2View(View convertView, GroupResponse item, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            holder.viewType = VIEW_TYPE_2;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("service_list_horizon_item"), parent, false);

            holder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
            holder.serviceScrollView = (HorizontalScrollView) convertView.findViewById(ResUtil.getResofR(context)
                    .getId("service_list_scrollView"));
            holder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context).getId(
                    "service_list_gridview"));

            convertView.setTag(holder);
        } else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
            if (tag.viewType != VIEW_TYPE_2) {
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("service_list_horizon_item"), parent, false);
                holder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("title_tv"));
                holder.serviceScrollView = (HorizontalScrollView) convertView.findViewById(ResUtil.getResofR(context)
                        .getId("service_list_scrollView"));
                holder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context).getId(
                        "service_list_gridview"));

                convertView.setTag(holder);
            } else {
                holder = tag;
            }
        }

        // Same rule as the vertical row: only the title is bound when contents is null.
        if (item.contents != null) {
            holder.titleTV.setText(item.contentName);
            // The grid is sized before the adapter is attached, and its column count is set to the
            // number of services, so they all lie in one row.
            setGridView(item.contents, holder.serviceGridview);

            HorizonServiceGridViewAdapter itemServiceAdapter = new HorizonServiceGridViewAdapter(context,
                    item.contents, screenwidth);
            holder.serviceGridview.setAdapter(itemServiceAdapter);
            GirdViewOnClickListener gridViewListener = new GirdViewOnClickListener(item.contents);
            holder.serviceGridview.setOnItemClickListener(gridViewListener);
        } else {
            holder.titleTV.setText(item.contentName);
            holder.serviceGridview.setAdapter(null);
            holder.serviceGridview.setOnItemClickListener(null);
        }
        return convertView;
    }

    /**
     * Lays the grid out as a single row with one column per service. Example: horizonwidth 432 and
     * 3 services give a grid 1308 pixels wide and 300 high (432*160/230 truncates to 300). The
     * columns are 412 pixels wide with 20 pixels of spacing.
     */
    private void setGridView(List<GroupResponse> list, GridView gridView) {
        int size = list.size();
        int height = horizonwidth * 160 / 230;

        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (horizonwidth + 4) * size, height);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(horizonwidth - 20);
        gridView.setHorizontalSpacing(20);
        gridView.setNumColumns(size);
    }

    private static final class ViewHolder {
        int viewType = -1;
        TextView titleTV = null;
        ExtendGridview serviceGridview = null;
        HorizontalScrollView serviceScrollView = null;
    }

    /**
     * Each instance is bound to one group's contents, so the tap position indexes the services
     * shown by that particular grid.
     */
    private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {
        private List<GroupResponse> groupResonselist = null;

        public GirdViewOnClickListener(List<GroupResponse> groupReslist) {
            groupResonselist = groupReslist;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (groupResonselist != null) {
                GroupResponse content = groupResonselist.get(position);

                if (content.isGroup.equals("02")) {
                    return;

                }
                // The active account is read from the accounts database on every tap; null means
                // nobody is signed in.
                UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
                if (content.accessAuthority == 1) {
                    toPluginActivity(content, user);
                } else if (content.accessAuthority == 2) {
                    if (user == null) {
                        toLoginActivity();
                    } else {
                        toPluginActivity(content, user);
                    }
                } else if (content.accessAuthority == 3
                        || content.accessAuthority == 4) {
                    if (user == null) {
                        toLoginActivity();
                    } else {
                        // only real-name certified levels may open the service
                        if (!user.getmLevel().equalsIgnoreCase("0201")
                                && !user.getmLevel().equalsIgnoreCase("02")
                                && !user.getmLevel().equalsIgnoreCase("0203")
                                && !user.getmLevel().equalsIgnoreCase("0204")
                                && !user.getmLevel().equalsIgnoreCase("0205")
                                && !user.getmLevel().equalsIgnoreCase("03")) {
                            // The dialog asks the user to complete real-name certification. One
                            // handler opens the certification fragment and then dismisses the
                            // dialog; the other only dismisses it.
                            sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toRealNameFragment();
                                            if (sDialog != null)
                                                sDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (sDialog != null)
                                                sDialog.dismiss();
                                        }
                                    });
                        } else {
                            toPluginActivity(content, user);
                        }
                    }
                }

            }
        }
    }

    /**
     * The context must be a FragmentActivity, because it is cast to reach the support fragment
     * manager. The fragment depends on whether AppConfig.CURRENT_CITY has the same ordinal as
     * GUIYANG. Either way it replaces fragment_container and is added to the back stack, so Back
     * returns to the list. commitAllowingStateLoss lets the commit run even after the activity has
     * saved its state.
     */
    private void toRealNameFragment() {
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("GuiYangRealNameFragment");
            ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new GuiYangRealNameFragment());
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("RealNameFragment");
            ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
            ft.commitAllowingStateLoss();
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the service's URL, name and id to PluginActivity; the top bar is requested only when
     * navigation is 1.
     */
    private void toPluginActivity(GroupResponse content, UserModel user) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", content.contentUrl);
        intent.putExtra("title", content.contentName);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", content.navigation == 1);
        intent.putExtra("serviceid", content.contentId);

        context.startActivity(intent);
    }


}
