/*
 * Carries a single comment id, exposed as commentId but stored in evaluateId.
 */
package com.zalneno.smw.model;

public class ServiceCommitCommentResult {
    private String evaluateId = null;

    public String getCommentId() {
        return evaluateId;
    }

    public void setCommentId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

}
