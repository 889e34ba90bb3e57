/*
 * Stand-in of FlycoDialog's NormalDialog (com.flyco.dialog), written from this app's only caller
 * (MainActivity's version dialog): a working two-button android.app.Dialog with a title, a content
 * text and the buttons "取消" (left) and "确定" (right). A tap on a button calls its OnBtnClickL
 * (first and second argument of setOnBtnClickL); the dialog closes only when a listener dismisses
 * it. The show/dismiss animations are accepted and not played.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    /** The two-button style (the only one this app uses). */
    public static final int STYLE_TWO = 1;

    private final TextView titleView;
    private final TextView contentView;
    private final Button leftBtn;
    private final Button rightBtn;
    private OnBtnClickL leftListener;
    private OnBtnClickL rightListener;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftBtn = new Button(context);
        leftBtn.setText("取消");
        rightBtn = new Button(context);
        rightBtn.setText("确定");
        buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap on either button does nothing here, while FlycoDialog's
                // buttons dismiss the dialog when no listener is set.
                if (leftListener != null) {
                    leftListener.onBtnClick();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onBtnClick();
                }
            }
        });

        setContentView(root);
    }

    public NormalDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public NormalDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    /** Only STYLE_TWO exists here: the layout is always the two-button one. */
    public NormalDialog style(int style) {
        return this;
    }

    /** The title size, in sp. */
    public NormalDialog titleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public NormalDialog showAnim(BounceTopEnter animation) {
        return this;
    }

    public NormalDialog dismissAnim(SlideBottomExit animation) {
        return this;
    }

    /** The first listener serves the left button, the second the right one. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        leftListener = listeners.length > 0 ? listeners[0] : null;
        rightListener = listeners.length > 1 ? listeners[1] : null;
    }
}
