/*
 * Runs one of several separate actions, chosen by kind, on a target whose expected type depends on
 * both kind and the method called. As a BitmapTask, execute refreshes wallpaper resources, either
 * through the shared ResourcesManager or through the wallpaper service's theme-change path.
 * iterator walks a ViewGroup's children or a sequence block, and stopFragment stops an activity's
 * fragments. As a cancel listener, onCancel clears a fragment's running animation or cancels a
 * special-effects operation. A target of the wrong type for the chosen branch fails with
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.wallpaper

import android.view.ViewGroup
import androidx.core.os.CancellationSignal
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.SpecialEffectsController
import app.compat.CompatUtils
import app.jobs.BitmapTask
import app.jobs.TaskContext
import app.lockwallpaper.BitmapUtils
import app.util.AppUtils
import app.wallpaper2.LightResource
import welravex.task.ResourcesManager
import ui.wallpaper.PreferenceSummaryProvider

/**
 * kind picks the branch in execute, iterator and onCancel, and target is cast to the type that
 * branch needs.
 */
class ThemeResourceTask(val kind: Int, val target: Any?) : BitmapTask, CancellationSignal.OnCancelListener {
    override fun execute(taskContext: TaskContext): Any? {
        when (kind) {
            0 -> {
                BitmapUtils.logError("OriginalPaperService", "doThemeChangeAction <<<")
                val originalPaperService = (target as WallpaperEngine).service
                // The service's last state is read once and passed as both state arguments of
                // applyDeform, with false as the final flag.
                val resInstance = originalPaperService.resourcesManager.getLastState()
                val originalPaperService2 = (target as WallpaperEngine).service
                WelravexController.applyDeform(originalPaperService2, originalPaperService2.resourcesManager, resInstance, resInstance, false)
                BitmapUtils.logError("OriginalPaperService", "doThemeChangeAction >>>")
            }
            1 -> {
                val i = (target as PreferenceSummaryProvider).mode
                // Mode 1 refreshes the main resources and first sets LightResource.needDump when
                // the isBitPairSet check on the current state passes. Any other mode refreshes
                // only the lock resources.
                if (i == 1) {
                    val instance = ResourcesManager.getInstance()
                    if (CompatUtils.isBitPairSet(instance.curState, 4L)) {
                        LightResource.needDump = true
                    }
                    BitmapUtils.logError("ResourcesManager", "updateResAfterAIProcess: lightRes.aiProcessed = " + LightResource.needDump)
                    instance.updateRes()
                } else {
                    ResourcesManager.getInstance().updateLockRes()
                }
            }
            2 -> {
                ResourcesManager.getInstance().updateRes()
            }
            else -> {
                // Any kind other than 0, 1 or 2 refreshes the main resources and then the lock
                // resources.
                ResourcesManager.getInstance().updateRes()
                ResourcesManager.getInstance().updateLockRes()
            }
        }
        // Always returns null, since all the work is done through side effects.
        return null
    }

    fun iterator(): Iterator<*> {
        when (kind) {
            0 -> {
                // Kind 0 returns an iterator over the ViewGroup's child views.
                val viewGroup = target as ViewGroup
                AppUtils.checkParameterNotNull(viewGroup, "\$this\$iterator")
                return viewGroup.iterator()
            }
            else -> {
                // Any other kind treats target as a suspending sequence block.
                @Suppress("UNCHECKED_CAST")
                val block = target as suspend SequenceScope<Any?>.() -> Unit
                AppUtils.checkParameterNotNull(block, "block")
                // The block runs nothing until the iterator is first asked for a value.
                return iterator(block)
            }
        }
    }

    /**
     * Ignores kind and dispatches a stop to the activity's fragments through its fragment
     * controller.
     */
    fun stopFragment() {
        (target as FragmentActivity).mFragments.dispatchStop()
    }

    override fun onCancel() {
        // Kind 1 clears a fragment's running animation. Any other kind cancels the
        // SpecialEffectsController operation held in target.
        when (kind) {
            1 -> {
                val fragment = target as Fragment
                val view = fragment.getAnimatingAway()
                if (view != null) {
                    fragment.setAnimatingAway(null)
                    view.clearAnimation()
                }
                // The animator is cleared on every call. The animating view is reset, and
                // clearAnimation called, only when there was one.
                fragment.setAnimator(null)
                return
            }
            else -> {
                (target as SpecialEffectsController.Operation).cancel()
            }
        }
    }
}
