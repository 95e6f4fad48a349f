/*
 * Holds app-wide constants: server base URLs, preference keys, enums whose constant names serve as
 * protocol field names, command paths and response codes, plus a login check over stored
 * credentials. Most are plain values. The enums carry meaning through name(), so renaming a
 * constant changes the key it produces.
 */
package com.zalneno.hce.utils;

import android.content.Context;

public class Contants {
	public final static String BLANK =" ";
	public final static String EMPTY ="";
	
	public static final String APPID = "YOUR_APP_ID";
	/**
	 * Set once when the class loads, from getHost().
	 */
	public static final String SERVER_HOST = getHost();
	
	public static final String VERSION = "1.0";
	public static final String OS_AND = "and";

	public static final boolean isOnline = true;

	public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFfTbnnVBLKg+tS61aRXvIqn8Z2rSL4KEXrhBEnRngwn2fTzzV8QI5FKmfBD0JQ+IqrG0bo8+dvrE4D2F7FDaOIfAT3/s81hcC4+OGq1i6IFEB1W63nieEL6Pg7IDPCTMp5uXybFWCRunNjilxnEvWqcDSl5Fd1mLVXi3tbwYfuwIDAQAB";

	// SP
	public static String TAG_SP = "hce";
	public static String TAG_BUSSINESS_UNIQUE = "bussiness_unque";
	public static String TAG_BUSSINESS_NAME = "bussiness_shopname";
	public static String TAG_BUSSINESS_USERNAME = "bussiness_username";
	public static String TAG_BUSSINESS_PASSWORD = "bussiness_passwor";
	public static String TAG_USER_UNQUE = "user_unque";

	/*          <-------------------  ADF  ----------------------->       */
	public static String ADF_SMK_CODE = "101";// 智能卡应用码
	public static String DF_CODE = "0015";// 通用目录文件

	public static String LONGIN_TYPE_REFRSH = "1";


	/**
	 * Reads usn and psw from the preferences named by TAG_SP, keyed by PREFERENCES_KEY names.
	 * Returns true only when both are non-null and non-empty, so one stored value alone still
	 * counts as logged out.
	 */
	public static boolean isLogin(Context context) {
		String usn = PreferencesUtils.getInstance().takeString(context, Contants.TAG_SP, PREFERENCES_KEY.usn.name());
		String pws = PreferencesUtils.getInstance().takeString(context, Contants.TAG_SP, PREFERENCES_KEY.psw.name());

		if (!"".equals(usn) && usn != null && !"".equals(pws) && pws != null) {
			return true;
		}

		return false;
	}

	public static final String getHost() {
		return "http://api.service.example/hcecard/remote";
	}

	public static final String getH5Host() {
		return "http://api.service.example/hcecard/static/h5";
	}
	
	/**
	 * Each constant carries a page path starting with a slash, and getValue returns it unchanged.
	 */
	public static enum AddressEnum {
		APPLY_CARD("/cardapply/temp.html"), GET_BALANCE(
				"/balance/balancelist.html"), BRANCH("/branch/branchlist.html"), BUSINESS_LIST(
				"/business/businesslist.html"), ABOUT("/about/about.html"), GET_RECORD(
				"/record/recordlist.html"), SELF_INFO("/selfinfo/cselfinfo.html"), LOSS(
				"/loss/loss.html");

		private String value;

		private AddressEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Constant names are the preference keys; for example, usn.name() is the "usn" key read in
	 * isLogin.
	 */
	public static enum PREFERENCES_KEY {
		usn, psw, auto_city
	}

	/**
	 * The names in these enums double as map keys. LoadNormalCardActivity reads rtnCode and rtnMsg
	 * through PROTOCOL_RESP_HEAD names and puts the card number under
	 * PROTOCOL_REQ_BODY_DATA.cardFaceNo, so renaming a constant changes the key on the wire.
	 */
	public static enum PROTOCOL_REQ_HEAD {
		appid, version, sessionid, os, appver, uuid
	}

	public static enum PROTOCOL_RESP_HEAD {
		rtnCode, rtnMsg, rtnData
	}

	public static enum PROTOCOL_RESP_BODY {
		aes, sessionid, ticket, balance
	}

	public static enum PROTOCOL_REQ_BODY_DATA {
		imei, imsi, type, mobile, rePassword, captcha, loginName, password, userCid, cardpCode, cardFaceNo, txnAmt, mctCode, userUnqueId, bussinessUserNo, cardDevelopersNo, cardUserName, cardUserId, cardUserSex, cardUserPhone, cardBalance, cardNo, consumeMoney, orderInfo, mer_no, in_source, order_no, subject_name, order_amt, order_ccy, order_time, order_content, notify_url, return_url, user_id
	}

	public static enum PROTOCOL_CONTEN_KEY {
		head, body
	}

	public static enum ContentTypeEnum {
		text, json, binary
	}

	public static enum CryptoTyepEnum {
		none, rsa, aes
	}

	/**
	 * Pairs each command name with its request path, so a command can be referred to by either
	 * one.
	 */
	public static enum PROTOCOL_COMMAND {

		DFHSIGN("/dfhsign"), GET_AES("/init"), REGISTER("/user/register"), LOGIN(
				"/user/login"), FASTLOGIN("/user/fastlogin"), GET_PROGRESS(
				"/card/getProcess"), PHONE_CARD_LOAD("/txn/charge"), CONSUME(
				"/txn/consume"), GET_USERINFO("/user/getInfo"), CARD_EPLOAD_INIT(
				"/temp/eploadinit"), CARD_EPLOAD("/temp/epload"), CARD_DEVELOP(
				"/card/develop"), GET_CARD_DEVELOP("/card/developcardlist"), APPLY_CARD(
				"/card/apply/card"), GET_CARDLIST("/card/cardlist"), GET_CARD(
				"/card/getcard"), GET_RECORD("/card/getrecord"), EP_LOAD(
				"/card/epload"), DEL_CARD("/card/delcard"), EP_CONSUM("card/consume"), PAY_ALI_SIGN("/sign");

		private String value;

		private PROTOCOL_COMMAND(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public String getCode() {
			return this.name();
		}

		/**
		 * Linear search by constant name: "LOGIN" gives "/user/login". A code matching no constant
		 * is returned as given, so a path passed in comes back unchanged, and null matches nothing
		 * and comes back as null.
		 */
		public static String getValue(String code) {
			for (PROTOCOL_COMMAND c : PROTOCOL_COMMAND.values()) {
				if (c.getCode().equals(code)) {
					return c.getValue();
				}
			}
			return code;
		}

		@Override
		public String toString() {
			return this.name();
		}
	}
	
	/**
	 * CODE_000000 is the success code checked in LoadNormalCardActivity; every other value there
	 * counts as failure and its rtnMsg is shown.
	 */
	public interface ResponseCode  {
		String CODE_000000= "000000";
		
		String CODE_900905 ="900905";
		String CODE_900001 ="900001";
		String CODE_900002 ="900002";
		String CODE_900003 ="900003";
		
	}
}
