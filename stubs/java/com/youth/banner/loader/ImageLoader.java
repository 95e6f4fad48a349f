/*
 * Stand-in for the youth Banner library: ImageLoader, the app's way of putting one banner image
 * (a URL, resource id, ... as given to Banner.setImages) into a page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
