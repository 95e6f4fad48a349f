/*
 * A BaseVo holding a list of MenuDetailVo items and a MENU_VERSION string, plus a public static
 * menus field that every instance shares. getinstance and getMenus go to native code.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.bangcle.andJni.JniLib1494237034;
import com.brinevik.entity.BaseVo;

import java.util.List;


// Methods that call JniLib1494237034 run in native code; the last argument selects the method.
public class Menus extends BaseVo {
	/**
	 * This declaration has a return type, so it is an ordinary private method named Menus, not a
	 * constructor. Java still supplies the default public constructor.
	 */
	private void Menus() {
		JniLib1494237034.cV(new Object[]{this, 292});
	}

	public static Menus getinstance() {
		return (Menus) JniLib1494237034.cL(new Object[]{293});
	}

	private static final long serialVersionUID = -9026706529055712439L;
	List<MenuDetailVo> list;

	String MENU_VERSION;

	/**
	 * menus is static and public, so any code can read or replace it directly.
	 */
	public static Menus menus;


	public List<MenuDetailVo> getList() {
		return list;
	}

	public String getMENU_VERSION() {
		return MENU_VERSION;
	}

	public Menus getMenus(){
		return (Menus) JniLib1494237034.cL(new Object[]{this, 291});
	}

	public void setList(List<MenuDetailVo> list) {
		this.list = list;
	}

	public void setMENU_VERSION(String mENU_VERSION) {
		MENU_VERSION = mENU_VERSION;
	}

	/**
	 * This setter writes the static field, so calling it on any instance changes the value that
	 * every instance sees.
	 */
	public void setMenus(Menus menus){
		Menus.menus = menus;
	}

}
