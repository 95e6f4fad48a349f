/*
 * Emulates a contactless card through host card emulation. getValue splits each command APDU into
 * hex fields, the command is dispatched on its CLA and INS bytes, and the reply is built as a hex
 * string and turned into bytes. A SELECT sets appTag, which namespaces the stored files. GET
 * CHALLENGE stores a random hex string in random. Both write commands must follow a challenge,
 * because their trailing four-byte MAC is computed with that value, which is cleared once a MAC
 * matches. Binary files and records are kept as hex strings in preferences under appTag, and READ
 * BINARY returns slices of them.
 */
package com.zalneno.hce.apdu.service;

import android.annotation.SuppressLint;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import com.zalneno.hce.apdu.ApduConstant;
import com.zalneno.hce.apdu.ApduVo;
import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.CommonUtil;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PbocUtils;
import com.zalneno.hce.utils.PreferencesUtils;

@SuppressLint("InlinedApi")
public class ApduService extends HostApduService {

    /**
     * Preference namespace for file data, taken from the SELECT data; it stays empty until a
     * SELECT other than the special AID arrives.
     */
    private  String appTag="";

	/**
	 * Pending challenge as hex characters; empty means none is outstanding, and then both write
	 * commands answer RSP_ERROR_NORANDOM.
	 */
	private  String random="";

