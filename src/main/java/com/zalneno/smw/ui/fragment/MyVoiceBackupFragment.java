/*
 * Hosts a two-page voice pager, an information page and a question page, switched by a radio
 * group. A title button opens VoicePublicFragment and three views open CityListFragment.
 * onCreateView inflates the layout, findView then looks up the views, and setListener installs the
 * adapter and listeners, so setListener needs findView to have run first. CityListFragment is
 * given voiceHandler. A message with what 28 on that handler drops cached data, aborts pending
 * network work, and refreshes both pages and the host activity for the newly selected city.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.serveragent.CTHttpClient;
import com.zalneno.smw.serveragent.CTHttpDownloader;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.MyVoicePagerAdapter;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class MyVoiceBackupFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root inflated in onCreateView; every lookup in findView goes through it, so findView must
	 * run after onCreateView.
	 */
	private View contentView = null;

	private ViewPager contentViewPager = null;
	private RadioGroup contentRadioGroup = null;
	private RadioButton contentInfomationRadio = null;
	private RadioButton contentQuestionRadio = null;
	private MyVoicePagerAdapter voicePagerAdapter = null;
	private ImageView rightImageButton = null;
	private TextView citytextView;

	private ImageButton selectCityBtn;
	private View selectCityButton;
	/**
	 * When true, findView returns at once; onCreateView resets it to false so each freshly
	 * inflated view is looked up again.
	 */
	private boolean loaded;// 防止重复加载

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("fragment_voice_main"),
				container, false);
		loaded = false;
		return contentView;
	}

	@Override
	protected void findView() {
		if (loaded) {
			return;
		}

		contentViewPager = (ViewPager) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("content_pager"));
		contentRadioGroup = (RadioGroup) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("content_radio_group"));
		rightImageButton = (ImageView) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("right_imageButton"));
		contentInfomationRadio = (RadioButton) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("content_infomation_radio"));
		contentQuestionRadio = (RadioButton) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("content_question_radio"));
		selectCityButton = (View) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("btn_update_city"));
		citytextView = (TextView) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("city_textView"));
		// Shows the city name stored under selected_city_name; voiceHandler writes it again after
		// a city change.
		citytextView.setText(SpUtils.getStringToSp(getActivity(),
				"selected_city_name"));
		selectCityBtn = (ImageButton) contentView.findViewById(ResUtil
				.getResofR(mContext).getId("select_city_btn"));
		// The city label and picker button stay visible only when AppConfig.CURRENT_CITY is the
		// DEFAULT entry. Any other configured city hides both, leaving btn_update_city as the way
		// to reach the city list.
		if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
			citytextView.setVisibility(View.GONE);
			selectCityBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results go to the fragment of the page being shown, e.g. the question page when the
		// pager is at item 1; only when the adapter returns null does this fragment handle the
		// result itself.
		int pos = contentViewPager.getCurrentItem();
		Fragment fragment = voicePagerAdapter.getItem(pos);
		if (null != fragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void clearNetWorkTask() {
		// Runs on the calling thread before any new request starts. Queued tasks are cancelled
		// before in-flight requests are aborted, so nothing still waiting starts a new request.
		new Runnable() {
			@Override
			public void run() {
				ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
				CTHttpDownloader.getInstance().abortAllRequests();
				CTHttpClient.getInstance().abortAllRequests();
			}
		}.run();
	}

	@Override
	protected void setListener() {

		// The adapter is built on the child fragment manager, so both pages are children of this
		// fragment; onDetach later clears that manager.
		voicePagerAdapter = new MyVoicePagerAdapter(getChildFragmentManager());
		try {
			contentViewPager.setAdapter(voicePagerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		contentRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked label gets #1EB6B7 and the other turns white; the right
						// button is shown only while the question page at index 1 is selected.
						if (checkedId == ResUtil.getResofR(mContext).getId(
								"content_infomation_radio")) {
							rightImageButton.setVisibility(View.INVISIBLE);
							contentInfomationRadio.setTextColor(Color
									.parseColor("#1EB6B7"));
							contentQuestionRadio.setTextColor(Color
									.parseColor("#ffffff"));
							contentViewPager.setCurrentItem(0);
						} else if (checkedId == ResUtil.getResofR(mContext)
								.getId("content_question_radio")) {
							rightImageButton.setVisibility(View.VISIBLE);
							contentInfomationRadio.setTextColor(Color
									.parseColor("#ffffff"));
							contentQuestionRadio.setTextColor(Color
									.parseColor("#1EB6B7"));
							contentViewPager.setCurrentItem(1);
						}
					}
				});
		rightImageButton.setOnClickListener(this);
		selectCityButton.setOnClickListener(this);
		citytextView.setOnClickListener(this);
		selectCityBtn.setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Reflection clears the private child manager field on Fragment at detach, so the next
			// attach builds a new one instead of keeping one tied to the old activity. A missing
			// or unwritable field surfaces as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Three of the four views lead to the same city list; only the right image button opens
		// the public voice page.
		if (v.getId() == ResUtil.getResofR(mContext).getId("right_imageButton")) {
			toVoicePublicView();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId(
				"btn_update_city")) {
			toCityListFragment();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId(
				"city_textView")) {
			toCityListFragment();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId(
				"select_city_btn")) {
			toCityListFragment();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// While a VoicePublicFragment instance exists, resuming this fragment points the
		// activity's currentFragment at that instance rather than at this one.
		if (VoicePublicFragment.instanceExit) {
			((BaseActivity) getActivity()).currentFragment = VoicePublicFragment.instance;
		}
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/**
	 * Returning false leaves every key event unconsumed.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	private void toVoicePublicView() {
		VoicePublicFragment pageFragment = VoicePublicFragment.getInstance();
		FragmentTransaction pageFt = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Both navigation helpers replace the activity-wide fragment_container, not a view of this
		// fragment, and push a named back stack entry so Back returns here.
		pageFt.addToBackStack("VoiceFragment");
		pageFt.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
				pageFragment);
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state, where commit would throw; the change may then be lost on restore.
		pageFt.commitAllowingStateLoss();

	}

	private void toCityListFragment() {
		CityListFragment pageFragment = new CityListFragment();
		// Handing over voiceHandler is what lets the city list report a new selection back to this
		// fragment.
		pageFragment.setHandler(voiceHandler);
		FragmentTransaction pageFt = getActivity().getSupportFragmentManager()
				.beginTransaction();
		pageFt.addToBackStack("CityListFragment");
		pageFt.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
				pageFragment);
		pageFt.commitAllowingStateLoss();

	}

	// 城市切换后清理缓存并刷新数据
	private Handler voiceHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only what equal to 28 triggers the reset; any other message is ignored.
			if (msg.what == 28) {
				// Image loading and network work are stopped first, so requests for the previous
				// city are not left running while the caches below are cleared.
				ImageLoader.getInstance().stop();

				clearNetWorkTask();
				SharedPreferences sp = getActivity().getSharedPreferences(
						"VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("VOICE_INFORMATION_CAROUSEL_KEY");
				editor.remove("VOICE_INFORMATION_ECOMMEND_KEY");
				editor.remove("VOICE_INFORMATION_PLAIN_KEY");
				editor.commit();

				SpUtils.remove(getActivity(), "five_day_weather_datetime");
				SpUtils.remove(getActivity(), "five_day_weather_data");
				SpUtils.remove(getActivity(), "current_user_points");
				String accessToken = SpUtils.getStringToSp(getActivity(),
						"current_access_ticket");

				// Points are requested again for the new city code only when the stored access
				// ticket is non-empty.
				if (!accessToken.isEmpty()) {
					String cityCode = SpUtils.getStringToSp(getActivity(),
							"selected_city_code");
					PointProxy.getInstance(getActivity()).getPointBySiteid(
							cityCode, accessToken, null);
				}

				// These keys go through SpUtils, while the three information keys above live in
				// their own VOICE_INFORMATION_SP_KEY preferences file.
				SpUtils.remove(getActivity(), "govern_carousel_list_key");
				SpUtils.remove(getActivity(), "govern_service_list_key");
				SpUtils.remove(getActivity(), "life_carousel_list_key");
				SpUtils.remove(getActivity(), "life_service_list_key");
				SpUtils.remove(getActivity(), "payment_carousel_list_key");
				SpUtils.remove(getActivity(), "payment_service_list_key");
				SpUtils.remove(getActivity(), "question_list_cache_data");
				SpUtils.remove(getActivity(), "home_ad_pic_url");
				SpUtils.remove(getActivity(), "last_head_datetime");

				SpUtils.remove(getActivity(), "sp_channel_name_new");
				SpUtils.remove(getActivity(), "govern_more_service_list_key");
				SpUtils.remove(getActivity(), "life_more_service_list_key");

				SpUtils.remove(getActivity(), "CURRENT_WEATHER");
				SpUtils.remove(getActivity(), "CURRENT_WEATHER_ICON");
				SpUtils.remove(getActivity(), "CURRENT_TEMPERATURE");

				MyVoicePagerAdapter pagerAdapter = (MyVoicePagerAdapter) contentViewPager
						.getAdapter();
				if (null != pagerAdapter) {
					// Index 1 is cast to QuestionListFragment and index 0 to
					// VoiceInformationFragment, the same page order the radio listener uses. Both
					// pages refresh only after all caches above are removed.
					Fragment fra = pagerAdapter.getItem(1);
					if (null != fra) {
						QuestionListFragment question = (QuestionListFragment) fra;
						question.refreshList();
					}
					VoiceInformationFragment info = (VoiceInformationFragment) pagerAdapter
							.getItem(0);
					if (null != info) {
						info.refreshData();
						info.refreshRequest();
					}
				}

				// Updates the label and tells the host to switch city, which requires the host
				// activity to be a MainActivity.
				if (getActivity() != null) {
					citytextView.setText(SpUtils.getStringToSp(getActivity(),
							"selected_city_name"));
					((MainActivity) getActivity()).changeNewCity();
				}
				// Last, the city list and question list are preloaded for the newly stored city
				// code.
				String cityCode = SpUtils.getStringToSp(mContext,
						"selected_city_code");
				CityListCache.getCityList(cityCode, null);
				CityListCache.getQuestionList(cityCode, null);
			}
		};
	};
}
