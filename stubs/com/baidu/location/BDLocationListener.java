// Stand-in for the Baidu LBS location SDK (com.baidu.location): the listener type a LocationClient reports to.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
