package scroller;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * Moves one coordinate from a start to an end position on a critically damped spring, driven by
 * the animation clock: call computeScrollOffset each frame and read getCurrX / getCurrY.
 */
public class SpringScroller {
    /** Angular frequency of the spring (sqrt of stiffness 200). */
    private static final float OMEGA = (float) Math.sqrt(200.0);

    private boolean vertical;
    private boolean finished = true;
    private int start;
    private int end;
    private float velocity;
    private long startTime;
    private int current;

    public SpringScroller(Context context) {
    }

    /** Springs the horizontal position from start to end. */
    public void startScroll(int start, int end) {
        begin(false, start, end, 0f);
    }

    /** Springs the vertical position from start to end. */
    public void startScrollVertical(int start, int end) {
        begin(true, start, end, 0f);
    }

    /** Springs the position from start to end with an initial velocity in px/s. */
    public void fling(boolean vertical, int start, int end, float velocity) {
        begin(vertical, start, end, velocity);
    }

    private void begin(boolean vertical, int start, int end, float velocity) {
        this.vertical = vertical;
        this.start = start;
        this.end = end;
        this.velocity = velocity;
        this.current = start;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.finished = start == end && velocity == 0f;
    }

    /** Advances to the current time; false once the spring has come to rest. */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        float t = (AnimationUtils.currentAnimationTimeMillis() - startTime) / 1000f;
        float x0 = start - end;
        float decay = (float) Math.exp(-OMEGA * t);
        float x = (x0 + (velocity + OMEGA * x0) * t) * decay;
        float v = (velocity - OMEGA * (velocity + OMEGA * x0) * t) * decay;
        if (t > 0f && Math.abs(x) < 0.5f && Math.abs(v) < 10f) {
            current = end;
            finished = true;
        } else {
            current = end + Math.round(x);
        }
        return true;
    }

    public int getCurrX() {
        return vertical ? 0 : current;
    }

    public int getCurrY() {
        return vertical ? current : 0;
    }
}
