/*
 * A BaseVo for one menu entry. Gson maps upper-case JSON keys such as MENU_ID, MENU_URL and
 * IS_NATIVE onto camel-case fields through @SerializedName. String constants give the code values
 * for the favourite and native flags. localSrc, menuImgRes and isCanShake carry no Gson
 * annotations. Every accessor is a plain field read or write, while toString is native.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.bangcle.andJni.JniLib1494237034;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.entity.BaseVo;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class DynamicMenuVo extends BaseVo {

	/**
	 * These flags are strings, so callers must compare them with equals against these constants,
	 * not with ==.
	 */
	public static final String MENU_FAV_NOT = "00";
	public static final String MENU_FAV_DEFAULT_NOT = "10";
	public static final String MENU_FAV_DEFAULT = "11";
	/**
	 * MENU_TYPE_NATIVE and MENU_TYPE_NATIVE_NOT are one-character strings, while the favourite
	 * codes above are two characters long.
	 */
	public static final String MENU_TYPE_NATIVE = "1";
	public static final String MENU_TYPE_NATIVE_NOT = "0";
	private static final long serialVersionUID = -2263142636310369617L;

	@Expose
	@SerializedName("MENU_ID")
	private String menuId;
	@Expose
	@SerializedName("MENU_PAR_ID")
	private String menuParId;
	@Expose
	@SerializedName("MENU_NAME")
	private String menuName;
	@Expose
	@SerializedName("MENU_TYPE")
	private String menuType;
	private int localSrc;
	@Expose
	@SerializedName("MENU_IMG")
	private String menuImg;
	@Expose
	@SerializedName("MENU_DESC")
	private String menuDesc;
	@Expose
	@SerializedName("MENU_FLAG")
	private String menuFlag;
	@Expose
	@SerializedName("MENU_LEVEL")
	private String menuLevel;
	@Expose
	@SerializedName("MENU_URL")
	private String MenuUrl;
	@Expose
	@SerializedName("MENU_OPER")
	private String menuOper;
	@Expose
	@SerializedName("MENU_DATATIME")
	private String menuDatatime;
	@Expose
	@SerializedName("INNER_ORD")
	private String innerOrd;
	@Expose
	@SerializedName("IS_NEED_LOGIN")
	private String isNeedLogin;
	@Expose
	@SerializedName("IS_FAV_DEFAULT")
	private String isFavDefault;
	@Expose(serialize = true, deserialize = true)
	@SerializedName("IS_NATIVE")
	private String isNative;
	private int menuImgRes;
	/**
	 * isCanShake starts true, while the String fields start null and the ints start 0.
	 */
	private boolean isCanShake = true;


	public String getInnerOrd() {
		return innerOrd;
	}

	public String getIsFavDefault() {
		return isFavDefault;
	}

	public String getIsNative() {
		return isNative;
	}

	public String getIsNeedLogin() {
		return isNeedLogin;
	}

	public int getLocalSrc() {
		return localSrc;
	}

	public String getMenuDatatime() {

		return menuDatatime;
	}

	public String getMenuDesc() {
		return menuDesc;
	}

	public String getMenuFlag() {
		return menuFlag;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuImg() {
		return menuImg;
	}

	public int getMenuImgRes() {
		return menuImgRes;
	}

	public String getMenuLevel() {
		return menuLevel;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuOper() {
		return menuOper;
	}

	public String getMenuParId() {
		return menuParId;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getMenuUrl() {
		return MenuUrl;
	}

	/**
	 * This getter and its setter use the isCanShake field directly, with no flag string behind
	 * them.
	 */
	public boolean isCanShake() {
		return isCanShake;
	}

	public void setCanShake(boolean isCanShake) {
		this.isCanShake = isCanShake;
	}

	public void setInnerOrd(String innerOrd) {
		this.innerOrd = innerOrd;
	}

	public void setIsFavDefault(String isFavDefault) {
		this.isFavDefault = isFavDefault;
	}

	public void setIsNative(String isNative) {
		this.isNative = isNative;
	}

	public void setIsNeedLogin(String isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
	}

	public void setLocalSrc(int localSrc) {
		this.localSrc = localSrc;
	}

	public void setMenuDatatime(String menuDatatime) {
		this.menuDatatime = menuDatatime;
	}

	public void setMenuDesc(String menuDesc) {
		this.menuDesc = menuDesc;
	}

	public void setMenuFlag(String menuFlag) {
		this.menuFlag = menuFlag;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public void setMenuImgRes(int menuImgRes) {
		this.menuImgRes = menuImgRes;
	}

	public void setMenuLevel(String menuLevel) {
		this.menuLevel = menuLevel;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuOper(String menuOper) {
		this.menuOper = menuOper;
	}

	public void setMenuParId(String menuParId) {
		this.menuParId = menuParId;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public void setMenuUrl(String menuUrl) {
		MenuUrl = menuUrl;
	}

	/**
	 * The text comes from native code, so its format and field order can't be learned from Java.
	 */
	@Override
	public String toString() {
		return (String) JniLib1494237034.cL(new Object[]{this, 288});
	}

}
