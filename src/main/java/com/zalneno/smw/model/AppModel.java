/*
 * Plain bean for one app entry's id, name and url.
 */
package com.zalneno.smw.model;

/**
 * H5 应用列表中的一项.
 */
public class AppModel {
	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Null fields print as "null", since string concatenation converts them.
		return "AppModel [id=" + id + ", name=" + name + ", url=" + url + "]";
	}
}
