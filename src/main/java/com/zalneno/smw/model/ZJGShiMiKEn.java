/*
 * Holds four string fields of a card record. objectFromData builds it from JSON, and as a
 * Parcelable it passes between components; the Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package com.zalneno.smw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 张家港市民卡信息(site04 CW0331 按卡号查询的返回), 以 "ZJGShiMiKEn" 放进 Bundle.
 */
public class ZJGShiMiKEn implements Parcelable {
	private String cardnum; // 卡号
	private String name; // 持卡人姓名
	private String idcardcode; // 身份证号
	private String mobile; // 手机号

	public ZJGShiMiKEn() {
	}

	/**
	 * Read order must match writeToParcel: cardnum, name, idcardcode, mobile. Reordering either
	 * side silently swaps values.
	 */
	protected ZJGShiMiKEn(Parcel in) {
		cardnum = in.readString();
		name = in.readString();
		idcardcode = in.readString();
		mobile = in.readString();
	}

	/**
	 * 由卡号查询返回的 JSON 文本生成.
	 */
	public static ZJGShiMiKEn objectFromData(String str) {
		// A new Gson per call; malformed text makes Gson throw JsonSyntaxException, and null or
		// empty text yields null.
		return new Gson().fromJson(str, ZJGShiMiKEn.class);
	}

	public String getCardnum() {
		return cardnum;
	}

	public String getName() {
		return name;
	}

	public String getIdcardcode() {
		return idcardcode;
	}

	public String getMobile() {
		return mobile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardnum);
		dest.writeString(name);
		dest.writeString(idcardcode);
		dest.writeString(mobile);
	}

	public static final Creator<ZJGShiMiKEn> CREATOR = new Creator<ZJGShiMiKEn>() {
		@Override
		public ZJGShiMiKEn createFromParcel(Parcel in) {
			return new ZJGShiMiKEn(in);
		}

		@Override
		public ZJGShiMiKEn[] newArray(int size) {
			return new ZJGShiMiKEn[size];
		}
	};
}
