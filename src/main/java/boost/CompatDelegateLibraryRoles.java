package boost;

import android.view.View;

import androidx.preference.TwoStatePreference;

import logging.LogHelper;

import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;

import switches.CheckedChangeCallback;

/**
 * Two roles of CompatDelegate as the first commit has them, moved here and kept out of the build:
 * ActionMenuPresenter's PopupPresenterCallback (onCloseMenu, onOpenSubMenu; a private appcompat
 * class that compares against the presenter's protected mMenu) and the checked-change callback of
 * the vendor's fork of TwoStatePreference (onCheckedChangedPreference, onCheckedChangedView; it
 * uses fields and a static method only that fork has, not androidx.preference). Nothing in the app
 * builds CompatDelegate for either role.
 */
final class CompatDelegateLibraryRoles implements PresenterCallback, CheckedChangeCallback {
    public Object wrapped;

    @Override
    public final void onCheckedChangedPreference(boolean isChecked) {
        LogHelper.appendAndLog(new StringBuilder().append(((TwoStatePreference) wrapped).e0)
                .append(" onPerformClickCheckedChanged isChecked=").append(isChecked).append(",mFrequentRefresh="),
                ((TwoStatePreference) wrapped).M, "vandroidxpreference_5.1.1.1_VTwoStatePreference");
        ((TwoStatePreference) wrapped).M0 = isChecked;
        // While M is set, earlier pending messages are dropped and message 1024 is sent once after
        // 250 ms, so a burst of changes yields a single delayed message.
        if (((TwoStatePreference) wrapped).M) {
            ((TwoStatePreference) wrapped).Z0.removeCallbacksAndMessages(null);
            ((TwoStatePreference) wrapped).Z0.sendEmptyMessageDelayed(1024, 250L);
        }
    }

    @Override
    public final void onCloseMenu(MenuModel menu2, boolean allMenusAreClosing) {
        // Closing a submenu closes its whole root menu first, before the callback hears about it.
        if (menu2 instanceof SubMenuModel) {
            menu2.getRootMenu().close(false);
        }
        PresenterCallback callback = ((androidx.appcompat.widget.m_2) wrapped).e;
        if (callback != null) { callback.onCloseMenu(menu2, allMenusAreClosing); }
    }

    @Override
    public final void onCheckedChangedView(View view, boolean isChecked) {
        // This does nothing while M is set. The change then reaches the preference only through
        // onCheckedChangedPreference.
        if (((TwoStatePreference) wrapped).M) {
            return;
        }
        LogHelper.appendAndLog(new StringBuilder("onCheckedChanged isChecked=").append(isChecked).append(",isChecked()=")
                .append(((TwoStatePreference) wrapped).L0).append(",mTempItemClick="), ((TwoStatePreference) wrapped).T0,
                "vandroidxpreference_5.1.1.1_VTwoStatePreference");
        TwoStatePreference.I((TwoStatePreference) wrapped, view, isChecked);
    }

    @Override
    public final boolean onOpenSubMenu(MenuModel subMenu) {
        // Opening the presenter's own menu c is never forwarded and reports false.
        if (subMenu == ((androidx.appcompat.widget.m_2) wrapped).c) { return false; }
        androidx.appcompat.widget.m_2 presenter = (androidx.appcompat.widget.m_2) wrapped;
        ((SubMenuModel) subMenu).item.getClass();
        presenter.getClass();
        PresenterCallback callback = ((androidx.appcompat.widget.m_2) wrapped).e;
        // With no callback set, the submenu open is reported as not handled.
        return callback != null ? callback.onOpenSubMenu(subMenu) : false;
    }

}
