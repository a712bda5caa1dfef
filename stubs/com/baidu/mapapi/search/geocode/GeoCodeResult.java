// Stand-in for the Baidu search SDK's geocoding result (the SDK cannot run here); nothing in the program searches.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
