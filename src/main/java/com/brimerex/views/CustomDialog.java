/*
 * Builds a Dialog in the loading_dialog style whose content is the dialog_view layout from
 * dialog_loading; showing and dismissing it are left to the caller.
 */
package com.brimerex.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimerex.R;

public class CustomDialog {
    /**
     * Each call inflates a fresh view and returns a new Dialog; nothing is kept between calls.
     */
    public static Dialog createLoadingDialog(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setContentView(layout);// 设置布局
        return loadingDialog;

    }
}
