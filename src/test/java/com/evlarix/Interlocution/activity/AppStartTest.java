package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStarts() {
        assertEquals("com.evlarix.Interlocution", RuntimeEnvironment.getApplication().getPackageName());
    }
}
