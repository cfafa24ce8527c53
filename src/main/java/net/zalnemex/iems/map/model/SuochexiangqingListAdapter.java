package net.zalnemex.iems.map.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The plate numbers of the vehicles in a map cluster, one a row.
 */
public class SuochexiangqingListAdapter extends ArrayAdapter<String> {

    public SuochexiangqingListAdapter(Context context, List<String> plates) {
        super(context, android.R.layout.simple_list_item_1, plates);
    }
}
