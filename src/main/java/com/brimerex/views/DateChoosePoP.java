/*
 * Shows a full-width popup with a DatePicker, preset either from a year/month/day string given at
 * construction or, when that string is null or empty, from the current date. The constructor
 * inflates the layout and finds the picker once. The five-argument showAtLocation then parses the
 * string, presets the picker, attaches the caller's listener and shows the popup. Callers read the
 * pick through that listener or through getDatePicker.
 */
package com.brimerex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brimerex.R;
import com.brimerex.utils.TempUtils;

public class DateChoosePoP extends PopupWindow {
    private DatePicker datePicker;
    private LinearLayout mainlayout;
    private Context context;
    private int year;
    private int month;
    private int day;
    /**
     * Text split on '/' into year, month and day, e.g. 2016/05/09; it is parsed again on each
     * showAtLocation call.
     */
    private String data;
    private String[] mDisplayMonths = new String[] {
            "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
    };
    public DateChoosePoP(Context context, String data) {
        super(context);
        this.context=context;
        this.data=data;
        init();
    }
    /**
     * A background is set together with focusable and outside-touchable, so a touch outside the
     * popup closes it. Width fills the parent and height wraps the picker.
     */
    private void init(){
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(colorDrawable);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        mainlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_datechoose_pop,null);
        datePicker=(DatePicker) mainlayout.findViewById(R.id.dp_datechoose_pop);
        setContentView(mainlayout);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }


    public void showAtLocation(View parent, int gravity, int x,
            int y,DatePicker.OnDateChangedListener listener) {
        super.showAtLocation(parent, gravity, x, y);
        if(data != null && !data.equals("")){
            String[] str = data.trim().split("/");
            // Fewer than three parts, or a year that is not a number, make this method throw
            // before the picker is set.
            year = Integer.parseInt(str[0]);
            if(str[1].trim().toString().length()==2){
                if(str[1].charAt(0)=='\0'){
                    month = str[1].charAt(1) - 1;
                }else {
                    // DatePicker counts months from 0, so 2016/05/09 gives month 4 here and day 9
                    // below.
                    month = Integer.parseInt(str[1]) - 1;
                }
            }else {
                month = Integer.parseInt(str[1]) - 1;
            }

            if(str[2].trim().toString().length()==2){
                if(str[2].charAt(0)=='\0'){
                    day = str[2].charAt(1);
                }else {
                    day = Integer.parseInt(str[2]);
                }
            }else {
                day = Integer.parseInt(str[2]);
            }
        } else {
            int[] date = new int[3];
            // TempUtils.getCurrDate fills the three slots, and they are used as year, month and
            // day just as they come.
            TempUtils.getCurrDate(date);
            year =date[0];
            month = date[1] ;
            day = date[2];
        }



        // Its inner fields cannot take focus for typing.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Presets the date and registers the listener in one step.
        datePicker.init(year, month, day, listener);
        showAtLocation(parent,gravity,x,y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
