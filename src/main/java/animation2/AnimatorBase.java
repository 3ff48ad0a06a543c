/*
 * Abstract RecyclerView item animator base adding no members to SimpleItemAnimator.
 */
package animation2;

import androidx.recyclerview.widget.SimpleItemAnimator;

public abstract class AnimatorBase extends SimpleItemAnimator {
}
