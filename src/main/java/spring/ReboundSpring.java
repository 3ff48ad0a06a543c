/*
 * Holds a spring's state: position and velocity in currentState, the endValue it heads for, the
 * thresholds that decide rest, and a SpringConfig that defaults to SpringConfig.DEFAULT. isAtRest
 * compares currentState with endValue. setPosition snaps the spring in place and, when a live
 * Context is reachable through contextRef, updates the time-step cap shared by all springs from
 * the display refresh rate.
 */
package spring;

import android.content.Context;

import app.compat.CompatUtils;
import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ReboundSpring {
    public final SpringState currentState;
    public double distanceThreshold;
    public double endValue;
    public final SpringState previousState;
    public final SpringState snapshotState;
    public double speedThreshold;
    public SpringConfig springConfig;
    /**
     * Copy-on-write set, so it can be iterated while listeners are added or removed, at the cost
     * of a full copy per change.
     */
    public final CopyOnWriteArraySet listeners;
    public double accumulatedTime;
    public boolean running;
    public boolean clampEnabled = true;
    public WeakReference contextRef = null;
    /**
     * Static, so a change made through any instance's setPosition applies to every spring.
     */
    public static double maxDeltaTimeSec = 0.064d;
    public static int instanceCount;

    public ReboundSpring() {
        currentState = new SpringState();
        previousState = new SpringState();
        snapshotState = new SpringState();
        speedThreshold = 0.005d;
        distanceThreshold = 0.005d;
        listeners = new CopyOnWriteArraySet<>();
        accumulatedTime = 0.0d;
        running = true;
        instanceCount++;

        setSpringConfig(SpringConfig.DEFAULT);
    }

    public final boolean isAtRest() {
        Logger.log("ReboundSpring", "SpeedThreshold =" + (Math.abs(this.currentState.velocity) <= this.speedThreshold) + " , DistanceThreshold =" + (Math.abs(this.endValue - this.currentState.position) <= this.distanceThreshold));
        Logger.log("ReboundSpring", "mCurrentState.velocity =" + Math.abs(this.currentState.velocity) + " , mCurrentDistance =" + Math.abs(this.endValue - this.currentState.position));
        // Rest needs low speed and either closeness to endValue or zero tension; for example,
        // velocity 0.003 at position 9.997 with endValue 10 stays within both 0.005 thresholds.
        return Math.abs(this.currentState.velocity) <= this.speedThreshold && (Math.abs(this.endValue - this.currentState.position) <= this.distanceThreshold || this.springConfig.tension == 0.0d);
    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * Makes the current position the target and zeroes velocity, so isAtRest holds right
     * afterwards.
     */
    public final void resetToCurrentPosition() {
        this.endValue = this.currentState.position;
        this.snapshotState.position = this.currentState.position;
        this.currentState.velocity = 0.0d;
    }

    public final void setPosition(double position) {
        this.currentState.position = position;
        resetToCurrentPosition();

        Logger.log("ReboundSpring", "setMaxDeltaTimeSec");
        // Without a context the position change still stands and maxDeltaTimeSec keeps its last
        // value.
        if (contextRef == null) {
            Logger.log("ReboundSpring", "null == mContextWeakReference");
            return;
        }

        final Context context = (Context) contextRef.get();
        if (context == null) {
            Logger.log("ReboundSpring", "null == context");
            return;
        }

        // The largest time step follows the display refresh rate; other rates keep the current value.
        final int refreshRate = CompatUtils.getRefreshRate(context);
        // Lower refresh rates get a larger cap, from 0.125 at 30 Hz down to 0.026 at 144 Hz.
        switch (refreshRate) {
            case 60: {
                maxDeltaTimeSec = 0.064d;
                break;
            }
            case 90: {
                maxDeltaTimeSec = 0.041d;
                break;
            }
            case 120: {
                maxDeltaTimeSec = 0.032d;
                break;
            }
            case 144: {
                maxDeltaTimeSec = 0.026d;
                break;
            }
            case 72: {
                maxDeltaTimeSec = 0.052d;
                break;
            }
            case 30: {
                maxDeltaTimeSec = 0.125d;
                break;
            }
            default: {
                break;
            }
        }
        Logger.log("ReboundSpring", "MAX_DELTA_TIME_SEC=" + maxDeltaTimeSec);
    }

    public final void setEndValue(double endValue) {
        // Skips only an unchanged target on a spring already at rest; isAtRest, with its logging,
        // runs only when the values are equal.
        if (this.endValue == endValue && isAtRest()) {
            return;
        }
        this.endValue = endValue;
    }

    public final void setSpringConfig(SpringConfig springConfig) {
        // Rejecting null keeps springConfig usable by isAtRest, which reads its tension.
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.springConfig = springConfig;
    }

    public final void setVelocity(double velocity) {
        if (velocity == this.currentState.velocity) {
            return;
        }
        this.currentState.velocity = velocity;
    }
}
