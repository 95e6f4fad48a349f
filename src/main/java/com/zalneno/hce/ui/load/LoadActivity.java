/*
 * An Android screen for topping up either a normal card or a phone card, shown as two pages in a
 * ViewPager with a radio-button tab for each. Each time the screen resumes, httpGetProcess asks
 * the server for the phone card number, and the phone page appears only once that number arrives.
 * Either load button builds an order map and sends it for signing with TAG_DFH_SIGN. The signed
 * reply becomes a PayModel for PayActivity and registers a broadcast receiver for the payment
 * result. That receiver then calls httpLoadMoney for the phone card or opens
 * LoadNormalCardActivity for the normal card, and every server reply comes back through
 * reportBackContent, keyed by its request tag.
 */
package com.zalneno.hce.ui.load;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.hce.http.protocol.HttpAsyncTask;
import com.zalneno.hce.http.protocol.HttpRequestEntity;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.RequestContentTemplate;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.numedittextwatcher.NumEditTextWatcher;
import com.zalneno.hce.utils.CommonUtil;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.Contants.PROTOCOL_COMMAND;
import com.zalneno.hce.utils.Contants.PROTOCOL_REQ_BODY_DATA;
import com.zalneno.hce.utils.Contants.PROTOCOL_RESP_HEAD;
import com.zalneno.hce.utils.HintVo;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Every asynchronous reply, whether from HttpAsyncTask or from HttpMessageUtils.httpDfhSign,
 * arrives in reportBackContent as this class's IContentReportor callback, so one method dispatches
 * all of them by tag.
 */
public class LoadActivity extends Activity implements IContentReportor {

	private RadioButton radioButtonPhoneCard, radioButtonNormalCard;

	private ViewPager page;

	/**
	 * Page order matters: index 0 is the normal card view and index 1 the phone card view,
	 * matching the indexes used by the tab listeners and by select().
	 */
	private List<View> viewList = new ArrayList<View>();

	private View viewPhoneCard, viewNormalCard;

	/**
	 * Rebuilt on every request, so these only ever hold the most recent request.
	 */
	HttpRequestEntity httpRequestEntity;
	RequestContentTemplate reqContent;
	private HttpAsyncTask httpAsyncTask;

	/**
	 * Request codes set on each request and compared with equals against
	 * responseentity.getResponseCode() in reportBackContent; renaming one without the other breaks
	 * that dispatch.
	 */
	private String TAG_GET_PREOCESS = "tag_get_process";
	private String TAG_PHONE_LOADMONEY = "tag_phone_loadmoney";
	private final String TAG_ALI_PAY = "tag_ali_pay";
	private String TAG_DFH_SIGN = "tag_dfh_sign";

	private Button buttonLoadPhoneCard, buttonLoadNormalCard;

	private TextView textViewPhoneCardNo;

	private EditText editTextPhoneCardLoadMoney,
			editTextNormalCardLoadMoney;

	private LinearLayout linearLayoutBack;

	/**
	 * Stays empty until a successful GET_PROGRESS reply sets it; the phone card load button
	 * refuses to proceed while it is empty.
	 */
	private String cardNo = "";

	private String costmoney = "";

