/*
 * Stand-in of Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, 2.x API), written from
 * this app's only caller (biz/center/ReservationActivity): a working picker of options.
 *
 * show() opens a Dialog with the title, a NumberPicker for the first list and one for the second
 * list, and the buttons "取消" and "确定". Items are shown by their toString(). With linkage the
 * second list follows the first picker's choice (an empty list shows one blank row). "确定"
 * closes the dialog and calls OnOptionsSelectListener.onOptionsSelect with the chosen indexes
 * (the third is always 0: no third list is used).
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = new NumberPicker(context);
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker2 = new NumberPicker(context);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(picker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fill(picker2, secondList(newVal));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(picker1.getValue(),
                            options2Items == null ? 0 : picker2.getValue(), 0);
                }
            }
        });
    }

    /**
     * Sets the lists and puts both pickers back on their first item. With linkage, the second
     * list shown is options2Items.get(index chosen in the first); without it, the first one.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        this.linkage = linkage;
        fill(picker1, this.options1Items);
        picker2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        fill(picker2, secondList(0));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Whether each picker wraps around at its ends. */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        picker1.setWrapSelectorWheel(cyclic1);
        picker2.setWrapSelectorWheel(cyclic2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a plain centred Dialog, while Android-PickerView instead slides its wheels in at the
     * bottom of the activity's window.
     */
    public void show() {
        dialog.show();
    }

    private List<T> secondList(int option1) {
        if (options2Items == null || options2Items.isEmpty()) {
            return new ArrayList<>();
        }
        int index = linkage ? option1 : 0;
        if (index < 0 || index >= options2Items.size() || options2Items.get(index) == null) {
            return new ArrayList<>();
        }
        return options2Items.get(index);
    }

    private static <E> void fill(NumberPicker picker, List<E> items) {
        String[] names;
        if (items.isEmpty()) {
            names = new String[] {""};
        } else {
            names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(items.get(i));
            }
        }
        // the displayed values must be cleared before a smaller range is set
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }
}
