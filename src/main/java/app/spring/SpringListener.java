package app.spring;

/** Told each time a spring's state is stepped. */
public interface SpringListener {
    void onSpringUpdate(Spring spring);
}
