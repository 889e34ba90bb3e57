/*
 * Drives a button through a countdown. On every tick it disables the button, greys its text and
 * shows the whole seconds left. On finish it restores the label and color and enables the button
 * again. Counting begins only once the caller calls start() on the timer.
 */
package com.brimerex.views;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class SMSCodeTimer extends CountDownTimer {

    private Button codeBtn;

    public SMSCodeTimer(long millisInFuture, long countDownInterval,Button codeBtn) {
        super(millisInFuture, countDownInterval);
        this.codeBtn = codeBtn;

    }

    @Override
    public void onFinish() {//计时完毕时触发
        setFinishView();
    }

    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
        setTickView(millisUntilFinished);
    }

    public void setFinishView(){
        codeBtn.setText("获取验证码");
        codeBtn.setTextColor(Color.rgb(255, 103, 100));
        codeBtn.setEnabled(true);
    }

    public void setTickView(long millisUntilFinished){
        codeBtn.setEnabled(false);
        codeBtn.setTextColor(Color.rgb(233, 233, 233));
        // Integer division drops the fraction: 59500 ms left shows 59.
        codeBtn.setText(millisUntilFinished / 1000+"秒");
    }

}
