/*
 * Shows one article's comments in pages and lets the signed-in user post a top-level comment,
 * reply to any comment, or delete their own; the updated count goes back to the caller.
 * VoiceInformationAgent callbacks never touch views themselves: they pass their outcome to
 * sendResultMessage, and the Handler's handleMessage applies every list and view change. Three
 * fields tie the steps together. commentIndex is the paging offset, listClickedComment is the
 * reply or delete target, and isCommentSelected tells the popup's dismiss listener whether to keep
 * that target. A post runs from the send button through refreshToken and makeCommitComentRequest
 * to VoiceInfoCommitCommentCallback, and then to the handler, which puts the new item at the top.
 */
package com.zalneno.smw.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.business.voice.vo.Comment2FormVo;
import com.zalneno.smw.business.voice.vo.CommentChild;
import com.zalneno.smw.business.voice.vo.CommentListItem;
import com.zalneno.smw.business.voice.vo.CommentUser;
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
import com.zalneno.smw.ui.adapter.VoiceInfoArticleCommentListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Every layout, view id and drawable here is found by its string name through ResUtil.getResofR,
 * so renaming a resource means changing these strings too.
 */
public class VoiceInfoArticleCommentPullListActivity extends Activity{

	/**
	 * Message codes for the Handler; handleMessage switches on them, so the three values must stay
	 * distinct.
	 */
	private static final int COMMIT_COMMENT_LIST_MSG = 2; // 评论
	private static final int DELETE_COMMENT_LIST_MSG = 1; // 删除评论
	private static final int UPDATE_COMMENT_LIST_MSG = 0; // 请求评论
	/**
	 * Page size sent with each list request. commentIndex grows by the number of rows the server
	 * actually returns, not by this value.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Action code given to PointProxy.productPoint after a comment is posted successfully.
	 */
	private final String COMMIT_COMMENT = "APP0000000001001"; // 新建评论

	/**
	 * Made visible when the first page comes back empty or a delete leaves no root comments;
	 * hidden after a successful post.
	 */
	private LinearLayout no_more_data_panel;
	/**
	 * Anchor view the comment popup is shown against.
	 */
	private View detailRoorView = null;
	/**
	 * Set only in refreshToken's forced-logout branch, to the id of the account being marked
	 * inactive.
	 */
	private String mAccount;

	/**
	 * Optional comment passed in the intent. When present, the first page load opens a reply to
	 * it, adding it to the list first if the page lacks it. It is cleared after every commit
	 * result.
	 */
	private Comment2FormVo selectedComment = null;

