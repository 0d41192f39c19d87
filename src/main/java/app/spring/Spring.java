/*
 * Holds one spring's simulated state and its target. setEndValue records the target in position
 * and asks the owning SpringSystem to activate the spring by id, and the system then integrates
 * positionState toward it on each frame. Ids come from a static counter, giving spring:0, spring:1
 * and so on.
 */
package app.spring;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 *   a single spring, stepped by its SpringSystem
 */
public final class Spring {

    public final SpringSystem system;
    public final String id;
    public final SpringConfig config;
    public final PhysicsState positionState = new PhysicsState();
    public final PhysicsState velocityState = new PhysicsState();
    public final PhysicsState endState = new PhysicsState();
    public final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();

    public static int idCount;

    public double restTimeAccumulator = 0;
    public boolean atRest = true;
    public double position;

    /**
     * whether the spring has settled at its end value
     */
    public boolean isAtRest() {
        // Both checks use 0.005, so a spring moving at 0.003 and lying 0.004 from the target is at
        // rest; with zero friction only the velocity test applies.
        return Math.abs(positionState.velocity) <= 0.005
                && (Math.abs(this.position - positionState.value) <= 0.005 || config.friction == 0);
    }

    public void setEndValue(double value) {
        if (this.position == value && isAtRest()) {
            return;
        }
        double startValue = positionState.value;
        this.position = value;
        system.activateSpring(this.id);
    }

    public Spring(SpringSystem springSystem) {
        this.system = springSystem;
        this.id = "spring:" + (idCount ++);
        SpringConfig springConfig = SpringConfig.DEFAULT;
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.config = springConfig;
    }

    public static final class PhysicsState {
        public double value;
        public double velocity;
    }

}
