/*
 * Adds nothing to PoiListAdapter: the constructor passes the context up, and rows, data handling
 * and item lookup are all inherited.
 */
package com.brimerex.adapter;

import android.content.Context;

/**
 * Places found by a keyword search. The rows are those of PoiListAdapter (places around the map
 * centre), under the name the search screen uses.
 */
public class PoiSearchAdapter extends PoiListAdapter {

    public PoiSearchAdapter(Context context) {
        super(context);
    }
}
