/*
 * Shows an image article as swipeable pages, each with its own caption and a row of dot
 * indicators, loaded by the article id passed in the starting intent. onCreate builds the pager,
 * title bar and popup menu before it sends the request, because the handler that receives the
 * parsed result fills the adapter, caption, dots and comment counter created there. The agent
 * callback parses the response with Gson and posts the result to the main-thread handler through
 * sendResultMessage. UPDATE_IMAGE_ARTICLE_MSG is both that message's kind and the request code for
 * the comment screen, whose returned count updates commentCountInt. That count goes back to the
 * caller as a string extra when the screen is left through the title-bar back button or the back
 * key.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.business.voice.vo.ImageArticleDetailItemVo;
import com.zalneno.smw.business.voice.vo.ImageArticleDetailVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.adapter.VoiceInfoImageArticlePagerAdapter;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;

import org.json.JSONObject;

public class VoiceInfoImageArticleDetailActivity extends Activity {
	
	/**
	 * Anchor view that openMorePopup passes to showAtLocation.
	 */
	private View detailRoorView = null;
	
	private String articleId = null;
	private String commentCount = null;
	private ViewPager infoViewPager = null;
	private VoiceInfoImageArticlePagerAdapter imagePagerAdapter = null;
    private Gson gson = new Gson();
	private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	private ImageArticleDetailVo imageArticleDetailVo = null;
	private TextView infoDescriptionTV = null;
	
	private LinearLayout indicationLL = null;
	/**
	 * Position of the dot that is currently white, so makeSelectedImageIndicator knows which dot
	 * to turn gray again.
	 */
	private int indicatorIndex = 0;
	
	private PopupWindow morePopup = null;
	/**
	 * One dot per article image, built by initImageIndicator only after a successful load.
	 */
	private ImageView[] indicatorImages = null;
	/**
	 * Value 1 is used as the handler's message kind and as the request code for the comment
	 * screen, and onActivityResult relies on the second use.
	 */
	private static final int UPDATE_IMAGE_ARTICLE_MSG = 1;
	/**
	 * -1 means the count is unknown: the counter stays hidden and no count extra is returned to
	 * the caller.
	 */
	private int commentCountInt = -1;
	private TextView commentCountTv = null;
	private ImageView moreIV = null;
	
	/**
	 * Shared social service handed to each CustomShareBoard together with the QQ and WeiXin
	 * handlers below.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private UMQQSsoHandler qqSsoHandler;//QQ
	private UMWXHandler wxHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops the shared ImageLoader's running display tasks as this screen opens.
		ImageLoader.getInstance().stop();
		setContentView(ResUtil.getResofR(this).getLayout("voice_information_image_detail_layout2"));
		TextView titleTV = (TextView)findViewById(ResUtil.getResofR(this).getId("title_tv"));
		titleTV.setTextColor(Color.WHITE);
		detailRoorView = findViewById(ResUtil.getResofR(this).getId("detail_root_view"));
		Intent startIntent = getIntent();
		articleId = startIntent.getStringExtra("articleId");
		commentCount = getIntent().getStringExtra("commentCount");
		// finish() does not end onCreate, so with no articleId the share handler setup below still
		// runs before the activity closes.
		if(articleId != null) {	
			initViewPager();
			initTitleBar();
			initMorePopupWindow();
			// Without a network the pager stays empty and nothing retries the request later.
			if(CommonUtil.isNetworkAvailable(this)){
				makeImageArticleDetailRquest2(articleId);
			}else{
				Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
			}
		} else {
			this.finish();
		}
		// Registers the QQ handler and two WeiXin handlers, the second marked for circle sharing,
		// so the share board can offer those targets.
		qqSsoHandler = new UMQQSsoHandler(this, AppConfig.QQ_APP_ID , AppConfig.QQ_appsecret);
		qqSsoHandler.addToSocialSDK();
		wxHandler = new UMWXHandler(this, AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		Intent intent = getIntent();
		// Starting share values from the intent; a successful load overwrites them in the handler.
		shared_url = intent.getStringExtra("shared_url");
		shared_title = intent.getStringExtra("shared_title");
		shared_content = intent.getStringExtra("shared_content");
	}
	
	private void initTitleBar() {
		ImageView backIV = (ImageView)findViewById(ResUtil.getResofR(this).getId("back_ib"));
		backIV.setImageResource(ResUtil.getResofR(this).getDrawable("btn_back_white"));
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The count is returned only once it is known, so the caller keeps its own value
				// otherwise.
				if(commentCountInt >= 0) {
					intent.putExtra("commentCount", "" + commentCountInt);
				}
				VoiceInfoImageArticleDetailActivity.this.setResult(Activity.RESULT_OK, intent);
				VoiceInfoImageArticleDetailActivity.this.finish();
			}
		});
		moreIV = (ImageView)findViewById(ResUtil.getResofR(this).getId("more_ib"));
		moreIV.setImageResource(ResUtil.getResofR(this).getDrawable("voice_info_image_detail_more"));
		moreIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMorePopup();
			}
		});
	}
	
	private void initMorePopupWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View popupRoot = inflater.inflate(ResUtil.getResofR(VoiceInfoImageArticleDetailActivity.this).getLayout("voice_info_img_detail_more_popup"), null);
		ImageView commentIV = (ImageView)popupRoot.findViewById(ResUtil.getResofR(VoiceInfoImageArticleDetailActivity.this).getId("comment_iv"));
		commentIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				// For the WEIHAI and RUSHAN city settings a tap only dismisses the popup; the icon
				// and counter are also hidden further down.
				if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
					return;
				}
				Intent intent = new Intent(VoiceInfoImageArticleDetailActivity.this, VoiceInfoArticleCommentPullListActivity.class);
				intent.putExtra("articleId", articleId);
				intent.putExtra("commentCount", "" + commentCountInt);
				// Started for result so onActivityResult can take the updated comment count from
				// the comment screen.
				startActivityForResult(intent, UPDATE_IMAGE_ARTICLE_MSG);
			}
		});
		commentCountTv = (TextView)popupRoot.findViewById(ResUtil.getResofR(VoiceInfoImageArticleDetailActivity.this).getId("comment_count_tv"));
		// In the onCreate order commentCountInt is still -1 here, so the counter starts hidden
		// until the handler parses a count.
		updateCommentCountTextView();
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN) {
			commentCountTv.setVisibility(View.INVISIBLE);
			commentIV.setVisibility(View.INVISIBLE);
		}
		// The popup takes focus, and a background drawable is set so that touches outside it and
		// the back key can dismiss it.
		morePopup = new PopupWindow(popupRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		morePopup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 window dimming applied by openMorePopup.
				if(morePopup != null) {
					WindowManager.LayoutParams wlBackGround = getWindow().getAttributes();
					wlBackGround.alpha = 1f;
					getWindow().setAttributes(wlBackGround);
					morePopup.dismiss();
				}
			}
		});
		
		View sharedIV = popupRoot.findViewById(ResUtil.getResofR(VoiceInfoImageArticleDetailActivity.this).getId("info_shared"));
		sharedIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomShareBoard sharedBoard = new CustomShareBoard(VoiceInfoImageArticleDetailActivity.this, mController, qqSsoHandler, wxHandler);
				sharedBoard.setAllowOutContent(true);
				sharedBoard.setFromInfo(true);
				// Uses the share fields as they are at the moment of the tap, so after a load they
				// hold the article's values.
				sharedBoard.setSharedContent(shared_title, shared_url, shared_content, imagePagerAdapter.getSharedBitmap());
				sharedBoard.showAtLocation(VoiceInfoImageArticleDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
	}
	private String shared_url;
	private String shared_title;
	private String shared_content;
	
	private void openMorePopup() {
		// Dims the whole window while the popup is open; the dismiss listener restores alpha 1.
		final WindowManager.LayoutParams wlBackGround = getWindow().getAttributes();
		wlBackGround.alpha = 0.5f;
		getWindow().setAttributes(wlBackGround);
		morePopup.setOutsideTouchable(true);
		Rect titleRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(titleRect);
		// Vertical offset is the top of the visible frame plus the title height minus the
		// indicator height, each dimension rounded by adding 0.5 before truncating; for example
		// top 50, title 48.0 and indicator 10.3 give 50 + 48 - 10 = 88 pixels.
		int height = titleRect.top;
		height += (int)(getResources().getDimension(ResUtil.getResofR(this).getDimen("common_title_height")) + 0.5);
		height -= (int)(getResources().getDimension(ResUtil.getResofR(this).getDimen("voice_info_indicator_height")) + 0.5);
		morePopup.showAtLocation(detailRoorView, Gravity.TOP | Gravity.LEFT, 0, height);
	}
	
	private void initViewPager() {
		infoViewPager = (ViewPager)findViewById(ResUtil.getResofR(this).getId("content_pager"));
		infoDescriptionTV = (TextView)findViewById(ResUtil.getResofR(this).getId("info_description_tv"));
		infoDescriptionTV.setMovementMethod(ScrollingMovementMethod.getInstance()); //设置滚动
		infoDescriptionTV.setClickable(false);
		indicationLL = (LinearLayout)findViewById(ResUtil.getResofR(this).getId("indication_ll"));
		// Only page selection matters: it updates the caption and the highlighted dot.
		infoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				List<ImageArticleDetailItemVo> articleImagesList = imageArticleDetailVo.getArticleImagesVos();
				if(articleImagesList == null) {
					return;
				}
				// The page position indexes the article's image list directly, because the adapter
				// was given that same list.
				ImageArticleDetailItemVo itemVo = articleImagesList.get(position);
				updateItemContent(itemVo.getContent());
				makeSelectedImageIndicator(position);
			}
		});
		imagePagerAdapter = new VoiceInfoImageArticlePagerAdapter(this);
		infoViewPager.setAdapter(imagePagerAdapter);
	}
	
	private void makeSelectedImageIndicator(int index) {
		// Grays the previously selected dot before whitening the new one, so exactly one dot is
		// white after each call.
		indicatorImages[indicatorIndex].setBackgroundResource(ResUtil.getResofR(this).getDrawable("circle_image_gray"));
		indicatorImages[index].setBackgroundResource(ResUtil.getResofR(this).getDrawable("circle_image_white"));
		indicatorIndex = index;
	}
	
	//初始化图片指示框
	private void initImageIndicator(int articleImgSize) {
		// The first dot starts white to match page 0, which the handler also selects by resetting
		// indicatorIndex to 0.
		indicatorImages = new ImageView[articleImgSize];
		ImageView imageIndicator = null;
		for(int i = 0; i < articleImgSize; i++) {
			imageIndicator = new ImageView(VoiceInfoImageArticleDetailActivity.this);
			ViewGroup.LayoutParams imgLp = new ViewGroup.LayoutParams(12, 12);
			imageIndicator.setLayoutParams(imgLp);
			indicatorImages[i] = imageIndicator;
			if(i == 0) {
				imageIndicator.setBackgroundResource(ResUtil.getResofR(this).getDrawable("circle_image_white"));
			} else {
				imageIndicator.setBackgroundResource(ResUtil.getResofR(this).getDrawable("circle_image_gray"));
			}
			
			// 8 dp converted to pixels for both side margins; at density 2.0 that gives 16 pixels
			// on each side.
			int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.setMargins(rightMargin, 0, rightMargin, 0);
			indicationLL.addView(imageIndicator,ll);
		}
	}
	
	private void updateItemContent(String content) {
		// A null content shows an empty caption. Scrolling back to the top keeps a long caption from opening
		// partway down.
		infoDescriptionTV.setText(content == null ? "" : content.trim());
		infoDescriptionTV.scrollTo(0, 0);
	}
	
	/**
	 * Created on the main thread, so messages posted from the agent callback update views on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == UPDATE_IMAGE_ARTICLE_MSG) {
				// A message without a data bundle counts as a failure.
				boolean isSuccess = msg.getData().getBoolean("isSuccess", false);
				if(isSuccess) {
					if(msg.obj != null) {
						imageArticleDetailVo = (ImageArticleDetailVo)msg.obj;
						// Share text starts as the article summary and is replaced by the first
						// image's caption when that caption is not empty.
						shared_content = imageArticleDetailVo.getSummary();
						shared_title = imageArticleDetailVo.getArticleName();
						shared_url = imageArticleDetailVo.getPubPath();
						List<ImageArticleDetailItemVo> articleImagesList = imageArticleDetailVo.getArticleImagesVos();
						if(articleImagesList.size() > 0) {
							String imContent = articleImagesList.get(0).getContent();
							if(!TextUtils.isEmpty(imContent)) {
								shared_content = imContent;
							}
						}
						imagePagerAdapter.setImgItem(articleImagesList);
						imagePagerAdapter.notifyDataSetChanged();
						if(articleImagesList.size() > 0) {
							updateItemContent(articleImagesList.get(0).getContent());
						}
						// Resets the selection to the first page, whose dot initImageIndicator
						// makes white.
						indicatorIndex = 0;
						initImageIndicator(articleImagesList.size());
						try {
							// A null or non-numeric count makes parseInt throw, which leaves -1
							// and hides the counter.
							commentCountInt = Integer.parseInt(imageArticleDetailVo.getCommentCount());
						} catch (Exception e) {
							commentCountInt = -1;
							e.printStackTrace();
						}
						updateCommentCountTextView();
					} else {
						Toast.makeText(VoiceInfoImageArticleDetailActivity.this, "文章获取失败，请稍后尝试", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(VoiceInfoImageArticleDetailActivity.this, "文章获取失败，请稍后尝试", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	private void updateCommentCountTextView() {
		if(commentCountInt < 0) {
			commentCountTv.setVisibility(View.INVISIBLE);
		} else {
			commentCountTv.setVisibility(View.VISIBLE);
			commentCountTv.setText("" + commentCountInt);
		}
	}
	
	/**
	 * When isSuccess is null no bundle is attached, and the handler then reads the result as a
	 * failure.
	 */
	private void sendResultMessage(int msg_type, Boolean isSuccess, Object result) {
		Message msg = handler.obtainMessage();
		msg.what = msg_type;
		msg.obj = result;
		if(isSuccess != null) {
			Bundle data = new Bundle();
			data.putBoolean("isSuccess", isSuccess);
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
	
	private void makeImageArticleDetailRquest2(String articleId) {
		voiceInformationAgent.getVoiceInformationImageArticleDetail2(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject response) {
				// Success needs an OK status, a non-null response and a head.rtnCode equal to
				// "000000" ignoring case; every other path posts a failure message with no object.
				if(statusCode == ServerAgentStatus.CODE_OK && response != null) {
					boolean isSuccess = response.optJSONObject("head").optString("rtnCode").equalsIgnoreCase("000000") ? true : false;
					if(isSuccess) {
						String bodyString = response.optString("body");
						try {
							// The body string is parsed into the detail model; a null model or a
							// parse exception both count as failure.
							ImageArticleDetailVo articleDetailModel = gson.fromJson(bodyString, ImageArticleDetailVo.class);
							if(articleDetailModel != null) {
								sendResultMessage(UPDATE_IMAGE_ARTICLE_MSG, true, articleDetailModel);		
							} else {
								sendResultMessage(UPDATE_IMAGE_ARTICLE_MSG, false, null);
							}
						} catch(Exception e) {
							sendResultMessage(UPDATE_IMAGE_ARTICLE_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(UPDATE_IMAGE_ARTICLE_MSG, false, null);
					}
				} else {
					sendResultMessage(UPDATE_IMAGE_ARTICLE_MSG, false, null);
				}
			}
		}, articleId);		
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Same result as the title-bar back button, so both ways out report the comment count the
		// same way.
		if(commentCountInt >= 0) {
			intent.putExtra("commentCount", "" + commentCountInt);
		}
		VoiceInfoImageArticleDetailActivity.this.setResult(Activity.RESULT_OK, intent);
		VoiceInfoImageArticleDetailActivity.this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts the comment screen's result whatever its result code; a missing, negative or
		// unparsable count leaves the current count unchanged.
		if(requestCode == UPDATE_IMAGE_ARTICLE_MSG && data != null) {
			String commentCountS = data.getStringExtra("commentCount");
			if(commentCountS != null) {
				try {
					int tempCommentCountInt = Integer.parseInt(commentCountS);
					if(tempCommentCountInt >= 0) {
						commentCountInt = tempCommentCountInt;
						updateCommentCountTextView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
