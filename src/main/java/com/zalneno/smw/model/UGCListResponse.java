/*
 * Represents one user-generated post in a cached grouped view, with a fixed view style of 32.
 * Equality compares every field except showUrl, and the hash covers a subset of those same fields,
 * so equal posts still hash alike. Counters and the publish time are primitives that default to 0,
 * and all string fields start as null.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.service.module.CachedGroupView;
import com.zalneno.smw.utils.CommonUtil;

public class UGCListResponse extends CachedGroupView.ServiceViewStyle {
    public String id = null;
    public String serviceId = null;
    public int classType;
    public int score;
    /**
     * Five separate picture slots, each compared and hashed on its own, so the same picture in a
     * different slot makes two posts unequal.
     */
    public String pic1 = null;
    public String pic2 = null;
    public String pic3 = null;
    public String pic4 = null;
    public String pic5 = null;
    public String userId = null;
    public String userName = null;
    public String userHead = null;
    public int commentNum;
    public int likeNum;
    public String emoji = null;
    public String label = null;
    public String isHot = null;
    public String status = null;
    /**
     * Kept as a long. hashCode keeps only its low 32 bits, so 4294967297 contributes 1, while
     * equals compares the full value.
     */
    public long publishTime;
    public String recommend = null;
    public String serviceName = null;
    public String serviceIcon = null;
    public String className = null;
    public String classIcon = null;
    /**
     * Takes no part in equals or hashCode, so posts that differ only here compare equal.
     */
    public String showUrl = null;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result
                + ((serviceId == null) ? 0 : serviceId.hashCode());
        result = prime * result + classType;
        result = prime * result + score;
        result = prime * result + ((pic1 == null) ? 0 : pic1.hashCode());
        result = prime * result + ((pic2 == null) ? 0 : pic2.hashCode());
        result = prime * result + ((pic3 == null) ? 0 : pic3.hashCode());
        result = prime * result + ((pic4 == null) ? 0 : pic4.hashCode());
        result = prime * result + ((pic5 == null) ? 0 : pic5.hashCode());
        // The order of these steps fixes the numeric result, so reordering them changes every hash
        // value but not whether equal objects match.
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + commentNum;
        result = prime * result + likeNum;
        result = prime * result + ((emoji == null) ? 0 : emoji.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((isHot == null) ? 0 : isHot.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + (int)publishTime;
        result = prime * result + ((recommend == null) ? 0 : recommend.hashCode());
        result = prime * result
                + ((serviceName == null) ? 0 : serviceName.hashCode());
        result = prime * result
                + ((serviceIcon == null) ? 0 : serviceIcon.hashCode());
        result = prime * result
                + ((className == null) ? 0 : className.hashCode());
        result = prime * result
                + ((classIcon == null) ? 0 : classIcon.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks identity first, then null, then the exact class, so a subclass instance never
        // equals a UGCListResponse.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UGCListResponse other = (UGCListResponse) obj;
        if (!CommonUtil.equals(id, other.id))
            return false;
        if (!CommonUtil.equals(serviceId, other.serviceId))
            return false;
        if (classType != other.classType)
            return false;
        if (score != other.score)
            return false;
        if (!CommonUtil.equals(pic1, other.pic1))
            return false;
        if (!CommonUtil.equals(pic2, other.pic2))
            return false;
        if (!CommonUtil.equals(pic3, other.pic3))
            return false;
        if (!CommonUtil.equals(pic4, other.pic4))
            return false;
        if (!CommonUtil.equals(pic5, other.pic5))
            return false;
        if (!CommonUtil.equals(userId, other.userId))
            return false;
        if (!CommonUtil.equals(userName, other.userName))
            return false;
        if (!CommonUtil.equals(userHead, other.userHead))
            return false;
        if (commentNum != other.commentNum)
            return false;
        if (likeNum != other.likeNum)
            return false;
        if (!CommonUtil.equals(emoji, other.emoji))
            return false;
        if (!CommonUtil.equals(label, other.label))
            return false;
        if (!CommonUtil.equals(isHot, other.isHot))
            return false;
        if (!CommonUtil.equals(status, other.status))
            return false;
        if (publishTime != other.publishTime)
            return false;
        if (!CommonUtil.equals(recommend, other.recommend))
            return false;
        if (!CommonUtil.equals(serviceName, other.serviceName))
            return false;
        if (!CommonUtil.equals(serviceIcon, other.serviceIcon))
            return false;
        if (!CommonUtil.equals(className, other.className))
            return false;
        if (!CommonUtil.equals(classIcon, other.classIcon))
            return false;
        return true;
    }

    @Override
    public int getServiceViewStyle() {
        return 32;
    }
}
