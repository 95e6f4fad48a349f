/*
 * Loads an emoji table once into a lazily created singleton, splits it into picker pages and turns
 * bracketed emoji text into image spans. getFileText passes the asset lines to parseData, which
 * fills a text-to-drawable map, an ordered list and page copies. getEmojiLists and
 * getExpressionString call getFileText first, so callers need no set-up order. Bitmaps are decoded
 * as a fixed 20dp square and cached per drawable name under the instance lock, which also guards
 * the table.
 */
package com.zalneno.smw.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字与图片的转换。表情表来自 assets 下的 emoji 文件，每行 "drawable名,文字"，如
 * "emoji_1,[微笑]"；drawable 不存在的行被跳过。文本中的 "[xx]" 若是表情文字则显示为表情图片。
 */
public class FaceConversionUtil {

	/** 每页表情数（另加一个删除键） */
	public static final int PAGE_SIZE = 20;

	/** 表情文字的样式：方括号括起、中间没有方括号 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * Created on the first getInstace call; the static lock keeps concurrent first calls from
	 * building two instances.
	 */
	private static FaceConversionUtil instance;

	/** 文字 → drawable 名 */
	private final Map<String, String> emojiMap = new HashMap<String, String>();
	/** 全部表情，按文件顺序 */
	private final List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	/** 按页分好的表情 */
	private final List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	/** 表情图片缓存：drawable 名 → 按显示尺寸缩放后的图 */
	private final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Turns true after any parse, even one with no lines, so an empty table is not read again.
	 */
	private boolean loaded;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * 读入表情表（只读一次）。MainActivity 在后台线程里调用；其他方法用到时若还没读也会先读。
	 */
	public synchronized void getFileText(Context context) {
		if (loaded) {
			return;
		}
		List<String> lines = FileUtil.getEmojiFile(context);
		parseData(lines, context);
		loaded = true;
	}

	/**
	 * Clears old data first, then keeps only lines whose comma is neither first nor last, whose
	 * name resolves to a non-zero drawable id and whose text is non-empty. A repeated text keeps
	 * the later drawable in the map while both rows stay in the list.
	 */
	private void parseData(List<String> lines, Context context) {
		emojiMap.clear();
		emojis.clear();
		emojiLists.clear();
		if (lines == null) {
			return;
		}
		ResUtil res = ResUtil.getResofR(context);
		for (String line : lines) {
			if (line == null) {
				continue;
			}
			line = line.trim();
			int comma = line.indexOf(',');
			if (comma <= 0 || comma == line.length() - 1) {
				continue;
			}
			String faceName = line.substring(0, comma).trim();
			// Drawable names are written without a file extension; one written with it is
			// accepted too.
			int dot = faceName.lastIndexOf('.');
			// Example: "emoji_1.png" becomes "emoji_1"; a name whose only dot is its first
			// character, such as ".x", is kept whole.
			if (dot > 0) {
				faceName = faceName.substring(0, dot);
			}
			String character = line.substring(comma + 1).trim();
			int resId = res.getDrawable(faceName);
			if (resId == 0 || character.length() == 0) {
				continue;
			}
			emojiMap.put(character, faceName);
			ChatEmoji emoji = new ChatEmoji();
			emoji.setId(resId);
			emoji.setFaceName(faceName);
			emoji.setCharacter(character);
			emojis.add(emoji);
		}
		// Ceiling division: 45 emojis give (45+19)/20 = 3 pages holding 20, 20 and 5.
		int pageCount = (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		for (int i = 0; i < pageCount; i++) {
			int start = i * PAGE_SIZE;
			int end = Math.min(start + PAGE_SIZE, emojis.size());
			// Each page is a copy, not a subList view, so it does not depend on the emojis list
			// after parsing.
			emojiLists.add(new ArrayList<ChatEmoji>(emojis.subList(start, end)));
		}
	}

	/**
	 * 按页分好的表情（每页最多 PAGE_SIZE 个）。
	 */
	public synchronized List<List<ChatEmoji>> getEmojiLists(Context context) {
		getFileText(context);
		return Collections.unmodifiableList(emojiLists);
	}

	/**
	 * 把文本中的表情文字替换成表情图片。传入的已是 SpannableString 时直接在它上面加图片并返回它本身，
	 * 否则新建一个 SpannableString；null 视为空文本。
	 */
	public SpannableString getExpressionString(Context context, CharSequence source) {
		SpannableString spannable;
		if (source instanceof SpannableString) {
			spannable = (SpannableString) source;
		} else {
			spannable = new SpannableString(source == null ? "" : source);
		}
		// Empty or null text returns before the table is read.
		if (spannable.length() == 0) {
			return spannable;
		}
		getFileText(context);
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String key = matcher.group();
			String faceName;
			// Only the map lookup holds the lock; matching runs outside it.
			synchronized (this) {
				faceName = emojiMap.get(key);
			}
			if (faceName == null) {
				continue;
			}
			Bitmap bitmap = getFaceBitmap(context, faceName);
			// Unknown text or a failed decode leaves the match as plain text.
			if (bitmap != null) {
				spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 生成插入输入框用的表情：文字为 spannableString，显示为 imgId 对应的图片。
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		// Callers get null for null or empty text.
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}
		SpannableString spannable = new SpannableString(spannableString);
		Bitmap bitmap = decodeScaled(context, imgId);
		if (bitmap != null) {
			spannable.setSpan(new ImageSpan(context, bitmap), 0, spannableString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private synchronized Bitmap getFaceBitmap(Context context, String faceName) {
		Bitmap bitmap = bitmapCache.get(faceName);
		// A missing or recycled entry is decoded again; a failed decode is not stored, so it is
		// retried next time.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = decodeScaled(context, ResUtil.getResofR(context).getDrawable(faceName));
			if (bitmap != null) {
				bitmapCache.put(faceName, bitmap);
			}
		}
		return bitmap;
	}

	/** 表情按 20dp 见方显示 */
	private static Bitmap decodeScaled(Context context, int resId) {
		if (resId == 0) {
			return null;
		}
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		if (src == null) {
			return null;
		}
		// Rounded to the nearest pixel: density 1.5 gives 20*1.5+0.5 = 30.5, cast to 30.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
		if (src.getWidth() == size && src.getHeight() == size) {
			return src;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(src, size, size, true);
		// createScaledBitmap can hand back the source itself, so the source is recycled only when
		// a new bitmap was made.
		if (scaled != src) {
			src.recycle();
		}
		return scaled;
	}
}
