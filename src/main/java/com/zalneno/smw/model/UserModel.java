/*
 * Holds a user account profile as a serializable bean. Every value is set and read through paired
 * accessors that do no checking. The only logic is hasRealNameVerify, which tests the stored level
 * code. The accessors keep the fields' m prefix, so bean tools see property names such as mUserid
 * and mIsActive.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 用户实体model
 */
public class UserModel implements Serializable {

    private final static String TAG = "UserModel";

    /**
     * A fixed id, so serialized instances stay compatible with this class while the fields stay
     * the same.
     */
    private static final long serialVersionUID = 5411847046985129188L;
    private String mUserid;
    private String mLogin;
    private String mNickname;
    private String mLevel;
    private String mHeaderPhotoUrl;
    private String mSiteId;
    private String mMobileNum;
    private String mIdCardCode;
    private String mSex;
    private String mBirthday;
    private String mEmail;
    /**
     * These flags are stored as strings exactly as set and are never parsed; only mIsActive is a
     * real boolean, and it defaults to false.
     */
    private String mMobilesBound;
    private String mEmailisbound;
    private String mIsfirstlogin;
    private boolean mIsActive;
    private String mUserName;
    private String mPassword;
    /**
     * Defaults to 0 until set.
     */
    private int mUserSource;
    private String mName;
    /**
     * Capitalized field; getAddress and setAddress expose it as the property address.
     */
    private String Address;
    private String provider;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * 账号是否拥有实名认证：级别为0201、02、0203、0204、0205、03
     */
    public boolean hasRealNameVerify() {
        // Null and empty levels return false before any comparison, so an unset level never counts
        // as verified.
        if (mLevel == null) {
            return false;
        }
        if (mLevel.isEmpty()) {
            return false;
        }
        // An exact, case-sensitive match against six codes; "02 " with a trailing space gives
        // false.
        return mLevel.equals("0201") || mLevel.equals("02") || mLevel.equals("0203") || mLevel.equals("0204") || mLevel.equals("0205")
                || mLevel.equals("03");
    }

    public String getmUserid() {
        return mUserid;
    }

    public void setmUserid(String mUserid) {
        this.mUserid = mUserid;
    }

    public String getmLogin() {
        return mLogin;
    }

    public void setmLogin(String mLogin) {
        this.mLogin = mLogin;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getmHeaderPhotoUrl() {
        return mHeaderPhotoUrl;
    }

    public void setmHeaderPhotoUrl(String mHeaderPhotoUrl) {
        this.mHeaderPhotoUrl = mHeaderPhotoUrl;
    }

    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }

    public String getmMobileNum() {
        return mMobileNum;
    }

    public void setmMobileNum(String mMobileNum) {
        this.mMobileNum = mMobileNum;
    }

    public String getmIdCardCode() {
        return mIdCardCode;
    }

    public void setmIdCardCode(String mIdCardCode) {
        this.mIdCardCode = mIdCardCode;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmMobilesBound() {
        return mMobilesBound;
    }

    public void setmMobilesBound(String mMobilesBound) {
        this.mMobilesBound = mMobilesBound;
    }

    public String getmEmailisbound() {
        return mEmailisbound;
    }

    public void setmEmailisbound(String mEmailisbound) {
        this.mEmailisbound = mEmailisbound;
    }

    public String getmIsfirstlogin() {
        return mIsfirstlogin;
    }

    public void setmIsfirstlogin(String mIsfirstlogin) {
        this.mIsfirstlogin = mIsfirstlogin;
    }

    /**
     * Named ismIsActive, so bean rules read this boolean as the property mIsActive.
     */
    public boolean ismIsActive() {
        return mIsActive;
    }

    public void setmIsActive(boolean mIsActive) {
        this.mIsActive = mIsActive;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public int getmUserSource() {
        return mUserSource;
    }

    public void setmUserSource(int mUserSource) {
        this.mUserSource = mUserSource;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

}
