package timer;

/**
 * A light pulse inside a repeating cycle: the value rises from 0 to 1 over riseDuration ms, falls
 * back to 0 over fallDuration ms, and stays 0 for the rest of the cycle. update takes the time
 * within the cycle, not a clock value. It starts stopped (startTime -2); -1 starts it.
 */
public final class RandomTimer {
    public final int riseDuration;
    public final int fallDuration;
    public long startTime = -2L;
    public float value;

    public RandomTimer(int riseDuration, int fallDuration) {
        this.riseDuration = riseDuration;
        this.fallDuration = fallDuration;
    }

    public final void update(long time) {
        if (startTime == -2L) {
            return;
        }
        if (time < riseDuration) {
            value = (float) time / riseDuration;
        } else if (time < riseDuration + fallDuration) {
            value = 1.0f - (float) (time - riseDuration) / fallDuration;
        } else {
            value = 0.0f;
        }
    }

    public final void stop() {
        startTime = -2L;
    }
}
