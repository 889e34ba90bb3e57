/*
 * Shows a full-width popup with a 24-hour TimePicker, preset either from an hour/minute string
 * given at construction or, when that string is null or empty, from the current time. The
 * five-argument showAtLocation parses the string, presets the picker, attaches the caller's
 * listener and shows the popup.
 */
package com.brimerex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.brimerex.R;
import com.brimerex.utils.TempUtils;

public class HourChoosePoP extends PopupWindow{

    private TimePicker timePicker;
    private LinearLayout mainlayout;
    private Context context;
    private int hour;
    private int min;
    /**
     * Hour and minute are separated by '/', not ':', e.g. 08/30 gives hour 8 and minute 30.
     */
    private String data;
    public HourChoosePoP(Context context, String data) {
        super(context);
        this.context=context;
        this.data=data;
        init();
    }
    /**
     * Background, focusable and outside-touchable together let a touch outside the popup close it.
     */
    private void init(){
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(colorDrawable);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        mainlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_hourchoose_pop,null);
        timePicker = (TimePicker) mainlayout.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        setContentView(mainlayout);
    }
    public TimePicker getTimePicker(){
        return timePicker;
    }

    public void showAtLocation(View parent, int gravity, int x,
                               int y, TimePicker.OnTimeChangedListener listener){
        super.showAtLocation(parent, gravity, x, y);
        if(data != null && !data.equals("")){
            String[] str = data.trim().split("/");
            // Fewer than two parts, or an hour that is not a number, make this method throw before
            // the picker is set.
            hour = Integer.parseInt(str[0]);
            if(str[1].trim().toString().length()==2){
                if(str[1].charAt(0)=='\0'){
                    min = str[1].charAt(1) - 1;
                }else {
                    min = Integer.parseInt(str[1]);
                }
            }else {
                min = Integer.parseInt(str[1]);
            }
        } else {
            int[] date = new int[2];
            // TempUtils.getCurrTime fills two slots, taken as hour and minute.
            TempUtils.getCurrTime(date);
            hour =date[0];
            min = date[1] ;
        }
        // The preset runs before the listener is attached, so these two calls do not report to the
        // new listener.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        timePicker.setOnTimeChangedListener(listener);
        showAtLocation(parent,gravity,x,y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
