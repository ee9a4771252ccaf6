/*
 * Stores recent search queries as suggestions under a fixed content authority, set up once in the
 * constructor.
 */
package com.dalretra.g3eye.map;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.dalretra.g3eye.map.SearchSuggestionProvider";

	public final static int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
