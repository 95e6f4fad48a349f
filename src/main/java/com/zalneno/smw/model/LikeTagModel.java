package com.zalneno.smw.model;

/**
 * 兴趣标签(CSP CW0134/CW0136 的一项). checked 为是否已选.
 */
public class LikeTagModel {
	public String id;
	public String type_name;
	public boolean checked;
}
