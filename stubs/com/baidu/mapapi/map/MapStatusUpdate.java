// Stand-in for the Baidu map SDK's status change (a renderer that cannot run here): the new status worked out
// from the map's current one.
package com.baidu.mapapi.map;

import java.util.function.Function;

public final class MapStatusUpdate {
    final Function<BaiduMap, MapStatus> next;

    MapStatusUpdate(Function<BaiduMap, MapStatus> next) {
        this.next = next;
    }
}
