/*
 * Row data for a followed user: location fields, an unread count, reminder settings and a display
 * string for the last activity time. setLocalId both stores the id and loads the matching Person
 * through PersonDao. A later setUser call therefore replaces that Person, and an earlier one is
 * overwritten. setLastTime turns a full timestamp into short text relative to today instead of
 * storing the timestamp.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.common.DateHelper;
import com.evlarix.Interlocution.dao.PersonDao;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CareUserInfo implements Serializable {
    private long localId;
    private String province;
    private String city;
    private String cityId;
    private String lastTime;
    private int unreadCount;
    private Person user;
    private int remindType;
    /**
     * Reminders are on by default until setRemind(false) is called.
     */
    private boolean isRemind = true;

    public void setLocalId(long localId) {
        this.localId = localId;
        Person user = PersonDao.getInstance().findById(localId);
        setUser(user);
    }

    public long getLocalId() {
        return localId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss and builds a BirthData with the month plus one, because Calendar
     * months count from zero. It then takes the day offset of that solar date from today. Offset 0
     * gives hour:minute without zero padding, so 09:05 becomes 9:5. Offsets 1 and 2 give the words
     * for yesterday and the day before. Any other offset gives the year without its first two
     * characters, then month and day, joined by dots. Any exception, such as an unparseable or
     * null string, is swallowed, and lastTime keeps its earlier value.
     */
    public void setLastTime(String lastTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(format.parse(lastTime));
            BirthData myBirthData = new BirthData(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
            com.evlarix.Interlocution.date.SolarDate birthday = myBirthData.getSolarBirthday();
            int offSet = birthday.getDayOffset(DateHelper.today());
            if (offSet == 0) {
                this.lastTime = date.get(Calendar.HOUR_OF_DAY) + ":" + date.get(Calendar.MINUTE);
            } else if (offSet == 1) {
                this.lastTime = "昨天";
            } else if (offSet == 2) {
                this.lastTime = "前天";
            } else {
                this.lastTime = String.valueOf(myBirthData.getYear()).substring(2) + "." + myBirthData.getMonth() +
                        "." + myBirthData.getDay();
            }
        } catch (Exception e) {

        }
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUser(Person user) {
        this.user = user;
    }

    public Person getUser() {
        return user;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }
}
