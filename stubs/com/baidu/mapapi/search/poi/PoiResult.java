// Stand-in for the Baidu map search SDK (map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private List<PoiInfo> allPoi;
	private List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

	PoiResult(List<PoiInfo> allPoi) {
		if (allPoi.isEmpty()) {
			error = ERRORNO.RESULT_NOT_FOUND;
		} else {
			this.allPoi = allPoi;
		}
	}

	/** The places found, or null when there is none (as the real SDK answers). */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
