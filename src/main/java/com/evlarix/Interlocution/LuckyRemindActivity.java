/*
 * Daily fortune reminder settings (每日运势提醒): a toggle and a time label show the on/off flag and the
 * reminder time kept in PrefUtils as minutes since midnight. Changing the toggle stores the flag
 * and redraws through refreshState. Tapping the time works only while the toggle is on; it builds
 * a TimeSelectDialog preset to the stored hour and minute. A chosen time is stored as
 * hour*60+minutes, the last reminder time is reset to 0, and the screen is redrawn.
 */
package com.evlarix.Interlocution;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.view.TimeSelectDialog;

/**
 * 每日运势提醒
 */
public class LuckyRemindActivity extends BaseActivity {
    @BindView(R.id.toggle)
    ToggleButton toggle;//提醒开关
    @BindView(R.id.time)
    TextView time;//提醒时间
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckyremind_layout);
        ButterKnife.bind(this);
        setTitle("每日运势提醒");
        // Called after binding because it reads the bound toggle and time views.
        refreshState();
    }
    @OnClick(R.id.time)
    public void selectTime(){//选择提醒时间
        // Picking a time needs the reminder switched on first; otherwise only a toast shows.
        if(!toggle.isChecked()){
            showToast("请先打开提醒");
            return;
        }
        // Stored minutes split into hour and minute, for example 510 gives 8 and 30.
        int m = PrefUtils.getRemindTime();//提醒时间
        int h = m/60;
        int mi = m%60;
        TimeSelectDialog picker = new TimeSelectDialog(this, h, mi);
        picker.setOnTimeSelectListener(new TimeSelectDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSet(int hour,int minutes,String str) {
                PrefUtils.setRemindTime(hour*60+minutes);
                // The last reminder time is set to 0 together with each new reminder time.
                PrefUtils.setLastRemindTime(0);
                refreshState();
            }
        });
    }
    /**
     * 界面刷新
     */
    private void refreshState(){
        // setChecked runs while the previous listener is still attached, but setting the value the
        // toggle already shows fires no change, so calling this from the listener does not loop.
        boolean f = PrefUtils.isRemindOn();//提醒开关
        int mm = PrefUtils.getRemindTime();//提醒时间
        toggle.setChecked(f);
        // When the reminder is off the label reads "未开启" instead of the time.
        time.setText(f?formatTime(mm):"未开启");
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggleButton, boolean checked) {
                PrefUtils.setRemindOn(checked);
                refreshState();
            }
        });
    }
    /**
     * 提醒时间说明
     * @param minutes 时间定义
     * @return  "0时0分"
     */
    public String formatTime(int minutes){
        if(minutes == -1) return "";
        return (minutes/60)+"时"+(minutes%60)+"分";
    }

}
