/*
 * Builds one page of the widget library's views in a themed Robolectric activity, then exercises
 * each and prints what it shows: texts and widget types read back after layout, a button's alpha
 * and scale after press and release, a switch before and after a click, and a view pager's
 * position during and after an edge drag. The theme is set before setup, so views made from the
 * activity get it. The main looper is idled after setContentView and after each touch, so posted
 * layout and animation work has run before values are read. The decor view is saved before the
 * activity is torn down.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torviria.widget.WidgetRulesTest;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.toolbar.VEditLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.widget.VivoViewPager;
import com.vivo.welravex.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The widget library's views laid out on one page, used and drawn. */
final class StartWidgets {
    private StartWidgets() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Widget library");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        Activity activity = controller.get();
        activity.setTheme(R.style.Theme_WelravexSettings);
        controller.setup();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);

        // A toolbar's edit layout: a centre title between its two buttons.
        VEditLayout edit = new VEditLayout(activity, null, new VToolbar(activity));
        edit.setCenterTitleText("2 selected");
        edit.setLeftButtonText("Cancel");
        edit.setRightButtonText("Done");
        edit.setVisibility(View.VISIBLE);
        // Heights like 56 are dp; params turns them into pixels.
        page.addView(edit, params(activity, ViewGroup.LayoutParams.MATCH_PARENT, 56));

        VListHeading heading = new VListHeading(activity);
        heading.setTitle("Effects");
        heading.setWidgetType(VListHeading.TEXT);
        heading.setTextWidgetStr("More");
        // A text widget type with "More" as its text; the printout reads back the type and the
        // class of the custom widget it made.
        page.addView(heading, params(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VListContent weather = new VListContent(activity);
        weather.setTitle("Weather effect");
        weather.setWidgetType(VListBase.WIDGET_SWITCH);
        weather.setCardStyle(VListBase.CARD_TOP);
        // The two rows take the top and bottom card styles; the printout checks the first row's
        // switch and background classes and whether the second row's arrow is visible.
        page.addView(weather, params(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VListContent light = new VListContent(activity);
        light.setTitle("Light effect");
        light.setSummary("Sunrise");
        light.setWidgetType(VListBase.WIDGET_ARROW_RIGHT);
        light.setCardStyle(VListBase.CARD_BOTTOM);
        page.addView(light, params(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout controls = new LinearLayout(activity);
        controls.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, rounded: 16 at density 1.0, 32 at 2.0, 42 at 2.625.
        int gap = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        controls.setPadding(gap, gap, gap, gap);
        VButton button = new VButton(activity, null);
        button.setText("Apply");
        controls.addView(button, params(activity, 120, 44));
        VProgressBar progress = new VProgressBar(activity);
        progress.init(activity);
        LinearLayout.LayoutParams spaced = params(activity, 36, 36);
        spaced.setMarginStart(gap);
        controls.addView(progress, spaced);
        VMoveBoolButton toggle = new VMoveBoolButton(activity, null);
        // A new params object is made for the switch rather than editing the progress bar's, since
        // addView keeps the object it is given and the bar would take on any later change.
        spaced = params(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spaced.setMarginStart(gap);
        controls.addView(toggle, spaced);
        // Added without params, so the vertical page gives it its default: full width and content
        // height.
        page.addView(controls);
        VivoViewPager pager = WidgetRulesTest.pager(activity);
        // The pager comes ready-made from the widget rules test and gets a fixed 80 dp height.
        page.addView(pager, params(activity, ViewGroup.LayoutParams.MATCH_PARENT, 80));

        activity.setContentView(page);
        // Lets layout and other posted work run so the reads below see the laid-out views.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("edit layout: title \"" + edit.getCenterTitleViewText() + "\", buttons \""
                + edit.getLeftButtonText() + "\" and \"" + edit.getRightButtonText() + "\"");
        System.out.println("heading \"" + heading.getTitleView().getText() + "\": widget type " + heading.getWidgetType()
                + " (" + heading.getCustomWidget().getClass().getSimpleName() + ")");
        System.out.println("row \"" + weather.getTitleView().getText() + "\": switch "
                + weather.getSwitchView().getClass().getSimpleName() + ", card top, background "
                + weather.getBackground().getClass().getSimpleName());
        System.out.println("row \"" + light.getTitleView().getText() + "\": arrow shown "
                + (light.getArrowView().getVisibility() == View.VISIBLE) + ", card bottom");

        WidgetRulesTest.touch(button, MotionEvent.ACTION_DOWN);
        // 300 ms of looper time lets the press animation advance before alpha and scale are read;
        // the release is given the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("button pressed: alpha " + button.getAlpha() + ", scale " + button.getScaleX());
        WidgetRulesTest.touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("button released: alpha " + button.getAlpha() + ", scale " + button.getScaleX());

        System.out.println("progress bar: indeterminate " + progress.isIndeterminate() + ", loading "
                + progress.getIndeterminateDrawable().getClass().getSimpleName());

        boolean before = toggle.j;
        toggle.performClick();
        // Idled so work posted by the click has run before the second read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("switch tapped: checked " + before + " -> " + toggle.j);

        // A drag to the right on the first page: past the edge the pager follows, damped.
        StringBuilder moved = new StringBuilder();
        WidgetRulesTest.touchInParent(pager, MotionEvent.ACTION_DOWN, 100f);
        // Four moves, at x = 160, 220, 280 and 340, each 60 px past the last after the down at
        // 100; the pager's left is recorded after each.
        for (float x = 160f; x <= 340f; x += 60f) {
            WidgetRulesTest.touchInParent(pager, MotionEvent.ACTION_MOVE, x);
            moved.append(moved.length() == 0 ? "" : ", ").append(pager.getLeft());
        }
        System.out.println("view pager (3 pages, on page " + (pager.getCurrentItem() + 1) + ") dragged right by 60 px"
                + " steps past its first page: left moved to " + moved + " (spring-back bounds left "
                + pager.springBackRect.left + ")");
        // Released where the last move ended, then 1500 ms of looper time is run so the
        // spring-back can finish before the position is read.
        WidgetRulesTest.touchInParent(pager, MotionEvent.ACTION_UP, 340f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("released: sprang back to left " + pager.getLeft() + ", page " + (pager.getCurrentItem() + 1));

        System.out.println("saved " + StartSettings.save(activity.getWindow().getDecorView(), "widgets.png"));
        // The activity is taken down through its lifecycle once the page has been saved.
        controller.pause().stop().destroy();
    }

    private static LinearLayout.LayoutParams params(Activity activity, int widthDp, int heightDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Negative sizes, the MATCH_PARENT and WRAP_CONTENT constants, pass through unchanged;
        // others are dp times density, rounded half up, e.g. 36 dp at density 2.625 gives 94.5, so
        // 95 px.
        return new LinearLayout.LayoutParams(widthDp < 0 ? widthDp : Math.round(widthDp * density),
                heightDp < 0 ? heightDp : Math.round(heightDp * density));
    }
}
