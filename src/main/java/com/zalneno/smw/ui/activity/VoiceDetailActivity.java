/*
 * Shows one question with its official answers and paged user answers in a single list, and lets
 * the user answer, reply to a user answer, or accept one. onCreate builds the views and then
 * starts both the question request and the first answer page. Each callback updates orgAnswers or
 * userAnswers, and refreshList rebuilds displayList from both, adding separator and end rows.
 * Scrolling to the bottom fetches the next page when no load is running, and a sent answer or
 * reply reloads from page 1. replyTo decides whether send answers the question or replies, and
 * finishWithResult returns counts and the latest answer to the caller.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.VoiceAnswerModel;
import com.zalneno.smw.model.VoiceQuestoinResModel;
import com.zalneno.smw.model.VoiceUserAnswerResModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.ui.adapter.GalleryListAdapter;
import com.zalneno.smw.ui.adapter.VoiceAnswerAdapter;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情：问题内容、官方回答和网友回答（分页），可以回答问题，点他人的网友回答可以回复；
 * 从"我发布的声音"进入（source为1）且问题未解决时，可以采纳网友的回答。
 * 启动参数：event_id、source（0 问题列表，1 我发布的）、status（0 未解决，8 已解决）。
 * 返回：usercount（网友回答数）、acceptcount（本次采纳数）、haveorg（有官方回答）、eventid、
 * repliername和answercontent（列表中显示的最新回答）。
 */
