package com.evlarix.Interlocution.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lunar.LunarDate;

@RunWith(RobolectricTestRunner.class)
public class SolarLunarDateTest {

    @Test
    public void solarToLunarAndBack() {
        // Chinese New Year 2024 fell on 10 February
        assertEquals(new LunarDate(2024, 1, 1), new SolarDate(2024, 2, 10).toLunarDate());
        // the day before is the last day of the twelfth month of the lunar year 2023
        assertEquals(new LunarDate(2023, 12, 30), new SolarDate(2024, 2, 9).toLunarDate());
        // 2023 had a leap second month, starting 22 March
        LunarDate leap = new SolarDate(2023, 3, 22).toLunarDate();
        assertEquals(new LunarDate(2023, 2, 1, true), leap);
        assertEquals(new SolarDate(2023, 3, 22), leap.toSolarDate());
        assertEquals(new SolarDate(1995, 1, 31), new LunarDate(1995, 1, 1).toSolarDate());
    }

    @Test
    public void invalidDaysAreClampedOrRejected() {
        assertEquals(new SolarDate(2023, 2, 28), SolarDate.getValidSolarDateFrom(2, 29, 2023, 0));
        assertEquals(new SolarDate(1980, 2, 29), SolarDate.getValidSolarDateFrom(2, 29, 1980, 0));
        assertFalse(new SolarDate(1995, 2, 29).isValidDate());
        assertFalse(new SolarDate(1995, 13, 1).isValidDate());
        // the twelfth lunar month of 2024 has 29 days, so a day 30 is no date
        assertFalse(LunarDate.isValid(2024, 12, 30));
        assertTrue(LunarDate.isValid(2023, 12, 30));
        assertEquals(29, LunarDate.getValidLunarDateFrom(12, 30, 2024, 0).getDay());
        // a leap flag on a month the year does not repeat is dropped
        assertFalse(LunarDate.getValidLunarDateFrom(5, 1, 2024, 1).isLeap());
    }

    @Test
    public void orderAndFormats() {
        SolarDate d = new SolarDate(2024, 3, 5);
        assertTrue(d.afterThan(new SolarDate(2024, 3, 4)));
        assertFalse(d.afterThan(new SolarDate(2024, 3, 5)));
        assertFalse(d.afterThan(new SolarDate(2025, 1, 1)));
        assertEquals("2024-03-05", d.formatDateString());
        assertEquals("3月5日", d.formatStringWithoutYear());
    }
}
