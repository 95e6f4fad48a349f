/*
 * Shows one article, fetched by the id in the launching intent, with a short page of its comments
 * below it, a bottom bar for posting a comment and a top popup for sharing and opening the full
 * comment list. onCreate builds the views and popups, then starts an article request and a
 * comment-page request. The agent callbacks for loading, posting and deleting do not touch views;
 * they pass their outcome to sendResultMessage, and the handler updates the header, list and count
 * on the UI thread. commentCountInt is shared by the count view, the handler and the result
 * returned on leaving, and -1 in it means unknown and hidden.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.business.voice.vo.ArticleDetailVo;
import com.zalneno.smw.business.voice.vo.Comment2FormVo;
import com.zalneno.smw.business.voice.vo.CommitCommentResult;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceRelativeLayout;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent.AgentCallback;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.adapter.VoiceInfoArticleDetailListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 文章详细Activity
 */
public class VoiceInfoArticleDetailActivity extends Activity {

	/**
	 * Message codes for the handler; each network outcome is posted with one of these, and
	 * handleMessage switches on it.
	 */
	private static final int UPDATE_ARTICLE_MSG = 1;
	private static final int UPDATE_ARTICLE_COMMENT_MSG = 2;
	private static final int APPEND_ARTICLE_COMMENT_MSG = 3;
	private static final int COMMIT_ARTICLE_COMMENT_MSG = 4;
	private static final int DELETE_ARTICLE_COMMENT_MSG = 5;
	/**
	 * Comments asked for per request; sent as the page-size argument of the comment-list call.
	 */
	private static final int PAGE_SIZE = 3;
        /**
         * Action code passed to PointProxy.productPoint after a comment is posted successfully.
         */
        private final String COMMIT_COMMENT = "APP0000000001001";
	private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	private Gson gson = new Gson();
	private DisplayImageOptions options = null;
	private VoiceInfoArticleDetailListAdapter artcleDetailListAdapter = null;
	private View detailRoorView = null;

	private PopupWindow comentPopup = null;
	private PopupWindow morePopup = null;

	private String articleId = null;
	/**
	 * Server comment count; -1 hides the count view and leaves commentCount out of the result
	 * intent sent back to the caller.
	 */
	private int commentCountInt = -1;

	private TextView commentPopuoReplyDeleteTV = null;

	private View listViewFooter = null;

	/**
	 * Offset of the next comment page; it grows by the size of each non-empty page received, e.g.
	 * 0, then 3 after a full first page of PAGE_SIZE.
	 */
	private int commentIndex = 0;

	private String mAccount;
	private ArctleContentViewHolder articleContenViewHolder = null;
	/**
	 * Comment last tapped in the list; the popup's delete and reply listeners read it when
	 * clicked, not when they are bound.
	 */
	private Comment2FormVo listClickedComment = null;
	private Button chatBunSend = null;
	private EditText chatEditInput = null;
	private ListView articleDetailLv = null;
	private FaceRelativeLayout faceRelativeLayout = null;
	/**
	 * Filtered text of the comment being sent; it is stored before refreshToken because
	 * makeCommitComentRequest may run later, from an async ticket callback.
	 */
	private String chat_content;
	private View contentView = null;

	/**
	 * Dialog shown while a commit or delete is in flight; the handler dismisses it when the result
	 * message arrives.
	 */
	private Dialog progressDialog = null;

	protected CircleView mCircleView;

	private LinearLayout pageLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops the shared image loader's running and queued tasks before this screen starts its
		// own image load.
		ImageLoader.getInstance().stop();
		setContentView(ResUtil.getResofR(this).getLayout("voice_information_detail_layout"));

		contentView = findViewById(ResUtil.getResofR(this).getId("content_view"));
		contentView.setVisibility(View.GONE);
		detailRoorView = findViewById(ResUtil.getResofR(this).getId("detail_root_view"));
		// Without an articleId nothing can load, so the outer else finishes the activity at once.
		articleId = getIntent().getStringExtra("articleId");
		qqSsoHandler = new UMQQSsoHandler(this, AppConfig.QQ_APP_ID, AppConfig.QQ_appsecret);
		qqSsoHandler.addToSocialSDK();
		wxHandler = new UMWXHandler(this, AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		wxHandler.addToSocialSDK();
		// App icon serves as the share image until the article bitmap loads and replaces it.
		shared_image = CommonUtil.createAppIcon(this);
		
		UMWXHandler wxCircleHandler = new UMWXHandler(this,AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// Share values from the intent are used only until updateArticleContentView overwrites
		// them with the fetched article's path, name and summary.
		Intent intent = getIntent();
		shared_url = intent.getStringExtra("shared_url");
		shared_title = intent.getStringExtra("shared_title");
		shared_content = intent.getStringExtra("shared_content");

		Log.i("Voice", "shared_url = "+shared_url);
		Log.i("Voice", "shared_title = "+shared_title);
		Log.i("Voice", "shared_content = "+shared_content);
		if (articleId != null) {
			
			// Spinner over the page; it keeps rendering until the first UPDATE_ARTICLE_MSG stops
			// it and hides the container.
			pageLoading = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("whole_page_loading"));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mCircleView = new CircleView(this, ResUtil.getResofR(this).getDrawable(AppConfig.localrefresh));
			mCircleView.setLayoutParams(lp);
			pageLoading.addView(mCircleView);
			if (mCircleView != null) {
				mCircleView.startRender();
			}
			
			// All init calls must run before the two requests, since the handler uses the header
			// holder, the count view and the image options they create.
			initChatInputBar();
			initListView();
			initTitleBar();
			initMoreMockPopupWindow();
			initCommentPopupWindow();
			initDisplayImageOptions();

			// When offline no request starts, so the spinner keeps running and content_view stays
			// hidden.
			if (CommonUtil.isNetworkAvailable(this)) {
				makeArticleDetailRquest2(articleId);
				makeArticleDetailCommentListRquest(articleId);
			} else {
				Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
			}
		} else {
			VoiceInfoArticleDetailActivity.super.finish();
		}

	}

