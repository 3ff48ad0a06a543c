/*
 * Robolectric tests of the widget library's views, each placed on a FrameLayout page of an
 * Activity that uses the settings theme. The show helper adds a view at a fixed size and runs
 * pending main-looper work. The drawn helper renders a view into an ARGB bitmap so pixels can be
 * checked. The touch helpers build MotionEvents. Time passes only through idle, so animations
 * advance by exactly the milliseconds given.
 */
package com.torviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.vclickdrawable.ClickSelectorDrawable;
import com.vivo.springkit.widget.VivoViewPager;
import com.vivo.welravex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.viewpager.widget.PagerAdapter;

import java.time.Duration;

/** The rules the widget library's views rest on, on a themed page as an app uses them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private FrameLayout page;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class);
        activity = controller.get();
        // The theme is set before setup and before any view is built. The library views read their
        // styled attributes from it as they are constructed.
        activity.setTheme(R.style.Theme_WelravexSettings);
        controller.setup();
        page = new FrameLayout(activity);
        activity.setContentView(page);
    }

    @After
    public void tearDown() {
        // Each test's activity is taken through pause, stop and destroy, so no views or animators
        // remain for the next test.
        controller.pause().stop().destroy();
    }

    private <T extends View> T show(T view, int width, int height) {
        page.addView(view, new FrameLayout.LayoutParams(width, height));
        // Running the queued work lays the view out, so drawn and touch see its real width and
        // height instead of zero.
        idle(0);
        return view;
    }

    private static void idle(long millis) {
        // This advances the paused main looper's clock and runs each animation frame that falls
        // due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap drawn(View view) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Dispatches a touch at the view's centre. */
    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are relative to the view because the event is dispatched straight to it;
        // for a 200 × 60 button that is (100, 30).
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Dispatches a touch to the view's parent, at the parent's x and halfway down the view. */
    public static void touchInParent(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are given in the parent's space. A pager that moves its own left edge
        // therefore still sees the finger where the test placed it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getTop() + view.getHeight() / 2f, 0);
        ((View) view.getParent()).dispatchTouchEvent(event);
        event.recycle();
    }

    /** A spring view pager with three pages of text. */
    public static VivoViewPager pager(Activity activity) {
        VivoViewPager pager = new VivoViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setText("Page " + (position + 1));
                // The page is both the view added to the container and the key returned for it, so
                // isViewFromObject can compare by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return pager;
    }

    @Test
    public void listRowsShowOnlyTheChosenWidget() {
        VListContent row = show(new VListContent(activity), 300, 60);
        row.setWidgetType(VListBase.WIDGET_SWITCH);
        assertTrue(row.getSwitchView() instanceof VMoveBoolButton);
        assertEquals(View.VISIBLE, row.getSwitchView().getVisibility());
        assertEquals(View.GONE, row.getArrowView().getVisibility());

        row.setWidgetType(VListBase.WIDGET_ARROW_RIGHT);
        assertEquals(View.VISIBLE, row.getArrowView().getVisibility());
        assertEquals(View.GONE, row.getSwitchView().getVisibility());

        // A custom widget needs its view; without an id it takes the library's widget id.
        assertThrows(IllegalArgumentException.class, () -> row.setWidgetType(VListBase.WIDGET_CUSTOM));
        TextView custom = new TextView(activity);
        row.setCustomWidgetView(custom);
        // The custom view takes the library's widget id, which is why it can be found under that
        // id.
        assertSame(custom, row.findViewById(com.torviria.widget.listitem.R.id.widget));
        assertEquals(View.GONE, row.getArrowView().getVisibility());

        // A heading's own widget types become custom widgets: TEXT is a text button.
        VListHeading heading = show(new VListHeading(activity), 300, 60);
        heading.setWidgetType(VListHeading.TEXT);
        heading.setTextWidgetStr("More");
        assertEquals(VListBase.WIDGET_CUSTOM, heading.getWidgetType());
        assertEquals("More", ((VButton) heading.getCustomWidget()).getButtonTextView().getText().toString());
    }

    @Test
    public void cardRowsRoundOnlyTheirOuterCorners() {
        int[] styles = {VListBase.CARD_EXCLUSIVE, VListBase.CARD_TOP, VListBase.CARD_BOTTOM, VListBase.CARD_MIDDLE};
        // Each pair is {top corners rounded, bottom corners rounded} for the style at the same
        // index.
        boolean[][] rounded = {{true, true}, {true, false}, {false, true}, {false, false}};
        for (int i = 0; i < styles.length; i++) {
            VListContent row = new VListContent(activity);
            row.setTitle("Row");
            row.setCardStyle(styles[i]);
            show(row, 300, 80);
            assertTrue(row.getBackground() instanceof ClickSelectorDrawable);
            Bitmap card = drawn(row);
            int right = card.getWidth() - 1;
            int bottom = card.getHeight() - 1;
            // The card colour fills the middle; a rounded corner leaves its tip empty.
            assertNotEquals(0, card.getPixel(right / 2, bottom / 2) >>> 24);
            assertEquals("top of style " + styles[i], rounded[i][0], card.getPixel(0, 0) >>> 24 == 0);
            assertEquals("top of style " + styles[i], rounded[i][0], card.getPixel(right, 0) >>> 24 == 0);
            assertEquals("bottom of style " + styles[i], rounded[i][1], card.getPixel(0, bottom) >>> 24 == 0);
            assertEquals("bottom of style " + styles[i], rounded[i][1], card.getPixel(right, bottom) >>> 24 == 0);
        }
    }

    @Test
    public void clickDrawableShowsItsPressLayerWhileEnabledAndPressedOrSelected() {
        View view = show(new View(activity), 200, 60);
        ClickSelectorDrawable drawable = new ClickSelectorDrawable(activity, 0x33000000);
        // Following the system colours, the press layer takes the palette's colour; otherwise
        // the drawable's own, whose alpha is the press layer's peak.
        drawable.setFollowSystemColor(activity, false);
        // The drawable's colour is 0x33000000, and its alpha byte 0x33 becomes the press layer's
        // peak.
        assertEquals(0x33, drawable.getPressAlpha());
        view.setBackground(drawable);
        // The centre of the 200 × 60 view, used as the reference pixel in every check.
        int rest = drawn(view).getPixel(100, 30);

        view.setPressed(true);
        idle(100);
        int pressed = drawn(view).getPixel(100, 30);
        assertNotEquals(rest, pressed);

        // Released: the press layer fades out.
        view.setPressed(false);
        // 400 ms is enough for the fade-out to finish back to the resting pixel.
        idle(400);
        assertEquals(rest, drawn(view).getPixel(100, 30));

        // Selected shows it too, unless the drawable is told not to show state backgrounds.
        view.setSelected(true);
        idle(100);
        assertEquals(pressed, drawn(view).getPixel(100, 30));
        view.setSelected(false);
        // Deselected and left to fade out first, so the next check starts from rest.
        idle(400);
        drawable.setNeedSelectorStateBg(false);
        view.setSelected(true);
        idle(100);
        assertEquals(rest, drawn(view).getPixel(100, 30));

        // A disabled view never shows it.
        view.setSelected(false);
        view.setEnabled(false);
        view.setPressed(true);
        idle(100);
        assertEquals(rest, drawn(view).getPixel(100, 30));
    }

    @Test
    public void buttonDimsWhilePressedAndReleasesFromWhereThePressStopped() {
        VButton button = show(new VButton(activity, null), 200, 60);
        button.setText("Apply");

        touch(button, MotionEvent.ACTION_DOWN);
        idle(300);
        // Within 300 ms the press animation reaches its end alpha of 0.3.
        assertEquals(0.3f, button.getAlpha(), 0.001f);
        touch(button, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals(1f, button.getAlpha(), 0.001f);

        // Released midway through the press: the press stops and the release starts at the
        // alpha reached, with no jump.
        touch(button, MotionEvent.ACTION_DOWN);
        ValueAnimator press = button.a.showAnimator;
        // This pins the press animation at 40 ms in, short of its end, without waiting for real
        // time to pass.
        press.setCurrentPlayTime(40);
        float reached = button.getAlpha();
        assertTrue(reached > 0.3f && reached < 1f);
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(press.isRunning());
        // At play time zero the release animation must start from the alpha the press reached, not
        // from 0.3.
        button.a.hideAnimator.setCurrentPlayTime(0);
        assertEquals(reached, button.getAlpha(), 0.001f);
        idle(300);
        assertEquals(1f, button.getAlpha(), 0.001f);
    }

    @Test
    public void pagerFollowsADragPastItsEdgeDampedAndSpringsBack() {
        VivoViewPager pager = show(pager(activity), 300, 200);
        touchInParent(pager, MotionEvent.ACTION_DOWN, 100f);
        touchInParent(pager, MotionEvent.ACTION_MOVE, 160f);
        // The first 60 px move is followed one to one.
        assertEquals(60, pager.getLeft());
        // The moves go to 220, 280 and 340, taking the finger 240 px from where it went down.
        for (float x = 220f; x <= 340f; x += 60f) {
            touchInParent(pager, MotionEvent.ACTION_MOVE, x);
        }
        // The finger went 240 px; past the first move the view follows damped.
        int pulled = pager.getLeft();
        // Undamped, the pager would sit at 240. Between 60 and 160 it has followed the drag, but
        // less than the finger moved.
        assertTrue(pulled > 60 && pulled < 160);
        // springBackRect records the resting position of 0 that the pager springs back to.
        assertEquals(0, pager.springBackRect.left);

        touchInParent(pager, MotionEvent.ACTION_UP, 340f);
        idle(1500);
        assertEquals(0, pager.getLeft());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.springBackRect.isEmpty());

        // Towards the next page the pager pages as ViewPager does and the view stays put.
        touchInParent(pager, MotionEvent.ACTION_DOWN, 250f);
        // The finger moves 200 px left in 20 px steps, towards page two.
        for (float x = 230f; x >= 50f; x -= 20f) {
            touchInParent(pager, MotionEvent.ACTION_MOVE, x);
        }
        touchInParent(pager, MotionEvent.ACTION_UP, 50f);
        idle(1000);
        assertEquals(0, pager.getLeft());
        // Paging is done by scrolling, so the view's left edge stays at 0 while the current item
        // becomes 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
