/*
 * Shows the payment service groups as a vertical list where each row is either a grid of service
 * tiles or a single horizontally laid-out grid, chosen by the group's slidetype. getView picks a
 * bind method per row, and each bind method reuses the recycled view only when its tagged holder
 * records the same layout. Tile sizes all come from the screen width, which the constructor reads
 * once. A tap on a tile goes through GirdViewOnClickListener, which checks the tile's access level
 * against the active account. It then opens the plugin page, the login screen, or a dialog that
 * leads to a real-name verification fragment.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class PaymentListAdapter extends BaseAdapter {

    /**
     * Both values are compared against GroupResponse.slidetype in getView and stored in
     * ViewHolder.viewType, so one constant names both the data's row kind and the layout a
     * recycled view was inflated from.
     */
    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_TYPE_2 = 2;

    private Context context = null;

    /**
     * Kept as a field so the two button callbacks of the verification dialog can dismiss the
     * dialog that created them; each new prompt overwrites the previous reference.
     */
    private Dialog sDialog = null;

    private List<GroupResponse> groupList = null;

    /**
     * Pixel sizes derived from the screen width in the constructor; if the context was null they
     * all stay 0.
     */
    private int screenwidth = 0;
    private int horizonwidth = 0;
    private int length = 0;
    private float density = 0;
    private int itemWidth = 0;

    /**
     * ViewHolder
     */
    private static final class ViewHolder {
        int viewType= -1;
        TextView titleTV = null;
        ExtendGridview serviceGridview = null;
        HorizontalScrollView serviceScrollView = null;
    }

    /**
     * The context must be an Activity, because it is cast to one to read the display metrics. With
     * a 1080 px wide screen, length and itemWidth become 270 (a quarter), and horizonwidth becomes
     * 432 (two fifths).
     */
    public PaymentListAdapter(Context context) {
        if (context == null) {
            Log.e("PaymentListAdapter", "context is null!");
        }
        this.context = context;

        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenwidth = dm.widthPixels;
            length = dm.widthPixels / 4;
            horizonwidth = dm.widthPixels * 2 / 5;
            density = dm.density;
            itemWidth=length;
        }
    }

    public List<GroupResponse> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupResponse> groupList) {
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        if (groupList != null) {
            return groupList.size();
        }
        return 0;
    }

    @Override
    public GroupResponse getItem(int i) {
        if (groupList != null) {
            return groupList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds a vertical-grid row. When gr.contents is null, the grid adapter and click listener
     * are cleared, so a reused row keeps nothing it showed before.
     */
    private View popupItem1View(View view, GroupResponse gr, int i, ViewGroup viewGroup) {
        // A fresh holder is filled only when a new view is inflated; otherwise it is replaced by
        // the recycled view's own tag.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            holder.viewType = VIEW_TYPE_1;
            view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_vertical_item"),
                    viewGroup, false);

            holder.titleTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("title_tv"));
            holder.serviceGridview = (ExtendGridview) view.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));

            view.setTag(holder);
        } else {
            ViewHolder tag = (ViewHolder) view.getTag();
            // A recycled view whose holder was not marked as a vertical row is discarded and a
            // vertical layout is inflated in its place, because the horizontal layout has no
            // matching child views.
            if (tag.viewType != VIEW_TYPE_1) {
                view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_vertical_item"),
                        viewGroup, false);

                holder.titleTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("title_tv"));
                holder.serviceGridview = (ExtendGridview) view.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));

                view.setTag(holder);
            } else {
                holder = tag;
            }
        }

        holder.titleTV.setText(gr.contentName);
        if (gr.contents != null) {
            // A new grid adapter is built on every bind, with each tile set to itemWidth, a
            // quarter of the screen width.
            ServiceGridViewAdapter gridViewAdapter = new ServiceGridViewAdapter(context, gr.contents, itemWidth);
            holder.serviceGridview.setAdapter(gridViewAdapter);
            holder.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(gr.contents));
        } else {
            holder.serviceGridview.setAdapter(null);
            holder.serviceGridview.setOnItemClickListener(null);
        }
        return view;
    }

    /**
     * Binds a horizontally scrolling row, following the same reuse rule as popupItem1View but
     * checking for VIEW_TYPE_2. It also looks up the scroll view that wraps the grid.
     */
    private View popupItem2View(View view, GroupResponse gr, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            holder.viewType = VIEW_TYPE_2;
            view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_horizon_item"),
                    viewGroup, false);
            holder.titleTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("title_tv"));
            holder.serviceScrollView = (HorizontalScrollView) view.findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
            holder.serviceGridview = (ExtendGridview) view.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));

            view.setTag(holder);
        } else {
            ViewHolder tag = (ViewHolder) view.getTag();
            if (tag.viewType != VIEW_TYPE_2) {
                view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_list_horizon_item"),
                        viewGroup, false);

                holder.titleTV = (TextView) view.findViewById(ResUtil.getResofR(context).getId("title_tv"));
                holder.serviceScrollView = (HorizontalScrollView) view.findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
                holder.serviceGridview = (ExtendGridview) view.findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));

                view.setTag(holder);
            } else {
                holder = tag;
            }
        }

        holder.titleTV.setText(gr.contentName);
        if (gr.contents != null) {


            // The grid must be resized before the adapter is set, so that every tile falls into
            // one row whose width exceeds the screen and is scrolled by the surrounding
            // HorizontalScrollView.
            setGridView(gr.contents, holder.serviceGridview);
            HorizonServiceGridViewAdapter gridViewAdapter = new HorizonServiceGridViewAdapter(context, gr.contents,screenwidth);
            holder.serviceGridview.setAdapter(gridViewAdapter);


            holder.serviceGridview.setOnItemClickListener(new GirdViewOnClickListener(gr.contents));
        } else {
            holder.serviceGridview.setAdapter(null);
            holder.serviceGridview.setOnItemClickListener(null);
        }

        return view;
    }





    /**
     * Captures the list of tiles of one row, so the click position indexes into that row's
     * contents rather than into groupList.
     */
    private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {
        private List<GroupResponse> groupResonselist = null;

        public GirdViewOnClickListener(List<GroupResponse> list) {
            groupResonselist = list;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            if (groupResonselist != null) {
                GroupResponse gr = groupResonselist.get(i);

                // Entries whose isGroup is "02" get no navigation on click.
                if (!gr.isGroup.equals("02")) {
                    UserModel um = AccountsDbAdapter.getInstance(context).getActiveAccount();
                    // accessAuthority 1 opens the service for anyone, 2 requires a logged-in
                    // account, and 3 or 4 additionally require one of the verified levels below;
                    // any other value does nothing.
                    switch (gr.accessAuthority) {
                        case 1: {
                            toPluginActivity(gr, um);
                        }
                        break;
                        case 2: {
                            if (um == null) {
                                toLoginActivity();
                            } else {
                                toPluginActivity(gr, um);
                            }
                        }
                        break;

                        case 3:
                        case 4: {
                            if (um == null) {
                                toLoginActivity();
                            } else {
                                // Only these level codes, compared ignoring case, count as
                                // verified; any other level gets the confirmation dialog instead.
                                if (um.getmLevel().equalsIgnoreCase("0201") || um.getmLevel().equalsIgnoreCase("02") || um.getmLevel().equalsIgnoreCase("0203")|| um.getmLevel().equalsIgnoreCase("0204")|| um.getmLevel().equalsIgnoreCase("0205") || um.getmLevel().equalsIgnoreCase("03")) {
                                    toPluginActivity(gr, um);
                                } else {
                                    // The first listener is bound to the positive button: it opens
                                    // the verification fragment and then closes the dialog. The
                                    // second listener only closes the dialog.
                                    sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去"
                                            , new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    toRealNameFragment();
                                                    if (sDialog != null) {
                                                        sDialog.dismiss();
                                                    }
                                                }
                                            }
                                            , new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (sDialog != null) {
                                                        sDialog.dismiss();
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        }
                        break;
                        default: {
                        }
                    }
                }
            }
        }
    }

    private void toRealNameFragment() {
        // The Guiyang build gets its own verification fragment; every other city uses
        // RealNameFragment. Both replace fragment_container and are pushed on the back stack, so
        // Back returns to the service list.
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("GuiYangRealNameFragment");
            fragmentTransaction.replace(ResUtil.getResofR(context).getId("fragment_container"), new GuiYangRealNameFragment());
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, at the cost of the change being lost if that state is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("RealNameFragment");
            fragmentTransaction.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void toLoginActivity() {
        Intent loginIntent = new Intent(context,LoginActivity.class);
        context.startActivity(loginIntent);
    }

    private void toPluginActivity(GroupResponse gr, UserModel um) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("service_tel", gr.serviceTel);
        intent.putExtra("url", gr.contentUrl);
        intent.putExtra("title",gr.contentName);
        intent.putExtra("is_micro_topic",false);
        // The plugin page shows its top bar only when the group's navigation flag is exactly 1.
        intent.putExtra("display_top_bar",gr.navigation==1);
        intent.putExtra("serviceid",gr.contentId);
        context.startActivity(intent);
    }

    /**
     * Sizes the grid as one row with one column per item. With horizonwidth 432 and 3 items, each
     * slot is 436 px, so the grid is 1308 px wide and 432*160/230 = 300 px high (integer
     * division), with 412 px columns and 20 px spacing.
     */
    private void setGridView(List<GroupResponse> resonselist, GridView view) {
        int size = resonselist.size();
        int length = (horizonwidth+4);
        int horizonheight = horizonwidth * 160 / 230;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                size * length,
                horizonheight
        );

        view.setLayoutParams(params);
        // 设置列数量=列表集合数
        view.setColumnWidth(horizonwidth-20);
        view.setHorizontalSpacing(20);
        view.setNumColumns(size);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        GroupResponse gr = this.getItem(i);
        // Only slidetype 1 gets the vertical grid; any other value, not just 2, is shown as a
        // horizontal row.
        if (gr.slidetype == VIEW_TYPE_1) {
            view = popupItem1View(view, gr, i, viewGroup);
        } else {
            view = popupItem2View(view, gr, viewGroup);
        }

        return view;
    }
}
