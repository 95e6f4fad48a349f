/*
 * A BaseVo for one menu item, with upper-case string fields such as MENU_ID, PAR_MENU_ID, MENU_URL
 * and MENU_SORT, an int image resource, and a nested MenuDetailVo. The accessors are plain field
 * reads and writes, except getMenu_MoreVo and toString, which go to native code.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.entity.BaseVo;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class MenuDetailVo extends BaseVo {

	private static final long serialVersionUID = 6285610100773424647L;

	/**
	 * The fields are package-private, so code in the entity package can read or write them without
	 * using the accessors.
	 */
	String MOBILE_CAT;
	String CAN_DELETE;
	String MENU_ID;
	String MENU_NAME;
	String MENU_URL;
	String IS_CHILD;
	String IS_LOGIN;
	String MENU_ICON_PATH;
	/**
	 * menuImgRes is a primitive int, so it reads 0 until it is set.
	 */
	int menuImgRes;
	String MENU_DESC;
	String PAR_MENU_ID;
	String MOB_FUN_ATT;
	String MENU_SORT;
	/**
	 * setMenu_MoreVo stores the nested item in this field directly, but getMenu_MoreVo reads it
	 * through native code. Its result can't be assumed to be this field.
	 */
	MenuDetailVo menu_MoreVo;
	/**
	 * SIGN_CHANNEL starts as an empty string, so getSIGN_CHANNEL returns "" rather than null until
	 * it is set.
	 */
	String SIGN_CHANNEL = "";

	public String getCAN_DELETE() {
		return CAN_DELETE;
	}

	public String getIS_CHILD() {
		return IS_CHILD;
	}

	public String getIS_LOGIN() {
		return IS_LOGIN;
	}

	public String getMENU_DESC() {
		return MENU_DESC;
	}

	public String getMENU_ICON_PATH() {
		return MENU_ICON_PATH;
	}

	public String getMENU_ID() {
		return MENU_ID;
	}

	public String getMENU_NAME() {
		return MENU_NAME;
	}

	public String getMENU_SORT() {
		return MENU_SORT;
	}

	public String getMENU_URL() {
		return MENU_URL;
	}

	public String getMOBILE_CAT() {
		return MOBILE_CAT;
	}

	public String getMOB_FUN_ATT() {
		return MOB_FUN_ATT;
	}

	public int getMenuImgRes() {
		return menuImgRes;
	}

	public MenuDetailVo getMenu_MoreVo() {
		return (MenuDetailVo) JniLib1494237034.cL(new Object[]{this, 289});
	}

	public String getPAR_MENU_ID() {
		return PAR_MENU_ID;
	}

	public String getSIGN_CHANNEL() {
		return SIGN_CHANNEL;
	}

	public void setCAN_DELETE(String cAN_DELETE) {
		CAN_DELETE = cAN_DELETE;
	}

	public void setIS_CHILD(String iS_CHILD) {
		IS_CHILD = iS_CHILD;
	}

	public void setIS_LOGIN(String iS_LOGIN) {
		IS_LOGIN = iS_LOGIN;
	}

	public void setMENU_DESC(String mENU_DESC) {
		MENU_DESC = mENU_DESC;
	}

	public void setMENU_ICON_PATH(String mENU_ICON_PATH) {
		MENU_ICON_PATH = mENU_ICON_PATH;
	}

	public void setMENU_ID(String mENU_ID) {
		MENU_ID = mENU_ID;
	}

	public void setMENU_NAME(String mENU_NAME) {
		MENU_NAME = mENU_NAME;
	}

	public void setMENU_SORT(String mENU_SORT) {
		MENU_SORT = mENU_SORT;
	}

	public void setMENU_URL(String mENU_URL) {
		MENU_URL = mENU_URL;
	}

	public void setMOBILE_CAT(String mOBILE_CAT) {
		MOBILE_CAT = mOBILE_CAT;
	}

	public void setMOB_FUN_ATT(String mOB_FUN_ATT) {
		MOB_FUN_ATT = mOB_FUN_ATT;
	}

	public void setMenuImgRes(int menuImgRes) {
		this.menuImgRes = menuImgRes;
	}

	public void setMenu_MoreVo(MenuDetailVo menu_MoreVo) {
		this.menu_MoreVo = menu_MoreVo;
	}

	public void setPAR_MENU_ID(String pAR_MENU_ID) {
		PAR_MENU_ID = pAR_MENU_ID;
	}

	public void setSIGN_CHANNEL(String sIGN_CHANNEL) {
		SIGN_CHANNEL = sIGN_CHANNEL;
	}

	@Override
	public String toString() {
		return (String) JniLib1494237034.cL(new Object[]{this, 290});
	}

}
