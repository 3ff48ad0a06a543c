/*
 * Provides an abstract base class whose open members cover spline evaluation, scrolling, layout,
 * alpha and lifecycle observers, and all of them throw UnsupportedOperationException unless a
 * subclass overrides them. It also has a companion object of shared helpers. saveInt and loadInt
 * read and write one cached SharedPreferences instance through getPrefs. The check helpers throw
 * NullPointerException or ClassCastException with this companion's frames cut from the trace.
 * createSpline picks a spline subclass, and loadAnimator resolves a fragment's enter or exit
 * animation. setSpringEffect works only after initSpringMethod has looked up the reflected
 * OverScroller method.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.util

import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.OverScroller
import androidx.fragment.R
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentAnim
import androidx.lifecycle.LifecycleObserver
import app.lockwallpaper.BitmapUtils
import curve.CubicSpline
import curve.MonotoneSpline
import curve.SplineCurve
import java.lang.reflect.Method
import java.util.Arrays
import kotlin.jvm.internal.FunctionBase

/**
 * Each member here is a default that throws, so calling one on a subclass that does not override
 * it fails at run time, not at compile time. createSpline returns instances of this type.
 */
abstract class AppUtils {
    open fun interpolate(t: Double): Double = throw UnsupportedOperationException()

    open fun getPosition(j: Double, fArr: DoubleArray?): Unit = throw UnsupportedOperationException()

    open fun getSlope(d: Double, fArr: FloatArray?): Unit = throw UnsupportedOperationException()

    open fun getDerivative(d: Double): Double = throw UnsupportedOperationException()

    open fun getDerivatives(d: Double, dArr: DoubleArray?): Unit = throw UnsupportedOperationException()

    open fun getTimePoints(): DoubleArray? = throw UnsupportedOperationException()

    open fun getScrollSize(orientation: View?): Int = throw UnsupportedOperationException()

    open fun canScrollView(view: View?): Boolean = throw UnsupportedOperationException()

    open fun getScrollRange(orientation: View?, view: Int): Int = throw UnsupportedOperationException()

    open fun onViewAdded(child: View?): Unit = throw UnsupportedOperationException()

    open fun setOrientation(orientation: View?, view: Int): Unit = throw UnsupportedOperationException()

    open fun getChildCount(view: View): Int = throw UnsupportedOperationException()

    open fun setLayoutMode(mode: Int): Unit = throw UnsupportedOperationException()

    open fun reset(): Unit = throw UnsupportedOperationException()

    open fun onScrolled(dx: Int, dy: Int): Unit = throw UnsupportedOperationException()

    open fun setAlpha(view: View, alpha: Float): Unit = throw UnsupportedOperationException()

    open fun addObserver(observer: LifecycleObserver): Unit = throw UnsupportedOperationException()

    open fun parseResult(data: Intent?, resultCode: Int): Any? = throw UnsupportedOperationException()

    open fun removeObserver(launchedFragmentInfo: LifecycleObserver): Unit = throw UnsupportedOperationException()

    companion object {
        // getPrefs fills this on first use and then reuses it. It keeps whichever preferences file
        // that first call opened, and setting it back to null makes the next getPrefs call open it
        // again.
        var prefs: SharedPreferences? = null

        @JvmStatic
        fun saveInt(context: Context, key: String, value: Int) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a loadInt right after this already sees the new value.
            Companion.getPrefs(context).edit().putInt(key, value).apply()
        }

        @JvmStatic
        fun getPrefs(context: Context): SharedPreferences {
            if (prefs == null) {
                // The application context is used for the cached object, and mode 0 is
                // Context.MODE_PRIVATE. Later calls return this cached instance whatever context
                // they pass.
                prefs = context.applicationContext.getSharedPreferences("weatherConfig", 0);
            }
            return prefs!!;
        }

        fun checkParameterNotNull(param: Any?, parameterName: String) {
            if (param == null) {
                // When the parameter is null, the frame at a fixed depth of the current thread's
                // stack supplies the class and method named in the message.
                val stackTraceElement: StackTraceElement = Thread.currentThread().stackTrace[4]

                val npe = NullPointerException("Parameter specified as non-null is null: method " + stackTraceElement.className +
                            '.' + stackTraceElement.methodName + ", parameter " + parameterName);
                // Frames of this companion's own class are cut from the exception, so the trace
                // starts outside it.
                trimStackTrace(Companion::class.java.name, npe);
                throw npe;
            }
        }

