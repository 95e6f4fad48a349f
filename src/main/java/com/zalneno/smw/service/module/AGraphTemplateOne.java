/*
 * Shows a single image tile for a service group. The view is either inflated here or taken from an
 * existing view. fillData loads the first content item's image with Glide and attaches a click
 * handler built for the owning fragment and that item.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.z012.xuzhou.sc.R;

public class AGraphTemplateOne extends AbsServiceView implements ServiceView {
    private ImageView guizhou_agraph_template_one_image;
    private int itemWidth;
    public AGraphTemplateOne(Context context, String fragmentTag) {
        super(context,fragmentTag);
        initViews();
    }
    public AGraphTemplateOne(View view, String fragmentTag) {
        super(view,fragmentTag);
        initViews();
    }

    /**
     * Inflates the layout only when no root was supplied, which is the Context constructor's path.
     * The View constructor reuses its view and only looks up the image.
     */
    @Override
    protected void initViews() {
        if(root ==null)
            root = View.inflate(context, R.layout.guizhoupindaofuwu_item_one,null);
        guizhou_agraph_template_one_image = (ImageView) root.findViewById(R.id.guizhou_agraph_template_one_image);
    }

    @Override
    public void fillData(Object data, int width) {
       // data must be a GroupResponse or null, otherwise the cast throws. When data is null, or
       // its contents list is empty, nothing is loaded and no click listener is set.
       QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse)data;
       this.itemWidth = width/4;
        if(groupResponse != null && groupResponse.contents != null && groupResponse.contents.size()>0){
            // Only the first content entry is used, and any later entries are ignored.
            QueryServiceGroupResponse.GroupResponse dataItem = groupResponse.contents.get(0);
            setImageUrl(dataItem.contentImage,guizhou_agraph_template_one_image);
            guizhou_agraph_template_one_image.setOnClickListener(ServiceOnClickLinstener.create(this.fragment, dataItem, "m"));
        }
    }
    private void setImageUrl(String contentImage,ImageView imageView){
            // contentImage is appended directly after "image/get" with no separator added.
            String contentImageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get" + contentImage;
            Glide.with(context).load(contentImageUrl).into(imageView);
    }
}
