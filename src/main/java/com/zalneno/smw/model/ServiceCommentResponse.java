/*
 * Holds one comment as a serializable bean with a list of child entries and a local temporary
 * flag; callers fill it through setters and read it through getters, and the id and article
 * accessors map onto differently named fields.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.List;

public class ServiceCommentResponse implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay compatible with this class as long as the field
     * layout does not change.
     */
    private static final long serialVersionUID = 1L;
    private String evaluateId = null;
    private String content = null;
    private String serviceId = null;
    private String createTime = null;
    private String userId = null;
    private String nickname = null;
    private List<ServiceCommentChild> childList = null;

    /**
     * Starts false and changes only through setTemp; it has no link to the other fields.
     */
    private boolean isTemp = false;

    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    /**
     * Reads evaluateId, so the id property and the evaluateId field are the same value.
     */
    public String getId() {
        return evaluateId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns serviceId; setArticleId writes the same field.
     */
    public String getArticleId() {
        return serviceId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public List<ServiceCommentChild> getChildList() {
        return childList;
    }

    public void setId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setArticleId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setChildList(List<ServiceCommentChild> childList) {
        this.childList = childList;
    }

}