        fun checkNotNullWithMessage(param: Any?, method: String) {
            if (param == null) {
                // Unlike checkParameterNotNull, the message uses the method string exactly as
                // given and does not read the caller from the stack.
                val npe = NullPointerException(method + " must not be null");
                trimStackTrace(Companion::class.java.name, npe);
                throw npe
            }
        }

        // Drops every frame up to and including the last one of the given class
        fun trimStackTrace(className: String, throwable: RuntimeException) {
            val stack = throwable.getStackTrace();
            val size = stack.size;
            // For example, with frames [X, C, Y, C, Z] where C is the given class, lastIntrinsic
            // ends at 3 and only [Z] is kept. If no frame matches, it stays -1 and the whole stack
            // is copied.
            var lastIntrinsic = -1;
            for (i in 0 until size) {
                val e = stack[i]
                if (className == e.className) {
                    lastIntrinsic = i;
                }
            }
            throwable.setStackTrace(Arrays.copyOfRange(stack, lastIntrinsic + 1, size));
        }

        fun checkNotNull(param: Any?) {
            if (param == null) {
                // The exception has no message, but its trace is still trimmed of this companion's
                // frames.
                val npe = NullPointerException();
                trimStackTrace(Companion::class.java.name, npe);
                throw npe;
            }
        }

        fun checkFunctionType(function: Function<*>?) {
            // Only a FunctionBase whose arity is not 2 is rejected. Null and other
            // function types pass.
            if (function != null && function is FunctionBase<*> && function.arity != 2) {
                val expectedClass = "kotlin.jvm.functions.Function2";
                val implClass = function.javaClass.name;
                val cce = ClassCastException(implClass + " cannot be cast to " + expectedClass);
                trimStackTrace(Companion::class.java.name, cce);
                throw cce;
            }
        }

        // initSpringMethod fills this. While it is null, setSpringEffect changes nothing and
        // returns false.
        var springEffectMethod: Method? = null;

        @JvmStatic
        fun loadInt(context: Context, key: String, defaultValue: Int): Int {
            // Returns defaultValue when the key has no stored int.
            return Companion.getPrefs(context).getInt(key, defaultValue)
        }

        @JvmStatic
        fun createSpline(curveModel: Int, positionValues: DoubleArray, internalPoints: Array<DoubleArray?>): AppUtils {
            // A single position forces type 2 whatever curveModel says. For example, curveModel 0
            // with positionValues [0.5] builds a CubicSpline, not a SplineCurve.
            val trueSplineType = if (positionValues.size==1) 2 else curveModel;
            when (trueSplineType) {
                0 -> return SplineCurve(positionValues, internalPoints);

                2 -> {
                    // The cubic case keeps only the first knot and the first row of values, so
                    // positionValues must have at least one entry or indexing throws.
                    val firstKnot = positionValues[0]
                    val firstValues = internalPoints[0]
                    return CubicSpline().apply {
                        this.firstKnot = firstKnot
                        this.firstValues = firstValues
                    };
                }
                else -> {
                    // Any curveModel other than 0 and 2, including 1, reaches this branch when
                    // there are two or more positions.
                    val monotonicSpline = MonotoneSpline();

                    // The tangent array is sized by the length of the first value row, not by the
                    // number of knots. A null first row throws NullPointerException here.
                    val numPoints = internalPoints[0]!!.size;
                    monotonicSpline.tangents = DoubleArray(numPoints);
                    monotonicSpline.knots = positionValues;
                    monotonicSpline.values = internalPoints;
                    if (numPoints > 2) {
                        var i = 0;
                        var lastPosition = .0;
                        // When rows hold more than two values, every row up to positionValues.size
                        // must be non-null and non-empty, or this loop throws.
                        while (i < positionValues.size) {
                            val point = internalPoints[i]!![0];
                            if (i > 0) {
                                Math.hypot((point - lastPosition), (point - lastPosition));
                            }
                            lastPosition = point
                            i += 1;
                        }
                    }
                    return monotonicSpline;
                }
            }
        }

