package com.zalneno.smw.emoji;

/**
 * 一个表情：资源 id、drawable 名和输入框中对应的文字（如 "[微笑]"）。
 */
public class ChatEmoji {

	/** drawable 资源 id */
	private int id;
	/** 文字，如 "[微笑]" */
	private String character;
	/** drawable 资源名 */
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
