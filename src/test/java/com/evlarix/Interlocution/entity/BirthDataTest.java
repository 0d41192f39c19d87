package com.evlarix.Interlocution.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlarix.Interlocution.date.SolarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lunar.LunarDate;

/** Birthdays in either calendar, with or without a year. */
@RunWith(RobolectricTestRunner.class)
public class BirthDataTest {

    @Test
    public void lunarNewYearIsTheSolarDateOfThatYear() {
        BirthData lunar = new BirthData(1995, 1, 1);
        lunar.setIsLunar(1);
        SolarDate solar = lunar.getSolarBirthday();
        assertEquals(1995, solar.getYear());
        assertEquals(1, solar.getMonth());
        assertEquals(31, solar.getDay());
        assertEquals("农历1995年1月1日", lunar.formatDate());

        LunarDate back = new BirthData(1995, 1, 31).getLunarBirthday();
        assertEquals(1995, back.getYear());
        assertEquals(1, back.getMonth());
        assertEquals(1, back.getDay());
    }

    @Test
    public void withoutAYearOnlyMonthAndDayCount() {
        BirthData noYear = new BirthData(0, 3, 8);
        assertTrue(noYear.isIgnoreAge());
        assertNull(noYear.getSolarBirthday());
        assertEquals("3月8日", noYear.formatDate());

        BirthData unset = new BirthData();
        assertFalse(unset.isSetBirthday());
        assertEquals("", unset.formatDate());
    }
}