public class VoiceDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = "VoiceDetailActivity";

	/**
	 * Status code of a resolved question; any other value shows the unresolved icon.
	 */
	private static final int STATUS_RESOLVED = 8;
	/**
	 * Rows requested per page of user answers.
	 */
	private static final int PAGE_SIZE = 10;

	private String eventId;
	private int source;
	private int status;

	private ListView lvAnswers;
	private EditText etAnswer;
	private Button btnSend;
	private View header;
	private TextView tvQuestionTitle, tvQuestionContent, tvQuestionUser, tvQuestionTime, tvQuestionAddress;
	private ImageView ivQuestionStatus;
	private ExtendPhotoGridView glPictures;
	private Dialog progress;

	/** 官方回答 */
	private final List<VoiceAnswerModel> orgAnswers = new ArrayList<VoiceAnswerModel>();
	/** 网友回答（含回复） */
	private final List<VoiceAnswerModel> userAnswers = new ArrayList<VoiceAnswerModel>();
	/** 交给适配器的显示列表 */
	private final List<VoiceAnswerModel> displayList = new ArrayList<VoiceAnswerModel>();
	private VoiceAnswerAdapter adapter;

	/** 正在回复的网友回答，null 时发送的是对问题的回答 */
	private VoiceAnswerModel replyTo;

	private int pageNo = 1;
	/**
	 * pageNo is the last page loaded and totalPage the server's page count; until the first page
	 * arrives totalPage is 0, so onScroll asks for nothing more.
	 */
	private int totalPage = 0;
	/**
	 * -1 until a page arrives, then the server's total record count, returned as usercount.
	 */
	private int userCount = -1;
	/**
	 * Answers accepted during this visit, returned as acceptcount.
	 */
	private int acceptCount = 0;
	/**
	 * True while a page request is pending, so onScroll does not request the same page twice.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventId = getIntent().getStringExtra("event_id");
		source = getIntent().getIntExtra("source", 0);
		status = getIntent().getIntExtra("status", 0);

		View content = localinflater.inflate(ResUtil.getResofR(this).getLayout("voice_detail_activity"), null);
		llMainContainer.addView(content);
		llTitlebar.setVisibility(View.VISIBLE);
		setTitle("问题详情");
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_back"));
		btn_topright.setVisibility(View.GONE);
		setTopLeftClickListener(this);

		lvAnswers = (ListView) content.findViewById(ResUtil.getResofR(this).getId("lv_answers"));
		etAnswer = (EditText) content.findViewById(ResUtil.getResofR(this).getId("et_answer"));
		btnSend = (Button) content.findViewById(ResUtil.getResofR(this).getId("btn_send"));
		btnSend.setOnClickListener(this);

		header = localinflater.inflate(ResUtil.getResofR(this).getLayout("voice_detail_header"), null);
		tvQuestionTitle = (TextView) header.findViewById(ResUtil.getResofR(this).getId("tv_question_title"));
		tvQuestionContent = (TextView) header.findViewById(ResUtil.getResofR(this).getId("tv_question_content"));
		tvQuestionUser = (TextView) header.findViewById(ResUtil.getResofR(this).getId("tv_question_user"));
		tvQuestionTime = (TextView) header.findViewById(ResUtil.getResofR(this).getId("tv_question_time"));
		tvQuestionAddress = (TextView) header.findViewById(ResUtil.getResofR(this).getId("tv_question_address"));
		ivQuestionStatus = (ImageView) header.findViewById(ResUtil.getResofR(this).getId("iv_question_status"));
		glPictures = (ExtendPhotoGridView) header.findViewById(ResUtil.getResofR(this).getId("glPictures"));
		// The header is added as not selectable and shifts item positions by one, which
		// onItemClick subtracts with getHeaderViewsCount.
		lvAnswers.addHeaderView(header, null, false);

		// The adapter holds displayList itself, so refreshList changes that list in place and only
		// notifies.
		adapter = new VoiceAnswerAdapter(this, displayList, null);
		lvAnswers.setAdapter(adapter);
		lvAnswers.setOnItemClickListener(this);
		lvAnswers.setOnScrollListener(this);
		// Shows the icon for the status extra before anything loads; a nonzero server status
		// replaces it later.
		showStatus();

		// The check comes after view setup; with no event_id no request is sent.
		if (TextUtils.isEmpty(eventId)) {
			DialogUtil.toast(this, "问题不存在");
			finish();
			return;
		}
		// One dialog covers both loads; it closes when the question arrives or when either load
		// fails.
		progress = DialogUtil.showProgress(this, "加载中");
		loadQuestion();
		loadUserAnswers(1);
	}

	/**
	 * 问题和官方回答
	 */
	private void loadQuestion() {
		QuestionProxy.getInstance(this).getVoiceOrgAnswer(eventId, new QuestionProxy.GetVoiceOrgAnswerCallback() {
			@Override
			public void onSuccess(final VoiceQuestoinResModel resModel) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showQuestion(resModel);
					}
				});
			}

			@Override
			public void onFailed(int statusCode) {
				// Both failure kinds share onLoadFailed, which switches to the UI thread itself.
				onLoadFailed();
			}

			@Override
			public void onFailed(String rtnMsg) {
				onLoadFailed();
			}
		});
	}

	/**
	 * 网友回答的一页，第1页替换已有内容
	 */
	private void loadUserAnswers(final int page) {
		// Marks the request as pending; each callback clears it.
		loading = true;
		QuestionProxy.getInstance(this).getVoiceUserAnswer(eventId, String.valueOf(page), String.valueOf(PAGE_SIZE),
				new QuestionProxy.GetVoiceUserAnswerCallback() {
					@Override
					public void onSuccess(final VoiceUserAnswerResModel resModel) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loading = false;
								// Page 1 replaces the list, which is how a reload after sending
								// drops the old rows; the clear happens even when resModel is
								// null.
								if (page == 1) {
									userAnswers.clear();
								}
								if (resModel != null) {
									// pageNo advances only on a non-null response, so after a null
									// reply the next scroll asks for the same page.
									pageNo = page;
									totalPage = resModel.totalPage;
									userCount = resModel.totalRecord;
									if (resModel.resultList != null) {
										userAnswers.addAll(resModel.resultList);
									}
								}
								refreshList();
							}
						});
					}

					@Override
					public void onFailed(int statusCode) {
						loading = false;
						// Failure leaves pageNo unchanged, so scrolling again retries the same
						// page.
						onLoadFailed();
					}

					@Override
					public void onFailed(String rtnMsg) {
						loading = false;
						onLoadFailed();
					}
				});
	}

	private void onLoadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				DialogUtil.toast(VoiceDetailActivity.this, "加载失败，请稍后再试");
			}
		});
	}

	private void showQuestion(VoiceQuestoinResModel model) {
		// Official answers are cleared first, so a null model leaves the official section empty.
		orgAnswers.clear();
		if (model == null) {
			refreshList();
			return;
		}
		tvQuestionTitle.setText(model.title);
		tvQuestionContent.setText(model.content);
		tvQuestionUser.setText(model.user_name);
		tvQuestionTime.setText(DateUtil.formatDateInList(model.create_time));
		if (TextUtils.isEmpty(model.address)) {
			tvQuestionAddress.setVisibility(View.GONE);
		} else {
			tvQuestionAddress.setText(model.address);
			tvQuestionAddress.setVisibility(View.VISIBLE);
		}
		// image_url is a comma-separated list; the literal text null counts as no images.
		if (!TextUtils.isEmpty(model.image_url) && !"null".equalsIgnoreCase(model.image_url)) {
			GalleryListAdapter gAdapter = new GalleryListAdapter(this, model.image_url.split(","));
			// Three thumbnails per row, each the screen width minus 45dp divided by 3: 1080 px at
			// 3x density gives (1080 - 135) / 3 = 315 px.
			gAdapter.setItemWidth((getWindowManager().getDefaultDisplay().getWidth() - UIUtil.dip2px(this, 45)) / 3);
			glPictures.setAdapter(gAdapter);
			glPictures.setVisibility(View.VISIBLE);
		} else {
			glPictures.setVisibility(View.GONE);
		}
		// A zero status from the server keeps the status from the extras or from an acceptance.
		if (model.status != 0) {
			status = model.status;
		}
		showStatus();
		if (model.resultList != null) {
			for (VoiceAnswerModel answer : model.resultList) {
				// Tagged answerType 1; onItemClick ignores every type except 2.
				answer.answerType = 1;
				orgAnswers.add(answer);
			}
		}
		refreshList();
	}

	private void showStatus() {
		ivQuestionStatus.setImageResource(ResUtil.getResofR(this).getDrawable(
				status == STATUS_RESOLVED ? "ic_status_resolved" : "ic_status_unapplied"));
	}

	/**
	 * 官方回答、分隔、网友回答，全部加载后加"没有更多"
	 */
	private void refreshList() {
		displayList.clear();
		displayList.addAll(orgAnswers);
		// Example: 2 official and 3 user answers with the last page loaded give 2 rows, a type-0
		// separator, 3 rows and a type-5 end row, 7 rows in all; the separator appears only when
		// both sections have rows.
		if (!orgAnswers.isEmpty() && !userAnswers.isEmpty()) {
			displayList.add(rowOfType(0));
		}
		displayList.addAll(userAnswers);
		// The end row needs at least one user answer and no further page; with no user answers
		// there is no end row.
		if (!userAnswers.isEmpty() && pageNo >= totalPage) {
			displayList.add(rowOfType(5));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Placeholder rows carry only an answerType; their other fields keep their defaults.
	 */
	private static VoiceAnswerModel rowOfType(int answerType) {
		VoiceAnswerModel row = new VoiceAnswerModel();
		row.answerType = answerType;
		return row;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到底部时加载下一页
		if (!loading && pageNo < totalPage && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadUserAnswers(pageNo + 1);
		}
	}

	/**
	 * 提问者可以采纳一条网友回答；其他情况点他人的网友回答则回复他
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header, so after subtracting, the first answer row is index 0.
		int index = position - lvAnswers.getHeaderViewsCount();
		if (index < 0 || index >= displayList.size()) {
			return;
		}
		final VoiceAnswerModel answer = displayList.get(index);
		// Only user answers (type 2) respond; official, separator and end rows do nothing.
		if (answer.answerType != 2) {
			return;
		}
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		// Tapping your own answer does nothing.
		if (user != null && user.getmUserid() != null && user.getmUserid().equals(answer.user_id)) {
			return;
		}
		// Reply mode is used unless this is the asker's own question (source 1), still unresolved,
		// and the answer not yet accepted; in that case acceptance is offered instead.
		if (source != 1 || status == STATUS_RESOLVED || answer.is_accept == 1) {
			replyTo = answer;
			etAnswer.setHint("回复 " + answer.user_name + ":");
			etAnswer.requestFocus();
			return;
		}
		// The array lets the click listener reach the dialog that the same call creates.
		final Dialog[] confirm = new Dialog[1];
		confirm[0] = DialogUtil.confirm(this, "", "采纳该回答后问题将标记为已解决，确定采纳吗？", "取消", "采纳",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm[0].dismiss();
						acceptAnswer(answer);
					}
				});
	}

	private void acceptAnswer(final VoiceAnswerModel answer) {
		QuestionProxy.getInstance(this).acceptVoiceUserAnswer(eventId, answer.comment_id, new QuestionProxy.AcceptAnswerCallback() {
			@Override
			public void onSuccess(String id) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Updates the row and the question locally; no reload follows, so the list
						// just repaints.
						answer.is_accept = 1;
						acceptCount++;
						status = STATUS_RESOLVED;
						showStatus();
						adapter.notifyDataSetChanged();
						DialogUtil.toast(VoiceDetailActivity.this, "已采纳");
					}
				});
			}

			@Override
			public void onFailed(int statusCode) {
				toastOnUi("采纳失败，请稍后再试");
			}

			@Override
			public void onFailed(String rtnMsg) {
				// Shows the server's message when there is one.
				toastOnUi(TextUtils.isEmpty(rtnMsg) ? "采纳失败，请稍后再试" : rtnMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_topleft) {
			finishWithResult();
		} else if (v == btnSend) {
			sendAnswer();
		}
	}

	/**
	 * 回答问题，需要登录
	 */
	private void sendAnswer() {
		// The text is trimmed, so input of only whitespace counts as empty.
		final String answer = etAnswer.getText().toString().trim();
		if (TextUtils.isEmpty(answer)) {
			DialogUtil.toast(this, "请输入回答内容");
			return;
		}
		// Without a login, opens login with TO_LOGIN and keeps the typed text for a later send.
		if (AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("TO_LOGIN", true);
			startActivity(intent);
			return;
		}
		UIUtil.hideSoftInput(this, etAnswer);
		// Disabled until a callback re-enables it, so one tap sends once.
		btnSend.setEnabled(false);
		// When replyTo is set the reply call is used, without requesting an access ticket.
		if (replyTo != null) {
			sendReply(answer, replyTo);
			return;
		}
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String ticket) {
				QuestionProxy.getInstance(VoiceDetailActivity.this).AnswerQuestion(eventId, answer, ticket,
						new QuestionProxy.SendAnswerCallback() {
							@Override
							public void onSuccess(String id) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btnSend.setEnabled(true);
										etAnswer.setText("");
										DialogUtil.toast(VoiceDetailActivity.this, "回答成功");
										// Reloads from page 1 so the new answer appears.
										loadUserAnswers(1);
									}
								});
							}

							@Override
							public void onFailed(int statusCode) {
								sendFailed("回答失败，请稍后再试");
							}

							@Override
							public void onFailed(String rtnMsg) {
								sendFailed(TextUtils.isEmpty(rtnMsg) ? "回答失败，请稍后再试" : rtnMsg);
							}
						});
			}

			@Override
			public void onLoginCancel() {
				// Cancelling the login during the ticket request re-enables the button with the
				// text kept.
				btnSend.setEnabled(true);
			}
		});
	}

	/**
	 * 回复一条网友回答
	 */
	private void sendReply(String content, final VoiceAnswerModel target) {
		// sendAnswer, the only caller, has already checked for an active account.
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		QuestionProxy.getInstance(this).replyAnswer(eventId, content, user.getmUserid(), user.getmNickname(),
				target.user_id, target.user_name, target.comment_id, new QuestionProxy.SendAnswerCallback() {
					@Override
					public void onSuccess(String id) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnSend.setEnabled(true);
								// Success leaves reply mode, so the next send answers the question
								// unless another row is tapped.
								replyTo = null;
								etAnswer.setText("");
								etAnswer.setHint("");
								DialogUtil.toast(VoiceDetailActivity.this, "回复成功");
								loadUserAnswers(1);
							}
						});
					}

					@Override
					public void onFailed(int statusCode) {
						// On failure replyTo stays set, so sending again retries the reply.
						sendFailed("回复失败，请稍后再试");
					}

					@Override
					public void onFailed(String rtnMsg) {
						sendFailed(TextUtils.isEmpty(rtnMsg) ? "回复失败，请稍后再试" : rtnMsg);
					}
				});
	}

	private void sendFailed(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnSend.setEnabled(true);
				DialogUtil.toast(VoiceDetailActivity.this, msg);
			}
		});
	}

	private void toastOnUi(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.toast(VoiceDetailActivity.this, msg);
			}
		});
	}

	private void dismissProgress() {
		// Does nothing when the dialog is absent or already closed, so the load callbacks and
		// onDestroy can each call it.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * 把回答数、采纳状态和最新回答带回列表
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("usercount", userCount);
		data.putExtra("acceptcount", acceptCount);
		data.putExtra("haveorg", !orgAnswers.isEmpty());
		data.putExtra("eventid", eventId);
		// Prefers the first official answer, then the first loaded user answer; with neither,
		// repliername and answercontent are left out.
		VoiceAnswerModel latest = !orgAnswers.isEmpty() ? orgAnswers.get(0)
				: (!userAnswers.isEmpty() ? userAnswers.get(0) : null);
		if (latest != null) {
			data.putExtra("repliername", latest.user_name);
			data.putExtra("answercontent", latest.answer_content);
		}
		// RESULT_OK is returned on every exit through back or the title button, even when nothing
		// changed.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always finishes with a result instead of the default finish.
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that is still showing before the window goes away.
		dismissProgress();
		super.onDestroy();
	}
}
