/*
 * Advances every active spring once per frame. activateSpring adds a registered spring to the
 * active set and starts the frame loop when the system was idle. loop is called by the frame loop
 * with the milliseconds since the previous frame; it integrates each active spring, notifies that
 * spring's listeners, and stops the frame loop once no spring is left active. System listeners
 * hear onBeforeLoop and onAfterLoop around each pass. A spring must be in springs under its id
 * before it is activated.
 */
package app.spring;


import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *   steps all active springs on each frame
 */
public final class SpringSystem {

    public final HashMap<String, Spring> springs = new HashMap<>();
    public final SpringLooper frameLoop;

    public final CopyOnWriteArraySet activeSprings = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public boolean idle = true;

    public SpringSystem(FrameLoop frameLoop) {
        this.frameLoop = frameLoop;
        frameLoop.springSystem = this;
    }

    /**
     * Throws for an id that is missing from springs; activating a spring that is already active
     * changes nothing, because the set holds each spring once.
     */
    public void activateSpring(String springId) {
        Spring spring = springs.get(springId);
        if (spring == null) {
            throw new IllegalArgumentException("springId " + springId + " does not reference a registered spring");
        }
        activeSprings.add(spring);
        if (this.idle) {
            idle = false;
            this.frameLoop.start();
        }
    }

    public void loop(double timeMs) {
        for (Iterator iterator = this.listeners.iterator() ; iterator.hasNext();
        ) {
            SpringSystemListener springSystemListener = (SpringSystemListener) iterator.next();
            springSystemListener.onBeforeLoop();
        }

        // The copy-on-write set iterates over a snapshot, so removing springs during this walk is
        // allowed.
        Iterator springIterator = this.activeSprings.iterator();

        while (springIterator.hasNext()) {
            Spring spring = (Spring)springIterator.next();
            // Removal needs both the physical check and the flag set by the previous pass, so a
            // spring that settles in this pass gets one more update and leaves on the next frame.
            if (spring.isAtRest() && spring.atRest) {
                this.activeSprings.remove(spring);
            } else {
                double deltaTime = timeMs / 1000.0;
                boolean settled = spring.isAtRest();
                if (!settled || !spring.atRest) {
                    // Capped at 0.064 s: a 100 ms gap counts as 0.064 s, so at most 64 whole steps
                    // plus any carried remainder run per frame.
                    deltaTime = deltaTime > 0.064 ? 0.064 : deltaTime;
                    spring.restTimeAccumulator += deltaTime;
                    // fixed-step Runge-Kutta integration in steps of 0.001 s
                    double friction = spring.config.friction;
                    double tension  = spring.config.tension;
                    double position = spring.positionState.value;
                    double velocity = spring.positionState.velocity;
                    double tempPosition = spring.endState.value;
                    double tempVelocity = spring.endState.velocity;
                    double remaining;
                    Spring.PhysicsState previousState;

                    while (true) {
                        remaining = spring.restTimeAccumulator;
                        previousState = spring.velocityState;
                        if (!(remaining >= 0.001)) {
                            break;
                        }
                        // Before the last whole step of this frame, the current state is copied
                        // into velocityState, which keeps the state one step back for the blend
                        // below.
                        if ((spring.restTimeAccumulator = remaining - 0.001) < 0.001) {
                            previousState.value = position;
                            previousState.velocity = velocity;
                        }

                        double endValue = spring.position;
                        // friction scales the distance to the target and tension scales the
                        // velocity; tempPosition and tempVelocity carry the previous step's
                        // estimate, taken from endState.
                        double aAcceleration = (endValue - tempPosition) * friction - tension * velocity;
                        double bVelocity = aAcceleration * 0.001 * 0.5 + velocity;
                        double bAcceleration = (endValue - (velocity * 0.001 * 0.5 + position)) * friction - tension * bVelocity;
                        double cVelocity = bAcceleration * 0.001 * 0.5 + velocity;
                        double cAcceleration = (endValue - (bVelocity * 0.001 * 0.5 + position)) * friction - tension * cVelocity;
                        tempPosition = cVelocity * 0.001 + position;
                        tempVelocity = cAcceleration * 0.001 + velocity;
                        position = ((bVelocity + cVelocity) * 2.0 + velocity + tempVelocity) * (1.0d / 6.0d) * 0.001 + position;
                        velocity = ((bAcceleration + cAcceleration) * 2.0 + aAcceleration
                                + ((endValue - tempPosition) * friction - tension * tempVelocity)) * (1.0d / 6.0d) * 0.001 + velocity;
                    }

                    spring.endState.value = tempPosition;
                    spring.endState.velocity = tempVelocity;
                    spring.positionState.value = position;
                    spring.positionState.velocity = velocity;

                    // blend between the previous and current step for the leftover time
                    if (remaining > 0.0) {
                        // remaining is now below 0.001, so tempTime is the leftover fraction of a
                        // step. With 0.0004 s left, the result is 0.6 of the saved state plus 0.4
                        // of the new one.
                        double tempTime = remaining / 0.001;
                        double previousPosition = previousState.value;
                        double restTime = 1.0 - tempTime;
                        spring.positionState.value = previousPosition * restTime + position * tempTime;
                        spring.positionState.velocity = previousState.velocity * restTime + velocity * tempTime;
                    }

                    if (spring.isAtRest()) {
                        // With friction, the settled value snaps to the target; without friction,
                        // the target is moved to where the spring stopped.
                        if (friction > 0.0) {
                            spring.positionState.value = spring.position;
                        } else {
                            spring.position = spring.positionState.value;
                        }
                        // Any leftover velocity is zeroed and the spring is activated again by id.
                        if (0.0 != spring.positionState.velocity) {
                            spring.positionState.velocity = 0.0;
                            spring.system.activateSpring(spring.id);
                        }
                        settled = true;
                    }
                    // After these lines atRest equals settled, so it is true only when this pass
                    // found the spring at rest.
                    boolean notifyAtRest = spring.atRest;
                    if (notifyAtRest) {
                        spring.atRest = false;
                    }
                    if (settled) {
                        spring.atRest = true;
                    }
                    Iterator listenerIterator = spring.listeners.iterator();
                    while (listenerIterator.hasNext()) {
                        SpringListener listener = (SpringListener) listenerIterator.next();
                        listener.onSpringUpdate(spring);
                    }
                }
            }
        }

        // idle is set here, but the frame loop is stopped only after the after-loop listeners have
        // run.
        if (this.activeSprings.isEmpty()) {
            this.idle = true;
        }

        for (Iterator iterator = this.listeners.iterator() ; iterator.hasNext();
        ) {
            SpringSystemListener springSystemListener = (SpringSystemListener) iterator.next();
            springSystemListener.onAfterLoop();
        }

        if (this.idle) {
            this.frameLoop.stop();
        }
    }
}
