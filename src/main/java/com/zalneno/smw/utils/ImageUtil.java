/*
 * Decodes, scales and decorates bitmaps, and builds image URLs from server base addresses. The
 * loadMipmap overloads read only the bounds, pick a power-of-two sample size from the width and
 * decode; loadMipmapNoZip decodes at full size. Each then passes the result to
 * scalerBitmapAndReleaseSource, which sets an exact width and keeps the aspect ratio. That step
 * recycles its input, so a bitmap handed to it must not be used afterwards.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.zalneno.smw.config.ServerConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
	/**
	 * Inserted before the extension, or before ".jpg" for avatars, to address the large and small
	 * renditions of an image.
	 */
	private static final String LARGESUFFIX = "-largeicon";
	private static final String SMALLSUFFIX = "-smallicon";

	/**
	 * 描述：生成名片角标图标处理
	 * 
	 * @param bitmap 原图
	 * @param contactCount 名片数量
	 * @param contactCountIcon 角标图标
	 * @return 返回生成角标之后的Bitmap
	 */
	public static Bitmap generatorContactCountIcon(Bitmap bitmap, String contactCount,
			Bitmap contactCountIcon) {

		// The source and destination rectangles are equal, so the copy is not scaled. For a
		// 100px-wide bitmap, the badge's top-left lands at (80, 5) and the count's baseline starts
		// at (84, 12), whatever the badge size.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// ARGB_8888 keeps an alpha channel in the result whatever the source's config.
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		paint.setDither(true); // 获取跟清晰的图像采样
		paint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, src, dst, paint);
		// 按照给定的位置绘制
		canvas.drawBitmap(contactCountIcon, width - 20, 5, paint);

		// A null or empty count draws the badge alone.
		if (!TextUtils.isEmpty(contactCount)) {
			Paint countPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置绘制文字的画笔
			countPaint.setColor(Color.WHITE);
			countPaint.setTextSize(14f);// 设置字体大小
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(contactCount, width - 16, 12, countPaint);// 在角标位置绘制数量
		}

		return newBitmap;
	}

	public static String getLargeImageUrl(Context context, String imgurl) {
		// imgurl must be non-null; an empty one returns "" directly.
		if (imgurl.length() > 0) {
			try {
				// Splits at the last dot, so "a/b.png" becomes base + "a/b-largeicon.png". With no
				// dot, lastIndexOf gives -1, substring throws, and the catch returns "".
				int index = imgurl.lastIndexOf(".");
				String name = imgurl.substring(0, index);
				String suffix = imgurl.substring(index, imgurl.length());
				
				return new StringBuffer().append(ServerConfig.getImageUri()).append(name)
						.append(LARGESUFFIX).append(suffix).toString();
			} catch (Exception e) {
				return "";
			}
			
		}
		return "";
	}

	public static String getImageUrl(Context context, String imgurl) {
		if (imgurl.length() > 0) {
			try {
				
				// The path is appended to the image base as is, with no suffix.
				return new StringBuffer().append(ServerConfig.getImageUri()).append(imgurl).toString();
			} catch (Exception e) {
				return "";
			}
			
		}
		return "";
	}

	public static String getSmallImageUrl(Context context, String imgurl) {
		String smallImgUrl = "";
		if (imgurl != null && imgurl.length() > 0) {
			int index = imgurl.lastIndexOf(".");
			// A dot at index 0, or no dot at all, returns "", so ".png" yields nothing here, while
			// getLargeImageUrl accepts it.
			if(index<=0){
				return "";
			}
			String name = imgurl.substring(0, index);
			String suffix = imgurl.substring(index, imgurl.length());
			smallImgUrl = new StringBuffer().append(ServerConfig.getImageUri()).append(name).append(SMALLSUFFIX)
					.append(suffix).toString();
		}
		return smallImgUrl;
	}

	/**
	 * [获取头像小图]
	 * @param context
	 * @param imgUrl
	 * @return
	 */
	public static String getHeadPhotoImgUrl(Context context, String imgUrl){
		if(TextUtils.isEmpty(imgUrl)){
			return "";
		}
		StringBuffer smallImgUrl = new StringBuffer();
		StringBuffer img_url = null;
		try {
			// Avatar base + the path FileUtil.getHeadPhoneName returns + "-smallicon.jpg". The
			// extension is always .jpg, and any exception gives "".
			String datePath = FileUtil.getHeadPhoneName(imgUrl);
			img_url = smallImgUrl.append(ServerConfig.getAvatarUrl()).append(datePath).append(SMALLSUFFIX)
					.append(".jpg");
		} catch (Exception e) {
			return "";
		}
		return img_url.toString();
	}
	
	/**
	 * [获取头像大图]
	 * @param context
	 * @param imgUrl
	 * @return
	 */
	public static String getLargeHeadPhotoImgUrl(Context context, String imgUrl){
		if(TextUtils.isEmpty(imgUrl)){
			return "";
		}
		StringBuffer smallImgUrl = new StringBuffer();
		StringBuffer img_url = null;
		try {
			String datePath = FileUtil.getHeadPhoneName(imgUrl);
			// Same as getHeadPhotoImgUrl except for the -largeicon suffix.
			img_url = smallImgUrl.append(ServerConfig.getAvatarUrl()).append(datePath).append(LARGESUFFIX)
					.append(".jpg");
		} catch (Exception e) {
			return "";
		}
		
		return img_url.toString();
	}

	/**
	 * 读取Bitmap对象
	 * 
	 * @param context
	 * @param resId
	 * @param bitmapConfig
	 *            Bitmap.Config ARGB_8888,ARGB_4444,RGB_565,ALPHA_8
	 * @return
	 */
	public static Bitmap readBitmap(Context context, int resId, Bitmap.Config bitmapConfig) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = bitmapConfig;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// Up to four decodes; each OutOfMemoryError doubles the sample size, so attempts run at 1,
		// 2, 4 and 8, and after the fourth failure null is returned. Other exceptions propagate.
		int loadCount = 0;
		while (loadCount < 4) { // 最多加载4次
			InputStream is = null;
			try {
				if (loadCount == 0) {
					opt.inSampleSize = 1;
				} else
					opt.inSampleSize *= 2;
				is = context.getResources().openRawResource(resId);
				return BitmapFactory.decodeStream(is, null, opt);
			} catch (OutOfMemoryError e) {
				try {
					// Asks for a collection and waits 200 ms before the smaller retry; the wait is
					// skipped if the stream never opened.
					System.gc();
					if (is != null) {
						Thread.sleep(200);
						is.close();
					}
				} catch (Exception e1) {
				} finally {
					// Counted in finally, so a failure while closing still moves on to the next
					// attempt.
					loadCount++;
				}
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * 通过Uri获取缩略图
	 * 
	 * @param context
	 * @param dstWidth
	 * @return
	 */
	public static Bitmap loadMipmap(Context context, Uri uri, int dstWidth) {

		// Rejected up front, since the final createBitmap needs a positive width.
		if (dstWidth <= 0) {
			throw new IllegalArgumentException();
		}

		Options ops = new Options();
		ops.inJustDecodeBounds = true;
		InputStream inStream;
		try {
			// Returns null when the URI cannot be opened.
			inStream = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		boolean isMarkSupported = inStream.markSupported();
		// An unlimited mark lets reset() rewind after the bounds pass; streams without mark
		// support are closed and reopened instead.
		if (isMarkSupported) {
			inStream.mark(Integer.MAX_VALUE);
		}
		// Bounds only: this fills outWidth and outHeight without allocating pixels, and the
		// returned bitmap is null.
		Bitmap bitmap = BitmapFactory.decodeStream(inStream, null, ops);
		// 图片原始宽度
		int srcWidth = ops.outWidth;
		// 图片原始高度
		int srcHeight = ops.outHeight;
		int scaleRatio = 0;
		// When the target is at least the source width, subsampling cannot help, so the full image
		// is decoded and then scaled up or kept.
		if (dstWidth >= srcWidth) { // 缩略图 >= 原大图

			ops.inJustDecodeBounds = false;
			if (isMarkSupported) {
				try {
					inStream.reset();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// 读不到的话再来一次
				try {
					// 关闭之前流
					inStream.close();
					inStream = context.getContentResolver().openInputStream(uri);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmap = BitmapFactory.decodeStream(inStream, null, ops);
			closeQuietly(inStream);
			return scalerBitmapAndReleaseSource(bitmap, dstWidth);
		}

		// Halves the width until the target lies between the current width and its half. There,
		// one more halving happens only if half/dst > dst/current, roughly when dst is below 0.707
		// of the current width; the decode is then narrower than dst and gets upscaled. The loop
		// also stops when a half would be 0.
		while (true) {
			int wi_size = srcWidth >> 1;
			int hi_size = srcHeight >> 1;
			if (wi_size == 0 || hi_size == 0) {
				break;
			} else if (dstWidth < srcWidth && dstWidth > wi_size) {
				if (((float) wi_size / (float) dstWidth) > ((float) dstWidth / (float) srcWidth)) {
					++scaleRatio;
				}
				break;
			} else {
				srcWidth = wi_size;
				srcHeight = hi_size;
				++scaleRatio;
			}
		}
		// RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel.
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		ops.inJustDecodeBounds = false;

		// The sample size is 2^scaleRatio. Ratio 2 gives 4, so a 1000px width
		// decodes to 250 and is then scaled to 300.
		ops.inSampleSize = 1 << scaleRatio;
		if (isMarkSupported) {
			try {
				inStream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 读不到的话再来一次
			try {
				// 关闭之前流
				inStream.close();
				inStream = context.getContentResolver().openInputStream(uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bitmap = BitmapFactory.decodeStream(inStream, null, ops);
		closeQuietly(inStream);
		bitmap = scalerBitmapAndReleaseSource(bitmap, dstWidth);
		return bitmap;
	}
	
	public static Bitmap loadMipmap(String fileName, int dstWidth) {

		if (dstWidth <= 0) {
			throw new IllegalArgumentException();
		}

		Options ops = new Options();
		ops.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(fileName, ops);

		// 图片原始宽度
		int srcWidth = ops.outWidth;
		// 图片原始高度
		int srcHeight = ops.outHeight;
		int scaleRatio = 0;
		if (dstWidth >= srcWidth) { // 缩略图 >= 原大图

			ops.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, ops);
			return scalerBitmapAndReleaseSource(bitmap, dstWidth);
		}

		// Example with a 1000px file and dstWidth 400: the first pass halves to 500 (ratio 1).
		// Then 400 lies between 500 and 250, but 250/400 = 0.625 is not above 400/500 = 0.8, so
		// the sample size is 2. The file decodes at 500 and is scaled down to 400.
		while (true) {
			int wi_size = srcWidth >> 1;
			int hi_size = srcHeight >> 1;
			if (wi_size == 0 || hi_size == 0) {
				break;
			} else if (dstWidth < srcWidth && dstWidth > wi_size) {
				if (((float) wi_size / (float) dstWidth) > ((float) dstWidth / (float) srcWidth)) {
					++scaleRatio;
				}
				break;
			} else {
				srcWidth = wi_size;
				srcHeight = hi_size;
				++scaleRatio;
			}
		}
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		ops.inJustDecodeBounds = false;

		ops.inSampleSize = 1 << scaleRatio;

		Bitmap bitmap = BitmapFactory.decodeFile(fileName, ops);
		bitmap = scalerBitmapAndReleaseSource(bitmap, dstWidth);
		return bitmap;
	}

	/**
	 * 通过resouce获取缩略图===->加压
	 * 
	 * @param context
	 * @param dstWidth
	 * @return
	 */
	public static Bitmap loadMipmap(Context context, int resouceId, int dstWidth) {

		if (dstWidth <= 0) {
			throw new IllegalArgumentException();
		}

		Options ops = new Options();
		ops.inJustDecodeBounds = true;
		// Same steps as the URI variant, decoding the resource twice instead of rewinding a
		// stream, and without forcing RGB_565.
		BitmapFactory.decodeResource(context.getResources(), resouceId, ops);
		// 图片原始宽度
		int srcWidth = ops.outWidth;
		// 图片原始高度
		int srcHeight = ops.outHeight;
		int scaleRatio = 0;
		if (dstWidth >= srcWidth) { // 缩略图 >= 原大图

			ops.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resouceId, ops);
			return scalerBitmapAndReleaseSource(bitmap, dstWidth);
		}

		while (true) {
			int wi_size = srcWidth >> 1;
			int hi_size = srcHeight >> 1;
			if (wi_size == 0 || hi_size == 0) {
				break;
			} else if (dstWidth < srcWidth && dstWidth > wi_size) {
				if (((float) wi_size / (float) dstWidth) > ((float) dstWidth / (float) srcWidth)) {
					++scaleRatio;
				}
				break;
			} else {
				srcWidth = wi_size;
				srcHeight = hi_size;
				++scaleRatio;
			}
		}
		// 图片缩小原来的2的scaleRatio倍
		ops.inJustDecodeBounds = false;
		// 1 << scaleRatio equals 2^scaleRatio. For example, scaleRatio 1 gives a sample size
		// of 2.
		ops.inSampleSize = 1 << scaleRatio;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resouceId, ops);
		bitmap = scalerBitmapAndReleaseSource(bitmap, dstWidth);
		return bitmap;
	}

	/**
	 * 通过resouce获取缩略图===->不加压
	 * 
	 * @param context
	 * @param dstWidth
	 * @return
	 */
	public static Bitmap loadMipmapNoZip(Context context, int resouceId, int dstWidth) {

		if (dstWidth <= 0) {
			throw new IllegalArgumentException();
		}

		Options ops = new Options();
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resouceId, ops);
		// 图片原始宽度
		int srcWidth = ops.outWidth;
		// 图片原始高度
		int srcHeight = ops.outHeight;
		int scaleRatio = 0;
		if (dstWidth >= srcWidth) { // 缩略图 >= 原大图

			ops.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resouceId, ops);
			return scalerBitmapAndReleaseSource(bitmap, dstWidth);
		}

		while (true) {
			int wi_size = srcWidth >> 1;
			int hi_size = srcHeight >> 1;
			if (wi_size == 0 || hi_size == 0) {
				break;
			} else if (dstWidth < srcWidth && dstWidth > wi_size) {
				if (((float) wi_size / (float) dstWidth) > ((float) dstWidth / (float) srcWidth)) {
					++scaleRatio;
				}
				break;
			} else {
				srcWidth = wi_size;
				srcHeight = hi_size;
				++scaleRatio;
			}
		}
		// 不设置采样率，按原图解码后再缩放
		ops.inJustDecodeBounds = false;
		// Without inSampleSize, the full-resolution resource is in memory before it is shrunk.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resouceId, ops);
		bitmap = scalerBitmapAndReleaseSource(bitmap, dstWidth);
		return bitmap;
	}

	/**
	 * 按大图的原始高宽比跟需求缩放bitmap
	 * 
	 * @param src
	 * @param dstWidth
	 *            dstHeight new Rect(0,0,dstWidth, srcHeight*(dstWidth/srcWidth))
	 * @return
	 */
	public static Bitmap scalerBitmapAndReleaseSource(Bitmap src, int dstWidth, Bitmap.Config dstConfig) {

		// When the widths already match, the source itself is returned, neither copied nor
		// recycled. Otherwise the height is srcHeight*dstWidth/srcWidth, truncated: 250x200 scaled
		// to 300 gives a ratio of 1.2 and a 300x240 result.
		int srcWidth = src.getWidth();

		if (srcWidth == dstWidth) {
			return src;
		}
		int srcHeight = src.getHeight();
		// 需要缩放多少倍
		float scaleRatio = dstWidth / (float) srcWidth;
		// 目标高度
		int dstHeight = (int) (srcHeight * scaleRatio);
		Rect dr = new Rect(0, 0, dstWidth, dstHeight);
		// 生成一张新的图片，大小就是目标文件的宽跟高
		Bitmap bitmap = Bitmap.createBitmap(dr.width(), dr.height(), dstConfig);
		Canvas canvas = new Canvas(bitmap);
		// A null source rect draws the whole bitmap; a null paint means no filtering during the
		// scale.
		canvas.drawBitmap(src, null, dr, null);
		// 回收资源
		src.recycle();
		return bitmap;

	}

	public static Bitmap scalerBitmapAndReleaseSource(Bitmap src, int dstWidth) {
		// The result keeps the source's config.
		return scalerBitmapAndReleaseSource(src, dstWidth, src.getConfig());
	}

	/**
	 * Close failures are ignored, since decoding has already finished.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
	}
}
