/*
 * Gives every screen the same lifecycle. Creation registers the screen and injects its views;
 * destruction unregisters it before the framework tears it down. Setting a layout wires the
 * default header clicks. The header helpers fill the shared header when the layout has one and do
 * nothing when it does not, so screens without a header can call them freely.
 */
package com.brimerex.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.utils.MyActivityManager;
import com.lidroid.xutils.ViewUtils;

/**
 * The base of every screen.
 * <ul>
 * <li>onCreate injects the xUtils annotations: the @ContentView layout, the @ViewInject fields and
 * the @OnClick handlers.</li>
 * <li>The header views tv_left, tv_title and tv_right are looked up when used, since some screens
 * set their layout themselves after super.onCreate.</li>
 * <li>Default header clicks (tv_left finishes, tv_right calls onRightText) are put on in
 * setContentView, before @OnClick injection and before the screen's own code, so that a handler
 * the screen sets wins. setLeft and setRight only show text and icon and set no listener.</li>
 * <li>Open screens are kept in MyActivityManager, whose exit() closes them all.</li>
 * </ul>
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().add(this);
        // When @ContentView is present, injection sets the layout through setContentView, so the
        // default header clicks are wired before the @OnClick handlers. Injected fields and the
        // header helpers are usable only after super.onCreate returns, which is why subclasses
        // call setLeft or setTitle after it.
        ViewUtils.inject(this);
    }

    @Override
    protected void onDestroy() {
        // The screen is unregistered before the framework's teardown, so exit() does not reach a
        // screen already being destroyed.
        MyActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only setContentView(int) is overridden, so a screen that sets its layout from a View
        // gets no default header clicks. Wiring is skipped for any header view the layout lacks.
        super.setContentView(layoutResID);
        View left = findViewById(R.id.tv_left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View right = findViewById(R.id.tv_right);
        if (right != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightText(v);
                }
            });
        }
    }

    /**
     * Shows the left header button: the text, and the icon left of it unless drawableRes is 0.
     */
    public void setLeft(int drawableRes, String text) {
        TextView left = (TextView) findViewById(R.id.tv_left);
        // Without a tv_left in the layout this does nothing instead of throwing.
        if (left == null) {
            return;
        }
        left.setText(text);
        // With drawableRes 0 any icon already on the button is left as it is; the button is not
        // cleared.
        if (drawableRes != 0) {
            left.setCompoundDrawables(bounded(drawableRes), null, null, null);
        }
        // Made visible only here, so a layout may keep the button hidden until a screen calls
        // setLeft.
        left.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right header button: the text, and the icon right of it unless drawableRes is 0.
     */
    public void setRight(int drawableRes, String text) {
        TextView right = (TextView) findViewById(R.id.tv_right);
        if (right == null) {
            return;
        }
        right.setText(text);
        if (drawableRes != 0) {
            right.setCompoundDrawables(null, null, bounded(drawableRes), null);
        }
        right.setVisibility(View.VISIBLE);
    }

    /**
     * Also writes the title into the header's tv_title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // super.setTitle sets the activity's own title. The header's tv_title is updated only when
        // the layout contains one.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Called by a tap on tv_right unless the screen wires tv_right itself; does nothing here.
     */
    public void onRightText(View view) {
    }

    private Drawable bounded(int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is sized
        // to its minimum size; a 24×24 icon gets bounds (0, 0, 24, 24).
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
