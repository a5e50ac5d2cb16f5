// Plain stand-in for Baidu's location SDK (which can't be had here): hears position fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
