package com.evlarix.Interlocution;

/**
 * The older screens' base: the same as {@link com.evlarix.Interlocution.activity.BaseActivity},
 * under the name these screens use.
 */
public class BaseActivity extends com.evlarix.Interlocution.activity.BaseActivity {

    /**
     * Whether real-name certification is offered. The app has no certification screen
     * (UserCertifyActivity), so it is not: names are typed freely and the server says whether they may be
     * changed (ApiClient.submitCertify).
     */
    protected boolean shouldShowCertify() {
        return false;
    }

    /** Puts the text on the clipboard. */
    public void clip(String text) {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }

    /** Hook of the older screens, run once their content view is set and bound; none needs more here. */
    protected void afterContentViewSet() {
    }

    /** An error the older screens report (a failed share's message): shown as a toast. */
    public void showError(String message) {
        showToast(message);
    }
}