	@Override
	public byte[] processCommandApdu(byte[] buffer, Bundle extras) {
		// A null result means fewer than five bytes, or fewer data bytes than Lc announces.
		ApduVo apduVo = getValue(buffer);

		if(apduVo==null){
			return retByte(ApduConstant.RSP_ERROR_DATA_NOCOMPLETE);
		}
		if(getRandom(buffer)){
			// Lc counts bytes and each byte is two hex characters, so Lc 08 yields a 16-character
			// challenge; it replaces any earlier one.
			random= ByteUtils.getRandomString(ByteUtils.hex2Int(apduVo.getLC())* 2);
			return retByte(random+ApduConstant.RSP_SUCCESS);
		}else if(writeBrinary(buffer)){
			if("".equals(random)){
				return  retByte(ApduConstant.RSP_ERROR_NORANDOM);
			}
			int length =ByteUtils.hex2Int(apduVo.getLC())*2;
			int valueLength =apduVo.getVALUE().length();
			// With Lc 08, exactly 16 hex characters must follow; the last 8 are the MAC, so data
			// shorter than one MAC is rejected.
			if(valueLength != length || length < 8){
				return retByte(ApduConstant.RSP_ERROR_LCLE);
			}
			String value =apduVo.getVALUE().substring(0,length-8);
			String mac = apduVo.getVALUE().substring(length-8,length);
			// The MAC covers CLA, INS, P1, P2, Lc and the data without its MAC, keyed with
			// ApduConstant.key and the current challenge.
			String _mac=PbocUtils.PBOC_MAC(apduVo.getCLA()+apduVo.getINS()+apduVo.getP1()+apduVo.getP2()+apduVo.getLC()+value,ApduConstant.key,random);
			if(!mac.equals(_mac)){
				return retByte(ApduConstant.RSP_ERROR_MAC);
			}
			// The challenge is cleared only after a match, so each challenge authorizes one write,
			// while a failed MAC leaves it usable for another try.
			random="";

					String binaryString = ByteUtils.hexString2binaryString(apduVo.getP1());
					// Only a P1 with its top bit set is accepted; its low five bits name the file,
					// e.g. P1 0x95 gives the bits 10101.
					if("1".equals(binaryString.substring(0, 1))){
						String binaryFileName = CommonUtil.addZeroForNum(ByteUtils.binaryString2hexString(binaryString.substring(3, 8)),4);
						String originData =   PreferencesUtils.getInstance().takeString(getApplicationContext(),appTag,binaryFileName);
						// P2 is a byte offset, doubled to index the hex string.
						int sp_offset = ByteUtils.hex2Int(apduVo.getP2())*2;
						// The write must fit inside data already stored, so files are never
						// created or extended here.
						if(originData == null || sp_offset < 0 || sp_offset + value.length() > originData.length()){
							return retByte(ApduConstant.RSP_ERROR_LCLE);
						}
						StringBuffer sp_new= new StringBuffer();
						// The new data is spliced over the same number of characters, so the
						// stored length stays unchanged.
						sp_new.append(originData.substring(0,sp_offset))
								.append(value).append(originData.substring(sp_offset+value.length(), originData.length()));
						PreferencesUtils.getInstance().saveString(getApplicationContext(),appTag,binaryFileName,sp_new.toString());
						Log.i("binaryFileName",binaryFileName);
		        		Log.i("write data",sp_new.toString());
						return retByte(ApduConstant.RSP_SUCCESS);
					}
					return retByte(ApduConstant.RSP_ERROR_CLAINS_UNKNOW);

		}else if(readBrinary(buffer)){

					// Unlike the write, the top bit of P1 is not tested here; the low five bits
					// always pick the file.
					String binaryString = ByteUtils.hexString2binaryString(apduVo.getP1());
					String binaryFileName = CommonUtil.addZeroForNum(ByteUtils.binaryString2hexString(binaryString.substring(3, 8)), 4);
					String originData =   PreferencesUtils.getInstance().takeString(getApplicationContext(),appTag,binaryFileName);
					int sp_offset = ByteUtils.hex2Int(apduVo.getP2())*2;
					// For a five-byte read, the fifth byte arrives in the LC field, because
					// getValue fills that field for every command.
					int readLength=ByteUtils.hex2Int(apduVo.getLC());
					if(originData == null){
						return retByte(ApduConstant.RSP_ERROR_LCLE);
					}
					// Zero means read to the end, e.g. with 40 stored characters and P2 0x04,
					// offset 8 leaves 32 characters.
					if(readLength==0 ){
						readLength=originData.length()-sp_offset;
					}else{
						readLength=readLength*2;
					}
					// This also rejects an offset past the end, which makes the computed length
					// negative.
					if(sp_offset < 0 || readLength < 0 || sp_offset + readLength > originData.length()){
						return retByte(ApduConstant.RSP_ERROR_LCLE);
					}
					return retByte(originData.substring(sp_offset,sp_offset+readLength)+ApduConstant.RSP_SUCCESS);

		}else if(writeecord(buffer)){
			if("".equals(random)){
				return  retByte(ApduConstant.RSP_ERROR_NORANDOM);
			}
			int length =ByteUtils.hex2Int(apduVo.getLC())*2;
			int valueLength =apduVo.getVALUE().length();
			if(valueLength != length || length < 8){
				return retByte(ApduConstant.RSP_ERROR_LCLE);
			}
			String value =apduVo.getVALUE().substring(0,length-8);
			String mac = apduVo.getVALUE().substring(length-8,length);
			String _mac=PbocUtils.PBOC_MAC(apduVo.getCLA()+apduVo.getINS()+apduVo.getP1()+apduVo.getP2()+apduVo.getLC()+value,ApduConstant.key,random);
			if(!mac.equals(_mac)){
				return retByte(ApduConstant.RSP_ERROR_MAC);
			}
			random="";
			String binaryString = ByteUtils.hexString2binaryString(apduVo.getP2());
			String recordFileName =  CommonUtil.addZeroForNum(ByteUtils.binaryString2hexString(binaryString.substring(0, 5)), 4);
			boolean saved = false;
			// Each record goes into the first empty or absent slot of the ten keys 0018-1 to
			// 0018-10 under appTag; when all ten are full the write fails.
			for (int i = 1; i <= 10; i++) {
				String write =   PreferencesUtils.getInstance().takeString(getApplicationContext(),appTag,"0018-"+i);
				if("".equals(write) || write==null){
					PreferencesUtils.getInstance().saveString(getApplicationContext(),appTag,"0018-"+i,value);
					saved = true;
					break;
				}
			}
			if(!saved){
				return retByte(ApduConstant.RSP_ERROR_LCLE);
			}
					Log.i("recordFileName",recordFileName);
					Log.i("write data",value.toString());
					return retByte(ApduConstant.RSP_SUCCESS);


		}else if(selectAidApdu(buffer)){
				// 特定AID返回用户唯一标识
				if(apduVo.getVALUE().equals("F0010203040506")){
					// This AID returns the stored user identifier from the ApduConstant.TAG
					// namespace and leaves appTag unchanged.
					String unique = PreferencesUtils.getInstance().takeString(this, ApduConstant.TAG, Contants.TAG_USER_UNQUE);
					return retByte(unique+ApduConstant.RSP_SUCCESS);
				}else{
					String tag= apduVo.getVALUE().toLowerCase();
					if(tag.length() < 1){
						return retByte(ApduConstant.RSP_ERROR_DATA_NOCOMPLETE);
					}
					appTag=tag;
					// The first hex character of the lowercased AID is dropped, so the SELECT data
					// decides which stored files later reads and writes see.
					appTag=tag.substring(1, tag.length());
					return retByte(ApduConstant.RSP_SUCCESS);
				}
		}else{


			return retByte(ApduConstant.RSP_ERROR_CLAINS_UNKNOW);
		}

	}

