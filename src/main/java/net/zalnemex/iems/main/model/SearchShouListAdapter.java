package net.zalnemex.iems.main.model;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import net.zalnemex.iems.searchcar.module.SearchListAdapter;

/**
 * Rows of the home search's local results (cty_car rows), shown like the search screen's.
 */
public class SearchShouListAdapter extends SearchListAdapter {

    public SearchShouListAdapter(Activity activity, List<Map<String, Object>> list) {
        super(activity, list);
    }
}
