// Stand-in for the Baidu location SDK's listener base (the SDK cannot run here); nothing in the program asks for fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