	/**
	 * Each detector checks only CLA and INS; the write commands expect CLA 0x04 and the others
	 * expect 0x00.
	 */
	private boolean selectAidApdu(byte[] apdu) {
		return (apdu.length >= 2) && (apdu[0] == (byte) 0x00)
				&& (apdu[1] == (byte) 0xA4);
	}
	private boolean readBrinary(byte[] apdu) {
		return (apdu.length >= 2) && (apdu[0] == (byte) 0x00)
				&& (apdu[1] == (byte) 0xB0);
	}
	private boolean writeBrinary(byte[] apdu) {
		return (apdu.length >= 2) && (apdu[0] == (byte) 0x04)
				&& (apdu[1] == (byte) 0xD6);
	}
	private boolean getRandom(byte[] apdu) {
		return (apdu.length >= 2) && (apdu[0] == (byte) 0x00)
				&& (apdu[1] == (byte) 0x84);
	}

	private boolean writeecord(byte[] apdu) {
		return (apdu.length >= 2) && (apdu[0] == (byte) 0x04)
				&& (apdu[1] == (byte) 0xDC);
	}

	/**
	 * Ending the link leaves random and appTag as they were.
	 */
	@Override
	public void onDeactivated(int reason) {

	}


	//命令解析
	private   ApduVo getValue(byte[] buffer) {
		// Header bytes become two-character hex fields. Data starts at hex index 10, after the
		// five header bytes, and runs for Lc bytes; any bytes beyond that are ignored.
		int LCLength = 0;
		ApduVo apduVo = new ApduVo();
		if (buffer.length < 5) {
			return null;
		}
		byte cla = buffer[0];
		byte ins = buffer[1];
		byte p1 = buffer[2];
		byte p2 = buffer[3];
		byte lc = buffer[4];
		LCLength = ByteUtils.bytetoint(lc);
		String bufferString=ByteUtils.Bytes2HexString(buffer);
		Log.i("apdu req:",bufferString);
		apduVo.setCLA(ByteUtils.byte2Hex(cla));
		apduVo.setINS(ByteUtils.byte2Hex(ins));
		apduVo.setP1(ByteUtils.byte2Hex(p1));
		apduVo.setP2(ByteUtils.byte2Hex(p2));
		apduVo.setLC(ByteUtils.byte2Hex(lc));
		// A bare header gives empty data whatever Lc says, so a READ BINARY is not rejected for
		// its length byte.
		if (buffer.length == 5) {
			apduVo.setVALUE("");
		} else if (buffer.length < 5 + LCLength) {
			return null;
		} else {
			apduVo.setVALUE(bufferString.substring(10, LCLength*2+10));
		}
		Log.i("apdu info:", apduVo.toString());
		return apduVo;
	}

	/**
	 * Replies are built as hex strings and converted to bytes here.
	 */
	private byte[] retByte(String rtn){
		return ByteUtils.HexString2Bytes(rtn);
	}

}
