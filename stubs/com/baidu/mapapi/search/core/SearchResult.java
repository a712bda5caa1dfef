// Stand-in for the Baidu search SDK's result base (the SDK cannot run here); nothing in the program searches.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only NO_ERROR exists here; the Baidu SDK's ERRORNO has more values, such as
     * RESULT_NOT_FOUND.
     */
    public enum ERRORNO { NO_ERROR }

    public ERRORNO error;
}
