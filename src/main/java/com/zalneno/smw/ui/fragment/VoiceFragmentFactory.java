/*
 * Keeps one VoiceBaseFragment per channel id in a static SparseArray, so repeated requests for a
 * channel get the same instance until clearCache. createFragment returns the cached fragment or
 * creates one carrying the channel in its arguments. getListFragments applies createFragment to
 * each channel in order.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.zalneno.smw.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class VoiceFragmentFactory {
	public static final int MULTI_MODEL = 0;	
	private static SparseArray<VoiceBaseFragment> mFragmentCache = new SparseArray<VoiceBaseFragment>();

	public static Fragment createFragment(ChannelItem channel) {
		Fragment fragment = null;
		// channelId is parsed as an int key, so a non-numeric id throws NumberFormatException.
		fragment = mFragmentCache.get(Integer.parseInt(channel.channelId));

		if (fragment != null) {
			return fragment;
		} else {
			Bundle bundle = new Bundle();
			// The argument key is the class simple name, "ChannelItem".
			bundle.putSerializable(ChannelItem.class.getSimpleName(), channel);
			fragment = new VoiceBaseFragment();		
			fragment.setArguments(bundle);
			mFragmentCache.put(Integer.parseInt(channel.channelId), (VoiceBaseFragment) fragment);

			return fragment;
		}
	}
	
	/**
	 * 与显示在界面上的栏目绑定
	 */
	public static List<Fragment> getListFragments(List<ChannelItem> channelList) {
		// Duplicate channel ids yield the same fragment instance twice in the list.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		// Order follows the screen's channel list, and cached fragments are reused.
		for (ChannelItem channel : channelList) {
			fragmentList.add(createFragment(channel));
		}
		return fragmentList;
	}
	
	/**
	 * After clearing, createFragment builds fresh instances; fragments handed out earlier are not
	 * affected.
	 */
	public static void clearCache() {
		mFragmentCache.clear();
	}
}
