/*
 * Plays several roles through one target field, whose meaning is fixed by the constructor or by
 * createSwitch. It may hold a worker Handler, a deque, a ConcurrentHashMap, a WindowInsetsCompat
 * builder, an int[1] or a VMoveBoolButton. The font methods choose the entry closest in weight and
 * italic through findBestMatch, copy its bytes to a temporary file, build a Typeface from it and
 * delete the file. createFromFamily also records the family in target, so it needs the mode 7 map.
 * The switch methods forward to the button created by createSwitch.
 */
package boost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.view.WindowInsetsCompat;

import app.compat.CompatUtils;
import app.responsive.grid.GridDensityHelper;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;

import compat.FontStyleReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

import switches.BbkCheckedListener;
import switches.CheckedChangeCallback;
import switches.ListenerAdapter;
import switches.SwitchAdapter;

import ui.StateListener;

public class CompatImpl implements
        com.torviria.widget.toolbar.o_2, StateListener, SwitchAdapter {

    /**
     * Volatile, so a thread that reads a non-null value sees a fully built instance.
     */
    public static volatile CompatImpl instance;
    /**
     * Its type depends on the constructor mode, or on createSwitch, which replaces it with a
     * VMoveBoolButton.
     */
    public Object         target;

    /**
     * Mode 2 uses an ArrayDeque, 7 a ConcurrentHashMap, 8 a WindowInsetsCompat.Builder, and 12 an
     * int[1]. Mode 11 leaves target null. Any other mode starts a new thread on every
     * construction.
     */
    public CompatImpl(int mode) {
        if (mode == 2) {
            this.target = new ArrayDeque<>();
        } else if (mode == 7) {
            this.target = new ConcurrentHashMap<>();
        } else if (mode == 8) {
            // The builder picks its implementation for the SDK level itself.
            this.target = new WindowInsetsCompat.Builder();
        } else if (mode == 12) {
            this.target = new int[1];
        } else if (mode != 11) {
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive and otherwise waits until the looper exists.
            HandlerThread threadWorkerRun = new HandlerThread("VBoostSDKThread");
            threadWorkerRun.start();
            Looper googleBackgroundThreadLooper = threadWorkerRun.getLooper();
            this.target = new Handler(googleBackgroundThreadLooper);
        }
    }

    /**
     * Uses the given object as target without checking its type; each method's cast decides
     * whether it fits.
     */
    public CompatImpl(Object target) {
        this.target = target;
    }

    /**
     * The shared mode-0 instance whose target is the "VBoostSDKThread" handler; created on first
     * use, as BoostBinder does inline.
     */
    public static CompatImpl getInstance() {
        // The unlocked check avoids taking the lock once the instance exists. The check inside the
        // lock stops two threads that both saw null from each starting a worker thread.
        if (instance == null) {
            synchronized (CompatImpl.class) {
                if (instance == null) {
                    instance = new CompatImpl(0);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty array. For equal scores, the strict comparison keeps the earliest
     * entry.
     */
    public static Object findBestMatch(Object[] choices, int style, FontStyleReader entryAccessor) {
        // Bit 0 of style asks for weight 700 instead of 400, and bit 1 asks for italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean targetItalic = (style & 2) != 0;

        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object entry : choices) {
            // Doubling the weight distance makes any weight difference outweigh an italic
            // mismatch. For example, with style 1 and entries (400, upright) and (700, italic),
            // the scores are 400*2+0=800 and 0*2+1=1, so the italic 700 entry wins.
            int score = Math.abs(entryAccessor.getWeight(entry) - targetWeight)
                    * 2 + (entryAccessor.isItalic(entry) == targetItalic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * style is passed on unchanged as findBestMatch's style bits. A failure to open or read the
     * font URI returns null, and the stream is handed to closeQuietly in every case.
     */
    public Typeface createFromFontInfos(Context context, FontInfo[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        final FontInfo font = findBestFontInfo(style, fonts);

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(font.getUri());
            return createFromStream(context, is);
        } catch (IOException e) {
            return null;
        } finally {
            CompatUtils.closeQuietly(is);
        }
    }

    /**
     * Returns null when no temporary file can be made, when the copy fails, or when Typeface
     * creation throws a RuntimeException.
     */
    public Typeface createFromStream(Context context, InputStream inputStream) {
        File file = CompatUtils.createTempFontFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!CompatUtils.copyStreamToFile(file, inputStream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on success and on failure, so no temporary font file stays behind.
            file.delete();
        }
    }

    /**
     * Follows the same steps as createFromStream, with the font bytes taken from resource id.
     */
    public Typeface createFromResources(
            Context context, Resources resources, int id, String path, int style) {
        File tmpFile = CompatUtils.createTempFontFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!CompatUtils.copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * The value passed as desiredWeight is used as the style bits, and a ServiceBinder around this
     * instance reads each entry's weight and italic.
     */
    public FontInfo findBestFontInfo(int desiredWeight, FontInfo[] fonts) {
        return (FontInfo) findBestMatch(fonts, desiredWeight, new ServiceBinder(this));
    }

    @Override
    public final void setCheckedDirectly(boolean isChecked) {
        if (target != null) ((VMoveBoolButton) target).setCheckedDirectly(isChecked);
    }

    @Override
    public final void setTouchIntercept(boolean enabled) {
        if (target != null) ((VMoveBoolButton) target).setTouchIntercept(enabled);
    }

    /**
     * Replaces whatever target held before, so it must run before the switch methods, which
     * otherwise skip the call or fail.
     */
    @Override
    public final void createSwitch(Context context) {
        this.target = new VMoveBoolButton(context, null);
    }

    @Override
    public final void setFocusable(boolean focusable) {
        if (target != null) ((VMoveBoolButton) target).setFocusable(focusable);
    }

    @Override
    public final void setNotWait(boolean viewEnabled) {
        if (target != null) ((VMoveBoolButton) target).setNotWait(viewEnabled);
    }

    /**
     * Requires a VBlurLinearLayout target. The material alpha is applied only when blur is
     * supported, and a is called in both cases.
     */
    @Override
    public final void onStateChanged(boolean isBlurSupported) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "blurBackground-result:" + isBlurSupported + ",blurAlpha:" + ((VBlurLinearLayout) target).d);
        }
        if (isBlurSupported) {
            VBlurUtils.setMaterialAlpha((VBlurLinearLayout) target, ((VBlurLinearLayout) target).d);
        } else {
            int blurState = VBlurLinearLayout.s;
        }

        if (isBlurSupported) {
            ((VBlurLinearLayout) target).setBackground(new ColorDrawable(0));
        }
        ((VBlurLinearLayout) target).a((VBlurLinearLayout) target, isBlurSupported);
    }

    /**
     * Unlike the setters, isChecked and isEnabled need a created switch, since they dereference
     * target without a null check.
     */
    @Override
    public final boolean isChecked() {
        return ((VMoveBoolButton) target).j;
    }

    @Override
    public final boolean isEnabled() {
        return ((VMoveBoolButton) target).isEnabled();
    }

    @Override
    public final long j() {
        return 0L;
    }

    @Override
    public final void setFocusableInTouchMode(boolean focusableInTouchMode) {
        if (target != null) ((VMoveBoolButton) target).setFocusableInTouchMode(focusableInTouchMode);
    }

    @Override
    public final void setCheckedCallBack(boolean isCallBack) {
        if (target != null) ((VMoveBoolButton) target).setCheckedCallBack(isCallBack);
    }

    @Override
    public final void setSwitchColors(ColorStateList... colorStateList) {
        if ((VMoveBoolButton) target != null) ((VMoveBoolButton) target).setSwitchColors(colorStateList);
    }

    /**
     * h is called only when t1 is non-zero and the requested value differs from w, so repeating
     * the same value does nothing.
     */
    @Override
    public final void applyStateFlag(boolean showMinCardOpenAiLoading) {
        if (target != null) {
            int radiusChangeOpen = ((VMoveBoolButton) target).t1;
            if (radiusChangeOpen != 0) {
                boolean showmicroOpen = ((VMoveBoolButton) target).w;
                if (showmicroOpen != showMinCardOpenAiLoading) {
                    ((VMoveBoolButton) target).w = showMinCardOpenAiLoading;
                    ((VMoveBoolButton) target).h();
                }
            }
        }
    }

    /**
     * Registers the listener wrapped in a ListenerAdapter of kind 0; a null target skips the call.
     */
    @Override
    public final void setBbkCheckedChangeListener(GridDensityHelper listener) {
        if (target != null)
            ((VMoveBoolButton) target).setOnBBKCheckedChangeListener(
                    new ListenerAdapter(listener, 0));
    }

    @Override
    public final void refresh() {
        if ((VMoveBoolButton) target != null)
            ((VMoveBoolButton) target).h();
    }

    @Override
    public final void setAnnounceStatusForAccessibility(boolean enable) {
        if (target != null) ((VMoveBoolButton) target).setAnnounceStatusForAccessibility(enable);
    }

    @Override
    public final void setChecked(boolean checked) {
        if (target != null) ((VMoveBoolButton) target).setChecked(checked);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (target != null) ((VMoveBoolButton) target).setEnabled(enabled);
    }

    /**
     * Wraps the callback with kind 1 and routes it through setCheckedListener.
     */
    @Override
    public final void setCheckedChangeCallback(CheckedChangeCallback listener) {
        setCheckedListener(new ListenerAdapter(listener, 1));
    }

    @Override
    public final void setCheckedListener(Object listener) {
        // Listeners that are not BbkCheckedListener instances are ignored without an error.
        if ((VMoveBoolButton) target != null && listener instanceof BbkCheckedListener)
            ((VMoveBoolButton) target).setOnBBKCheckedChangeListener((BbkCheckedListener) listener);
    }

    @Override
    public final void setCallbackType(int callbackType) {
        if (target != null) ((VMoveBoolButton) target).setCallbackType(callbackType);
    }

    @Override
    public final void setImportantForAccessibility(int mode) {
        if (target != null) ((VMoveBoolButton) target).setImportantForAccessibility(mode);
    }

    @Override
    public final void setAdaptNightMode(boolean adaptNightMode) {
        if (target != null) ((VMoveBoolButton) target).setAdaptNightMode(adaptNightMode);
    }

    @Override
    public final View getSwitchView() {
        return (VMoveBoolButton) target;
    }

    /**
     * Returns null when the family has no entries. The chosen file is loaded through
     * TypefaceCompat.
     */
    public Typeface createFromFamily(Context context, FontFamilyFilesResourceEntry family, Resources resources, int style) {
        // Type 5 supplies weight and italic from each FontFileResourceEntry for the match.
        CompatDelegate fontInfoMatcher = new CompatDelegate(5, this);
        FontFileResourceEntry bestFont = (FontFileResourceEntry) findBestMatch(family.getEntries(), style, fontInfoMatcher);
        if (bestFont == null) {
            return null;
        }

        int i = bestFont.getResourceId();
        // TypefaceCompat caches only a successfully created typeface, under its resource uid.
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, i, bestFont.getFileName(), style);

        long nativePtr = 0L;
        if (typeface != null) {
            try {
                // Reads Typeface's private native_instance field by reflection, to use the native
                // handle as a map key.
                Field f = Typeface.class.getDeclaredField("native_instance");
                f.setAccessible(true);
                // Going through Number accepts the field whether it is stored as an int or a long.
                nativePtr = ((Number) f.get(typeface)).longValue();
            } catch (NoSuchFieldException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            } catch (IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            }
        }

        // A zero handle means no typeface was created or reflection failed. The typeface is still
        // returned, but the family is not recorded. Otherwise target must be the mode 7
        // ConcurrentHashMap, with the handle boxed as a Long key.
        if (nativePtr != 0L) {
            ((ConcurrentHashMap)target).put(nativePtr, family);
        }
        return typeface;
    }

    /**
     * Leaves target null, like mode 11, until createSwitch sets it.
     */
    public CompatImpl() {}
}
