/*
 * Shows a paged list of comments for the service whose id arrives in the "articleId" extra, and
 * lets the signed-in user post a main comment, reply to any comment, or delete their own. Each
 * server call goes through ServiceAgent with a callback that only calls sendResultMessage, so all
 * list and view changes happen in handler on the main thread under one of three message codes.
 * listClickedComment and isCommentSelected are shared by the popup, the input bar and the handler:
 * a non-null listClickedComment at submit time makes the post a reply to it. Posting runs send
 * button, then refreshToken, then makeCommitComentRequest, then ServiceCommitCommentCallback, then
 * handler.
 */
package com.zalneno.smw.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceRelativeLayout;
import com.zalneno.smw.model.ServiceCommentChild;
import com.zalneno.smw.model.ServiceCommentListItem;
import com.zalneno.smw.model.ServiceCommentResponse;
import com.zalneno.smw.model.ServiceCommitCommentResult;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.ServiceAgent;
import com.zalneno.smw.ui.adapter.ServiceCommentListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @description :服务评论列表
 */
public class ServiceCommentPullListActivity extends BaseActivity {
	
	/**
	 * Anchor view for showAtLocation when the comment action popup opens.
	 */
	private View detailRoorView = null;
	private String articleId = null;
	/**
	 * -1 means the incoming count was missing or not a number; it is only incremented or
	 * decremented while it is 0 or more, and it goes back to the caller as the "commentCount"
	 * extra.
	 */
	private int commentCountInt = -1;
	
	/**
	 * Offset of the next page to request. Pull-down resets it to 0, and each non-empty page adds
	 * its size. The handler reads 0 as "this result replaces the list" and anything else as
	 * "append".
	 */
	private int commentIndex = 0;
	
	private ServiceAgent serviceAgent = new ServiceAgent();
	private PullToRefreshListView commentPullView = null;
	private ServiceCommentListAdapter commentListAdapter = null;
	
	private FaceRelativeLayout faceRelativeLayout = null;
	
	/**
	 * Also serves as the reply target that makeCommitComentRequest reads; null there means a new
	 * main comment.
	 */
	private ServiceCommentListItem listClickedComment = null;	//当前选中的评论对象，包含层级关系
	/**
	 * Set just before an action dismisses the popup, so the dismiss listener keeps
	 * listClickedComment for that action instead of clearing it.
	 */
	private boolean isCommentSelected = false;	//标记是否选中了某条评论
	/**
	 * Row position of the list entry the caller opened this screen from, echoed back in the result
	 * only when it is 0 or more.
	 */
	private int position = -1;
	
	private Gson gson = new Gson();
	/**
	 * Shared by the delete and commit flows; the handler dismisses it when either result arrives.
	 */
	private Dialog progressDialog = null;
	
	/**
	 * Sent as the page size with every list request, so a full page holds 20 entries.
	 */
	private static final int PAGE_SIZE = 20;	//分页查询时，每次的请求数量
	//用于刷新服务评论列表，可能是下拉刷新，也可能是上拉加载更多。
	private static final int UPDATE_COMMENT_LIST_MSG = 0;
	//用于删除某条评论，无论是主评论还是回复的评论，都包含在内
	private static final int DELETE_COMMENT_LIST_MSG = 1;
	//用于提交评论，无论是新发表的主评论还是回复评论，都包含在内
	private static final int COMMIT_COMMENT_LIST_MSG = 2;
	
	
	/**
	 * Comment handed in by the caller. After the first page loads, a reply to it starts
	 * automatically. It is cleared after any commit result so a later refresh does not start that
	 * reply again.
	 */
	private ServiceCommentResponse selectedComment = null;
	private LinearLayout no_more_data_panel;
	private String mAccount;
	private String serviceTitle;
	/**
	 * Filtered text captured when send is tapped and read later by makeCommitComentRequest, which
	 * may run only after an asynchronous ticket refresh.
	 */
	private String chat_context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops the Universal Image Loader's running display tasks before this screen builds its
		// own list.
		ImageLoader.getInstance().stop();
		
		setContentView(ResUtil.getResofR(this).getLayout("voice_information_comment_pull2fresh_layout"));
		detailRoorView = findViewById(ResUtil.getResofR(this).getId("detail_root_view"));
		
