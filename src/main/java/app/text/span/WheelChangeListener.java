package app.text.span;

/**
 * Listens to a wheel's value change event.
 */
public interface WheelChangeListener {
    /**
     * Respond to the wheel value change event.
     */
    void onValueChanged(int oldValue, int newValue);
}
