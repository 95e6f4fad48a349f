/*
 * Shows one article's name in a single text view and, when it is tapped, opens VoiceListActivity
 * with extras asking for a title bar and marking the launch as coming from a notice. Both
 * constructors call initViews, which inflates the layout only when no root exists yet and then
 * looks up the text view. fillData binds the article or clears the view.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.utils.ResUtil;
import com.z012.xuzhou.sc.R;

public class ServiceNotificationView extends AbsServiceView implements View.OnClickListener {
    public static final int VIEW_TYPE = 2002;

    TextView tv_notification;

    public ServiceNotificationView(Context context, String from) {
        super(context,from);
        initViews();
    }

    public ServiceNotificationView(View view, String from){
        super(view, from);
        initViews();
    }

    @Override
    public void fillData(Object obj, int width) {
        // A null object clears the text, tag and listener, so a reused view shows nothing and
        // ignores taps.
        if (obj != null) {
            ArticleBasicVo avo = (ArticleBasicVo) obj;
            tv_notification.setText(avo.getName());
            // The bound article is kept as the tag and the click listener is attached only while
            // an article is shown.
            tv_notification.setTag(obj);
            tv_notification.setOnClickListener(this);
        } else {
            tv_notification.setText("");
            tv_notification.setTag(null);
            tv_notification.setOnClickListener(null);
        }
    }

    @Override
    protected void initViews() {
        ResUtil res = ResUtil.getResofR(context);
        // An existing root is reused, so a caller that passed in a view keeps its own layout.
        if (root == null) {
            root = View.inflate(context, R.layout.notification_stub_view2,
                    null);
        }
        tv_notification = (TextView) root.findViewById(res.getId("tv_notification"));
    }

    @Override
    public void onClick(View v) {
        // Only taps on the notification text start the list screen, and any other view passed here
        // is ignored.
        if (v == tv_notification) {
            Intent intent = new Intent(context, VoiceListActivity.class);
            intent.putExtra("HAVE_TITLE_BAR", true);
            intent.putExtra("FROM_NOTICE", true);
            intent.putExtra("TITLE_BAR_NAME","重要通知");
            context.startActivity(intent);
        }
    }
}
