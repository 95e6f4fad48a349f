/*
 * A serializable holder of two strings, txt1 and txt2; its serialVersionUID is fixed rather than
 * computed from the class.
 */
package com.zalneno.hce.utils;

import java.io.Serializable;

/**
 * HintActivity结果表的一行：名称txt1，值txt2
 */
public class HintVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String txt1;

	private String txt2;

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}
}