		no_more_data_panel = (LinearLayout)findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));
		
		articleId = getIntent().getStringExtra("articleId");
		
		position = getIntent().getIntExtra("position", -1);
		
		String commentCount = getIntent().getStringExtra("commentCount");
		serviceTitle = getIntent().getStringExtra("serview_title");
		
		// Integer.parseInt throws on a null or non-numeric extra, so both cases end up as -1. An
		// extra of "12" gives 12.
		try {
			commentCountInt = Integer.parseInt(commentCount);
		} catch(Exception e) {
			commentCountInt = -1;
			e.printStackTrace();
		}
		
		selectedComment = (ServiceCommentResponse)getIntent().getSerializableExtra("selectedComment");
		
		// Without an id no request can be made, so the screen closes straight away. The chat bar
		// is set up first because listeners from the title bar and popup change its hint.
		if(articleId != null) {
			//初始化下部分的聊天输入栏
			initChatInputBar();
			//初始化刷新列表控件
			initPull2RefreshListView();
			
			initTitleBar();
			initCommentPopupWindow();
			
			//加载评论列表数据
			if(CommonUtil.isNetworkAvailable(this)) {
				makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
			} else {
				Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
			}
		} else {
			super.finish();
		}
		
		// Sends the event with the service title appended, whether or not the screen is closing.
		getYouMengInstance().setYouMentShiJianTongJi(getApplicationContext(), "服务评价_"+serviceTitle);
	}
	
	@SuppressWarnings("deprecation")
	private PopupWindow comentPopup = null;
	/**
	 * One TextView whose label and click listener are replaced on every item click, switching it
	 * between delete and reply.
	 */
	private TextView commentPopuoReplyDeleteTV = null;	//评论弹出框中的回复或删除按钮
	/** 加载评论区域上的操作弹出框 **/
	private void initCommentPopupWindow() {
		View commentPopupView = this.getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout("voice_information_detail_comment_popup"), null);
		commentPopuoReplyDeleteTV = (TextView) commentPopupView.findViewById(ResUtil.getResofR(this).getId("reply_delete_tv"));
		
		TextView canselTV = (TextView)commentPopupView.findViewById(ResUtil.getResofR(this).getId("cansel_tv"));
		canselTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//说明没有选中任何评论对象。
				isCommentSelected = false;
				listClickedComment = null;
				
				comentPopup.dismiss();
			}
		});
		
		// The popup is focusable and has a non-null background, which on Android lets an outside
		// touch or the back key dismiss it and trigger the listener below.
		comentPopup = new PopupWindow(commentPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		comentPopup.setBackgroundDrawable(new PaintDrawable(0));
		comentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(comentPopup == null) return;
				//关闭弹出框后恢复activity窗口透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				// The reply and delete actions set this flag before dismissing, so
				// listClickedComment survives as the reply target or the item to remove.
				if(isCommentSelected) {
					isCommentSelected = false;
					return;
				}
				
				listClickedComment = null;
				//说明没有选中任何评论对象。
				chatEditInput.setHint("发表您的意见吧");
			}
		});		
	}
	
	/** 初始化标题栏的显示 **/
	private void initTitleBar() {
		View titleLayout = findViewById(ResUtil.getResofR(this).getId("title_bar"));
		TextView titleTV = (TextView)findViewById(ResUtil.getResofR(this).getId("textView1"));
		titleTV.setText("服务评价");
		
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//说明没有选中任何评论对象。
				isCommentSelected = false;
				listClickedComment = null;
				chatEditInput.setHint("发表您的意见吧");
			}
		});
		
		ImageButton backBT = (ImageButton)findViewById(ResUtil.getResofR(this).getId("back_ib"));
		backBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent resultIntent = new Intent();
				// A count that is still unknown is left out of the result rather than sent as -1.
				if(commentCountInt >= 0) {
					resultIntent.putExtra("commentCount", "" + commentCountInt);
				}
				if(position >= 0) {
					resultIntent.putExtra("position", position);
				}
				
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}
	
	/** 启动刷新列表控件 **/
	private void initPull2RefreshListView() {
		commentPullView = (PullToRefreshListView)findViewById(ResUtil.getResofR(this).getId("pull_refresh_list"));
		commentPullView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView refreshActualListView = commentPullView.getRefreshableView();
		refreshActualListView.setDivider(null);
		commentListAdapter = new ServiceCommentListAdapter(this);
		commentPullView.setAdapter(commentListAdapter);
		refreshActualListView.setDivider(null);
		refreshActualListView.setFadingEdgeLength(0);
		
		commentPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(CommonUtil.isNetworkAvailable(ServiceCommentPullListActivity.this)) {
					refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateUtil.now_MM_dd_HH_mm_ss());
					// Reset before the request is sent, so the handler treats the result as a
					// replacement rather than an append.
					commentIndex = 0;
					makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
				} else {
					Toast.makeText(ServiceCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(CommonUtil.isNetworkAvailable(ServiceCommentPullListActivity.this)) {
					makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
				} else {
					Toast.makeText(ServiceCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		commentPullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the parent's adapter. A null or any object that is not a
				// ServiceCommentListItem ends the click without opening the popup.
				Object obj = parent.getAdapter().getItem(position);
				if(obj==null || !(obj instanceof ServiceCommentListItem)) return;

				//选中的评论对象
				listClickedComment = (ServiceCommentListItem)obj;

				// A popup action needs a signed-in user. Without one the login screen opens and
				// the popup is not shown, although listClickedComment stays set.
				AccountsDbAdapter db = AccountsDbAdapter.getInstance(ServiceCommentPullListActivity.this);
				UserModel user = db.getActiveAccount();
				if(user == null) {
					Intent intent = new Intent(ServiceCommentPullListActivity.this, LoginActivity.class);
					intent.putExtra("TO_LOGIN", true);
					startActivity(intent);
					return;
				}

				String userId = user.getmUserid();
				//如果是本人的评论
				boolean isMySelfItem = false;
				// For a reply row the reply's author is compared, and for a main row the main
				// comment's author. A match offers delete, otherwise reply.
				if(listClickedComment.isChildItem()) {
					String userIdTemp = listClickedComment.getCommentChild().getUserId();
					if(userId.equals(userIdTemp)) {
						isMySelfItem = true;
					}
				} else {
					String userIdTemp = listClickedComment.getComment().getUserId();
					if(userId.equals(userIdTemp)) {
						isMySelfItem = true;
					}
				}
				
				if(isMySelfItem) {
					//删除
					commentPopuoReplyDeleteTV.setText("删除");
					commentPopuoReplyDeleteTV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							String msg = "删除的评论将在评论列表中消失，确定删除吗？";
							DialogUtil.showAlertDialog(ServiceCommentPullListActivity.this, msg, "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Keeps listClickedComment through the dismissal, because the
									// handler removes exactly that item once the delete succeeds.
									isCommentSelected = true;
									//说明选中了某条评论
									if(CommonUtil.isNetworkAvailable(ServiceCommentPullListActivity.this)) {
										progressDialog = DialogUtil.showProgress(ServiceCommentPullListActivity.this, "删除中");
										String commentId = null;
										// A reply row is deleted by its own id, not by the id of
										// the main comment it hangs under.
										if(listClickedComment.isChildItem()) {
											commentId = listClickedComment.getCommentChild().getId();
										} else {
											commentId = listClickedComment.getComment().getId();
										}
										
										makeDeleteCommentRquest(commentId);
										comentPopup.dismiss();
									} else {
										Toast.makeText(ServiceCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
									}
								}
							}, "取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									comentPopup.dismiss();
								}
							});
						}
					});
				} else {
					//回复
					commentPopuoReplyDeleteTV.setText("回复");
					commentPopuoReplyDeleteTV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							isCommentSelected = true;
							//说明选中了某条评论
							comentPopup.dismiss();
							//启动评论的回复交互
							executSubRepleyChat();
						}
					});
				}
				
				// Shown only after the shared button's label and listener match the clicked item.
				openCommentPopup();
			}
		});
	}
	
	/** 启动评论的回复交互 **/
	private void executSubRepleyChat() {
		String repleyText = null;
		if(listClickedComment.isChildItem()) {
			String toNickname = listClickedComment.getCommentChild().getNickname();
			repleyText = "回复 " +  toNickname + " :";
		} else {
			String commentNickname = listClickedComment.getComment().getNickname();
			repleyText = "回复 " +  commentNickname + " :";
		}
		
		//启动回复交互
		chatEditInput.setText("");
    	chatEditInput.setHint(repleyText);
    	chatEditInput.requestFocus();
    	InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	im.showSoftInput(chatEditInput, InputMethodManager.SHOW_FORCED); // 显示输入法
	}
	
	/** 删除评论 **/
	private void makeDeleteCommentRquest(final String commentId) {

		BaseAgent.AgentCallback callback = new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject result) {
				boolean isOk = false;
				if(statusCode != 200 || result == null){
					sendResultMessage(DELETE_COMMENT_LIST_MSG, isOk, null);
					return;
				} else {
					String rtnCode = result.optJSONObject("head").optString("rtnCode");
					if(rtnCode.equalsIgnoreCase("000000")){
						sendResultMessage(DELETE_COMMENT_LIST_MSG, true, commentId);
					} else {
						sendResultMessage(DELETE_COMMENT_LIST_MSG, isOk, null);
					}
				}
			}
		};
		// The callback only posts a message, so the popup, dialog and list are changed later in
		// handler.
		serviceAgent.deleteVoiceInfoArticlComment(callback, commentId);
	}
	
	private EditText chatEditInput = null;
	private TextView chatBunSend = null;	//发送按钮
	private TextView tvDelevertop = null;
	/** 初始化聊天栏，包括表情按钮**/
	private void initChatInputBar() {
		faceRelativeLayout = (FaceRelativeLayout) findViewById(ResUtil.getResofR(this).getId("chat_input_layout"));
		tvDelevertop =(TextView) findViewById(ResUtil.getResofR(this).getId("view1"));
		chatBunSend = (TextView) findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
		// Starts unclickable because the input starts empty.
		chatBunSend.setClickable(false);
		chatEditInput = (EditText) findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
		chatEditInput
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (chatEditInput.getText().length() > 0) {
							chatBunSend.setClickable(true);
							chatBunSend.setBackgroundResource(ResUtil
									.getResofR(ServiceCommentPullListActivity.this).getDrawable("btn_login"));
						} else {
							chatBunSend.setClickable(false);
							chatBunSend
									.setBackgroundResource(ResUtil
											.getResofR(ServiceCommentPullListActivity.this).getDrawable("btn_login_disable"));
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		// Only gaining focus reacts here; losing focus is handled by dispatchTouchEvent.
		chatEditInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {					
					faceRelativeLayout.hideFaceView();
					((InputMethodManager) chatEditInput.getContext()
							.getSystemService(INPUT_METHOD_SERVICE))
							.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
			}
		});
		
		chatBunSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				UIUtil.hideSoftInput(ServiceCommentPullListActivity.this, chatEditInput);

				String commentContext = chatEditInput.getText().toString();				
				// Limits are checked on the emoji-filtered text. For example, input made only of
				// emoji has a raw length above 0 but a filtered length of 0, so it is rejected as
				// empty. 1001 filtered characters are rejected as too long.
				String commentContextFilter = CommonUtil.filterEmoji(commentContext);
				int length=commentContextFilter.length();
				if (length > 1000) {
					Toast.makeText(ServiceCommentPullListActivity.this, "您最多可输入1000字",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if ((commentContext.length() > 0)&&(length==0)) {
					Toast.makeText(ServiceCommentPullListActivity.this, "输入内容不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
                	
					// Stored in a field because the ticket refresh may finish asynchronously
					// before the request is built.
					chat_context = commentContextFilter;
					if (CommonUtil
							.isNetworkAvailable(ServiceCommentPullListActivity.this)) {
						
						AccountsDbAdapter db = AccountsDbAdapter.getInstance(ServiceCommentPullListActivity.this);
				        UserModel user = db.getActiveAccount();
						if(user == null) {
							Intent intent = new Intent(ServiceCommentPullListActivity.this, LoginActivity.class);
							intent.putExtra("TO_LOGIN", true);
							startActivity(intent);
							return;
						}
						// The submit continues asynchronously. The flag and hint are reset now,
						// but listClickedComment stays as the reply target until the commit result
						// clears it.
						refreshToken();
						isCommentSelected = false;
						chatEditInput.setHint("发表您的意见吧");
					} else {
						Toast.makeText(ServiceCommentPullListActivity.this, "网络不可用",
								Toast.LENGTH_LONG).show();
					}
			}
		});
	}
	
	/**
	 * Re-syncs the send button with any text kept while the screen was paused, then starts the
	 * page statistics that onPause ends.
	 */
	@Override
	public void onResume() {
		super.onResume();		
		if (chatEditInput.getText().length() > 0) {
			chatBunSend.setClickable(true);
			chatBunSend.setBackgroundResource(ResUtil
					.getResofR(this).getDrawable("btn_login"));
		} else {
			chatBunSend.setClickable(false);
			chatBunSend
					.setBackgroundResource(ResUtil
							.getResofR(this).getDrawable("btn_login_disable"));
		}
		setBaiDuTongJi("kaishi");
	}
	
	/**
	 * "kaishi" calls StatService.onPageStart and "jieshu" calls onPageEnd, both with a page name
	 * built from serviceTitle. Both are skipped when the title is null, and any other flag does
	 * nothing.
	 */
	private void setBaiDuTongJi(String flag){
		switch (flag) {
		case "kaishi":
			if(serviceTitle!=null) {
				StatService.onPageStart(this, "服务评价_"+serviceTitle);
			}
			break;
		case "jieshu":
			if(serviceTitle!=null) {
				StatService.onPageEnd(this,"服务评价_"+serviceTitle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setBaiDuTongJi("jieshu");
	}


	/** 打开评论区域上的操作弹出框 **/
	private void openCommentPopup() {
		//设置activity窗口透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
		
		comentPopup.setOutsideTouchable(true);
		comentPopup.showAtLocation(detailRoorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	/** 加载文章评论列表数据 **/
	private void makeArticleDetailCommentListRquest(String voiceInfoId, final int msgFlag) {
		BaseAgent.AgentCallback callback = new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject result) {
				boolean isOk = false;
				if(statusCode != 200 ||result==null ){
					sendResultMessage(msgFlag, isOk, null);
				} else {
					String rtnCode = result.optJSONObject("head").optString("rtnCode");
					if(rtnCode.equalsIgnoreCase("000000")){
						String bodyStr = result.optString("body");
						try {
							List<ServiceCommentResponse> commentList = gson.fromJson(bodyStr, new TypeToken<List<ServiceCommentResponse>>() {}.getType());
							if(commentList != null){
								sendResultMessage(msgFlag, true, commentList);
							} else {
								sendResultMessage(msgFlag, isOk, null);
							}
						} catch (Exception e) {
							sendResultMessage(msgFlag, isOk, null);
							e.printStackTrace();
						}
					}else{
						sendResultMessage(msgFlag, isOk, null);
					}
				}
			}
		};
	    // commentIndex is read when the request is sent. After two full pages it is 40, so the
	    // offset goes out as "40" with page size "20". The other arguments are fixed strings.
	    serviceAgent.getVoiceInfoArticlCommentList(callback, voiceInfoId, commentIndex +"", PAGE_SIZE+"", 0+"", Integer.MAX_VALUE+"","1");
	}
	
	/**
	 * Holds the list item that makeCommitComentRequest built for the post. On success it copies
	 * the server's comment id into the item's commit root (a main comment) or, when there is none,
	 * into its commit child (a reply). The item is then passed to the handler to be shown.
	 */
	private class ServiceCommitCommentCallback implements BaseAgent.AgentCallback {

		private ServiceCommentListItem commentForm = null;
		public ServiceCommitCommentCallback(ServiceCommentListItem form) {
			commentForm = form;
		}
		
		@Override
		public void onObjectReceived(int statusCode, JSONObject result) {
			boolean isOk = false;
			if(statusCode != 200 ||result==null ){
				sendResultMessage(COMMIT_COMMENT_LIST_MSG, isOk, null);
			} else {
				String rtnCode = result.optJSONObject("head").optString("rtnCode");
				if(rtnCode.equalsIgnoreCase("000000")){
					String bodyStr = result.optString("body");
					try {
						ServiceCommitCommentResult responseIds = gson.fromJson(bodyStr, ServiceCommitCommentResult.class);
						ServiceCommentResponse rootForm = commentForm.getCommitRoot();
						if(rootForm != null) {
							rootForm.setId(responseIds.getCommentId());
						} else {
							ServiceCommentChild child = commentForm.getCommitChild();
							if(child != null) {
								child.setId(responseIds.getCommentId());
							}
						}
						
						sendResultMessage(COMMIT_COMMENT_LIST_MSG, true, commentForm);
					} catch (Exception e) {
						sendResultMessage(COMMIT_COMMENT_LIST_MSG, isOk, null);
						e.printStackTrace();
					}
				}else{
					sendResultMessage(COMMIT_COMMENT_LIST_MSG, isOk, null);
				}
			}
		}
	}
	
	/**
	 * Created at field initialisation, so it runs on the main thread. That lets callbacks from any
	 * thread update the adapter and views through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_COMMENT_LIST_MSG://刷新评论列表
				// Every branch ends at onRefreshComplete, so the pull indicator stops after a
				// success, an empty page or a failure.
				if(msg.getData().getBoolean("isSuccess", false)){
					if(msg.obj != null){
						List commentList = (List)msg.obj;
						
						if(commentList.size()>0){
						
							// The first page replaces the list. Then the comment passed in by the
							// caller, if it is in the list, becomes the reply target and the reply
							// starts. If it is missing it is added first and looked up again.
							if(commentIndex == 0) {
								//说明当前是下拉刷新
								commentListAdapter.setComment2FormVoList(commentList);
								
								listClickedComment = commentListAdapter.findItemByComment(selectedComment);
								if(listClickedComment != null) {
									executSubRepleyChat();
								} else {
									//列表中没有传入的评论时，先加入列表，再直接启动回复交互
									if(selectedComment != null) {
										commentListAdapter.addComment2FormVo(selectedComment);
										commentListAdapter.notifyDataSetChanged();
										listClickedComment = commentListAdapter.findItemByComment(selectedComment);
										executSubRepleyChat();
									}
								}
								
								commentListAdapter.notifyDataSetChanged();
							} else {
								//说明是上拉加载更多
								boolean isAdd = commentListAdapter.addComment2FormVoListAndRemove(commentList);
								if(isAdd) {
									commentListAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(ServiceCommentPullListActivity.this, "没有更多的评论了", Toast.LENGTH_LONG).show();
								}
							}
							// Advances by the page's real size. A full page of 20 at offset 20
							// gives 40, and a short page of 7 gives 27.
							commentIndex += commentList.size();
						} else {
							// An empty first page shows the empty panel. An empty later page only
							// means the end has been reached.
							if (commentIndex == 0) {
								no_more_data_panel.setVisibility(View.VISIBLE);
							} else {
								no_more_data_panel.setVisibility(View.INVISIBLE);
								Toast.makeText(ServiceCommentPullListActivity.this, "没有更多的评论了", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(ServiceCommentPullListActivity.this, "获取评论列表失败", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(ServiceCommentPullListActivity.this, "获取评论列表失败", Toast.LENGTH_LONG).show();
				}
				commentPullView.onRefreshComplete();
				break;
			case DELETE_COMMENT_LIST_MSG:	//删除评论
				// Closes the popup in case it is still open when the result arrives.
				comentPopup.dismiss();	//关闭评论弹出框
				
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				if(msg.getData().getBoolean("isSuccess", false)){
					// Removes the item that was clicked rather than looking it up by the returned
					// id. The empty panel then shows only if no entries remain.
					boolean isRemove = commentListAdapter.removeItem(listClickedComment);
					if(isRemove) {
						commentListAdapter.notifyDataSetChanged();
						if(commentListAdapter.getComment2FormVoList().size()>0){
							no_more_data_panel.setVisibility(View.INVISIBLE);
						}else{
							no_more_data_panel.setVisibility(View.VISIBLE);
						}
					}
					if(commentCountInt >= 0) {
						commentCountInt--;	
					}	
				}else{
					Toast.makeText(ServiceCommentPullListActivity.this, "评论删除失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				commentPullView.onRefreshComplete();
				
				// The selection is cleared whether or not the delete worked.
				isCommentSelected = false;
				listClickedComment = null;
				break;
			case COMMIT_COMMENT_LIST_MSG:	//提交评论
				if(progressDialog!=null) {
					progressDialog.dismiss();
				}
				// On success the input and selection are cleared and the confirmed item is added
				// at the top. A reply therefore appears only after the server has given it an id.
				if(msg.getData().getBoolean("isSuccess", false)){
					no_more_data_panel.setVisibility(View.INVISIBLE);
					//成功
					chatEditInput.setText("");
					chatEditInput.setHint("发表您的意见吧");
					isCommentSelected = false;
					listClickedComment = null;
				
					ServiceCommentListItem listItem = (ServiceCommentListItem)msg.obj;
					boolean isSuccess = commentListAdapter.addCommitItemFirst(listItem);
					//已经通过后台验证了才把该评论显示出来
					if(isSuccess) {
						commentListAdapter.notifyDataSetChanged();
					}
					
					
					hidenFaceLayout();
					if(commentCountInt >= 0) {
						commentCountInt++;
					}
				} else {
					Toast.makeText(ServiceCommentPullListActivity.this, "评论提交失败，请稍后重试", Toast.LENGTH_LONG).show();	
				}
				
				commentPullView.onRefreshComplete();
				
				// Cleared on success and failure alike, so a later pull-down does not start the
				// caller's reply again.
				selectedComment = null;
				break;
			}			
		}
	};
	
	/** 隐藏聊天区域的输入面板，以及表情面板 **/
	private void hidenFaceLayout() {
		chatEditInput.setText("");
		faceRelativeLayout.hideFaceView();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(chatEditInput.getWindowToken(), 0);
	}
	
	/**
	 * Takes a pooled Message. The Bundle is attached only when isSuccess is not null; otherwise
	 * the handler's getBoolean default of false treats the result as a failure.
	 */
	private void sendResultMessage(int what, Boolean isSuccess, Object object) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = object;
		if(isSuccess != null){
			Bundle data = new Bundle();
			data.putBoolean("isSuccess", isSuccess.booleanValue());
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * While hideFaceView returns true, back only closes the emoji panel. Otherwise the count and
	 * position go back to the caller just as with the back button, and the screen finishes.
	 */
	@Override
	public void onBackPressed() {
	    if(!faceRelativeLayout.hideFaceView()){
	    	//表情面板未显示时，返回评论数并关闭页面
		     Intent resultIntent = new Intent();
	         if(commentCountInt >= 0) {
		         resultIntent.putExtra("commentCount", "" + commentCountInt);
	         }
	         if(position >= 0) {
		         resultIntent.putExtra("position", position);
		     }
	         setResult(RESULT_OK, resultIntent);
	         finish();
	    }
	}
	
	/**
	 * On ACTION_DOWN outside the input bar while an EditText has focus and the keyboard is active,
	 * it hides the keyboard, resets the hint and moves focus to tvDelevertop. It returns true so
	 * that touch does not reach the views below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {      
	        View v = getCurrentFocus();      
	        if (isHideInput(v, ev)) {      
	                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);      
	                if(imm.isActive()) {   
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
	 * Compares the touch point with the input bar's bounds in window coordinates; the edges count
	 * as outside. For example, with the bar at (0,1700) sized 1080x200, y=1750 is inside and
	 * returns false, while y=900 returns true. Focus on anything that is not an EditText always
	 * returns false.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
	    if (v != null && (v instanceof EditText)) {      
	        int[] leftTop = { 0, 0 };      
	        //获取输入栏当前的location位置      
	        faceRelativeLayout.getLocationInWindow(leftTop);      
	        int left = leftTop[0];      
	        int top = leftTop[1];
	        int bottom = top + faceRelativeLayout.getHeight();      
	        int right = left + faceRelativeLayout.getWidth();      
	        if (ev.getX() > left && ev.getX() < right      
	                && ev.getY() > top && ev.getY() < bottom) {      
	            // 保留点击EditText的事件      
	            return false;      
	        } else {      
	            return true;      
	        }      
	    }      
	    return false;      
	}      
	     
	 /**
	  * A null token is skipped. HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open
	  * explicitly.
	  */
	 private void HideSoftInput(IBinder token) {      
	        if (token != null) {      
	            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);      
	            im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);      
	        }      
	    } 
	
	/**
	 * An empty stored ticket ends the submit here with no request and no message. When
	 * isTicketOutOfTime returns false the ticket is fetched again and the commit follows on
	 * success. Otherwise the commit is sent right away with the stored ticket.
	 */
	private void refreshToken() {
		String accesstken1 = SpUtils.getStringToSp(
				ServiceCommentPullListActivity.this, "current_access_ticket");
		if (!accesstken1.isEmpty()) {

			boolean isTicketOutofTimeBegin = AccessTicketProxy
					.getInstance(ServiceCommentPullListActivity.this)
					.isTicketOutOfTime();

			if (!isTicketOutofTimeBegin) {

				AccessTicketProxy
						.getInstance(ServiceCommentPullListActivity.this)
						.reGetaccessTicket(
								accesstken1,
								new AccessTicketProxy.reGetaccessTicketCallback() {

									@Override
									public void onSuccess(String key) {
										// 获取ticket重刷成功，执行下一步动作
										makeCommitComentRequest();
									}

									@Override
									public void onFailed(int erno) {
										// A failure posts a failed commit, so the handler shows
										// the error toast.
										sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
									}

									@Override
									public void onFailed(String erno) {
										// This one error string leads to re-authentication. If the
										// stored type is 1, the stored values under "user_info01"
										// and "user_info02" are verified and the commit retried.
										// Otherwise the active account is deactivated, the ticket
										// removed and login opened, and no commit message is sent.
										if (erno.equalsIgnoreCase("900902")) {
											int log_type = SpUtils
													.getIntToSp(
															ServiceCommentPullListActivity.this,
															"user_info03");
											if (log_type == 1) {
												String mNumber = SpUtils
														.getStringToSp(
																ServiceCommentPullListActivity.this,
																"user_info01");
												String mPassword = SpUtils
														.getStringToSp(
																ServiceCommentPullListActivity.this,
																"user_info02");
												// 验证账号密码，并更新本地数据库
												UserProxy
														.getInstance(
																ServiceCommentPullListActivity.this)
														.vertifyUserLoginInfo(
																mNumber,
																mPassword,
																"",
																new UserProxy.VertifyLoginCallback() {

																	@Override
																	public void onSuccess(
																			String key) {
																		// 验证成功，执行下一步操作
																		makeCommitComentRequest();
																	}

																	@Override
																	public void onFailed(
																			String error) {
																		sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
																	}
																});

											} else {

												AccountsDbAdapter db = AccountsDbAdapter
														.getInstance(ServiceCommentPullListActivity.this);
												UserModel user = db.getActiveAccount();
												if (user != null) {
													mAccount = user.getmUserid();
													db.setUserActiveStatus(mAccount,
															false);
												}

												// accesstken过期时，需删除用户保存的accesstken
												SpUtils.remove(
														getApplicationContext(),
														"current_access_ticket");

												Intent intent = new Intent(
														ServiceCommentPullListActivity.this,
														LoginActivity.class);
												intent.putExtra(
														"TO_LOGIN",
														true);
												startActivity(intent);
											}

										} else {
											sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
										}
									}
								});

			} else {
				makeCommitComentRequest();
			}
		}
	}
	/** 提交评论 **/
	private void makeCommitComentRequest() {
		String accesstken = SpUtils.getStringToSp(
				ServiceCommentPullListActivity.this, "current_access_ticket");
		
		ServiceCommentListItem parentItem = listClickedComment;
		
		AccountsDbAdapter db = AccountsDbAdapter
				.getInstance(ServiceCommentPullListActivity.this);
		UserModel user = db.getActiveAccount();
		// Relies on the send handler having already checked for an active account.
		String nickName = user.getmNickname();
		String userId = user.getmUserid();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", chat_context);
		map.put("serviceId",articleId);
		map.put("nickname", nickName);

		// A main comment is sent with parentId "0", empty recipient fields and level "1". It is
		// wrapped in a new list item marked temporary.
		if(parentItem == null) {//主评论
			//parentId为0表示主评论
			map.put("parentId","0");
			map.put("toUserId","");
			map.put("toNickname","");
			map.put("level", "1");
			
			ServiceCommentResponse item = new ServiceCommentResponse();
			item.setTemp(true);
			item.setArticleId(articleId);
			item.setContent(chat_context);
			item.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
			item.setNickname(nickName);
			item.setUserId(userId);
			
			parentItem = new ServiceCommentListItem();
			parentItem.setCommitRoot(item);
		} else {
			// Replying to a reply takes parentId from getRepleyParentsId and the recipient from
			// the reply's author. The new child is attached to the existing list item.
			if(parentItem.isChildItem()) {	//二次评论
				String toUserId = parentItem.getCommentChild().getUserId(); 
				String toUserNickName = parentItem.getCommentChild().getNickname();
				
				map.put("parentId",parentItem.getRepleyParentsId());
				map.put("toUserId",toUserId);
				map.put("toNickname",toUserNickName);
				map.put("level", "2");
				
				//组装item
				ServiceCommentChild item = new ServiceCommentChild();
				item.setServiceId(articleId);
				item.setUserId(userId);
				item.setNickname(nickName);
				item.setContent(chat_context);
				item.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
				item.setToUserId(toUserId);
				item.setToNickname(toUserNickName);
				//设置二级评论的level标记
				item.setLevel("2");
				parentItem.setCommitChild(item);			
			} else {	//一次评论
				String parentUserId = parentItem.getComment().getUserId(); 
				String parentNickName = parentItem.getComment().getNickname();
				
				map.put("parentId",parentItem.getComment().getId());
				map.put("toUserId",parentUserId);
				map.put("toNickname",parentNickName);
				map.put("level", "2");
				
				//组装item
				ServiceCommentChild item = new ServiceCommentChild();
				item.setServiceId(articleId);
				item.setUserId(userId);
				item.setNickname(nickName);
				item.setContent(chat_context);
				item.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
				item.setToUserId(parentUserId);
				item.setToNickname(parentNickName);
				//设置二级评论的level标记
				item.setLevel("2");
				parentItem.setCommitChild(item);
			}
		}
		
		String contryCode = SpUtils.getStringToSp(this, "selected_city_code");
		// cityCode always carries the stored code. v_code is "000000" when CURRENT_CITY is
		// DEFAULT, and the same stored code otherwise.
		String cityFlag = AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT ? "000000" : contryCode;
		map.put("cityCode", contryCode);
		map.put("v_code", cityFlag);
		
		ServiceCommitCommentCallback commitCallback = new ServiceCommitCommentCallback(parentItem);
		// The progress dialog opens only once the request is actually sent, and the handler closes
		// it on the commit result.
		progressDialog = DialogUtil.showProgress(ServiceCommentPullListActivity.this, "提交中");
		serviceAgent.commitVoiceInfoArticlComment(commitCallback, map, accesstken);
	}
}
