/*
 * Shows the user's point balance, a list of point tasks and a paged history of point entries, with
 * a radio group switching between the two lists. onCreateView resets the paging state, builds the
 * views in initView and then calls loadData. loadData gets an access ticket and starts three
 * requests: the balance, the task list and the first history page. Every network result is handed
 * to mHandler as a message, so adapters and views change only in handleMessage, on the thread that
 * created the fragment. hasDetailTask keeps history requests from overlapping, hasMoreData stops
 * pull-up paging, and page_index moves on only when a non-empty page arrives.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.model.PointDetailResponse;
import com.zalneno.smw.model.PointTypeResponse;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.adapter.PointDetailAdapter;
import com.zalneno.smw.ui.adapter.PointTaskAdapter;
import com.zalneno.smw.ui.widget.StickyLayout;
import com.zalneno.smw.ui.widget.StrengthenListView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PointFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Message codes for mHandler; each network callback posts one of them instead of touching
	 * views itself.
	 */
	private static final int MSG_USER_POINT = 1;
	private static final int MSG_POINT_TASK = 2;
	private static final int MSG_POINT_DETAIL = 3;
	private static final int MSG_REFRESH_COMPLETED = 4;

	View root;
	TitleView titleView;
	TextView tv_my_point;
	RadioGroup contentRadioGroup;
	ListView point_task_list;
	StrengthenListView point_detail_list;

	PointTaskAdapter taskAdapter;
	PointDetailAdapter detailAdapter;
	/**
	 * Holds every distinct history entry from all pages loaded so far; the handler checks each
	 * incoming row with contains before adding it.
	 */
	final List<PointDetailModel> detailModels = new ArrayList<PointDetailModel>();

	/**
	 * True while a history request is in flight. It is set just before a request is sent, and
	 * cleared on failure or once MSG_POINT_DETAIL has been handled.
	 */
	boolean hasDetailTask;
 boolean hasMoreData;

	/**
	 * Page numbers start at 1 and go up once per non-empty page; after a first page of 20 rows the
	 * next pull-up asks for page 2.
	 */
	int page_index = 1;
	final int page_size = 20;
	
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_USER_POINT: {
				// In loadData, msg.obj is the response string from getPointBySiteid, and it is
				// shown exactly as received.
				CharSequence points = (CharSequence) msg.obj;
				tv_my_point.setText(points);
			}
				break;
			case MSG_POINT_TASK:
				taskAdapter.setModels((List) msg.obj);
				taskAdapter.notifyDataSetChanged();
				break;
			case MSG_POINT_DETAIL: {
				List<PointDetailModel> models = (List<PointDetailModel>) msg.obj;
				if (models != null && !models.isEmpty()) {
					int added_count = 0;
					for (PointDetailModel model : models) {
						// Rows already listed are skipped, so a page of 20 rows in which 3 are
						// already shown adds 17 rows.
						if (!detailModels.contains(model)) {
							detailModels.add(model);
							added_count++;
						}
					}

					if (added_count > 0) {
						detailAdapter.setModels(detailModels);
						detailAdapter.notifyDataSetChanged();
					}

					// The page counter moves on even when every row was a duplicate, so the next
					// request asks for the following page rather than the same one again.
					page_index++;

					// The list ends once the server returns fewer rows than page_size, whether or
					// not some of them were already shown.
					if (models.size() < page_size) {
						hasMoreData = false;
					}
				} else {
					// A null or empty page leaves page_index unchanged, and the toast appears only
					// if something is already listed, so an empty history shows no message.
					if (page_index > 0 && detailAdapter != null
							&& detailAdapter.getCount() > 0) {
						DialogUtil.toast(mContext, "没有更多数据了");
					}
				}
				
				// Cleared for both empty and non-empty pages, so the next pull-up can start
				// another request.
				hasDetailTask = false;
			}
				break;
			case MSG_REFRESH_COMPLETED: {
				// Stops the list's bottom-refresh indicator, then logs each entry's name, tagged
				// with its position.
				point_detail_list.onRefreshBottomComplete();
				int i = 0;
				for (PointDetailModel model : detailModels) {
					Log.i("Point" + i, model.points_name);
					i++;
				}
			}

			}
		}
	};

	final Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets paging each time the view is created, so a recreated view starts again from page
		// 1 with an empty history.
		hasDetailTask = false;
		hasMoreData = true;
		page_index = 1;
		detailModels.clear();
		
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("point_main"), container, false);
		initView(root);
		loadData();
		return root;
	}

	@Override
	protected void findView() {
	}

	/**
	 * Looks ids up inside root, so it works only after onCreateView has inflated the layout.
	 */
	final View findViewById(int resid) {
		return root.findViewById(resid);
	}

	@Override
	protected void setListener() {
	}

	void initView(View root) {
		titleView = new TitleView(root);
		if(TextUtils.isEmpty(titleName))
			titleName = "我的积分";
		titleView.setTitleText(titleName);
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		titleView.setLeftText("");
		titleView.setLeftOnClicklistener(this);
		// The right button is made invisible, but it still gets an icon resource.
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("icon_point_instruction"));
		titleView.setDriverVisibility(View.VISIBLE);
		
		contentRadioGroup = (RadioGroup) findViewById(ResUtil.getResofR(mContext).getId("point_radio_group"));
		
		// View and drawable ids are resolved by name at run time through ResUtil rather than from
		// compiled constants.
		final int radioButtonTask = ResUtil.getResofR(mContext).getId("rb_point_task");
		final int radioButtonDetail = ResUtil.getResofR(mContext).getId("rb_point_detail");
		
		final RadioButton rb_point_task = (RadioButton) findViewById(radioButtonTask);
		final RadioButton rb_point_detail = (RadioButton) findViewById(radioButtonDetail);
		tv_my_point = (TextView) findViewById(ResUtil.getResofR(mContext).getId("tv_my_score"));
		point_task_list = (ListView) findViewById(ResUtil.getResofR(mContext).getId("point_task_list"));
		point_detail_list = (StrengthenListView) findViewById(ResUtil.getResofR(mContext).getId("point_detail_list"));
		
		taskAdapter = new PointTaskAdapter(this);
		detailAdapter = new PointDetailAdapter(mContext);
		point_task_list.setAdapter(taskAdapter);
		point_detail_list.setAdapter(detailAdapter);

		point_detail_list
				.setonRefreshBottomListener(new StrengthenListView.OnRefreshBottomListener() {
					@Override
					public void onRefreshBottom() {
						// If a request is already running or the last page has arrived, the
						// indicator is stopped at once and no request is sent.
						if (hasDetailTask || !hasMoreData) {
							mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
							return;
						}

						AccessTicketProxy.getAccessTicket(mContext,
								new AccessTicketProxy.OnAccessTicketAvaible() {
									@Override
									public void onTakenTicket(String ticket) {
										hasDetailTask = true;
										String siteid = SpUtils.getStringToSp(
												mContext, "selected_city_code");
										PointProxy
												.getInstance(mContext)
												.getPointDetail(
														siteid,
														ticket,
														page_index,
														page_size,
														new BaseProxy.DefaultRequestCallback() {
															@Override
															public void onSuccess(
																	String json) {
																PointDetailResponse detailResponse = gson
																		.fromJson(
																				json,
																				PointDetailResponse.class);
																List<PointDetailModel> models = detailResponse
																		.getPointsLogInfos();
																// MSG_POINT_DETAIL is queued before
																// MSG_REFRESH_COMPLETED on the same handler, so the
																// indicator stops only after the new rows are in the
																// adapter.
																mHandler.obtainMessage(
																		MSG_POINT_DETAIL,
																		models)
																		.sendToTarget();
																mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
															}
															@Override
															public void onFail(
																	String errorcode,
																	String errormsg) {
																// page_index is left unchanged here, so the next
																// pull-up asks for the same page again.
																hasDetailTask = false;
																mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
															}
														});
									}

									@Override
									public void onLoginCancel() {
										// Cancelling the login closes this screen.
										finish();
									}
								});
					}
				});

		final int blue_task_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_task");
		final int white_task_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_task_white");
		final int blue_detail_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_detail");
		final int white_detail_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_detail_white");

		contentRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The selected tab gets white text and its white icon; the other tab gets
						// the fixed color and its blue icon. Only the matching list stays visible.
						if (radioButtonTask == checkedId) {
							point_task_list.setVisibility(View.VISIBLE);
							point_detail_list.setVisibility(View.GONE);
							rb_point_task.setTextColor(Color.WHITE);
							rb_point_task.setCompoundDrawablesWithIntrinsicBounds(
									white_task_icon, 0, 0, 0);
							rb_point_detail.setTextColor(0xff1eb6b7);
							rb_point_detail
									.setCompoundDrawablesWithIntrinsicBounds(
											blue_detail_icon, 0, 0, 0);
						} else {
							point_task_list.setVisibility(View.GONE);
							point_detail_list.setVisibility(View.VISIBLE);
							rb_point_task.setTextColor(0xff1eb6b7);
							rb_point_task.setCompoundDrawablesWithIntrinsicBounds(
									blue_task_icon, 0, 0, 0);
							rb_point_detail.setTextColor(Color.WHITE);
							rb_point_detail
									.setCompoundDrawablesWithIntrinsicBounds(
											white_detail_icon, 0, 0, 0);
						}
					}
				});

		final StickyLayout stickyLayout = (StickyLayout) findViewById(ResUtil.getResofR(mContext).getId("sticky_layout"));
		
		stickyLayout
				.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {
					@Override
					public boolean giveUpTouchEvent(MotionEvent event) {
						ListView list;
						if (point_detail_list.getVisibility() == View.VISIBLE) {
							list = point_detail_list;
						} else {
							list = point_task_list;
						}

						if (list.getFirstVisiblePosition() == 0
								&& list.getChildCount() > 0) {
							final View childView = list.getChildAt(0);
							if (childView != null && childView.getTop() >= 0)
								return true;
						}
						return false;
					}
				});
	}

	public void loadData() {
		// The three requests below run independently, and their replies can arrive in any order.
		// The balance and task callbacks do nothing on failure, so those views keep their previous
		// contents.
		AccessTicketProxy.getAccessTicket(mContext, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String ticket) {
				final String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");

				PointProxy.getInstance(mContext).getPointBySiteid(siteid, ticket,
						new PointProxy.DefaultRequestPointsCallback() {
							@Override
							public void onSuccess(String json) {
								mHandler.obtainMessage(MSG_USER_POINT, json).sendToTarget();
							}

							@Override
							public void onFail(String errorcode, String errormsg) {

							}
						});

				PointProxy.getInstance(mContext).getCityPointsList(siteid,
						ticket, new BaseProxy.DefaultRequestCallback() {
							@Override
							public void onSuccess(String json) {
								PointTypeResponse typeResponse = gson.fromJson(json,
										PointTypeResponse.class);
								mHandler.obtainMessage(MSG_POINT_TASK,
										typeResponse.getPointsTypes())
										.sendToTarget();
							}
							@Override
							public void onFail(String errorcode, String errormsg) {
							}
						});

				// Set before the first page is requested, so a pull-up made before this reply
				// arrives only stops the indicator. This path never posts MSG_REFRESH_COMPLETED.
				hasDetailTask = true;
				PointProxy.getInstance(mContext).getPointDetail(siteid, ticket,
						page_index, page_size, new BaseProxy.DefaultRequestCallback() {
							@Override
							public void onSuccess(String json) {
								PointDetailResponse detailResponse = gson.fromJson(
										json, PointDetailResponse.class);
								List<PointDetailModel> models = detailResponse
										.getPointsLogInfos();
								mHandler.obtainMessage(MSG_POINT_DETAIL, models)
										.sendToTarget();
							}
							@Override
							public void onFail(String errorcode, String errormsg) {
								// On failure page_index stays at 1, so the next pull-up retries
								// the first page.
								hasDetailTask = false;
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.getLeftButton()) {
			finish();
		}
	}

	/**
	 * Closes the hosting activity if it is a PointActivity; otherwise it pops this fragment
	 * through popBack.
	 */
	public void finish() {
		Activity act = getActivity();
		if (act instanceof PointActivity) {
			act.finish();
		} else {
			popBack();
		}
	}

	/**
	 * Returns false, so no key event is consumed here.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
