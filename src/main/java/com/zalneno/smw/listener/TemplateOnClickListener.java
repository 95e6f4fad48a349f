package com.zalneno.smw.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;

public class TemplateOnClickListener implements View.OnClickListener {

	public static final String KEY = "JumpKey";
	private boolean fromSelf = false;
	private String url = "";
	private BaseActivity activity;
	/**
	 * This field belongs to each instance, so every fragment-based listener uses the fragment
	 * passed to its own constructor.
	 */
	private BaseFragment fragment=null;
	private boolean fromGroup = false;
	private static int vtemlateType;
	private QueryServiceGroupResponse.GroupResponse entity;
	private QueryServiceGroupResponse.GroupResponse allEntity;
	private Dialog sDialog;
	private int requestCode;
	private int itemWidth;
	private String groupname;
	/**
	 * 在activity中调用
	 * 
	 * @param activity
	 * @param entity
	 * @param fromSelf
	 */
	public TemplateOnClickListener(BaseActivity activity,
								   QueryServiceGroupResponse.GroupResponse entity, boolean fromSelf) {
		// Clears this listener's fragment so that clicks go through this activity.
		fragment = null;
		this.activity = activity;
		this.entity = entity;
		this.fromSelf = fromSelf;
		if (entity != null) {
			url = entity.contentUrl;
		}
	}

	/**
	 * 在fragment中调用
	 * 
	 * @param fragmentIn
	 * @param entityIn
	 * @param fromSelfIn
	 * @param allEntity
	 * @param itemWidth
	 */
	public TemplateOnClickListener(BaseFragment fragmentIn,
								   QueryServiceGroupResponse.GroupResponse entityIn, boolean fromSelfIn, QueryServiceGroupResponse.GroupResponse allEntity,int itemWidth) {
		// Sets this listener's fragment. activity stays null here, so the host is
		// resolved through this fragment.
		fragment = fragmentIn;
		entity = entityIn;
		fromSelf = fromSelfIn;
		this.allEntity = allEntity;
		this.itemWidth = itemWidth;
		if (entity != null) {
			url = entity.contentUrl;
		}
	}

	/**
	 * 在fragment中调用
	 * 
	 * @param fragment
	 * @param entity
	 * @return
	 */
	public static View.OnClickListener create(BaseFragment fragment,
                                         QueryServiceGroupResponse.GroupResponse entity) {
		return new TemplateOnClickListener(fragment, entity, false,null,0);
	}

	/**
	 * 在fragment中调用
	 * @param fragment
	 * @param entity
	 * @param fromSelf
	 * @param allEntity
	 * @param itemWidth
	 * @return
	 */
	public static View.OnClickListener create(BaseFragment fragment,
										 QueryServiceGroupResponse.GroupResponse entity, boolean fromSelf, QueryServiceGroupResponse.GroupResponse allEntity, int itemWidth) {
		return new TemplateOnClickListener(fragment, entity, fromSelf, allEntity, itemWidth);
	}
	/**
	 * 在activity中调用
	 * 
	 * @param activity
	 * @param entity
	 * @return
	 */
	public static View.OnClickListener create(BaseActivity activity,
			QueryServiceGroupResponse.GroupResponse entity) {
		return new TemplateOnClickListener(activity, entity, false);
	}

	@Override
	public void onClick(View v) {
		// Uses the entity captured at construction, not anything taken from the clicked view.
		handleClickedListener(entity);
	}

	
    /**
     * The host is the stored activity if there is one, otherwise the fragment's activity. Returns
     * silently when the fragment is missing or detached.
     */
    public void handleClickedListener(QueryServiceGroupResponse.GroupResponse entity) {
		Activity tempactivity = null;
		if(activity != null){
			tempactivity = activity;
		}else{
			if(fragment==null)
				return;
			if(fragment.getActivity()==null)
				return;
			tempactivity = fragment.getActivity();
		}

		// 刷新用户信息
		UserModelHolder.getInstance().refreshUserModel(tempactivity);
		UserModelHolder.getInstance().getUserModel();

		// This overwrites the url field with the argument's contentUrl. A null url stops the click
		// only after the user refresh has already run.
		if (entity == null || (url = entity.contentUrl) == null)
			return;

		// Opens the url in PluginActivity with fixed display flags.
		Intent intent = new Intent(tempactivity,
				PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("superState", false);
		tempactivity.startActivity(intent);
	}

}
