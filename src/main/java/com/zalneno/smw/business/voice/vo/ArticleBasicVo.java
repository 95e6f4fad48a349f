/*
 * One article in a list that also works as a service view item, since getServiceViewStyle returns
 * ServiceNotificationView's view type. Apart from commentCount, the private fields have getters
 * but no setters here, while the four super fields are public. equals and hashCode cover all
 * fourteen fields, commentCount included, so two instances match only when every field is equal.
 */
package com.zalneno.smw.business.voice.vo;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.service.module.ServiceNotificationView;
import com.zalneno.smw.utils.CommonUtil;

/**
 * 资讯列表(CW1006/CW1015)中的一篇文章.
 * 作为一条公告显示时样式为 2002 (ServiceNotificationView); equals/hashCode 比较全部字段,
 * 供 CachedGroupView 重用已显示同一篇文章的视图.
 */
public class ArticleBasicVo extends CachedGroupView.ServiceViewStyle {
	private String id;
	private String name; // 标题
	private String summary; // 摘要
	private String imgUrl; // 图片地址
	private String pubPath; // 文章页地址
	private String publishdate; // 发布时间
	private String businesstype; // 含 "3" 为图集
	private String commentCount; // 评论数
	private boolean outer; // 是否外链
	private String outerUrl; // 外链地址

	/**
	 * These four public fields have no accessors, yet they count in equals and hashCode like the
	 * private ones.
	 */
	public String superState; // "1" 为 super 业务
	public String serviceSuperUrl;
	public String serviceSuperNav;
	public String serviceSuperShareDes;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPubPath() {
		return pubPath;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public String getCommentCount() {
		return commentCount;
	}

	/**
	 * Changing the count changes equals and hashCode, so an instance held in a hash-based set or
	 * map must be taken out before this call and put back afterwards.
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isOuter() {
		return outer;
	}

	public String getOuterUrl() {
		return outerUrl;
	}

	@Override
	public int getServiceViewStyle() {
		return ServiceNotificationView.VIEW_TYPE;
	}

	@Override
	public int hashCode() {
		// The usual multiply-by-31 combination: a null field adds 0, and the boolean adds 1231 or
		// 1237, as Boolean.hashCode does.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((summary == null) ? 0 : summary.hashCode());
		result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());
		result = prime * result + ((pubPath == null) ? 0 : pubPath.hashCode());
		result = prime * result + ((publishdate == null) ? 0 : publishdate.hashCode());
		result = prime * result + ((businesstype == null) ? 0 : businesstype.hashCode());
		result = prime * result + ((commentCount == null) ? 0 : commentCount.hashCode());
		result = prime * result + (outer ? 1231 : 1237);
		result = prime * result + ((outerUrl == null) ? 0 : outerUrl.hashCode());
		result = prime * result + ((superState == null) ? 0 : superState.hashCode());
		result = prime * result + ((serviceSuperUrl == null) ? 0 : serviceSuperUrl.hashCode());
		result = prime * result + ((serviceSuperNav == null) ? 0 : serviceSuperNav.hashCode());
		result = prime * result + ((serviceSuperShareDes == null) ? 0 : serviceSuperShareDes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o) {
			return false;
		}
		// getClass is used rather than instanceof, so an instance of a subclass never equals an
		// ArticleBasicVo, even with the same fields.
		if (getClass() != o.getClass()) {
			return false;
		}
		ArticleBasicVo other = (ArticleBasicVo) o;
		// outer, the only primitive, is compared first; the string fields follow in the order they
		// are declared.
		return outer == other.outer
				&& CommonUtil.equals(id, other.id)
				&& CommonUtil.equals(name, other.name)
				&& CommonUtil.equals(summary, other.summary)
				&& CommonUtil.equals(imgUrl, other.imgUrl)
				&& CommonUtil.equals(pubPath, other.pubPath)
				&& CommonUtil.equals(publishdate, other.publishdate)
				&& CommonUtil.equals(businesstype, other.businesstype)
				&& CommonUtil.equals(commentCount, other.commentCount)
				&& CommonUtil.equals(outerUrl, other.outerUrl)
				&& CommonUtil.equals(superState, other.superState)
				&& CommonUtil.equals(serviceSuperUrl, other.serviceSuperUrl)
				&& CommonUtil.equals(serviceSuperNav, other.serviceSuperNav)
				&& CommonUtil.equals(serviceSuperShareDes, other.serviceSuperShareDes);
	}

	@Override
	public String toString() {
		// Only id, name and businesstype are printed, so two unequal instances can print the same
		// text.
		return "ArticleBasicVo [id=" + id + ", name=" + name + ", businesstype=" + businesstype + "]";
	}
}
