/*
 * A plain data holder for one SMS record: an id, send, operation and last times, an enable flag, a
 * message, a name, a phone, a yearly value and a flag string. Bean-style getters and setters
 * expose each field. The Parcelable methods let Android pass it between components as a Parcel,
 * with writeToParcel and the Parcel constructor defining one shared field order.
 */
package com.evlarix.Interlocution.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SMSData implements Parcelable {
    private long id;
    private long sendtime;
    private long opertime;
    private int enable;
    private String message;
    private String name;
    private long lasttime;
    private String phone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public long getOpertime() {
        return opertime;
    }

    public void setOpertime(long opertime) {
        this.opertime = opertime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getYearly() {
        return yearly;
    }

    public void setYearly(int yearly) {
        this.yearly = yearly;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Though declared after the accessors, yearly and flag are still part of the parcel layout;
     * they are the last two values written and read.
     */
    private int yearly;

    private String flag;

    /**
     * This is the only constructor, so every instance starts from a Parcel. Fields are read in
     * exactly the order and types that writeToParcel writes them, and reordering or adding a field
     * on one side only shifts every later read onto the wrong bytes.
     */
    public SMSData(Parcel mParcel) {
        this.id = mParcel.readLong();
        this.sendtime = mParcel.readLong();
        this.opertime = mParcel.readLong();
        this.enable = mParcel.readInt();
        this.message = mParcel.readString();
        this.name = mParcel.readString();
        this.lasttime = mParcel.readLong();
        this.phone = mParcel.readString();
        this.yearly = mParcel.readInt();
        this.flag = mParcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds SMSData objects.
     * createFromParcel goes through the Parcel constructor, and newArray allocates the typed
     * array.
     */
    public static final Creator<SMSData> CREATOR = new Creator<SMSData>() {
        @Override
        public SMSData createFromParcel(Parcel parcel) {
            return new SMSData(parcel);
        }

        @Override
        public SMSData[] newArray(int i) {
            return new SMSData[i];
        }
    };

    /**
     * The flags argument is ignored. Strings go through writeString, so a null message, name,
     * phone or flag comes back as null on the reading side.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(sendtime);
        parcel.writeLong(opertime);
        parcel.writeInt(enable);
        parcel.writeString(message);
        parcel.writeString(name);
        parcel.writeLong(lasttime);
        parcel.writeString(phone);
        parcel.writeInt(yearly);
        parcel.writeString(flag);
    }
}
