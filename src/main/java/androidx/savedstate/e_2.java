package androidx.savedstate;

import androidx.lifecycle.i_2;

/**
 * Owner whose lifecycle d_2 reads through i(). a() returns its registry.
 */
public interface e_2 extends i_2 {
    c_2 a();
}
