package boost;

import ai.AiUtil;
import ai.ResultListener;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.preference.TwoStatePreference;

import clipboard.ClipContent;

import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;

import compat.FontStyleReader;
import logging.LogHelper;

import fontfamily.FontFileEntry;

import java.util.ArrayList;

import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;

import switches.CheckedChangeCallback;

import ui.StateListener;

/**
 * The type field picks which role the wrapped object plays, and each method casts wrapped to the
 * class its role expects. Calling a method meant for another type throws ClassCastException.
 */
public final class CompatDelegate implements
        PresenterCallback, androidx.appcompat.widget.p_2, FontStyleReader, androidx.core.view.i_2, ClipContent, CheckedChangeCallback, StateListener, ResultListener {

    public static volatile CompatDelegate instance;
    public final int type;
    public Object wrapped;

    public CompatDelegate() {
        this.type = 0;
    }

    public CompatDelegate(int type, Object wrapped) {
        this.type = type;
        this.wrapped = wrapped;
    }

    // Type 6 wraps a ContentInfo.
    public CompatDelegate(ContentInfo contentInfo) {
        this.type = 6;
        // Null is rejected here, so the ContentInfo getters below never run on a null wrapped
        // value.
        if (contentInfo == null) { throw new NullPointerException(); }
        this.wrapped = contentInfo;
    }

    // Type 7 wraps an InputContentInfo.
    public CompatDelegate(Object singleton) {
        this.type = 7;
        this.wrapped = (InputContentInfo) singleton;
    }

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
    public final void clear() {
        ((InputContentInfo) wrapped).requestPermission();
    }

    @Override
    public final ClipData d() {
        return ((ContentInfo) wrapped).getClip();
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

    @Override
    public final void onResults(ArrayList list) {
        ((AiUtil) wrapped).lockTask.items = list;
    }

    @Override
    public final Uri getUri() {
        return ((InputContentInfo) wrapped).getLinkUri();
    }

    @Override
    public final void onStateChanged(boolean isBlurSupported) {
        ((VBlurRelativeLayout) wrapped).i = isBlurSupported;
        VLogUtils.d("VBlurRelativeLayoutBase", "blurBackground-result:" + isBlurSupported);
        if (isBlurSupported) {
            VBlurUtils.setMaterialAlpha((VBlurRelativeLayout) wrapped, ((VBlurRelativeLayout) wrapped).d);
            // A j of -1 skips the group setup. Alpha is still applied whenever blur is supported.
            if (((VBlurRelativeLayout) wrapped).j != -1) {
                VBlurUtils.setMaterialForceUpdateBg((VBlurRelativeLayout) wrapped, false);
                VBlurUtils.setMaterialGroupId((VBlurRelativeLayout) wrapped, ((VBlurRelativeLayout) wrapped).j);
            }
        }
        // The background is cleared to a transparent ColorDrawable only when blur is supported.
        // The b(...) call below runs in both cases.
        if (isBlurSupported) {
            ((VBlurRelativeLayout) wrapped).setBackground(new ColorDrawable(0));
        }
        ((VBlurRelativeLayout) wrapped).b((VBlurRelativeLayout) wrapped, isBlurSupported);
    }

    @Override
    public final int j() {
        return ((ContentInfo) wrapped).getFlags();
    }

    @Override
    public final ContentInfo k() {
        return (ContentInfo) wrapped;
    }

    @Override
    public final int l() {
        return ((ContentInfo) wrapped).getSource();
    }

    @Override
    public final ClipDescription getDescription() {
        return ((InputContentInfo) wrapped).getDescription();
    }

    @Override
    public final Object getInputContentInfo() {
        return (InputContentInfo) wrapped;
    }

    @Override
    public final Uri getContentUri() {
        return ((InputContentInfo) wrapped).getContentUri();
    }

    @Override
    public final int getWeight(Object entry) {
        return ((FontFileEntry) entry).weight;
    }

    @Override
    public final boolean isItalic(Object entry) {
        return ((FontFileEntry) entry).italic;
    }

    /**
     * Example: 411x891 dp gives 3 and 320x640 gives 2. A width of 540 or 560 fits neither branch
     * and gives 4. A width of 700, or a smallest width over 600, gives 5.
     */
    public final int getScreenSizeClass() {
        android.content.res.Configuration configuration = ((Context) wrapped).getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;

        if (configuration.smallestScreenWidthDp > 600
                || screenWidthDp > 600 || (screenWidthDp > 960 && screenHeightDp > 720) || (screenWidthDp > 720 && screenHeightDp > 960)) {
            return 5;
        } else if (screenWidthDp < 500 && ((screenWidthDp <= 640 || screenHeightDp <= 480) && ((screenWidthDp <= 480 || screenHeightDp <= 640)))) {
            if (screenWidthDp >= 360) {
                return 3;
            }
            return 2;
        }
        return 4;
    }

    @Override
    public final String toString() {
        // Only type 6 gets the ContentInfoCompat form. Every other type uses Object.toString.
        switch (type) {
            case 6: return "ContentInfoCompat{" + ((ContentInfo) wrapped) + "}";
            default: return super.toString();
        }
    }
}
