/*
 * Acts as an NFC reader-mode callback that connects to a discovered IsoDep tag and then sends hex
 * APDU strings to it. onTagDiscovered stores and connects the IsoDep and notifies the init
 * callback; until a tag is held, both send methods skip transmitting. Both parse the response's
 * trailing status word the same way: sendAsynApdu reports through the account callback, while
 * sendSynApdu returns the result. Callbacks are held weakly, so callers must keep them alive
 * themselves.
 */
package com.zalneno.hce.apdu.reader;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.zalneno.hce.apdu.ApduResultVo;
import com.zalneno.hce.utils.ByteUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 虚拟刷卡机.
 * 用于模拟POS收银台的刷卡机，读取 HCE 卡。暂不加密。
 * 发送 APDU 并返回结果（异步回调或同步返回）。
 *
 */

public class LoyaltyCardReader implements NfcAdapter.ReaderCallback {

    // Weak reference to prevent retain loop.
    private WeakReference<AccountCallback> mAccountCallback;
    private WeakReference<InitCallback> mInitCallback;

    public interface AccountCallback{
        public void onAccountReceived( String apduTag, ApduResultVo result);
    }
    
    public interface InitCallback{
    	public void onInit();
    }

    private final static String TAG = "LoyaltyCardReader";

    /**
     * Replaced on each discovered tag and kept even if connect fails; the send methods use
     * whichever handle is current.
     */
    private IsoDep isoDep;

    /**
     * Only weak references are stored, so the caller must hold both callbacks strongly while the
     * reader is in use.
     */
    public LoyaltyCardReader(AccountCallback accountCallback, InitCallback initCallback) {
        mAccountCallback = new WeakReference<AccountCallback>(accountCallback);
        mInitCallback = new WeakReference<InitCallback>(initCallback);
    }

    /**
     * Sends one APDU and hands the parsed result, tagged with apduTag, to the account callback;
     * with no IsoDep nothing is sent and no callback fires.
     */
    public void sendAsynApdu(String apduTag, String apduCmd) {
    	byte[] apduBytes = null;
    	ApduResultVo result= new ApduResultVo();
        if(isoDep != null){
	    	String rapdure = "";
			try {
				Log.v("req=>", apduCmd);
				apduBytes = ByteUtils.HexString2Bytes(apduCmd);
				// An IOException leaves rapdure empty, which the length check below turns into a
				// failed result with empty data.
				rapdure = ByteUtils.Bytes2HexString(isoDep.transceive(apduBytes));
			} catch (IOException e) {
				e.printStackTrace();
			}
			int rl = rapdure.length();
			if(rl == 0){
				result.setRs(false);
				result.setData("");
				mAccountCallback.get().onAccountReceived(apduTag, result);
				return;
			}
			// The last four hex digits are the status word: for "0102039000", sw1 is "90", sw2 is
			// "00" and the data is "010203".
			String sw1=rapdure.substring(rl-4, rl-2);
			String sw2=rapdure.substring(rl-2, rl);
			Log.v("sw1 sw2", sw1+" "+sw2) ;
			// Any SW1 other than 90 or 61 is a card error, reported with rs false and the raw
			// status word as data.
			if (!"90".equals(sw1) && !"61".equals(sw1))
	        {
				result.setRs(false);
				result.setData(sw1+sw2);
	        	mAccountCallback.get().onAccountReceived(apduTag, result);
				return;
	        }
	        if ("61".equals(sw1))       //61xx 表示还有数据，可用apdu命令C0得到.
	        {
	        	result.setData(sw1+sw2);
	        }
	        // A 90 SW1 with an SW2 other than 00 sets no data yet still reports rs true.
	        if("90".equals(sw1) && "00".equals(sw2))
	        {
	        	result.setData(rapdure.substring(0, rl-4));
	        }
	        Log.v("rep<=", rapdure.substring(0, rl-4));
	        result.setRs(true);
	        mAccountCallback.get().onAccountReceived(apduTag, result);
        }
    }
    
/**
 * Same exchange and parsing as sendAsynApdu, but returns the result, which starts as rs false with
 * empty data; that default comes back when no tag is held or the exchange fails.
 */
public ApduResultVo sendSynApdu(String apduCmd) {
    	byte[] apduBytes = null;
    	ApduResultVo result= new ApduResultVo();
    	result.setRs(false);
		result.setData("");
    	if(isoDep != null){
	    	String rapdure = "";
			try {
				Log.v("req=>", apduCmd);
				apduBytes = ByteUtils.HexString2Bytes(apduCmd);
				rapdure = ByteUtils.Bytes2HexString(isoDep.transceive(apduBytes));
			} catch (IOException e) {
				e.printStackTrace();
			}
			int rl = rapdure.length();
			if(rl == 0){			
				result.setRs(false);
				result.setData("");
				return result;
			}
			String sw1=rapdure.substring(rl-4, rl-2);
			String sw2=rapdure.substring(rl-2, rl);
			Log.v("sw1 sw2", sw1+" "+sw2) ;
			if (!"90".equals(sw1) && !"61".equals(sw1))
	        {
				result.setRs(false);
				result.setData(sw1+sw2);
	        	return result;
	        }
	        if ("61".equals(sw1))       //61xx 表示还有数据，可用apdu命令C0得到.
	        {
	        	result.setData(sw1+sw2);
	        }
	        if("90".equals(sw1) && "00".equals(sw2))
	        {
	        	result.setData(rapdure.substring(0, rl-4));
	        }
	        Log.v("rep<=", rapdure.substring(0, rl-4));
	        result.setRs(true);
	        return result;
        }else
        	return result;
    }

    /**
     * Callback when a new tag is discovered by the system.
     *
     * <p>Communication with the card should take place here.
     *
     * @param tag Discovered tag
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        /*
         * This callback is run on another thread, so it's safe to do blocking IO here.
         */
        Log.i(TAG, "New tag discovered");
        
        // IsoDep.get returns null for tags without ISO-DEP support, which disables sending until
        // another tag arrives.
        isoDep = IsoDep.get(tag);
        if(isoDep != null){
        	try{
        		isoDep.connect();
        		// onInit runs only after a successful connect, signalling that APDUs can now be
        		// sent; a failed connect is only logged.
        		if(mInitCallback != null)
            		mInitCallback.get().onInit();
        	}catch (IOException e) {
                Log.e(TAG, "Error communicating with card: " + e.toString());
            }
        }

    }

}
