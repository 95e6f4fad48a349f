/*
 * Shows the comments of one article as a paged list and lets the signed-in user post a comment,
 * reply to someone else's comment or delete their own. Each network call goes through a
 * VoiceInformationAgent callback. The callback reads a head/body JSON reply and passes the outcome
 * to sendResultMessage, which queues it on the handler, where the adapter and views are updated.
 * The list click, the reply/delete popup, the send button and the handler all share
 * listClickedComment and isCommentSelected. Those two fields decide what a send or a delete acts
 * on. commentIndex is the paging offset, and it only grows after a non-empty page arrives.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.zalneno.smw.serveragent.BaseAgent.AgentCallback;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.adapter.VoiceInfoArticleCommentListAdapter;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity needs an "articleId" intent extra. "selectedComment" is optional: it is the comment
 * to find in the first page and open a reply to.
 */
public class VoiceInfoArticleCommentActivity extends Activity {
    
    /**
     * These are the message codes for handler: one per server call whose result ends up changing
     * the list.
     */
    private static final int UPDATE_COMMENT_LIST_MSG    = 0;
    private static final int DELETE_COMMENT_LIST_MSG    = 1;
    private static final int COMMIT_COMMENT_LIST_MSG = 2;
    
    /**
     * The number of comments asked for per page, sent as a string together with commentIndex as
     * the offset.
     */
    private static final int PAGE_SIZE = 10;
    
	private View detailRoorView = null;
	private PopupWindow comentPopup = null;
	private PopupWindow morePopup = null;
	private String articleId = null;
	private String commentCount = null;
	private Comment2FormVo selectedComment = null;  // 由Intent带入、加载后需定位的评论
	private TextView commentPopuoReplyDeleteTV = null;  // 点击评论列表弹出评论框的回复/删除按钮
	private View listViewFooter = null;   // 评论列表底部页脚，控制加载更多
	private int commentIndex = 0;  // 当前请求数据偏移量
	
	private TextView chatBunSend = null;
    private EditText chatEditInput = null;
    private ListView articleCommentLv = null;
    private VoiceInfoArticleCommentListAdapter commentListAdapter = null;
    private FaceRelativeLayout faceRelativeLayout = null;
    private CommentListItem listClickedComment = null;  // 评论列表点击选中评论
    private boolean isCommentSelected = false;  // 是否操作评论
    private LinearLayout noMoreLayout;  // 没有更多评论了
    
