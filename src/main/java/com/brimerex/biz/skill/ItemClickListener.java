/*
 * Handles a tap on a row of LocationActivity's place list.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.services.core.PoiItem;

/**
 * Returns the place tapped, as the extra "poi", to the caller of the map screen.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final LocationActivity activity;

    ItemClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("poi", (PoiItem) activity.adapter.getItem(position));
        // The result is set before finish so the caller receives RESULT_OK together with the
        // tapped PoiItem under "poi".
        activity.setResult(LocationActivity.RESULT_OK, intent);
        activity.finish();
    }
}
