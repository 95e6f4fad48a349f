/*
 * Holds a user's name, phone and ID number, fixed at construction with getters only, plus an ID
 * photo file field read through getIdPic.
 */
package com.zalneno.smw.model;

import java.io.File;

/**
 * 贵阳实名认证中逐步填写的用户资料: 姓名、手机号、身份证号及身份证照片.
 */
public class GuiYangUser {
	private String name;
	private String tel;
	private String idcode;
	private File idPic; // 身份证正面照片

	public GuiYangUser(String name, String tel, String idcode) {
		this.name = name;
		this.tel = tel;
		this.idcode = idcode;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getIdcode() {
		return idcode;
	}

	public File getIdPic() {
		return idPic;
	}
}
