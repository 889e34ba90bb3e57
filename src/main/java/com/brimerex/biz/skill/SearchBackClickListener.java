/*
 * Finishes LocationSearchActivity without setting a result, so the map screen gets a cancelled
 * result and no place.
 */
package com.brimerex.biz.skill;

import android.view.View;

/**
 * Closes the keyword search.
 */
class SearchBackClickListener implements View.OnClickListener {

    private final LocationSearchActivity activity;

    SearchBackClickListener(LocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
