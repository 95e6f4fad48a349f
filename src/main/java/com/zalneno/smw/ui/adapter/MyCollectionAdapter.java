/*
 * Shows collected services as square cells, each with a remotely loaded icon and a shortened name,
 * and tracks which services the user has ticked while editing. The owner supplies the rows with
 * setDataSource, switches edit mode with setEditStatus, and registers this adapter as the item
 * click listener, so onItemClick adds or removes the tapped service id in the shared selection
 * list. Both getView and onItemClick go through updateSeletedStatus, which reads isEditable to
 * decide whether the selection panel and tick icon are shown. Selection is kept by serviceId
 * strings rather than by position, so it follows a service when the rows are reordered.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.CollectionListResponse;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务 收藏 Adapter
 */
public class MyCollectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;

    /**
     * Ids of the ticked services. contains and remove compare strings with equals, so two rows
     * with the same serviceId are ticked and unticked together.
     */
    private List<String> mSelectedList = new ArrayList<String>();

    /**
     * setDataSource may replace this with null, in which case getCount reports 0 rows.
     */
    private List<CollectionListResponse.collectionItem> mServiceList = new ArrayList<CollectionListResponse.collectionItem>();

    /**
     * Read by updateSeletedStatus each time a row is bound or tapped.
     */
    private boolean isEditable = false;

    /**
     * Screen width in pixels, used to make each cell a third of the width and each icon a seventh
     * of it. It stays 0 if the context is null.
     */
    private int screenwidth = 0;
    private float density = 0f;

    private DisplayImageOptions options;

    public MyCollectionAdapter(Context context) {
        this.mContext = context;

        // One default drawable serves for loading, empty URI and failure. RGB_565 uses 2 bytes per
        // pixel instead of 4, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton)) // empty URI
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.serviceDefaultImageButton))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        DisplayMetrics dm = new DisplayMetrics();
        // The cast requires the context to be an Activity, since only an Activity gives access to
        // the window manager here.
        if (context != null) {

            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 获取屏幕宽度和像素密度
            screenwidth = dm.widthPixels;
            density = dm.density;
        }

    }

    /**
     * Entering edit mode clears earlier picks. Leaving it keeps them, so getSelectedList still
     * returns the choices. Rows only show the new mode once they are bound again.
     */
    public void setEditStatus(boolean isEditable) {
        this.isEditable = isEditable;
        if (isEditable) {
            this.mSelectedList.clear();
        }
    }

    public void setDataSource(List<CollectionListResponse.collectionItem> serviceList) {
        this.mServiceList = serviceList;
    }

    public boolean isServiceSelected(String serviceId) {
        return mSelectedList.contains(serviceId);
    }

    /**
     * Returns the live list, so changes made by the caller change which rows show as ticked.
     */
    public List<String> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a ticked service removes its id and hides its tick, and tapping again adds it
        // back. The tapped view is updated through its holder without rebinding the list. Outside
        // edit mode the id still toggles, but the panel stays hidden.
        if (mServiceList != null) {
            CollectionListResponse.collectionItem caItem = mServiceList.get(position);
            boolean isSelected = isServiceSelected(caItem.serviceId);
            if (isSelected) {
                mSelectedList.remove(caItem.serviceId);
            } else {
                mSelectedList.add(caItem.serviceId);
            }

            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null)
                    updateSeletedStatus(holder, !isSelected);
            }
        }

    }

    /**
     * Adds only ids not yet present, so the list gets no duplicates. Passing false empties it.
     * Rows are not redrawn here.
     */
    public void selectAllService(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < getCount(); i++) {
                CollectionListResponse.collectionItem caItem = mServiceList.get(i);
                if (!isServiceSelected(caItem.serviceId))
                    mSelectedList.add(caItem.serviceId);
            }
        } else {
            mSelectedList.clear();
        }

    }

    @Override
    public int getCount() {
        if (mServiceList == null) {
            return 0;
        }
        return mServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mServiceList == null) {
            return null;
        }
        return mServiceList.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever the data is replaced or reordered.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            // Sizing and holder setup happen only for new views. Recycled views keep their sizes
            // and their tagged holder.
            convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("collection_list_item"), null);

            // Square cell: a third of the screen width minus 2 dp. On a 1080 px screen that is 360
            // px minus the pixel value of 2 dp.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    (screenwidth / 3 - UIUtil.dip2px(mContext, 2)),
                    (screenwidth / 3 - UIUtil.dip2px(mContext, 2))));

            vh = new ViewHolder();
            vh.serviceIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("service_icon"));
            ViewGroup.LayoutParams params = vh.serviceIcon.getLayoutParams();
            // The icon is a seventh of the width, using integer division: 1080 / 7 gives 154 px.
            params.height = screenwidth / 7;
            params.width = screenwidth / 7;
            vh.serviceIcon.setLayoutParams(params);
            vh.serviceIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.serviceName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("service_name"));
            vh.selectPanel = convertView.findViewById(ResUtil.getResofR(mContext).getId("status_panel"));
            vh.statusIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("status_icon"));
            convertView.setTag(vh);
        }
        CollectionListResponse.collectionItem caItem = mServiceList.get(position);
        if (caItem != null) {
            // serviceImage must be non-null. An empty string takes the else branch. The stored
            // path is appended directly after "image/get" with no separator added.
            if (!caItem.serviceImage.isEmpty()) {

                String imageUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + caItem.serviceImage;

                ImageLoader.getInstance().displayImage(imageUrl, vh.serviceIcon, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                });

            } else {
                // Empty URI: cancels any pending load for this view and shows the empty-URI image
                ImageLoader.getInstance().displayImage("", vh.serviceIcon, options);
            }
            String serviceName = caItem.serviceName;
            // Names longer than 7 characters keep their first 6 characters plus "...". An
            // 8-character name becomes 6 characters plus "...", while a 7-character name is shown
            // whole.
            if (serviceName.length() > 7) {
                serviceName = serviceName.substring(0, 6) + "...";
            }
            vh.serviceName.setText(serviceName);

            // 初始化编辑版面的状态
            updateSeletedStatus(vh, isServiceSelected(caItem.serviceId));

        }
        return convertView;
    }

    /**
     * Outside edit mode the whole panel is hidden whatever isSelect is. In edit mode the panel
     * shows, and the tick is visible only when selected. INVISIBLE keeps the tick's layout space.
     */
    private void updateSeletedStatus(ViewHolder vHolder, boolean isSelect) {
        if (isEditable) {
            vHolder.selectPanel.setVisibility(View.VISIBLE);
            if (isSelect)
                vHolder.statusIcon.setVisibility(View.VISIBLE);
            else
                vHolder.statusIcon.setVisibility(View.INVISIBLE);
        } else {
            vHolder.selectPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stored as the row view's tag, so onItemClick and recycled getView calls can reach the child
     * views without looking them up again.
     */
    class ViewHolder {
        private ImageView serviceIcon;
        private TextView serviceName;

        // 选择状态面板
        private View selectPanel;
        private ImageView statusIcon;
    }

}
