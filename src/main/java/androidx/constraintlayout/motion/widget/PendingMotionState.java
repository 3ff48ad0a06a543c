/*
 * Buffers a start id, an end id and progress values for a MotionLayout and pushes them into it
 * when apply runs. The constructor marks each as unset, with -1 for ids and NaN for floats. apply
 * sets the state or transition first and the progress second.
 */
package androidx.constraintlayout.motion.widget;

public final class PendingMotionState {
    public final MotionLayout motionLayout;
    public int startId;
    public int endId;
    public float progress;
    /**
     * When set, apply passes it as the second argument of setProgress, which MotionLayout takes as
     * a velocity.
     */
    public float pendingProgress;

    public PendingMotionState(MotionLayout motionLayout) {
        this.motionLayout = motionLayout;
        this.progress = Float.NaN;
        this.pendingProgress = Float.NaN;
        this.startId = -1;
        this.endId = -1;
    }

    public final void apply() {
        // A -1 id means that id is not set. Only the end, only the start, or both pick
        // transitionToState, setState or setTransition.
        // Any id then forces SETUP.
        if (startId != -1 || endId != -1) {
            if (startId == -1) {
                motionLayout.transitionToState(endId);
            } else {
                if (endId == -1) {
                    motionLayout.setState(startId, -1, -1);
                } else {
                    motionLayout.setTransition(startId, endId);
                }
            }
            motionLayout.setState(MotionLayout.TransitionState.SETUP);
        }
        // With progress 0.5 and pendingProgress NaN, apply calls setProgress(0.5) and returns
        // without resetting any field, so a second apply repeats the same calls.
        if (Float.isNaN(pendingProgress)) {
            if (Float.isNaN(progress)) {
                return;
            }
            motionLayout.setProgress(progress);
            return;
        }
        // Only this path resets all four fields to unset.
        motionLayout.setProgress(progress, pendingProgress);
        progress = Float.NaN;
        pendingProgress = Float.NaN;
        startId = -1;
        endId = -1;
    }
}
