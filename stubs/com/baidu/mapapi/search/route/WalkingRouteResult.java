// Stand-in for the Baidu map search SDK (map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
