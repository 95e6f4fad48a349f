/*
 * Drives one ActiveView, a tabbed channel pager, from a Params record, and switches it between a
 * news mode and a question mode. fillData builds the tab titles and the ActiveAdapter, picks the
 * empty-state image and tip, and records the mode in type along with whether the title bar stays.
 * It also wires the more, order and question views to onClick. onClick then routes by the stored
 * type to the list, customisation, login or publish screens, so fillData must run first; until
 * then type is TYPE_NONE and clicks do nothing. onActivityResult reloads the channel list after
 * customisation, and refreshContent asks the adapter to reload the visible page before reporting
 * back to the ServiceViewManager.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.QuestionListActivity;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class ServiceActiveView extends AbsServiceView implements View.OnClickListener {

	/**
	 * Built by initViews in both constructors, so it is non-null after construction; all filling
	 * and click matching go through it.
	 */
	ActiveView activeView;
	private String titleName;
	/**
	 * Cleared in fillData for view styles 12 and 14; it is passed to the list activities and gates
	 * the tab rebuild in onActivityResult.
	 */
	boolean haveTitleBar = true;
	private static final int TYPE_NONE = 0;
	private static final int TYPE_NEWS = 1;
	private static final int TYPE_QUESTION = 2;
	/**
	 * Set by fillData to TYPE_NEWS or TYPE_QUESTION, then read by onClick and onActivityResult to
	 * pick their targets.
	 */
	int type = TYPE_NONE;

	/**
	 * Request code for the customisation screen; onActivityResult reacts only to results that
	 * carry it.
	 */
	private static final int REQUEST_NEWS_CODE = 10086;

	/**
	 * Display settings for one ActiveView. equals and hashCode compare isNews, viewStyle,
	 * itemCount, name and items, so two Params that differ only in imgUrl count as equal.
	 */
	public static class Params extends CachedGroupView.ServiceViewStyle {
		public int viewStyle;
		public List<ChannelItem> items;
		public boolean isNews;
		public String name;
		public String imgUrl;
		public int itemCount;
		@Override
		public int getServiceViewStyle() {
			return viewStyle;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
			result = prime * result + (isNews ? 1231 : 1237);
			result = prime * result + ((items == null) ? 0 : items.hashCode());
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + viewStyle;
			result = prime * result + itemCount;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if (isNews != other.isNews)
				return false;
			if(viewStyle != other.viewStyle)
				return false;
			if(itemCount != other.itemCount){
				return false;
			}
			if(!CommonUtil.equals(name, other.name))
				return false;
			if(!CommonUtil.equals(items, other.items))
				return false;

			return true;
		}
	}

	public ServiceActiveView(Context context, String from) {
		super(context, from);

		initViews();
	}

	public ServiceActiveView(View root, String from) {
		super(root, from);

		initViews();
	}

	/**
	 * Rebuilds only the tabs and pager from a fresh channel list, leaving the title, icon and
	 * empty-state tip as fillData set them.
	 */
	private void fillActiveViewsItem(List<ChannelItem> items,
			boolean isNews) {
		String[] titles = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			ChannelItem item = items.get(i);
			titles[i] = item.channelTitle;
		}
		activeView.initTab(titles, 4, 0xff1EB8B7,0xff666666);
		activeView.setViewPagerAdapter(new ActiveAdapter(items, activeView, isNews));
	}
	
	@Override
	public void fillData(Object data, int extra) {
		// The cast requires data to be a Params; tab titles are taken from each item's
		// channelTitle in list order.
		Params params = (Params) data;
		List<ChannelItem> items = params.items;
		boolean isNews = params.isNews;
		String[] fillitems = new String[items.size()];

		for (int i = 0; i < items.size(); i++) {
			ChannelItem item = items.get(i);
			fillitems[i] = item.channelTitle;
		}
		activeView.setItemCount(params.itemCount);
		titleName = params.name;
		activeView.setTitle(titleName);
		activeView.setIcon(params.imgUrl);
		if (isNews) {
			activeView.initTab(fillitems, 4, 0xff1EB8B7,0xff666666);
			activeView.setViewPagerAdapter(new ActiveAdapter(items, activeView, true));
			activeView.setNormoreData(ResUtil.getResofR(context).getDrawable("no_voice_data"), "呀！被发现了，资讯准备中...");
			type = TYPE_NEWS;
		} else {
			activeView.initTab(fillitems, 4, 0xff1EB8B7,0xff666666);
			activeView.setViewPagerAdapter(new ActiveAdapter(items, activeView, false));
			// The first tip is chosen only when the list is non-empty and its first channel has
			// the fixed id "999999"; an empty list gets the second tip.
			boolean showProblemTips = (items.size() >0 && items.get(0).channelId.equals("999999"));
			String tipText = showProblemTips?
					"有困惑别憋着，让大家来帮你"
					:"空空一片啊，赶紧来开荒吧...";
			activeView.setNormoreData(ResUtil.getResofR(context).getDrawable("no_collection_data"), tipText);
			type = TYPE_QUESTION;
		}
		
		// Styles 12 and 14 hide the category bar and clear haveTitleBar, which later stops the
		// reload after customisation.
		if(params.viewStyle == 12 || params.viewStyle == 14){
				activeView.hideCagerateBar();
				haveTitleBar=false;
		}
		
		// The question view is shown and wired only in question mode.
		if (isNews) {
			activeView.getQuestionView().setVisibility(View.GONE);
		}else{
			activeView.getQuestionView().setVisibility(View.VISIBLE);
			activeView.getQuestionView().setOnClickListener(this);
		}
		activeView.getMoreView().setOnClickListener(ServiceActiveView.this);
		activeView.getOrderView().setOnClickListener(ServiceActiveView.this);
		
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against those of activeView; a view that matches none of
		// them is ignored.
		if (type == TYPE_NEWS) {
			if (v== activeView.getMoreView()) {
				Intent intent = new Intent(context, VoiceListActivity.class);
				intent.putExtra("HAVE_TITLE_BAR", haveTitleBar);
				intent.putExtra("TITLE_BAR_NAME", titleName);
				context.startActivity(intent);
			} else if (v== activeView.getOrderView()) {
				Intent intent = new Intent(context,
						ContentCustomizedActivty.class);
				intent.putExtra("__NEWS_", true);
				// Launched through the hosting activity, so the result with REQUEST_NEWS_CODE
				// returns to that activity rather than through context.
				fragment.getActivity().startActivityForResult(intent, REQUEST_NEWS_CODE);
			}
		} else if (type == TYPE_QUESTION) {
			if (v== activeView.getMoreView()) {
				Intent intent = new Intent(context,
						QuestionListActivity.class);
				intent.putExtra("HAVE_TITLE_BAR", haveTitleBar);
				intent.putExtra("TITLE_BAR_NAME", titleName);
				context.startActivity(intent);
			} else if (v== activeView.getOrderView()) {
				Intent intent = new Intent(context,
						ContentCustomizedActivty.class);
				intent.putExtra("__NEWS_", false);
				fragment.getActivity().startActivityForResult(intent, REQUEST_NEWS_CODE);
			}else if (v== activeView.getQuestionView()) {
				publishQuestion();
			}
		}
	}
	
	/**
	 * Publishing needs an active account in AccountsDbAdapter; without one the user is sent to the
	 * login screen instead.
	 */
	private void publishQuestion() {
		if (AccountsDbAdapter.getInstance(context)
				.getActiveAccount() == null) {
			toLoginActivity();
		} else {
			pushFragment(VoicePublicFragment.getInstance());
		}
	}

	public void pushFragment(Fragment fragment) {
			// this.fragment is the host fragment field, which the parameter shadows; the new
			// fragment is placed into the fragment_container id.
			this.fragment.pushFragment(
					ResUtil.getResofR(context).getId("fragment_container"),
					fragment);
	}
	
	private void toLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with REQUEST_NEWS_CODE triggers a reload; other codes and
		// cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_NEWS_CODE) {
				// TYPE_NONE is only logged and execution continues; type == TYPE_NEWS is then
				// false, so the question channel list is loaded.
				if (type == TYPE_NONE) {
					Log.e("ServiceActiveView", "TYPE IS NULL");
				}
				// Tabs are rebuilt only while the title bar is shown, so for view styles 12 and 14
				// the customised list is not reloaded here.
				if (haveTitleBar) {
					List<ChannelItem> items = ContentCustomizedFragment
							.getChannelList(context,
									type == TYPE_NEWS);
					fillActiveViewsItem(items, type == TYPE_NEWS);
				}
			}
		}
	}

	@Override
	public void refreshContent(final ServiceViewManager svm, final int location) {
		super.refreshContent(svm, location);

		final ActiveAdapter adapter = (ActiveAdapter) activeView.pager
				.getAdapter();
		// With no adapter or no pages there is nothing to reload, so the manager is told at once.
		// Otherwise it is told from the callback, whatever the request result.
		if (adapter != null && adapter.getCount() != 0) {
			int current = activeView.pager.getCurrentItem();
			adapter.makeCurrentRequest(current, new ActiveAdapter.OnRequestCallback() {
				@Override
				public void onRequest(boolean result) {
					svm.onRefreshDone(location);
				}
			});
		} else {
			svm.onRefreshDone(location);
		}
	}

	@Override
	public View getView() {
		// Returns null only when initViews has not built activeView.
		return activeView != null ? activeView.getRoot() : null;
	}
	
	@Override
	protected void initViews() {
		// A supplied root is wrapped so its existing layout is reused; otherwise ActiveView builds
		// its own from context.
		if (root != null) {
			activeView = new ActiveView(root);
		} else {
			activeView = new ActiveView(context);
		}
	}
	
}
