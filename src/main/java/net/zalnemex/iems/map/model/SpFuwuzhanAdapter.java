package net.zalnemex.iems.map.model;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The factory names of the service-station filter; the first entry stands for all factories.
 */
public class SpFuwuzhanAdapter extends ArrayAdapter<String> {

    public SpFuwuzhanAdapter(Activity context, ArrayList<String> factories) {
        super(context, android.R.layout.simple_spinner_item, factories);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