        fun loadAnimator(context: Context, fragment: Fragment?, enter: Boolean, isPop: Boolean): FragmentAnim.AnimationOrAnimator? {
            // fragment must not be null, or the !! throws. Missing animation info leaves both the
            // transition and the resource id at 0.
            val animationInfo = fragment!!.mAnimationInfo
            val nextTransition: Int = if (animationInfo == null) 0 else animationInfo.mNextTransition
            var nextAnim = 0

            // isPop picks the pop pair of animations and enter picks within the pair. For example,
            // isPop false with enter true reads mEnterAnim.
            if (isPop) {
                nextAnim = if (enter) (animationInfo?.mPopEnterAnim ?: 0) else (animationInfo?.mPopExitAnim ?: 0)
            } else {
                nextAnim = if (enter) (animationInfo?.mEnterAnim ?: 0) else (animationInfo?.mExitAnim ?: 0)
            }

            // The stored animations are cleared once read, so a later call for the same fragment
            // sees 0 unless they are set again.
            fragment!!.setAnimations(0, 0, 0, 0)
            val viewGroup = fragment!!.mContainer
            if (viewGroup != null && (viewGroup.getTag(R.id.visible_removing_fragment_view_tag) != null)) {
                viewGroup.setTag(R.id.visible_removing_fragment_view_tag, null)
            }
            var result: FragmentAnim.AnimationOrAnimator? = null
            val fragmentContainer = fragment!!.mContainer
            // If the container has a LayoutTransition, no animation is loaded and null is
            // returned.
            if ((fragmentContainer == null || fragmentContainer.layoutTransition == null)) {
                // The transition constant is used only when no explicit resource id was set, so an
                // explicit id always wins.
                if (nextAnim == 0 && nextTransition != 0) {
                    when (nextTransition) {
                        // open transit
                        4097 -> {
                            nextAnim = if (enter) R.animator.fragment_open_enter else R.animator.fragment_open_exit
                        }

                        // fade transit
                        4099 -> {
                            nextAnim = if (enter) R.animator.fragment_fade_enter else R.animator.fragment_fade_exit
                        }

                        // close transit
                        8194 -> {
                            nextAnim = if (enter) R.animator.fragment_close_enter else R.animator.fragment_close_exit
                        }

                        else -> {
                            nextAnim = -1
                        }
                    }
                }
                if (nextAnim != 0) {
                    // The resource type name picks the first loader to try. Type anim goes to
                    // AnimationUtils, and any other type goes straight to AnimatorInflater.
                    val isAnim: Boolean = "anim" == context.getResources().getResourceTypeName(nextAnim)
                    if (isAnim) {
                        try {
                            // if not animation, will handle as Animator
                            val anim = AnimationUtils.loadAnimation(context, nextAnim)
                            // A loaded Animation returns at once. A missing resource is rethrown,
                            // and other runtime errors fall through to the Animator attempt below.
                            return if (anim != null) FragmentAnim.AnimationOrAnimator(anim) else null
                        } catch (e: Resources.NotFoundException) {
                            throw e
                        } catch (ignored: RuntimeException) {
                        }
                    }
                    if (result == null) {
                        try {
                            var animator = AnimatorInflater.loadAnimator(context, nextAnim)
                            result = if (animator != null) FragmentAnim.AnimationOrAnimator(animator) else result;
                        } catch (e: RuntimeException) {
                            // For an anim resource both loaders have now failed, so the error is
                            // rethrown. For any other type, the Animation loader is tried last.
                            if (isAnim) {
                                throw e
                            }
                            val animation = AnimationUtils.loadAnimation(context, nextAnim)
                            result = if (animation != null) FragmentAnim.AnimationOrAnimator(animation) else result;
                        }
                    }
                }
            }
            // Null when nothing was loaded or a loader returned null.
            return result;
        }

        fun initSpringMethod(): Boolean {
            try {
                // Looks up OverScroller.setSpringEffect(Context, boolean) by reflection. If the
                // lookup throws, the exception is logged and springEffectMethod keeps its previous
                // value.
                springEffectMethod = Class.forName("android.widget.OverScroller")
                    .getMethod("setSpringEffect", Context::class.java, Boolean::class.javaPrimitiveType)
            } catch (e: Exception) {
                BitmapUtils.logWarn("SpringEffectHelper", "initMethod fail e: $e")
            }
            return false
        }

        fun setSpringEffect(context: Context?, overScroller: OverScroller?): Boolean {
            var result = false
            // A null scroller returns false before the reflected method is even checked.
            if (overScroller == null) return result
            val method = springEffectMethod
            if (method != null) {
                try {
                    // Calls the looked-up method on this scroller with true. result becomes true
                    // only when the call returns without throwing.
                    method.invoke(overScroller, context, java.lang.Boolean.valueOf(true))
                    result = true
                } catch (e: Exception) {
                    BitmapUtils.logWarn("SpringEffectHelper", "setSpringEffect e: $e")
                }
            }
            return result
        }
    }
}
