package animation2;

import androidx.recyclerview.widget.u0_2;

/**
 * Declares no members of its own and only serves as a shared abstract supertype.
 */
public abstract class AnimatorBase extends u0_2 {
}
