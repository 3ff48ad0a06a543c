/*
 * Gathers unrelated static helpers: Android version shims, reflective calls to framework methods
 * that may be absent, OpenGL shader setup, ConstraintLayout widget grouping, RecyclerView
 * scrollbar math, font-family XML parsing, screen metrics and log wrappers. Most helpers stand
 * alone and share no state. The state they do share is a handful of static caches: the reflected
 * trace method and tag, the reflected fling-effect method, and the SDK version, app version code
 * and package name that putVBoostInfo fills lazily. Order matters in one place:
 * initFlingEffectMethod must run before supportsFlingEffect can succeed. parseFontFamily depends
 * on skipXmlTag and loadBase64Arrays. Many reflective helpers catch failures and return null,
 * false or a default instead of throwing.
 */
package app.compat;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.Trace;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EdgeEffect;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.HelperWidget;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;
import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.R;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry;
import androidx.core.provider.FontRequest;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.BuildInfo;

import app.weather.db.WeatherDbReader;
import text.layout.TextLayoutParams;

import boost.SharedState;

import com.torviria.core.utils.VLogUtils;
import com.vivo.welravex.WallpaperWelravexApplication;
import com.vivo.welravex.settingssearch.ResultPayload;

import engine.EngineConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Result;

import logging.Logger;

import logging.BeanStringBuilder;

import org.xmlpull.v1.XmlPullParserException;

import vivo.util.VLog;

/**
 * Declares two abstract instance methods alongside the static helpers. None of the static helpers
 * calls them, so every static member works without a subclass.
 */
public abstract class CompatUtils {
    /**
     * Cached reflective handle to Trace.isTagEnabled(long). isTagEnabled fills it, together with
     * traceTag, the first time it falls back to reflection, and reuses both afterwards.
     */
    public static Method isTagEnabledMethod;
    public static long traceTag;
    /**
     * -1 means not yet read. putVBoostInfo replaces it with the manifest meta-data value and
     * retries on later calls while it is still -1.
     */
    public static int sdkVersion = -1;
    /**
     * -1L means unknown. putVBoostInfo sets it once the package info can be read.
     */
    public static long appVersionCode = -1L;
    /**
     * Package name cached by putVBoostInfo, which refills it whenever it is null or empty.
     */
    public static String packageName;
    /**
     * Set by initFlingEffectMethod. While it is null, supportsFlingEffect returns false.
     */
    public static Method flingEffectMethod;
    public static WeatherDbReader instance;
    public abstract boolean needsRelayout();

    public abstract View findChildViewAt(int index);

    public static boolean isStateThree(int state) {
        return state == 3;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        // The cast to T is unchecked and erased at run time, so nothing is converted and the
        // original throwable, checked or not, propagates unchanged. The RuntimeException return
        // type only lets callers write throw rethrow(e), so the compiler sees the branch end.
        throw (T) error;
    }

    public static void checkGlError() {
        // glGetError returns 0 (GL_NO_ERROR) when no error flag is set. Any other code is logged
        // and then thrown as a RuntimeException.
        int errorCode = GLES20.glGetError();
        if (errorCode != 0) {
            BitmapUtils.logError("ES20_ERROR", "glAttachShader: glError " + errorCode);
            throw new RuntimeException(BeanStringBuilder.concat("glAttachShader: glError ", errorCode));
        }
    }

    public static final void throwIfFailure(Object result) {
        // At run time a failed kotlin Result is held as a Result.Failure, and its exception is
        // rethrown as-is. Any other value, including a success value, returns normally.
        if (result instanceof Result.Failure) {
            throw rethrow(((Result.Failure) result).exception);
        }
    }

