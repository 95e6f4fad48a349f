/*
 * A BaseVo carrying version-check data as strings: the current version number, client type, app
 * description, app URL, menu version and several flags. Each field has a plain getter and setter.
 * The static getVersion and setVersion go to native code, next to a private static version field.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.entity.BaseVo;

// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
@SuppressWarnings("serial")
public class VersionInfo extends BaseVo{

	/**
	 * The field and its accessors are spelled GESTRUE_PWD_FLAG, so callers must use that spelling.
	 */
	private String GESTRUE_PWD_FLAG;
	private String CURR_VER_NO;
	private String CLI_TYPE;
	private String APP_DESC;
	private String MENU_FLAG;
	private String MENU_VERSION;
	private String APPOINTED_FLAG;
	private String UPD_FLAG;
	private String APP_URL;

	private static final long serialVersionUID = 1L;

	/**
	 * setVersion passes only its argument to native code, so Java alone can't show whether the
	 * value ends up in this field.
	 */
	private static VersionInfo version;

	public static VersionInfo getVersion() {
		return (VersionInfo) JniLib1494237034.cL(new Object[]{294});
	}

	public static void setVersion(VersionInfo version) {
		JniLib1494237034.cV(new Object[]{version, 295});
	}

	public String getAPPOINTED_FLAG() {
		return APPOINTED_FLAG;
	}

	public String getAPP_DESC() {
		return APP_DESC;
	}

	public String getAPP_URL() {
		return APP_URL;
	}

	public String getCLI_TYPE() {
		return CLI_TYPE;
	}

	public String getCURR_VER_NO() {
		return CURR_VER_NO;
	}

	public String getGESTRUE_PWD_FLAG() {
		return GESTRUE_PWD_FLAG;
	}

	public String getMENU_FLAG() {
		return MENU_FLAG;
	}

	public String getMENU_VERSION() {
		return MENU_VERSION;
	}

	public String getUPD_FLAG() {
		return UPD_FLAG;
	}

	/**
	 * Each setter stores the reference it is given, null included, with no parsing or checks.
	 */
	public void setAPPOINTED_FLAG(String aPPOINTED_FLAG) {
		APPOINTED_FLAG = aPPOINTED_FLAG;
	}

	public void setAPP_DESC(String aPP_DESC) {
		APP_DESC = aPP_DESC;
	}

	public void setAPP_URL(String aPP_URL) {
		APP_URL = aPP_URL;
	}

	public void setCLI_TYPE(String cLI_TYPE) {
		CLI_TYPE = cLI_TYPE;
	}

	public void setCURR_VER_NO(String cURR_VER_NO) {
		CURR_VER_NO = cURR_VER_NO;
	}

	public void setGESTRUE_PWD_FLAG(String gESTRUE_PWD_FLAG) {
		GESTRUE_PWD_FLAG = gESTRUE_PWD_FLAG;
	}

	public void setMENU_FLAG(String mENU_FLAG) {
		MENU_FLAG = mENU_FLAG;
	}

	public void setMENU_VERSION(String mENU_VERSION) {
		MENU_VERSION = mENU_VERSION;
	}

	public void setUPD_FLAG(String uPD_FLAG) {
		UPD_FLAG = uPD_FLAG;
	}

}
