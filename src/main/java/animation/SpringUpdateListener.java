package animation;

import android.animation.ValueAnimator;

import com.vivo.springkit.widget.VivoViewPager;

/**
 * Frame listeners of a VivoViewPager's spring-back, by kind. Kind 1 moves the pager to the spring
 * scroller's current x each frame and marks the spring-back done once the scroller rests.
 */
public final class SpringUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VivoViewPager pager;
    public final int kind;

    public SpringUpdateListener(VivoViewPager pager, int kind) {
        this.pager = pager;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        VivoViewPager vp = pager;
        if (vp.springScroller == null) {
            return;
        }
        if (vp.springScroller.computeScrollOffset()) {
            int x = vp.springScroller.getCurrX();
            vp.layout(x, vp.getTop(), x + vp.getWidth(), vp.getBottom());
        } else {
            vp.isSpringBackRunning = false;
        }
    }
}
