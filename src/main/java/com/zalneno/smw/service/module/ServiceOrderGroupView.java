/*
 * Lays out up to five ServiceMessageView2 children side by side with equal weights in a white
 * LinearLayout, one child per entry of a group response's contents. Each fillData call first
 * removes and destroys the children from the previous call, then rebuilds them. onDestroy forwards
 * to the current children. Every child shows its divider except the last one.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;

public class ServiceOrderGroupView extends AbsServiceView {

    ResUtil res;

    LinearLayout container;

    ServiceMessageView2[] messageViews;

    public ServiceOrderGroupView(Context context, String from) {
        super(context,from);
        initViews();
    }

    public ServiceOrderGroupView(View view, String from) {
        super(view, from);
        initViews();
    }

    @Override
    protected void initViews() {
        res = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, res.getLayout("abs_service_view_template"), null);
        }
        container = (LinearLayout) root.findViewById(res.getId("ll_container"));
        // This starting sum of 5 matches the five-child cap, and fillData replaces it with the
        // real count.
        container.setWeightSum(5);
        container.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void fillData(Object obj, int width) {
        QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse) obj;
        // The old child views are removed and their views destroyed before new ones are built, so
        // repeated binds don't stack children or leave old ones alive.
        container.removeAllViews();
        if(messageViews != null) {
            for (ServiceMessageView2 subView : messageViews) {
                subView.onDestroy();
            }
        }
        // Caps the children at five. For example, 7 entries give 5 children with weight sum 5, and
        // 3 entries give sum 3. With no entries, smv stays null and no divider is touched.
        int count = Math.min(groupResponse.contents.size(), 5);
        messageViews = new ServiceMessageView2[count];
        ServiceMessageView2 smv = null;
        for (int i = 0; i < count; i++) {
            smv = new ServiceMessageView2(context,from);
            smv.fillData(groupResponse.contents.get(i), width);
            // LinearLayout assigns LinearLayout.LayoutParams when a child is added without params,
            // which is why the cast on the next line holds.
            container.addView(smv.getView());
            ((LinearLayout.LayoutParams) smv.getView().getLayoutParams()).weight = 1;
            // Dividers are shown; the last one is hidden after the loop.
            smv.divider.setVisibility(View.VISIBLE);
            messageViews[i] = smv;
        }
        // With a weight of 1 each and a sum equal to the count, every child gets 1/count of the
        // width.
        container.setWeightSum(count);
        // After the loop smv is the last child, so only its divider is hidden.
        if(smv != null) {
            smv.divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (messageViews != null) {
            for (ServiceMessageView2 subView : messageViews) {
                subView.onDestroy();
            }
        }
    }
}