	/** 支付结果广播的接收者，只注册一次 */
	private ReceiveBroadCast receiveBroadCast;

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				break;
			}
			default:
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, ids and colours are looked up by resource name through ResUtil rather than
		// through generated R constants.
		setContentView(ResUtil.getResofR(this).getLayout("hce_oad"));
		LayoutInflater inflater = this.getLayoutInflater();
		inflater = LayoutInflater.from(this);
		// Inflated with no parent because the pager adapter attaches and detaches these views
		// itself.
		viewNormalCard = inflater.inflate(ResUtil.getResofR(this).getLayout(
				"hce_load_normal_card"), null);
		viewPhoneCard = inflater.inflate(ResUtil.getResofR(this).getLayout(
				"hce_load_phone_card"), null);
		page = (ViewPager) findViewById(ResUtil.getResofR(this).getId(
				"load_vp"));
		radioButtonPhoneCard = (RadioButton) findViewById(ResUtil
				.getResofR(this).getId("load_phonecard_btn"));
		radioButtonNormalCard = (RadioButton) findViewById(ResUtil
				.getResofR(this).getId("load_normal_btn"));
		linearLayoutBack = (LinearLayout) findViewById(ResUtil.getResofR(this)
				.getId("load_back_btn"));

		buttonLoadNormalCard = (Button) viewNormalCard.findViewById(ResUtil
				.getResofR(this).getId("load_normal_card_load_btn"));
		editTextNormalCardLoadMoney = (EditText) viewNormalCard.findViewById(ResUtil
				.getResofR(this).getId("load_normal_card_money_edittxt"));

		textViewPhoneCardNo = (TextView) viewPhoneCard.findViewById(ResUtil
				.getResofR(this).getId("load_phone_card_cardno_txt"));
		editTextPhoneCardLoadMoney = (EditText) viewPhoneCard.findViewById(ResUtil
				.getResofR(this).getId("load_phone_card_load_money_edittxt"));
		buttonLoadPhoneCard = (Button) viewPhoneCard.findViewById(ResUtil
				.getResofR(this).getId("load_phone_card_load_btn"));

		initView();
		initAction();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		viewList.add(viewNormalCard);
		viewList.add(viewPhoneCard);

		// Kept hidden until reportBackContent receives the phone card number and makes it visible.
		viewPhoneCard.setVisibility(View.INVISIBLE);
		String usn = PreferencesUtils.getInstance().takeString(getApplicationContext(),
				Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name());

		// The normal card page is shown only when a non-empty usn is stored in the preferences
		// file Contants.TAG_SP.
		if (!"".equals(usn) && usn != null) {
			viewNormalCard.setVisibility(View.VISIBLE);
		} else {
			viewNormalCard.setVisibility(View.INVISIBLE);
		}

		// The adapter reuses the two fixed views: instantiateItem adds the view at that position
		// and returns it as the page key, destroyItem removes it, and isViewFromObject compares by
		// identity.
		page.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});

		// Opens on the normal card page; select is not called here, so the radio buttons start in
		// whatever state the layout gives them.
		page.setCurrentItem(0);
		page.setOnPageChangeListener(new PageTabOnPageChangeListener());
		radioButtonPhoneCard
				.setOnClickListener(new PageTabTitleOnClickListener(1));
		radioButtonNormalCard
				.setOnClickListener(new PageTabTitleOnClickListener(0));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including coming back from PayActivity, so the
		// phone card number is fetched again each time.
		httpGetProcess();
	}

	@Override
	protected void onDestroy() {
		// The receiver is created only after the first signed payment reply, so it may still be
		// null here.
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	private void initAction() {

		editTextNormalCardLoadMoney.addTextChangedListener(new NumEditTextWatcher(
				editTextNormalCardLoadMoney));
		buttonLoadNormalCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two checks run before the order is built: text that Double.valueOf cannot parse
				// shows a toast and returns, and any value of zero or less is refused. For example
				// "0.00" parses to 0.0 and is rejected, while "12.5" passes on to the
				// CommonUtil.isNumber check.
				Double costmoneydb;
				try {
					costmoneydb = Double
							.valueOf(editTextNormalCardLoadMoney.getText()
									.toString());
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "输入信息非数字",
							Toast.LENGTH_LONG).show();
					return;
				}

				if (costmoneydb <= 0) {
					Toast.makeText(getApplicationContext(), "充值金额不能为0",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The amount is kept as the text the user typed, not as the parsed double, so
				// "12.50" is sent as "12.50".
				costmoney = editTextNormalCardLoadMoney.getText()
						.toString();

				if (CommonUtil.isNumber(costmoney)) {

					String order_no = LoadActivity.getOutTradeNo();
					String order_amt = costmoney;
					String time = DateUtil.getCurrentDateStr();

					// reportBackContent reads these entries back by the same key names from the
					// sign reply's user data, so every key put here must match what it looks up.
					Map<String, Object> mapParmm = new HashMap<String, Object>();

					mapParmm.put(PROTOCOL_REQ_BODY_DATA.mer_no.name(),
							"00000008");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.in_source.name(), "02");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_no.name(),
							order_no);
					// reportBackContent compares this exact subject text to choose loadtype 2, so
					// changing it changes which path runs after payment.
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.subject_name.name(),
							"通卡充值");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_amt.name(),
							order_amt);
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_ccy.name(), "RMB");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_time.name(), time);
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_content.name(),
							"市民卡充值");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.notify_url.name(),
							"http://api.cardservice.example/hcecard/remote/dfhnotify");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.return_url.name(),
							"http://api.cardservice.example/hcecard/remote/txn/charge");

					// user_id is added only when an active account exists; without one,
					// reportBackContent also skips opening PayActivity.
					UserModel user = AccountsDbAdapter.getInstance(
							LoadActivity.this).getActiveAccount();
					if (user != null) {
						mapParmm.put(PROTOCOL_REQ_BODY_DATA.user_id.name(),
								user.getmUserid());
					}

					// Asynchronous; the signature comes back later in reportBackContent under
					// TAG_DFH_SIGN.
					HttpMessageUtils.httpDfhSign(getApplicationContext(),
							TAG_DFH_SIGN,
							LoadActivity.this, mapParmm);

				} else {
					Toast.makeText(getApplicationContext(), "输入信息非数字",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		editTextPhoneCardLoadMoney.addTextChangedListener(new NumEditTextWatcher(
				editTextPhoneCardLoadMoney));

		buttonLoadPhoneCard.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// A phone card top-up needs the card number from a successful GET_PROGRESS reply.
				if (!("".equals(cardNo)) && cardNo != "") {
					Double costmoneydb;
					try {
						costmoneydb = Double
								.valueOf(editTextPhoneCardLoadMoney.getText()
										.toString());
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(), "输入信息非数字",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (costmoneydb <= 0) {
						Toast.makeText(getApplicationContext(), "充值金额不能为0",
								Toast.LENGTH_SHORT).show();
						return;
					}

					String order_no = LoadActivity.getOutTradeNo();
					String order_amt = editTextPhoneCardLoadMoney.getText()
							.toString();
					String time = DateUtil.getCurrentDateStr();

					Map<String, Object> mapParmm = new HashMap<String, Object>();

					mapParmm.put(PROTOCOL_REQ_BODY_DATA.mer_no.name(),
							"00000008");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.in_source.name(), "02");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_no.name(),
							order_no);
					// reportBackContent matches this exact text to set loadtype 1, which leads to
					// httpLoadMoney after payment.
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.subject_name.name(),
							"HCE充值");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_amt.name(),
							order_amt);
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_ccy.name(), "RMB");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_time.name(), time);
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.order_content.name(),
							"市民卡充值");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.notify_url.name(),
							"http://api.cardservice.example/hcecard/remote/dfhnotify");
					mapParmm.put(PROTOCOL_REQ_BODY_DATA.return_url.name(),
							"http://api.cardservice.example/hcecard/remote/txn/charge");

					UserModel user = AccountsDbAdapter.getInstance(
							LoadActivity.this).getActiveAccount();
					if (user != null) {
						mapParmm.put(PROTOCOL_REQ_BODY_DATA.user_id.name(),
								user.getmUserid());
					}

					HttpMessageUtils.httpDfhSign(getApplicationContext(),
							TAG_DFH_SIGN,
							LoadActivity.this,mapParmm);
				} else {
					// Without a card number, the number is requested again so that a later tap can
					// succeed.
					httpGetProcess();
					Toast.makeText(getApplicationContext(), "卡号异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		linearLayoutBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Keeps the tab buttons in line with the page: the checked state and the orange text move to
	 * the tab for the given position, and any position other than 0 or 1 changes nothing.
	 */
	private void select(int position) {
		switch (position) {
		case 0:
			radioButtonPhoneCard.setChecked(false);
			radioButtonNormalCard.setChecked(true);
			radioButtonPhoneCard.setTextColor(getResources().getColor(
					ResUtil.getResofR(this).getColor("black")));
			radioButtonNormalCard.setTextColor(getResources().getColor(
					ResUtil.getResofR(this).getColor("darkorange")));
			break;
		case 1:
			radioButtonPhoneCard.setChecked(true);
			radioButtonNormalCard.setChecked(false);
			radioButtonPhoneCard.setTextColor(getResources().getColor(
					ResUtil.getResofR(this).getColor("darkorange")));
			radioButtonNormalCard.setTextColor(getResources().getColor(
					ResUtil.getResofR(this).getColor("black")));
			break;
		}
	}

	/**
	 * Asks the server for the phone card's progress by card product code; a success reply carries
	 * cardFaceNo and is handled under TAG_GET_PREOCESS.
	 */
	private void httpGetProcess() {

		reqContent = new RequestContentTemplate();
		reqContent.appendData(PROTOCOL_REQ_BODY_DATA.cardpCode.name(),
				Contants.ADF_SMK_CODE);
		httpRequestEntity = new HttpRequestEntity(reqContent,
				Contants.SERVER_HOST,
				PROTOCOL_COMMAND.GET_PROGRESS.getValue());
		httpRequestEntity.setRequestCode(this.TAG_GET_PREOCESS);

		httpAsyncTask = new HttpAsyncTask(getApplicationContext(), this);
		httpAsyncTask.execute(httpRequestEntity);

	}

	/**
	 * Loads the phone card by cardNo with the given amount. The amount is also stored as user data
	 * so the reply can show it without reading the edit text again.
	 */
	private void httpLoadMoney(String amt) {
		reqContent = new RequestContentTemplate();
		reqContent.appendData(PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), cardNo);
		reqContent.appendData(PROTOCOL_REQ_BODY_DATA.txnAmt.name(), amt);

		httpRequestEntity = new HttpRequestEntity(reqContent,
				Contants.SERVER_HOST,
				PROTOCOL_COMMAND.PHONE_CARD_LOAD.getValue());
		httpRequestEntity.setRequestCode(this.TAG_PHONE_LOADMONEY);
		httpRequestEntity.setUserData(amt);

		httpAsyncTask = new HttpAsyncTask(getApplicationContext(), this);
		httpAsyncTask.execute(httpRequestEntity);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void reportBackContent(ResponseContentTamplate responseentity) {
		// A missing or empty rtnCode is treated as an unreadable reply for every request type.
		String faillCode = (String) responseentity
				.getInMapHead(PROTOCOL_RESP_HEAD.rtnCode.name());
		if (("".equals(faillCode)) || faillCode == null) {
			Toast.makeText(getApplicationContext(), "获取数据异常",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Any rtnCode other than "000000" is a failure. A failed card number fetch stays silent
		// and leaves the phone page hidden, while any other failure shows the server's rtnMsg.
		if (!("000000".equals(faillCode))) {
			if (responseentity.getResponseCode().equals(TAG_GET_PREOCESS)) {
				return;
			}

			String rtnMsg = (String) responseentity
					.getInMapHead(PROTOCOL_RESP_HEAD.rtnMsg.name());
			Toast.makeText(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (responseentity.getResponseCode().equals(TAG_GET_PREOCESS)) {
			// Saved for httpLoadMoney and for the result screen, and shown on the phone card page.
			this.cardNo = (String) responseentity.getInMapData("cardFaceNo");

			textViewPhoneCardNo.setText(this.cardNo);
			viewPhoneCard.setVisibility(View.VISIBLE);
		} else if (responseentity.getResponseCode().equals(TAG_PHONE_LOADMONEY)) {
			String balance = (String) responseentity.getInMapData("balance");
			// HintActivity receives three label/value rows in this order: amount, card number and
			// balance.
			Intent intent = new Intent(this,HintActivity.class);
			List<HintVo> lists = new LinkedList<HintVo>();
			HintVo amountHint = new HintVo();
			amountHint.setTxt1("充值金额");
			amountHint.setTxt2((String) responseentity.getUserData());
			lists.add(amountHint);
			HintVo cardNoHint = new HintVo();
			cardNoHint.setTxt1("卡号");
			cardNoHint.setTxt2(this.cardNo);
			lists.add(cardNoHint);
			HintVo balanceHint = new HintVo();
			balanceHint.setTxt1("余额");
			balanceHint.setTxt2(balance);
			lists.add(balanceHint);
			intent.putExtra("list",(Serializable)lists);
			startActivity(intent);
		} else if (responseentity.getResponseCode().equals(TAG_DFH_SIGN)) {
			// The signature is the reply's data; it goes into the PayModel with "MD5" as the sign
			// type, together with the order fields that were sent for signing.
			String sign = (String) responseentity.getData();
			UserModel user = AccountsDbAdapter.getInstance(LoadActivity.this)
					.getActiveAccount();
			Map<String, Object> requestContent = (Map<String, Object>) responseentity
					.getUserData();
			// Without an active account the signed reply is dropped and no payment screen opens.
			if (user != null) {
				PayModel model = new PayModel(
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.mer_no.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.in_source.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.order_no.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.subject_name.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.order_amt.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.order_ccy.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.order_time.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.order_content.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.notify_url.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.return_url.name()),
						(String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.user_id.name()),
						"MD5", sign);

				Intent intent = new Intent(this, PayActivity.class);

				intent.putExtra("model", model);
				// The loadtype extra is chosen from the subject text set by the button that
				// started the order; the receiver below branches on a loadtype extra with the same
				// values 1 and 2.
				if(((String) requestContent
						.get(PROTOCOL_REQ_BODY_DATA.subject_name.name())).equals("HCE充值")){
					intent.putExtra("loadtype", 1);
				}else if(((String) requestContent
						.get(PROTOCOL_REQ_BODY_DATA.subject_name.name())).equals("通卡充值")){
					intent.putExtra("loadtype", 2);
				}
				intent.putExtra("amt", (String) requestContent
								.get(PROTOCOL_REQ_BODY_DATA.order_amt.name()));

				// Registered only once, on the first signed reply, and unregistered in onDestroy.
				// It listens for the Contants.TAG_SP action and accepts only broadcasts from
				// senders holding this package's HCE_LOAD permission.
				if (receiveBroadCast == null) {
					receiveBroadCast = new ReceiveBroadCast();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(Contants.TAG_SP);
					registerReceiver(receiveBroadCast, intentFilter, getPackageName() + ".permission.HCE_LOAD", null);
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * Receives the payment result: loadtype 1 loads the phone card,
	 * loadtype 2 continues with loading the normal card.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		public ReceiveBroadCast() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The default of 3 matches neither branch, so a broadcast without a loadtype is
			// ignored.
			if (intent.getIntExtra("loadtype", 3) == 1) {
				httpLoadMoney(intent.getStringExtra("amt"));
			} else if (intent.getIntExtra("loadtype", 3) == 2) {
				// The normal card top-up continues in LoadNormalCardActivity, which receives the
				// amount under the "cost" key.
				Intent intent1 = new Intent(getApplicationContext(),
						LoadNormalCardActivity.class);
				intent1.putExtra("cost", intent.getStringExtra("amt"));
				startActivity(intent1);
			}
		}
	}

	/**
	 * Tab click handler that holds a fixed page index, 0 for the normal card or 1 for the phone
	 * card. When the page actually changes, onPageSelected calls select again, and both calls set
	 * the same state.
	 */
	private class PageTabTitleOnClickListener implements OnClickListener {

		private int index = 0;

		public PageTabTitleOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			page.setCurrentItem(index);
			select(index);
		}
	}

	/**
	 * Keeps the tab buttons in step when the user swipes between pages instead of tapping a tab.
	 */
	public class PageTabOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			select(index);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}

	/**
	 * Builds a 15-character order number from the ten characters of the MMddHHmmss timestamp
	 * followed by the first five characters of a random int. A random value of 48213977 adds
	 * "48213"; a negative value adds its minus sign and four digits.
	 */
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		String key = format.format(new Date());

		key = key + new Random().nextInt();
		key = key.substring(0, 15);
		return key;
	}
}
