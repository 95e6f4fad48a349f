/*
 * Tops up the card held to the phone over NFC. Reader mode hands each tapped card to the reader,
 * whose init callback runs a fixed chain of synchronous card commands, and then a two-step server
 * exchange finishes the load. The amount arrives as the "cost" intent extra. The card number read
 * from the card and the amount are kept in fields and reused by both server requests. Each server
 * reply comes back through reportBackContent, which tells the two replies apart by the tag passed
 * with the request: the init reply supplies data for one more card command, and the load reply
 * opens the result screen and closes this one.
 */
package com.zalneno.hce.ui.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zalneno.hce.apdu.ApduResultVo;
import com.zalneno.hce.apdu.reader.LoyaltyCardReader;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HintVo;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class LoadNormalCardActivity extends Activity implements LoyaltyCardReader.InitCallback, IContentReportor {

	/**
	 * Limits reader mode to NFC-A cards and skips the platform's NDEF check before the tag is
	 * passed on.
	 */
	public static int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

	public LoyaltyCardReader mLoyaltyCardReader;

	private TelephonyManager tm;
	private String cardFaceNo;
	private String cost;
	private String amt;
	/**
	 * Tags sent with each HTTP request and compared with getResponseCode() in reportBackContent to
	 * tell the init reply from the load reply, so the two values must stay distinct.
	 */
	private String TAG_EPLOADINIT = "tag_eploadinit";
	private String TAG_EPLOAD = "tag_epload";

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("hce_load_phone_card_touch"));
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		amt = getIntent().getStringExtra("cost");

		// amount in fen, as 8 hex digits for the APDU
		int cost_int = new java.math.BigDecimal(amt).movePointRight(2).intValue();
		// For the fen value above, amt "12.5" gives 1250, and intValue drops anything past two
		// decimals, so "1.234" gives 123. A missing "cost" extra makes the BigDecimal constructor
		// throw.
		cost = ByteUtils.intToStr2(cost_int, 8);

		mLoyaltyCardReader = new LoyaltyCardReader(null, this);
		enableReaderMode();

		// Maps the codes posted from the load steps to toasts: 1 when an application select fails,
		// 2 when a read or init step fails, and 3 when the final card command fails.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(LoadNormalCardActivity.this.getApplicationContext(), "选择主应用失败,请重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(LoadNormalCardActivity.this.getApplicationContext(), "圈存初始化失败,请重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(LoadNormalCardActivity.this.getApplicationContext(), "圈存失败,请重试", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(LoadNormalCardActivity.this.getApplicationContext(), "圈存成功", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is returned unhandled without calling super, so Activity's own back tracking never
		// starts and Back does not leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the last card response; each command in loadCard and the final command in
	 * reportBackContent overwrite it.
	 */
	ApduResultVo apduResultVo;

	/**
	 * Every step returns on a failed result after posting a toast code, so the server request at
	 * the end is sent only when all five card commands succeed.
	 */
	private void loadCard() {
		apduResultVo = mLoyaltyCardReader.sendSynApdu("00A4040008A000000632010105");
		Log.e("loadCard sdata=", "00A4040008A000000632010105");
		Log.e("loadCard rdata=", apduResultVo.getData());
		if (!apduResultVo.getRs()) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			return;
		}

		apduResultVo = mLoyaltyCardReader.sendSynApdu("00B0950000");
		Log.v("loadCard sdata=", "00B0950000");
		Log.v("loadCard rdata=", apduResultVo.getData());
		if (!apduResultVo.getRs()) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			return;
		}
		// Characters 24 to 43 of the hex response (20 characters) become the card number sent to
		// the server. A response shorter than 44 characters makes substring throw.
		cardFaceNo = apduResultVo.getData().substring(24, 44);
		Log.e("cardFaceNo=", cardFaceNo);

		
		

		apduResultVo = mLoyaltyCardReader.sendSynApdu("00A4040008D156000043302001");
		Log.e("loadCard sdata=", "00A4040008D156000043302001");
		Log.e("loadCard rdata=", apduResultVo.getData());
		if (!apduResultVo.getRs()) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			return;
		}

		apduResultVo = mLoyaltyCardReader.sendSynApdu("0020000003" + "123456");
		Log.e("loadCard sdata=", "0020000003" + "123456");
		Log.e("loadCard rdata=", apduResultVo.getData());
		if (!apduResultVo.getRs()) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			return;
		}

		// Built from a fixed prefix, the 8-character amount from onCreate and the first 12
		// characters of the device ID. The same 12 characters are sent as tranNo below, so card
		// and server see one value.
		String sdata = "805000020B" + "01";
		sdata = sdata + cost;
		sdata = sdata + CommonUtil.getDeviceID(getApplicationContext()).substring(0, 12);
		apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
		Log.e("loadCard sdata=", sdata);
		Log.e("loadCard rdata=", apduResultVo.getData());
		if (!apduResultVo.getRs()) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			return;
		}

		// 去交易
		String bl = apduResultVo.getData().substring(0, 8);
		// Fixed slices of the hex reply: bl 0-8, tranCounter 8-12, para1 12-14, para2 14-16,
		// ramdom 16-24 and mac1 24-32. The reply must hold at least 32 characters.
		String tranCounter = apduResultVo.getData().substring(8, 12);
		String para1 = apduResultVo.getData().substring(12, 14);
		String para2 = apduResultVo.getData().substring(14, 16);
		String ramdom = apduResultVo.getData().substring(16, 24);
		String mac1 = apduResultVo.getData().substring(24, 32);

		Map<String, Object> req = new HashMap<String, Object>();
		req.put(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), cardFaceNo);
		// Joins ramdom, tranCounter and the literal "8000", giving 8 + 4 + 4 = 16 hex characters.
		req.put("random", ramdom + tranCounter + "8000");
		req.put("tranNo", CommonUtil.getDeviceID(getApplicationContext()).substring(0, 12));
		req.put("amt", amt);
		// loadCard does not wait here; the reply arrives later in reportBackContent under
		// TAG_EPLOADINIT.
		HttpMessageUtils.httpEpLoadInit(this, TAG_EPLOADINIT, this, req);
	}

	@Override
	public void onInit() {
		loadCard();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reader mode may only be on while the activity is resumed, so it is turned off here and
		// back on in onResume.
		disableReaderMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableReaderMode();
	}

	private void enableReaderMode() {
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
		// getDefaultAdapter returns null on devices without NFC, and reader mode is then simply
		// not started.
		if (nfc != null) {
			nfc.enableReaderMode(this, mLoyaltyCardReader, READER_FLAGS, null);
		}
	}

	private void disableReaderMode() {
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
		if (nfc != null) {
			nfc.disableReaderMode(this);
		}
	}

	@Override
	public void reportBackContent(ResponseContentTamplate templete) {
		// A null or empty rtnCode shows a generic error toast. Any code other than CODE_000000
		// shows the server's rtnMsg instead.
		String resp_msg = (String) templete.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		if (!"".equals(resp_msg) && resp_msg != null) {
			if (!Contants.ResponseCode.CODE_000000.equals(resp_msg)) {
				resp_msg = (String) templete.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
				Toast.makeText(getApplicationContext(), resp_msg, Toast.LENGTH_SHORT).show();
			} else {
				if (templete.getResponseCode().equals(TAG_EPLOADINIT)) {
					// The final card command appends the server's time and mac2 to a fixed prefix.
					// Reader mode is switched off only after the card accepts it, and then the
					// load request is sent.
					String sdata = "805200000B" + (String) templete.getInMapData("time") + (String) templete.getInMapData("mac2");
					apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
					Log.e("loadCard sdata=", sdata);
					Log.e("loadCard rdata=", apduResultVo.getData());
					if (!apduResultVo.getRs()) {
						handler.sendEmptyMessage(3);
						return;
					}
					// Stops further card taps before the load request, so a new tap cannot run
					// loadCard again for this top-up.
					disableReaderMode();
					Map<String, Object> req = new HashMap<String, Object>();
					req.put(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), cardFaceNo);
					req.put("amt", amt);
					HttpMessageUtils.httpEpLoad(this, TAG_EPLOAD, this, req);
				} else if (templete.getResponseCode().equals(TAG_EPLOAD)) {
					// Shows card number, amount and the server's balance as label and value pairs
					// on the hint screen, then finishes so Back does not return here.
					Intent infoIntent = new Intent(this, HintActivity.class);
					List<HintVo> list = new LinkedList<HintVo>();
					HintVo vo = new HintVo();
					vo.setTxt1("充值卡号");
					vo.setTxt2(cardFaceNo);
					list.add(vo);
					HintVo vo2 = new HintVo();
					vo2.setTxt1("充值金额");
					vo2.setTxt2(amt);
					list.add(vo2);
					HintVo vo1 = new HintVo();
					vo1.setTxt1("余额");
					vo1.setTxt2((String) templete.getInMapData("balance"));
					list.add(vo1);
					infoIntent.putExtra("list", (Serializable) list);
					startActivity(infoIntent);
					finish();
				}
			}
		} else {
			Toast.makeText(this.getApplicationContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View v){
	}
}