	private PopupWindow comentPopup = null;
	private String articleId = null;
	/**
	 * Comment count parsed from the intent, or -1 when the extra is missing or not an integer. At
	 * -1 the guarded updates skip it and no count is returned. Example: "12" becomes 12, one post
	 * makes 13, one delete brings it back to 12, and "12" is returned.
	 */
	private int commentCountInt = -1;
	private TextView commentPopuoReplyDeleteTV = null;
	/**
	 * Offset of the next page. A pull-down resets it to 0, and each non-empty page adds its size.
	 * At 0 the next successful load replaces the whole list instead of appending.
	 */
	private int commentIndex = 0;
	private TextView chatBunSend = null;
	private TextView tvDelevertop = null;
	private EditText chatEditInput = null;
	/**
	 * Emoji-filtered text captured at send time. makeCommitComentRequest reads it later, possibly
	 * only after an asynchronous ticket refresh.
	 */
	private String chat_context;
	private PullToRefreshListView commentPullView = null;
	private VoiceInfoArticleCommentListAdapter commentListAdapter = null;
	private FaceRelativeLayout faceRelativeLayout = null;
	/**
	 * Current reply or delete target; null means the next send posts a top-level comment. When
	 * replying, makeCommitComentRequest attaches the new child to this same object.
	 */
	private CommentListItem listClickedComment = null;
	/**
	 * Set true just before an action dismisses the popup, so onDismiss keeps listClickedComment;
	 * onDismiss then sets it back to false.
	 */
	private boolean isCommentSelected = false;
	private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	private Gson gson = new Gson();
	/**
	 * Shared by the commit and delete flows; the matching handler case dismisses it.
	 */
	private Dialog progressDialog = null;
    /**
     * List position from the caller, sent back in the result only when it is 0 or more.
     */
    private int position=-1;
    /**
     * Runs after a successful post. Clearing the text fires the TextWatcher, which disables the
     * send button again.
     */
    private void hidenFaceLayout() {
        chatEditInput.setText("");
        faceRelativeLayout.hideFaceView();
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(chatEditInput.getWindowToken(), 0);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops Universal Image Loader's running display tasks before this screen builds its
		// views.
		ImageLoader.getInstance().stop();
		setContentView(ResUtil.getResofR(this).getLayout(
				"voice_information_comment_pull2fresh_layout"));
		detailRoorView = findViewById(ResUtil.getResofR(this).getId(
				"detail_root_view"));
		no_more_data_panel = (LinearLayout) findViewById(ResUtil.getResofR(this).getId(
				"no_more_data_panel"));
		// articleId is required; without it the activity finishes below.
		articleId = getIntent().getStringExtra("articleId");
        position=getIntent().getIntExtra("position",-1);
		String tmpCommentCount = getIntent().getStringExtra("commentCount");

		// A missing extra makes parseInt(null) throw, so both a missing and a non-numeric count
		// end up as -1.
		try {
			commentCountInt = Integer.parseInt(tmpCommentCount);
		} catch (Exception e) {
			commentCountInt = -1;
			e.printStackTrace();
		}
		selectedComment = (Comment2FormVo) getIntent().getSerializableExtra("selectedComment");
		// The input bar is built first because the popup's dismiss listener, the title bar and the
		// handler all use chatEditInput. All views exist before the first request, so its result
		// can be shown.
		if (articleId != null) {
			initChatInputBar();
			initPull2RefreshListView();
			initTitleBar();
			initCommentPopupWindow();
			if (CommonUtil.isNetworkAvailable(this)) {
				makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
			} else {
				Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
			}

		} else {
			// Calling finish from onCreate skips onStart and onResume, so onResume never reaches
			// the chatEditInput that was never set.
			super.finish();
		}
	}

