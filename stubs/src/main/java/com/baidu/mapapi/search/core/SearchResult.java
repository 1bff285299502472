/* Stand-in for the Baidu search SDK's SearchResult (not served): the error of a search answer. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, AMBIGUOUS_ROURE_ADDR
    }
}