    /**
     * One agent serves the list, commit and delete requests. Gson turns each reply body into the
     * value objects.
     */
    private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
    private Gson gson = new Gson();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().stop();
        setContentView(ResUtil.getResofR(this).getLayout("voice_information_comment_layout"));
        detailRoorView = findViewById(ResUtil.getResofR(this).getId("detail_root_view"));
        noMoreLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));
        articleId = getIntent().getStringExtra("articleId");
        commentCount = getIntent().getStringExtra("commentCount");
        selectedComment = (Comment2FormVo) getIntent().getSerializableExtra("selectedComment");
        // With no article id nothing is built or requested, and the activity closes at once.
        if (articleId != null) {
            initChatInputBar();
            initListView();
            initTitleBar();
            initCommentPopupWindow();
            // The first request goes out with commentIndex still 0, so handler treats its result
            // as the first page.
            makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
        } else {
            super.finish();
        }
    }
    
	/**
	 * Builds the popup that is shown when a comment is tapped. Its reply/delete label and click
	 * action are set again on every tap in initListView, and its dismiss listener decides whether
	 * the tapped comment is kept.
	 */
	private void initCommentPopupWindow() {
	    View contentView = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout("voice_information_detail_comment_popup"), null);
	    commentPopuoReplyDeleteTV = (TextView) contentView.findViewById(ResUtil.getResofR(this).getId("reply_delete_tv"));
	    TextView cancleTv = (TextView) contentView.findViewById(ResUtil.getResofR(this).getId("cansel_tv"));
	    cancleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the selection before dismissing. onDismiss then takes its else
                // branch and also puts the default hint back.
                isCommentSelected = false;
                listClickedComment = null;
                comentPopup.dismiss();
            }
        });
        // The popup is focusable. A background drawable, here transparent, lets outside touches
        // and the back key dismiss it.
        comentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        comentPopup.setBackgroundDrawable(new PaintDrawable(0));
        // This runs on every dismissal, whether from cancel, an outside touch, back, or the
        // reply/delete actions. It restores the full window alpha that openCommentPopup lowered to
        // 0.5.
        comentPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (comentPopup != null) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();    
                    lp.alpha = 1.0F;    
                    getWindow().setAttributes(lp);    
                    // Reply and delete set isCommentSelected before dismissing, so the clicked
                    // comment survives here for executSubRepleyChat or the delete result. The flag
                    // is cleared so the next plain dismissal clears the selection.
                    if(isCommentSelected){
                         isCommentSelected = false;
                    }else{
                        // 未选择回复/删除时清除选中评论，恢复默认提示
                        listClickedComment = null;
                        chatEditInput.setHint("发表您的意见吧");
                    }   
                }
            }
        });
	}
	
	/**
	 * Tapping the title bar drops any reply target, so the next send posts a new top-level
	 * comment.
	 */
	private void initTitleBar() {
        View titleBarV = findViewById(ResUtil.getResofR(this).getId("title_bar"));
        titleBarV.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isCommentSelected = false;
                listClickedComment = null;
                chatEditInput.setHint("发表您的意见吧");
            }
        });
        ImageButton backIbtn = (ImageButton) findViewById(ResUtil.getResofR(this).getId("back_ib"));
        backIbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceInfoArticleCommentActivity.this.finish();
            }
        });
    }
	
	/**
	 * Sets up the comment list with a "load more" footer, and a row-click handler that picks reply
	 * or delete for the tapped comment.
	 */
	private void initListView() {
	    articleCommentLv = (ListView) findViewById(ResUtil.getResofR(this).getId("comment_list_lv"));
	    listViewFooter = getLayoutInflater().inflate(ResUtil.getResofR(this).getLayout("voice_information_detail_list_footer"), null);
        TextView loadMoreTv = (TextView) listViewFooter.findViewById((ResUtil.getResofR(this).getId("load_more_tv")));
        loadMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load more reuses the list request. commentIndex supplies the offset.
                makeArticleDetailCommentListRquest(articleId, UPDATE_COMMENT_LIST_MSG);
            }
        });
        // A footer added this way has no data item, so tapping it gives a null item and the
        // instanceof check in onItemClick ignores it.
        articleCommentLv.addFooterView(listViewFooter);
        articleCommentLv.setDivider(null);
        commentListAdapter = new VoiceInfoArticleCommentListAdapter(this);
        articleCommentLv.setAdapter(commentListAdapter);
        articleCommentLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which,
                    long id) {
                // The item comes from the list's own adapter, which wraps commentListAdapter to
                // take in the footer, so positions line up with what is shown.
                Object object = adapterView.getAdapter().getItem(which);
                if (object != null && object instanceof CommentListItem) {
                    boolean exeSubmitReplay = true;   
                    listClickedComment = (CommentListItem) object;
                    UserModel user = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentActivity.this).getActiveAccount();
                    if (user != null) {
                        // 自己的评论可删除，他人的评论可回复
                        if (listClickedComment.isChildItem()) {
                            if (user.getmUserid().equals(listClickedComment.getCommentChild().getCommentUser().getUserId())) {
                                exeSubmitReplay = false;
                            }
                        } else {
                            if (user.getmUserid().equals(listClickedComment.getComment().getUserId())) {
                                exeSubmitReplay = false;
                            }
                        }
                        // A new listener replaces the old one on each tap, so the button always
                        // acts on the comment tapped last.
                        if (exeSubmitReplay) {   
                            commentPopuoReplyDeleteTV.setText("回复");
                            commentPopuoReplyDeleteTV.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag has to be set before dismiss(), since onDismiss
                                    // reads it to decide whether to keep listClickedComment.
                                    isCommentSelected = true;
                                    comentPopup.dismiss();
                                    executSubRepleyChat();
                                }
                            });
                            
                        } else {
                            commentPopuoReplyDeleteTV.setText("删除");
                            commentPopuoReplyDeleteTV.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The id is taken from the child or the top comment, matching
                                    // the row type. The delete result is later applied by removing
                                    // listClickedComment, which is kept because the flag is set
                                    // before the dismissal.
                                    isCommentSelected = true;
                                    if (listClickedComment.isChildItem()) {
                                        makeDeleteCommentRquest(listClickedComment.getCommentChild().getId());
                                    } else {
                                        makeDeleteCommentRquest(listClickedComment.getComment().getId());
                                    }
                                    comentPopup.dismiss();
                                }
                            });
                        }
                        // The popup is only shown to a signed-in user. A user who is not signed in
                        // is sent to LoginActivity, and listClickedComment stays set from this
                        // tap.
                        openCommentPopup();
                    } else {
                        Intent intent = new Intent(VoiceInfoArticleCommentActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
	}
	
	/**
	 * Turns the input into a reply to listClickedComment. The hint names the reply's target, and
	 * the keyboard is forced open on the input. The caller must have set listClickedComment first,
	 * because it is read without a null check.
	 */
	private void executSubRepleyChat() {
        String hintStr = "回复 ";
        if (listClickedComment.isChildItem()) {
            hintStr += listClickedComment.getCommentChild().getCommentUser().getNickname();
        } else {
            hintStr += listClickedComment.getComment().getNickname();
        }
        chatEditInput.setHint(hintStr);
        chatEditInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(chatEditInput, InputMethodManager.SHOW_FORCED);
    }
	
	
	/**
	 * Asks the server to delete one comment by id. The callback reports success only when the
	 * status is OK, rtnCode is "000000" and the body reads "success" in any letter case. Every
	 * other path reports a failure with no object.
	 */
	private void makeDeleteCommentRquest(final String commentId) {
	    voiceInformationAgent.deleteVoiceInfoArticlComment(new AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject jsonObj) {
                boolean isSuccess = false;
                if (statusCode == ServerAgentStatus.CODE_OK && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String responseCode = headObj.optString("rtnCode");
                    if (responseCode.equalsIgnoreCase("000000")) {
                        String result = jsonObj.optString("body");
                        try {
                            // On success the deleted id goes along as msg.obj. The handler itself
                            // removes listClickedComment, though, not an item looked up by this
                            // id.
                            if ("success".equalsIgnoreCase(result)) {   
                                isSuccess = true;
                                sendResultMessage(DELETE_COMMENT_LIST_MSG, isSuccess, commentId);
                            } else {
                                sendResultMessage(DELETE_COMMENT_LIST_MSG, isSuccess, null);
                            }
                        } catch (Exception e) {
                            sendResultMessage(DELETE_COMMENT_LIST_MSG, isSuccess, null);
                            e.printStackTrace();
                        }
                    } else {
                        sendResultMessage(DELETE_COMMENT_LIST_MSG, isSuccess, null);
                    }
                } else {
                    sendResultMessage(DELETE_COMMENT_LIST_MSG, isSuccess, null);
                }
            }
        }, commentId);
	}
	
	/**
	 * Wires the send button. An empty or all-blank input shows a toast, and a missing account
	 * opens LoginActivity. Otherwise the trimmed text is submitted as a new comment or as a reply
	 * to listClickedComment.
	 */
	private void initChatInputBar() {
        faceRelativeLayout = (FaceRelativeLayout) findViewById(ResUtil.getResofR(this).getId("chat_input_layout"));
        chatBunSend  = (TextView) findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
        chatEditInput = (EditText) findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
        chatBunSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String commitString = chatEditInput.getText().toString().trim();
                if (!"".equals(commitString)) {
                    UserModel user = AccountsDbAdapter.getInstance(VoiceInfoArticleCommentActivity.this).getActiveAccount();
                    if (user != null) {
                        String currentNickname = user.getmNickname();  //获取当前用户昵称
                        String currentUserId = user.getmUserid();   //获取当前用户userId
                        // With listClickedComment null this posts a top-level comment. Otherwise
                        // it replies to the selected top comment or child reply.
                        makeCommitComentRequest(listClickedComment, commitString, currentNickname, currentUserId);
                    } else {
                        Intent intent = new Intent(VoiceInfoArticleCommentActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(VoiceInfoArticleCommentActivity.this, "评论内容不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
	
	/**
	 * Dims the activity window to half alpha while the popup is up. onDismiss sets it back to 1.0.
	 */
	private void openCommentPopup() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();    
        lp.alpha = 0.5F;    
        getWindow().setAttributes(lp);    
        // This takes effect together with the background drawable set in initCommentPopupWindow,
        // so a touch outside closes the popup.
        comentPopup.setOutsideTouchable(true);
        // Anchors the popup to the bottom-left of the root view.
        comentPopup.showAtLocation(detailRoorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
	
	/**
	 * Requests one page of comments at offset commentIndex with PAGE_SIZE entries. msg chooses
	 * which handler case gets the result, and every caller here passes UPDATE_COMMENT_LIST_MSG.
	 * The body is parsed as a JSON array of Comment2FormVo.
	 */
	private void makeArticleDetailCommentListRquest(String articleId, final int msg) {
	    voiceInformationAgent.getVoiceInfoArticlCommentList(new AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject jsonObj) {
                boolean isSuccess = false;
                if (statusCode == ServerAgentStatus.CODE_OK && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String responseCode = headObj.optString("rtnCode");
                    if (responseCode.equalsIgnoreCase("000000")) {
                        String result = jsonObj.optString("body");
                        try {
                            List<Comment2FormVo> commentList = gson.fromJson(result, new TypeToken<List<Comment2FormVo>>(){}.getType());
                            // Both branches send the same success message. Whether the page
                            // replaces the list or is appended is decided in handler from
                            // commentIndex.
                            if (commentList != null) {
                                if (commentIndex == 0) {
                                    isSuccess = true;
                                    sendResultMessage(msg, isSuccess, commentList);
                                } else {
                                    isSuccess = true;
                                    sendResultMessage(msg, isSuccess, commentList);
                                }
                            } else {
                                sendResultMessage(msg, isSuccess, null);
                            }
                        } catch (Exception e) {
                            sendResultMessage(msg, isSuccess, null);
                            e.printStackTrace();
                        }
                    } else {
                        sendResultMessage(msg, isSuccess, null);
                    }
                } else {
                    sendResultMessage(msg, isSuccess, null);
                }
            }
        }, articleId, commentIndex + "", PAGE_SIZE + "", "0", "2147483647", "1");
	}
	
	/**
	 * Wraps a result in a Message: the code in what, the payload in obj, and the success flag in
	 * the data bundle under "isSuccess". The handler cases read that flag with a default of false,
	 * so leaving out the bundle counts as a failure.
	 */
	private void sendResultMessage(int what, Boolean resultBoolean, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        if (resultBoolean != null) {
            Bundle data = new Bundle();
            data.putBoolean("isSuccess", resultBoolean);
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }
	
	/**
	 * The Handler is created as the activity is constructed, so its messages are handled on the
	 * main thread. Every view and adapter change from a server reply happens here.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The popup is dismissed again in case it is still showing. On success the row
                // removed is listClickedComment, which the delete button kept through its
                // dismissal. If the adapter can't find it, the same failure toast is shown.
                case DELETE_COMMENT_LIST_MSG:
                    comentPopup.dismiss();
                    Bundle bundle = msg.getData();
                    boolean isSuData = bundle.getBoolean("isSuccess", false);
                    if (isSuData) {
                        boolean isOk = commentListAdapter.removeItem(listClickedComment);
                        if (isOk) {
                            commentListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(VoiceInfoArticleCommentActivity.this, "评论删除失败，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleCommentActivity.this, "评论删除失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                    // The selection is cleared whatever the result, so the next send is a
                    // top-level comment again.
                    isCommentSelected = false;
                    listClickedComment = null;
                    break;
                // Handles a page of comments. The first page replaces the adapter data and the
                // later pages are appended, after which commentIndex moves forward by the page
                // size. For example, a first page of 10 sets the offset to 10, and a second page
                // of 4 makes it 14.
                case UPDATE_COMMENT_LIST_MSG:
                    Bundle data = msg.getData();
                    boolean isSuccess = data.getBoolean("isSuccess", false);
                    if (isSuccess && msg.obj != null) {
                        List<Comment2FormVo> commentList = (List<Comment2FormVo>) msg.obj;
                        if (commentList.size() > 0) {
                            if (commentIndex == 0) {
                                commentListAdapter.setComment2FormVoList(commentList);
                                // The comment passed in through the intent is looked up only on
                                // the first page. If it is found, it becomes the reply target and
                                // the input switches to reply mode.
                                listClickedComment = commentListAdapter.findItemByComment(selectedComment);
                                if (listClickedComment != null) {
                                    executSubRepleyChat();
                                }
                            } else {
                                commentListAdapter.addComment2FormVoListAndRemove(commentList);
                            }
                            commentIndex += commentList.size();
                            commentListAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page means the article has no comments, so the
                            // no-more panel is shown. An empty later page only shows a toast, and
                            // the offset stays where it was.
                            if (commentIndex == 0) {
                                noMoreLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(VoiceInfoArticleCommentActivity.this, "还没有评论，赶紧评论吧", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(VoiceInfoArticleCommentActivity.this, "没有更多的评论了", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(VoiceInfoArticleCommentActivity.this, "获取评论列表失败", Toast.LENGTH_LONG).show();
                    }
                    // The intent's comment is cleared after any page result, success or failure,
                    // so later pages never try to find it again.
                    selectedComment = null ;
                    break;
                // msg.obj holds the local item built in makeCommitComentRequest, which now carries
                // the server-assigned id. The adapter decides where to put it.
                case COMMIT_COMMENT_LIST_MSG:
                    Bundle results = msg.getData();
                    boolean isSucc = results.getBoolean("isSuccess", false);
                    if (isSucc) {
                        CommentListItem commentForm = (CommentListItem) msg.obj;
                        boolean isOk = commentListAdapter.addCommitItem(commentForm);
                        if (isOk) {
                            commentListAdapter.notifyDataSetChanged();
                        }
                        // The list scrolls to its last row. getCount() includes the footer, so
                        // that row is the footer, which sits right after the newest comments.
                        articleCommentLv.setSelection(articleCommentLv.getCount() - 1);
                        // After a successful send the input text is cleared and both the face
                        // panel and the soft keyboard are hidden. The text stays in the input
                        // after a failure.
                        hidenFaceLayout();
                    } else {
                        Toast.makeText(VoiceInfoArticleCommentActivity.this, "评论提交失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Back first closes the face panel if it is open. The activity only finishes when hideFaceView
     * reports that there was nothing to hide.
     */
    @Override
    public void onBackPressed() {
        boolean ishidden = faceRelativeLayout.hideFaceView();
        if (!ishidden) {
            super.onBackPressed();
        }
    }
    
    private void hidenFaceLayout() {
        chatEditInput.setText("");
        faceRelativeLayout.hideFaceView ();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(chatEditInput.getWindowToken() , 0);
    }
    
    /**
     * Sends a comment and builds, ahead of the reply, the local item that is shown once the send
     * succeeds. A null commentForm gives a new top-level comment with parentId "0" and isRootReply
     * "1". A selected row gives a reply with parentId set to that comment's id, the target user in
     * toUserId/toNickname, and isRootReply "0".
     */
    private void makeCommitComentRequest(CommentListItem commentForm, String commitString, String currentNickname, String currentUserId) {
        // The saved access ticket is sent as the token. It is read as stored, with no check that
        // one exists.
        String current_access_ticket = SpUtils.getStringToSp(this, "current_access_ticket");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("content", commitString);
        paramsMap.put("articleId", articleId);
        paramsMap.put("token", current_access_ticket);
        paramsMap.put("nickname", currentNickname);
        // A new CommentListItem wraps a Comment2FormVo marked temp. Its id is filled in later by
        // VoiceInfoCommitCommentCallback.
        if (commentForm == null) {   //留言
            paramsMap.put("parentId", "0");
            paramsMap.put("toUserId", "");
            paramsMap.put("toNickname", "");
            paramsMap.put("isRootReply", "1");
            Comment2FormVo rootComment = new Comment2FormVo();
            rootComment.setTemp(true);
            rootComment.setArticleId(articleId);
            rootComment.setContent(commitString);
            rootComment.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
            rootComment.setNickname(currentNickname);
            rootComment.setUserId(currentUserId);
            commentForm = new CommentListItem();
            commentForm.setCommitRoot(rootComment);
        } else if (commentForm.isChildItem()) {   //回复评论
            String toUserId = commentForm.getCommentChild().getCommentUser().getUserId();
            String toNickname = commentForm.getCommentChild().getCommentUser().getNickname();
            paramsMap.put("parentId", commentForm.getCommentChild().getId());
            paramsMap.put("toUserId", toUserId);
            paramsMap.put("toNickname", toNickname);
            paramsMap.put("isRootReply", "0");
            CommentChild commentChild = new CommentChild();
            commentChild.setArticleId(articleId);
            commentChild.setCommentUser(new CommentUser(currentUserId, currentNickname));
            commentChild.setContent(commitString);
            commentChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
            commentChild.setToCommentUser(new CommentUser(toUserId, toNickname));
            commentForm.setCommitChild(commentChild);
        } else {  //回复评论
            String toUserId = commentForm.getComment().getUserId();
            String toNickname = commentForm.getComment().getNickname();
            paramsMap.put("parentId", commentForm.getComment().getId());
            paramsMap.put("toUserId", toUserId);
            paramsMap.put("toNickname", toNickname);
            paramsMap.put("isRootReply", "0");
            CommentChild commentChild = new CommentChild();
            commentChild.setArticleId(articleId);
            commentChild.setCommentUser(new CommentUser(currentUserId, currentNickname));
            commentChild.setContent(commitString);
            commentChild.setCreateTime(DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(new Date()));
            commentChild.setToCommentUser(new CommentUser(toUserId, toNickname));
            commentForm.setCommitChild(commentChild);
        }
        String city_code = SpUtils.getStringToSp(this, "selected_city_code");
        // The stored city code is sent as cityCode only when the current city is not the default.
        // For the default city, v_code is set to "000000" instead of the stored value.
        if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
            paramsMap.put("cityCode", city_code);
        } else {
        	city_code = "000000";
        }
        paramsMap.put("v_code", city_code);
        // The callback keeps the local item, so the id the server returns can be stored on it
        // before it reaches the handler.
        VoiceInfoCommitCommentCallback commitCallback = new VoiceInfoCommitCommentCallback(commentForm);
        voiceInformationAgent.commitVoiceInfoArticlComment(commitCallback, paramsMap);
    }

    /**
     * Completes a commit. If the server accepts it, the new comment id is written onto whichever
     * part of the held item was built, the root or the child, and the item is sent to handler.
     * Every other path sends a failure with no object.
     */
    private class VoiceInfoCommitCommentCallback implements AgentCallback {
        private CommentListItem commentForm = null;

        public VoiceInfoCommitCommentCallback(CommentListItem commentForm) {
            this.commentForm = commentForm;
        }
        @Override
        public void onObjectReceived(int statusCode, JSONObject jsonObj) {
            boolean isSuccess = false;
            if (statusCode == ServerAgentStatus.CODE_OK && jsonObj != null) {
                JSONObject headObj = jsonObj.optJSONObject("head");
                String responseCode = headObj.optString("rtnCode");
                if (responseCode.equalsIgnoreCase("000000")) {
                    String result = jsonObj.optString("body");
                    try {
                        CommitCommentResult commitResult = gson.fromJson(result, CommitCommentResult.class);
                        // Success needs all three checks: HTTP OK, rtnCode "000000", and a parsed
                        // result whose getResult() is exactly "success". Unlike the delete check,
                        // this one is case-sensitive.
                        if (commitResult != null && "success".equals(commitResult.getResult())) {
                            isSuccess = true;
                            // A top-level post has commitRoot set and a reply has commitChild set,
                            // so only one of them gets the id.
                            Comment2FormVo commitRoot = commentForm.getCommitRoot();
                            if (commitRoot != null) {
                                commitRoot.setId(commitResult.getCommentId());
                            } else {
                                CommentChild commitChild = commentForm.getCommitChild();
                                if (commitChild != null) {
                                    commitChild.setId(commitResult.getCommentId());
                                }
                            }
                            sendResultMessage(COMMIT_COMMENT_LIST_MSG, isSuccess, commentForm);
                        } else {
                            sendResultMessage(COMMIT_COMMENT_LIST_MSG, isSuccess, null);
                        }
                    } catch (Exception e) {
                        sendResultMessage(COMMIT_COMMENT_LIST_MSG, isSuccess, null);
                        e.printStackTrace();
                    }
                } else {
                    sendResultMessage(COMMIT_COMMENT_LIST_MSG, isSuccess, null);
                }
            } else {
                sendResultMessage(COMMIT_COMMENT_LIST_MSG, isSuccess, null);
            }
        }
    }
    
}
