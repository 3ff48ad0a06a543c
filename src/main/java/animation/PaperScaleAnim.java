/*
 * Animates one progress float whose range, direction, easing and duration are picked by an integer
 * type fixed at construction. The constructor sets the starting progress, interpolator and
 * duration for the type. applyProgress maps each fraction onto progress with a per-type formula.
 * forceStop sets progress to the value a fraction above 1 would give and sets startTime to -2, and
 * callers read the result through getProgress. Types 0 and 1 have no constructor case of their own
 * and take the default setup, while type 12 has one there but falls to the default formula in
 * applyProgress.
 */
package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import logging.DebugLog;
import render.TimedAnimation;

public final class PaperScaleAnim extends TimedAnimation {
    /**
     * Selects the branch in the constructor, applyProgress and forceStop; being final, one
     * instance keeps one behaviour for its whole life.
     */
    public final int type;
    /**
     * Current output: 0..1 for most types, 0..30 for type 10, and 0..90 for type 11 and any type
     * without its own applyProgress case.
     */
    public float progress;

    public PaperScaleAnim(int i) {
        this.type = i;
        // Types 2, 5, 7 and 9 and the default start with progress 1; types 3, 4, 6, 8, 10, 11 and
        // 12 start at 0. Durations run from 150 for type 6 up to 2000 for types 10 and 11.
        switch (i) {
            case 2:
                this.progress = 1.0f;
                this.interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
                this.duration = 650;
                return;
            case 3:
                this.progress = 0.0f;
                this.interpolator = new PathInterpolator(0.15f, 0.21f, 0.25f, 1.0f);
                this.duration = 650;
                return;
            case 4:
                this.progress = 0.0f;
                this.interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
                this.duration = 500;
                return;
            case 5:
                this.progress = 1.0f;
                this.interpolator = new PathInterpolator(0.15f, 0.21f, 0.25f, 1.0f);
                this.duration = 650;
                return;
            case 6:
                this.progress = 0.0f;
                this.interpolator = new LinearInterpolator();
                this.duration = 150;
                return;
            case 7:
                this.progress = 1.0f;
                this.interpolator = new DecelerateInterpolator();
                this.duration = 400;
                return;
            case 8:
                this.progress = 0.0f;
                this.interpolator = new LinearInterpolator();
                this.duration = 1000;
                return;
            case 9:
                this.progress = 1.0f;
                this.interpolator = new DecelerateInterpolator();
                this.duration = 400;
                return;
            case 10:
                this.progress = 0.0f;
                this.interpolator = new PathInterpolator(0.22f, 0.22f, 0.45f, 1.0f);
                this.duration = 2000;
                return;
            case 11:
                this.progress = 0.0f;
                this.interpolator = new PathInterpolator(0.22f, 0.22f, 0.11f, 1.0f);
                this.duration = 2000;
                return;
            case 12:
                this.progress = 0.0f;
                this.interpolator = new LinearInterpolator();
                this.duration = 1000;
                return;
            // Reached by types 0 and 1 and by any number outside 2..12; it starts at 1 with a
            // duration of 1500.
            default:
                this.progress = 1.0f;
                this.interpolator = new PathInterpolator(0.18f, 0.18f, 0.67f, 1.0f);
                this.duration = 1500;
                return;
        }
    }

    /**
     * Builds a type-0 animation around a caller-supplied curve: progress starts at 0, the duration
     * is 650, and the curve reference is stored as given.
     */
    public PaperScaleAnim(PathInterpolator interpolator) {
        this.type = 0;
        this.progress = 0.0f;
        this.duration = 650;
        this.interpolator = interpolator;
    }

