/*
 * Adapts Baidu's abstract location listener to a one-method callback interface, forwarding each
 * received location unchanged to the listener given at construction.
 */
package com.meltara.map.protocol.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class BDAbsLocationListener extends BDAbstractLocationListener {
    private XLXLocationListener listener = null;
    public BDAbsLocationListener(XLXLocationListener listener) {
        super();

        this.listener = listener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null listener turns every location callback into a no-op.
        if (listener == null) {
            return;
        }

        this.listener.onReceiveLocation(bdLocation);
    }

    public interface XLXLocationListener {
        void onReceiveLocation(BDLocation bdLocation);
    }
}
