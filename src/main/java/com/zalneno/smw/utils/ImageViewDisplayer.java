/*
 * Loads remote images into ImageViews through Universal Image Loader with one shared set of
 * options. One placeholder serves empty, loading and failed URIs; images are cached in memory and
 * on disk, follow EXIF orientation, fade in over 300 ms and decode as RGB_565. displayWithPrefix
 * turns a path into a full URL first.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewDisplayer {
    private DisplayImageOptions options = null;
    private static ImageViewDisplayer instance;

    public ImageViewDisplayer(Context context) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("large_default_image"))
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable("large_default_image"))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable("large_default_image"))
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void display(String uri, ImageView imageView) {
        display(uri, imageView, null);
    }

    public void display(String uri, ImageView imageView, ImageLoadingListener listener) {
        // ImageLoader must already be initialized with a configuration.
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    public void displayWithPrefix(String uri, ImageView imageView) {
        displayWithPrefix(uri, imageView, null);
    }

    public void displayWithPrefix(String uri, ImageView imageView, ImageLoadingListener listener) {
        // No separator is added after "image/get", so uri must carry its own leading slash.
        uri = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + uri;
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * Lazily created; the options use the context from the first call, and later contexts are
     * ignored.
     */
    public static ImageViewDisplayer getInstance(Context context){
        if (instance == null){
            instance = new ImageViewDisplayer(context);
        }
        return instance;
    }
}
