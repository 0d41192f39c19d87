package com.evlarix.Interlocution.activity;

/**
 * The screens that host fragments. BaseActivity is already a FragmentActivity with the same
 * loading, toast and login helpers, so this is the same base under the name these screens use.
 */
public class BaseFragmentActivity extends BaseActivity {
    /** The link's "intent" JSON (as getIntentJson), under the name the question detail reads. */
    public org.json.JSONObject getJsonParams() {
        return getIntentJson();
    }
}
