/*
 * Reads an ISO-DEP smart card through the phone's NFC reader and reports what it reads to a
 * Cordova callback, found by the string passed in the launching intent's "CallbackContext" extra.
 * onCreate checks the adapter, builds the screen and a looping hint animation, and creates a
 * PendingIntent back to this activity. onResume and onPause turn foreground dispatch on and off,
 * so a tapped tag arrives in onNewIntent. onNewIntent runs a fixed chain on one IsoDep connection:
 * card number, balance, ten records, load initialisation, then the credit step, with every APDU
 * going through TransferCmd. A failing step sends an error code to the callback and finishes;
 * otherwise all collected text is sent as one success string.
 */
package com.jaltania.nfc_test;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.utils.ResUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;

public class MainActivity extends Activity {

	/**
	 * Null on devices without NFC; onPause and onResume check for that before touching foreground
	 * dispatch.
	 */
	private NfcAdapter nfcAda;
	private PendingIntent pendingIntent;
	private Resources res;
	// Parameter to filter TAG objects to be handled
	IntentFilter[] intentFiltersArray;
	/**
	 * Never assigned in this class, so it and intentFiltersArray reach enableForegroundDispatch as
	 * null; with both null, the activity receives every tag dispatched while it is in front.
	 */
	String[][] techListsArray;
	/**
	 * Lookup key for DFHPlugin.retriveCallback, read from the launching intent; null when the
	 * extra is absent, in which case onNewIntent ignores every tag.
	 */
	private String key;
	/**
	 * Built in onCreate and started on nfcfg by mHanlder.
	 */
	AnimationSet set;
	ImageView nfcfg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key=getIntent().getStringExtra("CallbackContext");
		nfcAda = NfcAdapter.getDefaultAdapter(this);
		// finish() only schedules the close, so onCreate keeps running after an error is reported;
		// if no callback is found for key, nothing is reported and the screen stays open.
		if (nfcAda == null) 
			errorCallback("nfc_notfound");
		else if (!nfcAda.isEnabled())
			errorCallback("nfc_disabled");
		setContentView(ResUtil.getResofR(this).getLayout("nfcard"));
		((ImageView)findViewById(ResUtil.getResofR(this).getId("nfc_close"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here sends nothing to the Cordova callback.
				MainActivity.this.finish();
			}
		});
		res = getResources();
		// FLAG_ACTIVITY_SINGLE_TOP makes a tag dispatched while this activity is on top reach this
		// instance's onNewIntent instead of starting a new instance.
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// Handles a launching intent that already carries a tag; for an ordinary launch the
		// missing tag extra makes onNewIntent return at once. It runs before nfcfg and set are
		// assigned.
		onNewIntent(getIntent());
		nfcfg =(ImageView) findViewById(ResUtil.getResofR(this).getId("nfc_fg_id"));
		set= new AnimationSet(true);
        // Moves the image vertically from 40% to 5% of the parent's height with no horizontal
        // change, over 2 s, slowing toward the end and restarting forever.
        TranslateAnimation animation = new   
        TranslateAnimation(Animation.RELATIVE_TO_PARENT,   
                        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
                        Animation.RELATIVE_TO_PARENT,   
                        0.4f, Animation.RELATIVE_TO_PARENT,   
                        0.05f);  
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        set.addAnimation(animation);
        // Posting through the main-thread Handler defers startAnimation until the message queue
        // runs, after onCreate has returned.
        mHanlder.sendEmptyMessage(0);
	}

	/**
	 * Reports reason only when a callback is registered under key; finish() does not return from
	 * the caller, so callers continue afterwards.
	 */
	private void errorCallback(String reason) {
		CallbackContext cc = DFHPlugin.retriveCallback(key);
		if (cc != null) {
			cc.error(reason);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch must be released before the activity leaves the foreground, hence in
		// onPause.
		if (nfcAda != null)
			nfcAda.disableForegroundDispatch(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enabled on every resume, pairing with onPause, so tags are routed here only while the
		// activity is visible.
		if (nfcAda != null)
			nfcAda.enableForegroundDispatch(this, pendingIntent, intentFiltersArray,
				techListsArray);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same key as NfcAdapter.EXTRA_TAG; it is absent on intents that did not come from a
		// tag.
		Tag tagFromIntent = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
		if (tagFromIntent == null)
			return;
		// Without a key or a registered callback there is nowhere to send results, so the tag is
		// ignored and the activity stays open.
		if (key == null || (key != null && key.isEmpty()))
			return;
		CallbackContext cc = DFHPlugin.retriveCallback(key);
		if (cc == null)
			return;
		// Accumulates, in order: tech names, tag ID, card number, balance, records, then the
		// command and reply of the init and credit steps.
		String str = "";
		
		String [] techList;
		String sample = "";
		techList = tagFromIntent.getTechList();
		// Each technology name goes on its own line; isCpu is set when NfcA is among them.
		for (String tech : techList) {
			sample +=tech + "\n";
			if(tech.equals("android.nfc.tech.NfcA")){
				isCpu = true;
			}
		}
								
		// The tag ID in uppercase hex, e.g. bytes 04 A1 become "04A1"; an empty ID makes
		// bytesToHexString return null, which concatenates as the text "null".
		str +=sample +""+ bytesToHexString(tagFromIntent.getId()) + "\n";  //获得卡ID
		String temResult= "";  //定义返回结果 
		// IsoDep.get returns null when the tag does not support ISO-DEP, which is the case
		// reported as nfc_notsupported.
		IsoDep tech = IsoDep.get((Tag) intent.getParcelableExtra("android.nfc.extra.TAG"));
		if (tech == null){
			Toast.makeText(this, "The tag is not nfca", Toast.LENGTH_SHORT).show();
			cc.error("nfc_notsupported");
			finish();
			return;
		}
		else{	
			Toast.makeText(this, "The tag is  nfca", Toast.LENGTH_SHORT).show();
		}
		try
		{
			// connect() must succeed before any transceive in the Get and Card methods below; the
			// same connection serves the whole chain.
			tech.connect();
		}
		catch(IOException e){
			e.printStackTrace();
			Toast.makeText(this, "nfca connect error", Toast.LENGTH_SHORT).show(); 
			cc.error("nfc_connectfail");
			finish();
			return;
		}	
		
		StringBuffer CardNo = new StringBuffer();
		// The steps run in this order on one connection; the first that fails ends the chain with
		// nfc_readfail, and nothing collected so far is sent.
		if(!this.GetCardNo(tech, CardNo)) {
			cc.error("nfc_readfail");
			finish();
			return;
		}
		temResult += ""+CardNo.toString()+"\n";
		str+=temResult;
		temResult ="";
		
		StringBuffer Balance = new StringBuffer();
		if(!this.GetCardBalance(tech, Balance)) {
			cc.error("nfc_readfail");
			finish();
			return;
		}
		// No newline follows the balance, so Record1's text starts on the same line.
		temResult += "电子钱包余额:" + Balance.toString()+"";
		str+=temResult;
		temResult ="";
		
		// On success GetCardRecord has filled Record1 through Record10, so none of the gets below
		// yield null.
		HashMap<String,String> Records = new HashMap<String,String>();
		if(!this.GetCardRecord(tech, Records)) {
			cc.error("nfc_readfail");
			finish();
			return;
		}
		
		temResult += ""+Records.get("Record1")+"\n";
		temResult += ""+Records.get("Record2")+"\n";
		temResult += ""+Records.get("Record3")+"\n";
		temResult += ""+Records.get("Record4")+"\n";
		temResult += ""+Records.get("Record5")+"\n";
		temResult += ""+Records.get("Record6")+"\n";
		temResult += ""+Records.get("Record7")+"\n";
		temResult += ""+Records.get("Record8")+"\n";
		temResult += ""+Records.get("Record9")+"\n";
		temResult += ""+Records.get("Record10")+"\n";
		str+=temResult;
		temResult ="";
		
		/*************************************************************
		 * 测试参数：
		 *        Money              	为充值金额
		 *        CardNo     			为卡号
		 **/	
			
		//圈存初始化
		String billNumber="100";//充值金额
		// Money is a decimal string that CardInitForLoad turns into 8 hex digits; CardNo must have
		// at least 19 characters for its substring(3, 19).
		HashMap<String,String> InitPara = new HashMap<String,String>();
		HashMap<String,String> InitResult = new HashMap<String,String>();
		InitPara.put("Money", billNumber);   //充值金额
		InitPara.put("Terminal", "");   //IC卡终端机编号
		InitPara.put("CardNo", CardNo.toString());   //IC卡卡号
		if(!this.CardInitForLoad(InitPara, tech, InitResult)) {
			cc.error("nfc_readfail");
			finish();
			return;
		}
		temResult += ""+InitResult.get("Command")+"\n";
		temResult += ""+InitResult.get("Result")+"\n";
		str+=temResult;
		temResult ="";

		//圈存操作
		HashMap<String,String> CreditPara = new HashMap<String,String>();
		HashMap<String,String> CreditResult = new HashMap<String,String>();
		// The TradeTime from initialisation is reused, so the credit command carries the same
		// timestamp.
		CreditPara.put("TradeTime", InitResult.get("TradeTime"));   //初始化时返回的TradeTime
		CreditPara.put("MAC2","12345678");   //测试用的假MAC2
		// Its boolean result is ignored: on failure CreditResult still holds Command and an empty
		// Result, and these go into the success string.
		CardCreditForLoad(CreditPara, tech, CreditResult);
		temResult += ""+CreditResult.get("Command")+"\n";
		temResult += ""+CreditResult.get("Result")+"\n";
		str+=temResult;
		temResult ="";
		// tagFromIntent cannot be null here after the early return, so str is what gets sent.
		cc.success(tagFromIntent == null ? "" : str);
		finish();
	}
	
	
	/**
	 * Defaults to false and is set in onNewIntent when the tag lists NfcA; nothing resets it
	 * between tags.
	 */
	boolean  isCpu;
	
	/**
	 * Turns the hex command into bytes, sends it with transceive and appends the reply as
	 * uppercase hex to Result; callers clear Result first because it is appended to. An
	 * IOException is logged and returns false, leaving Result untouched.
	 */
	public   boolean   TransferCmd(IsoDep tech,String Cmd,StringBuffer Result)
	{
		byte[]  myBytes=hexStringToByte(Cmd);
		byte[]  myBytesRet;
		try {
			myBytesRet=tech.transceive(myBytes);
		} catch (IOException e) {
			Log.i("transfer error", Cmd);
			e.printStackTrace();
			return false;
		}
		// bytesToHexString gives null for an empty reply, which StringBuffer appends as the four
		// characters "null"; the check below then keeps them.
		Result.append(bytesToHexString(myBytesRet));
		// Drops the last 4 hex characters, the two-byte status word that ends an APDU reply:
		// "12349000" becomes "1234". Exactly 4 characters, e.g. "9000" alone, are kept whole;
		// fewer than 4 make delete's start index negative and it throws
		// StringIndexOutOfBoundsException.
		if(Result.length() !=4)
		{
			Result.delete(Result.length()-4,Result.length());
		}
		return true; 
	}
	
	/**
	 * Sends two commands, clearing Result between them, and puts the second reply minus its first
	 * hex character into CardNo; a false from either TransferCmd is passed straight back.
	 */
	public   boolean   GetCardNo(IsoDep tech,StringBuffer CardNo)
	{
		         
		StringBuffer Command = new  StringBuffer("");		
		StringBuffer Result = new  StringBuffer("");		
		
			Command.delete(0, Command.length());
			Command.append("");  //选择应用命令
			if(!TransferCmd(tech, Command.toString(), Result))
				return false;
			
			// Cleared so the next reply does not follow the previous one in Result.
			Result.delete(0, Result.length());
			Command.delete(0, Command.length());
			Command.append("");//读应用文件命令
			if(!TransferCmd(tech, Command.toString(), Result))
				return false;
			// Removes one leading hex character, e.g. "0123" becomes "123".
			Result.delete(0, 1);
			CardNo.append(Result);
			return true;
	}
	
	//获取卡余额
	public   boolean   GetCardBalance(IsoDep tech,StringBuffer Balance)
	{	
		
		// Same two-step exchange as GetCardNo; the second reply is read as one base-16 number and
		// stored in decimal.
		StringBuffer Command = new  StringBuffer("");		
		StringBuffer Result = new  StringBuffer("");		
		
		Command.delete(0, Command.length());
		Command.append("");  //选择应用命令
		if(!TransferCmd(tech, Command.toString(), Result))
			return false;
		
		Result.delete(0, Result.length());
		Command.delete(0, Command.length());
		Command.append("");//读取电子钱包余额命令
		if(!TransferCmd(tech, Command.toString(), Result))
			return false;
		
		// E.g. "000003E8" becomes "1000". parseInt throws NumberFormatException for an empty reply
		// or one above 7FFFFFFF, such as "80000000", so this path throws instead of returning
		// false.
		Balance.append(Integer.toString(Integer.parseInt(Result.toString(), 16)));
		return true ;
	}

	
	
	
	//获取卡最近10次的交易记录
			public   boolean   GetCardRecord(IsoDep tech, HashMap<String,String> records)
			{	
				
				// Sends one command, then ten reads, storing the replies under Record1 to Record10
				// in order with Result cleared before each read; a failing read returns false with
				// the earlier records already in the map.
				StringBuffer Command = new  StringBuffer("");		
				StringBuffer Result = new  StringBuffer("");		
				
				Command.delete(0, Command.length());
				Command.append("");  //选择应用命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record1", Result.toString());
				
				//读第二条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record2", Result.toString());
				
				//读第三条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record3", Result.toString());
				
				//读第四条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record4", Result.toString());
				
				//读第5条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record5", Result.toString());
				
				//读第6条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record6", Result.toString());
				
				//读第7条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record7", Result.toString());
				
				//读第8条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record8", Result.toString());
				
				//读第9条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record9", Result.toString());
				
				//读第10条记录
				Result.delete(0, Result.length());
				Command.delete(0, Command.length());
				Command.append("");//读取交易记录命令
				if(!TransferCmd(tech, Command.toString(), Result))
					return false;
				records.put("Record10", Result.toString());
				return true ;
			}
			
			//圈存初始化
			public  boolean  CardInitForLoad(HashMap<String,String> Para,IsoDep tech,HashMap<String,String> InitResult ) 
			{
				// Sends a first command, then the initialise-for-load command built from amount,
				// terminal and a trailing "10", and splits the reply into fixed-width fields in
				// InitResult.
				StringBuffer Command = new  StringBuffer("");		
				StringBuffer Result = new  StringBuffer("");	
				// Taken before any command is sent, so TradeTime is the time this method began.
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat("");
				Command.delete(0, Command.length());
				Command.append("");
				if(!this.TransferCmd(tech, Command.toString(), Result))
					return false;
				
				Result.delete(0, Result.length());
				//Para.get("Money") :金额需要换算成16进制表示
				Command.delete(0, Command.length());
				Command.append("");  //命令码，圈存初始化
				String money ="" ;
				money+="00000000";
				// Left-pads the amount's hex form to 8 digits: Money "100" is hex "64", 2 digits,
				// so 6 zeros are kept and money becomes "00000064". parseInt throws
				// NumberFormatException on a non-numeric Money.
				money =money.substring(0, 8-Integer.toHexString(Integer.parseInt(Para.get("Money"))).length());
				money +=  Integer.toHexString(Integer.parseInt(Para.get("Money")));
				Command.append(money);
				Command.append(Para.get("Terminal"));
				Command.append("10");//交易类型标志
				
				if(!this.TransferCmd(tech, Command.toString(), Result))
					return false;
				
				//返回数据查分
				InitResult.put("Command", Command.toString());
				InitResult.put("Result", Result.toString());
				// Offsets in the status-stripped hex reply: balance 0–8, counter 8–12, key version
				// 12–14, algorithm 14–16, random 16–24, MAC1 24–32; a reply under 32 hex
				// characters (16 bytes) makes substring throw StringIndexOutOfBoundsException.
				InitResult.put("OldBalance", Result.substring(0, 8).toString());    //余额
				InitResult.put("TradeMoney", Para.get("Money"));   //交易金额
				InitResult.put("TradeCounter", Result.substring(8, 12).toString());  //交易计数器
				InitResult.put("KeyVersion", Result.substring(12, 14).toString());   //密钥版本
				InitResult.put("", Result.substring(14, 16).toString());    //算法表示
				InitResult.put("Random", Result.substring(16, 24).toString());    //随机数
				InitResult.put("MAC1", Result.substring(24, 32).toString());      //MAC1
				InitResult.put("TradeType", "02");         //交易类型
				InitResult.put("Terminal", Para.get("Terminal"));     //终端机编号
				// Joins random (8 characters), counter (4) and "8000" into 16 hex characters.
				InitResult.put("RandomCal", InitResult.get("Random") + InitResult.get("TradeCounter") + "8000");
				InitResult.put("TradeTime", format.format(now));       //充值操作时间
				// Characters 3 to 18 of the card number, 16 in all; a shorter number throws.
				InitResult.put("TradeCardNo", Para.get("CardNo").substring(3, 19)); //充值卡卡号
				return true;
			}
			
			//圈存操作
			public  boolean CardCreditForLoad(HashMap<String,String> Para,IsoDep tech,HashMap<String,String> CreditResult) 
			{
				
				// Builds one command from TradeTime, MAC2 and a trailing "04", sends it, and
				// copies command, reply and inputs into CreditResult. On failure Command and the
				// still-empty Result are stored before returning false, so the caller can show
				// them.
				StringBuffer Command = new  StringBuffer("");		
				StringBuffer Result = new  StringBuffer("");	
				Command.delete(0, Command.length());
				Command.append("");   //圈存命令码
				Command.append(Para.get("TradeTime"));   //将充值交易时间加入
				Command.append(Para.get("MAC2"));        //MAC2
				Command.append("04");       //存储过程标识
				if(!this.TransferCmd(tech, Command.toString(), Result))
				{
					CreditResult.put("Command", Command.toString());
					CreditResult.put("Result", Result.toString());
					return false;
				}
				
				//返回数据查分
				CreditResult.put("", Result.toString());   //返回记录
				
				CreditResult.put("Command", Command.toString());  //圈存命令
				CreditResult.put("Result", Result.toString());    //卡片返回值
				CreditResult.put("TradeTime", Para.get("TradeTime")); //交易时间
				CreditResult.put("MAC2", Para.get("MAC2"));   //MAC2
				return true ;
				
			}
			/**
			 * Closes the IsoDep connection without sending a command; a failed close is logged,
			 * shown as a toast and returns false.
			 */
			public boolean HaltCard(IsoDep tech)
			{
				//不发送命令，直接关闭连接
				try {
					tech.close();
				} catch (IOException e) {
					Log.i("close error", "");
					e.printStackTrace();
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
				
			}
			
			/**
			 * Two digits per byte via Character.forDigit, lowercase until the final toUpperCase;
			 * each pair is also printed to System.out. Returns null, not an empty string, for null
			 * or empty input.
			 */
			private  String bytesToHexString(byte[] src){   
			    StringBuilder stringBuilder = new StringBuilder("");   
			    if (src == null || src.length <= 0) {   
			        return null;   
			    }   
			    char[] buffer = new char[2];   
			    for (int i = 0; i < src.length; i++) {   
			        // >>> on the byte promoted to int shifts in ones for a negative byte, but &
			        // 0x0F keeps only the high nibble: -1 (0xFF) gives 15, so the pair is "FF".
			        buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);   
			        buffer[1] = Character.forDigit(src[i] & 0x0F, 16);   
			        System.out.println(buffer);   
			        stringBuilder.append(buffer);   
			    }   
			    return stringBuilder.toString().toUpperCase();   
			} 
			/**  
			 * Convert hex string to byte[]  
			 * @param hex the hex string  
			 * @return byte[]  
			 */ 
			public static byte[] hexStringToByte(String hex) {   
			    // Two characters per byte, high nibble first: "9A" gives 9 << 4 | 10 = 0x9A. A
			    // trailing odd character is ignored, so "ABC" yields one byte.
			    int len = (hex.length() / 2);  
			    byte[] result = new byte[len];  
			    char[] achar = hex.toCharArray();  
			    for (int i = 0; i < len; i++) {  
			     int pos = i * 2;  
			     result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));  
			    }  
			    return result;  
			}  
			
			
			/** 
			 * convert char to byte 
			 * @param c char 
			 * @return byte 
			 */  
			 private static byte toByte(char c) {  
			    // indexOf returns -1 for lowercase or non-hex characters; as a byte that has all
			    // bits set, so in hexStringToByte a -1 from the low character makes the byte 0xFF,
			    // and from the high character forces its high nibble to F.
			    return (byte) "0123456789ABCDEF".indexOf(c);  
			 }  
	        
	        /**
	         * Created on the main thread, so it uses that thread's looper and handleMessage runs
	         * where views may be touched; the null check covers a layout without nfc_fg_id.
	         */
	        private final Handler mHanlder = new Handler(){
				public void handleMessage(Message msg){
					if(nfcfg!=null)
						nfcfg.startAnimation(set);
				}
			};


}