    /**
     * Returns 0 when granted. Returns -1 when the runtime permission is denied or no package can
     * be found for this uid. Returns -2 when the permission passes but its app op mode is not 0
     * (MODE_ALLOWED). A permission that has no app op stops after the first check with 0.
     */
    public static int checkOpPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        final int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED, so the app op is only consulted for permissions
        // the process already holds.
        if (context.checkPermission(permission, myPid, myUid) == -1) {
            return -1;
        }
        final String permissionToOp = AppOpsManager.permissionToOp(permission);
        if (permissionToOp != null) {
            int mode;
            // A context without a package name falls back to the first package that shares this
            // uid. A uid with no packages counts as denied.
            if (packageName == null) {
                final String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid != null && packagesForUid.length > 0) {
                    packageName = packagesForUid[0];
                } else {
                    return -1;
                }
            }
            final int myUid2 = android.os.Process.myUid();
            final String packageName2 = context.getPackageName();
            // The uid and package are read again. If they still match this process, the op is
            // checked for the process itself; otherwise it is noted as a proxy operation.
            if (myUid2 == myUid && Objects.equals(packageName2, packageName)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    final AppOpsManager manager = context.getSystemService(AppOpsManager.class);
                    // From API 29 the op is first checked against the Binder calling uid. Only if
                    // that returns allowed is it checked again for this uid and its op package, so
                    // both checks must pass.
                    mode = manager.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
                    if (mode == 0) {
                        mode = manager.checkOpNoThrow(permissionToOp, myUid, context.getOpPackageName());
                    }
                }
                else {
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
                }
            }
            else {
                // noteProxyOpNoThrow records the access for packageName instead of only checking
                // it, and returns the resulting mode.
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
            }
            if (mode != 0) {
                return -2;
            }
        }
        return 0;
    }

    public static boolean initFlingEffectMethod() {
        boolean isInitSuccess = true;
        try {
            // getMethod throws when the runtime OverScroller has no public setFlingEffect(Context,
            // boolean). The failure is logged, false is returned, and flingEffectMethod keeps its
            // previous value.
            flingEffectMethod = Class.forName("android.widget.OverScroller").getMethod("setFlingEffect", Context.class, Boolean.TYPE);
            return isInitSuccess;
        } catch (Exception e) {
            isInitSuccess = false;
            Log.e("FlingEffectHelper", "initMethod fail e: " + e.getMessage());
            return isInitSuccess;
        }
    }

    /**
     * Calls the setter named "set" plus the attribute name on the view's class; for example, the
     * name "Alpha" gives setAlpha. Numbers and booleans read one entry of values. Colors read four
     * entries: red, green, blue and alpha, each in 0..1.
     */
    public static void applyViewAnimation(ConstraintAttribute attribute, View view, float[] values) {
        Class viewClass = view.getClass();
        String methodName = "set" + attribute.getName();
        try {
            // Ordinal 0 passes a truncated int, 1 and 6 pass a float, 2 a packed color int, 3 a
            // ColorDrawable and 5 a boolean. Ordinal 4 throws, and any other ordinal does nothing.
            switch (attribute.getType().ordinal()) {
                case 0:
                    viewClass.getMethod(methodName, Integer.TYPE).invoke(view, (int) values[0]);
                    break;
                case 1:
                    viewClass.getMethod(methodName, Float.TYPE).invoke(view, values[0]);
                    break;
                case 2: {
                    Method method = viewClass.getMethod(methodName, Integer.TYPE);
                    // Each color channel is raised to the power 0.4545... before scaling to 0..255
                    // and clamping, while alpha is only scaled. Example: values (0.5, 0, 0, 1)
                    // give red 0.5^0.4545 ≈ 0.73, times 255 = 186, and the packed color
                    // 0xFFBA0000.
                    int red = clamp255((int) (((float) Math.pow(values[0], 0.45454545454545453d)) * 255.0f));
                    int green = clamp255((int) (((float) Math.pow(values[1], 0.45454545454545453d)) * 255.0f));
                    int blue = clamp255((int) (((float) Math.pow(values[2], 0.45454545454545453d)) * 255.0f));
                    // Packs ARGB with alpha in the top byte: alpha << 24 | red << 16 | green << 8
                    // | blue.
                    method.invoke(view, (red << 16) | (clamp255((int) (values[3] * 255.0f)) << 24) | (green << 8) | blue);
                    break;
                }
                case 3: {
                    Method method2 = viewClass.getMethod(methodName, Drawable.class);
                    int red = clamp255((int) (((float) Math.pow(values[0], 0.45454545454545453d)) * 255.0f));
                    int green = clamp255((int) (((float) Math.pow(values[1], 0.45454545454545453d)) * 255.0f));
                    int blue = clamp255((int) (((float) Math.pow(values[2], 0.45454545454545453d)) * 255.0f));
                    int color = (red << 16) | (clamp255((int) (values[3] * 255.0f)) << 24) | (green << 8) | blue;
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(color);
                    method2.invoke(view, colorDrawable);
                    break;
                }
                case 4:
                    throw new RuntimeException("unable to interpolate strings " + attribute.getName());
                case 5:
                    // A boolean setter receives true only for a value above 0.5; exactly 0.5 gives
                    // false.
                    viewClass.getMethod(methodName, Boolean.TYPE).invoke(view, values[0] > 0.5f);
                    break;
                case 6:
                    viewClass.getMethod(methodName, Float.TYPE).invoke(view, values[0]);
                    break;
                default:
                    break;
            }
        } catch (NoSuchMethodException e) {
            // A missing or inaccessible setter is logged with the view's resource entry name, and
            // this step of the animation is skipped. An exception thrown inside the setter only
            // prints a stack trace.
            Log.e("CustomSupport", BeanStringBuilder.builderOf("no method ", methodName, " on View \"").append(getViewResourceName(view)).append("\"").toString());
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            Log.e("CustomSupport", BeanStringBuilder.builderOf("cannot access method ", methodName, " on View \"").append(getViewResourceName(view)).append("\"").toString());
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
    }

    public static Object invokeSetWallpaperComponent(WallpaperManager owner, Object... args) {
        Object result;
        try {
            // getDeclaredMethod searches only the runtime class of owner, not its superclasses,
            // and args must match its single ComponentName parameter. null comes back on any
            // failure, and also when the method returns nothing.
            Method declaredMethod = owner.getClass().getDeclaredMethod("setWallpaperComponent", ComponentName.class);
            declaredMethod.setAccessible(true);
            result = declaredMethod.invoke(owner, args);
        } catch (Exception e) {
            BitmapUtils.logError("ReflectUtils", "invokeMethod-1: owner= " + owner + ", methodName= setWallpaperComponent, e= " + e);
            result = null;
        }
        return result;
    }

    /**
     * Returns the entry name of the view's id. Returns "UNKNOWN" when the lookup throws, which
     * happens for a view without a resource id because getResourceEntryName rejects -1.
     */
    public static String getViewResourceName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Puts widget into a WidgetGroup for the given orientation (0 uses horizontalGroup, 1 uses
     * verticalGroup), reusing or merging existing groups in groups, and returns the group it ends
     * up in.
     */
    public static WidgetGroup addWidgetToChain(ConstraintWidget widget, int orientation, ArrayList<WidgetGroup> groups, WidgetGroup group) {
        // -1 means the widget is not yet in any group for this orientation.
        int groupId = orientation == 0 ? widget.horizontalGroup : widget.verticalGroup;
        // The widget already belongs to a group other than the one being built, so the group being
        // built is merged into it: moveTo transfers its members and the group is dropped from
        // groups. A connected set of widgets therefore ends as one group.
        if (groupId != -1 && (group == null || groupId != group.getId())) {
            for (int i = 0; i < groups.size(); i++) {
                WidgetGroup candidate = groups.get(i);
                if (candidate.getId() == groupId) {
                    if (group != null) {
                        group.moveTo(orientation, candidate);
                        groups.remove(group);
                    }
                    group = candidate;
                    break;
                }
            }
        } else if (groupId != -1) {
            // The widget's recorded id equals this group's id, so nothing is added and no anchor
            // is searched again.
            return group;
        }
        if (group == null) {
            // A helper with no group of its own joins the group of the first referenced widget
            // that has one for this orientation. helperGroupId stays -1 when none of them has one.
            if (widget instanceof HelperWidget) {
                HelperWidget helper = (HelperWidget) widget;
                int i = 0;
                int helperGroupId;
                while (true) {
                    if (i >= helper.mWidgetsCount) {
                        helperGroupId = -1;
                        break;
                    }
                    ConstraintWidget child = helper.mWidgets[i];
                    if (orientation == 0) {
                        helperGroupId = child.horizontalGroup;
                        if (helperGroupId != -1) {
                            break;
                        }
                    }
                    if (orientation == 1) {
                        helperGroupId = child.verticalGroup;
                        if (helperGroupId != -1) {
                            break;
                        }
                    }
                    i++;
                }
                // If that id is not in groups, group stays null and a new group is created below.
                if (helperGroupId != -1) {
                    for (i = 0; i < groups.size(); i++) {
                        WidgetGroup candidate = groups.get(i);
                        if (candidate.getId() == helperGroupId) {
                            group = candidate;
                            break;
                        }
                    }
                }
            }
            if (group == null) {
                // New groups take ids from the shared WidgetGroup counter, so ids keep growing
                // across calls and are not reused.
                group = new WidgetGroup(orientation);
            }
            groups.add(group);
        }
        // add refuses a widget already in the group, which keeps a widget reached again through
        // another anchor from being added twice or recursed into again.
        if (group.add(widget)) {
            // A guideline also collects widgets attached to its own anchor, searched in the
            // opposite orientation: 1 for a horizontal (0) guideline, 0 for a vertical one.
            if (widget instanceof Guideline) {
                Guideline guideline = (Guideline) widget;
                guideline.getAnchor().findDependents(guideline.getOrientation() == 0 ? 1 : 0, groups, group);
            }
            int id = group.getId();
            // The id is written to the widget before its anchors are searched. A later call that
            // reaches this widget with the same group then takes the early return.
            if (orientation == 0) {
                widget.horizontalGroup = id;
                widget.mLeft.findDependents(orientation, groups, group);
                widget.mRight.findDependents(orientation, groups, group);
            } else {
                widget.verticalGroup = id;
                widget.mTop.findDependents(orientation, groups, group);
                // Vertical grouping also follows the baseline anchor, horizontal grouping follows
                // only left and right, and both follow the center anchor.
                widget.mBaseline.findDependents(orientation, groups, group);
                widget.mBottom.findDependents(orientation, groups, group);
            }
            widget.mCenter.findDependents(orientation, groups, group);
        }
        return group;
    }

    public static void setFirstBaselineTopCompat(TextView textView, int firstBaselineToTopHeight) {
        // Negative heights throw. Below API 28 the top padding becomes firstBaselineToTopHeight plus the font's top or
        // ascent, which is negative: ascent -30 and firstBaselineToTopHeight = 40 give padding 10.
        if (firstBaselineToTopHeight < 0) {
            throw new IllegalArgumentException();
        }
        int fontTop;
        if (Build.VERSION.SDK_INT >= 28) {
            textView.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
        } else {
            Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            if (textView.getIncludeFontPadding()) {
                fontTop = fontMetricsInt.top;
            } else {
                fontTop = fontMetricsInt.ascent;
            }
            // The padding is changed only when firstBaselineToTopHeight exceeds the font's extent, so the value set is
            // always positive; smaller firstBaselineToTopHeight leaves the current padding as it is.
            if (firstBaselineToTopHeight > Math.abs(fontTop)) {
                textView.setPadding(textView.getPaddingLeft(), firstBaselineToTopHeight + fontTop, textView.getPaddingRight(), textView.getPaddingBottom());
            }
        }
    }

    /**
     * -1 gives "UNKNOWN". An id the resources cannot resolve gives a string built from "?" and the
     * id, so this method does not throw for bad ids.
     */
    public static String getResourceNameOrUnknown(Context context, int resourceId) {
        if (resourceId == -1) {
            return "UNKNOWN";
        }
        try {
            return context.getResources().getResourceEntryName(resourceId);
        } catch (Exception e) {
            return BeanStringBuilder.concat("?", resourceId);
        }
    }

    /**
     * Does nothing for a null context. When BuildInfo.sdkInt is below 33 the two-argument overload
     * is used; otherwise the flag from getReceiverExportedFlag is passed. If registration throws,
     * the error is logged and the two-argument overload is tried once more, and an exception from
     * that retry propagates to the caller.
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (context != null) {
            try {
                if (BuildInfo.sdkInt < 33) {
                    context.registerReceiver(broadcastReceiver, intentFilter);
                } else {
                    context.registerReceiver(broadcastReceiver, intentFilter, getReceiverExportedFlag(context));
                }
            } catch (Exception e) {
                BitmapUtils.logError("ComponentUtil", e.toString());
                context.registerReceiver(broadcastReceiver, intentFilter);
            }
        }
    }

    public static int getReceiverExportedFlag(Context context) {
        // getField also finds public static fields declared on superclasses, so
        // Context.RECEIVER_EXPORTED is reached from any Context subclass. The literal 2 stays in
        // place when the field is missing or its value is null.
        int exportedFlag = 2; // RECEIVER_EXPORTED
        try {
            Object value = getStaticFieldValue(context.getClass(), "RECEIVER_EXPORTED");
            if (value != null) {
                exportedFlag = ((Integer) value).intValue();
            }
        } catch (Exception e) {
            BitmapUtils.logError("ComponentUtil", "registerReceiver error " + e);
        }
        return exportedFlag;
    }

    /**
     * Reads a public static field, searching superclasses too. The object passed to get is ignored
     * for a static field. A missing field, or an instance field (whose get then rejects the Class
     * object), is logged and yields null.
     */
    public static Object getStaticFieldValue(Class cls, String filaName) {
        try {
            return cls.getField(filaName).get(cls);
        } catch (Exception e) {
            BitmapUtils.logError("ReflectUtils", "getStaticField-2: className= " + cls + ", filaName= " + filaName + ", e= " + e);
            return null;
        }
    }

    /**
     * Stores the text and the selection head and end in editorInfo.extras, under the keys
     * EditorInfoCompat reads back, and creates the Bundle if it is absent. SpannableStringBuilder
     * copies the text with its spans, so later edits to a mutable source do not reach the stored
     * value. Null text stores a null entry.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        CharSequence surroundingText = null;
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        if (charSequence != null) {
            surroundingText = new SpannableStringBuilder(charSequence);
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surroundingText);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    public static float onPullCompat(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (isAtLeastAndroidS()) {
            // From Android S, onPullDistance returns the part of deltaDistance the effect actually
            // consumed, which can be less than the full amount.
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        }
        // Before Android S the pull is applied and the whole deltaDistance is reported as consumed.
        edgeEffect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }

    public static float getEdgeDistanceCompat(EdgeEffect edgeEffect) {
        if (isAtLeastAndroidS()) {
            // EdgeEffect.getDistance exists only from API 31. Earlier levels report 0, so callers
            // see no stretch to release.
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    /**
     * Also returns true on preview builds whose codename sorts at or after "S", such as "S" or
     * "T". Released builds report "REL", so for them the API level alone decides.
     */
    public static boolean isAtLeastAndroidS() {
        boolean atLeastS = Build.VERSION.SDK_INT >= 31;
        if (atLeastS) {
            return atLeastS;
        }
        String codename = Build.VERSION.CODENAME;
        if ("REL".equals(codename) || codename.compareTo("S") < 0) {
            return false;
        }
        return true;
    }

    public static void initEditorInfo(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        if (inputConnection != null && editorInfo.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            }
        }
    }

    /**
     * -1 asks about scrolling toward the top. A ListView answers through canScrollList; any other
     * view through canScrollVertically.
     */
    public static boolean canScrollUp(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(-1);
        }
        return view.canScrollVertically(-1);
    }

    /**
     * 1 asks about scrolling toward the bottom, through the same two paths.
     */
    public static boolean canScrollDown(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(1);
        }
        return view.canScrollVertically(1);
    }

    public static boolean canScrollLeft(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(-1);
        }
        return view.canScrollHorizontally(-1);
    }

    public static boolean canScrollRight(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).canScrollList(1);
        }
        return view.canScrollHorizontally(1);
    }

    public static String getCallerLocation() {
        // Frame 0 of a fresh Throwable is this method, so frame 1 is its caller. The result looks
        // like ".(Foo.java:42)".
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        return ".(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")";
    }

    public static String getCallerTraceWithMethod() {
        // Same frame as getCallerLocation, with the method name appended, for example
        // ".(Foo.java:42) bar()".
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        return ".(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ") " + stackTraceElement.getMethodName() + "()";
    }

    /**
     * Tests whether both bits of the two-bit field starting at bit are set. Example: state 0x30
     * with bit 4 shifts to 0x3, giving true; 0x10 shifts to 0x1, giving false.
     */
    public static boolean isBitPairSet(int state, long bit) {
        return ((state >> ((int) bit)) & 3) == 3;
    }

    public static boolean isTagEnabled() {
        try {
            // Returns Trace.isEnabled directly while the reflective handle is unset. Only when
            // that call throws NoSuchMethodError or NoClassDefFoundError does it fall through to
            // the reflective Trace.isTagEnabled with TRACE_TAG_APP. Once the handle is cached,
            // later calls go straight to reflection.
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError unused) {
        }
        boolean enabled = false;
        try {
            if (isTagEnabledMethod == null) {
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            enabled = ((Boolean) isTagEnabledMethod.invoke(null, Long.valueOf(traceTag))).booleanValue();
        } catch (Exception e) {
            // An exception thrown inside isTagEnabled itself is unwrapped and rethrown, wrapped in
            // a RuntimeException if it is checked. A failure to look up the field or method is
            // only logged, and the result is false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return enabled;
    }

    /**
     * Catches Throwable, errors included, and logs it as a warning. closeQuietly, by contrast,
     * catches only IOException and logs nothing.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            BitmapUtils.logWarnWithException("Utils", "close fail", e);
        }
    }

    public static void logResponsiveError(String message) {
        VLog.e("ResponsiveDebug/ResponsiveCalculate", message);
    }

    public static byte[] marshallPayload(ResultPayload resultPayload) {
        // Null gives null. Parcel.marshall returns the parcel's contents as a new byte array, so
        // the parcel can be recycled before the bytes are returned.
        if (resultPayload == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        resultPayload.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static void logVMoveDebug(String message) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VMoveBoolButton", message);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same pattern as closeSafely for a ParcelFileDescriptor: a null descriptor is ignored, and
     * any Throwable from close is logged as a warning.
     */
    public static void closeDescriptorQuietly(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (Throwable e) {
                BitmapUtils.logWarnWithException("Utils", "fail to close", e);
            }
        }
    }

    /**
     * True when state is non-zero and neither the two-bit field at bit 4 nor the one at bit 6 is
     * fully set. Examples: 0x01 gives true, 0x30 false, 0xC0 false and 0 false.
     */
    public static boolean isNormalState(int state) {
        return !isBitPairSet(state, 4L) && !isBitPairSet(state, 6L) && state != 0;
    }

    public static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * Calls setFlingEffect(context, true) through the method cached by initFlingEffectMethod and
     * reports whether the call completed. A null scroller, an unset cache or a throwing call all
     * give false.
     */
    public static boolean supportsFlingEffect(Context context, OverScroller overScroller) {
        boolean isInitSuccess = false;
        if (overScroller == null) {
            return false;
        }
        Method method = flingEffectMethod;
        if (method != null) {
            try {
                method.invoke(overScroller, context, Boolean.TRUE);
                isInitSuccess = true;
            } catch (Exception e) {
                Log.e("FlingEffectHelper", "setSpringEffect e: " + e);
            }
        }
        return isInitSuccess;
    }

    // Clamps the value to 0..255 without branching.
    public static int clamp255(int value) {
        // value >> 31 is -1 for negatives and 0 otherwise, so the first step turns negatives into 0;
        // excess >> 31 then keeps excess only while it is below zero. Examples: -5 gives 0, 100
        // gives 100, 300 gives 255.
        int excess = (value & ~(value >> 31)) - 255;
        return (excess & excess >> 31) + 255;
    }

    /**
     * Returns the compiled shader handle, or 0 when creation or compilation fails. On a compile
     * failure the info log is written and the shader deleted before returning, so callers only
     * need to test for 0.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                BitmapUtils.logError("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                BitmapUtils.logError("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Memory-maps the whole content read-only. A mapped buffer does not depend on its channel, so
     * the mapping stays usable after both try-with-resources blocks close the stream and the
     * descriptor. A null descriptor or any IOException gives null.
     */
    public static MappedByteBuffer mapFileUriToBuffer(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (openFileDescriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                final FileChannel channel = fileInputStream.getChannel();
                final long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        }
        catch (IOException ex) {
            return null;
        }
    }

    public static void setLastBaselineToBottomCompat(TextView textView, int lastBaselineToBottomHeight) {
        // Same rule for the bottom edge: padding becomes lastBaselineToBottomHeight minus the descent (or bottom with font
        // padding), e.g. descent 8 and lastBaselineToBottomHeight = 20 give 12. Negative lastBaselineToBottomHeight throws, and there is no
        // API-level branch.
        if (lastBaselineToBottomHeight >= 0) {
            final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            int bottom;
            if (textView.getIncludeFontPadding()) {
                bottom = fontMetricsInt.bottom;
            }
            else {
                bottom = fontMetricsInt.descent;
            }
            if (lastBaselineToBottomHeight > Math.abs(bottom)) {
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), lastBaselineToBottomHeight - bottom);
            }
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * -1 gives "UNDEFINED". Any other id is looked up as a resource entry name, and an unknown id
     * throws Resources.NotFoundException to the caller.
     */
    public static String getLayoutStateName(int stateId, final MotionLayout motionLayout) {
        if (stateId == -1) {
            return "UNDEFINED";
        }
        return motionLayout.getContext().getResources().getResourceEntryName(stateId);
    }

    /**
     * States 1 through 6 have names; anything else, including 0, gives "DEFAULT".
     */
    public static String getStateName(int state) {
        if (state == 1) {
            return "STATE_LOCK";
        }
        if (state == 2) {
            return "STATE_UNLOCK";
        }
        if (state == 3) {
            return "STATE_HOME";
        }
        if (state == 4) {
            return "STATE_PREPARING";
        }
        if (state == 5) {
            return "STATE_ENTER";
        }
        if (state != 6) {
            return "DEFAULT";
        }
        return "STATE_EXIT";
    }

    /**
     * True when c or d is FIXED or WRAP_CONTENT, or is MATCH_PARENT while its partner (a for c, b
     * for d) is not WRAP_CONTENT. Example: c = MATCH_PARENT with a = WRAP_CONTENT, and d =
     * MATCH_CONSTRAINT, gives false.
     */
    public static boolean isDimensionUnconstrained(ConstraintWidget.DimensionBehaviour a, ConstraintWidget.DimensionBehaviour b, ConstraintWidget.DimensionBehaviour c, ConstraintWidget.DimensionBehaviour d) {
        final ConstraintWidget.DimensionBehaviour fixed = ConstraintWidget.DimensionBehaviour.FIXED;
        final ConstraintWidget.DimensionBehaviour matchParent = ConstraintWidget.DimensionBehaviour.MATCH_PARENT;
        final ConstraintWidget.DimensionBehaviour wrapContent = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        return (c == fixed || c == wrapContent || (c == matchParent && a != wrapContent)) || (d == fixed || d == wrapContent || (d == matchParent && b != wrapContent));
    }

    public static TextLayoutParams createTextLayoutParams(TextView textView) {
        // From API 28 the TextView supplies its own metrics params. Below 28 they are rebuilt from
        // a copy of the paint, the break strategy, the hyphenation frequency and a direction
        // heuristic chosen in the branches below.
        if (Build.VERSION.SDK_INT >= 28) {
            return new TextLayoutParams(textView.getTextMetricsParams());
        }
        final TextPaint textPaint = new TextPaint(textView.getPaint());
        final TextDirectionHeuristic firstStrongLtr = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        final int breakStrategy = textView.getBreakStrategy();
        final int hyphenationFrequency = textView.getHyphenationFrequency();
        TextDirectionHeuristic textDirectionHeuristic;
        // A password transformation gets LTR whatever the view's text direction setting is.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirectionHeuristic = TextDirectionHeuristics.LTR;
        }
        else if (Build.VERSION.SDK_INT >= 28 && (textView.getInputType() & 0xF) == 0x3) {
            final byte directionality = Character.getDirectionality(DecimalFormatSymbols.getInstance(textView.getTextLocale()).getDigitStrings()[0].codePointAt(0));
            if (directionality != 1 && directionality != 2) {
                textDirectionHeuristic = TextDirectionHeuristics.LTR;
            }
            else {
                textDirectionHeuristic = TextDirectionHeuristics.RTL;
            }
        }
        else {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL. Text directions 2 to 7 map to fixed
            // heuristics. 0 (inherit), 1 (first strong) and any other value use first-strong
            // detection, falling back to the layout direction; for example, an RTL layout gives
            // FIRSTSTRONG_RTL.
            final boolean isRtlLayout = textView.getLayoutDirection() == 1;
            switch (textView.getTextDirection()) {
                default: {
                    if (isRtlLayout) {
                        textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    }
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                }
                case 7: {
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                }
                case 6: {
                    textDirectionHeuristic = firstStrongLtr;
                    break;
                }
                case 5: {
                    textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
                    break;
                }
                case 4: {
                    textDirectionHeuristic = TextDirectionHeuristics.RTL;
                    break;
                }
                case 3: {
                    textDirectionHeuristic = TextDirectionHeuristics.LTR;
                    break;
                }
                case 2: {
                    textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                }
            }
        }
        return new TextLayoutParams(textPaint, textDirectionHeuristic, breakStrategy, hyphenationFrequency);
    }

    /**
     * Returns one list of decoded byte arrays per string array. When the first entry of the typed
     * array is a reference (type 1), each non-zero entry is read as its own string-array resource.
     * Otherwise the resource itself is read as a single string array. A resource id of 0 or an
     * empty typed array gives an empty list.
     */
    public static List<List<byte[]>> loadBase64Arrays(Resources resources, final int arrayResId) {
        if (arrayResId == 0) {
            return Collections.emptyList();
        }
        final TypedArray typedArray = resources.obtainTypedArray(arrayResId);
        final ArrayList<List<byte[]>> list;
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            list = new ArrayList<>();
            if (typedArray.getType(0) == 1) {
                for (int i = 0; i < typedArray.length(); ++i) {
                    final int resourceId = typedArray.getResourceId(i, 0);
                    if (resourceId != 0) {
                        final String[] stringArray = resources.getStringArray(resourceId);
                        final ArrayList<byte[]> decoded = new ArrayList<byte[]>();
                        for (String value : stringArray) {
                            // Flag 0 is Base64.DEFAULT. Malformed Base64 throws
                            // IllegalArgumentException out of this method, after the finally block
                            // has recycled the typed array.
                            decoded.add(Base64.decode(value, 0));
                        }
                        list.add(decoded);
                    }
                }
            } else {
                final String[] stringArray = resources.getStringArray(arrayResId);
                final ArrayList<byte[]> decoded = new ArrayList<byte[]>();
                for (String value : stringArray) {
                    decoded.add(Base64.decode(value, 0));
                }
                list.add(decoded);
            }
        }
        finally {
            // Runs on every exit from the try, including the empty-array return and a decode
            // failure, so the TypedArray is recycled exactly once.
            typedArray.recycle();
        }
        return list;
    }

  /**
   * Rounds n up to a power of two and accepts only 1 through 2^30 (1073741824); anything else
   * throws. Subtracting one first keeps exact powers unchanged, and the ORs copy the highest set
   * bit into every lower bit. Example: 5 becomes 4 (100), the shifts fill it to 7 (111), and
   * adding 1 gives 8; 8 becomes 7 and then 8 again.
   */
  public static int nextPowerOfTwo(int n) {
    if (n > 0 && n <= 1073741824) {
      --n;
      n |= n >> 16;
      n |= n >> 8;
      n |= n >> 4;
      n |= n >> 2;
      return (n | (n >> 1)) + 1;
    }
    throw new IllegalArgumentException(BeanStringBuilder.concat("n is invalid: ", n));
  }

  /**
   * Uses the platform's parent intent when there is one; otherwise reads the parent name from the
   * manifest. A parent that declares no parent of its own gets a makeMainActivity intent,
   * otherwise a plain component intent. A missing manifest entry for this activity throws
   * IllegalArgumentException; a missing entry for the named parent is logged and gives null.
   */
  public static Intent getParentActivityIntentCompat(Activity activity) {
    Intent parentActivityIntent = activity.getParentActivityIntent();
    if (parentActivityIntent != null) {
      return parentActivityIntent;
    }
    try {
      String parentActivityName = getParentActivityName(activity, activity.getComponentName());
      if (parentActivityName == null) {
        return null;
      }
      ComponentName componentName = new ComponentName(activity, parentActivityName);

      try {
        return getParentActivityName(activity, componentName) == null ? Intent.makeMainActivity(componentName) : (new Intent()).setComponent(componentName);
      } catch (PackageManager.NameNotFoundException e) {
        Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
        return null;
      }
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Resolves the parent the same way for any component of componentName's package, without
   * consulting the platform. A NameNotFoundException from either lookup is left to the caller.
   */
  public static Intent getParentActivityIntentFromComponent(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
    String parentActivityName = getParentActivityName(context, componentName);
    if (parentActivityName == null) {
      return null;
    } else {
      ComponentName parentActivity = new ComponentName(componentName.getPackageName(), parentActivityName);
      return getParentActivityName(context, parentActivity) == null ? Intent.makeMainActivity(parentActivity) : (new Intent()).setComponent(parentActivity);
    }
  }

  /**
   * The parentActivityName attribute takes precedence. Without it, the meta-data entry
   * android.support.PARENT_ACTIVITY is used. A component without either gives null.
   */
  public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
    ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072);
    String parentActivityName = activityInfo.parentActivityName;
    if (parentActivityName != null) {
      return parentActivityName;
    }
    BaseBundle metaData = activityInfo.metaData;
    if (metaData == null) {
      return null;
    } else {
      String stringVal = metaData.getString("android.support.PARENT_ACTIVITY");
      if (stringVal == null) {
        return null;
      } else {
        // A name starting with '.' is relative to this context's package; for example, ".Main" in
        // package com.example.app becomes "com.example.app.Main".
        if (stringVal.charAt(0) == '.') {
          stringVal = context.getPackageName() + stringVal;
        }
        return stringVal;
      }
    }
  }

    public static void logResponsive(String tag, String message) {
        VLog.d("ResponsiveDebug/".concat(tag), message);
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        // Requires both that accessibility is enabled and that touch exploration is on. A missing
        // service gives false.
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService("accessibility");
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static void logWeatherError(String tag, String message) {
        VLog.e("WeatherSdk-".concat(tag), message);
    }

    public static void logWeatherVerbose(String tag, String message) {
        VLog.v("WeatherSdk-".concat(tag), message);
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) by reflection, and on any failure logs
     * it and returns the passed default. The resulting value is logged only when
     * EngineConfig.debug is set.
     */
    public static String getSystemPropertyWithLog(String key, String defaultValue) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            defaultValue = (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, defaultValue);
        } catch (Exception e) {
            String message = "Reflect exception : " + e.toString();
            Log.e("OriEngine_".concat("EngineUtils"), message);
        }
        String message = "value = " + defaultValue;
        if (EngineConfig.debug) {
            Log.d("OriEngine_".concat("EngineUtils"), message);
        }
        return defaultValue;
    }

    /**
     * Same reflective lookup as getSystemPropertyWithLog, but failures are ignored without logging
     * and the passed default is returned.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            defaultValue = (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Returns attr itself, not the resolved resource, when the theme resolves it, following
     * references, to a non-zero resource id. Otherwise returns fallback.
     */
    public static int resolveAttrOrDefault(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return attr;
        }
        return fallback;
    }

    /**
     * Finds a public setNightMode(int) on the named class and calls it on target with 0. A missing
     * class or method, or a throwing call, is ignored. With a null target only a static method can
     * succeed.
     */
    public static void invokeSetNightMode(String className, Object target) {
        Method method = null;
        try {
            method = Class.forName(className).getMethod("setNightMode", int.class);
        } catch (Exception e) {
        }
        if (method != null) {
            try {
                method.invoke(target, 0);
            } catch (Exception e) {
            }
        }
    }

    public static int getSystemSettingInt(Context context, String name, int defaultValue) {
        try {
            // A null context falls back to the application-wide instance. The default is returned
            // when the setting does not exist or the read throws.
            defaultValue = Settings.System.getInt((context != null ? context.getApplicationContext()
                    : WallpaperWelravexApplication.instance).getContentResolver(), name, defaultValue);
        } catch (Exception e) {
            BitmapUtils.logErrorWithException("SettingProviderUtils", "[getInt] ", e);
        }
        return defaultValue;
    }

    // Skips the current tag including all nested tags.
    public static void skipXmlTag(XmlResourceParser parser) throws IOException, XmlPullParserException {
        // The parser must sit on a start tag, which depth 1 accounts for. Event 2 is START_TAG and
        // 3 is END_TAG, so the loop stops right after the matching end tag. Example: starting on
        // <a> in <a><b/></a>, depth goes 2, 1, 0.
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            if (eventType == 2) {
                depth++;
            } else if (eventType == 3) {
                depth--;
            }
        }
    }

    public static ActionMode.Callback wrapCustomSelectionActionModeCallback(ActionMode.Callback callback, TextView textView) {
        // Only API 27 and below wrap the callback through TextViewCompat. Newer levels, and a null
        // callback, return the argument unchanged.
        if (Build.VERSION.SDK_INT <= 27 && callback != null) {
            return TextViewCompat.wrapCustomSelectionActionModeCallback(textView, callback);
        }
        return callback;
    }

    public static int getRefreshRate(Context context) {
        float refreshRate = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRefreshRate();
        Logger.log("getRefreshRate", "rate=" + refreshRate);
        // Sorts the reported rate into buckets: 20 to under 59 gives 30, 59 to under 65 gives 60,
        // 65 to under 90 gives 72, 90 to under 120 gives 90, 120 to under 140 gives 120, and 140
        // to under 150 gives 144. Any other rate is truncated, so 59.94 gives 60 and 165.0 gives
        // 165.
        if (refreshRate >= 20.0f && refreshRate < 59.0f) {
            return 30;
        }
        if (refreshRate >= 59.0f && refreshRate < 65.0f) {
            return 60;
        }
        if (refreshRate >= 65.0f && refreshRate < 90.0f) {
            return 72;
        }
        if (refreshRate >= 90.0f && refreshRate < 120.0f) {
            return 90;
        }
        if (refreshRate >= 120.0f && refreshRate < 140.0f) {
            return 120;
        }
        if (refreshRate >= 140.0f && refreshRate < 150.0f) {
            return 144;
        }
        return (int) refreshRate;
    }

    // Bounds large enough to cover the area when rotated by 5 degrees, scaled by the given aspect.
    public static RectF computeRotationCoverRect(int width, int height, float aspectWidth, float aspectHeight) {
        float heightF;
        RectF rect = new RectF(0.0f, 0.0f, width, heightF = height);
        double angle = 5 * 0.017453292519943295;
        // rotatedWidth is the horizontal span of the rotated rectangle, w·cos + h·sin, and the
        // vertical margin follows from rotatedWidth through the aspect ratio. Example: 1000×2000
        // with aspect 1000:2000 gives rotatedWidth 996 + 174 = 1170, extraX 85 and extraY (2340 −
        // 2000) / 2 = 170, so the rect is (−85, −170, 1085, 2170).
        double cosWidth = (int) (Math.cos(angle) * width);
        int rotatedWidth = (int) (Math.sin(angle) * height + cosWidth);
        int extraX = (rotatedWidth - width) / 2;
        float extraY = (rotatedWidth * aspectHeight / aspectWidth - heightF) / 2.0f;
        rect.set(-extraX, -extraY, width + extraX, heightF + extraY);
        return rect;
    }

    /**
     * A null context gives " _ ", and effects at or below zero give the no-effect string.
     * Otherwise each non-zero two-bit field (bits 0–1, 2–3, 4–5, 6–7, 8–9) appends its string plus
     * "_" in that order, so the result ends with "_" and bits above 9 are ignored. Example: 0x0D
     * appends the decolor string and then the blur string.
     */
    public static String getEffectDescription(Context context, int effects) {
        if (context == null) {
            return " _ ";
        }
        if (effects <= 0) {
            return context.getString(com.vivo.welravex.R.string.no_translate_no_effect);
        }
        StringBuilder builder = new StringBuilder();
        for (int shift = 0; shift <= 8; shift += 2) {
            if (shift == 0) {
                if ((effects & 3) > 0) {
                    builder.append(context.getString(com.vivo.welravex.R.string.no_translate_decolor));
                    builder.append("_");
                }
            } else if (shift == 2) {
                if ((effects & 0xc) > 0) {
                    builder.append(context.getString(com.vivo.welravex.R.string.no_translate_blur));
                    builder.append("_");
                }
            } else if (shift == 4) {
                if ((effects & 0x30) > 0) {
                    builder.append(context.getString(com.vivo.welravex.R.string.no_translate_light));
                    builder.append("_");
                }
            } else if (shift == 6) {
                if ((effects & 0xc0) > 0) {
                    builder.append(context.getString(com.vivo.welravex.R.string.no_translate_sky));
                    builder.append("_");
                }
            } else if (shift == 8 && (effects & 0x300) > 0) {
                builder.append(context.getString(com.vivo.welravex.R.string.no_translate_simple_color));
                builder.append("_");
            }
        }
        return builder.toString();
    }

    public static String getRefreshStatusName(int status) {
        String name;
        // Codes -4 through 4 have names; any other code gives "status_illegal!".
        switch (status) {
            case -4:
                name = "status_refresh_returning";
                break;
            case -3:
                name = "status_refreshing";
                break;
            case -2:
                name = "status_release_to_refresh";
                break;
            case -1:
                name = "status_swiping_to_refresh";
                break;
            case 0:
                name = "status_default";
                break;
            case 1:
                name = "status_swiping_to_load_more";
                break;
            case 2:
                name = "status_release_to_load_more";
                break;
            case 3:
                name = "status_loading_more";
                break;
            case 4:
                name = "status_load_more_returning";
                break;
            default:
                name = "status_illegal!";
                break;
        }
        return name;
    }

    /**
     * Tries up to 100 names in the cache directory, built from the process id, thread id and a
     * counter, such as ".font1234-5678-0". It takes the first name that createNewFile atomically
     * creates. Returns null when there is no cache directory or every attempt finds an existing
     * file or fails.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        // getMetrics reports the area available to the app. When that is 0, or there is no window
        // manager, 2400 times the density, rounded, is used; for example, density 2.75 gives 6600.
        if (metrics.heightPixels == 0) {
            metrics.heightPixels = (int) (2400
                    * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        }
        return metrics.heightPixels;
    }

    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        // getRealMetrics reports the full display size. When it is 0, 1440 times the density,
        // rounded, is used.
        if (metrics.heightPixels == 0) {
            metrics.heightPixels = (int) (1440
                    * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        }
        return metrics.heightPixels;
    }

    public static String getVBoostResultMessage(int code) {
        String message = "";
        // Maps result codes to log messages. Codes that are not listed give "Unknown reason!!!".
        switch (code) {
            case -2:
                return "Request failed!!!";
            case -1:
                return "System unsupported!!!";
            case 0:
                return TextUtils.isEmpty("") ? "Success." : message;
            case 1:
                return "No permission!!!";
            case 2:
                return "Have all permission.";
            case 3000:
                return "VBoost SDK is initializing.";
            case 3001:
                return "VBoost SDK are no init!!!";
            case 3002:
                return "VBoost SDK was initialized.";
            case 3003:
                return "VBoost SDK init failed!!!";
            case 3004:
                return "Application is null!!!";
            case 3005:
                return "Too fast to request!!!";
            default:
                return TextUtils.isEmpty("") ? "Unknown reason!!!" : message;
        }
    }

    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        // Same fallback rule as the heights, with 1080 times the density when the real width is 0.
        if (metrics.widthPixels == 0) {
            metrics.widthPixels = (int) (1080
                    * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        }
        return metrics.widthPixels;
    }

    public static String buildVBoostTag(String tag) {
        // Prepends the fixed prefix through join. Because join skips null parts when there are two
        // or more, a null tag yields the prefix alone.
        return join("_V_VBoostSDK-", tag);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        if (metrics.widthPixels == 0) {
            metrics.widthPixels = (int) (1080
                    * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        }
        return metrics.widthPixels;
    }

    public static String join(Object... parts) {
        // No parts gives "". A single part goes through String.valueOf, so a lone null becomes
        // "null". With two or more parts, null parts are skipped.
        int length = parts.length;
        if (length == 0) {
            return "";
        }
        if (length == 1) {
            return String.valueOf(parts[0]);
        }
        StringBuilder builder = new StringBuilder(length);
        for (Object part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Fills bundle with isWill (always false), sdkVersion, appVersion and pkgName. Each value
     * comes from a static cache filled lazily through the base context of
     * SharedState.contextWrapper, and a value is cached only once it has been read. Until a
     * context is available, every call retries and writes -1, -1L or a null package name.
     */
    public static void putVBoostInfo(Bundle bundle) {
        bundle.putBoolean("isWill", false);
        int version = sdkVersion;
        Context context = null;
        if (version == -1) {
            if (TextUtils.isEmpty(packageName)) {
                SharedState.getInstance();
                ContextWrapper wrapper = SharedState.contextWrapper;
                Context baseContext;
                if (wrapper != null) {
                    baseContext = wrapper.getBaseContext();
                } else {
                    baseContext = null;
                }
                if (baseContext != null) {
                    packageName = baseContext.getApplicationContext().getPackageName();
                }
            }
            String pkg = packageName;
            BaseBundle metaData;
            if (!TextUtils.isEmpty(pkg)) {
                SharedState.getInstance();
                ContextWrapper wrapper = SharedState.contextWrapper;
                Context baseContext;
                if (wrapper != null) {
                    baseContext = wrapper.getBaseContext();
                } else {
                    baseContext = null;
                }
                if (baseContext != null) {
                    try {
                        // Flag 128 is PackageManager.GET_META_DATA; without it, metaData would be
                        // null.
                        metaData = baseContext.getApplicationContext().getPackageManager().getApplicationInfo(pkg, 128).metaData;
                    } catch (Exception e) {
                        Log.e(buildVBoostTag("AppUtils"), "getMetaData err!!!");
                        metaData = null;
                    }
                } else {
                    metaData = null;
                }
            } else {
                metaData = null;
            }
            if (metaData != null) {
                // A missing key also yields -1, so an app without this meta-data entry repeats the
                // lookup on every call.
                sdkVersion = metaData.getInt("vboost_sdk_version", -1);
            }
        }
        bundle.putInt("sdkVersion", sdkVersion);
        if (appVersionCode == -1L) {
            if (TextUtils.isEmpty(packageName)) {
                SharedState.getInstance();
                ContextWrapper wrapper = SharedState.contextWrapper;
                Context baseContext;
                if (wrapper != null) {
                    baseContext = wrapper.getBaseContext();
                } else {
                    baseContext = null;
                }
                if (baseContext != null) {
                    packageName = baseContext.getApplicationContext().getPackageName();
                }
            }
            String pkg = packageName;
            if (!TextUtils.isEmpty(pkg)) {
                SharedState.getInstance();
                ContextWrapper wrapper = SharedState.contextWrapper;
                Context baseContext;
                if (wrapper != null) {
                    baseContext = wrapper.getBaseContext();
                } else {
                    baseContext = null;
                }
                if (baseContext != null) {
                    try {
                        PackageInfo packageInfo = baseContext.getApplicationContext().getPackageManager()
                                .getPackageInfo(pkg, 0);
                        if (packageInfo != null) {
                            // From API 28, getLongVersionCode is read; it includes the major
                            // version bits. Older levels only have the int versionCode.
                            appVersionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                        }
                    } catch (Exception e) {
                        Log.e(buildVBoostTag("AppUtils"), "getVersionCode err!!!");
                    }
                }
            }
        }
        bundle.putLong("appVersion", appVersionCode);
        if (TextUtils.isEmpty(packageName)) {
            SharedState.getInstance();
            ContextWrapper wrapper = SharedState.contextWrapper;
            if (wrapper != null) {
                context = wrapper.getBaseContext();
            }
            if (context != null) {
                packageName = context.getApplicationContext().getPackageName();
            }
        }
        bundle.putString("pkgName", packageName);
    }

    public static void logResponsiveWithCaller(String message) {
        // Thread.getStackTrace adds frames of its own at the top, so index 3 is taken as the frame
        // of this method's caller, two deeper than the index used with new Throwable() in
        // getCallerLocation. The log line starts with that class and method, for example
        // "Foo#bar--> ".
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        String caller = element.getClassName() + "#" + element.getMethodName() + "--> ";
        VLog.i("ResponsiveDebug", caller + message);
    }

    public static boolean isMoodCubeInstalled(Context context) {
        boolean installed = false;
        try {
            if (context == null) {
                BitmapUtils.logInfo("PMUtils", "context = null");
            } else {
                // getPackageInfo throws NameNotFoundException when the fixed package is not
                // installed; that lands in the catch, is logged and gives false. A null context or
                // package manager also gives false.
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    BitmapUtils.logInfo("PMUtils", "pm is null");
                } else if (packageManager.getPackageInfo("com.vivo.moodcube", 0) != null) {
                    installed = true;
                }
            }
        } catch (Exception e) {
            BitmapUtils.logError("PMUtils", e.getMessage());
        }
        return installed;
    }

    /**
     * Returns 0 unless the child count and the item count are non-zero and both children exist.
     * Without smooth scrolling the extent is the span of adapter positions plus one, e.g. 3 and 7
     * give 5; with it, the decorated end-to-start span capped at the total space.
     */
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
            }
            // Decorated positions include item decorations and margins. Example: start 100 and end
            // 600 give 500, which a total space of 400 caps to 400.
            int extent = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
            return Math.min(helper.getTotalSpace(), extent);
        }
        return 0;
    }

    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            // The two children may come in either order, so the lower and higher positions are
            // taken explicitly.
            int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int itemsBefore;
            // itemsBefore counts from the start, or from the end with reverseLayout: with
            // an item count of 20 and children at 3 and 7 it is 3 forward and 20 - 7 - 1 = 12
            // reversed.
            if (reverseLayout) {
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            // Scales itemsBefore by the average size per visible item, e.g. a span of 500 over 5
            // items is 100 each, so 3 items before give 300, then adds the start padding minus
            // the decorated start of startChild.
            return Math.round(itemsBefore
                    * ((float) Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1))
                    + (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild)));
        }
        return 0;
    }

    public static int computeScrollRange(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                // Without smooth scrolling, range, offset and extent are all counted in items;
                // children at 3 and 7 among 20 give range 20, offset 3 and extent 5.
                return state.getItemCount();
            }
            // Estimates the whole range as the average size per visible item times the item count, e.g.
            // 500 / 5 × 20 = 2000; the result is truncated, not rounded.
            return (int) ((float) (helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1) * state.getItemCount());
        }
        return 0;
    }

    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream stream = null;
        try {
            // The raw stream is closed in finally even when copying fails. A bad id makes
            // openRawResource throw Resources.NotFoundException, which propagates.
            stream = resources.openRawResource(id);
            return copyStreamToFile(file, stream);
        } finally {
            closeQuietly(stream);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream stream) {
        // Overwrites file (append false) in 1 KB chunks until read returns -1. Disk writes are
        // allowed on this thread for the duration, and the previous StrictMode policy is restored
        // in finally. The output is closed here but the input stream is left to the caller. An
        // IOException gives false and may leave a partly written file.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(policy);
        }
    }

    public static GradientDrawable createColorDrawable(int flags, int color) {
        // Shape 0 is a rectangle, here with square corners and a solid fill of color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setCornerRadius(0.0f);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Parses a font-family XML resource into one of two forms. It gives a provider entry when
     * authority, provider package and query are all set, and otherwise a list of font file
     * entries. A family with neither provider attributes nor any font child gives null.
     */
    public static FamilyResourceEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws IOException, XmlPullParserException {
        int eventType;
        do {
            // Event 2 is START_TAG and 1 is END_DOCUMENT. The loop skips to the first start tag,
            // and a document without one throws.
            eventType = parser.next();
        } while (eventType != 2 && eventType != 1);
        if (eventType != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        FamilyResourceEntry entry = null;
        // require throws XmlPullParserException unless the first tag is font-family.
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
            String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
            String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
            String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
            int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
            // Defaults are fetch strategy 1 and timeout 500 when those attributes are absent.
            int fetchStrategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
            int fetchTimeout = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
            String systemFontFamily = array.getString(R.styleable.FontFamily_fontProviderSystemFontFamily);
            array.recycle();
            if (authority != null && providerPackage != null && query != null) {
                // 3 is END_TAG. Each child tag of a provider family is skipped whole, leaving the
                // parser on the closing font-family tag.
                while (parser.next() != 3) {
                    skipXmlTag(parser);
                }
                List<List<byte[]>> certs = loadBase64Arrays(resources, certsId);
                entry = new ProviderResourceEntry(new FontRequest(authority, providerPackage, query, certs), fetchStrategy, fetchTimeout, systemFontFamily);
            } else {
                ArrayList<FontFileResourceEntry> fonts = new ArrayList<>();
                // Walks the children until the closing font-family tag. Text and other events are
                // passed over, and tags other than font are skipped whole.
                while (parser.next() != 3) {
                    if (parser.getEventType() != 2) {
                        continue;
                    }
                    if (parser.getName().equals("font")) {
                        TypedArray fontArray = resources.obtainAttributes(Xml.asAttributeSet(parser),
                                R.styleable.FontFamilyFont);
                        // The app-namespace attribute is preferred over the android: one when both
                        // exist. Defaults are weight 400, style 0 (not italic) and ttc index 0.
                        int weight = fontArray.getInt(fontArray.hasValue(R.styleable.FontFamilyFont_fontWeight)
                                ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight,
                                400);
                        boolean italic = 1 == fontArray.getInt(fontArray.hasValue(R.styleable.FontFamilyFont_fontStyle)
                                ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle,
                                0);
                        int ttcIndexAttr = fontArray.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                                ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex;
                        String variationSettings = fontArray.getString(fontArray.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                                ? R.styleable.FontFamilyFont_fontVariationSettings
                                : R.styleable.FontFamilyFont_android_fontVariationSettings);
                        int ttcIndex = fontArray.getInt(ttcIndexAttr, 0);
                        int fontAttr;
                        if (fontArray.hasValue(R.styleable.FontFamilyFont_font)) {
                            fontAttr = R.styleable.FontFamilyFont_font;
                        } else {
                            fontAttr = R.styleable.FontFamilyFont_android_font;
                        }
                        int fontResourceId = fontArray.getResourceId(fontAttr, 0);
                        // Both the referenced resource id and the attribute's string form are read
                        // from the same attribute before the typed array is recycled.
                        String fileName = fontArray.getString(fontAttr);
                        fontArray.recycle();
                        // Children of a font tag are skipped, so the outer loop resumes after its
                        // closing tag.
                        while (parser.next() != 3) {
                            skipXmlTag(parser);
                        }
                        fonts.add(new FontFileResourceEntry(fileName, weight, italic, variationSettings, ttcIndex, fontResourceId));
                        continue;
                    }
                    skipXmlTag(parser);
                }
                if (!fonts.isEmpty()) {
                    entry = new FontFamilyFilesResourceEntry(fonts.toArray(new FontFileResourceEntry[fonts.size()]));
                }
            }
        } else {
            skipXmlTag(parser);
        }
        return entry;
    }

    // Centers the content inside the bounds, or fits the bounds to the content's aspect ratio.
    public static RectF computeCenterCropRect(int contentWidth, int contentHeight, int boundsWidth, int boundsHeight) {
        float width;
        float height;
        RectF rect = new RectF(0.0f, 0.0f, width = boundsWidth, height = boundsHeight);
        // Content smaller than the bounds in both dimensions is centred at its own size. Example:
        // 500×500 in 1000×800 gives (250, 150, 750, 650).
        if (boundsWidth > contentWidth && boundsHeight > contentHeight) {
            float left = (boundsWidth - contentWidth) / 2.0f;
            float top = (boundsHeight - contentHeight) / 2.0f;
            rect.set(left, top, contentWidth + left, contentHeight + top);
            return rect;
        }
        // Otherwise the cross products compare aspect ratios without division:
        // boundsHeight/boundsWidth against contentHeight/contentWidth. The side that is relatively
        // too long is shrunk to the content's aspect and centred. Example: content 1000×500 in
        // bounds 800×800 gives 800000 > 400000, so the height becomes 400000 / 1000 = 400 and the
        // rect is (0, 200, 800, 600).
        int scaledHeight = boundsHeight * contentWidth;
        int scaledWidth = boundsWidth * contentHeight;
        if (scaledHeight > scaledWidth) {
            float fittedHeight = scaledWidth * 1.0f / contentWidth;
            rect.top = (height - fittedHeight) / 2.0f;
            rect.bottom = fittedHeight + rect.top;
        } else {
            float fittedWidth = scaledHeight * 1.0f / contentHeight;
            rect.left = (width - fittedWidth) / 2.0f;
            rect.right = fittedWidth + rect.left;
        }
        return rect;
    }

    public static Rect toRect(RectF rect) {
        // Each edge is truncated toward zero, not rounded, so −85.7 becomes −85 and 1085.9 becomes
        // 1085.
        return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

}
