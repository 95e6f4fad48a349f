/*
 * Shows one horizontally scrolling group of services: a header with title and optional icon, a row
 * of item views built by HorizonServiceGridViewAdapter, and a "more" button that opens
 * ServiceDetailFragment with the full list. Both constructors run initViews, which binds the
 * widgets, so fillData can then be called again and again on the same root. fillData puts back
 * earlier item views matched by tag instead of always rebuilding them. A stored boolean keyed by
 * "TYPE34_" plus the app version links the two methods: fillData sets it for type 34, and
 * initViews hides the whole root when it is set.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.HorizonServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.List;

public class ServiceHorizontalView extends AbsServiceView {

    TextView titleTV = null;
    ImageView online_group_icon = null;
    LinearLayout item_content_layout = null;
    LinearLayout serviceGridview;
    HorizontalScrollView serviceScrollView = null;
    LinearLayout iv_more_service = null;
    TextView iv_more_service_title = null;
    /**
     * Group type given by the caller; only 34 gets special handling, in fillData.
     */
    int type;

    public ServiceHorizontalView(Context context, String from, int type) {
        super(context, from);
        this.type = type;
        initViews();
    }

    public ServiceHorizontalView(View root, String from, int type) {
        super(root, from);
        this.type = type;
        initViews();
    }

    @Override
    protected void initViews() {
        Log.i("ViewPager", this.toString() + " initViews called!");
        ResUtil resUtil = ResUtil.getResofR(context);
        // A root passed to the second constructor is used as is; otherwise the group layout is
        // inflated with no parent.
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("service_list_horizon_item2"), null);
        }
        titleTV = (TextView) root.findViewById(resUtil.getId("title_tv"));
        serviceScrollView = (HorizontalScrollView) root.findViewById(resUtil.getId("service_list_scrollView"));
        online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));//服务分组图标
        iv_more_service = (LinearLayout) this.root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        iv_more_service_title = (TextView) this.root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
        // The "more" label is made visible only for this city; elsewhere its layout visibility is
        // left unchanged.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG){
            iv_more_service_title.setVisibility(View.VISIBLE);
        }
        serviceGridview = (LinearLayout) root.findViewById(resUtil.getId("service_list_gridview"));
        item_content_layout = (LinearLayout) root.findViewById(resUtil.getId("item_content_layout"));
        // Checked for every instance whatever its type: once fillData has stored the flag for a
        // type-34 group under this app version, each view created later hides its root.
        if (context != null && SpUtils.getBooleanToSp(fragment.getActivity(), "TYPE34" + "_" + CommonUtil.getVersion(context), false)) {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public void fillData(Object obj, int width) {
        Log.i("ViewPager", this.toString() + " fillData called!");
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) obj;
        // A quarter of the given width, e.g. 1080 gives 270; it is only passed on to the detail
        // fragment.
        final int itemWidth = width / 4;
        // Without contents, the header and items from any earlier fill stay as they were.
        if (item.contents == null) {
            return;
        }
        List<QueryServiceGroupResponse.GroupResponse> data = item.contents;
        // Truncates only when a positive show count is set and exceeded, e.g. 10 items with
        // contentShowNum 4 shows the first 4, while the listener still passes the full
        // item.contents to the detail page.
        if (data != null && item.contentShowNum > 0 && data.size() > item.contentShowNum) {
            data = data.subList(0, item.contentShowNum);
            iv_more_service.setVisibility(View.VISIBLE);
            iv_more_service.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, itemWidth, item.contentId, from));
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the header, unlike GONE.
            iv_more_service.setVisibility(View.INVISIBLE);
        }
        // Type 34 never offers the more button, even when truncated, and records that it has been
        // shown so that later instances hide themselves in initViews.
        if (type == 34) {
            iv_more_service.setVisibility(View.INVISIBLE);
            if (context != null) {
                SpUtils.putValueToSp(context, "TYPE34" + "_" + CommonUtil.getVersion(context), true);
            }
        }

        titleTV.setText(item.contentName);
        // Only an empty name hides the header; a null name leaves it visible.
        if (item.contentName != null && item.contentName.isEmpty()) {
            item_content_layout.setVisibility(View.GONE);
        } else {
            item_content_layout.setVisibility(View.VISIBLE);
        }
        // Current children are set aside before clearing, so that items whose view still exists
        // can be put back without building them again.
        View[] oldViews = null;
        if (serviceGridview.getChildCount() > 0) {
            int count = serviceGridview.getChildCount();
            oldViews = new View[count];
            for (int i = 0; i < oldViews.length; i++) {
                oldViews[i] = serviceGridview.getChildAt(i);
            }
            serviceGridview.removeAllViews();
        }
        HorizonServiceGridViewAdapter adapter = new HorizonServiceGridViewAdapter(context, data, width);
        if (item.contentImage != null && !item.contentImage.isEmpty()) {
            online_group_icon.setVisibility(View.VISIBLE);
            adapter.showUserHead(online_group_icon, item.contentImage);
        } else {
            online_group_icon.setVisibility(View.GONE);
        }
        // One params object is shared by all newly built cells, each with 3dp margins on both
        // sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtil.dip2px(context,3);
        params.rightMargin = CommonUtil.dip2px(context,3);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A reused view keeps the tag, params and click listener it got when it was first
            // built.
            View view = CommonUtil.findViewByTag(oldViews, data.get(i));
            if (view == null) {
                view = adapter.getView(i, null, null);
                view.setTag(data.get(i));
                view.setLayoutParams(params);
                // The click handler is bound to this item's data and to the origin passed to the
                // constructor.
                view.setOnClickListener(ServiceOnClickLinstener.create(fragment, data.get(i), from));
                serviceGridview.addView(view);
            } else {
                serviceGridview.addView(view);
            }
        }
    }

    @Override
    public View getView() {
        return root;
    }


}
