package boost;

import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.d1_2;

import menu.CascadingPopup;
import menu.HoverAction;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PopupEntry;

/**
 * Two roles of CompatImpl as the first commit has them, moved here and kept out of the build,
 * because they are appcompat's own private classes and reach members appcompat does not make
 * public: ActionMenuView's MenuBuilderCallback (onMenuModeChange, onMenuItemSelected; it reads
 * ActionMenuView.mMenuBuilderCallback and mOnMenuItemClickListener) and CascadingMenuPopup's
 * MenuItemHoverListener (h = onItemHoverExit, n = onItemHoverEnter; CascadingMenuPopup and its
 * CascadingMenuInfo are package-private). With the real appcompat each of those views installs
 * its own. Nothing in the app builds CompatImpl for either role.
 */
final class CompatImplMenuRoles implements MenuCallback, d1_2 {
    public Object target;

    @Override
    public final void onMenuModeChange(MenuModel menu) {
        MenuCallback listener = ((ActionMenuView) target).v;
        if (listener != null) {
            listener.onMenuModeChange(menu);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        // Whatever A holds, the item is always reported as not handled.
        if (((ActionMenuView) target).A != null) {
            ((Toolbar) ((CompatDelegate) ((ActionMenuView) target).A).wrapped)
                    .getClass();
        }
        return false;
    }

    /**
     * This removes only callbacks posted with this menu as token, such as the hover action
     * scheduled by n.
     */
    @Override
    public final void h(MenuModel menu, MenuItem item) {
        ((CascadingPopup) target).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * All pending hover actions are cancelled first, so only the newest hover is acted on.
     */
    @Override
    public final void n(MenuModel menu, MenuEntry mi) {
        ((CascadingPopup) target).handler.removeCallbacksAndMessages(null);
        int menuIndex = -1;
        final int N = ((CascadingPopup) target).showingMenus.size();

        for (int i = 0; i < N; i++) {
            if (menu == ((PopupEntry) ((CascadingPopup) target).showingMenus.get(i)).menu) {
                menuIndex = i;
                break;
            }
        }
        // A menu not among the showing menus is ignored.
        if (menuIndex == -1) {
            return;
        }
        int nextIndex = menuIndex + 1;
        // nextInfo is null when the menu is the last one shown.
        PopupEntry nextInfo = nextIndex < ((CascadingPopup) target).showingMenus.size() ?
                         ((PopupEntry) ((CascadingPopup) target).showingMenus.get(nextIndex)) : null;

        final HoverAction runnable = new HoverAction(
                this, nextInfo, mi, menu, 0
        );
        // The action is posted with the menu as token, 200 ms ahead, so h(menu) can cancel it.
        final long uptimeMillis = SystemClock.uptimeMillis() + 200L;
        ((CascadingPopup) target).handler.postAtTime(runnable, menu, uptimeMillis);
    }

}
