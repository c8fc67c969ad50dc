// Stand-in for Baidu Map SDK's SuggestionResult.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	/**
	 * Suggestions carry no point or uid here, unlike Baidu's SuggestionInfo.
	 */
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
