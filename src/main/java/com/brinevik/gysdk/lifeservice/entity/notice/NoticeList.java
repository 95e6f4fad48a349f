/*
 * Holds one notice-list response: a STATUS and MSG pair, a bank notice number and the list of
 * NoticeVo entries, each read and written through a plain getter and setter.
 */
package com.brinevik.gysdk.lifeservice.entity.notice;

import java.util.List;

public class NoticeList {
    /**
     * Starts as an empty string, so the getter returns "" rather than null until it is set;
     * STATUS, MSG and list start as null.
     */
    private String              BankNoticeNum = "";
    private String              STATUS;
    private String              MSG;
    private List<NoticeVo>      list;

    public String getBankNoticeNum() {
        return BankNoticeNum;
    }

    public List<NoticeVo> getList() {
        return list;
    }

    public String getMSG() {
        return MSG;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setBankNoticeNum(String bankNoticeNum) {
        BankNoticeNum = bankNoticeNum;
    }

    public void setList(List<NoticeVo> noticeList) {
        this.list = noticeList;
    }

    public void setMSG(String msg) {
        MSG = msg;
    }

    public void setSTATUS(String status) {
        STATUS = status;
    }
}
