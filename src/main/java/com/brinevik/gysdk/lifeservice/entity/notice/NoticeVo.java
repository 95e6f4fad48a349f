/*
 * Describes one notice entry with an ID, a URL, introduced content and a bank notice number, each
 * read and written through a plain getter and setter, on top of whatever BaseEntity provides.
 */
package com.brinevik.gysdk.lifeservice.entity.notice;

import com.brinevik.base.BaseEntity;

public class NoticeVo extends BaseEntity {
    private String ANNO_ID;
    private String URL;
    /**
     * Defaults to an empty string, unlike the other three fields, which stay null until their
     * setters run.
     */
    private String BANK_NOTICE_NUM = "";
    private String INTRODUCED_CONTENT;

    public String getANNO_ID() {
        return ANNO_ID;
    }

    public String getBANK_NOTICE_NUM() {
        return BANK_NOTICE_NUM;
    }

    public String getINTRODUCED_CONTENT() {
        return INTRODUCED_CONTENT;
    }

    public String getURL() {
        return URL;
    }

    public void setANNO_ID(String annoId) {
        ANNO_ID = annoId;
    }

    public void setBANK_NOTICE_NUM(String bankNoticeNum) {
        BANK_NOTICE_NUM = bankNoticeNum;
    }

    public void setINTRODUCED_CONTENT(String introducedContent) {
        INTRODUCED_CONTENT = introducedContent;
    }

    public void setURL(String url) {
        URL = url;
    }
}
