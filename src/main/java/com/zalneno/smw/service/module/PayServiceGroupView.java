/*
 * Shows a payment service group: a title row, an optional icon, a grid of services and a "more"
 * link. The grid is filled by a PayServiceGroupAdapter together with the group's payment info. The
 * origin is always "m04". fillData creates the adapter, and onActivityResult later uses it. When
 * the adapter's tag is set, it maps the request code to a grid index and refreshes that entry. The
 * refresh fetches an access ticket, then requests the service's payment detail list for the stored
 * city code. On success it swaps the model at that index on the UI thread.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.adapter.PayServiceGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类说明：缴费 分组主题
 */
public class PayServiceGroupView extends AbsServiceView {

	LinearLayout item_content_layout;

	LinearLayout iv_more_service = null;

	TextView iv_more_service_title = null;

	ImageView iv_icon;

	TextView tv_title;

	ExtendGridview tv_content;

	DisplayImageOptions options;

	/**
	 * Created in fillData, so fillData must have run before onActivityResult reads it.
	 */
	PayServiceGroupAdapter adapter;

	public PayServiceGroupView(Context context) {

		// Every instance reports the origin "m04".
		super(context, "m04");
		initViews();

	}

	public PayServiceGroupView(View view) {
		super(view, "m04");
		initViews();
	}

	@Override
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context,
					ResUtil.getResofR(context).getLayout("pay_group"), null);
		}
		item_content_layout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		iv_more_service = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		iv_more_service_title = (TextView) root.findViewById(ResUtil
				.getResofR(context).getId("iv_more_service_title"));
		// The "more" title text is shown only for this city.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG) {
			iv_more_service_title.setVisibility(View.VISIBLE);
		}
		iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_icon"));
		tv_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
		// Grid with light grey lines one pixel wide in BOTH mode.
		tv_content = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
		tv_content.setGridColor(0xFFCCCCCC);
		tv_content.setGridLineWidth(1f);
		tv_content.setGridMode(ExtendGridview.BOTH);
		tv_content.setCacheColorHint(00000000);

		// Unlike the empty-URI and failure cases alone, the default drawable also shows while the
		// image is loading.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.serviceDefaultImageButton))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void fillData(Object data, int viewWidth) {

		final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;

		// Set before the visibility check, so a hidden row still carries the name.
		this.tv_title.setText(item.contentName);

		final int itemWidth = viewWidth / 4;
		// Only a non-null empty name hides the title row. A null name leaves it visible.
		if (item.contentName != null && item.contentName.isEmpty()) {
			this.item_content_layout.setVisibility(View.GONE);
		} else {
			this.item_content_layout.setVisibility(View.VISIBLE);
		}
		if (item.contentImage != null && !item.contentImage.isEmpty()) {
			iv_icon.setVisibility(View.VISIBLE);
			this.showUserHead(iv_icon, item.contentImage);
		} else {
			iv_icon.setVisibility(View.GONE);
		}

		List<QueryServiceGroupResponse.GroupResponse> ms = item.contents;
		// E.g. 10 services with contentShowNum 4 show the first four and reveal "more". A
		// contentShowNum of 0 or less shows all of them.
		if (ms != null && item.contentShowNum > 0
				&& ms.size() > item.contentShowNum) {
			ms = item.contents.subList(0, item.contentShowNum);
			iv_more_service.setVisibility(View.VISIBLE);
			iv_more_service.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail screen with the full list, not the truncated one.
					fragment.pushFragment(new ServiceDetailFragment(
							item.contents, item.contentName,
							itemWidth, item.contentId, from));
				}
			});
		} else {
			// INVISIBLE keeps the row's space in the layout, unlike GONE.
			iv_more_service.setVisibility(View.INVISIBLE);
		}

		// setData and setPayData both run before setAdapter, so the grid's first draw sees both.
		adapter = new PayServiceGroupAdapter(context, viewWidth);

		adapter.setData(ms);
		adapter.setPayData(item.payInfo);

		tv_content.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (adapter.getAndClearTag()) {
			// Request codes are offset by 10086 from the adapter index. E.g. 10088 refers to index
			// 2, and any code below 10086 gives a negative index and is ignored.
			int index = requestCode - 10086;
			if (index >= 0) {
				PayDetailListResponse.PayServiceModel o = adapter.getServiceModel(index);

				if (o != null) {
					// The model's serviced value is sent as the service id.
					makePayDetailListRequest(o.serviced, index);
				}
			}
		}
	}

	private void makePayDetailListRequest(final String serviceid,
			final int index) {
		FragmentActivity activity = this.fragment.getActivity();
		// Stop when the fragment has no activity.
		if (activity == null)
			return;

		// Without an active account no ticket is requested.
		if (AccountsDbAdapter.getInstance(activity).getActiveAccount() == null)
			return;

		AccessTicketProxy.getAccessTicket(activity,
				new AccessTicketProxy.OnAccessTicketAvaible() {

					@Override
					public void onTakenTicket(String fcode) {

						// The activity is read again here because the fragment may have lost it
						// while the ticket was being fetched.
						FragmentActivity ticketActivity = PayServiceGroupView.this.fragment
								.getActivity();
						if (ticketActivity == null)
							return;

						// The region code comes from shared preferences under
						// "selected_city_code".
						String regioncode = SpUtils.getStringToSp(
								ticketActivity,
								"selected_city_code");

						PayProxy.getInstance(
								ticketActivity)
								.getPayServiceDetailList(
										serviceid,
										regioncode,
										fcode,
										new BaseProxy.DefaultGenericRequestCallback<PayDetailListResponse>() {

											@Override
											public void onSuccess(
													final PayDetailListResponse result) {
												// A detached fragment drops the result.
												if (PayServiceGroupView.this.fragment
														.getActivity() == null)
													return;

												// The adapter's models are changed and redrawn on
												// the UI thread.
												PayServiceGroupView.this.fragment
														.getActivity().runOnUiThread(
																new Runnable() {

																	@Override
																	public void run() {
																		// The index is checked against the current model
																		// count, and only the first returned entry replaces
																		// the old one. An empty or null result list changes
																		// nothing.
																		int count = adapter
																				.getModels()
																				.size();

																		if (index < count
																				&& result.resultList != null
																				&& !result.resultList.isEmpty()) {
																			adapter.getModels()
																					.set(index,
																							result.resultList
																									.get(0));
																			adapter.notifyDataSetChanged();
																		}
																	}
																});
											}

											// On failure the existing entry is left as it was.
											@Override
											public void onFail(String msg,
													String requestid) {

											}
										});
					}
				});
	}

	private void showUserHead(ImageView v, String url) {

		// The path is appended right after "image/get" with no separator added.
		String head = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
				+ url;

		ImageLoader.getInstance().displayImage(head, v, options);
	}
}
