package com.evlarix.Interlocution.common;

import com.evlarix.Interlocution.date.SolarDate;

/** Dates as the entities compare them. */
public class DateHelper {
    /** Today's solar date on this device. */
    public static SolarDate today() {
        return SolarDate.today();
    }
}
