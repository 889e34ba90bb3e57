/*
 * Adds nothing to FragmentAcceptTaskAdapter; the constructor only hands it the context, so any
 * change to the task rows belongs there.
 */
package com.brimerex.adapter;

import android.content.Context;

/**
 * The market's task list. Its rows are the task rows of FragmentAcceptTaskAdapter (publisher
 * avatar and nick, title, content, start date and status), under the name the market and the
 * task search use.
 */
public class FragmentTaskAdapter extends FragmentAcceptTaskAdapter {

    public FragmentTaskAdapter(Context context) {
        super(context);
    }
}
