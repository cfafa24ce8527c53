package net.zalnemex.iems.map.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The plate numbers gathered in one cluster point, one a row.
 */
public class JHAdapter extends ArrayAdapter<String> {

    public JHAdapter(Context context, List<String> plates) {
        super(context, android.R.layout.simple_list_item_1, plates);
    }
}
