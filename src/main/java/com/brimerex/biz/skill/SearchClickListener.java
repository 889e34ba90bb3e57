/*
 * Handles a tap on the map screen's search control.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.view.View;

/**
 * Opens the keyword search; the place picked there comes back through onActivityResult.
 */
class SearchClickListener implements View.OnClickListener {

    private final LocationActivity activity;

    SearchClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The search starts for a result under REQUEST_CODE_LOCATION, so the map screen can tell
        // the search's reply apart from other results.
        activity.startActivityForResult(new Intent(activity, LocationSearchActivity.class),
                LocationActivity.REQUEST_CODE_LOCATION);
    }
}
