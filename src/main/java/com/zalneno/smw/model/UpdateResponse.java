package com.zalneno.smw.model;

/**
 * 版本检查(OPS CW0301)的返回. isupload 为 1 时强制升级; 安装包地址为 getUpdateUrl()+download_path.
 */
public class UpdateResponse {
	public String version_id;
	public int isupload;
	public String upgrand_desc;
	public String download_path;
}
