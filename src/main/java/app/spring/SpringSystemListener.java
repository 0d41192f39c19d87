package app.spring;

/** Told before and after each step of all the springs of a SpringSystem. */
public interface SpringSystemListener {
    void onBeforeLoop();

    void onAfterLoop();
}
