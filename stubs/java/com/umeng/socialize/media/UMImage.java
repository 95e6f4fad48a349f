/*
 * Stand-in for the Umeng social SDK: UMImage, the picture attached to a share. It keeps what it
 * was made from: a drawable resource id, a Bitmap or an image URL (or local path).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Context context;
    private final int resId;
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, int resId) {
        this(context, resId, null, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, 0, bitmap, null);
    }

    public UMImage(Context context, String url) {
        this(context, 0, null, url);
    }

    private UMImage(Context context, int resId, Bitmap bitmap, String url) {
        this.context = context;
        this.resId = resId;
        this.bitmap = bitmap;
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageUrl() {
        return url;
    }

    @Override
    public String toString() {
        if (url != null) {
            return "UMImage[url=" + url + "]";
        }
        if (bitmap != null) {
            return "UMImage[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
        }
        return "UMImage[res=" + resId + "]";
    }
}
