/*
 * Adapts objects of several kinds to the FontStyleReader, ClipContent, StateListener and
 * ResultListener interfaces. Each method casts wrapped to the one type it needs: ContentInfo,
 * InputContentInfo, AiUtil, VBlurRelativeLayout or Context. A method called on an instance that
 * wraps something else throws ClassCastException. The type code is set by the constructor and only
 * changes toString. getWeight and isItalic read the entry passed to them rather than wrapped, so
 * they work on any instance, including the type 5 matcher built by CompatImpl.createFromFamily.
 */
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
import android.view.inputmethod.InputContentInfo;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;

import clipboard.ClipContent;

import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;

import compat.FontStyleReader;

import java.util.ArrayList;

import ui.StateListener;

public final class CompatDelegate implements
        FontStyleReader, ClipContent, StateListener, ResultListener {

    public static volatile CompatDelegate instance;
    /**
     * Fixed when the instance is built; only the value 6 changes what toString prints.
     */
    public final int type;
    /**
     * The delegate target that each method casts on every call; it is not final and can be
     * replaced later.
     */
    public Object wrapped;

    /**
     * Leaves wrapped null, so only getWeight, isItalic and toString can be called without failing.
     */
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
        // Rejects null when the object is built, so the ContentInfo accessors never see a null
        // target.
        if (contentInfo == null) { throw new NullPointerException(); }
        this.wrapped = contentInfo;
    }

    // Type 7 wraps an InputContentInfo.
    public CompatDelegate(Object singleton) {
        this.type = 7;
        // The cast runs in the constructor, so a wrong object type fails here; null passes the
        // cast and is stored.
        this.wrapped = (InputContentInfo) singleton;
    }

    /**
     * Needs an InputContentInfo target, as built by the type 7 constructor.
     */
    @Override
    public final void clear() {
        ((InputContentInfo) wrapped).requestPermission();
    }

    public final ClipData d() {
        return ((ContentInfo) wrapped).getClip();
    }

    /**
     * Stores this same list object in the wrapped AiUtil's lock task, replacing any earlier
     * results.
     */
    @Override
    public final void onResults(ArrayList list) {
        ((AiUtil) wrapped).mLockTask.results = list;
    }

    @Override
    public final Uri getUri() {
        return ((InputContentInfo) wrapped).getLinkUri();
    }

    /**
     * Requires a VBlurRelativeLayout target. When blur is supported, the material alpha is applied
     * from the layout's d value, and the group settings are applied only when j is not -1. The
     * background is then set to a fully transparent ColorDrawable. b is called in both cases with
     * the result.
     */
    @Override
    public final void onStateChanged(boolean isBlurSupported) {
        ((VBlurRelativeLayout) wrapped).i = isBlurSupported;
        VLogUtils.d("VBlurRelativeLayoutBase", "blurBackground-result:" + isBlurSupported);
        if (isBlurSupported) {
            VBlurUtils.setMaterialAlpha((VBlurRelativeLayout) wrapped, ((VBlurRelativeLayout) wrapped).d);
            if (((VBlurRelativeLayout) wrapped).j != -1) {
                VBlurUtils.setMaterialForceUpdateBg((VBlurRelativeLayout) wrapped, false);
                VBlurUtils.setMaterialGroupId((VBlurRelativeLayout) wrapped, ((VBlurRelativeLayout) wrapped).j);
            }
        }
        if (isBlurSupported) {
            ((VBlurRelativeLayout) wrapped).setBackground(new ColorDrawable(0));
        }
        ((VBlurRelativeLayout) wrapped).b((VBlurRelativeLayout) wrapped, isBlurSupported);
    }

    /**
     * j, k and l need a ContentInfo target, as built by the type 6 constructor.
     */
    public final int j() {
        return ((ContentInfo) wrapped).getFlags();
    }

    public final ContentInfo k() {
        return (ContentInfo) wrapped;
    }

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
        return ((FontFileResourceEntry) entry).getWeight();
    }

    @Override
    public final boolean isItalic(Object entry) {
        return ((FontFileResourceEntry) entry).isItalic();
    }

    /**
     * Requires a Context target and classifies the current Configuration by its dp sizes,
     * returning 2 to 5.
     */
    public final int getScreenSizeClass() {
        android.content.res.Configuration configuration = ((Context) wrapped).getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;

        // A smallest width or a current width above 600 already gives 5. For example, 800x1280
        // with smallest width 800 returns 5.
        if (configuration.smallestScreenWidthDp > 600
                || screenWidthDp > 600 || (screenWidthDp > 960 && screenHeightDp > 720) || (screenWidthDp > 720 && screenHeightDp > 960)) {
            return 5;
        } else if (screenWidthDp < 500 && ((screenWidthDp <= 640 || screenHeightDp <= 480) && ((screenWidthDp <= 480 || screenHeightDp <= 640)))) {
            // For example, 411x891 returns 3 and 320x640 returns 2; any width of 500 or more that
            // is not above 600, such as 540x960, returns 4.
            if (screenWidthDp >= 360) {
                return 3;
            }
            return 2;
        }
        return 4;
    }

    /**
     * Only type 6 prints the ContentInfoCompat form; every other type uses Object.toString.
     */
    @Override
    public final String toString() {
        switch (type) {
            case 6: return "ContentInfoCompat{" + ((ContentInfo) wrapped) + "}";
            default: return super.toString();
        }
    }
}
