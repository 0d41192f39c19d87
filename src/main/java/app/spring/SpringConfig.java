/*
 * Pairs a friction and a tension value; DEFAULT is built once with friction 230.2 and tension 22,
 * and every Spring takes it.
 */
package app.spring;

/**
 *    the SpringConfig is the configuration  of spring
 */
public final class SpringConfig {

    public static final SpringConfig DEFAULT;

    static {
        SpringConfig defaultSpring = new SpringConfig();
        defaultSpring.friction = 230.2d;
        defaultSpring.tension = 22;
        DEFAULT = defaultSpring;
    }

    public double friction;
    public double tension;


}
