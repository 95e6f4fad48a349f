/*
 * Stacks one ServiceDetailNewView row per child group into a vertical LinearLayout, which is built
 * in code when no root is supplied. Each fillData clears the layout, then for each group reuses a
 * previous child view returned by MyGovernmentFragmentBackup.retriveView or builds a new one.
 * Every row's divider is shown, and afterwards the last row's divider is hidden and that row gets
 * a 10 dp bottom margin. Rows are tagged with their group once filled.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.MyGovernmentFragmentBackup;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

public class ServiceDetailGroupView extends AbsServiceView {

    public ServiceDetailGroupView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceDetailGroupView(View view, String from) {
        super(view, from);
        initViews();
    }

    @Override
    protected void initViews() {
        if (root == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root = new LinearLayout(context);
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(params);
        }
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void fillData(Object data, int width) {
        LinearLayout layout = (LinearLayout) root;
        QueryServiceGroupResponse.GroupResponse groups = (QueryServiceGroupResponse.GroupResponse) data;

        // The old children are kept in an array so retriveView can pick reusable rows after the
        // layout is emptied.
        View[] children = CommonUtil.getChildren(layout);
        layout.removeAllViews();
        // Null data or null contents leave the layout empty; an empty contents list also skips the
        // last-row styling below.
        if (groups != null && groups.contents != null) {

            View view = null;
            for (QueryServiceGroupResponse.GroupResponse group : groups.contents) {

                view = MyGovernmentFragmentBackup.retriveView(children, group);
                if (view == null) {
                    view = createContentView(group, width);
                } else {

                    // A reused row without a tag has never been filled, so it is filled through a
                    // ServiceDetailNewView wrapper and then tagged; a tagged row is added back as
                    // it is.
                    if (view.getTag() == null) {
                        ServiceDetailNewView vt = new ServiceDetailNewView(view, from);
                        vt.fillData(group, width);
                        view.setTag(group);
                    }
                    // set default margin
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // A row that was last in an earlier fill still has its 10 dp bottom margin, so
                    // reused rows are reset to zero first.
                    lp.setMargins(0, 0, 0, 0);
                }

                // always show divider in case of changes
                // hide divider of last item in the end
                view.findViewById(ResUtil.getResofR(context).getId("divider"))
                        .setVisibility(View.VISIBLE);

                layout.addView(view);
            }

            // view holds the last row added and stays null only when contents is empty.
            if (view != null) {
                // hide the divider of the last item
                view.findViewById(ResUtil.getResofR(context).getId("divider"))
                        .setVisibility(View.GONE);
                layout.setBackgroundColor(0xfff1f1f1);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.setMargins(0, 0, 0, CommonUtil.dip2px(context, 10));
            }
        }
    }

    /**
     * Builds and fills a new row from context, then tags its root with the group it shows.
     */
    View createContentView(QueryServiceGroupResponse.GroupResponse group, int width) {
        ServiceDetailNewView view = new ServiceDetailNewView(context, from);

        view.fillData(group, width);
        view.getView().setTag(group);
        return view.getView();
    }

}
