package com.evlarix.Interlocution;

/** A user's home page under the class name the older screens import: the same trampoline as activity.HomepageActivity. */
public class HomePageActivity extends com.evlarix.Interlocution.activity.HomepageActivity {
}
