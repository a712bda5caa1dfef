/*
 * Delivers one Baidu reverse-geocoding result to a React Native callback. On failure it calls back
 * with false; on success it calls back with true, the formatted address and the semantic
 * description.
 */
package com.meltara.map.protocol.baidu;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.facebook.react.bridge.Callback;

public class BDGeoResultListener implements OnGetGeoCoderResultListener {
    private Callback callback;
    public BDGeoResultListener(Callback callback) {
        super();

        this.callback = callback;
    }

    /**
     * Forward geocoding results are ignored; only reverse lookups reach the callback.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Both paths below clear the callback after invoking it, so any later result returns here,
        // since a React Native callback may be invoked only once.
        if (this.callback == null) {
            return;
        }


        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            this.callback.invoke(false);
            this.callback = null;
            return;
        }

        String address = result.getAddress();
        String sematicDescription = result.getSematicDescription();
        this.callback.invoke(true, address, sematicDescription);
        this.callback = null;
    }
}
