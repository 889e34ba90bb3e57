/*
 * Static helpers for text that may be missing, two-digit padding, decoding images behind a Uri,
 * and one loading dialog shared by all screens. The static dialog field is the only state: showing
 * a new dialog first closes the old one, and closing always clears the field.
 */
package com.brimerex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimerex.views.CustomDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具类: text checks, bitmap decoding and the one shared loading dialog.
 */
public class ADIWebUtils {

    /**
     * The loading dialog now showing, if any; only one is open at a time.
     */
    private static Dialog loadingDialog;

    /**
     * True for null, "", blank text and "null".
     */
    public static boolean isNvl(String str) {
        // trim catches all-space text, but "null" is compared exactly: " null " and "NULL" are not
        // blank.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * null becomes "", anything else is returned as it is.
     */
    public static String nvl(String str) {
        // Blank text and "null" pass through unchanged, unlike the isNvl test.
        return str == null ? "" : str;
    }

    /**
     * Two digits: 5 gives "05", 12 gives "12".
     */
    public static String pad(int c) {
        // Values of 10 and up are returned whole: 100 gives "100", with nothing cut off.
        if (c >= 10) {
            return String.valueOf(c);
        }
        return "0" + c;
    }

    /**
     * Decodes the image behind a content or file Uri; null when it can't be read.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, so null also covers an
            // unreadable image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path. A failure while closing is ignored because the
            // decoding has already finished.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the loading dialog (views.CustomDialog) with the message, closing one already open.
     */
    public static void showDialog(Context context, String msg) {
        // Closing first keeps only one dialog open and stops an older dialog from being lost while
        // still showing.
        closeDialog();
        loadingDialog = CustomDialog.createLoadingDialog(context);
        // The message goes into the first TextView found depth-first in the dialog's view tree. A
        // null message keeps the layout's own text.
        TextView text = findTextView(loadingDialog.getWindow().getDecorView());
        if (text != null && msg != null) {
            text.setText(msg);
        }
        loadingDialog.show();
    }

    /**
     * Closes the loading dialog, if one is open.
     */
    public static void closeDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the screen that showed it is gone already
            }
            // Cleared even when dismiss threw, so the next call does not try to reuse the old
            // dialog.
            loadingDialog = null;
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView, which may be a subclass
     * such as Button; returns null when the tree has none.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
