/*
 * Stand-in for the Baidu location SDK: the receiver of location results.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connWifiMac, int hotSpotState);
}