	/**
	 * Chooses between the header's no-comments tip and the load-more footer from the adapter
	 * count: above 1 shows the footer, 1 or less shows the tip. The handler calls it after each
	 * list change.
	 */
	private void updateComentTipTV() {
		if (artcleDetailListAdapter.getCount() > 1) {
			articleContenViewHolder.comentTipTV.setVisibility(View.GONE);
			loadMoreTV.setVisibility(View.VISIBLE);
		} else {
			articleContenViewHolder.comentTipTV.setVisibility(View.VISIBLE);
			loadMoreTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化列表头部
	 */
	private View initArticleContentView() {
		// Inflates the header row handed to the adapter and keeps its views in the holder so
		// updateArticleContentView can fill them without lookups.
		articleContenViewHolder = new ArctleContentViewHolder();
		LayoutInflater articleLayoutInflater = LayoutInflater.from(this);
		View articleContentView = articleLayoutInflater.inflate(
				ResUtil.getResofR(this).getLayout("voice_information_detail_list_item1"), null);
		articleContenViewHolder.articleTitleTv = ((TextView) articleContentView
				.findViewById(ResUtil.getResofR(this).getId("article_title_tv")));
		articleContenViewHolder.srouceTv = ((TextView) articleContentView
				.findViewById(ResUtil.getResofR(this).getId("srouce_tv")));
		articleContenViewHolder.dateTimeTv = ((TextView) articleContentView
				.findViewById(ResUtil.getResofR(this).getId("date_time_tv")));
		articleContenViewHolder.articleImageIv = ((ImageView) articleContentView
				.findViewById(ResUtil.getResofR(this).getId("article_image_iv")));
		articleContenViewHolder.contentTv = ((TextView) articleContentView
				.findViewById(ResUtil.getResofR(this).getId("content_tv")));
		articleContenViewHolder.comentTipTV = ((TextView) articleContentView
				.findViewById(ResUtil.getResofR(this).getId("coment_tip_tv")));
		return articleContentView;
	}

	/**
	 * 刷新列表头部文章内容
	 */
	private void updateArticleContentView(ArticleDetailVo aritcleDetailVo) {
		// Share values switch to the server's; when the summary is null or empty, the source text
		// is shared instead.
		shared_url = aritcleDetailVo.getPubPath();
		shared_title = aritcleDetailVo.getName();
		shared_content = aritcleDetailVo.getSummary();
		if(TextUtils.isEmpty(shared_content)){
			shared_content = aritcleDetailVo.getSource();
		}
		articleContenViewHolder.articleTitleTv.setText(aritcleDetailVo.getName());
		articleContenViewHolder.srouceTv.setText(aritcleDetailVo.getSource());

		String imgUrl = aritcleDetailVo.getImgUrl();
		// imgUrl may hold several comma-separated URLs; only the first is loaded, and no view is
		// bound, so the listener sizes and fills the image view itself.
		if (imgUrl != null) {
			String[] imgUrlArray = imgUrl.split(",");
			System.out.println("display_image,onLoadingStarted, url="+imgUrlArray[0]);
			ImageLoader.getInstance().loadImage(imgUrlArray[0], options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					int screenWidth = getResources().getDisplayMetrics().widthPixels;
					// Keeps the aspect ratio at full screen width: an 800x400 bitmap on a
					// 1080-pixel-wide screen gives 400*1080/800 = 540. Multiplying before dividing
					// keeps integer precision.
					int destayHeight = loadedImage.getHeight() * screenWidth/loadedImage.getWidth();
					LayoutParams mParams = articleContenViewHolder.articleImageIv.getLayoutParams();
					mParams.height = destayHeight;
					articleContenViewHolder.articleImageIv.setLayoutParams(mParams);
					articleContenViewHolder.articleImageIv.setImageBitmap(loadedImage);
					// The loaded bitmap replaces the app icon as the share image.
					shared_image = loadedImage;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		// A date that fails to format leaves the date text empty instead of stopping the rest of
		// the header update.
		try {
			String dateTime = DateUtil.formatDateInList(aritcleDetailVo.getPublishdate());
			articleContenViewHolder.dateTimeTv.setText(dateTime);
		} catch (Exception e) {
			articleContenViewHolder.dateTimeTv.setText("");
			e.printStackTrace();
		}
		articleContenViewHolder.contentTv.setText(aritcleDetailVo.getContent());

		try {
			// A missing or non-numeric count falls to -1, which hides the count view.
			commentCountInt = Integer.parseInt(aritcleDetailVo.getCommentCount());
		} catch (Exception e) {
			commentCountInt = -1;
			e.printStackTrace();
		}

		updateCommentCountTextView();
	}

	private TextView commentCountTv = null;

	/**
	 * Negative means unknown; INVISIBLE rather than GONE keeps the view's space in the popup
	 * layout.
	 */
	private void updateCommentCountTextView() {
		if (commentCountInt < 0) {
			commentCountTv.setVisibility(View.INVISIBLE);
		} else {
			commentCountTv.setVisibility(View.VISIBLE);
			commentCountTv.setText("" + commentCountInt);
		}
	}

	/**
	 * Alias of this for the anonymous listeners below.
	 */
	private VoiceInfoArticleDetailActivity context = this;
	private ImageView moreIV = null;
	private TextView loadMoreTV = null;
	
        private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");      
        private UMQQSsoHandler qqSsoHandler;
        private UMWXHandler wxHandler;
	private String shared_url;
	private String shared_title;
	private String shared_content;
	/**
	 * Typed Object because it holds either the icon from createAppIcon or a downloaded Bitmap, and
	 * both go to setSharedContent.
	 */
	private Object shared_image;
        
	/**
	 * Builds the top popup holding back, close and share actions plus a comment icon with the
	 * count, which opens the full comment list.
	 */
	private void initMoreMockPopupWindow() {
		LayoutInflater moreMoukeLayoutInflater = getLayoutInflater();
		View moreMookeView = moreMoukeLayoutInflater.inflate(
				ResUtil.getResofR(this).getLayout("voice_info_detail_more_mock_popup"), null);

		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 72.6 becomes 73.1 and
		// then 73; the popup height is title plus popup minus indicator.
		double titleHeight = getResources().getDimension(ResUtil.getResofR(this).getDimen("common_title_height"))+0.5;
		double popupHeight = getResources().getDimension(ResUtil.getResofR(this).getDimen("voice_info_more_mock_popup_height"))+0.5;
		double indicatorHeight = getResources().getDimension(ResUtil.getResofR(this).getDimen("voice_info_indicator_height"))+0.5;

		ImageView commentImageView = (ImageView) moreMookeView
				.findViewById(ResUtil.getResofR(this).getId("comment_iv"));
		commentImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.morePopup.dismiss();
				Intent commentListIntent = new Intent(context, VoiceInfoArticleCommentPullListActivity.class);
				commentListIntent.putExtra("articleId", articleId);
				commentListIntent.putExtra("commentCount", "" + commentCountInt);
				// Request code 1 is shared by all three launches of the comment list, so
				// onActivityResult updates the count after any of them.
				VoiceInfoArticleDetailActivity.this.startActivityForResult(commentListIntent, 1);
			}
		});

		commentCountTv = (TextView) moreMookeView
				.findViewById(ResUtil.getResofR(this).getId("comment_count_tv"));
		// commentCountTv exists only after this inflate, so the count view is synced here; later
		// updates come from the handler and onActivityResult.
		updateCommentCountTextView();

		ImageView backIb = (ImageView) moreMookeView.findViewById(ResUtil.getResofR(this).getId("back_ib"));
		backIb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent resultIntent = new Intent();
				// The caller gets a count only when it is known; otherwise the result intent is
				// empty.
				if (commentCountInt >= 0) {
					resultIntent.putExtra("commentCount", "" + commentCountInt);
				}
				VoiceInfoArticleDetailActivity.this.setResult(Activity.RESULT_OK, resultIntent);

				context.morePopup.dismiss();
				VoiceInfoArticleDetailActivity.this.finish();
			}
		});

		ImageView moreIb = (ImageView) moreMookeView.findViewById(ResUtil.getResofR(this).getId("more_ib"));
		moreIb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.morePopup.dismiss();
			}
		});

		morePopup = new PopupWindow(moreMookeView, LayoutParams.MATCH_PARENT, (int) titleHeight + (int) popupHeight - (int) indicatorHeight,
				true);

		// A non-null background lets the popup close on outside touches, which openMoreMockPopup
		// turns on.
		morePopup.setBackgroundDrawable(new PaintDrawable(0));
		morePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the window alpha that openMoreMockPopup lowered to 0.5.
				if (context.morePopup != null) {
					WindowManager.LayoutParams lp = context.getWindow().getAttributes();
					lp.alpha = 1f;
					context.getWindow().setAttributes(lp);
					context.morePopup.dismiss();
				}
			}
		});
		
		moreMookeView.findViewById(ResUtil.getResofR(this).getId("info_shared")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new share board is built on each tap so it gets the current shared_* values,
				// which change once the article and its image load.
				CustomShareBoard shareBoard = new CustomShareBoard(VoiceInfoArticleDetailActivity.this,
						mController,qqSsoHandler,wxHandler);
				shareBoard.setAllowOutContent(true);
				shareBoard.setFromInfo(true);
				shareBoard.setSharedContent(shared_title, shared_url, shared_content, shared_image);
				shareBoard.showAtLocation(
						VoiceInfoArticleDetailActivity.this
						.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
	}

	/**
	 * Builds the bottom comment popup: one action text, bound to delete or reply on each list tap
	 * in initListView, and a cancel text.
	 */
	private void initCommentPopupWindow() {
		LayoutInflater commentPopupLayoutInflater = getLayoutInflater();
		View commentPopupView = commentPopupLayoutInflater.inflate(
				ResUtil.getResofR(this).getLayout("voice_information_detail_comment_popup"), null);
		commentPopuoReplyDeleteTV = (TextView) commentPopupView.findViewById(ResUtil.getResofR(this).getId("reply_delete_tv"));
		TextView canselTV = (TextView) commentPopupView.findViewById(ResUtil.getResofR(this).getId("cansel_tv"));
		canselTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.comentPopup.dismiss();
			}
		});

		comentPopup = new PopupWindow(commentPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);

		comentPopup.setBackgroundDrawable(new PaintDrawable(0));
		comentPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (context.comentPopup != null) {
					WindowManager.LayoutParams lp = context.getWindow().getAttributes();
					lp.alpha = 1f;
					context.getWindow().setAttributes(lp);
					context.comentPopup.dismiss();
				}
			}
		});
	}

	private void openCommentPopup() {
		// Dims the whole window to half alpha while the popup shows; the dismiss listener sets it
		// back to 1.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.5f;
		context.getWindow().setAttributes(lp);
		comentPopup.setOutsideTouchable(true);
		comentPopup.showAtLocation(detailRoorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	private void openMoreMockPopup() {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.5f;
		context.getWindow().setAttributes(lp);
		morePopup.setOutsideTouchable(true);
		Rect frame = new Rect();        
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);        
		// Top of the visible display frame is the status bar height, so the popup is placed just
		// below the status bar instead of under it.
		int statusBarHeight = frame.top;
		
		morePopup.showAtLocation(detailRoorView, Gravity.TOP | Gravity.LEFT, 0, statusBarHeight);
	}

	/**
	 * 初始化列表视图
	 */
	private void initListView() {
		// Sets up the list: the article header comes from the adapter, the footer holds the
		// load-more text, and taps on comments open the comment popup.
		articleDetailLv = (ListView) findViewById(ResUtil.getResofR(this).getId("article_detail_lv"));

		listViewFooter = getLayoutInflater()
				.inflate(ResUtil.getResofR(this).getLayout("voice_information_detail_list_footer"), null);
		loadMoreTV = (TextView) listViewFooter.findViewById(ResUtil.getResofR(this).getId("load_more_tv"));
		loadMoreTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent commentListIntent = new Intent(VoiceInfoArticleDetailActivity.this,
						VoiceInfoArticleCommentPullListActivity.class);
				commentListIntent.putExtra("articleId", articleId);
				commentListIntent.putExtra("commentCount", "" + commentCountInt);
				startActivityForResult(commentListIntent, 1);
			}
		});

		// Footer is added before setAdapter; older platforms accept addFooterView only before an
		// adapter is set.
		articleDetailLv.addFooterView(listViewFooter);
		articleDetailLv.setDivider(null);
		
		artcleDetailListAdapter = new VoiceInfoArticleDetailListAdapter(this);
		artcleDetailListAdapter.setArticleView(initArticleContentView());
		articleDetailLv.setAdapter(artcleDetailListAdapter);
		articleDetailLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and footer rows are not Comment2FormVo, so the instanceof check ignores
				// taps on them.
				Adapter adapter = parent.getAdapter();
				Object itemObj = adapter.getItem(position);
				if (itemObj != null && itemObj instanceof Comment2FormVo) {
					UserModel activeUserModel = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this)
							.getActiveAccount();
					// Acting on a comment needs a logged-in account; otherwise the tap only opens
					// LoginActivity.
					if (activeUserModel != null) {
						listClickedComment = (Comment2FormVo) itemObj;
						// The user's own comment offers delete after a confirmation dialog; anyone
						// else's offers reply, which opens the comment list with selectedComment.
						if (activeUserModel.getmUserid().equals(listClickedComment.getUserId())) {
							commentPopuoReplyDeleteTV.setText("删除");
							commentPopuoReplyDeleteTV.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									comentPopup.dismiss();
									DialogUtil.showAlertDialog(VoiceInfoArticleDetailActivity.this,
											"删除的评论将在评论列表中消失，确定删除吗？", "确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Network is checked when the deletion is confirmed;
													// the dialog shown here is dismissed by the
													// handler's DELETE_ARTICLE_COMMENT_MSG case.
													if (CommonUtil.isNetworkAvailable(VoiceInfoArticleDetailActivity.this)) {
														progressDialog = DialogUtil.showProgress(
																VoiceInfoArticleDetailActivity.this, "删除中");
														makeDeleteCommentRquest(listClickedComment.getId());
														comentPopup.dismiss();
													} else {
														Toast.makeText(VoiceInfoArticleDetailActivity.this,
																"网络不可用", Toast.LENGTH_LONG).show();
													}
                                				}
											}, "取消", null);
								}
							});
						} else {
							commentPopuoReplyDeleteTV.setText("回复");
							commentPopuoReplyDeleteTV.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent commentListIntent = new Intent(VoiceInfoArticleDetailActivity.this,
											VoiceInfoArticleCommentPullListActivity.class);
									commentListIntent.putExtra("articleId", articleId);
									commentListIntent.putExtra("selectedComment", listClickedComment);
									commentListIntent.putExtra("commentCount", "" + commentCountInt);
									startActivityForResult(commentListIntent, 1);
									comentPopup.dismiss();
								}
							});
						}
						openCommentPopup();
					} else {
						Intent loginInemt = new Intent(VoiceInfoArticleDetailActivity.this, LoginActivity.class);
						loginInemt.putExtra("TO_LOGIN", true);
						startActivity(loginInemt);
					}
				}
			}
		});
	}

	/**
	 * Wires the title bar: back returns the known count to the caller and finishes; more opens the
	 * top popup.
	 */
	private void initTitleBar() {
		ImageView backIb = (ImageView) findViewById(ResUtil.getResofR(this).getId("back_ib"));
		backIb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent resultIntent = new Intent();
				if (commentCountInt >= 0) {
					resultIntent.putExtra("commentCount", "" + commentCountInt);
				}
				VoiceInfoArticleDetailActivity.this.setResult(Activity.RESULT_OK, resultIntent);
				VoiceInfoArticleDetailActivity.this.finish();
			}
		});
		moreIV = (ImageView) findViewById(ResUtil.getResofR(this).getId("more_ib"));
		moreIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMoreMockPopup();
				}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled; a missing, unparsable or negative count keeps the
		// current value.
		if (requestCode == 1) {
			if (data != null) {
				String commentCount = data.getStringExtra("commentCount");
				if (commentCount != null) {
					try {
						int tempCount = Integer.parseInt(commentCount);
						if (tempCount >= 0) {
							commentCountInt = tempCount;
							updateCommentCountTextView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Runs the ticket step before posting a comment, then calls makeCommitComentRequest or reports
	 * failure through the handler.
	 */
	private void refreshToken() {
		String access_ticket = SpUtils.getStringToSp(this, "current_access_ticket");
		// With no stored ticket nothing happens: no request, no toast and no result message.
		if (!access_ticket.isEmpty()) {
			// When isTicketOutOfTime returns false the ticket is fetched again and the comment
			// goes out in onSuccess; when it returns true the stored ticket is used as is.
			if(!AccessTicketProxy.getInstance(this).isTicketOutOfTime()){
				AccessTicketProxy.getInstance(this).reGetaccessTicket(access_ticket,
						new AccessTicketProxy.reGetaccessTicketCallback() {
							@Override
							public void onSuccess(String access_ticket) {
								makeCommitComentRequest();
							}
							@Override
							public void onFailed(String errorCode) {
								// Only error code 900902 gets a retry or the login screen. Any
								// other string code, and any int code, reports the comment as not
								// sent.
								if (errorCode.equalsIgnoreCase("900902")) {
									// A stored user_info03 value of 1 re-verifies the login with
									// the stored user_info01 and user_info02 values and then
									// posts; any other value logs the user out.
									if (SpUtils.getIntToSp(VoiceInfoArticleDetailActivity.this,
											"user_info03") == 1) {
										String phoneNum = SpUtils.getStringToSp(VoiceInfoArticleDetailActivity.this,
												"user_info01");
										String pwd = SpUtils.getStringToSp(VoiceInfoArticleDetailActivity.this,
												"user_info02");
										UserProxy.getInstance(VoiceInfoArticleDetailActivity.this)
												.vertifyUserLoginInfo(phoneNum, pwd, "",
														new UserProxy.VertifyLoginCallback() {
															@Override
															public void onSuccess(String accessTicket) {
																makeCommitComentRequest();
															}

															@Override
															public void onFailed(String errorCode) {
																sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
															}
														});
									} else {
										// Logout path: marks the account inactive, removes the
										// stored ticket and opens the login screen; no result
										// message is sent, and no dialog is open yet to dismiss.
										UserModel activeUserModel = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this).getActiveAccount();
										if (activeUserModel != null) {
											mAccount = activeUserModel.getmUserid();
											AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this)
													.setUserActiveStatus(mAccount, false);
										}
										SpUtils.remove(getApplicationContext(), "current_access_ticket");
										Intent loginInemt = new Intent(VoiceInfoArticleDetailActivity.this,
												LoginActivity.class);
										loginInemt.putExtra("TO_LOGIN", true);
										startActivity(loginInemt);
									}
								} else {
									sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
								}
							}
							// A numeric error code always counts as a failed post.
							@Override
							public void onFailed(int errorCode) {
								sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
							}
						});
			}else{
				makeCommitComentRequest();
			}
		}
	}

	private void makeCommitComentRequest() {
		// The ticket is read from preferences at call time, not taken from the refresh callback's
		// argument.
		String access_ticket = SpUtils.getStringToSp(this, "current_access_ticket");
		UserModel activeUserModel = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this)
				.getActiveAccount();
		// Needs an active account; the send listener checks for one before refreshToken is
		// reached.
		String nickName = activeUserModel.getmNickname();
		String userId = activeUserModel.getmUserid();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", this.chat_content);
		params.put("articleId", articleId);
		params.put("token", access_ticket);
		params.put("nickname", nickName);
		// Posted as a root comment, with no parent and no addressed user.
		params.put("parentId", "0");
		params.put("toUserId",  "");
		params.put("toNickname", "");
		params.put("isRootReply", "1");
		// Local copy of the comment, flagged temp and stamped with the device time; on success the
		// callback adds the server id and the handler puts it first in the list.
		Comment2FormVo tempCommentVo = new Comment2FormVo();
		tempCommentVo.setTemp(true);
		tempCommentVo.setArticleId(articleId);
		tempCommentVo.setContent(chat_content);
		tempCommentVo.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
		tempCommentVo.setNickname(nickName);
		tempCommentVo.setUserId(userId);
		String cityCode = SpUtils.getStringToSp(this, "selected_city_code");
		// Outside the default city the selected code goes as both cityCode and v_code; in the
		// default city cityCode is left out and v_code is "000000".
		if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
			params.put("cityCode", cityCode);
		} else {
			cityCode = "000000";
		}
		params.put("v_code", cityCode);

		VoiceInfoCommitCommentAgentCallback commentCallback = new VoiceInfoCommitCommentAgentCallback(
				tempCommentVo);
		// Dialog is shown before the request starts; the handler's COMMIT_ARTICLE_COMMENT_MSG case
		// dismisses it on success and failure alike.
		progressDialog = DialogUtil.showProgress(VoiceInfoArticleDetailActivity.this, "提交中");
		voiceInformationAgent.commitVoiceInfoArticlComment(commentCallback, params);
	}

	/**
	 * description 初始化下方输入框
	 */
	private void initChatInputBar() {
		// Sets up the input bar: the send button follows whether there is text, focus hides the
		// emoji panel, and send checks length and login before posting.
		faceRelativeLayout = (FaceRelativeLayout) findViewById(ResUtil.getResofR(this).getId("chat_input_layout"));
		tvDelevertop = (TextView) findViewById(ResUtil.getResofR(this).getId("view1"));
		chatBunSend = (Button) findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
		chatBunSend.setClickable(false);
		chatEditInput = (EditText) findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
		chatEditInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text enables the send button and its normal drawable; empty text
				// restores the disabled look.
				if (chatEditInput.getText().length() > 0) {
					chatBunSend.setClickable(true);
					chatBunSend.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleDetailActivity.this).getDrawable("btn_login"));
				} else {
					chatBunSend.setClickable(false);
					chatBunSend.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleDetailActivity.this).getDrawable("btn_login_disable"));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		chatEditInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the emoji panel so the keyboard takes its place, then
				// toggles the soft keyboard.
				if (hasFocus) {
					faceRelativeLayout.hideFaceView();
					InputMethodManager imm = (InputMethodManager) chatEditInput.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		chatBunSend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String contentStr = chatEditInput.getText().toString();
				// Emoji are filtered before the length check, so the 1000-character limit applies
				// to the filtered text.
				contentStr = CommonUtil.filterEmoji(contentStr);
				int contentLength = contentStr.length();

				if (contentLength > 1000) {
					Toast.makeText(VoiceInfoArticleDetailActivity.this, "您最多可输入1000字", Toast.LENGTH_SHORT).show();
				} else {
					// Input made only of characters the filter removes is rejected as empty.
					if (chatEditInput.getText().length() > 0 && contentLength == 0) {
						Toast.makeText(VoiceInfoArticleDetailActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						chat_content = contentStr;
						UserModel activeUserModel = AccountsDbAdapter.getInstance(VoiceInfoArticleDetailActivity.this)
								.getActiveAccount();
						// Without an active account the login screen opens and the typed text
						// stays in the box.
						if (activeUserModel != null) {
							if (CommonUtil.isNetworkAvailable(VoiceInfoArticleDetailActivity.this)) {
								refreshToken();
							} else {
								Toast.makeText(VoiceInfoArticleDetailActivity.this, "网络不可用", Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Intent loginInemt = new Intent(VoiceInfoArticleDetailActivity.this, LoginActivity.class);
							loginInemt.putExtra("TO_LOGIN", true);
							startActivity(loginInemt);
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// hideFaceView returning true means the emoji panel was open and is now closed, so that
		// press only closes it; otherwise the screen finishes with the count.
		if (!faceRelativeLayout.hideFaceView()) {
			Intent resultIntent = new Intent();
			if (commentCountInt >= 0) {
				resultIntent.putExtra("commentCount", "" + commentCountInt);
			}
			VoiceInfoArticleDetailActivity.this.setResult(Activity.RESULT_OK, resultIntent);
			VoiceInfoArticleDetailActivity.this.finish();
		}
	}

	/**
	 * Carries the temp comment from makeCommitComentRequest so that a successful reply can put it
	 * into the list with its new id.
	 */
	private class VoiceInfoCommitCommentAgentCallback implements AgentCallback {
		private Comment2FormVo commentForm = null;

		public VoiceInfoCommitCommentAgentCallback(Comment2FormVo vo) {
			commentForm = vo;
		}

		@Override
		public void onObjectReceived(int httpStatus, JSONObject jsonObject) {
			// Success needs an OK HTTP status, rtnCode "000000" and a parsed body whose result is
			// "success"; every other path reports failure.
			if (httpStatus == ServerAgentStatus.CODE_OK && jsonObject != null) {
				JSONObject head = jsonObject.optJSONObject("head");
				String rtnCode = head.optString("rtnCode");
				if (rtnCode.equalsIgnoreCase("000000")) {
					String body = jsonObject.optString("body");
					try {
						CommitCommentResult commentResult = gson.fromJson(body, CommitCommentResult.class);
						if (commentResult != null && "success".equals(commentResult.getResult())) {
							commentForm.setId(commentResult.getCommentId());
							sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, true, commentForm);
						} else {
							sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
						}
					} catch (Exception e) {
						sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
						e.printStackTrace();
					}
				} else {
					sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
				}
			} else {
				sendResultMessage(COMMIT_ARTICLE_COMMENT_MSG, false, null);
			}
		}
	}

	/**
	 * description 初始化图片显示生成类
	 */
	private void initDisplayImageOptions() {
		// Options for the header image: placeholder while loading, memory and disk caching, EXIF
		// orientation and a 300 ms fade; updateArticleContentView passes them to loadImage.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(this).getDrawable(AppConfig.loadingImageButton+"_190"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * Holds the header row's views, set in initArticleContentView and filled in
	 * updateArticleContentView.
	 */
	private class ArctleContentViewHolder {
		private TextView articleTitleTv = null;
		private TextView srouceTv = null;
		private TextView dateTimeTv = null;
		private ImageView articleImageIv = null;
		private TextView contentTv = null;
		private TextView comentTipTV = null;
	}

	/**
	 * Created during field setup on the main thread, so every message is handled on the UI thread;
	 * all view changes from network results happen here.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ARTICLE_MSG:
				// The spinner is stopped and the content shown whatever the outcome, so a failed
				// load leaves an empty header plus a toast.
				if(pageLoading!=null){
					if (mCircleView!=null) mCircleView.stopRender();
				pageLoading.setVisibility(View.INVISIBLE);
                                contentView.setVisibility(View.VISIBLE);
				}
				Log.d("voice", "1");
				// A message sent without a bundle reads as false here and is treated as a failure.
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						if(contentView.getVisibility()!=View.VISIBLE){
						contentView.setVisibility(View.VISIBLE);	
						}
						updateArticleContentView((ArticleDetailVo) msg.obj);
					} else {
						Toast.makeText(VoiceInfoArticleDetailActivity.this, "文章获取失败，请稍后尝试", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(VoiceInfoArticleDetailActivity.this, "文章获取失败，请稍后尝试", Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATE_ARTICLE_COMMENT_MSG:
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						List<Comment2FormVo> commentVoList = (List<Comment2FormVo>) msg.obj;
						if (commentVoList.size() > 0) {
							// First page: commentIndex moves past it and the adapter's list is
							// replaced; an empty page changes only the tip and footer.
							commentIndex = commentIndex + commentVoList.size();
							artcleDetailListAdapter.setComment2FormVoList(commentVoList);
							artcleDetailListAdapter.notifyDataSetChanged();
						}
						updateComentTipTV();
					} else {
						Toast.makeText(VoiceInfoArticleDetailActivity.this, "评论获取失败，请稍后重试", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(VoiceInfoArticleDetailActivity.this, "评论获取失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			case APPEND_ARTICLE_COMMENT_MSG:
				if (msg.getData().getBoolean("isSuccess", false)) {
					if (msg.obj != null) {
						List<Comment2FormVo> commentVoList = (List<Comment2FormVo>) msg.obj;
						if (commentVoList.size() > 0) {
							commentIndex = commentIndex + commentVoList.size();
							// When addComment2FormVoListAndRemove returns false a "no more" toast
							// shows, though commentIndex has already advanced by the page size.
							if (artcleDetailListAdapter.addComment2FormVoListAndRemove(commentVoList)) {
								artcleDetailListAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(VoiceInfoArticleDetailActivity.this, "没有更多评论了", Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Toast.makeText(VoiceInfoArticleDetailActivity.this, "没有更多评论了", Toast.LENGTH_LONG).show();
						}
						updateComentTipTV();
					} else {
						Toast.makeText(VoiceInfoArticleDetailActivity.this, "评论获取失败，请稍后重试", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(VoiceInfoArticleDetailActivity.this, "评论获取失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			case COMMIT_ARTICLE_COMMENT_MSG:
				if (progressDialog != null) {
					Log.d("voice", "2");
					progressDialog.dismiss();

				}
				if (msg.getData().getBoolean("isSuccess", false)) {
					// Increment from unknown works as well: -1 becomes 0, and the count view turns
					// visible.
					commentCountInt = commentCountInt + 1;
					updateCommentCountTextView();
					chatEditInput.setText("");
					chatEditInput.setHint("发表您的意见吧");

					Comment2FormVo commentForm = (Comment2FormVo) msg.obj;
					artcleDetailListAdapter.addComment2FormVoFirst(commentForm);
					artcleDetailListAdapter.notifyDataSetChanged();
					// Scrolls the list after the new comment is added, then clears the input and
					// closes the keyboard and emoji panel.
					articleDetailLv.setSelection(articleDetailLv.getBottom());
					hidenFaceLayout();
					
					// Points are requested after the post; both outcomes announce a posted
					// comment, and since the callbacks may come off the UI thread they use
					// runOnUiThread.
					PointProxy.getInstance(VoiceInfoArticleDetailActivity.this).productPoint(COMMIT_COMMENT,
							SpUtils.getStringToSp(VoiceInfoArticleDetailActivity.this, "selected_city_code"),
							SpUtils.getStringToSp(VoiceInfoArticleDetailActivity.this, "current_access_ticket"),
							new PointProxy.DefaultRequestPointsCallback() {

								@Override
								public void onSuccess(final String points) {
									Log.d("Point", "VoiceInfoArticleDetailActivity-points = " + points);
									VoiceInfoArticleDetailActivity.this.runOnUiThread(new Runnable() { 
									     public void run() { 
									         DialogUtil.imgtoast(VoiceInfoArticleDetailActivity.this, "发布评论成功", points);
									     } 
									}); 
								}

								@Override
								public void onFail(String rtnCode, String rtnMsg) {
									Log.d("Point", "VoiceInfoArticleDetailActivity-rtnCode = " + rtnCode
											+ " rtnMsg = " + rtnMsg);
									VoiceInfoArticleDetailActivity.this.runOnUiThread(new Runnable() { 
									     public void run() { 
									        Toast.makeText(VoiceInfoArticleDetailActivity.this, "发布评论成功", Toast.LENGTH_LONG).show();
									     } 
									}); 
								}
							});
					updateComentTipTV();
				} else {
					Toast.makeText(VoiceInfoArticleDetailActivity.this, "评论提交失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			case DELETE_ARTICLE_COMMENT_MSG:
				if (progressDialog != null) {
					Log.d("voice", "3");
					progressDialog.dismiss();
				}
				// The comment popup is closed whether the delete succeeded or not.
				comentPopup.dismiss();
				if (msg.getData().getBoolean("isSuccess", false)) {
					// Decrement works on a known count, e.g. 1 becomes 0; from 0 it becomes -1 and
					// the count view hides.
					commentCountInt = commentCountInt - 1;
					updateCommentCountTextView();
					String commentId = (String) msg.obj;
					if (artcleDetailListAdapter.removeComment2FormById(commentId)) {
						artcleDetailListAdapter.notifyDataSetChanged();
					}
					updateComentTipTV();
				} else {
					Toast.makeText(VoiceInfoArticleDetailActivity.this, "评论删除失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * Posts a result to the handler; a null success adds no bundle, so the handler reads isSuccess
	 * as false. obtainMessage takes a message from the shared pool.
	 */
	private void sendResultMessage(int what, Boolean success, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		if (success != null) {
			Bundle commitCommentBundle = new Bundle();
			commitCommentBundle.putBoolean("isSuccess", success);
			msg.setData(commitCommentBundle);
		}
		handler.sendMessage(msg);
	}

	private InputMethodManager imm;

	/**
	 * 隐藏键盘
	 */
	private void hidenFaceLayout() {
		chatEditInput.setText("");
		faceRelativeLayout.hideFaceView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.chatEditInput.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * Requests the article; success needs an OK status, rtnCode "000000" and a non-null parsed
	 * ArticleDetailVo, and every other path posts UPDATE_ARTICLE_MSG as failure.
	 */
	private void makeArticleDetailRquest2(String articleId) {
		voiceInformationAgent.getVoiceInformationArticleDetail2(new AgentCallback() {
			@Override
			public void onObjectReceived(int httpStatus, JSONObject jsonObject) {
				if (httpStatus == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject head = jsonObject.optJSONObject("head");
					String rtnCode = head.optString("rtnCode");
					if (rtnCode.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						try {
							ArticleDetailVo aritcleDetailVo = gson.fromJson(body, ArticleDetailVo.class);
							if (aritcleDetailVo != null) {
								sendResultMessage(UPDATE_ARTICLE_MSG, true, aritcleDetailVo);
							} else {
								sendResultMessage(UPDATE_ARTICLE_MSG, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(UPDATE_ARTICLE_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(UPDATE_ARTICLE_MSG, false, null);
					}
				} else {
					sendResultMessage(UPDATE_ARTICLE_MSG, false, null);
				}
			}
		}, articleId);
	}
        
	/**
	 * Requests one page of PAGE_SIZE comments at offset commentIndex; a parsed list goes out as
	 * UPDATE when commentIndex is 0 at reply time and as APPEND otherwise, while all failures use
	 * UPDATE.
	 */
	private void makeArticleDetailCommentListRquest(String articleId) {
		voiceInformationAgent.getVoiceInfoArticlCommentList(new AgentCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onObjectReceived(int httpStatus, JSONObject jsonObject) {
				if (httpStatus == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject head = jsonObject.optJSONObject("head");
					String rtnCode = head.optString("rtnCode");
					if (rtnCode.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						try {
							Type type = new TypeToken<List<Comment2FormVo>>() {
							}.getType();
							List<Comment2FormVo> commentVoList = gson.fromJson(body, type);
							if (commentVoList != null) {
								if (commentIndex == 0) {
									sendResultMessage(UPDATE_ARTICLE_COMMENT_MSG, true, commentVoList);
								} else {
									sendResultMessage(APPEND_ARTICLE_COMMENT_MSG, true, commentVoList);
								}
							} else {
								sendResultMessage(UPDATE_ARTICLE_COMMENT_MSG, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(UPDATE_ARTICLE_COMMENT_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(UPDATE_ARTICLE_COMMENT_MSG, false, null);
					}
				} else {
					sendResultMessage(UPDATE_ARTICLE_COMMENT_MSG, false, null);
				}
			}
		}, articleId, "" + commentIndex, "" + PAGE_SIZE, "0", "0", "2");
	}

	/**
	 * Deletes a comment; success needs rtnCode "000000" and a body equal to "success" in any case,
	 * and commentId travels in the message so the handler removes that row.
	 */
	private void makeDeleteCommentRquest(final String commentId) {
		voiceInformationAgent.deleteVoiceInfoArticlComment(new AgentCallback() {
			@Override
			public void onObjectReceived(int httpStatus, JSONObject jsonObject) {
				if (httpStatus == ServerAgentStatus.CODE_OK && jsonObject != null) {
					JSONObject head = jsonObject.optJSONObject("head");
					String rtnCode = head.optString("rtnCode");
					if (rtnCode.equalsIgnoreCase("000000")) {
						String body = jsonObject.optString("body");
						try {
							if ("success".equalsIgnoreCase(body)) {
								sendResultMessage(DELETE_ARTICLE_COMMENT_MSG, true, commentId);
							} else {
								sendResultMessage(DELETE_ARTICLE_COMMENT_MSG, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(DELETE_ARTICLE_COMMENT_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(DELETE_ARTICLE_COMMENT_MSG, false, null);
					}
				} else {
					sendResultMessage(DELETE_ARTICLE_COMMENT_MSG, false, null);
				}
			}
		}, commentId);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (chatEditInput.getText().length() > 0) {
			chatBunSend.setClickable(true);
			chatBunSend.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleDetailActivity.this).getDrawable("btn_login"));
		} else {
			chatBunSend.setClickable(false);
			chatBunSend.setBackgroundResource(ResUtil.getResofR(VoiceInfoArticleDetailActivity.this).getDrawable("btn_login_disable"));
		}
	}

	/**
	 * Focus target that takes focus off the input when a tap outside the bar hides the keyboard.
	 */
	private TextView tvDelevertop;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A touch-down outside the input bar, while an EditText has focus and the keyboard is
		// active, hides the keyboard and is consumed, so that tap reaches no view below.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					HideSoftInput(v.getWindowToken());
					chatEditInput.setHint("发表您的意见吧");
					tvDelevertop.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside the input bar's
	 * rectangle; the strict comparisons count a touch on the edge as outside.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] facelocation = { 0, 0 };
			faceRelativeLayout.getLocationInWindow(facelocation);
			int top = facelocation[1];
			int bottom = top + faceRelativeLayout.getHeight();
			int left = facelocation[0];
			int right = left + faceRelativeLayout.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				// 点击的是输入栏区域，不能隐藏键盘
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder windowToken) {
		// A null token, as for a detached view, skips the hide request.
		if (windowToken != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
