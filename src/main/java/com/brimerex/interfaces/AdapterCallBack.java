package com.brimerex.interfaces;

import android.view.View;

/**
 * user operation listener interface
 *
 */
public interface AdapterCallBack {
    /**
     * set listener
     * @param aqueryId the dynamic'id
     * @param view
     */
    void setListener(int aqueryId, View view);
}