    @Override // render.TimedAnimation
    public final void applyProgress(float f) {
        // Most branches treat a fraction above 1 or below 0 as finished and write that type's end
        // value instead of extrapolating; type 7 alone handles the two sides differently.
        switch (this.type) {
            // Types 0 through 3 pass the fraction through unchanged, so 0.4 gives 0.4, and they
            // snap to 1 outside 0..1.
            case 0:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 1.0f;
                    return;
                } else {
                    this.progress = (1.0f * f) + 0.0f;
                    return;
                }
            case 1:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 1.0f;
                    return;
                } else {
                    this.progress = (1.0f * f) + 0.0f;
                    return;
                }
            case 2:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 1.0f;
                    return;
                } else {
                    this.progress = (1.0f * f) + 0.0f;
                    return;
                }
            case 3:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 1.0f;
                    return;
                } else {
                    this.progress = (1.0f * f) + 0.0f;
                    return;
                }
            // Runs backwards: a fraction of 0.25 gives 0.75, and out-of-range input snaps to 0,
            // the end of this direction.
            case 4:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 0.0f;
                    return;
                } else {
                    this.progress = (f * (-1.0f)) + 1.0f;
                    return;
                }
            // Same mapping as types 0 to 3, but each call also logs the incoming fraction.
            case 5:
                DebugLog.log("PaperScaleAnim", "[onCalculate] progress = " + f);
                // Written as a negated test, but it accepts exactly the same 0..1 range as the
                // other branches.
                if (!(f > 1.0f) && !(f < 0.0f)) {
                    this.progress = f;
                    return;
                } else {
                    this.progress = 1.0f;
                    return;
                }
            case 6:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 1.0f;
                    return;
                } else {
                    this.progress = (1.0f * f) + 0.0f;
                    return;
                }
            // Reverses like types 4 and 8, but past 1 it ends at 0 while below 0 it holds the
            // start value 1; for example, 0.3 gives 0.7.
            case 7:
                if (f > 1.0f) {
                    this.progress = 0.0f;
                    return;
                } else if (f < 0.0f) {
                    this.progress = 1.0f;
                    return;
                } else {
                    this.progress = 1.0f - (f * 1.0f);
                    return;
                }
            // Same reverse mapping as type 4; type 8 differs only in the linear 1000 setup from
            // the constructor.
            case 8:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 0.0f;
                    return;
                } else {
                    this.progress = (f * (-1.0f)) + 1.0f;
                    return;
                }
            // Identity mapping like types 0 to 3, written with the negated range test used by type
            // 5.
            case 9:
                if (!(f > 1.0f) && !(f < 0.0f)) {
                    this.progress = f;
                    return;
                } else {
                    this.progress = 1.0f;
                    return;
                }
            // Scales to 0..30, so a fraction of 0.5 gives 15. Only fractions above 1 or below 0 snap
            // to 30.
            case 10:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 30.0f;
                    return;
                } else {
                    this.progress = (f * 30.0f) + 0.0f;
                    return;
                }
            // Scales to 0..90, so a fraction of 0.5 gives 45. Fractions above 1 or below 0 snap to
            // 90.
            case 11:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 90.0f;
                    return;
                } else {
                    this.progress = (f * 90.0f) + 0.0f;
                    return;
                }
            // Covers type 12 and any type without its own case, using the same 0..90 scale as type
            // 11.
            default:
                if (f > 1.0f || f < 0.0f) {
                    this.progress = 90.0f;
                    return;
                } else {
                    this.progress = (f * 90.0f) + 0.0f;
                    return;
                }
        }
    }

    public final void forceStop() {
        // Each branch leaves progress where a fraction above 1 would, so stopping early shows the
        // final value; -2 is the same startTime that ProgressAnim and ScaleAnim write when
        // stopped.
        switch (this.type) {
            case 0:
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 1:
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 2:
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 3:
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 4:
                this.progress = 0.0f;
                this.startTime = -2L;
                return;
            // Type 5 also logs the stop, matching its per-call logging in applyProgress.
            case 5:
                DebugLog.log("PaperScaleAnim", "[forceStopAnim]");
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 6:
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 7:
                this.progress = 0.0f;
                this.startTime = -2L;
                return;
            case 8:
                this.progress = 0.0f;
                this.startTime = -2L;
                return;
            case 9:
                this.progress = 1.0f;
                this.startTime = -2L;
                return;
            case 10:
                this.progress = 30.0f;
                this.startTime = -2L;
                return;
            case 11:
                this.progress = 90.0f;
                this.startTime = -2L;
                return;
            // Type 12 and unmatched types end at 90, matching the default branch of applyProgress.
            default:
                this.progress = 90.0f;
                this.startTime = -2L;
                return;
        }
    }

    public final float getProgress() {
        // Every branch returns the same field, so the scale of the result depends only on type:
        // callers get 0..1, 0..30 or 0..90.
        switch (this.type) {
            case 0:
                return this.progress;
            case 1:
                return this.progress;
            case 2:
                return this.progress;
            case 3:
                return this.progress;
            case 4:
                return this.progress;
            case 5:
                return this.progress;
            case 6:
                return this.progress;
            case 7:
                return this.progress;
            case 8:
                return this.progress;
            case 9:
                return this.progress;
            case 10:
                return this.progress;
            case 11:
                return this.progress;
            default:
                return this.progress;
        }
    }

}
