package app.wallpaper

import android.view.ViewGroup
import androidx.core.view.n0_2
import androidx.fragment.app.b1_2
import androidx.fragment.app.s_2
import androidx.fragment.app.v_2
import app.compat.CompatUtils
import app.jobs.BitmapTask
import app.jobs.TaskContext
import app.lockwallpaper.BitmapUtils
import app.util.AppUtils
import app.wallpaper2.LightResource
import cancellation.Listener
import welravex.task.ResourcesManager
import functions.SuspendBlock
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import sequences.SuspendContinuation
import ui.wallpaper.PreferenceSummaryProvider

/**
 * Each kind casts target to a different type, so a target of the wrong type for its kind throws
 * ClassCastException.
 */
class ThemeResourceTask(val kind: Int, val target: Any?) : BitmapTask, Listener {
    override fun execute(taskContext: TaskContext): Any? {
        when (kind) {
            0 -> {
                BitmapUtils.loge("OriginalPaperService", "doThemeChangeAction <<<")
                val originalPaperService = (target as ThemeState).service
                val resInstance = originalPaperService.resourcesManager.getLastState()
                val originalPaperService2 = (target as ThemeState).service
                EffectSettings.applyEffect(originalPaperService2, originalPaperService2.resourcesManager, resInstance, resInstance, false)
                BitmapUtils.loge("OriginalPaperService", "doThemeChangeAction >>>")
            }
            1 -> {
                val i = (target as PreferenceSummaryProvider).forWhat
                if (i == 1) {
                    val instance = ResourcesManager.getInstance()
                    // needDump is only ever set to true here and is never cleared. It must be set
                    // before updateRes so that call can see it.
                    if (CompatUtils.isBitPairSet(instance.curState, 4L)) {
                        LightResource.needDump = true
                    }
                    BitmapUtils.loge("ResourcesManager", "updateResAfterAIProcess: lightRes.aiProcessed = " + LightResource.needDump)
                    instance.updateRes()
                } else {
                    ResourcesManager.getInstance().updateLockRes()
                }
            }
            2 -> {
                ResourcesManager.getInstance().updateRes()
            }
            else -> {
                ResourcesManager.getInstance().updateRes()
                ResourcesManager.getInstance().updateLockRes()
            }
        }
        // Every branch works through side effects, so the result is always null.
        return null
    }

    fun iterator(): Iterator<*> {
        when (kind) {
            0 -> {
                val viewGroup = target as ViewGroup
                AppUtils.checkParameterNotNull(viewGroup, "\$this\$iterator")
                return n0_2(viewGroup)
            }
            else -> {
                val block = target as SuspendBlock
                AppUtils.checkParameterNotNull(block, "block")
                // The iterator is both the receiver and the completion of the coroutine
                val iterator = SuspendContinuation()
                // createCoroutineUnintercepted only builds the coroutine. The block runs nothing
                // until the iterator resumes nextStep.
                iterator.nextStep = block.createCoroutineUnintercepted(iterator, iterator)
                return iterator
            }
        }
    }

    fun stopFragment() {
        (target as v_2).k.L()
    }

    override fun onAnimationCleared() {
        when (kind) {
            1 -> {
                val fragment = target as s_2
                val animationInfo = fragment.H
                val view = animationInfo?.a
                if (view != null) {
                    fragment.l().a = null
                    view.clearAnimation()
                }
                // l().b is set to null on every call. l().a is reset, and clearAnimation called,
                // only when H held a view in a.
                fragment.l().b = null
                return
            }
            else -> {
                (target as b1_2).a()
            }
        }
    }
}
