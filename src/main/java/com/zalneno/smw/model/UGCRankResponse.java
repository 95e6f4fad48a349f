/*
 * One user's ranking row in a cached grouped view, with a fixed view style of 31. Equality and
 * hashing both use all ten fields, so a change in any counter or user string makes two rows
 * unequal.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

public class UGCRankResponse extends CachedGroupView.ServiceViewStyle {
    public String userId = null;
    public String userName = null;
    public String userHead = null;
    public String userMobile = null;
    /**
     * Six int counters that default to 0 and are compared by value.
     */
    public int reNum;
    public int comNum;
    public int likeNum;
    public int contribution;
    public int addValue;
    public int totalContri;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result + ((userHead == null) ? 0 : userHead.hashCode());
        result = prime * result + ((userMobile == null) ? 0 : userMobile.hashCode());
        result = prime * result + reNum;
        result = prime * result + comNum;
        result = prime * result + likeNum;
        result = prime * result + contribution;
        result = prime * result + addValue;
        result = prime * result + totalContri;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UGCRankResponse other = (UGCRankResponse) obj;
        if (!CommonUtil.equals(userId, other.userId))
            return false;
        if (!CommonUtil.equals(userName, other.userName))
            return false;
        if (!CommonUtil.equals(userHead, other.userHead))
            return false;
        if (!CommonUtil.equals(userMobile, other.userMobile))
            return false;
        if (reNum != other.reNum)
            return false;
        if (comNum != other.comNum)
            return false;
        if (likeNum != other.likeNum)
            return false;
        if (contribution != other.contribution)
            return false;
        if (addValue != other.addValue)
            return false;
        if (totalContri != other.totalContri)
            return false;
        return true;
    }

    @Override
    public int getServiceViewStyle() {
        return 31;
    }
}
