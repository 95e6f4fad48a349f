/*
 * Shows two strings, incoming and expenditure, in two equal-width halves of a content area. The
 * area's height follows the screen width times AppConfig.COURSE_RATIO(). initViews sets these
 * sizes once, and fillData only swaps the texts. Params carries the two strings as a
 * ServiceViewStyle that reports style 10. It compares and hashes by those strings, so two Params
 * with the same values match.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

public class ServicePaymentView extends AbsServiceView {
    // 收入
    TextView tv_incoming;
    // 支出
    TextView tv_expenditure;

    public ServicePaymentView(Context context, String from) {
        super(context,from);
        initViews();
    }

    public ServicePaymentView(View view, String from) {
        super(view, from);
        initViews();
    }

    @Override
    public void fillData(Object obj, int width) {
        // obj must be a Params, and null blanks both texts.
        if (obj != null) {
            Params params = (Params) obj;
            tv_incoming.setText(params.incoming);
            tv_expenditure.setText(params.expenditure);
        } else {
            tv_incoming.setText("");
            tv_expenditure.setText("");
        }
    }

    @Override
    protected void initViews() {
        ResUtil res = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, res.getLayout("payment_view"),
                    null);
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display's width in pixels drives every size below.
        int width = wm.getDefaultDisplay().getWidth();
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 1080 * 0.3333 =
        // 359.96 becomes 360 rather than 359.
        root.findViewById(res.getId("my_content"))
                .getLayoutParams().height = (int) (width * AppConfig.COURSE_RATIO() + 0.5f);
        View my_content1 = root.findViewById(res.getId("my_content1"));
        View my_content2 = root.findViewById(res.getId("my_content2"));
        // One pixel is taken off before halving, so the two halves never exceed the screen. For
        // example, 1080 gives (1079)/2 = 539 each.
        int newWidth = (width - 1) / 2;
        my_content1.getLayoutParams().width = newWidth;
        my_content2.getLayoutParams().width = newWidth;
        tv_incoming = (TextView) root.findViewById(res
                .getId("tv_incoming"));
        tv_expenditure = (TextView) root
                .findViewById(res.getId("tv_expenditure"));
    }
    
    public static class Params extends CachedGroupView.ServiceViewStyle{
    	public String incoming;
        public String expenditure;

        @Override
        public int getServiceViewStyle() {
            // Returns the fixed style code 10 for this kind of view.
            return 10;
        }

        @Override
        public int hashCode() {
            // Combines both fields with the prime 31 and counts a null as 0, so Params that are
            // equal under equals produce the same hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((expenditure == null) ? 0 : expenditure.hashCode());
            result = prime * result + ((incoming == null) ? 0 : incoming.hashCode());
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing exact classes means a subclass instance is never equal to a Params.
            if (getClass() != obj.getClass())
                return false;
            Params other = (Params) obj;
            if (!CommonUtil.equals(this.expenditure, other.expenditure))
                return false;
            if (!CommonUtil.equals(this.incoming, other.incoming))
                return false;
            return true;
        }
    }
}
