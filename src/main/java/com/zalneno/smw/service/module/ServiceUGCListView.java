/*
 * Shows a group of user-generated articles as a title bar over a grid. The constructors run
 * initViews, which reuses the given root or inflates the "top_image_group" layout and then binds
 * the title widgets and grid. fillData expects a Params object. Its groupInfo drives the title
 * text, the title bar visibility and the icon. Its articles go to a new UGCListAdapter on the
 * grid. Params compares and hashes by its articles alone.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UGCListResponse;
import com.zalneno.smw.ui.adapter.UGCListAdapter;
import com.zalneno.smw.ui.widget.NewExtendGridview;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * UGC列表分组
 */
public class ServiceUGCListView extends AbsServiceView
{

    /**
     * Bound in initViews. The "more" views are only looked up and shown for one city here;
     * fillData never changes them.
     */
    LinearLayout iv_more_service = null;
    TextView iv_more_service_title = null;
    ImageView online_group_icon;
    TextView title_tv;
    NewExtendGridview tv_content;
    View ll_title_bar;
    ImageView iv_icon;
    private DisplayImageOptions options;

    public ServiceUGCListView(Context context, String from)
    {
        super(context, from);
        initViews();
    }

    public ServiceUGCListView(View mView, String from)
    {
        super(mView, from);
        initViews();
    }

    @Override
    public void fillData(Object data, int width)
    {
        if(data != null)
        {
            // data must be a Params instance, or a ClassCastException is thrown.
            Params params = (Params) data;
            List<UGCListResponse> list = params.articles;
            // A null groupInfo leaves the title bar, text and icon as the previous fill left them.
            if(params.groupInfo != null)
            {
                title_tv.setText(params.groupInfo.contentName);

                // The title bar is hidden only for an empty, non-null name. Any other name shows
                // it again.
                if(params.groupInfo.contentName != null && params.groupInfo.contentName.isEmpty())
                {
                    ll_title_bar.setVisibility(View.GONE);
                }
                else
                {
                    ll_title_bar.setVisibility(View.VISIBLE);
                }

                // The icon is reloaded only for a non-null image path; otherwise it keeps its
                // previous image.
                if(params.groupInfo.contentImage != null)
                {
                    showUserHead(online_group_icon, params.groupInfo.contentImage);
                }

            }
            // A null article list keeps whatever adapter the grid already has.
            if(list != null)
            {
                UGCListAdapter adapter = new UGCListAdapter(fragment, width, from);
                adapter.setData(list);
                tv_content.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void initViews()
    {
        ResUtil.getResofR(context);
        if(root == null)
            root = View.inflate(context, ResUtil
                    .getResofR(context).getLayout("top_image_group"), null);
        // A caller-supplied root must contain these ids, and gv_content must be a
        // NewExtendGridview.
        tv_content = (NewExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
        tv_content.setGridColor(0xffcccccc);
        tv_content.setGridLineWidth(1);
        tv_content.setGridMode(NewExtendGridview.BOTH);
        tv_content.setCacheColorHint(0);

        ll_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
        online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        title_tv = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
        iv_more_service = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));

        iv_more_service_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
        // The "more" label is forced visible only when the configured current city equals this one
        // constant.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
            iv_more_service_title.setVisibility(View.VISIBLE);
        }
        // Empty or failed URIs show the default service drawable. Images are cached in memory and
        // on disk as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Builds the icon URL by appending the path directly after "image/get" on the image server
     * base.
     */
    public void showUserHead(ImageView ivHead, String userPic)
    {
        String headUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + userPic;
        ImageLoader.getInstance().displayImage(headUrl, ivHead, options);
    }

    /**
     * Carries a group's articles and its group info into fillData.
     */
    public static class Params extends CachedGroupView.ServiceViewStyle
    {
        public List<UGCListResponse> articles;
        public QueryServiceGroupResponse.GroupResponse groupInfo;

        /**
         * Only articles is hashed. A null list gives 31, since 31 * 1 + 0 = 31.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((articles == null) ? 0 : articles.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(obj == null)
                return false;
            // An exact class match is required, so a subclass instance is never equal to a Params.
            if(getClass() != obj.getClass())
                return false;
            Params other = (Params) obj;
            // groupInfo is ignored, so two Params with equal articles compare equal even when
            // their group info differs.
            return CommonUtil.equals(articles,other.articles);
        }

        /**
         * Every Params reports the same constant style code, 32.
         */
        @Override
        public int getServiceViewStyle()
        {
            return 32;
        }
    }
}
