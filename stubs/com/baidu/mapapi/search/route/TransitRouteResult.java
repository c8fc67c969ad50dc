// Stand-in for Baidu Map SDK's TransitRouteResult: only driving routes are planned, so none is ever given.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
