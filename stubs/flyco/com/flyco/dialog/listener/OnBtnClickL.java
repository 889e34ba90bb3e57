/*
 * Stand-in of FlycoDialog's button listener (com.flyco.dialog), written from this app's callers.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
