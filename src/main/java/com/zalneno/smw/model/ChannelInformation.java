/*
 * Holds the display settings for one channel tab as public flags and strings set directly by
 * callers, and orders tabs by tabOrder so that a sorted list runs from lowest to highest.
 */
package com.zalneno.smw.model;

public class ChannelInformation implements Comparable<ChannelInformation> {
	public boolean showEvaluation; // 显示评论区域
	public boolean showSearch; // 是否显示搜索
	public boolean showMore; //是否显示更多
	public boolean showNavigation = true; //是否显示栏目导航条
	
	public String tabTitle; //标题ID
	public String tabName; // 栏目名称
	public String evaluationImg; // 评论提示信息
	public String evaluationUrl; // 评论栏目Id
	
	public String image1; //标题背景
	public String image2; //标题背景2
	
	public int tabOrder; // 栏目顺序
	/**
	 * An int kept alongside the boolean showSearch; nothing here keeps the two in step.
	 */
	public int search; // 是否显示搜索
	public String searchDes; // 搜索显示提示文字
	public int type; // 栏目类型
	public int tabCode; //交易码
	
	public String h5Url; //h5地址

	@Override
	public int compareTo(ChannelInformation another) {
		// Sorts in ascending order of tabOrder: orders 3 and 5 give 3 - 5 = -2, so the first tab
		// sorts ahead of the second.
		return this.tabOrder - another.tabOrder;
	}

	@Override
	public String toString() {
		return "[tabTitle=" + tabTitle + ", tabName=" + tabName
                + ", showSearch=" + showSearch + ", showMore=" + showMore + ", showEvaluation="
                + showEvaluation + ", evaluationImg=" + evaluationImg + ", evaluationUrl="
                + evaluationUrl + "]";
	}

}
