package com.evlarix.Interlocution;

/**
 * The older fragment-hosting screens' base: the same as
 * {@link com.evlarix.Interlocution.activity.BaseActivity}, under the name these screens use.
 */
public class BaseFragmentActivity extends com.evlarix.Interlocution.activity.BaseActivity {
    /** The link's "intent" JSON (as getIntentJson), null when the intent has none. */
    public org.json.JSONObject parseJson() {
        return getIntentJson();
    }
}
