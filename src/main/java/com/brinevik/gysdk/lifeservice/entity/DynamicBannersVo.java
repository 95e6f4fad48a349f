/*
 * A BaseVo that describes one banner by content, image, title and id strings, each with a plain
 * getter and setter.
 */
package com.brinevik.gysdk.lifeservice.entity;

import com.brinevik.entity.BaseVo;

public class DynamicBannersVo extends BaseVo {

	private static final long serialVersionUID = 4899538278040152828L;

	/**
	 * Each of the four fields starts as an empty string, so its getter returns "" until a setter
	 * runs. A setter given null still stores null.
	 */
	private String ADVERT_CONTENT = "";
	private String ADVERT_IMG = "";
	private String ADVERT_TITLE = "";
	private String ADVERT_ID = "";


	public String getADVERT_CONTENT() {
		return ADVERT_CONTENT;
	}

	public String getADVERT_ID() {
		return ADVERT_ID;
	}

	public String getADVERT_IMG() {
		return ADVERT_IMG;
	}

	public String getADVERT_TITLE() {
		return ADVERT_TITLE;
	}

	public void setADVERT_CONTENT(String aDVERT_CONTENT) {
		ADVERT_CONTENT = aDVERT_CONTENT;
	}

	public void setADVERT_ID(String aDVERT_ID) {
		ADVERT_ID = aDVERT_ID;
	}

	public void setADVERT_IMG(String aDVERT_IMG) {
		ADVERT_IMG = aDVERT_IMG;
	}

	public void setADVERT_TITLE(String aDVERT_TITLE) {
		ADVERT_TITLE = aDVERT_TITLE;
	}

}
