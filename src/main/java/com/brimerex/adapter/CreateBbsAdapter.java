/*
 * Adds no behaviour of its own: all picture and placeholder handling comes from
 * CreateSkillAdapter, to which the constructor passes the context.
 */
package com.brimerex.adapter;

import android.content.Context;

/**
 * Grid of the pictures picked for a new post, the last cell being the add placeholder. It is the
 * skill picture grid (CreateSkillAdapter) under the name the post screen uses.
 */
public class CreateBbsAdapter extends CreateSkillAdapter {

    public CreateBbsAdapter(Context context) {
        super(context);
    }
}
