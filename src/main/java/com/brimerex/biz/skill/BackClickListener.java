/*
 * Finishes LocationActivity without setting a result, so its caller gets the default cancelled
 * result and no place.
 */
package com.brimerex.biz.skill;

import android.view.View;

/**
 * Closes the map screen.
 */
class BackClickListener implements View.OnClickListener {

    private final LocationActivity activity;

    BackClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
