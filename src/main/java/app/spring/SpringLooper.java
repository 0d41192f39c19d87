package app.spring;

/** Drives a SpringSystem frame by frame: started when a spring moves, stopped when all rest. */
public abstract class SpringLooper {
    /** The SpringSystem this looper steps. */
    public Object springSystem;

    public SpringLooper(int kind) {
    }

    /** Starts looping. */
    public abstract void start();

    /** Stops looping. */
    public abstract void stop();
}
