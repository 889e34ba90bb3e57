/*
 * Adds nothing to PopWindowTaskAdapter: the constructor passes the context and the string array up
 * unchanged, so every row and lookup is inherited.
 */
package com.brimerex.adapter;

import android.content.Context;

/**
 * The tag filter of the community list: one row per tag. The rows are those of
 * PopWindowTaskAdapter, under the name the community screen uses.
 */
public class PopWindowBbsAdapter extends PopWindowTaskAdapter {

    public PopWindowBbsAdapter(Context context, String[] data) {
        super(context, data);
    }
}
