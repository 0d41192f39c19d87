/*
 * Reminder choices, each pairing a lead time in days with a bit flag so several choices combine
 * into one int mask; getRemindSetting builds such masks and needAlarm tests a day count against
 * one.
 */
package com.evlarix.Interlocution.utils;

public enum AlarmSetting {
    /**
     * Flag 0 means ALARM_NONE never matches any mask in needAlarm.
     */
    ALARM_NONE(-1, 0, "不提醒"),
    IN_ADVANCE_0(0, 1, "生日当天"),
    IN_ADVANCE_1(1, 2, "提前1天"),
    IN_ADVANCE_3(3, 8, "提前3天"),
    IN_ADVANCE_5(5, 1 << 5, "提前5天"),
    IN_ADVANCE_7(7, 1 << 7, "提前7天"),
    IN_ADVANCE_15(15, 1 << 15, "提前15天"),
    IN_ADVANCE_30(30, 1 << 30, "提前30天");


    private int day;
    private int setting;
    private String name;

    AlarmSetting(int day, int setting, String name) {
        this.day = day;
        this.setting = setting;
        this.name = name;
    }

    public int getDay() {
        return day;
    }

    public int getSetting() {
        return setting;
    }

    public String getName() {
        return name;
    }

    public static AlarmSetting getByName(String name) {
        // An unmatched or null name gives ALARM_NONE.
        AlarmSetting setting = ALARM_NONE;
        for (AlarmSetting v : values()) {
            if (v.getName().equals(name)) {
                setting = v;
                break;
            }
        }
        return setting;
    }

    public static int getRemindSetting(int way) {
        int remindSetting;
        // Way 0 combines the day-of, 1-, 3- and 7-day flags: 1|2|8|128 = 139; any other way gives
        // 1.
        if (way == 0) {
            remindSetting = IN_ADVANCE_0.getSetting() | IN_ADVANCE_1.getSetting() | IN_ADVANCE_3.getSetting() | IN_ADVANCE_7.getSetting();
        } else {
            remindSetting = IN_ADVANCE_0.getSetting();
        }
        return remindSetting;
    }

    /**
     * 判断cur天数是否需要提醒
     *
     * @param setting 当前设置
     */
    public static boolean needAlarm(int cur, int setting) {
        // A cur with no matching day, such as 2, stays ALARM_NONE and returns false; cur 3 with
        // mask 139 gives 8 & 139 = 8, so true.
        AlarmSetting alarm = ALARM_NONE;
        for (AlarmSetting v : AlarmSetting.values()) {
            if (v.getDay() == cur) {
                alarm = v;
                break;
            }
        }
        return (alarm.getSetting() & setting) != 0;
    }
}
