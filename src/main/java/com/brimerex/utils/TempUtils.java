/*
 * Static helpers used by list screens and image code. They configure a PtrFrameLayout header and a
 * LoadMoreListViewContainer, attach a centred text view as a ListView's empty view, decode and
 * convert bitmaps, find a JPEG quality, and read the current date and time into caller arrays.
 * None of them keeps state between calls; each works only on the objects passed in.
 */
package com.brimerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 公共工具类: pull-to-refresh and load-more set-up, the list empty view, dates and bitmaps.
 */
public class TempUtils {

    /**
     * Puts the classic pull-to-refresh header on the frame.
     */
    public static void setRefreshParams(Context context, PtrFrameLayout ptrFrame) {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        ptrFrame.setHeaderView(header);
        // Registering the header as a UI handler is how it follows pull progress and refresh
        // state; setting it as the header view only places it.
        ptrFrame.addPtrUIHandler(header);
        // A resistance of 1.7 makes the header move less than the finger does.
        ptrFrame.setResistance(1.7f);
        // The pull must reach 1.2 times the header height before a release starts a refresh.
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // Both durations are in milliseconds: 200 to spring back after a release without refresh,
        // 1000 to hide the header once a refresh completes.
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // false means a refresh starts on release, not as soon as the threshold is crossed.
        ptrFrame.setPullToRefresh(false);
        // The header stays visible during the refresh until the frame is told the refresh is
        // complete.
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Puts the default "load more" footer on the list and loads the next page when the end is
     * reached.
     */
    public static void setLoadMoreParams(Context context, LoadMoreListViewContainer loadMore) {
        loadMore.useDefaultHeader();
        // With auto load on, reaching the end of the list starts the load-more handler without a
        // tap.
        loadMore.setAutoLoadMore(true);
    }

    /**
     * Shows the text in place of the list while its adapter is empty. A second call on the same
     * list only changes the text.
     */
    public static void setEmptyView(Context context, ListView listView, String text) {
        View current = listView.getEmptyView();
        // An existing TextView empty view is reused and only its text changes, so repeated calls
        // never stack extra views in the container.
        if (current instanceof TextView) {
            ((TextView) current).setText(text);
            return;
        }
        ViewParent parent = listView.getParent();
        // a pull-to-refresh frame lays out only its header and content, so the text goes beside it
        if (parent instanceof PtrFrameLayout) {
            parent = parent.getParent();
        }
        if (!(parent instanceof ViewGroup)) {
            // Without a ViewGroup to hold the text, the list gets no empty view at all.
            return;
        }
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(text);
        // It starts GONE; once it is set as the empty view, AdapterView shows it and hides the
        // list whenever the adapter is empty.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) parent).addView(emptyView);
        // The text view is added to the container before it is registered, so AdapterView can
        // toggle its visibility right away.
        listView.setEmptyView(emptyView);
    }

    /**
     * A drawable decoded in RGB_565, to spare memory on the large guide images.
     */
    public static Drawable getBitmapFromsrc(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha, so
        // transparent areas are not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            // decodeStream returns null, instead of throwing, when the stream is not a decodable
            // image.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even if decoding throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (bitmap == null) {
            // not a bitmap file (e.g. an xml drawable)
            return context.getResources().getDrawable(resId);
        }
        // openRawResource skips density-folder scaling, so the bitmap keeps the file's own pixel
        // size.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Fills date with today's {year, month (0-based, as DatePicker wants), day of month}.
     */
    public static void getCurrDate(int[] date) {
        // Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        // date needs at least 3 slots, otherwise an ArrayIndexOutOfBoundsException is thrown.
        date[0] = calendar.get(Calendar.YEAR);
        // Example: March is stored as 2.
        date[1] = calendar.get(Calendar.MONTH);
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fills time with the current {hour 0-23, minute}.
     */
    public static void getCurrTime(int[] time) {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour field; 2 pm gives 14. time needs at least 2 slots.
        time[0] = calendar.get(Calendar.HOUR_OF_DAY);
        time[1] = calendar.get(Calendar.MINUTE);
    }

    /**
     * The compress quality (100 down to 10 in steps of 10) at which the bitmap, as a JPEG, first
     * fits in 100 KB.
     */
    public static int compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division means a result counts as 100 KB up to 103,423 bytes, so anything below
        // 101 × 1024 bytes is accepted. Quality stops at 10, so there are at most ten compress
        // passes (100, 90, …, 10).
        while (out.size() / 1024 > 100 && quality > 10) {
            // reset() empties the buffer, so each size check measures a single compression.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Only the quality is returned; the compressed bytes stay in the local buffer.
        return quality;
    }

    /**
     * The drawable as a bitmap of its intrinsic size.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, so it is shared with the drawable and
        // not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1. The floor of 1
        // keeps createBitmap from throwing on a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
