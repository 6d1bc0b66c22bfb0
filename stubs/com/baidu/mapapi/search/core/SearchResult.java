// Stand-in for the Baidu Map SDK search module (com.baidu.mapapi.search), which asks Baidu's map
// servers and is not served from a public repository. Base of the search results.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
