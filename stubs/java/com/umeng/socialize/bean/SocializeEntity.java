/*
 * Stand-in for the Umeng social SDK: SocializeEntity, the record of one social service
 * (descriptor) handed back to the share and client listeners. It keeps the shares posted through
 * the service: how many, and the last one.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;
    private int shareCount;
    private Object lastShare;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public synchronized void recordShare(Object share) {
        shareCount++;
        lastShare = share;
    }

    public synchronized int getShareCount() {
        return shareCount;
    }

    public synchronized Object getLastShare() {
        return lastShare;
    }
}
