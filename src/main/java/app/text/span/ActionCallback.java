/*
 * Callback contract with one hook for confirming and one for cancelling.
 */
package app.text.span;

public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
