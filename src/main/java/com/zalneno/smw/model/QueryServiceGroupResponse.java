/*
 * Holds a tree of service entries: body lists GroupResponse nodes, and each node may hold child
 * nodes in contents. GroupResponse reports slidetype as its view style and defines value equality
 * over its 25 declared fields, so two separately parsed trees with the same data are equal and
 * hash alike. Comparing or hashing a node walks its whole contents subtree and its payInfo list.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

import java.util.List;

/**
 * 服务列表(CW0101)的返回: {"body":[GroupResponse...]}
 */
public class QueryServiceGroupResponse {
	/**
	 * Top-level nodes in response order; null until filled.
	 */
	public List<GroupResponse> body;

	/**
	 * 一个服务分组或分组内的一个服务. slidetype 是它的显示样式, 由 ServiceViewFactory 按它选出视图.
	 * equals/hashCode 比较全部字段(contents 与 payInfo 逐项比较), 因为 CachedGroupView 用
	 * tag.equals 找出已显示同样数据的视图来重用.
	 */
	public static class GroupResponse extends CachedGroupView.ServiceViewStyle {
		public String contentId;
		public String contentName;
		public String contentImage; // 图片名, 拼在 PRODUCTION_HTTP_IMG_SERVER+"image/get" 后
		public String contentDesc;
		public String contentUrl;
		public String contentType;
		public String isGroup; // 01 服务 02 分组 03 插件 04 外部地址
		public int contentShowNum; // 最多显示的子项个数, 0 为不限
		/**
		 * Children of a group; the same type nests to any depth, and both hashCode and equals take
		 * it into account.
		 */
		public List<GroupResponse> contents;
		public int slidetype; // 显示样式
		public String slidetypeCode;
		public int accessAuthority; // 1 公开 2 需登录 3/4 需实名
		public int navigation; // 是否显示原生顶部导航 1 显示 0 不显示
		public String serviceTel;
		public String serviceProvider;
		public String superState; // "1" 为 super 业务
		public String serviceSuperUrl;
		public String serviceSuperNav;
		public String serviceSuperShareDes;
		public String serviceSuperDes;
		public int depthCo; // 1 时显示星级
		public String ratio; // 宽:高, 如 "16:9"
		public String h5;
		public List<PayDetailListResponse.PayServiceModel> payInfo;
		public boolean locationPic;

		@Override
		public int getServiceViewStyle() {
			// The view style is slidetype itself, with no mapping.
			return slidetype;
		}

		/**
		 * Combines the same 25 fields that equals compares, starting at 1 and multiplying by 31
		 * before adding each one, with null fields counting as 0, so equal nodes get equal hashes;
		 * the int arithmetic wraps silently on overflow.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
			result = prime * result + ((contentName == null) ? 0 : contentName.hashCode());
			result = prime * result + ((contentImage == null) ? 0 : contentImage.hashCode());
			result = prime * result + ((contentDesc == null) ? 0 : contentDesc.hashCode());
			result = prime * result + ((contentUrl == null) ? 0 : contentUrl.hashCode());
			result = prime * result + ((contentType == null) ? 0 : contentType.hashCode());
			result = prime * result + ((isGroup == null) ? 0 : isGroup.hashCode());
			result = prime * result + contentShowNum;
			// List.hashCode mixes each child's hashCode in order, so a change anywhere down the
			// tree changes this value.
			result = prime * result + ((contents == null) ? 0 : contents.hashCode());
			result = prime * result + slidetype;
			result = prime * result + ((slidetypeCode == null) ? 0 : slidetypeCode.hashCode());
			result = prime * result + accessAuthority;
			result = prime * result + navigation;
			result = prime * result + ((serviceTel == null) ? 0 : serviceTel.hashCode());
			result = prime * result + ((serviceProvider == null) ? 0 : serviceProvider.hashCode());
			result = prime * result + ((superState == null) ? 0 : superState.hashCode());
			result = prime * result + ((serviceSuperUrl == null) ? 0 : serviceSuperUrl.hashCode());
			result = prime * result + ((serviceSuperNav == null) ? 0 : serviceSuperNav.hashCode());
			result = prime * result + ((serviceSuperShareDes == null) ? 0 : serviceSuperShareDes.hashCode());
			result = prime * result + ((serviceSuperDes == null) ? 0 : serviceSuperDes.hashCode());
			result = prime * result + depthCo;
			result = prime * result + ((ratio == null) ? 0 : ratio.hashCode());
			result = prime * result + ((h5 == null) ? 0 : h5.hashCode());
			result = prime * result + ((payInfo == null) ? 0 : payInfo.hashCode());
			// 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
			result = prime * result + (locationPic ? 1231 : 1237);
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
			// Exact class match rather than instanceof: a subclass instance never equals a plain
			// GroupResponse, which keeps equals symmetric.
			if (getClass() != o.getClass()) {
				return false;
			}
			GroupResponse other = (GroupResponse) o;
			// The six primitive fields are compared first, so most differing nodes fail before any
			// string or list comparison.
			if (contentShowNum != other.contentShowNum || slidetype != other.slidetype
					|| accessAuthority != other.accessAuthority || navigation != other.navigation
					|| depthCo != other.depthCo || locationPic != other.locationPic) {
				return false;
			}
			if (!CommonUtil.equals(contentId, other.contentId)) {
				return false;
			}
			if (!CommonUtil.equals(contentName, other.contentName)) {
				return false;
			}
			if (!CommonUtil.equals(contentImage, other.contentImage)) {
				return false;
			}
			if (!CommonUtil.equals(contentDesc, other.contentDesc)) {
				return false;
			}
			if (!CommonUtil.equals(contentUrl, other.contentUrl)) {
				return false;
			}
			if (!CommonUtil.equals(contentType, other.contentType)) {
				return false;
			}
			if (!CommonUtil.equals(isGroup, other.isGroup)) {
				return false;
			}
			// The child lists take part too, so two nodes that differ only deep in their subtrees
			// are unequal.
			if (!CommonUtil.equals(contents, other.contents)) {
				return false;
			}
			if (!CommonUtil.equals(slidetypeCode, other.slidetypeCode)) {
				return false;
			}
			if (!CommonUtil.equals(serviceTel, other.serviceTel)) {
				return false;
			}
			if (!CommonUtil.equals(serviceProvider, other.serviceProvider)) {
				return false;
			}
			if (!CommonUtil.equals(superState, other.superState)) {
				return false;
			}
			if (!CommonUtil.equals(serviceSuperUrl, other.serviceSuperUrl)) {
				return false;
			}
			if (!CommonUtil.equals(serviceSuperNav, other.serviceSuperNav)) {
				return false;
			}
			if (!CommonUtil.equals(serviceSuperShareDes, other.serviceSuperShareDes)) {
				return false;
			}
			if (!CommonUtil.equals(serviceSuperDes, other.serviceSuperDes)) {
				return false;
			}
			if (!CommonUtil.equals(ratio, other.ratio)) {
				return false;
			}
			if (!CommonUtil.equals(h5, other.h5)) {
				return false;
			}
			if (!CommonUtil.equals(payInfo, other.payInfo)) {
				return false;
			}
			// Reached only when all 25 fields matched.
			return true;
		}

		@Override
		public String toString() {
			// Prints only four fields, so two unequal nodes can print identically.
			return "GroupResponse [contentId=" + contentId + ", contentName=" + contentName
					+ ", isGroup=" + isGroup + ", slidetype=" + slidetype + "]";
		}
	}
}
