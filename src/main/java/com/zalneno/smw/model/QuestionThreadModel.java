/*
 * Serializable bean for one question thread in a list, holding its author, content, timing, review
 * and reply state in private fields behind plain getters and setters, with no checks or
 * conversion. Counts and ids stay strings, while the status and yes-no flags are ints that read 0
 * until they are set.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 问题列表model<br/>
 * mCommentNum : 评论数 <br/>
 * mUserId ： 用户Id<br/>
 * mUserName ： 用户名 <br/>
 * mUserPhoto : 用户头像<br/>
 * mContent：内容<br/>
 * mCreateTime：创建时间<br/>
 * mImageUrl ： 图片地址列表<br/>
 * mStatus : 审核状态<br/>
 * mAddress ： 创建地址<br/>
 * mIsNetReply : 是否在线回复<br/>
 * mIsTop ： 是否置顶<br/>
 * mHaveComment ：是否评论<br/>
 * mCommentUserType ：评论人员身份<br/>
 * mReplierName：回复人名称<br/>
 * mAnswerContent：领导回复的内容<br/>
 * isAccept：是否接受回复  1是 0否<br/>
 * mAnswerUserId：这个用于判断是否是领导的回复<br/>
 */
public class QuestionThreadModel implements Serializable{
	
	/**
	 * A fixed serialVersionUID, so Java serialization keeps accepting stored instances after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 9051928867432351584L;
	private String mEventId;
	private String mCommentNum;
	private String mUserId;
	private String mUserName;
	private String mUserPhoto;
	private String mContent;
	private String mCreateTime;
	/**
	 * A single String even though the notes call it an address list; no splitting happens in this
	 * class.
	 */
	private String mImageUrl;
	private int mStatus;
	private String mAddress;
	private int mIsNetReply;
	private int mIsTop;
	private int mHaveComment;
	private int mCommentUserType;
	private String mReplierName;
	private String mAnswerContent;
	/**
	 * Has no m prefix, unlike its neighbours, so its accessors are getIsAccept and setIsAccept.
	 */
	private int isAccept;
	private String mAnswerUserId;
    /**
     * mTitle and mEventId are the two fields not covered by the notes above.
     */
    private String mTitle;
	public String getEventId() {
		return mEventId;
	}
	public void setEventId(String id) {
		this.mEventId = id;
	}
	/**
	 * The comment count is returned as text; callers parse it if they need a number.
	 */
	public String getCommentNum() {
		return mCommentNum;
	}
	public void setCommentNum(String commentNum) {
		this.mCommentNum = commentNum;
	}
	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String userName) {
		this.mUserName = userName;
	}
	public String getUserPhoto() {
		return mUserPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.mUserPhoto = userPhoto;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	public String getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int status) {
		this.mStatus = status;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		this.mAddress = address;
	}
	public int getIsNetReply() {
		return mIsNetReply;
	}
	public void setIsNetReply(int isNetReply) {
		this.mIsNetReply = isNetReply;
	}
	public int getIsTop() {
		return mIsTop;
	}
	public void setIsTop(int isTop) {
		this.mIsTop = isTop;
	}
	public int getHaveComment() {
		return mHaveComment;
	}
	public void setHaveComment(int haveComment) {
		this.mHaveComment = haveComment;
	}
	public int getCommentUserType() {
		return mCommentUserType;
	}
	public void setCommentUserType(int commentUserType) {
		this.mCommentUserType = commentUserType;
	}
	public String getReplierName() {
		return mReplierName;
	}
	public void setReplierName(String replierName) {
		this.mReplierName = replierName;
	}
	public String getAnswerContent() {
		return mAnswerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.mAnswerContent = answerContent;
	}
	public int getIsAccept() {
		return isAccept;
	}
	public void setIsAccept(int isAccept) {
		// The parameter shadows the field, so this. is needed for the write to reach the field.
		this.isAccept = isAccept;
	}
	/**
	 * These accessor names keep the field's m prefix, unlike the rest of the class.
	 */
	public String getmAnswerUserId() {
		return mAnswerUserId;
	}
	public void setmAnswerUserId(String mAnswerUserId) {
		this.mAnswerUserId = mAnswerUserId;
	}

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
