/*
 * Hands out one QuestionBaseFragment per channel from a static cache keyed by the channel id
 * parsed as an integer. Repeated calls for a channel return the same instance until clearCache
 * empties the cache.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.activity.QuestionListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragmentFactory {
	public static final int MULTI_MODEL = 0;
	private static SparseArray<QuestionBaseFragment> mFragmentCache = new SparseArray<>();

	public static Fragment createFragment(ChannelItem item) {
		// channelId must be an integer string, or Integer.parseInt throws NumberFormatException;
		// ids parsing to the same number share one fragment.
		QuestionBaseFragment fragment = mFragmentCache.get(Integer.parseInt(item.channelId));

		if (fragment != null) {
			return fragment;
		}

		Bundle args = new Bundle();
		// The key is the simple class name "ChannelItem", so whatever reads these arguments must
		// use that same key.
		args.putSerializable(ChannelItem.class.getSimpleName(), item);

		fragment = new QuestionBaseFragment();
		fragment.setArguments(args);
		mFragmentCache.put(Integer.parseInt(item.channelId), fragment);
		return fragment;
	}

	public static List<Fragment> getListFragments() {
		List<Fragment> list = new ArrayList<>();
		// The result follows the order of the activity's static channel list, one fragment per
		// entry.
		for (ChannelItem item : QuestionListActivity.mChannelList) {
			list.add(QuestionFragmentFactory.createFragment(item));
		}
		return list;
	}

	public static void clearCache() {
		mFragmentCache.clear();
	}
}
