package listener;

import androidx.viewpager.widget.ViewPager;

import com.vivo.springkit.widget.VivoViewPager;

/**
 * Keeps a VivoViewPager's last page offset while a page scroll runs, and clears it (-1) once the
 * pager is idle.
 */
public final class ViewPagerListener implements ViewPager.OnPageChangeListener {
    public final VivoViewPager pager;

    public ViewPagerListener(VivoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pager.lastFlingOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pager.lastFlingOffset = -1.0f;
        }
    }
}