	@SuppressLint("InflateParams")
	private void initCommentPopupWindow() {
		View commentMenu = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout(
				"voice_information_detail_comment_popup"), null);
		commentPopuoReplyDeleteTV = (TextView) commentMenu.findViewById(ResUtil.getResofR(this).getId("reply_delete_tv"));
		TextView cancelTV = (TextView) commentMenu
				.findViewById(ResUtil.getResofR(this).getId("cansel_tv"));
		// Cancel leaves isCommentSelected false, so onDismiss also clears the target and restores
		// the default hint.
		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCommentSelected = false;
				listClickedComment = null;
				comentPopup.dismiss();
			}
		});
		// The popup is focusable and gets a transparent background drawable so that touches
		// outside it dismiss it.
		comentPopup = new PopupWindow(commentMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		comentPopup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		comentPopup.setOnDismissListener(new OnDismissListener() {
			// Restores the window alpha that openCommentPopup dimmed to 0.5.
			public void onDismiss() {
				if (comentPopup != null) {
					android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
					// Dismissed by a reply or delete action: the target is kept for that action
					// and only the flag is reset.
					if (isCommentSelected) {
						isCommentSelected = false;
					} else {
						listClickedComment = null;
						chatEditInput.setHint("发表您的意见吧");
					}
				}
			}
		});
	}

	private void initTitleBar() {
		View titleBar = findViewById(ResUtil.getResofR(this).getId("title_bar"));
		// Tapping the title bar drops any reply target, so the next send posts a top-level
		// comment.
		titleBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isCommentSelected = false;
				listClickedComment = null;
				chatEditInput.setHint("发表您的意见吧");
			}
		});
		ImageButton exit_bt = (ImageButton) findViewById(ResUtil.getResofR(this).getId("back_ib"));
		exit_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result carries the count as a string, and position only when it is 0 or
				// more; onBackPressed builds the same intent.
				Intent intent = new Intent();
				if (commentCountInt >= 0) {
					intent.putExtra("commentCount", commentCountInt + "");
				}
                if(position>=0){
                    intent.putExtra("position",position);
                }

				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initPull2RefreshListView() {
		commentPullView = (PullToRefreshListView) findViewById(ResUtil.getResofR(this).getId(
				"pull_refresh_list"));
		// Both directions are on. Pulling down reloads from offset 0, and pulling up fetches the
		// page that starts at commentIndex.
		commentPullView.setMode(Mode.BOTH);
		ListView refreshableListView = commentPullView.getRefreshableView();
		refreshableListView.setDivider(null);
		commentListAdapter = new VoiceInfoArticleCommentListAdapter(this);
		commentPullView.setAdapter(commentListAdapter);
		refreshableListView.setDivider(null);
		refreshableListView.setFadingEdgeLength(0);
		commentPullView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
							DateUtil.now_MM_dd_HH_mm_ss());
					// Resetting before the request makes the handler replace the list rather than
					// append to it.
					commentIndex = 0;
					makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
				} else {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
					// commentIndex is not reset here. Example: after two pages of 10 it is 20, so
					// the next page starts at 20.
					makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
				} else {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "网络不可用", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		commentPullView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through parent.getAdapter() with the raw position, and the null
				// and instanceof checks skip any row that is not a CommentListItem.
				Object object = parent.getAdapter().getItem(position);
				if (object != null && (object instanceof CommentListItem)) {
					listClickedComment = (CommentListItem) object;
					AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentPullListActivity.this);
					UserModel user = accountsDbAdapter.getActiveAccount();
					if (user != null) {
						String clickedUserId;
						// The author id comes from the child's commentUser for a reply row, or
						// from the root comment's userId otherwise.
						if (listClickedComment.isChildItem()) {
							clickedUserId = listClickedComment.getCommentChild().getCommentUser()
									.getUserId();
						} else {
							clickedUserId = listClickedComment.getComment().getUserId();
						}

						// The user's own comment gets a delete action, anyone else's a reply
						// action. The button's listener is replaced on every click, so it always
						// acts on the latest listClickedComment.
						if (user.getmUserid().equals(clickedUserId)) {
							commentPopuoReplyDeleteTV.setText("删除");
							commentPopuoReplyDeleteTV.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.showAlertDialog(VoiceInfoArticleCommentPullListActivity.this, "删除的评论将在评论列表中消失，确定删除吗？", "确定",
											new DialogInterface.OnClickListener() {
                                                @Override
												public void onClick(DialogInterface dialog, int which) {
													// Set before the popup is dismissed so onDismiss
													// keeps listClickedComment, which the DELETE handler
													// case removes from the adapter.
													isCommentSelected = true;
													if (CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
														progressDialog = DialogUtil.showProgress(VoiceInfoArticleCommentPullListActivity.this,
																"删除中");
														// The id is chosen the same way as the author: the
														// child's id for a reply row, the root comment's id
														// otherwise.
														if (listClickedComment.isChildItem()) {
															makeDeleteCommentRquest(listClickedComment
																	.getCommentChild().getId());
														} else {
															makeDeleteCommentRquest(listClickedComment
																	.getComment().getId());
														}
														comentPopup.dismiss();

													} else {
														Toast.makeText(VoiceInfoArticleCommentPullListActivity.this,
																"网络不可用", Toast.LENGTH_LONG).show();
													}
												}
											}, "取消", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Declining leaves isCommentSelected false, so
													// onDismiss clears the target.
													comentPopup.dismiss();

												}
											});

								}
							});
						} else {
							commentPopuoReplyDeleteTV.setText("回复");
							commentPopuoReplyDeleteTV.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Keeps the target through the dismiss so executSubRepleyChat
									// and the later send use it.
									isCommentSelected = true;
									comentPopup.dismiss();
									executSubRepleyChat();
								}
							});
						}
						openCommentPopup();
					} else {
						// With no active account, the login screen opens instead of the popup.
						Intent intent = new Intent(VoiceInfoArticleCommentPullListActivity.this, LoginActivity.class);
						intent.putExtra("TO_LOGIN", true);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Needs a non-null listClickedComment. It builds the hint from the replied-to user's nickname,
	 * clears the text, focuses the input and forces the keyboard open.
	 */
	private void executSubRepleyChat() {
		String hintText = "";
		if (listClickedComment.isChildItem()) {
			hintText = "回复 " + listClickedComment.getCommentChild().getCommentUser().getNickname();
		} else {
			hintText = "回复 " + listClickedComment.getComment().getNickname();
		}
		hintText += " :";
		chatEditInput.setText("");
		chatEditInput.setHint(hintText);
		chatEditInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(chatEditInput, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Success requires HTTP 200, a non-null result, rtnCode "000000" (any case) and a body of
	 * "success" (any case); every other path posts a failure message. On success msg.obj is the
	 * commentId, but the handler removes listClickedComment instead.
	 */
	private void makeDeleteCommentRquest(final String commentId) {
		voiceInformationAgent.deleteVoiceInfoArticlComment(new AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject result) {
				if (statusCode == HttpURLConnection.HTTP_OK && result != null) {
					JSONObject head = result.optJSONObject("head");
					String rtnCode = head.optString("rtnCode");
					if (rtnCode.equalsIgnoreCase("000000")) {
						String body = result.optString("body");
						try {
							if ("success".equalsIgnoreCase(body)) {
								sendResultMessage(DELETE_COMMENT_LIST_MSG, true, commentId);
							} else {
								sendResultMessage(DELETE_COMMENT_LIST_MSG, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(DELETE_COMMENT_LIST_MSG, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(DELETE_COMMENT_LIST_MSG, false, null);
					}
				} else {
					sendResultMessage(DELETE_COMMENT_LIST_MSG, false, null);
				}
			}
		}, commentId);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside the
	 * bounds of faceRelativeLayout. The bounds are strict, so a touch exactly on an edge counts as
	 * outside. Example: a layout at left 0, top 1500, 1080 wide and 200 high, touched at y 1400,
	 * returns true.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			faceRelativeLayout.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + faceRelativeLayout.getHeight(), right = left
					+ faceRelativeLayout.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so one tap outside the input bar closes the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The tap is consumed only when the input method is active; otherwise it reaches
				// the views as usual.
				if (imm.isActive()) {
					HideSoftInput(v.getWindowToken());
					chatEditInput.setHint("发表您的意见吧");
					// Moves focus off chatEditInput so the input no longer holds it after the
					// keyboard closes.
					tvDelevertop.requestFocus();
					return true; // 隐藏键盘时，其他控件不响应点击事件
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A null token, for example from a detached view, does nothing.
	 */
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initChatInputBar() {
		faceRelativeLayout = (FaceRelativeLayout) findViewById(ResUtil.getResofR(this).getId(
				"chat_input_layout"));
		tvDelevertop = (TextView) findViewById(ResUtil.getResofR(this).getId("view1"));
		chatBunSend = (TextView) findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
		// Send starts disabled; the TextWatcher and onResume switch it as the text changes.
		chatBunSend.setClickable(false);
		chatEditInput = (EditText) findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
		chatEditInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables send and gives it the active background whenever the field holds any
				// text.
				if (chatEditInput.getText().length() > 0) {
					chatBunSend.setClickable(true);
					chatBunSend.setBackgroundResource(ResUtil.getResofR(
							VoiceInfoArticleCommentPullListActivity.this)
							.getDrawable("btn_login"));
				} else {
					chatBunSend.setClickable(false);
					chatBunSend.setBackgroundResource(ResUtil.getResofR(
							VoiceInfoArticleCommentPullListActivity.this).getDrawable(
							"btn_login_disable"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// chat_edit_input 获得焦点
		chatEditInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the emoji panel and toggles the soft keyboard.
				if (hasFocus) {
					faceRelativeLayout.hideFaceView();
					// 弹出键盘
					InputMethodManager inputManager = (InputMethodManager) chatEditInput.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		chatBunSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.hideSoftInput(VoiceInfoArticleCommentPullListActivity.this, chatEditInput);
				String comment_input = chatEditInput.getText().toString();
				// Length is measured after emojis are stripped. More than 1000 characters shows a
				// toast and sends nothing.
				comment_input = CommonUtil.filterEmoji(comment_input);
				int length = comment_input.length();
				if (length > 1000) {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "您最多可输入1000字",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Text made only of emoji is non-empty before filtering but empty after, and is
				// rejected.
				if (chatEditInput.getText().toString().length() > 0 && length == 0) {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "输入内容不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Stored in a field because the request may only be built after refreshToken's
				// asynchronous ticket renewal.
				chat_context = comment_input;
				if (CommonUtil.isNetworkAvailable(VoiceInfoArticleCommentPullListActivity.this)) {
					AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentPullListActivity.this);
					UserModel user = accountsDbAdapter.getActiveAccount();
					if (user != null) {
						// The hint and flag are reset at once, before the post finishes;
						// listClickedComment stays until the COMMIT handler case clears it.
						refreshToken();
						isCommentSelected = false;
						chatEditInput.setHint("发表您的意见吧");
					} else {
						Intent intent = new Intent(VoiceInfoArticleCommentPullListActivity.this,
								LoginActivity.class);
						intent.putExtra("TO_LOGIN", true);
						startActivity(intent);
					}
				} else {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "网络不可用",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Brings the send button back in line with the current text, using the same rule as the
		// TextWatcher.
		if (chatEditInput.getText().length() > 0) {
			chatBunSend.setClickable(true);
			chatBunSend.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_login"));
		} else {
			chatBunSend.setClickable(false);
			chatBunSend.setBackgroundResource(ResUtil.getResofR(this)
					.getDrawable("btn_login_disable"));
		}
	}

	private void openCommentPopup() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the window while the popup is open; onDismiss restores alpha 1.
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		comentPopup.setOutsideTouchable(true);
		comentPopup.showAtLocation(detailRoorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	private void makeArticleDetailCommentListRquest(String articleId, final int msg) {
		// Requests the page starting at commentIndex with PAGE_SIZE rows. The result goes to the
		// handler under the msg code given.
		voiceInformationAgent.getVoiceInfoArticlCommentList(new AgentCallback() {
			@Override
			public void onObjectReceived(int statusCode, JSONObject result) {
				if (statusCode == HttpURLConnection.HTTP_OK && result != null) {
					JSONObject head = result.optJSONObject("head");
					String rtnCode = head.optString("rtnCode");
					if (rtnCode.equalsIgnoreCase("000000")) {
						String body = result.optString("body");
						try {
							// The body is parsed as a JSON array of Comment2FormVo. A null parse
							// or any exception posts a failure message.
							List<Comment2FormVo> commentForms = gson.fromJson(body,
									new TypeToken<List<Comment2FormVo>>() {
									}.getType());
							if (commentForms != null) {
								sendResultMessage(msg, true, commentForms);
							} else {
								sendResultMessage(msg, false, null);
							}
						} catch (Exception e) {
							sendResultMessage(msg, false, null);
							e.printStackTrace();
						}
					} else {
						sendResultMessage(msg, false, null);
					}
				} else {
					sendResultMessage(msg, false, null);
				}
			}
		}, articleId, commentIndex + "", PAGE_SIZE + "", "0", Integer.MAX_VALUE + "", 1 + "");
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_COMMENT_LIST_MSG: {
                // Both a false isSuccess and a null obj end in the failure toast.
                boolean isSuccess=msg.getData().getBoolean("isSuccess",false);
                if(isSuccess){
                if(msg.obj!=null) {
                    List<Comment2FormVo> commentList = (List<Comment2FormVo>) msg.obj;
                    if (commentList.size() > 0) {
                        // First page: replace the list, then look for the comment passed in by the
                        // caller to reply to.
                        if (commentIndex == 0) {
                            commentListAdapter.setComment2FormVoList(commentList);
                            listClickedComment = commentListAdapter.findItemByComment(selectedComment);
                            if (listClickedComment != null) {
                                executSubRepleyChat();
                            } else {
                                // When the caller's comment is missing from the first page, it is
                                // appended and looked up again before the reply opens.
                                if (selectedComment != null) {
                                    commentListAdapter.addComment2FormVo(selectedComment);
                                    commentListAdapter.notifyDataSetChanged();
                                    listClickedComment = commentListAdapter
                                            .findItemByComment(selectedComment);
                                    executSubRepleyChat();
                                }
                            }
                            commentListAdapter.notifyDataSetChanged();
                        } else {
                            // Later pages are merged; a false result means nothing new was added
                            // and shows "no more comments".
                            boolean result = commentListAdapter
                                    .addComment2FormVoListAndRemove(commentList);
                            if (result) {
                                commentListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "没有更多的评论了",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        // Advanced by the rows returned even when the merge added nothing.
                        // Example: 7 rows at offset 10 make the offset 17.
                        commentIndex += commentList.size();
                    } else {
                        // An empty page at offset 0 means the article has no comments, so the
                        // empty panel is shown.
                        if (commentIndex == 0) {//没有评论
                            no_more_data_panel.setVisibility(View.VISIBLE);
                        }else{
                            no_more_data_panel.setVisibility(View.INVISIBLE);
                            Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "没有更多的评论了",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "获取评论列表失败",
                            Toast.LENGTH_LONG).show();
                }
                }else{
                    Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "获取评论列表失败",
                            Toast.LENGTH_LONG).show();
                }
				// Every outcome ends the pull-to-refresh animation.
				commentPullView.onRefreshComplete();
			}
				break;
			case COMMIT_COMMENT_LIST_MSG: {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				boolean flag = msg.getData().getBoolean("isSuccess", false);
				if (flag) {
                    no_more_data_panel.setVisibility(View.INVISIBLE);
					chatEditInput.setText("");
					chatEditInput.setHint("发表您的意见吧");
					listClickedComment = null;
                    // Requests points for the post. Both callbacks show the success message, but
                    // only onSuccess shows it with the points, and runOnUiThread keeps that UI
                    // work on the main thread.
                    PointProxy.getInstance(VoiceInfoArticleCommentPullListActivity.this).productPoint(COMMIT_COMMENT,
                            SpUtils.getStringToSp(VoiceInfoArticleCommentPullListActivity.this, "selected_city_code"),
                            SpUtils.getStringToSp(VoiceInfoArticleCommentPullListActivity.this, "current_access_ticket"),
                            new PointProxy.DefaultRequestPointsCallback() {
                                @Override
                                public void onSuccess(final String points) {
                                    Log.d("Point", "VoiceInfoArticleCommentPullListActivity-points = " + points);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.imgtoast(VoiceInfoArticleCommentPullListActivity.this, "发布评论成功",
                                                    points);

                                        }
                                    });
                                }

                                @Override
                                public void onFail(String rtnCode, String rtnMsg) {
                                    Log.d("Point", "VoiceInfoArticleCommentPullListActivity-rtnCode = " + rtnCode + " rtnMsg = " + rtnMsg);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "发布评论成功",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });

                    // The item built by makeCommitComentRequest, now carrying the server-assigned
                    // id.
                    CommentListItem tmpComment = (CommentListItem) msg.obj;
					boolean result = commentListAdapter.addCommitItemFirst(tmpComment);
					if (result) {
						commentListAdapter.notifyDataSetChanged();
					}
					hidenFaceLayout();
					// Updated only when a valid count was passed in, matching the -1 rule.
					if (commentCountInt >= 0) {
						commentCountInt++;
					}
				} else {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "评论提交失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
				commentPullView.onRefreshComplete();
				// Cleared after success or failure, so later first-page loads no longer open a
				// reply to it.
				selectedComment = null;
			}
				break;
			case DELETE_COMMENT_LIST_MSG: {
				comentPopup.dismiss();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				boolean delete_flag = msg.getData().getBoolean("isSuccess", false);
				if (delete_flag) {
					// Removes the item that was clicked, then shows the empty panel if no root
					// comments remain.
					boolean result = commentListAdapter.removeItem(listClickedComment);
					if (result) {
						commentListAdapter.notifyDataSetChanged();
                        if (commentListAdapter.getComment2FormVoList().size() > 0) {
                            no_more_data_panel.setVisibility(View.INVISIBLE);
                        } else {
                            no_more_data_panel.setVisibility(View.VISIBLE);
                        }
                    }
					if (commentCountInt >= 0) {
						commentCountInt--;
					}
				} else {
					Toast.makeText(VoiceInfoArticleCommentPullListActivity.this, "评论删除失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
				commentPullView.onRefreshComplete();
				// Clears the target whatever the outcome, so the next send posts a top-level
				// comment.
				isCommentSelected = false;
				listClickedComment = null;

			}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		// The first back press only closes the emoji panel; when hideFaceView returns false, the
		// activity exits with the same result as the title back button.
		boolean result = faceRelativeLayout.hideFaceView();
		if (!result) {
			Intent intent = new Intent();
			if (commentCountInt >= 0) {
				intent.putExtra("commentCount", commentCountInt + "");
			}
            if(position>=0){
                intent.putExtra("position",position);
            }
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The success flag travels in the data Bundle under "isSuccess". If result is null no Bundle
	 * is set, and getData in the handler then yields an empty one, so getBoolean falls back to
	 * false.
	 */
	private void sendResultMessage(int what, Boolean result, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
        if(result!=null){
            Bundle data=new Bundle();
            data.putBoolean("isSuccess",result);
            msg.setData(data);
        }
		handler.sendMessage(msg);
	}

	/**
	 * Holds the pending item so a successful response can give it the server id before it is
	 * handed to the handler.
	 */
	private class VoiceInfoCommitCommentCallback implements AgentCallback {
		private CommentListItem commentForm = null;

		public VoiceInfoCommitCommentCallback(CommentListItem commentForm) {
			this.commentForm = commentForm;
		}

		@Override
		public void onObjectReceived(int statusCode, JSONObject result) {
			if (statusCode == HttpURLConnection.HTTP_OK && result != null) {
				JSONObject head = result.optJSONObject("head");
				String rtnCode = head.optString("rtnCode");
				if (rtnCode.equalsIgnoreCase("000000")) {
					String body = result.optString("body");
					try {
						CommitCommentResult commitCommentResult = gson.fromJson(body,
								CommitCommentResult.class);
						// The parsed result must equal "success" exactly; case matters here,
						// unlike in the delete check.
						if (commitCommentResult != null
								&& "success".equals(commitCommentResult.getResult())) {
							// A new top-level comment gets the id on its commit root; a reply gets
							// it on its commit child. The id lets a later reply or delete on that
							// item refer to it.
							Comment2FormVo comment = commentForm.getCommitRoot();

							if (comment != null) {

								comment.setId(commitCommentResult.getCommentId());

							} else {
								CommentChild commentChild = commentForm.getCommitChild();
								if (commentChild != null) {
									commentChild.setId(commitCommentResult.getCommentId());
								}
							}
							sendResultMessage(COMMIT_COMMENT_LIST_MSG, true, commentForm);
						} else {
							sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
						}
					} catch (Exception e) {
						sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
						e.printStackTrace();
					}
				} else {
					sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
				}
			} else {
				sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
			}
		}
	}

	private void refreshToken() {
		String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
		// When the stored ticket is empty, nothing is sent and no result message is posted.
		if (!accessTicket.isEmpty()) {
			// When isTicketOutOfTime returns false, the ticket is renewed before posting; when it
			// returns true, the post goes out at once with the stored ticket.
			if (!AccessTicketProxy.getInstance(this).isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(this).reGetaccessTicket(accessTicket,
						new AccessTicketProxy.reGetaccessTicketCallback() {
							@Override
							public void onSuccess(String rtnMsg) {
								makeCommitComentRequest();
							}

							@Override
							public void onFailed(String rtnCode) {
								// Only rtnCode 900902 leads past a plain failure. If the
								// user_info03 flag is 1, a login with the stored credentials is
								// tried and the post follows on success; otherwise the account is
								// made inactive, the ticket removed and the login screen opened.
								if (rtnCode.equalsIgnoreCase("900902")) {
									if (SpUtils.getIntToSp(VoiceInfoArticleCommentPullListActivity.this, "user_info03") == 1) {
										String loginname = SpUtils.getStringToSp(
												VoiceInfoArticleCommentPullListActivity.this, "user_info01");
										String password = SpUtils.getStringToSp(
												VoiceInfoArticleCommentPullListActivity.this, "user_info02");
										UserProxy.getInstance(VoiceInfoArticleCommentPullListActivity.this).vertifyUserLoginInfo(
												loginname, password, "",
												new UserProxy.VertifyLoginCallback() {
													@Override
													public void onSuccess(String rtnMsg) {
														makeCommitComentRequest();
													}

													@Override
													public void onFailed(String rtnCode) {
														// Login failure reports a commit failure so the
														// handler shows its toast.
														sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
													}
												});
									} else {
										AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter
												.getInstance(VoiceInfoArticleCommentPullListActivity.this);
										UserModel user = accountsDbAdapter.getActiveAccount();
										if (user != null) {
											mAccount = user.getmUserid();
											accountsDbAdapter.setUserActiveStatus(mAccount, false);
										}
										SpUtils.remove(getApplicationContext(),
												"current_access_ticket");
										Intent intent = new Intent(
												VoiceInfoArticleCommentPullListActivity.this,
												LoginActivity.class);
										intent.putExtra("TO_LOGIN", true);
										startActivity(intent);
									}
								} else {
									sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
								}
							}

							@Override
							public void onFailed(int errorCode) {
								// A numeric error code from the ticket renewal is also treated as
								// a failed post.
								sendResultMessage(COMMIT_COMMENT_LIST_MSG, false, null);
							}
						});

			} else {
				makeCommitComentRequest();
			}
		}
	}

	private void makeCommitComentRequest() {
		// The ticket is read again here because reGetaccessTicket may have just replaced it.
		String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
		CommentListItem commentForm = listClickedComment;
		AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(this);
		// Needs an active account; the send button checked for one before starting this flow.
		UserModel account = accountsDbAdapter.getActiveAccount();
		String accountNickname = account.getmNickname();
		String accountUserId = account.getmUserid();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("content", chat_context);
		paramsMap.put("articleId", articleId);
		paramsMap.put("token", accessTicket);
		paramsMap.put("nickname", accountNickname);

		// No target: a top-level comment with parentId "0" and empty recipient fields, shown
		// locally as a temporary Comment2FormVo in a new CommentListItem.
		if (commentForm == null) {
			paramsMap.put("parentId", "0");
			paramsMap.put("toUserId", "");
			paramsMap.put("toNickname", "");
			paramsMap.put("isRootReply", "0");

			Comment2FormVo newComment2FormVo = new Comment2FormVo();
			newComment2FormVo.setTemp(true);
			newComment2FormVo.setArticleId(articleId);
			newComment2FormVo.setContent(chat_context);
			newComment2FormVo.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
			newComment2FormVo.setNickname(accountNickname);
			newComment2FormVo.setUserId(accountUserId);
			commentForm = new CommentListItem();
			commentForm.setCommitRoot(newComment2FormVo);

		} else {
			// Replying to a reply row: the parent id comes from getRepleyParentsId and isRootReply
			// is "1".
			if (commentForm.isChildItem()) {
				String userId = commentForm.getCommentChild().getCommentUser().getUserId();
				String nickName = commentForm.getCommentChild().getCommentUser().getNickname();
				paramsMap.put("parentId", commentForm.getRepleyParentsId());
				paramsMap.put("toUserId", userId);
				paramsMap.put("toNickname", nickName);
				paramsMap.put("isRootReply", "1");

				CommentChild commentChild = new CommentChild();
				commentChild.setArticleId(articleId);
				commentChild.setCommentUser(new CommentUser(accountUserId, accountNickname));
				commentChild.setContent(chat_context);
				commentChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
				commentChild.setToCommentUser(new CommentUser(userId, nickName));
				commentChild.setIsRootReply("1");
				commentForm.setCommitChild(commentChild);
			} else {

				// Replying to a root comment: the parent is that comment's id and isRootReply is
				// "0".
				String userId = commentForm.getComment().getUserId();
				String nickName = commentForm.getComment().getNickname();
				paramsMap.put("parentId", commentForm.getComment().getId());
				paramsMap.put("toUserId", userId);
				paramsMap.put("toNickname", nickName);
				paramsMap.put("isRootReply", "0");

				CommentChild commentChild = new CommentChild();
				commentChild.setArticleId(articleId);
				commentChild.setCommentUser(new CommentUser(accountUserId, accountNickname));
				commentChild.setContent(chat_context);
				commentChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
				commentChild.setToCommentUser(new CommentUser(userId, nickName));
				commentChild.setIsRootReply("0");
				commentForm.setCommitChild(commentChild);
			}
		}
		String selected_city_code = SpUtils.getStringToSp(this, "selected_city_code");
		// cityCode is sent only when the app's city is not the default; v_code is always sent, as
		// the fixed "000000" in the default case.
		if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
			paramsMap.put("cityCode", selected_city_code);
		} else {
			selected_city_code = "000000";
		}
		paramsMap.put("v_code", selected_city_code);
		VoiceInfoCommitCommentCallback commitCommentCallback = new VoiceInfoCommitCommentCallback(
				commentForm);
		// This progress dialog is dismissed in the COMMIT handler case, on success or failure.
		progressDialog = DialogUtil.showProgress(this, "提交中");
		voiceInformationAgent.commitVoiceInfoArticlComment(commitCommentCallback, paramsMap);
	}
}
