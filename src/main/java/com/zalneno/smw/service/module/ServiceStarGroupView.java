/*
 * Renders a service group as an optional title bar, one highlighted "star" card and a grid of the
 * remaining entries. Both constructors call initViews, which either reuses the given root or
 * inflates its own layout, then looks up the widgets and builds the image options. fillData
 * depends on that setup. It reads a GroupResponse and cuts its contents down to contentShowNum. It
 * shows the first remaining entry in the top card and passes the rest to a StarGroupAdapter on the
 * grid. When entries are cut off, the "more" button pushes a ServiceDetailFragment that holds the
 * full, uncut list.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.StarGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceStarGroupView extends AbsServiceView{


    /**
     * Widget references resolved once in initViews, then rewritten on every fillData call.
     */
    LinearLayout top_title_bar;
    ImageView tv_icon;
    TextView tv_title;
    RelativeLayout top_star_view;
    ImageView top_ivstar;
    TextView top_tvName;
    TextView top_tvDesc;
    ImageView top_ivIcon;
    ExtendGridview tv_content;
    //显示更多服务
    LinearLayout iv_more_service = null;
    //显示更多服务文字
    TextView iv_more_service_title = null;
    
    /**
     * Image options shared by the title icon and the star card icon, built in initViews.
     */
    DisplayImageOptions options;
    
    public ServiceStarGroupView(View root, String from) {
        super(root, from);
        initViews();
    }
    
    public ServiceStarGroupView(Context context, String from) {
        super(context, from);
        initViews();
    }
    
    @Override
    protected void initViews() {
        // A caller-supplied root is used as is, so it must contain every id looked up below;
        // otherwise the layout is inflated here.
        if (root==null) {
            root = View.inflate(context, ResUtil
                    .getResofR(context).getLayout("star_group_layout"), null);
        } 

        // The content grid draws 1px light-grey lines in both directions; a cache color hint of 0
        // gives it a transparent scroll cache.
        tv_content = (ExtendGridview)root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
        tv_content.setGridColor(0xffcccccc);
        tv_content.setGridLineWidth(1);
        tv_content.setGridMode(ExtendGridview.BOTH);
        tv_content.setCacheColorHint(0);
        
        //顶部标题信息
        top_title_bar = (LinearLayout)root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
        tv_icon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_title = (TextView)root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
        //显示更多按钮需不需要显示
        iv_more_service = (LinearLayout)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        //显示更多按钮文字
        iv_more_service_title = (TextView)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
        // The "more" label is forced visible only when the configured current city equals this one
        // constant; for other cities it keeps the visibility set by the layout.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
            iv_more_service_title.setVisibility(View.VISIBLE);
        }
        //明星组内容信息
        top_ivstar = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("top_ivstar"));
        top_star_view = (RelativeLayout)root.findViewById(ResUtil.getResofR(context).getId("top_star_view"));
        top_tvName = (TextView)root.findViewById(ResUtil.getResofR(context).getId("top_tvName"));
        top_tvDesc = (TextView)root.findViewById(ResUtil.getResofR(context).getId("top_tvDesc"));
        top_ivIcon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("top_ivIcon"));
        
        // Empty or failed URIs fall back to the configured default service drawable. RGB_565 uses
        // two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
        .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void fillData(Object data, int width) {
    	// data must be a non-null GroupResponse; any other type throws ClassCastException here,
    	// and null fails on the next line.
    	QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;

        // The title bar appears only for a non-null, non-empty contentName.
        if(item.contentName!=null&&!item.contentName.isEmpty()) {
            top_title_bar.setVisibility(View.VISIBLE);

            if(item.contentImage!=null&&!item.contentImage.isEmpty()) {
                tv_icon.setVisibility(View.VISIBLE);
                showUserHead(tv_icon, item.contentImage);
            } else {
                tv_icon.setVisibility(View.GONE);
            }

            tv_title.setText(item.contentName);
            //根据分组信息来判断是否需要显示
            iv_more_service.setVisibility(View.GONE);
        }else {
            top_title_bar.setVisibility(View.GONE);
        }

        // Integer division, so a width of 1081 gives 270. This value is used only by the detail
        // fragment; the grid adapter gets the full width.
        int itemWidth = width/4;
        List<QueryServiceGroupResponse.GroupResponse> list = item.contents;
        // A limit applies only when contentShowNum is positive and the list is longer than it. For
        // example, 10 contents with contentShowNum 6 keep the first 6 here, while the detail
        // fragment below still receives all 10.
        if(list!=null&&item.contentShowNum>0&&list.size()>item.contentShowNum) {
            list = list.subList(0, item.contentShowNum);

            iv_more_service.setVisibility(View.VISIBLE);
            iv_more_service.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName,itemWidth,item.contentId,from));
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            iv_more_service.setVisibility(View.INVISIBLE);
        }

        // The first shown entry becomes the star card. With 6 shown entries, that means one card
        // and 5 grid cells.
        if(list!=null&&list.size()>0){
            top_star_view.setVisibility(View.VISIBLE);
            QueryServiceGroupResponse.GroupResponse starGroupData = list.get(0);
            if(starGroupData!=null){
                // The star badge appears only when depthCo equals 1.
                if(starGroupData.depthCo==1){
                    top_ivstar.setVisibility(View.VISIBLE);
                }else{
                    top_ivstar.setVisibility(View.INVISIBLE);
                }
            }
            //跳转
            top_star_view.setOnClickListener(ServiceOnClickLinstener.create(fragment,starGroupData,from));
            String virtualServiceName = starGroupData.contentName;
            top_tvName.setText(virtualServiceName);
            String virtualServiceDes = starGroupData.serviceSuperDes;
            // An empty description hides the text view instead of clearing its text.
            if(virtualServiceDes!=null&&!virtualServiceDes.isEmpty()){
                top_tvDesc.setText(virtualServiceDes);
            }else{
                top_tvDesc.setVisibility(View.GONE);
            }
            // The image path is appended directly after "image/get" on the image server base, with
            // no separator added.
            String Url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + starGroupData.contentImage;
            ImageLoader.getInstance().displayImage(Url, top_ivIcon, options, null);
            // The star entry is dropped from what the grid shows. A single-entry list leaves the
            // adapter with null.
            if(list.size()>1){
                list = list.subList(1, list.size());
            }else{
                list = null;
            }
        }

        // A new adapter is built on every fill and is given the full width, not itemWidth.
        StarGroupAdapter adapter = new StarGroupAdapter(fragment,width,from);
        adapter.setData(list);
        tv_content.setAdapter(adapter);
    }
    
    /**
     * Loads the title icon through the same "image/get" URL scheme and shared options as the star
     * card.
     */
    private void showUserHead(ImageView ivHead, String userPic) {
        String headUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + userPic;
        ImageLoader.getInstance().displayImage(headUrl, ivHead, options);
    }
    
    


}
