package com.evlarix.Interlocution;

/**
 * The older main screens' base: the same as
 * {@link com.evlarix.Interlocution.activity.BaseActivity}, under the name these screens use.
 */
public class BaseMainActivity extends com.evlarix.Interlocution.activity.BaseActivity {
}
