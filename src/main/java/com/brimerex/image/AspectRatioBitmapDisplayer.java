/*
 * Fits a loaded bitmap so that it exactly fills its target view. display compares the bitmap's
 * size with the view's and, when needed, cuts a centered slice whose shape matches the view.
 * zoomBitmap then scales the result to the view's width and height before it is set on the view. A
 * view that reports a zero width or height gets the bitmap unchanged, and a null bitmap sets
 * nothing.
 */
package com.brimerex.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片显示类：使原图居中，显示控件的尺寸,宽高按控件的比例显示原图
 */
public class AspectRatioBitmapDisplayer implements BitmapDisplayer {

    /**
     * Shared by all instances and incremented on every display call, including calls with a null
     * bitmap, so it equals the number of calls plus its starting 1.
     */
    public static int displayCount = 1;

    protected final int margin;

    public AspectRatioBitmapDisplayer() {
        this(0);
    }

    public AspectRatioBitmapDisplayer(int margin) {
        this.margin = margin;
    }

    /**
     * @param bitmap   Bitmap to display
     * @param imageAware {@linkplain ImageAware Image aware view}
     * @param loadedFrom {@linkplain LoadedFrom Load source}
     */
    @Override
    public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware,
                        LoadedFrom loadedFrom) {
        displayCount++;
        if (bitmap != null) {
            float imgW = bitmap.getWidth();// 原图宽
            float imgH = bitmap.getHeight();// 原图高

            float wrapW = imageAware.getWidth() ;// 最终图片宽:在控件中的宽度
            float wrapH = imageAware.getHeight();// 最终图片高：在控件中的高度

            // 避免控件宽度和高度都为零时出错的情况
            if (wrapH == 0 || wrapW == 0) {
                imageAware.setImageBitmap(bitmap);
                return;
            }
            // When both sides are smaller, the bitmap is stretched straight to the view size with
            // no crop, so its own ratio is not kept.
            if (imgH < wrapH && imgW < wrapW) {// 如果原高小于现高，原宽小于现宽;放大到控件宽高
                bitmap = zoomBitmap(bitmap, wrapW, wrapH);
            } else {
                // 如果原高小于现高,则先对原图截取一部分，再缩放
                if (imgH < wrapH) {
                    // Worked example: a 200x200 view and a 400x100 bitmap give tmpW 100 and x 150,
                    // so a centered 100x100 slice is cut and then zoomed to 200x200.
                    int tmpW = (int) (wrapW / wrapH * imgH);
                    int x = (int) ((imgW - tmpW) / 2);
                    bitmap = Bitmap.createBitmap(bitmap, x, 0, tmpW, (int) imgH);
                    bitmap = zoomBitmap(bitmap, wrapW, wrapH);
                }
                // 如果原宽小于现宽，则先对原图进行截取，再缩放
                else if (imgW < wrapW)
                {
                    int tmpH = (int) (wrapH / wrapW * imgW);
                    int y = (int) ((imgH - tmpH) / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, y, (int) imgW, tmpH);

                    bitmap = zoomBitmap(bitmap, wrapW, wrapH);
                } else if (imgH >= wrapH && imgW >= wrapW) {
                    float diffH = imgH - wrapH;
                    float diffW = imgW - wrapW;

                    if (diffH - diffW > 0) {
                        // Height the image would have if its width were scaled to wrapW; any
                        // excess over wrapH is split equally above and below. The slice is cut from
                        // the original, so it has the full image width and the view's aspect ratio.
                        int tmpH = (int) (wrapW / imgW * imgH);
                        if (tmpH - wrapH > 0) {
                            int sliceH = (int) (wrapH / wrapW * imgW);
                            bitmap = Bitmap.createBitmap(bitmap, 0, (int) ((imgH - sliceH) / 2), (int) imgW, sliceH);
                        }
                        bitmap = zoomBitmap(bitmap, wrapW, wrapH);
                    } else {
                        // Mirror of the branch above for a wider image. A 1000x500 bitmap in a
                        // 200x200 view has diffH 300 below diffW 800 and gives tmpW 400, so a
                        // 500x500 slice starting at x 250 is cut and then zoomed to 200x200.
                        int tmpW = (int) (wrapH / imgH * imgW);
                        if (tmpW - wrapW > 0) {
                            int sliceW = (int) (wrapW / wrapH * imgH);
                            bitmap = Bitmap.createBitmap(bitmap, (int) ((imgW - sliceW) / 2), 0, sliceW, (int) imgH);
                        }
                        bitmap = zoomBitmap(bitmap, wrapW, wrapH);
                    }
                }
            }
            imageAware.setImageBitmap(bitmap);
        }
    }

    /**
     * Scales width and height by separate factors to reach w by h, so any change of ratio distorts
     * the image; filtering is on for smoother scaling.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float w, float h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = w / width;
        float scaleHeight = h / height;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }
}
