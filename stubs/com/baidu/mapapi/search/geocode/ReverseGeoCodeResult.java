// Stand-in for the Baidu search SDK's reverse geocoding result (the SDK cannot run here); nothing in the program searches.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    /**
     * Neither field is ever set, so both getters return null.
     */
    private String address;
    private String sematicDescription;

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }
}
